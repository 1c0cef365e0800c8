package com.meizu.customizecenter.common.wallpaper.common;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.common.AppConstants;

import java.io.File;

/**
 * Wallpaper folders and files.
 */
public class WallpaperConstants {
    /** Downloaded wallpapers, named "&lt;id&gt;.jpg". */
    public static final String localWallpaperDir = AppConstants.sdcardDir + File.separator + "Wallpapers";
    /** Wallpapers kept for the wallpaper pages, one folder per category. */
    public static final String wallpaperCacheDir = AppConstants.cacheDir + File.separator + "wallpaper";
    /** The wallpaper categories kept in wallpaperCacheDir, by position. */
    public static final int[] categoryIds = {0, 1, 2, 3, 4, 5, 6};
    /** Wallpapers that ship with the system. */
    public static final String SYSTEM_WALLPAPER_DIR = "/system/customizecenter/wallpapers";

    /** The files the system keeps the home and lock screen wallpapers in. */
    public static final String HOME_WALLPAPER_PATH = "/data/system/users/0/wallpaper";
    public static final String LOCK_WALLPAPER_PATH = "/data/system/users/0/wallpaper_lock";
    /** Preview of the wallpaper item of the system theme: the home wallpaper in use. */
    public static final String WALLPAPER_PREVIEW_PATH = HOME_WALLPAPER_PATH;

    /**
     * Labels of the preview button of the wallpaper screen: 0 no preview, 1 the wallpaper alone,
     * 2 the wallpaper under the home screen.
     */
    public static final int[] PREVIEW_STATE_TEXTS = {
            AppResources.StringIds.wallpaper_preview,
            AppResources.StringIds.wallpaper_preview_launcher,
            AppResources.StringIds.wallpaper_preview_exit
    };
}
