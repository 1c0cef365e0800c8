// Stand-in for the ad plug-in's AdManager (com.meizu.advertise.plugin), which the host calls by reflection; there is no ad service.
package com.meizu.advertise.plugin;

import android.content.Context;

import com.meizu.advertise.plugin.data.AdDataLoader;
import com.meizu.advertise.plugin.web.IWebJumpHandler;

/**
 * Keeps the settings the host passes on. Its loader answers every request with "no ad".
 */
public class AdManager {

    private static Context sContext;
    private static String sAppId;
    private static boolean sNightMode;
    private static boolean sLocationEnable = true;
    private static IWebJumpHandler sWebJumpHandler;
    private static final AdDataLoader sAdDataLoader = new AdDataLoader();

    private AdManager() {
    }

    static void init(Context context) {
        sContext = context;
    }

    static void setAppId(String appId) {
        sAppId = appId;
    }

    static void setNightMode(boolean nightMode) {
        sNightMode = nightMode;
    }

    /**
     * There is nothing to preload.
     */
    static boolean preload() {
        return false;
    }

    static void setWebJumpHandler(IWebJumpHandler handler) {
        sWebJumpHandler = handler;
    }

    static void setLocationEnable(boolean enable) {
        sLocationEnable = enable;
    }

    static AdDataLoader getAdDataLoader() {
        return sAdDataLoader;
    }
}
