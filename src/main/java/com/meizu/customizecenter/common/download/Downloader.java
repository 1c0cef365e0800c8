/*
 * Queues, schedules and runs file downloads for themes, ringtones, fonts and theme patches, then
 * moves each finished file into place and records it in the database. A caller passes a
 * DownloadInfo to submit, which stores it in the database and keys a DownloadTask by package name
 * in downloadTasks and waitingTasks. The handler on a background looper then starts queued tasks
 * on their own threads, at most two at a time, and favours Wi-Fi. Each task resumes into a temp
 * file with HTTP Range requests and retries through alternate URLs or a proxy. It then reports its
 * final state to the info's listener. The collections, activeCount and each task's pause flag are
 * guarded by the waitingTasks monitor, and connectivity broadcasts pause or restart running work.
 */
package com.meizu.customizecenter.common.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Pair;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.dao.DownloadEntity;
import com.meizu.customizecenter.common.dao.FontEntity;
import com.meizu.customizecenter.common.font.FontConstants;
import com.meizu.customizecenter.common.font.FontFactory;
import com.meizu.customizecenter.common.ringtone.RingtonePathConfig;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.converter.DaoConverter;
import com.meizu.customizecenter.common.theme.common.converter.ThemeFileUtils;
import com.meizu.customizecenter.common.theme.common.converter.ThemeUnzipper;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.update.filetransfer.FileIllegalException;
import com.meizu.update.filetransfer.LoadException;
import com.meizu.update.filetransfer.RelocationException;
import com.meizu.update.filetransfer.proxy.ProxyRequest;
import com.meizu.update.filetransfer.report.TransferReporter;
import com.meizu.update.filetransfer.retry.DefaultRetryTracker;
import com.meizu.update.filetransfer.retry.IFileChecker;
import com.meizu.update.filetransfer.retry.IRetryTracker;
import com.meizu.update.util.NetworkStatus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import meizu.sdk.compaign.CampaignTask;

/**
 * 下载管理
 */
public class Downloader {
    private static final String TAG = "Downloader";
    private Context context;
    /**
     * Maps each info to its task. DownloadInfo equality and hash use only packageName, so a
     * package has at most one entry, and any info for that package finds or replaces it.
     */
    private HashMap<Downloader.DownloadInfo, Downloader.DownloadTask> downloadTasks = new HashMap<Downloader.DownloadInfo, Downloader.DownloadTask>();
    /**
     * FIFO queue of tasks not yet started. Its monitor is the lock for all three collections and
     * for task pause state, so code that touches them should hold it.
     */
    private LinkedList<DownloadTask> waitingTasks = new LinkedList<DownloadTask>();
    /**
     * Tasks whose thread has been started. startTask adds to it; removeTask, moveToWaiting and a
     * cancel in submit take entries out.
     */
    private LinkedList<DownloadTask> runningTasks = new LinkedList();
    /**
     * Its looper runs the DownloadHandler, so scheduling messages are handled one at a time off
     * the main thread.
     */
    private HandlerThread handlerThread = new HandlerThread("DownloadHandlerThread");
    private DownloadHandler handler;
    /*最大的同时下载数是2*/
    private int activeCount;
    /**
     * Receives the HTTP-error, illegal-file and proxy-success reports sent from DownloadTask.run.
     */
    private TransferReporter transferManager;
    private static Downloader sInstance;

