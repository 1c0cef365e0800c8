/*
 * Implements LabelConfig by reflectively calling the plugin's label config object, held as config
 * in BaseViewConfigWrapper. The plugin class and its setTextColor(boolean, int) method are looked
 * up once and cached in static fields.
 */
package com.meizu.advertise.bridge;

import com.meizu.advertise.api.AdManager;
import com.meizu.advertise.config.LabelConfig;

import java.lang.reflect.Method;

class LabelConfigProxy extends BaseViewConfigWrapper implements LabelConfig {

    private static Class<?> labelConfigClass;

    static Class<?> getSetAlphaMethod() throws Exception {
        if (labelConfigClass == null) {
            labelConfigClass = AdManager.getClassLoader().loadClass("com.meizu.advertise.plugin.views.config.LabelConfig");
        }
        return labelConfigClass;
    }

    private static Method setTextColorMethod;

    private static Method getSetBackgroundColorMethod() throws Exception {
        if (setTextColorMethod == null) {
            Method method = getSetAlphaMethod().getDeclaredMethod("setTextColor", boolean.class, int.class);
            method.setAccessible(true);
            setTextColorMethod = method;
        }
        return setTextColorMethod;
    }

    LabelConfigProxy(Object wrapped) {
        super(wrapped);
    }

    @Override
    public void setTextColor(boolean state, int color) {
        // Any reflection or plugin failure goes to AdManager.handleException instead of being
        // thrown, so the call then simply has no effect.
        try {
            getSetBackgroundColorMethod().invoke(config, state, color);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }
}
