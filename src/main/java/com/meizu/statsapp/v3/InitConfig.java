package com.meizu.statsapp.v3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Options of {@link UsageStatsProxy3#init}. toString gives them as a JSON object, the form the SDK
 * instance is handed.
 */
public class InitConfig {

    /**
     * Load the SDK on the thread that calls init instead of the worker.
     */
    public boolean mainThreadInit = false;

    /**
     * Skip the _bootup_ event.
     */
    public boolean noBootUp = false;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("mainThreadInit", mainThreadInit);
            json.put("noBootUp", noBootUp);
        } catch (JSONException e) {
            // put with a boolean value does not throw
        }
        return json.toString();
    }
}
