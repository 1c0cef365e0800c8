package com.synoria.intl.appcenter.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings, in the default preferences the settings screen writes.
 */
public class PrefUtils {

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }
}
