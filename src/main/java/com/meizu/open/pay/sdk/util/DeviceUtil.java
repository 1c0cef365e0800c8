/*
 * Detects the device brand and whether a software navigation bar is present, and reads that bar's
 * height from the system dimen resource.
 */
package com.meizu.open.pay.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

public class DeviceUtil {

    public static boolean isMeizuDevice() {
        boolean result = "MEIZU".equalsIgnoreCase(Build.BRAND);

        if (!result) {
            String brand = Build.BRAND;
            // Brands starting with lowercase "alps" also count. This check is case-sensitive,
            // unlike the MEIZU match.
            if(!TextUtils.isEmpty(brand) && brand.startsWith("alps")) {
                result = true;
            }
        }
        return result;
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        boolean hasMenuKey = hasNavigationBar(context);
        if (hasMenuKey) {
            Resources res = context.getResources();
            int resId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            // An id of 0 means the dimen was not found, so the height stays 0.
            if (resId > 0) {
                result = res.getDimensionPixelSize(resId);
            }
        }
        return result;
    }

    public static boolean hasNavigationBar(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // A bar is assumed only when the device has neither a permanent menu key nor a hardware
        // back key.
        return !hasMenuKey && !hasBackKey;
    }

}
