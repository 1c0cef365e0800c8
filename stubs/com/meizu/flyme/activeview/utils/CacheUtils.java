// Stand-in for the maker's ActiveView package cache index (com.meizu.flyme.activeview.utils), over SharedPreferences.
package com.meizu.flyme.activeview.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Map;

/**
 * Maps package URLs to the dirs they were extracted to, and clears old cache dirs.
 */
public class CacheUtils {

    private static final String TAG = "activeview.CacheUtils";
    private static final String PREFS_NAME = "activeview_cache";
    private final SharedPreferences prefs;

    private CacheUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A handle on the index of context's application.
     */
    public static CacheUtils getInstance(Context context) {
        return new CacheUtils(context);
    }

    public void saveToSharedPreferences(String url, String dir) {
        if (url != null) {
            prefs.edit().putString(url, dir).apply();
        }
    }

    /**
     * Null when the URL has no entry.
     */
    public String getSharePreferenceValue(String url) {
        return url == null ? null : prefs.getString(url, null);
    }

    public void removeSharedPreference(String url) {
        if (url != null) {
            prefs.edit().remove(url).apply();
        }
    }

    /**
     * Deletes the entries of dir last modified more than hours ago, and the URL entries that
     * pointed at them.
     */
    public void clearCacheFolder(String dir, int hours) {
        if (dir == null) {
            return;
        }
        File[] children = new File(dir).listFiles();
        if (children == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - hours * 3600L * 1000L;
        for (File child : children) {
            if (child.lastModified() >= oldest) {
                continue;
            }
            String path = child.getAbsolutePath();
            boolean deleted = child.isDirectory() ? FileUtil.deleteDirectory(path) : child.delete();
            LogUtil.i(TAG, "clear " + path + ", deleted=" + deleted);
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                if (path.equals(entry.getValue())) {
                    removeSharedPreference(entry.getKey());
                }
            }
        }
    }
}
