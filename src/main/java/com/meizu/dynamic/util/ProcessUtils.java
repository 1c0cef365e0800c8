/*
 * Identifies the current process by matching its pid against ActivityManager's running-process
 * list. The resulting name is compared with the package name: the bare package name means the main
 * process, and the package name plus ":dex" means the dex process.
 */
package com.meizu.dynamic.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public class ProcessUtils {

    public static boolean isMainProcess(Context context) {
        int pid = Process.myPid();
        String processName = getProcessName(context, pid);
        // A null name, for example when the process list is unavailable, compares unequal, so the
        // result is false.
        return TextUtils.equals(processName, context.getPackageName());
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // May be null; then no name is known.
        List l = am.getRunningAppProcesses();
        if (l == null) {
            return null;
        }
        Iterator i = l.iterator();

        while(i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo)(i.next());
            if (info.pid == pid) {
                return info.processName;
            }
        }

        return null;
    }

    public static boolean isDexProcess(Context context) {

        // Android names a process declared as ":dex" by prefixing the package, e.g.
        // "com.example.app:dex".
        return TextUtils.equals(getProcessName(context, Process.myPid()), context.getPackageName() + ":dex");
    }
}
