package com.meizu.customizecenter.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's own preferences, in the file "com.meizu.customizecenter.client" (the file
 * ThemePreviewGenerator reads its flag from). Besides flags and times it holds the server paths
 * that ThemeRequestBuilder.initUrlKeys stores and that a code-300 answer replaces. Missing values
 * read as "", 0, false or an empty set.
 */
public class PrefUtil {
    public static final String PREFS_NAME = "com.meizu.customizecenter.client";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getPrefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A copy of the stored set, so the caller may change it.
     */
    public static Set<String> getStringSet(Context context, String key) {
        return new HashSet<String>(getPrefs(context).getStringSet(key, new HashSet<String>()));
    }

    public static void setStringSet(Context context, String key, Set<String> values) {
        getPrefs(context).edit().putStringSet(key, new HashSet<String>(values)).apply();
    }

    public static void removeKey(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }

    /**
     * Whether an account is signed in on the device; records wait in the preferences until then.
     */
    public static boolean isLoggedIn(Context context) {
        return SystemUtils.hasAccount(context);
    }
}
