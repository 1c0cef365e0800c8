package com.synoria.intl.appcenter.domain.download;

import com.synoria.intl.appcenter.application.AppCenterApplication;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Where downloads are kept and how many run at once.
 */
public class DownloadConfig {
    private static final int MAX_DOWNLOAD_COUNT = 2;

    /** The file an app's APK of a version is downloaded to, in the app's own files. */
    public static String getApkFilePath(String packageName, int versionCode) {
        return new File(apkDir(), packageName + "_" + versionCode + ".apk").getPath();
    }

    /** How many downloads run at once; the others wait. */
    public static int getMaxDownloadCount() {
        return MAX_DOWNLOAD_COUNT;
    }

    /** Deletes the package's downloaded files, whole or in part, of every version. */
    public void remove(String packageName) {
        File[] files = apkDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().matches(Pattern.quote(packageName) + "_-?\\d+\\.apk(\\.part)?")) {
                    file.delete();
                }
            }
        }
    }

    private static File apkDir() {
        return new File(AppCenterApplication.getAppContext().getFilesDir(), "apks");
    }
}
