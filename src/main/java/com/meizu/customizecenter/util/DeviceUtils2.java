package com.meizu.customizecenter.util;

/**
 * What the device's system supports.
 */
public class DeviceUtils2 {
    private static final String THEME_MANAGER_CLASS = "android.content.res.flymetheme.FlymeThemeManager";

    /**
     * Whether the system has its theme manager, and so changes themes without a restart of the
     * screen in use.
     */
    public static boolean isSupportedDevice() {
        try {
            Class.forName(THEME_MANAGER_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
