/*
 * Writes transfer outcomes to the Android log under one tag: HTTP errors and illegal files at warn
 * level, successes at info. Each line holds the package, the status code where there is one, the
 * address used and the address first asked for.
 */
package com.meizu.update.filetransfer.report;

import android.content.Context;
import android.util.Log;

/**
 * Records how transfers end. There is no report server here, so the records go to the log.
 */
public class TransferReporter {
    private static final String TAG = "TransferReporter";
    private final Context context;

    public TransferReporter(Context context) {
        this.context = context;
    }

    public void reportHttpError(String packageName, String originalUrl, int responseCode, String url, String message, String extra) {
        Log.w(TAG, packageName + " http " + responseCode + " " + url + " (from " + originalUrl + "): " + message);
    }

    public void reportFileIllegal(String packageName, String originalUrl, int responseCode, String url, String message, String extra) {
        Log.w(TAG, packageName + " illegal file " + responseCode + " " + url + " (from " + originalUrl + "): " + message);
    }

    /**
     * Success lines carry no status code.
     */
    public void reportSuccess(String packageName, String originalUrl, String url, String message, String extra) {
        Log.i(TAG, packageName + " " + url + " (from " + originalUrl + "): " + message);
    }
}
