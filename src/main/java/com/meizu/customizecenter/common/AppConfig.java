package com.meizu.customizecenter.common;

import android.content.Context;

import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;

/**
 * The features this build offers, and the two settings that change while it runs: whether the
 * server allows trials (pref theme_control, saved from its control answer) and whether an account
 * is signed in. {@link #reload()} reads those two again.
 */
public class AppConfig {
    private static AppConfig instance;

    public boolean networkEnabled = true;
    public boolean guidePageEnabled = true;
    public boolean menuEnabled = true;
    public boolean searchEnabled = true;
    public boolean commentEnabled = true;
    public boolean collectEnabled = true;
    public boolean historyEnabled = true;
    public boolean downloadHistoryEnabled = true;
    public boolean checkUpdateEnabled = true;
    public boolean checkPaidEnabled = true;
    public boolean showPrice = true;
    public boolean officialThemesEnabled = true;
    public boolean sensitiveWordEnabled = true;
    public boolean couponEnabled = true;
    public boolean supportAppUpdate = true;
    public boolean supportActivityPush = true;
    public boolean supportFestivalWallpaper = true;
    public boolean festivalWallpaperEnabled = true;
    public boolean trialEnabled;
    public boolean loggedIn;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
            instance.init();
        }
        return instance;
    }

    /**
     * Reads the changing settings, as {@link #reload()} does.
     */
    public void init() {
        reload();
    }

    /**
     * Reads the server's trial switch and the sign-in state again; before SystemUtils.init both
     * stay off.
     */
    public void reload() {
        Context context = SystemUtils.getContext();
        if (context != null) {
            trialEnabled = PrefUtil.getBoolean(context, "theme_control");
            loggedIn = SystemUtils.hasAccount(context);
        }
    }
}
