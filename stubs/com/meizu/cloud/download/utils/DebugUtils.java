// Stand-in for the maker's download SDK debug helper (com.meizu.cloud.download.utils.DebugUtils): the app's debuggable flag and a log line.
package com.meizu.cloud.download.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class DebugUtils {

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
