/*
 * Forwards the image-specific settings (corner radius and default drawable) to a plugin image
 * config object. The inherited alpha and background setters come from BaseViewConfigWrapper. Both
 * method lookups are resolved on the plugin ImageConfig class once and cached statically. Failures
 * go to AdManager.handleException.
 */
package com.meizu.advertise.bridge;

import android.graphics.drawable.Drawable;

import com.meizu.advertise.api.AdManager;
import com.meizu.advertise.config.ImageConfig;

import java.lang.reflect.Method;

class ImageConfigWrapper extends BaseViewConfigWrapper implements ImageConfig {
    private static Class<?> imageConfigClass;

    private static Method setRadiusMethod;
    private static Method setDefaultDrawableMethod;

    /**
     * The class is loaded separately from the base config class because getDeclaredMethod does not
     * search superclasses.
     */
    static Class<?> getImageConfigClass() throws Exception {
        if (imageConfigClass == null) {
            imageConfigClass = AdManager.getClassLoader().loadClass("com.meizu.advertise.plugin.views.config.ImageConfig");
        }
        return imageConfigClass;
    }

    private static Method getSetRadiusMethod() throws Exception {
        if (setRadiusMethod == null) {
            // Float.TYPE matches a primitive float parameter. The boxed argument in setRadius is
            // unboxed by invoke.
            Method method = getImageConfigClass().getDeclaredMethod("setRadius", Float.TYPE);
            method.setAccessible(true);
            setRadiusMethod = method;
        }
        return setRadiusMethod;
    }

    private static Method getSetDefaultDrawableMethod() throws Exception {
        if (setDefaultDrawableMethod == null) {
            Method method = getImageConfigClass().getDeclaredMethod("setDefaultDrawable", Boolean.TYPE, Drawable.class);
            method.setAccessible(true);
            setDefaultDrawableMethod = method;
        }
        return setDefaultDrawableMethod;
    }

    /**
     * config is stored by the base class and shared by both the inherited and the image-specific
     * setters.
     */
    ImageConfigWrapper(Object config) {
        super(config);
    }

    @Override
    public void setRadius(float radius) {
        try {
            // A null config or a plugin failure makes invoke throw. The exception is caught here,
            // so callers never see it.
            getSetRadiusMethod().invoke(this.config, radius);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    @Override
    public void setDefaultDrawable(boolean enable, Drawable drawable) {
        try {
            getSetDefaultDrawableMethod().invoke(this.config, enable, drawable);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

}
