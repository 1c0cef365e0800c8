package com.synoria.intl.appcenter.data.net;

import com.alibaba.fastjson.JSONObject;

/**
 * The server's parameters for the app: a value and its params as JSON.
 */
public class ServerConfig {
    public String value;
    public JSONObject params;

    /** The params as the app reads them back. */
    public static class ServerConfigEntry {
    }
}
