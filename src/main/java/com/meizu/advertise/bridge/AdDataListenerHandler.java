/*
 * Turns calls on a dynamic proxy of the plugin's IAdDataListener interface into calls on the app's
 * AdResponse, dispatching by method name. The interface class is loaded once through AdManager's
 * class loader and kept in a static field.
 */
package com.meizu.advertise.bridge;

import com.meizu.advertise.api.AdData;
import com.meizu.advertise.api.AdManager;
import com.meizu.advertise.api.AdResponse;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Forwards calls made on the plugin's IAdDataListener proxy to an {@link AdResponse}.
 */
class AdDataListenerHandler implements InvocationHandler {

    private static Class<?> listenerClass;

    static Class<?> getListenerClass() throws Exception {
        if (listenerClass == null) {
            listenerClass = AdManager.getClassLoader().loadClass("com.meizu.advertise.plugin.data.IAdDataListener");
        }
        return listenerClass;
    }

    private AdResponse response;

    AdDataListenerHandler(AdResponse response) {
        this.response = response;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // With a null response every call is a no-op. Any other method name is ignored, and null
        // is returned in all cases.
        if (response != null) {
            final String methodName = method.getName();
            if ("onSuccess".equals(methodName)) {
                Object base = args[0];
                // The raw plugin ad object is stored in AdDataCache by the PluginAdData
                // constructor, and the response sees only that wrapper.
                AdData adData = new PluginAdData(base);
                response.onSuccess(adData);
            } else if ("onNoAd".equals(methodName)) {
                // The plugin's primitive argument arrives boxed in args, hence the cast to Long
                // before unboxing.
                long timeout = (Long) args[0];
                response.onNoAd(timeout);
            } else if ("onFailure".equals(methodName)) {
                int statusCode = (Integer) args[0];
                // Example: status 3 becomes the message "request ad fail: statusCode = 3".
                response.onFailure("request ad fail: statusCode = " + statusCode);
            }
        }
        return null;
    }
}
