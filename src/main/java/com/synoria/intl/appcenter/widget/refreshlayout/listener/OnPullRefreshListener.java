package com.synoria.intl.appcenter.widget.refreshlayout.listener;

/**
 * Loads the data a pull to refresh asks for.
 */
public interface OnPullRefreshListener {
    void startGetData();
}
