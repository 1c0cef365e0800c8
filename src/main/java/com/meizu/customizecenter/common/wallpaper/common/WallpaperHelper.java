package com.meizu.customizecenter.common.wallpaper.common;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.util.PrefUtil;

/**
 * The user's wallpaper settings that other parts of the app follow, such as whether festival
 * posters may appear on the lock screen.
 */
public class WallpaperHelper {
    private static final WallpaperHelper instance = new WallpaperHelper();

    private WallpaperHelper() {
    }

    public static WallpaperHelper getInstance() {
        return instance;
    }

    /**
     * Stores the festival wallpaper switch under the key the settings screens show it from.
     */
    public void setFestivalWallpaperEnabled(boolean enabled) {
        PrefUtil.putBoolean(CustomizeCenterApplication.getInstance(), "festival_wallpaper", enabled);
    }
}
