/*
 * Writes each message to logcat at once and, while file logging is enabled, hands a copy to one
 * background thread that passes it on to a FileLogger. The FileLogger is built on first use under
 * the app's external data folder, named by its package name; until AdManager has a context, file
 * messages are dropped and creation is retried on the next one. If the folder cannot be created,
 * file logging stays off and only logcat output remains. Each public method returns 0.
 */
package com.meizu.advertise.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.meizu.advertise.api.AdManager;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdLogger {
    /**
     * Cleared only when the log folder cannot be created; nothing shown sets it back.
     */
    private static boolean enabled = true;
    private static FileLogger fileLogger;

    public static int debug(String message) {
        Log.w("AdLog-Host", message);
        if (enabled) {
            enqueue("D", message, null);
        }
        return 0;
    }

    public static int error(String message) {
        Log.e("AdLog-Host", message);
        if (enabled) {
            enqueue("E", message, null);
        }
        return 0;
    }

    public static int errorWithThrowable(String message, Throwable t) {
        Log.e("AdLog-Host", message + ": " + t.getMessage());
        if (enabled) {
            enqueue("E", message, t);
        }
        return 0;
    }

    /**
     * One thread with an unbounded queue, so log tasks run one at a time in call order, and
     * fileLogger is read and set only on this thread.
     */
    private static Executor logExecutor = new ThreadPoolExecutor(1, 1, 60,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private static void enqueue(String level, String message, Throwable t) {
        LogTask task = new LogTask(level, message, t);
        logExecutor.execute(task);
    }

    private static class LogTask implements Runnable {
        private String level;
        private String message;
        private Throwable t;

        LogTask(String level, String message, Throwable t) {
            this.level = level;
            this.message = message;
            this.t = t;
        }

        @Override
        public void run() {
            // Null while there is no context or no folder; the message is then lost.
            FileLogger logger = getFileLogger();
            if (logger == null) {
                return;
            }
            if ("D".equals(level)) {
                logger.debug("AdLog-Host", message);
            } else if ("W".equals(level)) {
                logger.warn("AdLog-Host", message);
            } else if ("E".equals(level)) {
                if (t == null) {
                    logger.error("AdLog-Host", message);
                } else {
                    logger.errorWithThrowable("AdLog-Host", message, t);
                }
            }
        }
    }

    private static FileLogger getFileLogger() {
        if (fileLogger == null) {
            Context context = AdManager.getContext();
            if (context == null) {
                return null;
            }
            final String processName = context.getPackageName();
            StringBuilder sb = new StringBuilder();
            String extStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
            sb.append(extStorage);
            sb.append("/Android/data/");
            sb.append(processName);
            sb.append("/MzAdLog/");
            String baseFolder = sb.toString();
            File logFolder = new File(baseFolder);
            // Example: with external storage at "/sdcard" and package "com.x", the file is
            // "/sdcard/Android/data/com.x/MzAdLog/AdLog-Host".
            boolean ready = logFolder.exists() || logFolder.mkdirs();
            if (!ready) {
                enabled = false;
                return null;
            }
            File logFile = new File(logFolder, "AdLog-Host");
            fileLogger = new FileLogger(logFile, processName);
        }
        return fileLogger;
    }

}
