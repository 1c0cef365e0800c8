/*
 * Converts dp and sp sizes to whole pixels with the context's display metrics, rounded to the
 * nearest pixel.
 */
package com.synoria.intl.appcenter.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Density-independent sizes in pixels.
 */
public class DisplayUtil {

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int spToPx(Context context, int sp) {
        // sp also follows the user's font scale, so its result can differ from dpToPx for the same
        // number.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }
}
