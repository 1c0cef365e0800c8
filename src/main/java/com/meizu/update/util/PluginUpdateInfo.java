package com.meizu.update.util;

/**
 * What the update server says about one plugin.
 */
public class PluginUpdateInfo {
    public String mPluginName;
    public boolean mExistsUpdate;
    public String mVersionName;
    public String mUpdateUrl;
    public long mSize;
}
