// Stand-in for the ad plug-in's AdManager (com.meizu.advertise.plugin), which the host calls by reflection; there is no ad service.
package com.meizu.advertise.plugin;

import android.content.Context;

import com.meizu.advertise.plugin.data.AdDataLoader;
import com.meizu.advertise.plugin.web.IWebJumpHandler;

/**
 * Takes the settings the host passes on; with no ad service none of them changes anything. Its
 * loader answers every request with "no ad".
 */
public class AdManager {

    private static final AdDataLoader sAdDataLoader = new AdDataLoader();

    static void init(Context context) {
    }

    static void setAppId(String appId) {
    }

    static void setNightMode(boolean nightMode) {
    }

    /**
     * There is nothing to preload.
     */
    static boolean preload() {
        return false;
    }

    static void setWebJumpHandler(IWebJumpHandler handler) {
    }

    static void setLocationEnable(boolean enable) {
    }

    static AdDataLoader getAdDataLoader() {
        return sAdDataLoader;
    }
}
