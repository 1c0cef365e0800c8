package com.meizu.statsapp;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Usage statistics entry point of the older stats API. Each event, log and page change is written
 * to the log under {@link #TAG}; nothing is sent anywhere.
 */
public class UsageStatsProxy {
    public static final String TAG = "UsageStatsProxy";
    private static UsageStatsProxy instance;

    private final boolean onlineEnabled;

    private UsageStatsProxy(boolean onlineEnabled) {
        this.onlineEnabled = onlineEnabled;
    }

    /**
     * The first call decides the online flag; later arguments are ignored.
     */
    public static synchronized UsageStatsProxy getInstance(Context context, boolean online) {
        if (instance == null) {
            instance = new UsageStatsProxy(online);
        }
        return instance;
    }

    public void onEvent(String eventName, String pageName, Map<String, String> properties) {
        if (eventName != null) {
            Log.i(TAG, "event " + eventName + " page=" + pageName + " " + properties + (onlineEnabled ? "" : " (offline)"));
        }
    }

    public void onLog(String logType, Map<String, String> data) {
        if (logType != null) {
            Log.i(TAG, "log " + logType + " " + data);
        }
    }

    public void onPageStart(String pageName) {
        if (pageName != null) {
            Log.i(TAG, "page start " + pageName);
        }
    }

    public void onPageStop(String pageName) {
        if (pageName != null) {
            Log.i(TAG, "page stop " + pageName);
        }
    }
}
