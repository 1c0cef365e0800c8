/*
 * Builds a progress drawable by calling the plugin's ProgressDrawable.newInstance(Context) through
 * reflection, with the class and the method cached after the first lookup.
 */
package com.meizu.advertise.bridge;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.meizu.advertise.api.AdManager;

import java.lang.reflect.Method;

public class ProgressDrawableFactory {

    private static Class<?> progressDrawableClass;

    static Class<?> getProgressDrawableClass() throws Exception {
        if (progressDrawableClass == null) {
            progressDrawableClass = AdManager.getClassLoader()
                    .loadClass("com.meizu.advertise.plugin.web.ProgressDrawable");
        }
        return progressDrawableClass;
    }

    private static Method newInstanceMethod;

    private static Method getNewInstanceMethod() throws Exception {
        if (newInstanceMethod == null) {
            Method method = getProgressDrawableClass().getDeclaredMethod("newInstance", Context.class);
            method.setAccessible(true);
            newInstanceMethod = method;
        }
        return newInstanceMethod;
    }

    /**
     * The caller's context is first turned into a plugin context. Any failure is reported to
     * AdManager.handleException and null is returned, so callers must handle a null drawable.
     */
    public static Drawable newInstance(Context context) {
        try {
            Context pluginContext = AdManager.newPluginContext(context);
            // Passing null as the target works only because newInstance is invoked as a static
            // method.
            return (Drawable) getNewInstanceMethod().invoke(null, pluginContext);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return null;
    }
}
