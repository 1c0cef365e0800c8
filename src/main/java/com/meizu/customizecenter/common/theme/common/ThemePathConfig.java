/*
 * Holds the app's theme storage paths, display names, preview drawables and string keys as static
 * values that are computed once, when the class is first used. Directory paths are built from
 * AppConstants.sdcardDir and AppConstants.dataPath. The theme names come from string resources of
 * the running application, so the class can only be loaded once that application instance is
 * available.
 */
package com.meizu.customizecenter.common.theme.common;

import android.os.Environment;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.AppConstants;

import java.io.File;

/**
 * Global theme path config
 * 
 */
public class ThemePathConfig{
    public final static String themeDir;
    public final static String patchDir;
    public final static String downloadDir;
    public final static String trialThemesDir;
    public final static String trialDownloadDir;
    public final static String systemThemeBaseDir;
    public final static String systemThemeName;
    public final static String officialTheme1Name;
    public final static String officialTheme2Name;
    public final static String officialThemesDir;
    public final static String customFlagPath;
    public final static int[] defaultPreviewIds;

    static{
        // With sdcardDir "/sdcard" this gives "/sdcard/Themes", and patchDir and downloadDir then
        // become "/sdcard/Themes/patch" and "/sdcard/Themes/.download".
        themeDir = AppConstants.sdcardDir + File.separator + "Themes";
        patchDir = themeDir + File.separator + "patch";
        downloadDir = themeDir + File.separator + ".download";
        trialThemesDir = AppConstants.sdcardDir + File.separator + "TrialThemes";
        trialDownloadDir = trialThemesDir + File.separator + ".download";
        systemThemeBaseDir = AppConstants.dataPath + "/theme";
        // Resolved through the application instance at class load, so the names follow the locale
        // in effect at that moment and are never refreshed, since the fields are final.
        systemThemeName = CustomizeCenterApplication.getInstance().getString(AppResources.StringIds.system_theme);
        officialTheme1Name = CustomizeCenterApplication.getInstance().getString(AppResources.StringIds.official_theme1);
        officialTheme2Name = CustomizeCenterApplication.getInstance().getString(AppResources.StringIds.official_theme2);
        // Built from Environment.getDataDirectory() rather than from AppConstants.dataPath, unlike
        // systemThemeBaseDir and customFlagPath.
        officialThemesDir = Environment.getDataDirectory().getAbsolutePath() + "/data/com.meizu.customizecenter"+File.separator +"OfficalThemes";
        customFlagPath = AppConstants.dataPath + "/custom_flag";
        defaultPreviewIds = new int[]{
                AppResources.DrawableRes.default_preview_call,
                AppResources.DrawableRes.default_preview_mms
        };
    }

    public static String trailWakeUpAction = "flyme_theme_trail_service_wake_up_intent";
    public static String trailPackageNameKey = "flyme_theme_trail_packagename";
    public static String trailStartTimeKey = "flyme_theme_trail_start_time";

    /**
     * Six of these entries have a matching constant below; "other" appears only in this array.
     */
    public static String[] themeCategories = {"lockscreen","homepage","icons","call","mms","widget","other"};
    public static String categoryHomepage = "homepage";
    public static String categoryLockscreen = "lockscreen";
    public static String categoryIcons = "icons";
    public static String categoryWidget = "widget";
    public static String categoryCall = "call";
    public static String categoryMms = "mms";
}
