/*
 * Switches the system live wallpaper to a fixed VLife service and hands that package a lock-screen
 * directory. applyVlifeLockScreen runs the sequence: it acts only when the directory under the
 * system theme base exists, installs the live wallpaper through setVlifeWallpaper when
 * isVlifeWallpaperSet reports it is not current, and then sends the directory path to the package
 * in a service intent.
 */
package com.meizu.customizecenter.util;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;

import com.meizu.customizecenter.common.theme.common.ThemePathConfig;

import java.io.File;

public class VlifeWallpaperHelper {

    public static final String VLIFE_LOCKSCREEN_DIR = ThemePathConfig.systemThemeBaseDir + File.separator + "vlifelockscreen";

    /**
     * 判断当前壁纸是否是VLIFE动态锁屏
     */
    public static boolean isVlifeWallpaperSet(Context context) {

        boolean isSet = false;
        WallpaperManager wm = null;
        WallpaperInfo info = null;
        if (context != null) {
            wm = WallpaperManager.getInstance(context);
            info = wm.getWallpaperInfo();
            // Both the package and the service class must match. Any other live wallpaper, a
            // static wallpaper (null info) or a null context gives false.
            if (info != null && "com.vlife.mxlock.wallpaper".equals(info.getPackageName())) {
                if (info.getServiceName()
                        .equals("com.handpet.livewallpaper.HandpetLiveWallpaper")) {
                    isSet = true;
                }
            }
        }
        return isSet;
    }

    /**
     * 设置 VLIFE 动态锁屏
     */
    public static void setVlifeWallpaper(Context context) throws Exception{
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE);
        intent.setClassName("com.vlife.mxlock.wallpaper",
                "com.handpet.livewallpaper.HandpetLiveWallpaper");



        final WallpaperManager wm = WallpaperManager.getInstance(context);
        try {
            // Both calls go by name through EnvUtil; any exception reaches the caller. The offset
            // steps are then set to 0.5 horizontally and 0 vertically.
            Object iwm = EnvUtil.callMethod(wm, "getIWallpaperManager");
            EnvUtil.callMethodWithArgs(iwm, "setWallpaperComponent", new Class[]{ComponentName.class}, new Object[]{intent.getComponent()});
            wm.setWallpaperOffsetSteps(0.5f, 0.0f);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 发送文件目录到vlife动态锁屏
     */
    public static void sendZipToVlife(Context context, String path) {

        Intent handIntent = new Intent();
        handIntent.setPackage("com.vlife.mxlock.wallpaper");
        handIntent.setAction("action.com.vlife.wallpaper.SET_WALLPAPER_FROM_OTHER");
        handIntent.addCategory("android.intent.category.DEFAULT");
        handIntent.putExtra("zip_path", path);
        handIntent.putExtra("setType", "wallpaper");
        handIntent.putExtra("partner", "meizu");
        handIntent.putExtra("partnerPackageName", context.getPackageName());
        handIntent.putExtra("setWallpaper", true);
        // The intent is bound to the VLife package by package and action. The path travels as
        // zip_path, along with fixed partner extras and the caller's package name.
        context.startService(handIntent);

    }

    public static void applyVlifeLockScreen(Context context) {
        try{
            if (hasVlifeLockScreenDir()) {
                if (isVlifeWallpaperSet(context)) {
                    sendZipToVlife(context, VLIFE_LOCKSCREEN_DIR);
                } else {
                    // If installing the wallpaper throws, the directory is not sent and the error
                    // is only printed.
                    try {
                        setVlifeWallpaper(context);
                        sendZipToVlife(context, VLIFE_LOCKSCREEN_DIR);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static boolean hasVlifeLockScreenDir() {
        File dir = new File(VLIFE_LOCKSCREEN_DIR);
        return dir.exists();
    }
}
