// Stand-in for the maker's ActiveView app-info helper (com.meizu.flyme.activeview.utils).
package com.meizu.flyme.activeview.utils;

import android.content.Context;

public class Utility {

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * "" when the package manager does not know the app.
     */
    public static String getAppVersionName(Context context) {
        return com.meizu.platform.util.Utility.getAppVersionName(context);
    }
}
