/*
 * Gives an app view exposure tracking by driving a plugin-side AdExposeHandler through reflection.
 * The constructor builds the plugin handler for the view. It registers, as that handler's
 * exposed-listener, a dynamic proxy of the plugin interface backed by an ExposedListenerHandler
 * around the caller's AdExposeHandler. attach, detach and bindAdData then forward to the plugin
 * handler's onAttachedToWindow, onDetachedFromWindow and setAdData. Each step hands any Exception
 * to AdManager.handleException instead of rethrowing it.
 */
package com.meizu.advertise.bridge;

import android.view.View;

import com.meizu.advertise.api.AdData;
import com.meizu.advertise.api.AdExposeHandler;
import com.meizu.advertise.api.AdManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wraps the plugin's AdExposeHandler for a view and drives it via reflection.
 */
public class ExposeHandlerWrapper {

    /**
     * All reflective handles are looked up on first use and kept for the life of the process,
     * shared by every wrapper.
     */
    private static Class<?> exposeHandlerClass;
    private static Constructor<?> exposeHandlerConstructor;
    private static Method setOnExposedListenerMethod;
    private static Method onAttachedMethod;
    private static Method onDetachedMethod;
    private static Method setAdDataMethod;

    private static Class<?> getExposeHandlerClass() throws Exception {
        if (exposeHandlerClass == null) {
            exposeHandlerClass = AdManager.getClassLoader().loadClass("com.meizu.advertise.plugin.views.controller.AdExposeHandler");
        }
        return exposeHandlerClass;
    }

    private static Constructor<?> getExposeHandlerConstructor() throws Exception {
        if (exposeHandlerConstructor == null) {
            // getConstructor finds only a public constructor taking exactly one View.
            Constructor<?> constructor = getExposeHandlerClass().getConstructor(View.class);
            constructor.setAccessible(true);
            exposeHandlerConstructor = constructor;
        }
        return exposeHandlerConstructor;
    }

    /**
     * The listener class fixes the parameter type only on the first lookup; later calls return the
     * cached Method whatever class they pass.
     */
    private static Method getSetOnExposedListenerMethod(Class<?> listenerClass) throws Exception {
        if (setOnExposedListenerMethod == null) {
            Method method = getExposeHandlerClass().getDeclaredMethod("setOnExposedListener", listenerClass);
            method.setAccessible(true);
            setOnExposedListenerMethod = method;
        }
        return setOnExposedListenerMethod;
    }

    private static Method getOnAttachedMethod() throws Exception {
        if (onAttachedMethod == null) {
            Method method = getExposeHandlerClass().getDeclaredMethod("onAttachedToWindow");
            method.setAccessible(true);
            onAttachedMethod = method;
        }
        return onAttachedMethod;
    }

    private static Method getOnDetachedMethod() throws Exception {
        if (onDetachedMethod == null) {
            Method method = getExposeHandlerClass().getDeclaredMethod("onDetachedFromWindow");
            method.setAccessible(true);
            onDetachedMethod = method;
        }
        return onDetachedMethod;
    }

    private static Method getSetAdDataMethod(Class<?> dataClass) throws Exception {
        if (setAdDataMethod == null) {
            Method method = getExposeHandlerClass().getDeclaredMethod("setAdData", dataClass);
            method.setAccessible(true);
            setAdDataMethod = method;
        }
        return setAdDataMethod;
    }

    /**
     * Stays null if construction fails. Later calls then invoke on a null target, and the
     * resulting NullPointerException is caught and passed to handleException.
     */
    private Object handlerInstance;

    public ExposeHandlerWrapper(View view, AdExposeHandler adExposeHandler) {
        try {
            handlerInstance = getExposeHandlerConstructor().newInstance(view);

            Class<?> listenerClass = ExposedListenerHandler.getExposedListenerClass();
            ExposedListenerHandler handler = new ExposedListenerHandler(adExposeHandler);
            // The proxy is defined in the plugin's class loader, so its interface is the same
            // class that the reflective setter below expects.
            Object listener = Proxy.newProxyInstance(AdManager.getClassLoader(), new Class[]{listenerClass}, handler);

            getSetOnExposedListenerMethod(listenerClass).invoke(handlerInstance, listener);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    /**
     * Forwards to the plugin handler's onAttachedToWindow; detach forwards onDetachedFromWindow
     * the same way.
     */
    public void attach() {
        try {
            getOnAttachedMethod().invoke(handlerInstance);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void detach() {
        try {
            getOnDetachedMethod().invoke(handlerInstance);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void bindAdData(AdData adData) {
        try {
            Class<?> dataClass = PluginAdData.getAdDataClass();
            // Requires a PluginAdData: any other AdData implementation fails this cast with a
            // ClassCastException, which is caught below. The plugin receives the object held in
            // AdDataCache, not the wrapper.
            Object pluginAdData = ((PluginAdData) adData).getCachedData();
            getSetAdDataMethod(dataClass).invoke(handlerInstance, pluginAdData);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }
}
