package com.synoria.intl.appcenter.ui;

import android.content.Context;

/**
 * Base of the presenters that load through an AbstractDataLoader for a screen. The screen calls
 * stop when it is hidden, release, detach or destroy when it goes; the presenters that hold
 * something there override them.
 */
public class BasePresenter {
    protected Context context;

    public BasePresenter(Context context) {
        this.context = context;
    }

    public void stop() {
    }

    public void release() {
    }

    public void detach() {
    }

    /** Stops, releases and detaches. */
    public void destroy() {
        stop();
        release();
        detach();
    }
}
