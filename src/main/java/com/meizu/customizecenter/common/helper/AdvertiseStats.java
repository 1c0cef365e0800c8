package com.meizu.customizecenter.common.helper;

import android.content.Context;

import com.meizu.customizecenter.CustomizeCenterApplication;

import java.util.Map;

/**
 * Reports clicks on advertisements that led into the app, through the app's stats helper.
 */
public class AdvertiseStats {
    private final Context context;

    public AdvertiseStats() {
        this(CustomizeCenterApplication.getInstance());
    }

    public AdvertiseStats(Context context) {
        this.context = context;
    }

    /**
     * params describe the advertisement clicked (position, package, click id ...).
     */
    public void reportClick(Map<String, String> params) {
        if (context == null) {
            return;
        }
        CacheHelper.getInstance(context).onEvent("advertise_click", "advertise", params);
    }
}
