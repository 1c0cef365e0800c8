// Stand-in for the maker's ActiveView usage statistics (com.meizu.flyme.activeview.utils): events are written to the info log, nothing is sent.
package com.meizu.flyme.activeview.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ActiveUsageStatsUtils {

    private static final String TAG = "activeview.UsageStats";
    private static ActiveUsageStatsUtils sInstance;

    /**
     * Null until {@link #initialize(Context)} has run.
     */
    public static ActiveUsageStatsUtils getInstance() {
        return sInstance;
    }

    public static synchronized void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new ActiveUsageStatsUtils();
        }
    }

    public void recordEvent(String eventName, String pageName, Map<String, String> params) {
        LogUtil.i(TAG, "event=" + eventName + ", page=" + pageName + ", params=" + params);
    }

    public static void recordUseEvent(String eventName, String url, String state) {
        Map<String, String> params = new HashMap<>();
        params.put("_file_url_", url);
        params.put("_state_", state);
        record(eventName, params);
    }

    public static void recordClickEvent(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("_file_url_", url);
        record("click_event", params);
    }

    public static void recordException(String file, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("_file_", file);
        params.put("_msg_", msg);
        record("exception_event", params);
    }

    private static void record(String eventName, Map<String, String> params) {
        ActiveUsageStatsUtils instance = sInstance;
        if (instance != null) {
            instance.recordEvent(eventName, "", params);
        }
    }
}
