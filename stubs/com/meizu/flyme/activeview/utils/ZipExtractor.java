// Stand-in for the maker's ActiveView extraction starter (com.meizu.flyme.activeview.utils), over the app's ZipExtractTask.
package com.meizu.flyme.activeview.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.meizu.flyme.activeview.listener.OnZipExtractListener;
import com.meizu.flyme.activeview.task.ZipExtractTask;

/**
 * Starts a ZipExtractTask and returns it, so the caller can cancel it.
 */
public class ZipExtractor {

    public static AsyncTask extractFileAsync(String zipFile, Context context, OnZipExtractListener listener) {
        return new ZipExtractTask(zipFile, context, listener).execute();
    }

    public static AsyncTask extractAssetsFileAsync(Context context, String assetPath, boolean isFromAssets,
            OnZipExtractListener listener) {
        return new ZipExtractTask(context, assetPath, isFromAssets, listener).execute();
    }

    /**
     * Extracts into a folder named after the zip under outputPath.
     */
    public static AsyncTask extractFileSpecificPath(Context context, String zipFile, OnZipExtractListener listener,
            String outputPath) {
        return new ZipExtractTask(context, zipFile, outputPath, listener).execute();
    }
}
