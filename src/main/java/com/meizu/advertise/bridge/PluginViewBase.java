/*
 * Base for the host-side ad view wrappers. It creates the plugin view reflectively and forwards
 * the shared lifecycle and query calls to it. Each constructor builds a proxy for the plugin's
 * listener interface around the host AdListener, asks the subclass hook for the matching plugin
 * constructor, wraps the context, and stores the new instance in view. On any construction
 * failure, view stays null, the listener gets onNoAd(-1L) through AdManager.runOnMainThread, and
 * the exception goes to handleException. Later forwarded calls then fail on the null view and are
 * caught the same way.
 */
package com.meizu.advertise.bridge;

import android.content.Context;
import android.view.ViewGroup;

import com.meizu.advertise.api.AdData;
import com.meizu.advertise.api.AdListener;
import com.meizu.advertise.api.AdManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class PluginViewBase {
    /**
     * The plugin BaseAdView class. The shared methods below are resolved on it once and then
     * invoked on any subclass instance stored in view.
     */
    private static Class<?> baseViewClass;
    private static Method onAttachedToWindowMethod;
    private static Method onDetachedFromWindowMethod;
    private static Method onClickMethod;
    private static Method releaseMethod;
    private static Method styleTypeMethod;
    private static Method interactionTypeMethod;
    /**
     * The plugin view instance that subclasses also target. It is null if construction failed.
     */
    Object view;

    static Class<?> getBaseViewClass() throws Exception {
        if (baseViewClass == null) {
            baseViewClass = AdManager.getClassLoader().loadClass("com.meizu.advertise.plugin.views.BaseAdView");
        }
        return baseViewClass;
    }

    private static Method getOnAttachedToWindowMethod() throws Exception {
        if (onAttachedToWindowMethod == null) {
            // getDeclaredMethod on the base class finds these methods even when view is a subclass
            // instance, because Method.invoke accepts subclass receivers.
            Method method = getBaseViewClass().getDeclaredMethod("onAttachedToWindow");
            method.setAccessible(true);
            onAttachedToWindowMethod = method;
        }
        return onAttachedToWindowMethod;
    }

    private static Method getOnDetachedFromWindowMethod() throws Exception {
        if (onDetachedFromWindowMethod == null) {
            Method method = getBaseViewClass().getDeclaredMethod("onDetachedFromWindow");
            method.setAccessible(true);
            onDetachedFromWindowMethod = method;
        }
        return onDetachedFromWindowMethod;
    }

    private static Method getOnClickMethod() throws Exception {
        if (onClickMethod == null) {
            Method method = getBaseViewClass().getDeclaredMethod("onClick");
            method.setAccessible(true);
            onClickMethod = method;
        }
        return onClickMethod;
    }

    private static Method getReleaseMethod() throws Exception {
        if (releaseMethod == null) {
            Method method = getBaseViewClass().getDeclaredMethod("release");
            method.setAccessible(true);
            releaseMethod = method;
        }
        return releaseMethod;
    }

    private static Method getStyleTypeMethod() throws Exception {
        if (styleTypeMethod == null) {
            Method method = getBaseViewClass().getDeclaredMethod("getStyleType");
            method.setAccessible(true);
            styleTypeMethod = method;
        }
        return styleTypeMethod;
    }

    private static Method getInteractionTypeMethod() throws Exception {
        if (interactionTypeMethod == null) {
            Method method = getBaseViewClass().getDeclaredMethod("getInteractionType");
            method.setAccessible(true);
            interactionTypeMethod = method;
        }
        return interactionTypeMethod;
    }

    /**
     * Used for the request-by-id path: the plugin view gets the container, broadcast id and
     * timeout directly.
     */
    PluginViewBase(Context context, ViewGroup adContainer, String broadcastId, long timeout, AdListener listener) {
        Object adListenerHandler = null;
        try {
            Class listenerClass = AdListenerHandler.getListenerInterfaceClass();
            AdListenerHandler invocationHandler = new AdListenerHandler(listener);
            // The listener proxy is defined in the plugin class loader so it implements the
            // plugin's listener interface. The host listener is held by AdListenerHandler.
            adListenerHandler = Proxy.newProxyInstance(AdManager.getClassLoader(), new Class[]{listenerClass}, invocationHandler);

            // This abstract hook runs before the subclass constructor body, so overrides can only
            // use static state. Long.TYPE is passed so the primitive long parameter is matched.
            Constructor constructor = createPluginConstructor(ViewGroup.class, String.class, Long.TYPE, listenerClass);
            context = AdManager.newPluginContext(context);
            // The timeout is boxed here and unboxed by reflection to match the primitive
            // parameter.
            view = constructor.newInstance(context, adContainer, broadcastId, timeout, adListenerHandler);
        } catch (Exception e) {
            final AdListener finalListener = listener;
            // onNoAd is posted through runOnMainThread instead of being called directly. A null
            // listener is skipped there.
            AdManager.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (finalListener != null) {
                        finalListener.onNoAd(-1L);
                    }
                }
            });
            AdManager.handleException(e);
        }
    }

    abstract Constructor createPluginConstructor(Class<ViewGroup> viewGroupClass, Class<String> stringClass, Class<Long> longClass, Class listenerClass) throws Exception;

    /**
     * Used for the prefetched-data path. adData must be a PluginAdData; any other type throws
     * ClassCastException, and a null adData throws NullPointerException. Both end in the failure
     * handling below.
     */
    PluginViewBase(Context context, ViewGroup adContainer, AdData adData, AdListener listener) {
        Object adListenerHandler = null;
        try {
            Class listenerClass = AdListenerHandler.getListenerInterfaceClass();
            AdListenerHandler invocationHandler = new AdListenerHandler(listener);
            adListenerHandler = Proxy.newProxyInstance(AdManager.getClassLoader(), new Class[]{listenerClass}, invocationHandler);

            Constructor constructor = createPluginConstructor(ViewGroup.class, PluginAdData.getAdDataClass(), listenerClass);
            // The plugin view receives the plugin-side data object held by PluginAdData, not the
            // host AdData.
            Object pluginData = ((PluginAdData) adData).getCachedData();

            context = AdManager.newPluginContext(context);
            view = constructor.newInstance(context, adContainer, pluginData, adListenerHandler);
        } catch (Exception e) {
            final AdListener finalListener = listener;
            AdManager.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (finalListener != null) {
                        finalListener.onNoAd(-1L);
                    }
                }
            });
            AdManager.handleException(e);
        }
    }

    /**
     * The subclass returns a constructor taking Context, container, plugin data class and listener
     * interface.
     */
    abstract Constructor createPluginConstructor(Class<ViewGroup> viewGroupClass, Class adDataClass, Class listenerClass) throws Exception;

    public void onAttachedToWindow() {
        try {
            getOnAttachedToWindowMethod().invoke(view);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onDetachedFromWindow() {
        try {
            getOnDetachedFromWindowMethod().invoke(view);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onClick() {
        try {
            getOnClickMethod().invoke(view);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    /**
     * Forwarded like the other lifecycle calls. A null view is reported through handleException.
     */
    public void release() {
        try {
            getReleaseMethod().invoke(view);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    /**
     * The plugin's value is unboxed. A failure or a null return leaves 0.
     */
    public int getStyleType() {
        int result = 0;
        try {
            result = (Integer) getStyleTypeMethod().invoke(view);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return result;
    }

    /**
     * Same pattern as getStyleType: 0 when the call fails or returns null.
     */
    public int getInteractionType() {
        int result = 0;
        try {
            result = (Integer) getInteractionTypeMethod().invoke(view);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return result;
    }
}
