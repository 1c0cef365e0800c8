/*
 * Exposes the plugin's AdView to host code through reflection. The PluginViewBase constructor
 * builds the plugin view through the constructor hook that matches the host constructor used, and
 * the public methods here forward calls to that instance. Each Class, Constructor and Method is
 * looked up once through AdManager's plugin class loader and kept in a static field, so every
 * wrapper instance shares the same lookups. The config getters return host-side wrappers around
 * the config object the plugin returns. Every reflective failure goes to AdManager.handleException
 * and is not rethrown.
 */
package com.meizu.advertise.bridge;

import android.content.Context;
import android.view.ViewGroup;

import com.meizu.advertise.api.AdData;
import com.meizu.advertise.api.AdListener;
import com.meizu.advertise.api.AdManager;
import com.meizu.advertise.config.IconConfig;
import com.meizu.advertise.config.ImageConfig;
import com.meizu.advertise.config.LabelConfig;
import com.meizu.advertise.config.TitleConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class AdViewWrapper extends PluginViewBase {
    /**
     * The plugin AdView class, loaded on first use and shared by all instances. The Method and
     * Constructor fields below are filled lazily in the same way.
     */
    private static Class<?> viewClass;
    private static Method updateModeMethod;
    private static Method titleConfigMethod;
    private static Method iconConfigMethod;
    private static Method imageConfigMethod;
    private static Method labelConfigMethod;

    private static Constructor<?> fullConstructor;
    private static Constructor<?> dataConstructor;

    /**
     * Package-visible so other bridge code can reach the loaded class. A failure to load it
     * reaches the caller as an Exception.
     */
    static Class<?> getAdViewClass() throws Exception {
        if (viewClass == null) {
            viewClass = AdManager.getClassLoader().loadClass("com.meizu.advertise.plugin.views.AdView");
        }
        return viewClass;
    }

    /**
     * The parameter types only count on the first call: once fullConstructor is set, later calls
     * return it whatever types they pass. getConstructor matches public constructors only.
     */
    private static Constructor<?> getFullConstructor(Class<?>... parameterTypes) throws Exception {
        if (fullConstructor == null) {
            Constructor constructor = getAdViewClass().getConstructor(parameterTypes);
            constructor.setAccessible(true);
            fullConstructor = constructor;
        }
        return fullConstructor;
    }

    /**
     * This cache is kept apart from fullConstructor because the data constructor has its own
     * signature of Context, container, plugin data class and listener class.
     */
    private static Constructor<?> getDataConstructor(Class<?>... parameterTypes) throws Exception {
        if (dataConstructor == null) {
            Constructor constructor = getAdViewClass().getConstructor(parameterTypes);
            constructor.setAccessible(true);
            dataConstructor = constructor;
        }
        return dataConstructor;
    }

    private static Method getUpdateModeMethod() throws Exception {
        if (updateModeMethod == null) {
            // getDeclaredMethod finds only methods declared on AdView itself, not ones it
            // inherits; the shared lifecycle methods are resolved on the base view class in
            // PluginViewBase.
            Method method = getAdViewClass().getDeclaredMethod("updateMode");
            method.setAccessible(true);
            updateModeMethod = method;
        }
        return updateModeMethod;
    }

    private static Method getTitleConfigMethod() throws Exception {
        if (titleConfigMethod == null) {
            Method method = getAdViewClass().getDeclaredMethod("getTitleConfig");
            method.setAccessible(true);
            titleConfigMethod = method;
        }
        return titleConfigMethod;
    }

    private static Method getIconConfigMethod() throws Exception {
        if (iconConfigMethod == null) {
            Method method = getAdViewClass().getDeclaredMethod("getIconConfig");
            method.setAccessible(true);
            iconConfigMethod = method;
        }
        return iconConfigMethod;
    }

    private static Method getImageConfigMethod() throws Exception {
        if (imageConfigMethod == null) {
            Method method = getAdViewClass().getDeclaredMethod("getImageConfig");
            method.setAccessible(true);
            imageConfigMethod = method;
        }
        return imageConfigMethod;
    }

    private static Method getLabelConfigMethod() throws Exception {
        if (labelConfigMethod == null) {
            Method method = getAdViewClass().getDeclaredMethod("getLabelConfig");
            method.setAccessible(true);
            labelConfigMethod = method;
        }
        return labelConfigMethod;
    }

    public AdViewWrapper(Context context, ViewGroup adContainer, String broadcastId, long timeout, AdListener listener) {
        super(context, adContainer, broadcastId, timeout, listener);
    }

    @Override
    Constructor createPluginConstructor(Class<ViewGroup> viewGroupClass, Class<String> stringClass, Class<Long> longClass, Class listenerClass) throws Exception {
        return getFullConstructor(Context.class, viewGroupClass, stringClass, longClass, listenerClass);
    }

    public AdViewWrapper(Context context, ViewGroup adContainer, AdData adData, AdListener listener) {
        super(context, adContainer, adData, listener);
    }

    @Override
    Constructor createPluginConstructor(Class<ViewGroup> viewGroupClass, Class adDataClass, Class listenerClass) throws Exception {
        return getDataConstructor(Context.class, viewGroupClass, adDataClass, listenerClass);
    }

    /**
     * If construction failed, view is null. Invoking an instance method on null throws
     * NullPointerException, which is caught and handed to handleException like any other failure.
     */
    public void updateMode() {
        try {
            getUpdateModeMethod().invoke(view);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    /**
     * On failure result stays null and the proxy is still built around it, so callers get a
     * non-null TitleConfig either way.
     */
    public TitleConfig getTitleConfig() {
        Object result = null;
        try {
            result = getTitleConfigMethod().invoke(view);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return new TitleConfigProxy(result);
    }

    /**
     * The returned wrapper resolves its setters on the plugin ImageConfig and BaseViewConfig
     * classes and applies them to this object.
     */
    public IconConfig getIconConfig() {
        Object result = null;
        try {
            result = getIconConfigMethod().invoke(view);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return new IconConfigWrapper(result);
    }

    public ImageConfig getImageConfig() {
        Object result = null;
        try {
            result = getImageConfigMethod().invoke(view);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return new ImageConfigWrapper(result);
    }

    /**
     * Works like getTitleConfig: the proxy wraps null when the reflective call fails.
     */
    public LabelConfig getLabelConfig() {
        Object result = null;
        try {
            result = getLabelConfigMethod().invoke(view);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return new LabelConfigProxy(result);
    }
}
