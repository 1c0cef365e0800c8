/*
 * Lets a host WebTitleChangedListener receive the plugin's title change callbacks. createProxy
 * builds a dynamic proxy that implements the plugin listener interface, and calls on it land in
 * invoke.
 */
package com.meizu.advertise.bridge;

import com.meizu.advertise.api.AdManager;
import com.meizu.advertise.api.WebTitleChangedListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class WebTitleListenerProxy implements InvocationHandler {

    private static Class<?> webTitleListenerClass;

    public static Class<?> getWebTitleListenerClass() throws Exception {
        if (webTitleListenerClass == null) {
            webTitleListenerClass = AdManager.getClassLoader()
                    .loadClass("com.meizu.advertise.plugin.web.WebTitleChangedListener");
        }
        return webTitleListenerClass;
    }

    /**
     * The proxy is defined in the plugin class loader so the plugin sees its own listener type;
     * each call creates a new handler and proxy.
     */
    public static Object createProxy(WebTitleChangedListener l) throws Exception {
        WebTitleListenerProxy handler = new WebTitleListenerProxy(l);
        return Proxy.newProxyInstance(AdManager.getClassLoader(),
                new Class[]{getWebTitleListenerClass()}, handler);
    }

    private WebTitleChangedListener titleListener;

    private WebTitleListenerProxy(WebTitleChangedListener l) {
        titleListener = l;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Only onTitleChanged is forwarded, with its first argument as the title; other calls and
        // a null listener are ignored.
        if (titleListener != null && "onTitleChanged".equals(method.getName())) {
            String title = (String) args[0];
            titleListener.onTitleChanged(title);
        }
        return null;
    }
}
