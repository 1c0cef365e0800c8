package com.synoria.intl.appcenter.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Opens pages outside the app.
 */
public class BrowserUtils {

    /** Hands the URL to the device's browser; nothing happens when there is none. */
    public static void openBrowser(Activity activity, String url) {
        if (activity == null || url == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE));
        } catch (ActivityNotFoundException e) {
            Log.w("HotApps.Browser", "no browser for " + url);
        }
    }
}
