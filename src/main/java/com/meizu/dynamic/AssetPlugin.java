/*
 * A Plugin whose apk is stored in the app's assets, with package and version metadata supplied by
 * the caller rather than read from the apk. install streams the asset to dest through FileUtils2,
 * and chooseNewer compares version codes.
 */
package com.meizu.dynamic;

import android.content.res.AssetManager;

import com.meizu.dynamic.util.FileUtils2;

import java.io.File;

public class AssetPlugin implements Plugin {

    private String packageName;
    private String versionName;
    private int versionCode;

    private AssetManager assets;
    private String assetPath;

    public AssetPlugin(AssetManager assets, String assetPath, String packageName, String versionName, int versionCode) {
        this.assets = assets;
        this.assetPath = assetPath;
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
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
        FileUtils2.replaceFileWithStream(assets.open(assetPath), dest);
    }

    @Override
    public Plugin chooseNewer(Plugin other) {
        // Ties go to other: with equal versionCode, other is returned, so this asset copy wins
        // only when strictly newer.
        if (other == null || other.getVersionCode() < versionCode) {
            return this;
        } else {
            return other;
        }
    }
}
