package com.meizu.update.statistics;

import android.content.Context;
import android.util.Log;

/**
 * Counts update checks. There is no statistics server here, so each count goes to the log.
 */
public class Statistics {
    private static Statistics sInstance;

    private Statistics() {
    }

    public static synchronized Statistics get(Context context) {
        if (sInstance == null) {
            sInstance = new Statistics();
        }
        return sInstance;
    }

    public void report(String packageName, String version, String type) {
        Log.i("UpdateStatistics", "check " + packageName + " " + version + " type " + type);
    }
}
