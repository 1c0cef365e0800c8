/*
 * Computes one uniform scale factor that maps a 1280x720 design size onto the current screen, then
 * multiplies values by it; until init runs the factor is 1.0, so scale returns values unchanged.
 */
package com.quarelix.nativesdk.adpack.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DisplayScaler
{
	private static float scaleFactor = 1.0f;

    public static void init(Context context)
    {
        int targetWidth = 1280;
        int targetHeight = 720;
        Resources resources = context.getResources();

        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration c = resources.getConfiguration();

        boolean isLandscape = c.orientation == Configuration.ORIENTATION_LANDSCAPE;

        if ( isLandscape )
        {
        	// keep the landscape target size
        }
        else
        {
            // Outside landscape the target becomes 720 wide by 1280 high, so the design size
            // follows the screen's orientation.
            int tempTargetWidth  = targetWidth;
            targetWidth = targetHeight;
            targetHeight = tempTargetWidth;
        }

        float scaleX = dm.widthPixels  * 1.0f / targetWidth;
        float scaleY = dm.heightPixels * 1.0f / targetHeight;

        // The smaller ratio keeps scaled content inside both dimensions: a 1080x2340 portrait
        // screen gives ratios 1.5 and about 1.83, so the factor is 1.5.
        scaleFactor = ((scaleX < scaleY) ? scaleX : scaleY);
    }

    public static float scale(float value)
    {
        return (value * scaleFactor);
    }


}
