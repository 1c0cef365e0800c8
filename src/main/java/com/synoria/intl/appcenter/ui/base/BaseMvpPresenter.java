package com.synoria.intl.appcenter.ui.base;

/**
 * A presenter whose screen goes away: destroy drops its work.
 */
public interface BaseMvpPresenter {
    void destroy();
}
