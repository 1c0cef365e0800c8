/*
 * Supplies PluginViewBase with constructors of the plugin's SplashAd class: one taking an ad id
 * and a timeout, and one taking already loaded AdData. Each constructor form is looked up once and
 * cached in its own static field. The two createPluginConstructor overrides return them, with
 * Context prepended to the given parameter types.
 */
package com.meizu.advertise.bridge;

import android.content.Context;
import android.view.ViewGroup;

import com.meizu.advertise.api.AdData;
import com.meizu.advertise.api.AdListener;
import com.meizu.advertise.api.AdManager;

import java.lang.reflect.Constructor;

public class SplashAdProxy extends PluginViewBase {

    private static Class<?> splashAdClass;

    static Class<?> getOnAttachedToWindowMethod() throws Exception {
        if (splashAdClass == null) {
            splashAdClass = AdManager.getClassLoader().loadClass("com.meizu.advertise.plugin.views.SplashAd");
        }
        return splashAdClass;
    }

    private static Constructor<?> idConstructor;

    /**
     * Parameter types matter only on the first call; afterwards the cached constructor is returned
     * whatever arguments are passed.
     */
    private static Constructor<?> cachedIdConstructor(Class<?>... parameterTypes) throws Exception {
        if (idConstructor == null) {
            // getConstructor finds only public constructors, so setAccessible here does not widen
            // what can be found.
            Constructor<?> constructor = getOnAttachedToWindowMethod().getConstructor(parameterTypes);
            constructor.setAccessible(true);
            idConstructor = constructor;
        }
        return idConstructor;
    }

    private static Constructor<?> dataConstructor;

    private static Constructor<?> cachedDataConstructor(Class<?>... parameterTypes) throws Exception {
        if (dataConstructor == null) {
            Constructor<?> constructor = getOnAttachedToWindowMethod().getConstructor(parameterTypes);
            constructor.setAccessible(true);
            dataConstructor = constructor;
        }
        return dataConstructor;
    }

    public SplashAdProxy(Context context, ViewGroup splashBackgroundLayout, String adId, long maxTimeOut, AdListener listener) {
        super(context, splashBackgroundLayout, adId, maxTimeOut, listener);
    }

    @Override
    Constructor createPluginConstructor(Class<ViewGroup> viewGroupClass, Class<String> stringClass, Class<Long> longClass, Class listener) throws Exception {
        // Context.class is always added as the first constructor parameter; the caller supplies
        // only the remaining types.
        return cachedIdConstructor(Context.class, viewGroupClass, stringClass, longClass, listener);
    }

    public SplashAdProxy(Context context, ViewGroup splashBackgroundLayout, AdData adData, AdListener listener) {
        super(context, splashBackgroundLayout, adData, listener);
    }

    @Override
    Constructor createPluginConstructor(Class<ViewGroup> viewGroupClass, Class adDataClass, Class listener) throws Exception {
        // Resolves the AdData form of the SplashAd constructor, cached apart from the id form so
        // that both can coexist.
        return cachedDataConstructor(Context.class, viewGroupClass, adDataClass, listener);
    }
}
