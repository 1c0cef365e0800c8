/*
 * Logs verbose and error messages under one fixed tag, prefixing the text with "Type:<type>," when
 * a type is given.
 */
package com.meizu.open.pay.sdk.log;

import android.util.Log;

public class Logger2 {

    private static final String TAG = "MzOpenPay";

    public static void logVerbose(String type, String message) {
        if (type != null) {
            message = (new StringBuilder()).append("Type:").append(type).append(",").append(message).toString();
        }
        Log.v(TAG, message);
    }

    public static void logError(String message) {
        // A null type means no prefix is added.
        logErrorWithType(null, message);
    }

    public static void logErrorWithType(String type, String message) {
        String text = message;
        if (type != null)
            text = (new StringBuilder()).append("Type:").append(type).append(",").append(message).toString();
        Log.e(TAG, text);
    }
}
