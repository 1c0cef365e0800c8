/*
 * Dynamic-proxy handler that turns the plugin's onExposed callback into a call to
 * AdExposeHandler.onExposed. The plugin listener interface is loaded once and cached.
 */
package com.meizu.advertise.bridge;

import com.meizu.advertise.api.AdExposeHandler;
import com.meizu.advertise.api.AdManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ExposedListenerHandler implements InvocationHandler {

    private static Class<?> exposedListenerClass;

    static Class<?> getExposedListenerClass() throws Exception {
        if (exposedListenerClass == null) {
            exposedListenerClass = AdManager.getClassLoader().loadClass(
                    "com.meizu.advertise.plugin.views.listener.IOnExposedListener");
        }
        return exposedListenerClass;
    }

    /**
     * Held weakly so the plugin-side listener does not keep the AdExposeHandler alive; once the
     * handler is collected, callbacks are silently dropped.
     */
    private WeakReference<AdExposeHandler> exposeHandlerRef;

    public ExposedListenerHandler(AdExposeHandler handler) {
        exposeHandlerRef = new WeakReference<>(handler);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (exposeHandlerRef != null) {
            AdExposeHandler listener = exposeHandlerRef.get();
            if (listener != null && "onExposed".equals(method.getName())) {
                listener.onExposed();
            }
        }
        return null;
    }
}
