/*
 * Lets a host DownloadDialogFactory serve the plugin's DownloadDialogFactory interface. newProxy
 * builds a dynamic proxy for the plugin interface, loaded through AdManager's class loader. Each
 * call on that proxy comes to invoke, which hands createDialog calls to the host factory and
 * answers every other call with null.
 */
package com.meizu.advertise.bridge;

import android.app.Dialog;
import android.content.DialogInterface;

import com.meizu.advertise.api.AdManager;
import com.meizu.advertise.api.DownloadDialogFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class DownloadDialogProxy implements InvocationHandler {
    private static Class<?> downloadDialogFactoryClass;

    public static Class<?> getDownloadDialogFactoryClass() throws Exception {
        if (downloadDialogFactoryClass == null) {
            downloadDialogFactoryClass = AdManager.getClassLoader().loadClass("com.meizu.advertise.plugin.download.DownloadDialogFactory");
        }
        return downloadDialogFactoryClass;
    }

    /**
     * The proxy is defined in the plugin class loader so that it implements the plugin's own
     * interface class, which the plugin code can accept.
     */
    public static Object newProxy(DownloadDialogFactory factory) throws Exception {
        InvocationHandler invocationHandler = new DownloadDialogProxy(factory);
        return Proxy.newProxyInstance(AdManager.getClassLoader(), new Class[]{getDownloadDialogFactoryClass()}, invocationHandler);
    }

    private DownloadDialogFactory factory;

    private DownloadDialogProxy(DownloadDialogFactory factory) {
        this.factory = factory;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Dialog result = null;
        // A null factory or any method other than createDialog yields null. The arguments are read
        // by position: title, message, confirm text, then click listener.
        if (factory != null && "createDialog".equals(method.getName())) {
            String title = (String) args[0];
            String message = (String) args[1];
            String confirmText = (String) args[2];
            DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) args[3];
            result = factory.createDialog(title, message, confirmText, listener);
        }
        return result;
    }
}
