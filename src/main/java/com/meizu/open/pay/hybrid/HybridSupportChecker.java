package com.meizu.open.pay.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decides whether the H5 cashier can be shown: it needs a WebView and the cashier's pages, either
 * unpacked into the cache by HybridDownloadService or shipped in the assets.
 */
public class HybridSupportChecker {

    /** Where HybridDownloadService unpacks the downloaded bundle, under the cache dir. */
    private static final String CACHE_DIR = "payNativeCache";
    /** Where a bundle shipped with the app lives, beside its config.json. */
    private static final String ASSET_DIR = "hybrid/pay";

    public static boolean isSupported(Activity activity) {
        if (activity == null
                || !activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW)) {
            return false;
        }
        return hasCachedBundle(activity) || hasAsset(activity, ASSET_DIR + "/config.json");
    }

    /**
     * The URL of a cashier page such as "orderShow/index.html": the downloaded copy when there is
     * one, else the shipped one, else null.
     */
    public static String findPage(Context context, String page) {
        if (TextUtils.isEmpty(page)) {
            return null;
        }
        if (hasCachedBundle(context)) {
            File file = new File(new File(context.getCacheDir(), CACHE_DIR), page);
            if (file.isFile()) {
                return Uri.fromFile(file).toString();
            }
        }
        if (hasAsset(context, ASSET_DIR + "/" + page)) {
            return "file:///android_asset/" + ASSET_DIR + "/" + page;
        }
        return null;
    }

    private static boolean hasCachedBundle(Context context) {
        return HybridConfigStore.getVersion(context) > 0
                && new File(context.getCacheDir(), CACHE_DIR).isDirectory();
    }

    private static boolean hasAsset(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
