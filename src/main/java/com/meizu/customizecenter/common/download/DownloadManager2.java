/*
 * Keeps one lazily created font download manager that restarts saved type 3 downloads on the
 * shared executor when made. On each state change it posts one combined progress figure and
 * cancels notification 2000 once no download is unfinished. It refreshes expired addresses through
 * the path stored under FONT_DOWNLOAD_URL_KEY, using FontRequestParams.
 */
package com.meizu.customizecenter.common.download;

import android.content.Context;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.font.FontRequestParams;
import com.meizu.customizecenter.common.notification.FontNotificationManager;

import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Font downloads (type 3). They share one progress notification, 2000; a finished update
 * (operate 2) is handed to the update manager.
 */
public class DownloadManager2 extends BaseDownloadManager {
    private static DownloadManager2 sInstance;
    private FontNotificationManager notifier;

    private DownloadManager2(Context context) {
        this.context = context;
        downloader = Downloader.getInstance(context);
        preferences = this.context.getSharedPreferences("com.meizu.customizecenter.service", Context.MODE_PRIVATE);
        CustomizeCenterApplication.executorService.execute(new Runnable() {
            @Override
            public void run() {
                loadTasks(3);
            }
        });
    }

    public static synchronized DownloadManager2 getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManager2(context);
        }
        return sInstance;
    }

    private FontNotificationManager getNotifier() {
        if (notifier == null) {
            notifier = FontNotificationManager.getInstance(context);
        }
        return notifier;
    }

    /**
     * Progress is weighted by size over the unfinished downloads and the ones finished with them,
     * which count as complete.
     */
    @Override
    protected void updateNotification(Downloader.DownloadInfo info) {
        switch (info.state) {
            case 0:
            case 1:
            case 2:
                // Sizes are whole kilobytes: one unfinished font of 2048000 bytes at 50 and one
                // finished of 1024000 bytes give totalSize 2000 + 1000 = 3000 and readBytes 100000
                // + 100000 = 200000, so the bar shows 200000 / 3000 = 66.
                long totalSize = 0;
                long readBytes = 0;
                for (Downloader.DownloadInfo task : downloadTasks.values()) {
                    totalSize += task.size / 1024;
                    readBytes += task.progress * task.size / 1024;
                }
                for (Downloader.DownloadInfo task : runningTasks.values()) {
                    totalSize += task.size / 1024;
                    readBytes += task.size * 100 / 1024;
                }
                int count = downloadTasks.size() + runningTasks.size();
                String text = info.state == 2 ? context.getString(AppResources.StringIds.download_state_pause)
                        : info.progress + "%";
                getNotifier().showDownloadingNotification(count, runningTasks.size(),
                        totalSize == 0 ? info.progress : (int) (readBytes / totalSize), text, info.getTaskInfo());
                break;
            case 5:
                // onStateChanged has already taken this download out of downloadTasks, so these
                // calls see whether it was the last one.
                clearFinished();
                notifyEmpty(info);
                // An update shows no success notification; onTaskReady hands it on instead.
                if (info.operate != 2) {
                    getNotifier().showDownloadSuccessNotification(info.name);
                }
                break;
            case 3:
                clearFinished();
                notifyEmpty(info);
                break;
            case 4:
                break;
            // Every state not listed, such as 6 and 7, gets the failure notification.
            default:
                clearFinished();
                notifyEmpty(info);
                getNotifier().showDownloadFailNotification(info.name);
                break;
        }
    }

    private void clearFinished() {
        if (downloadTasks.size() == 0) {
            runningTasks.clear();
        }
    }

    @Override
    protected void notifyEmpty(Downloader.DownloadInfo info) {
        if (downloadTasks.size() == 0) {
            getNotifier().cancelNotification(2000);
        }
    }

    @Override
    protected void onTaskReady(Downloader.DownloadInfo info) {
        // Runs after updateNotification, and only for a successful update; a finished download
        // with any other operate is not handed on.
        if (2 == info.operate && 5 == info.state) {
            CustomizeCenterApplication.getAppStateManager().handleDownloaded(info);
        }
    }

    @Override
    protected String getUrlKey() {
        // Until a path is stored under this key, requestDownloadUrl returns null and
        // resumeDownload keeps the stored address.
        return "FONT_DOWNLOAD_URL_KEY";
    }

    @Override
    protected LinkedList<BasicNameValuePair> createRequestParams(long id) {
        return FontRequestParams.getDownloadParams(context, id);
    }
}
