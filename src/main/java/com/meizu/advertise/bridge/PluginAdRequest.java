/*
 * Wraps a plugin request object so host code can cancel it through the AdRequest interface. cancel
 * is resolved once on the plugin IAdDataRequest type, cached statically, and invoked on the
 * wrapped delegate. Failures go to AdManager.handleException.
 */
package com.meizu.advertise.bridge;

import com.meizu.advertise.api.AdManager;
import com.meizu.advertise.api.AdRequest;

import java.lang.reflect.Method;

public class PluginAdRequest implements AdRequest {
    private static Class<?> requestClass;
    private static Method cancelMethod;

    private static Class<?> getRequestClass() throws Exception {
        if (requestClass == null) {
            requestClass = AdManager.getClassLoader().loadClass("com.meizu.advertise.plugin.data.IAdDataRequest");
        }
        return requestClass;
    }

    private static Method getCancelMethod() throws Exception {
        if (cancelMethod == null) {
            Method method = getRequestClass().getDeclaredMethod("cancel");
            method.setAccessible(true);
            cancelMethod = method;
        }
        return cancelMethod;
    }

    /**
     * The plugin-side request instance that cancel targets. It is fixed at construction.
     */
    private Object delegate;

    PluginAdRequest(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public void cancel() {
        try {
            // A null delegate makes invoke throw NullPointerException, which is caught like any
            // plugin failure.
            getCancelMethod().invoke(delegate);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }
}
