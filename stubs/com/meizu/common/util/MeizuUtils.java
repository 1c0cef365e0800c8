// Stand-in for the maker's MeizuUtils (com.meizu.common.util): tells whether the device runs the maker's OS.
package com.meizu.common.util;

import android.os.Build;

import java.util.Locale;

public class MeizuUtils {

    /**
     * True when the build's display id names the maker's OS.
     */
    public static boolean isFlyme() {
        String display = Build.DISPLAY;
        return display != null && display.toLowerCase(Locale.US).contains("flyme");
    }
}
