package com.meizu.gslb.util;

import android.util.Log;

/**
 * Logging of the GSLB classes, under one tag.
 */
public class GslbLog {
    private static final String TAG = "Gslb";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
