// Stand-in for the app's native library behind SecurityTool (com.synoria.intl.appcenter.core.jni): the signing secret is not had.
package com.synoria.intl.appcenter.core.jni;

import android.content.Context;

/**
 * The request sign's secret comes from a native library that this build does not have, so the
 * secret is empty and the sign covers the device fields alone.
 */
public class SecurityTool {

    public static String getJniSignString(Context context) {
        return "";
    }
}
