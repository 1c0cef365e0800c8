package com.meizu.customizecenter.common.download;

import android.content.Context;

import com.meizu.customizecenter.common.theme.common.theme.ThemeData;

/**
 * Keeps the licences that come with font downloads, by font identifier and version.
 */
public class DownloadManager3 extends LicenseManagerBase {
    private static DownloadManager3 sInstance;

    private DownloadManager3(Context context) {
        this.context = context.getApplicationContext();
        this.licenseStore = "font_license";
    }

    public static synchronized DownloadManager3 getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManager3(context);
        }
        return sInstance;
    }

    /**
     * An empty licence (a free font) keeps nothing. The licence is base64 as the server sends it.
     */
    public void saveLicense(String identifier, int versionCode, String license) {
        byte[] bytes = decodeLicense(license);
        if (bytes != null) {
            saveLicense(identifier, new LicenseEntry(versionCode, bytes));
        }
    }

    /**
     * Whether the licence kept for this font version is signed for this device and the font file,
     * and runs now; checked as a theme's licence is.
     */
    public boolean verifyLicense(String identifier, int versionCode, String path) {
        byte[] license = getCachedLicense(identifier, versionCode);
        if (license == null) {
            return false;
        }
        ThemeData font = new ThemeData();
        font.setPackageName(identifier);
        font.setPath(path);
        return ThemeLicenseManager.getInstance(context).verifyLicense(font, license, false);
    }
}
