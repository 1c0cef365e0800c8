package com.meizu.open.pay.hybrid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the ETag of the last cashier config download and the version of the cashier bundle
 * unpacked into the cache.
 */
public class HybridConfigStore {

    private static final String PREFS = "mz_open_pay_hybrid";
    private static final String KEY_CONFIG_TAG = "config_tag";
    private static final String KEY_VERSION = "version";

    public static void saveConfigTag(Context context, String tag) {
        prefs(context).edit().putString(KEY_CONFIG_TAG, tag).apply();
    }

    /**
     * Null until a config has been downloaded.
     */
    public static String getConfigTag(Context context) {
        return prefs(context).getString(KEY_CONFIG_TAG, null);
    }

    public static void saveVersion(Context context, int version) {
        prefs(context).edit().putInt(KEY_VERSION, version).apply();
    }

    /**
     * 0 while no bundle has been unpacked into the cache.
     */
    public static int getVersion(Context context) {
        return prefs(context).getInt(KEY_VERSION, 0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
