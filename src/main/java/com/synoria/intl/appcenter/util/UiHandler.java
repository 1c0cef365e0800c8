package com.synoria.intl.appcenter.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on the main thread, whatever thread makes it.
 */
public class UiHandler extends Handler {

    public UiHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
