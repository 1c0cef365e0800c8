/*
 * Exposes the plugin's BannerView to host code. The PluginViewBase constructors call back into the
 * constructor hooks here, and each hook returns a reflectively looked-up BannerView constructor
 * that is cached in a static field on first use. Banner-specific calls are absent, so all behavior
 * after construction comes from PluginViewBase.
 */
package com.meizu.advertise.bridge;

import android.content.Context;
import android.view.ViewGroup;

import com.meizu.advertise.api.AdData;
import com.meizu.advertise.api.AdListener;
import com.meizu.advertise.api.AdManager;

import java.lang.reflect.Constructor;

public class BannerViewWrapper extends PluginViewBase {
    /**
     * Loaded lazily through AdManager's plugin class loader and shared by every instance.
     */
    private static Class<?> bannerViewClass;

    private static Constructor<?> fullConstructor;
    private static Constructor<?> dataConstructor;

    static Class<?> getBannerViewClass() throws Exception {
        if (bannerViewClass == null) {
            bannerViewClass = AdManager.getClassLoader().loadClass("com.meizu.advertise.plugin.views.BannerView");
        }
        return bannerViewClass;
    }

    /**
     * Only the first call's parameter types are used. After that the cached constructor is
     * returned unchanged.
     */
    private static Constructor<?> getFullConstructor(Class<?>... parameterTypes) throws Exception {
        if (fullConstructor == null) {
            Constructor constructor = getBannerViewClass().getConstructor(parameterTypes);
            constructor.setAccessible(true);
            fullConstructor = constructor;
        }
        return fullConstructor;
    }

    private static Constructor<?> getDataConstructor(Class<?>... parameterTypes) throws Exception {
        if (dataConstructor == null) {
            Constructor constructor = getBannerViewClass().getConstructor(parameterTypes);
            constructor.setAccessible(true);
            dataConstructor = constructor;
        }
        return dataConstructor;
    }

    public BannerViewWrapper(Context context, ViewGroup adContainer, String broadcastId, long timeout, AdListener listener) {
        super(context, adContainer, broadcastId, timeout, listener);
    }

    @Override
    Constructor createPluginConstructor(Class<ViewGroup> viewGroupClass, Class<String> stringClass, Class<Long> longClass, Class listenerClass) throws Exception {
        return getFullConstructor(Context.class, viewGroupClass, stringClass, longClass, listenerClass);
    }

    public BannerViewWrapper(Context context, ViewGroup adContainer, AdData adData, AdListener listener) {
        super(context, adContainer, adData, listener);
    }

    @Override
    Constructor createPluginConstructor(Class<ViewGroup> viewGroupClass, Class adDataClass, Class listenerClass) throws Exception {
        return getDataConstructor(Context.class, viewGroupClass, adDataClass, listenerClass);
    }
}
