/*
 * Extends the label config proxy with title settings by reflectively calling setMaxLines(int) and
 * setUnit(int) on the plugin's TitleConfig object. The TitleConfig class and both methods are
 * looked up once and cached, and setTextColor is inherited. Both setters report failures to
 * AdManager.handleException instead of throwing.
 */
package com.meizu.advertise.bridge;

import com.meizu.advertise.api.AdManager;
import com.meizu.advertise.config.TitleConfig;

import java.lang.reflect.Method;

/**
 *     标题效果配置
 */

class TitleConfigProxy extends LabelConfigProxy implements TitleConfig {

    private static Class<?> titleConfigClass;

    /**
     * Loads and caches the plugin TitleConfig class, against which both method lookups below are
     * resolved.
     */
    static Class<?> getSetBackgroundColorMethod() throws Exception {
        if (titleConfigClass == null) {
            titleConfigClass = AdManager.getClassLoader().loadClass("com.meizu.advertise.plugin.views.config.TitleConfig");
        }
        return titleConfigClass;
    }

    private static Method setMaxLinesMethod;

    /**
     * Caches the plugin's setMaxLines(int) method on first use.
     */
    private static Method getSetBackgroundDrawableMethod() throws Exception {
        if (setMaxLinesMethod == null) {
            Method method = getSetBackgroundColorMethod().getDeclaredMethod("setMaxLines", int.class);
            method.setAccessible(true);
            setMaxLinesMethod = method;
        }
        return setMaxLinesMethod;
    }

    private static Method setUnitMethod;

    private static Method getSetUnitMethod() throws Exception {
        if (setUnitMethod == null) {
            Method method = getSetBackgroundColorMethod().getDeclaredMethod("setUnit", int.class);
            method.setAccessible(true);
            setUnitMethod = method;
        }
        return setUnitMethod;
    }

    TitleConfigProxy(Object wrapped) {
        super(wrapped);
    }

    @Override
    public void setMaxLines(int maxLines) {
        try {
            // If the wrapped config is not a plugin TitleConfig, invoke throws
            // IllegalArgumentException, which is caught and reported below.
            getSetBackgroundDrawableMethod().invoke(config, maxLines);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    @Override
    public void setUnit(int unit) {
        try {
            getSetUnitMethod().invoke(config, unit);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }
}
