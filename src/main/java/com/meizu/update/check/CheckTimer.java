package com.meizu.update.check;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the checks of each type last ran, and how far apart they must be.
 */
public class CheckTimer {
    private static final String PREFS = "com.meizu.update.check";
    private static final String LAST_CHECK = "last_check_time_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setInterval(Context context, int checkType, long interval) {
        prefs(context).edit().putLong("interval_" + checkType, interval).apply();
    }

    /**
     * True when no interval is set for the type, no check of the type ran yet, or the interval
     * has passed since its last check (a clock set back counts as passed).
     */
    public static boolean isIntervalPassed(Context context, int checkType) {
        long interval = prefs(context).getLong("interval_" + checkType, 0);
        long last = prefs(context).getLong(LAST_CHECK + checkType, 0);
        long now = System.currentTimeMillis();
        return interval <= 0 || last <= 0 || now < last || now - last >= interval;
    }

    public static void saveCheckTime(Context context, int checkType) {
        prefs(context).edit().putLong(LAST_CHECK + checkType, System.currentTimeMillis()).apply();
    }
}
