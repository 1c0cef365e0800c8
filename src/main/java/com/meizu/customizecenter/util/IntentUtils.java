package com.meizu.customizecenter.util;

import android.content.Context;
import android.content.Intent;

/**
 * Reading the intents that open the screens, and the texts they show.
 */
public class IntentUtils {

    /**
     * Whether the screen was opened by a link (ACTION_VIEW with a data URI) rather than by the
     * app's own extras.
     */
    public static boolean isUriIntent(Intent intent) {
        return intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null;
    }

    public static boolean hasDataUri(Intent intent) {
        return intent != null && intent.getData() != null;
    }

    /**
     * A name from the server as shown: "" for none.
     */
    public static String getDisplayName(Context context, String name) {
        return name == null ? "" : name;
    }

    /**
     * The app's string with this id.
     */
    public static String getDisplayName(Context context, int stringId) {
        return context.getString(stringId);
    }
}
