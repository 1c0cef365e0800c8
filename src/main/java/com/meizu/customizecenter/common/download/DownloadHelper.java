/*
 * Keeps one lazily created ringtone download manager. Once made, it restarts the saved type 2
 * downloads on the shared executor. It then turns each state change passed down from
 * BaseDownloadManager.onStateChanged into progress, success or failure notifications on the
 * ringtone notifier.
 */
package com.meizu.customizecenter.common.download;

import android.content.Context;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.notification.RingtoneNotificationManager;

import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Ringtone downloads (type 2). Ringtone files are addressed directly, so no address is asked for
 * again.
 */
public class DownloadHelper extends BaseDownloadManager {
    private static DownloadHelper sInstance;
    private RingtoneNotificationManager notifier;

    private DownloadHelper(Context context) {
        this.context = context;
        downloader = Downloader.getInstance(context);
        preferences = this.context.getSharedPreferences("com.meizu.customizecenter.service", Context.MODE_PRIVATE);
        // downloader is set before this runs, since loadTasks submits through it; loadTasks reads
        // the database, so it runs off the caller's thread.
        CustomizeCenterApplication.executorService.execute(new Runnable() {
            @Override
            public void run() {
                loadTasks(2);
            }
        });
    }

    public static synchronized DownloadHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadHelper(context);
        }
        return sInstance;
    }

    private RingtoneNotificationManager getNotifier() {
        if (notifier == null) {
            notifier = RingtoneNotificationManager.getInstance(context);
        }
        return notifier;
    }

    @Override
    protected void updateNotification(Downloader.DownloadInfo info) {
        switch (info.state) {
            case 0:
            case 1:
            case 2:
                // onStateChanged has already moved any finished download into runningTasks, so
                // with two still going and one done the notification gets count 3 and 1 done.
                int count = downloadTasks.size() + runningTasks.size();
                getNotifier().showDownloadingNotification(count, runningTasks.size(), info.progress,
                        info.progress + "%", info.getTaskInfo());
                break;
            case 4:
                break;
            case 5:
                // finish runs first, so when this was the last download the progress notification
                // 1000 is cancelled before the success one is posted.
                finish();
                getNotifier().showDownloadSuccessNotification(info.name);
                break;
            case 3:
                finish();
                break;
            default:
                finish();
                getNotifier().showDownloadFailNotification(info.name);
                break;
        }
    }

    /**
     * Acts only once nothing is unfinished: runningTasks is emptied so the next batch counts from
     * zero.
     */
    private void finish() {
        if (downloadTasks.size() == 0) {
            runningTasks.clear();
            getNotifier().cancelNotification(1000);
        }
    }

    @Override
    protected void notifyEmpty(Downloader.DownloadInfo info) {
        finish();
    }

    @Override
    protected void onTaskReady(Downloader.DownloadInfo info) {
    }

    /**
     * None: a ringtone's address does not expire.
     */
    @Override
    protected String getUrlKey() {
        // With a null key requestDownloadUrl returns null before any request, so resumeDownload
        // keeps the stored address.
        return null;
    }

    @Override
    protected LinkedList<BasicNameValuePair> createRequestParams(long id) {
        return new LinkedList<BasicNameValuePair>();
    }
}
