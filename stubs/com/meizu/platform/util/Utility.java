// Stand-in for the maker's platform utilities (com.meizu.platform.util), over PackageManager.
package com.meizu.platform.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utility {

    /**
     * The version name of the app the context belongs to, or "" when the package is not found.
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
