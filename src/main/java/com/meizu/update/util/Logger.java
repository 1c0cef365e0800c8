package com.meizu.update.util;

import android.content.Context;
import android.util.Log;

public class Logger {
    private static final String TAG = "UpdateSdk";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void debug(Context context, String message) {
        Log.d(TAG, context.getPackageName() + ": " + message);
    }

    /**
     * A check result, kept at info level so it shows in release logs.
     */
    public static void result(Context context, String message) {
        Log.i(TAG, context.getPackageName() + ": " + message);
    }
}
