/*
 * A Plugin backed by an apk file on disk, with metadata read from the archive through
 * PackageManager. It is invalid when the file is missing, the archive yields no package name or
 * version name, or the file name ends in ".bad". markBad renames a valid file to that suffix, so a
 * later FilePlugin built on it is invalid.
 */
package com.meizu.dynamic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.meizu.dynamic.util.FileUtils2;

import java.io.File;

public class FilePlugin implements Plugin {

    private File file;

    private String packageName;
    private String versionName;
    private int versionCode;

    private boolean invalid;

    public FilePlugin(Context context, File file) {

        this.file = file;

        if (file == null || !file.exists()) {
            invalid = true;
            return;
        }

        String apkFilePath = file.getAbsolutePath();

        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkFilePath, 0);

        if (packageInfo != null) {
            packageName = packageInfo.packageName;
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        }

        // For example, "plugin.apk.bad" is invalid even when the archive parses.
        invalid = (TextUtils.isEmpty(packageName)
                || TextUtils.isEmpty(versionName)
                || file.getName().endsWith(".bad"));

    }

    public File getFile() {
        return file;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public void install(File dest) throws Exception {
        FileUtils2.copyFile(this.file, dest);
    }

    public boolean isInvalid() {
        return invalid;
    }

    /**
     * Returns false for an invalid or missing file. Otherwise it first deletes any existing ".bad"
     * target, since renameTo may fail when the target exists, and returns the rename result. This
     * object keeps the old path and stays valid.
     */
    public boolean markBad() {

        if (invalid || file == null || !file.exists()) {
            return false;
        }

        boolean success = false;

        File newFile = new File(file.getAbsolutePath() + ".bad");

        if (!newFile.exists() || newFile.delete()) {
            success = file.renameTo(newFile);
        }

        return success;
    }

    @Override
    public Plugin chooseNewer(Plugin other) {
        // As in AssetPlugin, ties go to other.
        if (other == null || other.getVersionCode() < versionCode) {
            return this;
        } else {
            return other;
        }
    }

}
