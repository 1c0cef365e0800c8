// Stand-in for the maker's ActiveView log helper (com.meizu.flyme.activeview.utils), over android.util.Log.
package com.meizu.flyme.activeview.utils;

import android.util.Log;

/**
 * Errors always go to the log; info only while enabled.
 */
public class LogUtil {

    private static volatile boolean sInfoEnabled = false;

    public static void enableInfoLog(boolean enable) {
        sInfoEnabled = enable;
    }

    public static void i(String tag, String msg) {
        if (sInfoEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
