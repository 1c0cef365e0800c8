/*
 * Network availability for the update code, delegated to NetworkStatus.isConnected.
 */
package com.meizu.update.util;

import android.content.Context;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkStatus.isConnected(context);
    }
}
