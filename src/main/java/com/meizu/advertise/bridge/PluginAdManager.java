/*
 * Drives the plugin's static AdManager class from host code by reflection: init, app id, night
 * mode, preload, web-jump handler and location switch. Each plugin method is resolved once through
 * AdManager's plugin class loader and cached in a static field, then invoked with a null target
 * because the plugin methods are static. The context given to init is first wrapped by
 * AdManager.newPluginContext. Failures are handed to AdManager.handleException and are not thrown,
 * so callers get defaults such as false from preload.
 */
package com.meizu.advertise.bridge;

import android.content.Context;

import com.meizu.advertise.api.AdManager;
import com.meizu.advertise.api.WebJumpHandler;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class PluginAdManager {
    private static Class<?> pluginClass;
    private static Method initMethod;
    private static Method setAppIdMethod;
    private static Method setNightModeMethod;
    private static Method preloadMethod;
    private static Method setWebJumpHandlerMethod;
    private static Method setLocationEnableMethod;
    private static Method getAdDataLoaderMethod;

    /**
     * Loaded lazily and shared by every instance, since all the state lives in static fields.
     */
    private static Class<?> getPluginClass() throws Exception {
        if (pluginClass == null) {
            pluginClass = AdManager.getClassLoader().loadClass("com.meizu.advertise.plugin.AdManager");
        }
        return pluginClass;
    }

    private static Method getInitMethod() throws Exception {
        if (initMethod == null) {
            Method method = getPluginClass().getDeclaredMethod("init", Context.class);
            method.setAccessible(true);
            initMethod = method;
        }
        return initMethod;
    }

    private static Method getSetAppIdMethod() throws Exception {
        if (setAppIdMethod == null) {
            Method method = getPluginClass().getDeclaredMethod("setAppId", String.class);
            method.setAccessible(true);
            setAppIdMethod = method;
        }
        return setAppIdMethod;
    }

    private static Method getSetNightModeMethod() throws Exception {
        if (setNightModeMethod == null) {
            Method method = getPluginClass().getDeclaredMethod("setNightMode", Boolean.TYPE);
            method.setAccessible(true);
            setNightModeMethod = method;
        }
        return setNightModeMethod;
    }

    private static Method getPreloadMethod() throws Exception {
        if (preloadMethod == null) {
            Method method = getPluginClass().getDeclaredMethod("preload");
            method.setAccessible(true);
            preloadMethod = method;
        }
        return preloadMethod;
    }

    /**
     * The plugin's handler interface class is passed in so the lookup matches the parameter type
     * loaded by the plugin class loader. Only the first call's class is used.
     */
    private static Method getSetWebJumpHandlerMethod(Class<?> webJumpHandlerClass) throws Exception {
        if (setWebJumpHandlerMethod == null) {
            Method method = getPluginClass().getDeclaredMethod("setWebJumpHandler", webJumpHandlerClass);
            method.setAccessible(true);
            setWebJumpHandlerMethod = method;
        }
        return setWebJumpHandlerMethod;
    }

    private static Method getSetLocationEnableMethod() throws Exception {
        if (setLocationEnableMethod == null) {
            Method method = getPluginClass().getDeclaredMethod("setLocationEnable", Boolean.TYPE);
            method.setAccessible(true);
            setLocationEnableMethod = method;
        }
        return setLocationEnableMethod;
    }

    /**
     * Package-visible so other bridge code can reach the plugin's data loader through the same
     * cached lookup.
     */
    static Method getAdDataLoaderMethod() throws Exception {
        if (getAdDataLoaderMethod == null) {
            Method method = getPluginClass().getDeclaredMethod("getAdDataLoader");
            method.setAccessible(true);
            getAdDataLoaderMethod = method;
        }
        return getAdDataLoaderMethod;
    }

    public void init(Context context) {
        try {
            // The plugin receives the wrapped context, not the host context.
            context = AdManager.newPluginContext(context);
            getInitMethod().invoke(null, context);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void setAppId(String appId) {
        try {
            getSetAppIdMethod().invoke(null, appId);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void setNightMode(boolean enable) {
        try {
            getSetNightModeMethod().invoke(null, enable);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public boolean preload() {
        boolean result = false;
        try {
            // A null return unboxes to a NullPointerException, which is caught, so result stays
            // false. Any failure reports false.
            Object obj = getPreloadMethod().invoke(null);
            result = (Boolean) obj;
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return result;
    }

    public void setWebJumpHandler(final WebJumpHandler handler) {
        try {
            Class<?> webJumpHandlerClass = WebJumpHandlerProxy.getWebJumpHandlerClass();

            Object proxy = null;
            // A null handler passes null to the plugin. Otherwise the host handler is wrapped in a
            // proxy that implements the plugin's interface, defined in the plugin class loader.
            if (handler != null) {
                WebJumpHandlerProxy invocationHandler = new WebJumpHandlerProxy(handler);
                proxy = Proxy.newProxyInstance(AdManager.getClassLoader(), new Class[]{webJumpHandlerClass}, invocationHandler);
            }

            getSetWebJumpHandlerMethod(webJumpHandlerClass).invoke(null, proxy);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void setLocationEnable(boolean enabled) {
        try {
            getSetLocationEnableMethod().invoke(null, enabled);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }
}
