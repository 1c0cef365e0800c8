/*
 * Dynamic-proxy handler that lets a host OnCloseListener stand in for the plugin's close listener
 * interface. That interface is loaded once from the plugin class loader and cached.
 */
package com.meizu.advertise.bridge;

import com.meizu.advertise.api.AdManager;
import com.meizu.advertise.api.OnCloseListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class CloseListenerHandler implements InvocationHandler {

    private static Class<?> closeListenerClass;

    static Class<?> getCloseListenerClass() throws Exception {
        if (closeListenerClass == null) {
            closeListenerClass = AdManager.getClassLoader().loadClass("com.meizu.advertise.plugin.views.listener.IOnCloseListener");
        }
        return closeListenerClass;
    }

    private OnCloseListener closeListener;

    void setListener(OnCloseListener listener) {
        closeListener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (closeListener != null && "onClose".equals(method.getName())) {
            closeListener.onClose();
        }
        return null;
    }
}
