package com.meizu.customizecenter.common.helper.intent;

import android.content.Intent;
import android.media.RingtoneManager;

/**
 * Tells which module a system intent asks for when it carries none of the app's own module
 * actions: choosing a wallpaper opens the wallpaper module, picking a ringtone the ringtone one.
 */
public class IntentModuleChecker {
    private static final IntentModuleChecker instance = new IntentModuleChecker();

    private IntentModuleChecker() {
    }

    public static IntentModuleChecker getInstance() {
        return instance;
    }

    public static boolean isPapIntent(Intent intent) {
        return intent != null && Intent.ACTION_SET_WALLPAPER.equals(intent.getAction());
    }

    public static boolean isRingtoneIntent(Intent intent) {
        return intent != null && RingtoneManager.ACTION_RINGTONE_PICKER.equals(intent.getAction());
    }
}
