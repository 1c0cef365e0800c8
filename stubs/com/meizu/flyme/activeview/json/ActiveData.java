// Stand-in for the maker's ActiveView package data (com.meizu.flyme.activeview.json), bound from data.json by LoadDataTask.
package com.meizu.flyme.activeview.json;

/**
 * Root of data.json.
 */
public class ActiveData {

    private String version;
    private String miniCompatibleVersion;
    private boolean checkUpgrade;
    private boolean debugLog;
    private Content content;

    public Content getContent() {
        return content;
    }

    public String getVersion() {
        return version;
    }

    public String getMiniCompatibleVersion() {
        return miniCompatibleVersion;
    }

    public boolean isCheckUpgrade() {
        return checkUpgrade;
    }

    public boolean isDebugLog() {
        return debugLog;
    }
}