    /**
     * Lazy singleton. Only the context passed on the first call is kept, and later arguments are
     * ignored.
     */
    public static Downloader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Downloader(context);

        }
        return sInstance;
    }

    /**
     * The thread must be started before getLooper is called, or the handler has no looper. The
     * registered receiver turns each connectivity change into a scheduling message or a pause.
     */
    private Downloader(Context context) {
        this.context = context;
        this.handlerThread.start();
        this.handler = new Downloader.DownloadHandler(this.handlerThread.getLooper());
        this.transferManager = new TransferReporter(this.context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.context.registerReceiver(new Downloader.NetworkChangeReceiver(), filter);
    }

    /**
     * Returns true when the request is accepted. Operates 0, 2 and 3 queue or refresh a download,
     * and operate 1 cancels one. Invalid info, a patch directory failure or any other operate
     * value returns false.
     */
    protected boolean submit(Downloader.DownloadInfo info) {
        boolean success = false;
        if(this.isValid(info)) {
            synchronized(this.waitingTasks) {
                // Read before saveInfo stores the new request, so the comparison below sees the
                // type and version that were persisted earlier for this package.
                DownloadEntity oldTask = CustomizeCenterApplication.getDatabaseHelper().getDownloadEntity(info.packageName);
                // Built even for a cancel, because the list lookups below match tasks through the
                // info's packageName. The constructor also resolves the file paths and may set
                // dirError for patches.
                Downloader.DownloadTask newTask = new Downloader.DownloadTask(info);
                switch(info.operate) {
                    case 0:
                    case 2:
                    case 3:
                        // ensureThemePatchDir has already told the listener about state 6, so
                        // submit just declines.
                        if(newTask.dirError) {
                            break;
                        }
                        // Persisted asynchronously on the shared executor, so the row may be
                        // written after the task has started.
                        this.saveInfo(info);
                        // A package that is already running is not restarted. Only its info is
                        // swapped below, so a new mobileNet flag or listener takes effect
                        // mid-download.
                        if(!this.runningTasks.contains(newTask)) {
                            // The Range request resumes from the temp file's length, so a temp
                            // file from another type or version would corrupt the new file.
                            // Deleting it forces a fresh start.
                            if(oldTask != null && (oldTask.getType() != info.type || oldTask.getVersion() != info.version)) {
                                ThemeFileUtils.deleteFile(getTempPath(info.packageName));
                            }
                            // Drops the earlier queued copy so the package appears once in the
                            // queue. remove matches by packageName, so the new task's arrival
                            // order replaces the old position.
                            if(this.waitingTasks.contains(newTask)) {
                                Downloader.DownloadTask task = this.downloadTasks.remove(info);
                                this.waitingTasks.remove(task);
                            }
                            //把该下载任务放到等待队列中

                            this.downloadTasks.put(info, newTask);

                            // The new task goes to the back of the queue. The listener sees state
                            // 0, and message 0 asks the handler to start it if a slot is free.
                            this.waitingTasks.add(newTask);
                            info.state = 0;
                            info.listener.onStateChanged(info);
                            this.handler.sendEmptyMessage(0);

                        } else if(this.downloadTasks.containsKey(info)) {
                            this.downloadTasks.get(info).setInfo(info);
                        }
                        success = true;
                        Logger.info(TAG, "download comein, info : "+info.toString());
                        break;
                    // Cancel: the database row is deleted. A queued task is told state 3 here,
                    // because no thread will ever report for it. A running task is only unlisted,
                    // and its thread keeps going until it sees operate 1.
                    case 1:
                        this.deleteInfo(info.packageName);
                        if(this.waitingTasks.contains(newTask)) {
                            this.waitingTasks.remove(newTask);
                            info.state = 3;
                            info.listener.onStateChanged(info);
                        } else if(this.runningTasks.contains(newTask)) {
                            this.runningTasks.remove(newTask);
                        }

                        DownloadTask task1 = this.downloadTasks.remove(info);
                        if(task1 != null) {
                            // Flags the info object the running thread actually holds, which may
                            // differ from the incoming one. markCancelled then stops the transfer
                            // with state 3, and removeTask skips the list cleanup already done
                            // here.
                            task1.info.operate = 1;
                        }

                        success = true;
                }
            }
        }
        return success;

    }

    /**
     * toDbInfo runs on the executor thread, so the row reflects the info's fields when the
     * runnable executes, not when submit was called.
     */
    private void saveInfo(final DownloadInfo info) {
        Runnable saveTask = new Runnable() {
            public void run() {
                CustomizeCenterApplication.getDatabaseHelper().saveDownloadEntity(info.toDbInfo());
            }
        };
        CustomizeCenterApplication.executorService.execute(saveTask);
    }

    private void deleteInfo(final String packageName) {
        Runnable deleteTask = new Runnable() {
            public void run() {
                CustomizeCenterApplication.getDatabaseHelper().deleteDownloadTask(packageName);
            }
        };
        CustomizeCenterApplication.executorService.execute(deleteTask);
    }

    /**
     * A request needs a package name, a URL and a listener; the listener is called without further
     * null checks.
     */
    private boolean isValid(Downloader.DownloadInfo info) {
        return info != null && !TextUtils.isEmpty(info.packageName) && !TextUtils.isEmpty(info.url) && info.listener != null;
    }

    /**
     * Returns true when the info has been cancelled (operate 1) and forces its state to 3.
     * downloadData calls it before connecting and on every chunk, so a cancel stops the transfer
     * within one read.
     */
    private boolean markCancelled(Downloader.DownloadInfo info) {
        boolean cancel = false;
        if(1 == info.operate) {
            if(3 != info.state) {
                info.state = 3;
            }
            cancel = true;
        }

        return cancel;
    }

    /**
     * Prunes stale temp files in the theme, ringtone and font temp directories. The handler calls
     * it only when no task is tracked.
     */
    private void cleanOldFiles() {
        this.cleanDirectory(ThemePathConfig.downloadDir);
        this.cleanDirectory(RingtonePathConfig.ringtoneTmpDir);
        this.cleanDirectory(FontConstants.fontTmpDir);
    }

    /**
     * Sorts entries oldest first and leaves the newest five untouched. Among the older ones it
     * deletes only .tmp files, plus their database rows, keyed by the file name without the
     * suffix. For example, with 8 files, indices 0 to 2 are examined, and "a.b.tmp" removes
     * package "a.b". Older non-.tmp files stay and still count toward the five.
     */
    private void cleanDirectory(String directory) {
        File fileDirectory = new File(directory);
        if(fileDirectory.exists()) {
            File[] files = fileDirectory.listFiles();
            if(files != null) {
                Arrays.sort(files, new Downloader.FileModifiedComparator());
                if(files.length > 5) {
                    for(int i = 0; i < files.length - 5; ++i) {
                        File file = files[i];
                        String name = file.getName();
                        if(name.endsWith(".tmp")) {
                            String packageName = name.substring(0, name.lastIndexOf(".tmp"));
                            CustomizeCenterApplication.getDatabaseHelper().deleteDownloadTask(packageName);
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks running tasks paused through their own state field; info.state is left alone. With
     * allowMobile true, tasks allowed on mobile data keep running. Each thread notices at its next
     * isPaused check and run moves it back to the queue front.
     */
    private void pauseWaiting(boolean allowMobile) {
        if(this.runningTasks.size() > 0) {
            for(Downloader.DownloadTask task : this.runningTasks) {
                if(allowMobile && task.isAllowMobile()) {
                    continue;
                }

                task.setState(1);
            }
        }
    }

    /**
     * Processes the scheduling message 0 on the download looper; other message codes are ignored.
     */
    private class DownloadHandler extends Handler {
        public DownloadHandler(Looper looper) {
            super(looper);
        }

        /**
         * Starts at most one task per message, under the lock. On Wi-Fi it takes the queue head.
         * On mobile data it takes the first task allowed on mobile and leaves the others in place.
         * With neither network, nothing starts. startTask reposts when another slot is free.
         */
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 0:
                    synchronized(Downloader.this.waitingTasks) {
                        if(Downloader.this.activeCount < 2) {
                            if(NetworkUtils.isWifiConnected(Downloader.this.context)) {
                                if(Downloader.this.waitingTasks.size() > 0) {
                                    this.startTask((DownloadTask)Downloader.this.waitingTasks.removeFirst());
                                }
                            } else if(NetworkUtils.isMobileConnected(Downloader.this.context)) {
                                for(int i = 0; i < Downloader.this.waitingTasks.size(); ++i) {
                                    Downloader.DownloadTask task = (Downloader.DownloadTask)Downloader.this.waitingTasks.get(i);
                                    if(task.isAllowMobile()) {
                                        Downloader.this.waitingTasks.remove(i);
                                        this.startTask(task);
                                        break;
                                    }
                                }
                            }

                            // Runs after a possible start, and only while fewer than two tasks are
                            // active. An empty map means nothing is queued or running, so stale
                            // temp files can be pruned.
                            if(Downloader.this.downloadTasks.size() < 1) {
                                Downloader.this.cleanOldFiles();
                            }
                        }
                    }
            }
        }

        /**
         * Resets the task's pause flag, counts it as active and runs it on a new thread at
         * Thread.MAX_PRIORITY. Example: after the first start, activeCount is 1, with 3 tracked
         * and 1 running. 3 - 1 = 2 > 0, so another message is posted, which may start a second
         * task.
         */
        private void startTask(Downloader.DownloadTask task) {
            task.setState(0);
            Downloader.this.runningTasks.add(task);
            ++Downloader.this.activeCount;
            Thread thread = new Thread(task);
            thread.setPriority(10);
            thread.start();
            if(Downloader.this.activeCount < 2 && Downloader.this.downloadTasks.size() - Downloader.this.runningTasks.size() > 0) {
                Downloader.this.handler.sendEmptyMessage(0);
            }

        }
    }

    /**
     * One download for one package. The state field is scheduling state only (0 runnable, 1
     * paused); progress and outcome live in info.state, which the listener sees.
     */
    private class DownloadTask implements Runnable {
        int state = 0;
        DownloadInfo info;
        /**
         * Each task gets its own tracker, so attempt counts and alternate URLs are not shared
         * between packages.
         */
        private IRetryTracker retryTracker;
        File tempFile;
        File targetFile;
        boolean allowMobile;
        boolean dirError;

        /**
         * Chooses temp and target files from type and operate. Type 0 is a theme (.mtpk), 2 a
         * ringtone named by info.name, 3 a font (.mttf) and 4 a theme patch (.patch). For themes
         * and fonts, operate 3 selects the trial or update directories. Combinations not listed
         * leave both files null.
         */
        public DownloadTask(DownloadInfo info) {
            this.info = info;
            switch(this.info.type) {
                case 0:
                    switch(this.info.operate) {
                        case 0:
                        case 2:
                            this.tempFile = new File(Downloader.getTempPath(this.info.packageName));
                            this.targetFile = new File(Downloader.getMtpkPath(this.info.packageName));
                            break;
                        case 3:
                            this.tempFile = new File(Downloader.getThemeTmpPath(this.info.packageName));
                            this.targetFile = new File(Downloader.getThemeMtpkPath(this.info.packageName));
                    }
                    break;
                case 2:
                    this.tempFile = new File(Downloader.getRingtoneTmpPath(this.info.name));
                    // The extension runs from the URL's last dot, dot included. For example,
                    // ".../bell.mp3" gives target "bell.mp3" in the ringtone directory.
                    this.targetFile = new File(Downloader.getRingtonePath(this.info.name, this.info.url.substring(this.info.url.lastIndexOf("."))));
                    // Avoids overwriting an existing ringtone by suffixing the number of files
                    // that share the name as a prefix. For example, with "bell.mp3" and
                    // "bell_1.mp3" present, count is 2 and the name becomes "bell_2". The new name
                    // also reaches the database and the ringtone manager through info.name.
                    if(this.targetFile.exists()) {
                        String[] ringtones = (new File(RingtonePathConfig.ringtoneDir)).list();
                        int count = 0;

                        for(String ringtone : ringtones) {
                            if(ringtone.startsWith(this.info.name)) {
                                ++count;
                            }
                        }

                        this.info.name = this.info.name + "_" + count;
                        this.targetFile = new File(Downloader.getRingtonePath(this.info.name, this.info.url.substring(this.info.url.lastIndexOf("."))));
                    }
                    break;
                case 3:
                    switch(this.info.operate) {
                        case 0:
                        case 2:
                            this.tempFile = new File(Downloader.getFontTmpPath(this.info.packageName));
                            this.targetFile = new File(Downloader.getFontPath(this.info.packageName));
                            break;
                        case 3:
                            this.tempFile = new File(Downloader.getFontUpdateTmpPath(this.info.packageName));
                            this.targetFile = new File(Downloader.getFontUpdatePath(this.info.packageName));
                    }
                    break;
                case 4:
                    this.ensureThemePatchDir();
                    switch(this.info.operate) {
                        case 0:
                        case 2:
                            this.tempFile = new File(Downloader.getPatchTmpPath(this.info.packageName));
                            this.targetFile = new File(Downloader.getThemePatchPath(this.info.packageName));
                            break;
                        case 3:
                            this.tempFile = new File(Downloader.getPatchTmpPath(this.info.packageName));
                            this.targetFile = new File(Downloader.getThemePatchPath(this.info.packageName));
                    }
            }

            this.allowMobile = info.mobileNet;
            this.retryTracker = new DefaultRetryTracker(3);
        }

        /**
         * Runs only for patches, inside the constructor, because patches go to a separate
         * directory. On failure it reports state 6 and sets dirError so submit rejects the task
         * before it is queued.
         */
        private void ensureThemePatchDir() {
            String dir = null;
            if(this.info.type == 4) {
                switch(this.info.operate) {
                    case 0:
                    case 2:
                        dir = ThemePathConfig.patchDir;
                        break;
                    case 3:
                        dir = ThemePathConfig.patchDir;
                }
            }

            if(!TextUtils.isEmpty(dir)) {
                File fileDir = new File(dir);
                if(!fileDir.exists() && !fileDir.mkdirs()) {
                    this.info.state = 6;
                    this.dirError = true;
                    this.info.listener.onStateChanged(this.info);
                    Logger.error(TAG, "fail to make theme patch dir.");
                }
            }

        }

        /**
         * Called by submit for a running package; the worker thread reads the new info from then
         * on.
         */
        public void setInfo(DownloadInfo info) {
            this.info = info;
            this.allowMobile = info.mobileNet;
        }

        public void setState(int state) {
            if(this.state != state) {
                this.state = state;
            }

        }

        public boolean isAllowMobile() {
            return this.allowMobile;
        }

        /**
         * Reads under the shared lock so a pause set by the receiver or the handler thread is seen
         * by the worker thread.
         */
        public boolean isPaused() {
            boolean pause;
            synchronized(Downloader.this.waitingTasks) {
                pause = 1 == this.state;
            }

            return pause;
        }

        /**
         * Delegates to info equality, so a freshly built task matches a queued or running one for
         * the same package in contains and remove.
         */
        public boolean equals(Object obj) {
            boolean equals = false;
            if(this == obj) {
                equals = true;
            } else if(obj != null && obj instanceof Downloader.DownloadTask) {
                Downloader.DownloadTask oldTask = (Downloader.DownloadTask)obj;
                if(this.info != null && oldTask.info != null) {
                    equals = this.info.equals(oldTask.info);
                }
            }

            return equals;
        }

        public int hashCode() {
            return this.info != null?this.info.hashCode():super.hashCode();
        }

        /**
         * Resolves the temp directory for this type and operate and creates it if needed. When no
         * directory applies, it returns false and reports nothing. A failed mkdirs reports state 6
         * and frees the task's slot through removeTask.
         */
        private boolean ensureDownloadDir() {
            String dir = null;
            switch(this.info.type) {
                case 0:
                case 4:
                    switch(this.info.operate) {
                        case 0:
                        case 2:
                            dir = ThemePathConfig.downloadDir;
                            break;
                        case 3:
                            dir = ThemePathConfig.trialDownloadDir;
                    }
                    break;
                case 2:
                    dir = RingtonePathConfig.ringtoneTmpDir;
                    break;
                case 3:
                    switch(this.info.operate) {
                        case 0:
                        case 2:
                            dir = FontConstants.fontTmpDir;
                            break;
                        case 3:
                            dir = FontConstants.fontUpdateTmpDir;
                    }
            }

            if(TextUtils.isEmpty(dir)) {
                return false;
            } else {
                File fileDir = new File(dir);
                if(!fileDir.exists() && !fileDir.mkdirs()) {
                    this.info.state = 6;
                    this.removeTask();
                    this.info.listener.onStateChanged(this.info);
                    Logger.error(TAG, "fail to make download dir.");
                    return false;
                } else {
                    return true;
                }
            }
        }

        /**
         * Repeats download attempts until a terminal state, a refused retry or a dead network ends
         * the loop. A paused task is then requeued. Otherwise the file is verified or installed
         * for its type, the task leaves the collections, and the listener gets the final state.
         */
        public void run() {
            if(this.ensureDownloadDir()) {
                RandomAccessFile raf = null;
                // Kept so reports and proxy requests refer to the first URL even after redirects,
                // mirrors or proxies have changed info.url.
                String originalUrl = this.info.url;
                // 是否已切换到代理服务器下载
                boolean trans = false;

                try {
                    while(true) {
                        boolean relocated = false;

                        try {
                            if(this.retryTracker != null) {
                                // Marks the start of an attempt so the tracker's later canRetry
                                // decision counts this pass.
                                this.retryTracker.startAttempt();
                            }

                            // downloadData deletes the temp file and closes raf after an HTTP 416
                            // response or a resumed length mismatch. The stale handle must be
                            // dropped and the file recreated so the next attempt starts from byte
                            // 0.
                            if(!this.tempFile.exists()) {
                                if(raf != null) {
                                    raf.close();
                                    raf = null;
                                }
                                this.tempFile.createNewFile();
                            }

                            if(raf == null) {
                                raf = new RandomAccessFile(this.tempFile, "rw");
                            }

                            this.downloadData(raf);
                        } catch (LoadException loadException) {
                            // Every HTTP failure is reported. Only a 401 while on a proxy leads to
                            // asking for a fresh proxy; other codes fall through to the retry
                            // checks below.
                            int responseCode = loadException.getResponseCode();
                            Logger.error(TAG, "LoadException: " + responseCode);
                            Downloader.this.transferManager.reportHttpError(Downloader.this.context.getPackageName(), originalUrl, responseCode, this.info.url, "Http response code error", null);
                            if(trans && responseCode == 401) {
                                Logger.error(TAG, "Proxy auth exception:" + responseCode);
                                this.retryTracker.clearProxy();
                                ProxyRequest proxyRequest = this.retryTracker.requestProxy(Downloader.this.context, originalUrl);
                                if(proxyRequest != null) {
                                    proxyRequest.configureFileChecker(this.info.fileChecker);
                                    this.info.url = proxyRequest.url;
                                    if(proxyRequest.headers != null) {
                                        this.info.setRequestHeaders(proxyRequest.headers);
                                    }

                                    Logger.error(TAG, "Re proxy success");
                                }
                            }
                        } catch (RelocationException relocation) {
                            // The Location header becomes the next URL. relocated skips the mirror
                            // rotation and the wait below, so the redirect target is tried at
                            // once.
                            relocated = true;
                            Logger.error(TAG, "Relocate to: " + relocation.getMessage());
                            this.info.url = relocation.getMessage();
                        } catch (FileIllegalException illegal) {
                            // After a length mismatch the task tries the tracker's next URL, then
                            // a proxy. When neither exists the loop ends with the state
                            // downloadData left.
                            Downloader.this.transferManager.reportFileIllegal(Downloader.this.context.getPackageName(), originalUrl, illegal.getResponseCode(), this.info.url, illegal.getMessage(), null);
                            Logger.error(TAG, "Handle FileIllegalException!");
                            if(this.retryTracker != null) {
                                String nextUrl = this.retryTracker.getNextUrl();
                                if(!TextUtils.isEmpty(nextUrl)) {
                                    Logger.error(TAG, "Trans to: " + nextUrl);
                                    this.info.url = nextUrl;
                                } else {
                                    ProxyRequest proxyRequest = this.retryTracker.requestProxy(Downloader.this.context, originalUrl);
                                    if(proxyRequest == null) {
                                        break;
                                    }

                                    trans = true;
                                    proxyRequest.configureFileChecker(this.info.fileChecker);
                                    this.info.url = proxyRequest.url;
                                    Logger.error(TAG, "Trans to: " + this.info.url);
                                    if(proxyRequest.headers != null) {
                                        this.info.setRequestHeaders(proxyRequest.headers);
                                    }

                                    Logger.error(TAG, "Trans to proxy server request");
                                    if(this.retryTracker != null) {
                                        Logger.error(TAG, "Disable file checker!");
                                        // The proxied file is not length-checked, since the
                                        // checker is disabled once the task has switched to the
                                        // proxy.
                                        this.info.fileChecker.setEnabled(false);
                                    }
                                }
                            } else {
                                break;
                            }
                        }

                        // State 6 is reported as a generic failure with code 100000 after each
                        // failed pass. A success is reported only for downloads completed through
                        // a proxy.
                        if(6 == this.info.state) {
                            Downloader.this.transferManager.reportHttpError(Downloader.this.context.getPackageName(), originalUrl, 100000, this.info.url, "Uncaugth http exception.", null);
                        } else if(5 == this.info.state && trans) {
                            Downloader.this.transferManager.reportSuccess(Downloader.this.context.getPackageName(), originalUrl, this.info.url, "Download success", null);
                        }

                        // States 5 (done), 7 (no space), 3 (cancelled) and 2 (paused) end the
                        // loop; any other state leads to a retry.
                        if(5 == this.info.state || 7 == this.info.state || 3 == this.info.state || 2 == this.info.state || this.retryTracker == null) {
                            break;
                        }

                        if(!this.retryTracker.canRetry()) {
                            Logger.error(TAG, "Over max retry count, error end!");
                            break;
                        }

                        // Before a normal retry the task rotates to the tracker's next URL, if it
                        // has one. With no network it polls once a second for up to 10 seconds and
                        // gives up if still offline. With a network it waits 1.5 seconds.
                        if(!relocated) {
                            String nextUrl = this.retryTracker.getNextUrl();
                            if(!TextUtils.isEmpty(nextUrl)) {
                                this.info.url = nextUrl;
                            }

                            if(!NetworkStatus.isConnected(Downloader.this.context)) {
                                boolean connected = false;

                                for(int waitCount = 0; waitCount < 10; ++waitCount) {
                                    try {
                                        Thread.sleep(1000L);
                                    } catch (InterruptedException ignored) {
                                        ;
                                    }

                                    connected = NetworkStatus.isConnected(Downloader.this.context);
                                    Logger.debug(TAG, "Wait network count: " + (waitCount + 1));
                                    if(connected) {
                                        break;
                                    }
                                }

                                if(!connected) {
                                    Logger.error(TAG, "Wait network failed.");
                                    break;
                                }

                                Logger.debug(TAG, "Wait network success, go on.");
                            } else {
                                try {
                                    Thread.sleep(1500L);
                                } catch (InterruptedException interrupted) {
                                    interrupted.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                } finally {
                    if(raf != null) {
                        try {
                            raf.close();
                        } catch (IOException closeException) {
                            closeException.printStackTrace();
                        }
                    }
                }

                // A paused task goes back to the queue front so it resumes first. Its listener
                // sees state 2, which downloadData set when it noticed the pause.
                if(this.isPaused()) {
                    this.moveToWaiting();
                    this.info.listener.onStateChanged(this.info);
                } else {
                    ThemeData theme;
                    FontEntity font;
                    // For themes, state 4 is shown while the archive is parsed. The parsed package
                    // name must match the request before the file is renamed into place and the
                    // theme row is inserted or updated. A mismatch or any exception ends in state
                    // 6, and a mismatch also deletes the temp file.
                    if(this.info.type == 0) {
                        try {
                            if(5 == this.info.state) {
                                this.info.state = 4;
                                this.info.listener.onStateChanged(this.info);
                                theme = ThemeUnzipper.parseTheme(this.tempFile, DaoConverter.getLanguageTag(Downloader.this.context));
                                if(theme != null && this.info.packageName.equals(theme.getPackageName())) {
                                    this.tempFile.renameTo(this.targetFile);
                                    theme.setPath(this.targetFile.getAbsolutePath());
                                    theme.setLastModifiedTime(this.targetFile.lastModified());
                                    if(CustomizeCenterApplication.getDatabaseHelper().themeExists(theme.getPackageName())) {
                                        CustomizeCenterApplication.getDatabaseHelper().updateTheme(theme);
                                    } else {
                                        CustomizeCenterApplication.getDatabaseHelper().insertTheme(theme);
                                    }

                                    this.info.state = 5;
                                } else {
                                    this.info.state = 6;
                                    ThemeFileUtils.deleteFile(this.tempFile);
                                    Logger.error(TAG, "packageName match error! \n packageName:" + this.info.packageName + "\n theme:" + (theme == null?null:theme.toString()));
                                }
                            }
                        } catch (Exception themeException) {
                            this.info.state = 6;
                            themeException.printStackTrace();
                        }
                    } else if(this.info.type == 2) {
                        try {
                            if(5 == this.info.state) {
                                this.tempFile.getAbsolutePath();
                                ThemeFileUtils.deleteFile(this.targetFile);
                                this.tempFile.renameTo(this.targetFile);
                                CustomizeCenterApplication.getRingtoneManager().addRingtone(this.info.name);
                                this.info.state = 5;
                            }
                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                        } catch (Exception ringtoneException) {
                            ringtoneException.printStackTrace();
                        }
                    } else if(3 == this.info.type) {
                        try {
                            if(5 == this.info.state) {
                                this.info.state = 4;
                                this.info.listener.onStateChanged(this.info);
                                font = FontFactory.parseFont(this.tempFile, DaoConverter.getLanguageTag(Downloader.this.context));
                                if(font != null && this.info.packageName.equals(font.getPackageName())) {
                                    this.tempFile.renameTo(this.targetFile);
                                    font.setPath(this.targetFile.getAbsolutePath());
                                    font.setLastModifiedTime(Long.valueOf(this.targetFile.lastModified()));
                                    if(CustomizeCenterApplication.getDatabaseHelper().hasFont(font.getPackageName())) {
                                        CustomizeCenterApplication.getDatabaseHelper().updateFont(font);
                                    } else {
                                        CustomizeCenterApplication.getDatabaseHelper().insertFont(font);
                                    }

                                    this.info.state = 5;
                                } else {
                                    this.info.state = 6;
                                    ThemeFileUtils.deleteFile(this.tempFile);
                                    Logger.error(TAG, "packageName match error! \n packageName:" + this.info.packageName + "\n font:" + (font == null?null:font.toString()));
                                }
                            }
                        } catch (Exception fontException) {
                            this.info.state = 6;
                            fontException.printStackTrace();
                        }
                    } else if(4 == this.info.type) {
                        try {
                            if(5 == this.info.state) {
                                this.info.state = 4;
                                this.info.listener.onStateChanged(this.info);
                                this.tempFile.renameTo(this.targetFile);
                                theme = new ThemeData();
                                theme.setPackageName(this.info.packageName);
                                theme.setPath(this.targetFile.getAbsolutePath());
                                theme.setVersion(this.info.version);
                                theme.setName(this.info.name);
                                theme.setLastModifiedTime(this.targetFile.lastModified());
                                if(CustomizeCenterApplication.getDatabaseHelper().hasPatch(theme.getPackageName())) {
                                    CustomizeCenterApplication.getDatabaseHelper().updatePatch(theme);
                                } else {
                                    CustomizeCenterApplication.getDatabaseHelper().insertPatch(theme);
                                }

                                this.info.state = 5;
                            }
                        } catch (Exception patchException) {
                            this.info.state = 6;
                            patchException.printStackTrace();
                        }
                    }

                    // Frees the slot and schedules the next task before the final state is
                    // reported.
                    this.removeTask();
                    this.info.listener.onStateChanged(this.info);
                }
            }

        }

        /**
         * Makes one HTTP attempt that appends to raf and leaves its outcome in info.state.
         * Redirects, HTTP errors and fresh-file length mismatches are thrown instead, for run to
         * handle. A missing network, or mobile data without permission, pauses the task first, so
         * the isPaused check below returns state 2 without connecting.
         */
        private void downloadData(RandomAccessFile raf) throws LoadException, RelocationException, FileIllegalException {
            synchronized(Downloader.this.waitingTasks) {
                if(!NetworkUtils.isNetworkAvailable(Downloader.this.context) || NetworkUtils.isMobileConnected(Downloader.this.context) && !this.isAllowMobile()) {
                    this.setState(1);
                }
            }

            // 从临时文件末尾回退10KB处续传
            long downloadPosition = Math.max(this.tempFile.length() - 10240L, 0L);
            InputStream inputStream = null;
            HttpURLConnection connection = null;

            try {
                // A cancel is honoured before any connection is opened.
                if(Downloader.this.markCancelled(this.info)) {
                    return;
                }
                if(this.isPaused()) {
                    this.info.speed = 0.0D;
                    this.info.state = 2;
                    return;
                }
                connection = DaoConverter.openHttpConnection(Downloader.this.context, this.info.url);
                if(connection != null) {
                    connection.setDoInput(true);
                    // Extra headers are set only after a switch to a proxy that supplied them.
                    if(this.info.requestHeaders != null && this.info.requestHeaders.size() > 0) {
                        for(Pair<String, String> header : this.info.requestHeaders) {
                            connection.addRequestProperty((String)header.first, (String)header.second);
                        }
                    }
                    // Asks for everything from the resume point. A server that ignores ranges
                    // answers 200 and sends the whole file.
                    connection.addRequestProperty("Range", "bytes=" + downloadPosition + "-");
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    long contentLength = (long) connection.getContentLength();
                    String contentType = connection.getContentType();
                    // A ringtone's size is taken from this response and stored. After a 206 reply
                    // this is the remaining length, not the full file size.
                    if(2 == this.info.type) {
                        this.info.size = contentLength;
                        CustomizeCenterApplication.getDatabaseHelper().setDownloadSize(this.info.packageName, this.info.size);
                    }

                    // A redirect with a Location header is thrown as RelocationException. A 416
                    // also deletes the temp file and closes raf so the next pass restarts from
                    // zero. Every other non-success code, and a redirect without Location, sets
                    // state 6 and throws LoadException.
                    if(responseCode != 200 && responseCode != 206) {
                        if(responseCode != 301 && responseCode != 302) {
                            if(responseCode == 416) {
                                ThemeFileUtils.deleteFile(this.tempFile);
                                raf.close();
                                Logger.error(TAG, "request over range, error!");
                            }
                        } else {
                            String location = connection.getHeaderField("Location");
                            if(!TextUtils.isEmpty(location)) {
                                throw new RelocationException(responseCode, location);
                            }

                            Logger.error(TAG, "relocate url is empty!");
                        }

                        // If the length exceeds 1 MiB (1048576 bytes), the server's response
                        // message is replaced with a fixed text.
                        String errorMsg = contentLength > 1048576L?"Content to large to parse!":connection.getResponseMessage();
                        this.info.state = 6;
                        throw new LoadException(responseCode, errorMsg);
                    }

                    // A 200 response carries the full file, so writing restarts at byte 0 and
                    // overwrites the partial data.
                    if(responseCode == 200) {
                        downloadPosition = 0L;
                    }

                    if(this.info.type == 2 && !TextUtils.isEmpty(contentType) && !contentType.startsWith("audio")) {
                        this.info.state = 6;
                        Logger.error(TAG, this.info.packageName + ", contentType is :" + contentType + " not audio/*");
                        Logger.error(TAG, "name:" + this.info.name + " | url:" + this.info.url + " | ContentLength:" + contentLength);
                    } else {
                        // The checker compares the expected total, position plus remaining length.
                        // A fresh download that fails is thrown as FileIllegalException. A resumed
                        // one only discards the temp file, leaving state unchanged, so a later
                        // attempt fetches the whole file.
                        if(this.info.fileChecker != null && !this.info.fileChecker.checkFileLength(downloadPosition + contentLength)) {
                            if(downloadPosition <= 0L) {
                                throw new FileIllegalException(responseCode, "File length not match");
                            }

                            ThemeFileUtils.deleteFile(this.tempFile);
                            raf.close();
                        } else if(contentLength < 0L) {
                            // An unknown length (-1) fails the attempt with state 6.
                            this.info.state = 6;
                            Logger.error(TAG, this.info.packageName + ", fail to get last file size.");
                        } else if(0L == contentLength) {
                            this.info.state = 5;
                        } else if(2L * contentLength > Downloader.getAvailableSpace(this.tempFile.getAbsolutePath())) {
                            this.info.state = 7;
                        } else {
                            inputStream = connection.getInputStream();
                            // Reads in 512 KiB chunks.
                            byte[] buffer = new byte[524288];
                            long realDownload = 0L;
                            long localProgress = downloadPosition;
                            long endPos = downloadPosition + contentLength;
                            int len = 0;
                            long totalSize = 0L;
                            if(downloadPosition >= 0L) {
                                raf.seek(downloadPosition);
                            }

                            this.info.state = 1;
                            long lastTime = System.currentTimeMillis();
                            // Stops at end of stream, past the expected end, on cancel or on
                            // pause. A pause sets state 2 and breaks out, keeping the bytes
                            // written so far for resume.
                            while(len != -1 && downloadPosition <= endPos && !Downloader.this.markCancelled(this.info)) {
                                if(this.isPaused()) {
                                    this.info.speed = 0.0D;
                                    this.info.state = 2;
                                    break;
                                }

                                len = inputStream.read(buffer);
                                if(len > 0) {
                                    raf.write(buffer, 0, len);
                                    realDownload += (long)len;
                                    localProgress += (long)len;
                                    downloadPosition += (long)len;
                                    totalSize += (long)len;
                                    // Progress is pushed at most every 400 ms. Speed is KiB/s over
                                    // that window: 204800 bytes in 500 ms gives 204800 * 1000 /
                                    // (500 * 1024) = 400.
                                    if(System.currentTimeMillis() - lastTime >= 400L) {
                                        this.info.speed = (double)totalSize * 1000.0D / ((System.currentTimeMillis() - lastTime) * 1024L);
                                        totalSize = 0L;
                                        // Progress is a percentage of the full file, resumed part
                                        // included. For example, resuming at 39760 of endPos
                                        // 100000, localProgress 70000 gives 70.
                                        this.info.progress = (int)((double)localProgress * 1.0D / (double)endPos * 100.0D);
                                        this.info.listener.onStateChanged(this.info);

                                        lastTime = System.currentTimeMillis();
                                    }
                                }
                            }

                            // Publishes the last partial window so listeners see the final
                            // progress even when the last update was under 400 ms ago.
                            if(this.info.progress < 100 && !Downloader.this.markCancelled(this.info)) {
                                this.info.speed = (double)totalSize * 1000.0D / ((System.currentTimeMillis() - lastTime) * 1024L);
                                this.info.progress = (int)((double)localProgress * 1.0D / (double)endPos * 100.0D);
                                this.info.listener.onStateChanged(this.info);
                            }

                            // Success needs exactly the announced number of bytes in this pass. A
                            // short stream fails with state 6 unless it stopped because of a
                            // cancel.
                            if(realDownload == contentLength || -1L == contentLength) {
                                this.info.state = 5;
                            } else if(!Downloader.this.markCancelled(this.info)) {
                                this.info.state = 6;
                            }

                        }
                    }
                } else {
                    this.info.state = 6;
                    Logger.error(TAG, this.info.packageName + ", get http connection error.");
                }
            } catch (IOException e) {
                // An I/O error fails the attempt. After a 0.5 second settle, a lost network or
                // disallowed mobile data turns it into state 2 with the task paused, so run
                // requeues it instead of retrying.
                this.info.state = 6;
                e.printStackTrace();
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                synchronized(Downloader.this.waitingTasks) {
                    if(!NetworkUtils.isNetworkAvailable(Downloader.this.context) || NetworkUtils.isMobileConnected(Downloader.this.context) && !this.isAllowMobile()) {
                        this.info.state = 2;
                        this.setState(1);
                    }
                }
            } finally {
                // Closing happens on a new thread so the worker's retry loop does not wait for the
                // stream close or disconnect.
                new Thread(new ConnectionCloser(inputStream, connection)).start();
            }

        }

        /**
         * For operates 0, 2 and 3 the task leaves the map, the running list and the database. A
         * cancelled task (operate 1) was already unlisted by submit. The active count drops and
         * the next task is scheduled in every case.
         */
        private void removeTask() {
            synchronized(Downloader.this.waitingTasks) {
                if(this.info.operate == 0 || 2 == this.info.operate || 3 == this.info.operate) {
                    Downloader.this.downloadTasks.remove(this.info);
                    Downloader.this.runningTasks.remove(this);
                    CustomizeCenterApplication.getDatabaseHelper().deleteDownloadTask(this.info.packageName);
                }

                --Downloader.this.activeCount;
                Downloader.this.handler.sendEmptyMessage(0);
            }
        }

        /**
         * Requeues at the front so a paused task resumes before newer ones, then frees its slot
         * and asks the handler to fill it.
         */
        private void moveToWaiting() {
            synchronized(Downloader.this.waitingTasks) {
                Downloader.this.runningTasks.remove(this);
                Downloader.this.waitingTasks.addFirst(this);
                --Downloader.this.activeCount;
                Downloader.this.handler.sendEmptyMessage(0);
            }
        }

        /**
         * Holds the stream and connection of one attempt so they can be released on a separate
         * thread; either may be null when the attempt ended early.
         */
        private class ConnectionCloser implements Runnable {
            private InputStream stream;
            private HttpURLConnection connection;

            public ConnectionCloser(InputStream stream, HttpURLConnection connection) {
                this.stream = stream;
                this.connection = connection;
            }

            public void run() {
                if(this.stream != null) {
                    try {
                        this.stream.close();
                        this.stream = null;
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }

                if(this.connection != null) {
                    this.connection.disconnect();
                    this.connection = null;
                }

            }
        }
    }

    /**
     * Public because submit uses it to discard a theme temp file whose type or version changed.
     */
    public static String getTempPath(String packageName) {
        final String dirPath = ThemePathConfig.downloadDir;

        return dirPath + File.separator + packageName + ".tmp";
    }

    /**
     * Shares the theme download directory; the "_patch" suffix keeps a patch's temp file apart
     * from the theme temp file of the same package.
     */
    private static String getPatchTmpPath(String packageName) {
        final String dirPath = ThemePathConfig.downloadDir;

        return dirPath + File.separator + packageName + "_patch.tmp";
    }

    private static String getMtpkPath(String packageName) {
        return ThemePathConfig.themeDir + File.separator + packageName + ".mtpk";
    }

    private static String getThemeTmpPath(String packageName) {
        final String dirPath = ThemePathConfig.trialDownloadDir;

        return dirPath + File.separator + packageName + ".tmp";
    }

    private static String getThemeMtpkPath(String packageName) {
        return ThemePathConfig.trialThemesDir + File.separator + packageName + ".mtpk";
    }

    private static String getRingtoneTmpPath(String packageName) {
        final String dirPath = RingtonePathConfig.ringtoneTmpDir;

        return dirPath + File.separator + packageName + ".tmp";
    }

    /**
     * extension is appended as given and must include its leading dot.
     */
    private static String getRingtonePath(String packageName, String extension) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(RingtonePathConfig.ringtoneDir).append(File.separator).append(packageName).append(extension);

        return stringBuilder.toString();
    }

    private static String getFontTmpPath(String packageName) {
        final String dirPath = FontConstants.fontTmpDir;

        return dirPath + File.separator + packageName + ".tmp";
    }

    private static String getFontPath(String packageName) {
        return FontConstants.fontDir + File.separator + packageName + ".mttf";
    }

    private static String getFontUpdateTmpPath(String packageName) {
        final String dirPath = FontConstants.fontUpdateTmpDir;

        return dirPath + File.separator + packageName + ".tmp";
    }

    private static String getFontUpdatePath(String packageName) {
        return FontConstants.fontUpdateDir + File.separator + packageName + ".mttf";
    }

    private static String getThemePatchPath(String packageName) {
        return ThemePathConfig.patchDir + File.separator + packageName + ".patch";
    }

    /**
     * Free bytes on external storage. It returns 0 when the path is elsewhere or the storage is
     * not mounted.
     */
    private static long getAvailableSpace(String downloadUri) {
        long availableSpace = 0L;
        if(downloadUri != null && downloadUri.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            String state = Environment.getExternalStorageState();
            if("mounted".equals(state)) {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                availableSpace = stat.getAvailableBytes();
            }
        }

        return availableSpace;
    }

    /**
     * Request and live status of one download, shared between the caller, submit and the worker
     * thread. Equality and hashing use packageName only.
     */
    public static class DownloadInfo {
        public String url;
        public long id;
        public String packageName;
        public String name;
        public int version;
        public int mzos;
        public int type;
        public boolean mobileNet;
        public long size;
        public String fileMd5;
        public int verifyMode;
        /**
         * Volatile because submit writes a cancel (1) from the caller's thread while the worker
         * reads it. Operates 0, 2 and 3 request a download, and 3 selects the trial and update
         * locations.
         */
        public volatile int operate;
        /**
         * Written by the worker and submit and read by listeners: 0 queued, 1 transferring, 2
         * paused, 3 cancelled, 4 verifying, 5 done, 6 failed, 7 insufficient space.
         */
        public volatile int state = 0;
        public double speed;
        public int progress;
        public int notificationId;
        public DownloadListener listener;
        public List<Pair<String, String>> requestHeaders;
        public IFileChecker fileChecker;
        public CampaignTask campaignTask;
        public String eventPath;

        public DownloadInfo() {
        }

        /**
         * Rebuilds a request from its database row. Request headers, the file checker and the
         * campaign task are not stored, so they start null here.
         */
        public DownloadInfo(DownloadEntity task, DownloadListener listener) {
            this.id = task.getId();
            url = task.getUrl();
            packageName = task.getPackageName();
            name = task.getName();
            version = task.getVersion();
            mzos = task.getMzos();
            type = task.getType();
            size = task.getSize();
            fileMd5 = task.getFileMd5();
            verifyMode = task.getVerifyMode();
            mobileNet = task.isMobileNet();
            operate = task.getOperate();
            this.listener = listener;
            this.eventPath = task.getEventPath();
        }

        /**
         * Same as the entity constructor, but takes version, type and MD5 from the task's own
         * getter names.
         */
        public DownloadInfo(com.meizu.customizecenter.common.download.DownloadTask task, DownloadListener listener) {
            id = task.getId();
            url = task.getUrl();
            packageName = task.getPackageName();
            name = task.getName();
            version = task.getVersionCode();
            mzos = task.getMzos();
            type = task.getDownloadType();
            size = task.getSize();
            fileMd5 = task.getMd5();
            verifyMode = task.getVerifyMode();
            mobileNet = task.isMobileNet();
            operate = task.getOperate();
            this.listener = listener;
            eventPath = task.getEventPath();
        }

        /**
         * The task this download was made from, with its current state as status.
         */
        public com.meizu.customizecenter.common.download.DownloadTask getTaskInfo() {
            com.meizu.customizecenter.common.download.DownloadTask task = new com.meizu.customizecenter.common.download.DownloadTask(
                    id, packageName, name, url, version, mzos, type, fileMd5, size, verifyMode, -1, operate, null, eventPath);
            task.setMobileNet(mobileNet);
            task.setStatus(state);
            return task;
        }

        /**
         * Persists the request keyed by package name. Runtime fields such as state, progress,
         * speed, listener, headers and checker are not stored.
         */
        public DownloadEntity toDbInfo() {
            DownloadEntity task = new DownloadEntity();
            task.setId(id);
            task.setKey(packageName);
            task.setPackageName(packageName);
            task.setName(name);
            task.setUrl(url);
            task.setVersion(version);
            task.setMzos(mzos);
            task.setType(type);
            task.setSize(size);
            task.setFileMd5(fileMd5);
            task.setVerifyMode(verifyMode);
            task.setMobileNet(mobileNet);
            task.setOperate(operate);
            task.setEventPath(eventPath);

            return task;
        }

        public void setRequestHeaders(List<Pair<String, String>> requestHeaders) {
            this.requestHeaders = requestHeaders;
        }

        public void setCampaignTask(CampaignTask campaignTask) {
            this.campaignTask = campaignTask;
        }

        public void setFileChecker(IFileChecker checker) {
            this.fileChecker = checker;
        }

        /**
         * Two infos are equal when their package names match, or both are null. Tasks, map keys
         * and list lookups rely on this.
         */
        public boolean equals(Object object) {
            boolean result = true;
            if(this != object) {
                if(object != null && object instanceof DownloadInfo) {
                    DownloadInfo other = (DownloadInfo)object;
                    if(this.packageName == null) {
                        if(other.packageName != null) {
                            result = false;
                        }
                    } else {
                        result = this.packageName.equals(other.packageName);
                    }
                } else {
                    result = false;
                }
            }

            return result;
        }

        public int hashCode() {
            return this.packageName != null ? this.packageName.hashCode() : super.hashCode();
        }

        public String toString() {
            return "DownloadUrlInfo{url=\'" + this.url + '\'' + ", id=" + this.id + ", packageName=\'" + this.packageName + '\'' + ", name=\'" + this.name + '\'' + ", version=" + this.version + ", mzos=" + this.mzos + ", type=" + this.type + ", mobileNet=" + this.mobileNet + ", size=" + this.size + ", fileMd5=\'" + this.fileMd5 + '\'' + ", verifyMode=" + this.verifyMode + ", operate=" + this.operate + ", state=" + this.state + ", speed=" + this.speed + ", progress=" + this.progress + ", notificationId=" + this.notificationId + ", listener=" + this.listener + ", mRequestHeaders=" + this.requestHeaders + ", mFileChecker=" + this.fileChecker + ", compaignTask=" + this.campaignTask + ", eventPath=" + this.eventPath + '}';
        }
    }

    /**
     * Orders files by last-modified time ascending, so cleanDirectory sees the oldest first; equal
     * times compare as 0.
     */
    private class FileModifiedComparator implements Comparator<File> {
        private FileModifiedComparator() {
        }

        public int compare(File lhs, File rhs) {
            return this.compareByModified(lhs, rhs);
        }

        public int compareByModified(File firstFile, File secondFile) {
            return firstFile.lastModified() == secondFile.lastModified()?0:firstFile.lastModified() < secondFile.lastModified()?-1:1;
        }
    }

    /**
     * Runs for each connectivity broadcast. Wi-Fi triggers scheduling. Mobile data pauses tasks
     * not allowed on it and schedules the rest. No network pauses every running task.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        private NetworkChangeReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            synchronized(Downloader.this.waitingTasks) {
                if(NetworkUtils.isWifiConnected(context)) {
                    Downloader.this.handler.sendEmptyMessage(0);
                } else if(NetworkUtils.isMobileConnected(context)) {
                    Downloader.this.pauseWaiting(true);
                    Downloader.this.handler.sendEmptyMessage(0);
                } else {
                    Downloader.this.pauseWaiting(false);
                }

            }
        }
    }

    public interface DownloadResultListener {
    }

    /**
     * Called from the submitting thread and from worker threads, so implementations receive state
     * changes off the main thread.
     */
    protected interface DownloadListener {
        void onStateChanged(Downloader.DownloadInfo info);
    }
}
