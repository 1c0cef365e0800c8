package com.synoria.intl.appcenter.domain.download;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Whether an app is on the device: installed, or one of the system apps the store lists for the
 * device (which may sit in the system image under another name).
 */
public class AppInstallChecker {
    private static volatile Set<String> systemApps = Collections.emptySet();

    public static void updateSystemApps(Set<String> apps) {
        systemApps = apps == null ? Collections.<String>emptySet() : new HashSet<>(apps);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (systemApps.contains(packageName)) {
            return true;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
