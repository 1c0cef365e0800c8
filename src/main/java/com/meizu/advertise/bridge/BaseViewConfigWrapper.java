/*
 * Forwards the common view styling calls (alpha, background color, background drawable) to a
 * plugin config object by reflection. Each setter looks up its plugin method once on the plugin
 * BaseViewConfig class, caches it statically, and invokes it on the wrapped config. Any failure,
 * including a null config, is passed to AdManager.handleException rather than thrown.
 */
package com.meizu.advertise.bridge;

import android.graphics.drawable.Drawable;

import com.meizu.advertise.api.AdManager;
import com.meizu.advertise.config.BaseViewConfig;

import java.lang.reflect.Method;

class BaseViewConfigWrapper implements BaseViewConfig {
    private static Class<?> baseViewConfigClass;
    private static Method setAlphaMethod;
    private static Method setBackgroundColorMethod;
    private static Method setBackgroundDrawableMethod;

    /**
     * Package-visible so subclasses and other bridge code can resolve methods against the same
     * loaded class.
     */
    static Class<?> getBaseViewConfigClass() throws Exception {
        if (baseViewConfigClass == null) {
            baseViewConfigClass = AdManager.getClassLoader().loadClass("com.meizu.advertise.plugin.views.config.BaseViewConfig");
        }
        return baseViewConfigClass;
    }

    private static Method getSetAlphaMethod() throws Exception {
        if (setAlphaMethod == null) {
            // The Boolean.TYPE and Float.TYPE primitive classes must match the plugin signature
            // exactly; the boxed Boolean or Float classes would not be found.
            Method method = getBaseViewConfigClass().getDeclaredMethod("setAlpha", Boolean.TYPE, Float.TYPE);
            method.setAccessible(true);
            setAlphaMethod = method;
        }
        return setAlphaMethod;
    }

    private static Method getSetBackgroundColorMethod() throws Exception {
        if (setBackgroundColorMethod == null) {
            Method method = getBaseViewConfigClass().getDeclaredMethod("setBackgroundColor", Boolean.TYPE, Integer.TYPE);
            method.setAccessible(true);
            setBackgroundColorMethod = method;
        }
        return setBackgroundColorMethod;
    }

    private static Method getSetBackgroundDrawableMethod() throws Exception {
        if (setBackgroundDrawableMethod == null) {
            // getDeclaredMethod only sees this class's own declarations, so subclasses look up
            // their extra setters on their own plugin classes.
            Method method = getBaseViewConfigClass().getDeclaredMethod("setBackgroundDrawable", Boolean.TYPE, Drawable.class);
            method.setAccessible(true);
            setBackgroundDrawableMethod = method;
        }
        return setBackgroundDrawableMethod;
    }

    /**
     * The plugin-side config instance that every setter targets, and that subclasses use too. It
     * may be null when the getter that produced it failed; invoke then throws
     * NullPointerException, which is caught.
     */
    Object config;

    BaseViewConfigWrapper(Object config) {
        this.config = config;
    }

    @Override
    public void setAlpha(boolean enable, float alpha) {
        try {
            // The primitive arguments are boxed for invoke, and reflection unboxes them to match
            // the boolean and float parameters.
            getSetAlphaMethod().invoke(this.config, enable, alpha);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    @Override
    public void setBackgroundColor(boolean enable, int color) {
        try {
            getSetBackgroundColorMethod().invoke(this.config, enable, color);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    @Override
    public void setBackgroundDrawable(boolean enable, Drawable drawable) {
        try {
            getSetBackgroundDrawableMethod().invoke(this.config, enable, drawable);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }
}
