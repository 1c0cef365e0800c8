// Stand-in for the maker's stats SDK logger (com.meizu.statsapp.v3.utils.log), over android.util.Log.
package com.meizu.statsapp.v3.utils.log;

import android.util.Log;

/**
 * Debug lines only while sDebug is set; warnings and errors always.
 */
public class Logger {

    public static boolean sDebug = false;

    /**
     * The hook writes nothing, so it is not kept.
     */
    public static void setHook(EncryptLogger hook) {
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
