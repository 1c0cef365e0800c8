package com.meizu.update.util;

/**
 * One plugin to check: its package and version, the host app carrying it, and the check type.
 */
public class PluginCheckRequest {
    private final String pluginName;
    private final String pluginVersion;
    private final String hostPackage;
    private final int checkType;

    public PluginCheckRequest(String pluginName, String pluginVersion, String hostPackage, int checkType) {
        this.pluginName = pluginName;
        this.pluginVersion = pluginVersion;
        this.hostPackage = hostPackage;
        this.checkType = checkType;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public String getHostPackage() {
        return hostPackage;
    }

    public int getCheckType() {
        return checkType;
    }
}
