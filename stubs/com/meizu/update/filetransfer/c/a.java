// Stand-in for the maker's update SDK transfer error log (com.meizu.update.filetransfer.c.a), under the letters its build gives: it writes to the log, there is no report server.
package com.meizu.update.filetransfer.c;

import android.content.Context;
import android.util.Log;

/**
 * Logs a download's errors: a wrong file (a) or a failed request (b), with or without the status
 * the server answered.
 */
public class a {
    private static final String TAG = "download";

    public a(Context context) {
    }

    public void a(String tag, String oldUrl, int statusCode, String newUrl, String message, String version) {
        Log.w(TAG, "wrong file " + tag + " " + version + " " + statusCode + " " + oldUrl + " -> " + newUrl + ": " + message);
    }

    public void b(String tag, String oldUrl, int statusCode, String newUrl, String message, String version) {
        Log.w(TAG, "request failed " + tag + " " + version + " " + statusCode + " " + oldUrl + " -> " + newUrl + ": " + message);
    }

    public void a(String tag, String oldUrl, String newUrl, String message, String version) {
        Log.w(TAG, "wrong file " + tag + " " + version + " " + oldUrl + " -> " + newUrl + ": " + message);
    }

    public void b(String tag, String oldUrl, String newUrl, String message, String version) {
        Log.w(TAG, "request failed " + tag + " " + version + " " + oldUrl + " -> " + newUrl + ": " + message);
    }
}
