package com.bramelio.wechatpay.plugin.view.progress;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the screen of the context.
 */
final class DensityUtil {

    /**
     * Rounded to the nearest pixel, e.g. 10 dp at density 2.75 gives 28 px.
     */
    static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
