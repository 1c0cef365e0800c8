package com.meizu.update.plugin;

import android.content.Context;

import java.io.File;

/**
 * Downloaded plugin files, one per plugin name, under the app's cache folder.
 */
public class PluginCache {

    public static File getFile(Context context, String pluginName) {
        return new File(new File(context.getCacheDir(), "update_plugins"), pluginName + ".apk");
    }

    /**
     * Forgets the plugin's downloaded file.
     */
    public static void remove(Context context, String pluginName) {
        File file = getFile(context, pluginName);
        if (file.exists()) {
            file.delete();
        }
    }
}
