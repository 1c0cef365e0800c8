/*
 * Each wrapper passes a fixed method name, a shared parameter-type array and its arguments to the
 * single call helper. call looks the method up on the instance's runtime class each time and
 * invokes it. getMethod matches exact parameter types, so each array must equal the plugin's
 * declared signature; long.class and int.class match primitive parameters, and invoke unboxes the
 * boxed arguments.
 */
package com.meizu.statsapp.v3;

import com.meizu.statsapp.v3.utils.log.Logger;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Calls the SDK instance loaded from the plugin by reflection, by public method name and parameter
 * types. A call that fails is logged, and getters then return null or 0.
 */
class SDKInstanceReflector {
    private static final String TAG = SDKInstanceReflector.class.getSimpleName();

    private final Object instance;

    SDKInstanceReflector(Object instance) {
        this.instance = instance;
    }

    /**
     * Any exception is caught and logged under the method's name, and null is returned. This
     * covers a missing method, a null instance (NullPointerException from getClass) and an
     * exception thrown inside the plugin method (wrapped in InvocationTargetException); a void
     * method also yields null on success.
     */
    private Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = instance.getClass().getMethod(name, types);
            return method.invoke(instance, args);
        } catch (Exception e) {
            Logger.w(TAG, name + " failed: " + e);
            return null;
        }
    }

    /**
     * If the plugin's method takes other types, the lookup fails and the call is only logged.
     */
    private static final Class<?>[] EVENT = {String.class, String.class, Map.class};
    private static final Class<?>[] EVENT_PKG = {String.class, String.class, Map.class, String.class};
    private static final Class<?>[] LOG = {String.class, Map.class};
    private static final Class<?>[] STRING = {String.class};
    private static final Class<?>[] NONE = {};

    void onEvent(String eventId, String label, Map<String, String> map) {
        call("onEvent", EVENT, eventId, label, map);
    }

    void onEventRealtime(String eventId, String label, Map<String, String> map) {
        call("onEventRealtime", EVENT, eventId, label, map);
    }

    void onEventLib(String eventId, String label, Map<String, String> map, String pkgName) {
        call("onEventLib", EVENT_PKG, eventId, label, map, pkgName);
    }

    void onEventRealtimeLib(String eventId, String label, Map<String, String> map, String pkgName) {
        call("onEventRealtimeLib", EVENT_PKG, eventId, label, map, pkgName);
    }

    void onEventFramework(String eventId, String label, Map<String, String> map, String pkgName) {
        call("onEventFramework", EVENT_PKG, eventId, label, map, pkgName);
    }

    void onEventRealtimeFramework(String eventId, String label, Map<String, String> map, String pkgName) {
        call("onEventRealtimeFramework", EVENT_PKG, eventId, label, map, pkgName);
    }

    void onLog(String logType, Map<String, String> map) {
        call("onLog", LOG, logType, map);
    }

    void onLogRealtime(String logType, Map<String, String> map) {
        call("onLogRealtime", LOG, logType, map);
    }

    void onBackgroundUse(long startTime, long endTime, long duration) {
        call("onBackgroundUse", new Class<?>[]{long.class, long.class, long.class}, startTime, endTime, duration);
    }

    void onPageStart(String pageName) {
        call("onPageStart", STRING, pageName);
    }

    void onPageStop(String pageName) {
        call("onPageStop", STRING, pageName);
    }

    void setSource(String source) {
        call("setSource", STRING, source);
    }

    /**
     * The cast sits outside call's catch, so a non-String result throws ClassCastException to the
     * caller, while a failed call gives null.
     */
    String getSource() {
        return (String) call("getSource", NONE);
    }

    void setAttributes(Map<String, String> map) {
        call("setAttributes", new Class<?>[]{Map.class}, map);
    }

    void setBulkLimit(int numLimit) {
        call("setBulkLimit", new Class<?>[]{int.class}, numLimit);
    }

    String getSessionId() {
        return (String) call("getSessionId", NONE);
    }

    String getUMID() {
        return (String) call("getUMID", NONE);
    }

    String getFlymeUID() {
        return (String) call("getFlymeUID", NONE);
    }

    long getPageDuration(String pageName) {
        Object result = call("getPageDuration", STRING, pageName);
        // Only a Long result is kept. A failed call or any other type gives 0; for example, an
        // Integer 5 from the plugin yields 0.
        return result instanceof Long ? (Long) result : 0;
    }

    void onForeground() {
        call("onForeground", NONE);
    }

    void onBackground() {
        call("onBackground", NONE);
    }
}
