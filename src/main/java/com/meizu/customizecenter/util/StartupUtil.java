package com.meizu.customizecenter.util;

import android.util.Log;

import com.meizu.customizecenter.common.AppConstants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log file, AppConstants.crashDir/customize.log, kept for reports of a failed apply.
 */
public class StartupUtil {
    private static final String TAG = "StartupUtil";
    public static final String LOG_FILE = "customize.log";
    /** A log larger than this is started anew at the next start. */
    private static final long MAX_LOG_BYTES = 512 * 1024;

    /**
     * Called at each start of the app: a log grown too large is removed.
     */
    public static void init() {
        File log = getLogFile();
        if (log.length() > MAX_LOG_BYTES && !log.delete()) {
            Log.w(TAG, "cannot remove " + log);
        }
    }

    /**
     * Writes "time tag: message" to the log; with append false the log starts anew with it.
     */
    public static synchronized void appendLog(String tag, String message, boolean append) {
        File log = getLogFile();
        File dir = log.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        FileWriter writer = null;
        try {
            writer = new FileWriter(log, append);
            writer.write(time + " " + tag + ": " + message + "\n");
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + log + ": " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    private static File getLogFile() {
        return new File(AppConstants.crashDir, LOG_FILE);
    }
}
