/*
 * Requests ads from the plugin's AdDataLoader by reflection, in two forms. The asynchronous load
 * gets the plugin loader from a static method supplied by PluginAdManager and passes it a dynamic
 * proxy of the plugin's data-listener interface backed by AdDataListenerHandler. It wraps whatever
 * the plugin returns in a PluginAdRequest. On an empty id or any exception it posts onFailure to
 * the main thread and returns a request over null. The synchronous load calls the two-argument
 * plugin method and wraps a non-null result in PluginAdData, or returns null.
 */
package com.meizu.advertise.bridge;

import android.text.TextUtils;

import com.meizu.advertise.api.AdData;
import com.meizu.advertise.api.AdDataLoader;
import com.meizu.advertise.api.AdManager;
import com.meizu.advertise.api.AdRequest;
import com.meizu.advertise.api.AdResponse;
import com.meizu.advertise.log.AdLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Loads ads through the plugin's AdDataLoader via reflection.
 */
public class PluginAdDataLoader implements AdDataLoader {

    private static Class<?> dataLoaderClass;
    private static Method loadWithListenerMethod;
    private static Method loadMethod;

    private static Class<?> getDataLoaderClass() throws Exception {
        if (dataLoaderClass == null) {
            dataLoaderClass = AdManager.getClassLoader().loadClass("com.meizu.advertise.plugin.data.AdDataLoader");
        }
        return dataLoaderClass;
    }

    private static Method getLoadWithListenerMethod(Class<?> listenerClass) throws Exception {
        if (loadWithListenerMethod == null) {
            // Parameter types must match exactly: String, primitive long and the plugin listener
            // interface. The boxed timeout passed to invoke is unwrapped to long.
            Method method = getDataLoaderClass().getDeclaredMethod("load", String.class, long.class, listenerClass);
            method.setAccessible(true);
            loadWithListenerMethod = method;
        }
        return loadWithListenerMethod;
    }

    private static Method getLoadMethod() throws Exception {
        if (loadMethod == null) {
            Method method = getDataLoaderClass().getDeclaredMethod("load", String.class, long.class);
            method.setAccessible(true);
            loadMethod = method;
        }
        return loadMethod;
    }

    @Override
    public AdRequest load(String mzId, long timeoutMillis, AdResponse response) {
        PluginAdRequest pluginAdRequest;
        try {
            // TextUtils.isEmpty covers both null and "". Failure is reported and an empty request
            // returned without touching the plugin.
            if (TextUtils.isEmpty(mzId)) {
                notifyFailure(response, "mzid is empty");
                pluginAdRequest = new PluginAdRequest(null);
            } else {
                Method method = PluginAdManager.getAdDataLoaderMethod();
                // invoke(null) means the method from PluginAdManager is static; its result is the
                // plugin loader instance used below.
                Object instance = method.invoke(null);

                Class<?> listenerClass = AdDataListenerHandler.getListenerClass();
                InvocationHandler handler = new AdDataListenerHandler(response);
                Object listener = Proxy.newProxyInstance(AdManager.getClassLoader(), new Class[]{listenerClass}, handler);

                // The plugin's return value becomes the base of the returned request, while
                // results come back through the proxy listener.
                Object base = getLoadWithListenerMethod(listenerClass).invoke(instance, mzId, timeoutMillis, listener);
                pluginAdRequest = new PluginAdRequest(base);
            }
        } catch (Exception e) {
            AdManager.handleException(e);
            // Errors go both to handleException and, via notifyFailure, to the response; the
            // caller still gets a non-null request.
            notifyFailure(response, "init fail: plugin exception");
            pluginAdRequest = new PluginAdRequest(null);
        }
        return pluginAdRequest;
    }

    @Override
    public AdRequest load(String mzId, AdResponse response) {
        // Delegates with timeoutMillis -1, the same value the synchronous overload without a
        // timeout uses.
        return load(mzId, -1, response);
    }

    private void notifyFailure(final AdResponse response, final String message) {
        if (response != null) {
            // Posted through runOnMainThread, so the response's onFailure runs on the main thread
            // even when load is called elsewhere.
            AdManager.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    response.onFailure(message);
                }
            });
        }
    }

    @Override
    public AdData load(String mzId, long timeoutMillis) {
        // Stays null for an empty id, a null plugin result or any exception. Unlike the
        // asynchronous overload, no listener is told.
        PluginAdData adData = null;
        try {
            if (TextUtils.isEmpty(mzId)) {
                AdLogger.error("mzid is empty");
            } else {
                Method method = PluginAdManager.getAdDataLoaderMethod();
                Object instance = method.invoke(null);
                Object base = getLoadMethod().invoke(instance, mzId, timeoutMillis);
                if (base != null) {
                    adData = new PluginAdData(base);
                }
            }
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return adData;
    }

    @Override
    public AdData load(String mzId) {
        return load(mzId, -1);
    }
}
