/*
 * Tells whether a package is installed by asking PackageManager for its info; a
 * NameNotFoundException means it is not.
 */
package com.synoria.intl.appcenter.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What is installed on the device.
 */
public class PackageUtils {

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
