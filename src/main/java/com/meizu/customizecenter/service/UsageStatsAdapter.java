/*
 * Passes usage events from the gslb usage interface on to the UsageStatsProxy singleton.
 */
package com.meizu.customizecenter.service;

import android.content.Context;

import com.meizu.gslb.usage.IGslbUsageProxy;
import com.meizu.statsapp.UsageStatsProxy;

import java.util.Map;

public class UsageStatsAdapter implements IGslbUsageProxy {
    private UsageStatsProxy statsProxy;

    @Override
    public void init(Context context) {
        // init must run before onLog; until then statsProxy is null.
        statsProxy = UsageStatsProxy.getInstance(context, true);
    }

    @Override
    public void onLog(String eventId, Map<String, String> data) {
        statsProxy.onLog(eventId, data);
    }
}
