/*
 * Enables the force-touch manager only when the package manager reports the force-touch
 * touchscreen feature, and logs whether support was found.
 */
package com.meizu.customizecenter.util;

import android.content.Context;
import android.util.Log;

import com.meizu.flyme.forcetouch.ForceTouchManager;

public class ForceTouchHelper {
    public static void enableIfSupported(Context context) {
        if (supportsForceTouch(context)) {
            Log.i("ForceTouchUtils", "system support force touch");
            enableForceTouch(context);
        } else {
            Log.i("ForceTouchUtils", "system doesn't support force touch");
        }
    }

    private static boolean supportsForceTouch(Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.touchscreen.forcetouch");
    }

    private static void enableForceTouch(Context context) {
        // The new instance is discarded; setup happens through the static init call.
        new ForceTouchManager();
        ForceTouchManager.init(context);
    }
}
