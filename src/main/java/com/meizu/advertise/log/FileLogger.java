/*
 * Buffers log entries in memory and writes them as timestamped lines to one file. Each log call
 * queues an EnqueueTask on the instance's single-thread executor; the task checks or creates the
 * file, adds the entry to the pending list, and either schedules a delayed flush on a main-looper
 * Handler or, once the cache is full, writes the batch right away. The delayed message only queues
 * a FlushTask back on the executor, so writing stays ordered after enqueuing. A file that is
 * missing and cannot be created, or a path that is not a plain file, turns the instance off.
 */
package com.meizu.advertise.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileLogger implements ILogger {
    /**
     * Static and created by the first instance that schedules a flush, so its delayed messages
     * always flush that instance.
     */
    private static Handler flushHandler;
    private ExecutorService executor;

    private File logFile;
    /**
     * Static, so every instance adds to and flushes the same list.
     */
    private static LinkedList<LogEntry> pendingEntries = new LinkedList<>();
    /**
     * 5 MB, 5,242,880 bytes; once the file is larger, the next flush starts it over.
     */
    private long maxFileSize = 1024 * 1024 * 5;
    /**
     * Pending count at which EnqueueTask writes at once instead of waiting for the timer.
     */
    private int maxCacheCount = 32;
    /**
     * 60,000 ms, one minute.
     */
    private long flushDelayMillis = 1000 * 60;

    private String processName;
    /**
     * Set false by any file check failure in EnqueueTask; nothing shown sets it back, so later
     * calls are dropped.
     */
    private boolean enabled = true;

    public FileLogger(File logFile, String processName) {
        this.logFile = logFile;
        this.processName = processName;
        executor = new ThreadPoolExecutor(1, 1, 60,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Queued on the executor, so it runs after every enqueue task already waiting.
     */
    public void flush() {
        FlushTask task = new FlushTask();
        executor.execute(task);
    }

    private class FlushTask implements Runnable {
        @Override
        public void run() {
            PrintWriter writer = null;
            // Only the entries present now are written, in insertion order.
            final int size = pendingEntries.size();
            if (size == 0) {
                return;
            }
            try {
                // overwrite the file once it grows past the size limit
                boolean append = true;
                // Example: at 6 MB the stream opens without append, the file is cut to empty and
                // this batch begins it; a missing file has length 0 and is appended to.
                if (logFile.length() > maxFileSize) {
                    append = false;
                }
                FileOutputStream fos = new FileOutputStream(logFile, append);
                writer = new PrintWriter(fos);
                // SimpleDateFormat is not thread-safe, so each flush makes its own.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
                for (int i = 0; i < size; i++) {
                    LogEntry entry = pendingEntries.get(i);
                    StringBuilder sb = new StringBuilder();
                    // Each line reads "<time> <pid>/<process> <level>/<tag>: <message>", with any
                    // stack trace on the lines after it.
                    sb.append(sdf.format(new Date(entry.timestamp)));
                    sb.append(" ");
                    sb.append(android.os.Process.myPid());
                    sb.append("/");
                    sb.append(processName);
                    sb.append(" ");
                    sb.append(entry.level);
                    sb.append("/");
                    sb.append(entry.tag);
                    sb.append(": ");
                    sb.append(entry.message);
                    writer.write(sb.toString());
                    writer.write("\n");
                    if (entry.t != null) {
                        entry.t.printStackTrace(writer);
                    }
                    // Flushed per entry so lines already written stay in the file if a later one
                    // throws.
                    writer.flush();
                }
                // Reached only after every entry was written; on an exception the entries stay
                // pending for the next flush.
                pendingEntries.clear();
                Log.d("FileLogger", "flush");
            } catch (Exception e) {
                Log.e("FileLogger", "write file exception", e);
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
        }
    }

    /**
     * The entry, and so its timestamp, is made here on the caller's thread before the task is
     * queued.
     */
    public void debug(String tag, String msg) {
        if (!enabled) {
            return;
        }
        EnqueueTask task = new EnqueueTask("D", tag, msg, null);
        executor.execute(task);
    }

    public void warn(String tag, String msg) {
        if (!enabled) {
            return;
        }
        EnqueueTask task = new EnqueueTask("W", tag, msg, null);
        executor.execute(task);
    }

    public void error(String tag, String msg) {
        if (!enabled) {
            return;
        }
        EnqueueTask task = new EnqueueTask("E", tag, msg, null);
        executor.execute(task);
    }

    public void errorWithThrowable(String tag, String msg, Throwable t) {
        if (!enabled) {
            return;
        }
        EnqueueTask task = new EnqueueTask("E", tag, msg, t);
        executor.execute(task);
    }

    private static class LogEntry {
        private long timestamp;
        private String level;
        private String tag;
        private String message;
        private Throwable t;

        LogEntry(String level, String tag, String message, Throwable t) {
            this.timestamp = System.currentTimeMillis();
            this.level = level;
            this.tag = tag;
            this.message = message;
            this.t = t;
        }
    }

    private static class FlushHandler extends Handler {
        private WeakReference<FileLogger> logger;

        FlushHandler(FileLogger logger) {
            // Tied to the main looper, so the delay works whatever thread schedules it;
            // handleMessage then only queues a flush.
            super(Looper.getMainLooper());
            // Weak, so a waiting message does not keep the logger alive; once it is collected the
            // message does nothing.
            this.logger = new WeakReference<>(logger);
        }

        @Override
        public void handleMessage(Message msg) {
            FileLogger fileLogger = logger.get();
            Log.d("FileLogger", "handleMessage: " + fileLogger);
            if (fileLogger != null) {
                fileLogger.flush();
            }
        }
    }

    private class EnqueueTask implements Runnable {
        private LogEntry entry;

        EnqueueTask(String level, String tag, String message, Throwable t) {
            entry = new LogEntry(level, tag, message, t);
        }

        @Override
        public void run() {
            if (logFile == null) {
                Log.e("FileLogger", "log file is null");
                enabled = false;
                return;
            }
            // A directory or other non-file at the path disables logging.
            if (logFile.exists() && !logFile.isFile()) {
                Log.e("FileLogger", "log file is not file");
                enabled = false;
                return;
            }
            try {
                if (!logFile.exists()) {
                    // A false result disables logging the same way an exception does.
                    boolean createFile = logFile.createNewFile();
                    if (!createFile) {
                        Log.e("FileLogger", "create log file failed");
                        enabled = false;
                        return;
                    }
                }
            } catch (Exception e) {
                Log.e("FileLogger", "create log file exception", e);
                enabled = false;
                return;
            }
            pendingEntries.add(entry);
            final int count = pendingEntries.size();
            Log.d("FileLogger", "size: " + count + ", mMaxCacheCount: " + maxCacheCount);
            // flush later while the cache is small, right away once it is full
            if (count < maxCacheCount) {
                if (flushHandler == null) {
                    flushHandler = new FlushHandler(FileLogger.this);
                }
                // Only one delayed flush waits at a time: the first entry after a flush starts the
                // one-minute timer and later ones share it.
                if (!flushHandler.hasMessages(1)) {
                    Message msg = flushHandler.obtainMessage(1);
                    flushHandler.sendMessageDelayed(msg, flushDelayMillis);
                }
            } else {
                // Example: entries 1 to 31 wait for the timer; the 32nd gives count 32, not below
                // 32, so the timer is cancelled and the batch is written now.
                if (flushHandler != null) {
                    flushHandler.removeMessages(1);
                }
                // Runs inline on this executor thread, so the list is written before the next
                // queued entry is added.
                new FlushTask().run();
            }
        }
    }
}
