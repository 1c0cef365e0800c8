package com.meizu.customizecenter.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Layout facts of the generated previews.
 */
public class CommonUtils {
    /** Height of the lock screen's clock and date, from the top of the screen. */
    private static final int LOCK_TEXT_HEIGHT_DP = 200;

    /**
     * Lower edge, as a fraction of the screen height, of the lock screen's text area, whose colour
     * the lock text preview takes.
     */
    public static float getColorRegionBottom(Context context) {
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LOCK_TEXT_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        return screenHeight <= 0 ? 1.0f : Math.min(1.0f, height / screenHeight);
    }
}
