// Stand-in for the maker's ActiveView app-info helper (com.meizu.flyme.activeview.utils).
package com.meizu.flyme.activeview.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utility {

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * "" when the package manager does not know the app.
     */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
