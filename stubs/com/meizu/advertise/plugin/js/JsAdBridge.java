// Stand-in for the ad plug-in's H5 result builder (com.meizu.advertise.plugin.js): a plain JSON object of the request's token, status, reason and ad texts.
package com.meizu.advertise.plugin.js;

import com.meizu.advertise.plugin.data.AdData;

import org.json.JSONException;
import org.json.JSONObject;

public class JsAdBridge {

    static JSONObject build(String token, AdData adData, String status, String reason) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("token", token);
        result.put("status", status);
        if (reason != null) {
            result.put("reason", reason);
        }
        if (adData != null) {
            JSONObject data = new JSONObject();
            data.put("label", adData.getLabel());
            result.put("data", data);
        }
        return result;
    }
}
