/*
 * A ContextWrapper that, once given a PluginLoader, takes resources, assets, theme, application,
 * application info and class loader from the plugin, while package name and other services come
 * from the base. Without a plugin, every override falls back to the base context. The layout
 * inflater is cloned into this wrapper, so inflated views get this context and with it the
 * plugin's resources and class loader.
 */
package com.meizu.dynamic;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

public class PluginContextWrapper extends ContextWrapper {

    private PluginLoader plugin;
    private LayoutInflater inflater;

    PluginContextWrapper(Context base) {
        super(base);
    }

    PluginContextWrapper(Context base, PluginLoader plugin) {
        super(base);
        this.plugin = plugin;
    }

    void setPlugin(PluginLoader plugin) {
        this.plugin = plugin;
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                // Built once and cached; because the clone points at this wrapper, which reads
                // plugin on every call, a later setPlugin still takes effect.
                inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return inflater;
        }
        return super.getSystemService(name);
    }

    @Override
    public Resources getResources() {

        Resources resources;

        if (plugin == null) {
            resources = super.getResources();
        } else {
            resources = plugin.getResources();
            Resources baseResources = super.getResources();
            // Runs on every call, pushing the base's current configuration and display metrics
            // into the plugin's Resources so host changes such as orientation or locale reach
            // plugin lookups.
            resources.updateConfiguration(baseResources.getConfiguration(), baseResources.getDisplayMetrics());
        }

        return resources;

    }

    @Override
    public AssetManager getAssets() {
        return plugin == null ? super.getAssets() : plugin.getAssets();
    }

    @Override
    public Resources.Theme getTheme() {
        return plugin == null ? super.getTheme() : plugin.getTheme();
    }

    @Override
    public Context getApplicationContext() {
        return plugin == null ? super.getApplicationContext() : plugin.getApplication();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return plugin == null ? super.getApplicationInfo() : plugin.getApplicationInfo();
    }

    @Override
    public String getPackageName() {
        // Stays the base package name even when a plugin is set.
        return super.getPackageName();
    }

    @Override
    public ClassLoader getClassLoader() {
        return plugin == null ? super.getClassLoader() : plugin.getClassLoader();
    }
}
