/*
 * Builds a JSONObject for ad content shown on a page by calling the plugin's static
 * JsAdBridge.build method through reflection. Any failure is logged through AdLogger, and the
 * caller gets an empty JSONObject instead of an exception.
 */
package com.meizu.advertise.bridge;

import com.meizu.advertise.api.AdData;
import com.meizu.advertise.api.AdManager;
import com.meizu.advertise.log.AdLogger;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class JsAdBuilder {
    private static Class<?> jsAdBridgeClass;
    private static Method buildMethod;

    private static Class<?> getJsAdBridgeClass() throws Exception {
        if (jsAdBridgeClass == null) {
            jsAdBridgeClass = AdManager.getClassLoader().loadClass("com.meizu.advertise.plugin.js.JsAdBridge");
        }
        return jsAdBridgeClass;
    }

    /**
     * The plugin data class passed on the first call fixes the lookup; later calls reuse the
     * cached method.
     */
    private static Method getBuildMethod(Class<?> adDataClass) throws Exception {
        if (buildMethod == null) {
            Method method = getJsAdBridgeClass().getDeclaredMethod("build", String.class, adDataClass, String.class, String.class);
            method.setAccessible(true);
            buildMethod = method;
        }
        return buildMethod;
    }

    public static JSONObject buildJsonObject(String adContent, AdData adData, String pageUrl, String pageContent) {
        JSONObject result = null;
        try {
            Class<?> dataClass = PluginAdData.getAdDataClass();
            Object data = null;
            // A null adData is passed on as null. Any AdData that is not a PluginAdData throws
            // ClassCastException, which lands in the catch below.
            if (adData != null) {
                data = ((PluginAdData) adData).getCachedData();
            }
            // build is static, so the target is null. Its result is cast straight to JSONObject.
            result = (JSONObject) getBuildMethod(dataClass).invoke(null, adContent, data, pageUrl, pageContent);
        } catch (Exception e) {
            AdLogger.errorWithThrowable("build json object exception", e);
            result = new JSONObject();
        }
        return result;
    }
}
