package com.synoria.intl.appcenter.domain.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * How the store's version of an app stands to the one installed on the device.
 */
public class DownloadRepository {
    private static DownloadRepository instance;

    private final Context context;

    private DownloadRepository(Context context) {
        this.context = context;
    }

    public static synchronized DownloadRepository getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DownloadRepository(app);
        }
        return instance;
    }

    /**
     * NOT_INSTALL when the package is not on the device; else UPGRADE when the store's versionCode
     * is newer than the installed one, OPEN when it is the same or older.
     */
    public InstallState getInstallState(String packageName, int versionCode) {
        try {
            PackageInfo installed = context.getPackageManager().getPackageInfo(packageName, 0);
            return InstallState.fromCode(Integer.signum(versionCode - installed.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            return InstallState.fromCode(Integer.MIN_VALUE);
        }
    }
}
