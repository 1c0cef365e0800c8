package com.meizu.update.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A plugin check: the plugins to ask about and how often at most to ask.
 */
public class UpdateCheckParams {
    private long checkInterval;
    private final List<PluginCheckRequest> requests = new ArrayList<PluginCheckRequest>();

    public void setCheckInterval(long checkInterval) {
        this.checkInterval = checkInterval;
    }

    /**
     * Milliseconds that must pass between two checks of the same type.
     */
    public long getCheckInterval() {
        return checkInterval;
    }

    public void addPluginRequest(PluginCheckRequest request) {
        if (request != null) {
            requests.add(request);
        }
    }

    public List<PluginCheckRequest> getRequests() {
        return requests;
    }

    /**
     * The check type of the first request, 0 without requests.
     */
    public int getCheckType() {
        return requests.isEmpty() ? 0 : requests.get(0).getCheckType();
    }

    /**
     * The version of the first plugin asked about.
     */
    public String getVersion() {
        return requests.isEmpty() ? null : requests.get(0).getPluginVersion();
    }

    /**
     * The plugin names, for logs.
     */
    public String getTag() {
        StringBuilder tag = new StringBuilder();
        for (PluginCheckRequest request : requests) {
            if (tag.length() > 0) {
                tag.append(',');
            }
            tag.append(request.getPluginName());
        }
        return tag.toString();
    }
}
