/*
 * Exposes the plugin's Interstitial to host code. The PluginViewBase constructors build the plugin
 * object through the constructor hooks here, and show and dismiss forward to it by reflection. All
 * reflective members are looked up once through AdManager's plugin class loader and cached in
 * static fields. Failures go to AdManager.handleException and are not thrown.
 */
package com.meizu.advertise.bridge;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.meizu.advertise.api.AdData;
import com.meizu.advertise.api.AdListener;
import com.meizu.advertise.api.AdManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class InterstitialWrapper extends PluginViewBase {
    /**
     * Loaded lazily through the plugin class loader and reused by every instance.
     */
    private static Class<?> interstitialClass;

    private static Constructor<?> fullConstructor;
    private static Constructor<?> dataConstructor;

    private static Method showMethod;
    private static Method dismissMethod;

    static Class<?> getInterstitialClass() throws Exception {
        if (interstitialClass == null) {
            interstitialClass = AdManager.getClassLoader().loadClass("com.meizu.advertise.plugin.views.Interstitial");
        }
        return interstitialClass;
    }

    /**
     * Only the first call's parameter types are used. After that the cached constructor is
     * returned whatever is passed.
     */
    private static Constructor<?> getFullConstructor(Class<?>... parameterTypes) throws Exception {
        if (fullConstructor == null) {
            Constructor constructor = getInterstitialClass().getConstructor(parameterTypes);
            constructor.setAccessible(true);
            fullConstructor = constructor;
        }
        return fullConstructor;
    }

    private static Constructor<?> getDataConstructor(Class<?>... parameterTypes) throws Exception {
        if (dataConstructor == null) {
            Constructor constructor = getInterstitialClass().getConstructor(parameterTypes);
            constructor.setAccessible(true);
            dataConstructor = constructor;
        }
        return dataConstructor;
    }

    private static Method getShowMethod() throws Exception {
        if (showMethod == null) {
            // show and dismiss are declared on Interstitial itself, so they are looked up there
            // rather than on the base view class.
            Method method = getInterstitialClass().getDeclaredMethod("show");
            method.setAccessible(true);
            showMethod = method;
        }
        return showMethod;
    }

    private static Method getDismissMethod() throws Exception {
        if (dismissMethod == null) {
            Method method = getInterstitialClass().getDeclaredMethod("dismiss");
            method.setAccessible(true);
            dismissMethod = method;
        }
        return dismissMethod;
    }

    public InterstitialWrapper(Context context, ViewGroup adContainer, String broadcastId, long timeout, AdListener listener) {
        super(context, adContainer, broadcastId, timeout, listener);
    }

    @Override
    Constructor createPluginConstructor(Class<ViewGroup> viewGroupClass, Class<String> stringClass, Class<Long> longClass, Class listenerClass) throws Exception {
        // This runs inside the PluginViewBase constructor, before this class's own constructor
        // body, so it reads only static state. Context.class is prepended to the base class's
        // types.
        return getFullConstructor(Context.class, viewGroupClass, stringClass, longClass, listenerClass);
    }

    /**
     * An Activity is required here, but it reaches the plugin as a Context: the base class wraps
     * it through AdManager.newPluginContext, and the constructor lookup uses Context.class.
     */
    public InterstitialWrapper(Activity activity, ViewGroup adContainer, AdData adData, AdListener listener) {
        super(activity, adContainer, adData, listener);
    }

    @Override
    Constructor createPluginConstructor(Class<ViewGroup> viewGroupClass, Class adDataClass, Class listenerClass) throws Exception {
        return getDataConstructor(Context.class, viewGroupClass, adDataClass, listenerClass);
    }

    /**
     * If construction failed, view is null, and the resulting NullPointerException is caught and
     * handed to handleException.
     */
    public void show() {
        try {
            getShowMethod().invoke(view);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void dismiss() {
        try {
            getDismissMethod().invoke(view);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }
}
