// Stand-in for the maker's stats SDK plugin loader (com.meizu.statsapp.v3.plugin): there is no stats plugin, so classes come from the app's own loader and nothing is reported.
package com.meizu.statsapp.v3.plugin;

import android.content.Context;

public class PluginMgr {

    public PluginMgr(Context context) {
    }

    /**
     * There is no plugin to load.
     */
    public void loadPlugin() {
    }

    public ClassLoader getDexClassLoader() {
        return PluginMgr.class.getClassLoader();
    }

    /**
     * Null: no plugin version is in use.
     */
    public String getUsedVersion() {
        return null;
    }

    /**
     * There is no plugin to update.
     */
    public void update() {
    }
}
