package com.synoria.intl.appcenter.util.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs UI work on the main thread.
 */
public class MainThreadHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Shows the dialog on the main thread, unless it is showing already. */
    public static void showDialog(final Dialog dialog) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }
}
