/*
 * Logs messages to logcat under the tag "Dynamic" and also writes each one, with an optional stack
 * trace, to a file in the app's external data directory. Logcat output happens on the calling
 * thread. The file write is packaged as a LogWriter and handed to PluginManager.postToWorker. The
 * writer finds the application Context through ActivityThread by reflection and resolves the log
 * file path once, keeping it in a static field. It truncates the file when the file has grown past
 * its size limit.
 */
package com.meizu.dynamic.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.meizu.dynamic.PluginManager;
import com.meizu.dynamic.reflect.ReflectClass;
import com.meizu.dynamic.reflect.ReflectFactory;
import com.meizu.dynamic.reflect.ReflectField;
import com.meizu.dynamic.reflect.ReflectMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DynamicLog {

    /**
     * Returns the value of Log.d.
     */
    public static int debug(String msg) {
        enqueueLog(msg, null);
        return Log.d("Dynamic", msg);
    }

    public static int warn(String msg, Throwable tr) {
        enqueueLog(msg, tr);
        return Log.w("Dynamic", msg, tr);
    }

    /**
     * Takes the same path as warn: the message is queued with its throwable and logged at warn
     * level.
     */
    public static int warnWithCause(String msg, Throwable tr) {
        enqueueLog(msg, tr);
        return Log.w("Dynamic", msg, tr);
    }

    private static void enqueueLog(String msg, Throwable tr) {
        PluginManager.postToWorker(new DynamicLog.LogWriter(msg, tr));
    }

    static class LogWriter implements Runnable {

        /**
         * 131072 bytes is 128 KiB. The size is checked before each write, so the file can exceed
         * the limit by one entry before it is restarted.
         */
        private static final long MAX_LOG_SIZE = 131072L;

        private String message;

        private Throwable tr;
        /**
         * Shared by all writers. It stays null until a Context and directory are available, so a
         * failure here is retried by later entries.
         */
        private static File logFile;

        public LogWriter(String msg, Throwable tr) {
            this.message = msg;
            this.tr = tr;
        }

        @Override
        public void run() {

            PrintStream printStream = null;
            try {

                if(logFile == null) {

                    Context appContext = this.getContext();
                    if(appContext == null) {
                        // Without a Context the entry is dropped, not kept for later.
                        return;
                    }

                    String packageName = appContext.getPackageName();
                    // The path is <external storage>/Android/data/<package>/dynamic/, and the log
                    // goes in a file named Dynamic.
                    String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + packageName + "/dynamic/";
                    File dir = new File(dirPath);
                    // mkdirs is tried only when the directory is missing. If it fails, this entry
                    // is dropped and logFile stays null.
                    if(!dir.exists() && !dir.mkdirs()) {
                        return;
                    }

                    logFile = new File(dir, "Dynamic");
                }

                // start over once the log file has grown past the limit
                boolean appendToFile = logFile.length() <= MAX_LOG_SIZE;
                Date now = new Date();

                // A new formatter is made per entry, so no SimpleDateFormat instance is shared
                // between threads.
                String timeStr = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)).format(now);
                // Produces "[yyyy-MM-dd HH:mm:ss]message" followed by a newline; the stack trace,
                // if any, is written after it.
                String logMessage = '[' + timeStr + ']' + this.message + '\n';
                FileOutputStream fileStream = new FileOutputStream(logFile, appendToFile);
                printStream = new PrintStream(fileStream);
                // getBytes uses the platform default charset.
                printStream.write(logMessage.getBytes());
                printStream.flush();
                if(this.tr != null) {
                    this.tr.printStackTrace(printStream);
                }
            } catch (Exception ex) {
                // Failures are reported to logcat only, and the entry is lost.
                Log.w("Dynamic", "log runnable exception: " + ex.getMessage());
            } finally {
                if(printStream != null) {
                    // Closing the PrintStream also closes fileStream.
                    printStream.close();
                }

            }

        }

        /**
         * Reaches the application object through
         * ActivityThread.currentActivityThread().mInitialApplication. Any reflective failure is
         * logged and yields null, which makes run skip the entry.
         */
        private Context getContext() {

            Context appContext = null;
            try {
                ClassLoader classLoader = this.getClass().getClassLoader();
                ReflectClass activityThread = ReflectFactory.getReflectClass(classLoader, "android.app.ActivityThread");
                ReflectMethod currentActivityThread = activityThread.getMethod("currentActivityThread");
                // currentActivityThread is static, so no receiver is passed.
                Object currentActivityThreadObj = currentActivityThread.invoke(null);
                ReflectField mInitialApplication = activityThread.getField("mInitialApplication");
                appContext = (Context) mInitialApplication.get(currentActivityThreadObj);
            } catch (Exception ex) {
                Log.w("Dynamic", "getContext exception: " + ex.getMessage());
            }

            return appContext;
        }
    }
}
