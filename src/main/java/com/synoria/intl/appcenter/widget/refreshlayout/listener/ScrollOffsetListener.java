package com.synoria.intl.appcenter.widget.refreshlayout.listener;

/**
 * Told how far, in pixels, the content is pulled down.
 */
public interface ScrollOffsetListener {
    void updateScrollOffset(int offset);
}
