package com.synoria.intl.appcenter.domain.download;

import com.synoria.intl.appcenter.application.AppCenterApplication;

import java.io.File;

/**
 * Where downloads are kept.
 */
public class DownloadConfig {

    /** The file an app's APK of a version is downloaded to, in the app's own files. */
    public static String getApkFilePath(String packageName, int versionCode) {
        File dir = new File(AppCenterApplication.getAppContext().getFilesDir(), "apks");
        return new File(dir, packageName + "_" + versionCode + ".apk").getPath();
    }
}
