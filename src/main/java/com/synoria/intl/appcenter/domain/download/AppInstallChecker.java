package com.synoria.intl.appcenter.domain.download;

import android.content.Context;

import com.synoria.intl.appcenter.util.PackageUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Whether an app is on the device: installed, or one of the system apps the store names (they come
 * with the system, so they count as there).
 */
public class AppInstallChecker {
    private static volatile Set<String> systemApps = Collections.emptySet();

    public static boolean isAppInstalled(Context context, String packageName) {
        return systemApps.contains(packageName) || PackageUtils.isPackageInstalled(context, packageName);
    }

    /** The system apps as the store last listed them. */
    public static void updateSystemApps(Set<String> packageNames) {
        systemApps = packageNames == null ? Collections.<String>emptySet() : new HashSet<>(packageNames);
    }
}
