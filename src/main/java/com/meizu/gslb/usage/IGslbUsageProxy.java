package com.meizu.gslb.usage;

import android.content.Context;

import java.util.Map;

/**
 * Receives GSLB usage events for the app's statistics.
 */
public interface IGslbUsageProxy {

    void init(Context context);

    void onLog(String eventId, Map<String, String> data);
}
