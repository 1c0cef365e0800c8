/*
 * Dispatches calls made on a dynamic proxy of the plugin's IAdListener interface to the app's
 * AdListener by method name. The interface class is loaded once via AdManager's class loader and
 * cached in a static field. Primitive arguments arrive boxed in args, hence the Long cast before
 * unboxing.
 */
package com.meizu.advertise.bridge;

import com.meizu.advertise.api.AdListener;
import com.meizu.advertise.api.AdManager;
import com.meizu.advertise.api.ClosableAdListener;
import com.meizu.advertise.api.SplashAdListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Forwards calls made on the plugin's IAdListener proxy to an {@link AdListener}.
 */
class AdListenerHandler implements InvocationHandler {

    private static Class<?> listenerInterfaceClass;

    static Class<?> getListenerInterfaceClass() throws Exception {
        if (listenerInterfaceClass == null) {
            listenerInterfaceClass = AdManager.getClassLoader().loadClass("com.meizu.advertise.plugin.views.listener.IAdListener");
        }
        return listenerInterfaceClass;
    }

    private AdListener listener;

    AdListenerHandler(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // A null listener makes every call a no-op. Unknown names are ignored and null is
        // returned.
        if (listener != null) {
            final String methodName = method.getName();
            if ("onLoadFinished".equals(methodName)) {
                listener.onLoadFinished();
            } else if ("onNoAd".equals(methodName)) {
                long timeout = (Long) args[0];
                listener.onNoAd(timeout);
            } else if ("onError".equals(methodName)) {
                String errorMsg = (String) args[0];
                listener.onError(errorMsg);
            } else if ("onExposed".equals(methodName)) {
                // The plugin name onExposed maps to onExposure on the app side.
                listener.onExposure();
            } else if ("onClick".equals(methodName)) {
                listener.onClick();
            } else if ("onClose".equals(methodName)) {
                // onClose reaches only listeners of the two subtypes, checked in this order, so a
                // SplashAdListener gets onAdDismissed even if it is also a ClosableAdListener. A
                // plain AdListener gets nothing.
                if (listener instanceof SplashAdListener) {
                    ((SplashAdListener) listener).onAdDismissed();
                } else if (listener instanceof ClosableAdListener) {
                    ((ClosableAdListener) listener).onClose();
                }
            } else if ("onLoadFinished".equals(methodName)) {

            }
        }
        return null;
    }
}
