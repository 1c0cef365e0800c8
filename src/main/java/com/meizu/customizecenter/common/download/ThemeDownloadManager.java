/*
 * Keeps one theme download manager that merges the state of every download into a single progress
 * notification and acts when a download ends. The constructor starts loading saved tasks on the
 * application's executor, so that loading may still be running when getInstance returns. The base
 * class drives updateNotification, notifyEmpty and onTaskReady as downloads change. It also reads
 * getUrlKey and createRequestParams to build requests. updateNotification reads both downloadTasks
 * and runningTasks to build one figure across all downloads.
 */
package com.meizu.customizecenter.common.download;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.notification.ThemeNotificationManager;
import com.meizu.customizecenter.common.theme.common.ThemeRequestBuilder;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.SystemUtils;

import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;

public class ThemeDownloadManager extends BaseDownloadManager {
    private static ThemeDownloadManager sInstance;

    /**
     * The context, downloader and preferences fields are inherited; the task load runs off the
     * calling thread.
     */
    public ThemeDownloadManager(Context context) {
        this.context = context;
        downloader = Downloader.getInstance(context);
        preferences = this.context.getSharedPreferences("com.meizu.customizecenter.service", Context.MODE_PRIVATE);
        CustomizeCenterApplication.executorService.execute(new Runnable() {
            @Override
            public void run() {
                loadTasks(0);
            }
        });
    }

    /**
     * The first call creates the instance with its context; later calls return that instance and
     * ignore their context argument.
     */
    public static ThemeDownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ThemeDownloadManager(context);
        }
        return sInstance;
    }

    private ThemeNotificationManager notifier;

    private ThemeNotificationManager getNotifier() {
        if (notifier == null) {
            notifier = ThemeNotificationManager.getInstance(context);
        }
        return notifier;
    }

    @Override
    protected void updateNotification(Downloader.DownloadInfo info) {
        // Sizes are summed in KB after integer division by 1024, and readBytes/totalSize gives the
        // overall progress. For example, one 2097152-byte task at progress 50 gives totalSize
        // 2048, readBytes 102400 and 102400/2048 = 50.
        long totalSize = 0;
        long readBytes = 0;
        double total_speed = 0;
        int all_task_count = downloadTasks.size();
        int ready_task_count = 0;
        for (String key : downloadTasks.keySet()) {
            Downloader.DownloadInfo info1 = downloadTasks.get(key);
            // Only tasks in states 0, 1, 2 and 4 add to the totals, and each counted task not in
            // state 0 also counts as ready.
            if (info1.state == 1
                    || info1.state == 0
                    || info1.state == 2
                    || info1.state == 4) {
                totalSize += info1.size / 1024;
                readBytes += info1.progress * info1.size / 1024;
                total_speed += info1.speed;
                if (info1.state != 0) {
                    ready_task_count++;
                }
            }
        }
        // Each running task adds to both counts and is summed as if at progress 100, which raises
        // the combined percentage.
        all_task_count = all_task_count + runningTasks.size();
        ready_task_count = ready_task_count + runningTasks.size();
        for (String key : runningTasks.keySet()) {
            totalSize += runningTasks.get(key).size / 1024;
            readBytes += (runningTasks.get(key).size * 100 / 1024);
        }
        StringBuilder desc = new StringBuilder();
        /**
         * Update status.
         */
        switch (info.state) {
            // Any state not listed below is handled as a failure: a fail notification is shown,
            // then notifyEmpty runs.
            default:
                // With no download tasks left, running tasks are dropped too, so later totals no
                // longer include them.
                if (downloadTasks.size() == 0) {
                    runningTasks.clear();
                }
                getNotifier().showDownloadFailNotification(info.name);
                notifyEmpty(info);
                return;
            case 5:
                if (downloadTasks.size() == 0) {
                    runningTasks.clear();
                }
                notifyEmpty(info);
                // No success notification is shown for type 4 or operate 2; onTaskReady handles
                // finished operate 2 tasks instead.
                if (info.type != 4 && info.operate != 2) {
                    getNotifier().showDownloadSuccessNotification(info.name);
                }
                // Campaign
                if (info.campaignTask != null
                        && TextUtils.equals(info.campaignTask.getType(), IntentKeys.CampaignType.DOWNLOAD_THEME.getValue())) {
                    meizu.sdk.compaign.b compaign = new meizu.sdk.compaign.b(context);
                    compaign.a(info.campaignTask.getCampaignId(), info.campaignTask.getTaskId(), null);
                }
                // Downloads with operate 3 are neither added to history nor reported through
                // DownloadCallbackManager.
                if (info.operate != 3) {
                    CustomizeCenterApplication.getThemeManager().addHistory(info.packageName, info.version);
                }
                if (info.operate != 3) {
                    DownloadCallbackManager callbackManager = new DownloadCallbackManager(context,
                            0, info.id, info.packageName, info.mzos, "");
                    callbackManager.setEventPath(info.eventPath).send();
                }
                return;
            // Only states 2, 0 and 1 break out of the switch to reach the progress notification;
            // every other case returns first.
            case 2:
                desc.append(context.getString(AppResources.StringIds.download_state_pause));
                break;
            case 0:
            case 1:
                // When speed and total size are known, the text shows size, speed and remaining
                // time, with the percentage readBytes/totalSize passed for the remaining time.
                // Otherwise operate 0 or 2 picks a waiting text, and other operate values leave
                // the text empty.
                if (!SystemUtils.isEqual(total_speed, 0) && totalSize != 0) {
                    desc.append(SystemUtils.formatSize(context, totalSize * 1024)).append("  ");
                    desc.append(SystemUtils.formatSpeed(total_speed)).append("  ");
                    desc.append(SystemUtils.formatRemainingTime(
                            context,
                            totalSize * 1024,
                            readBytes / totalSize,
                            total_speed));
                } else if (info.operate == 0) {
                    desc.append(context.getString(AppResources.StringIds.download_state_waiting));
                } else if (2 == info.operate) {
                    desc.append(context.getString(AppResources.StringIds.download_state_waiting_update));
                }
                break;
            case 3:
                if (downloadTasks.size() == 0) {
                    runningTasks.clear();
                }
                notifyEmpty(info);
                return;
            case 4:
                return;
        }

        // The zero check prevents a division by zero, which occurs when no counted task reaches
        // 1024 bytes.
        if (0 != totalSize) {
            getNotifier().showDownloadingNotification(
                    all_task_count, ready_task_count, (int) (readBytes / totalSize), desc.toString(), info.getTaskInfo());
        }
    }

    @Override
    protected void notifyEmpty(Downloader.DownloadInfo info) {
        // Notification 700 is cancelled only once no download tasks remain, so it stays up while
        // other downloads continue.
        if (downloadTasks.size() == 0) {
            getNotifier().cancelNotification(700);
        }
    }

    @Override
    protected void onTaskReady(Downloader.DownloadInfo info) {
        // Only a state 5 task with operate 2 goes to the app state manager, after the notification
        // is cleared if nothing else is pending.
        if (2 == info.operate && 5 == info.state) {
            notifyEmpty(info);
            CustomizeCenterApplication.getAppStateManager().handleDownloaded(info);
        }
    }

    @Override
    protected String getUrlKey() {
        return "THEME_DOWMLOAD_URL_KEY";
    }

    /**
     * Query parameters for a theme id come signed from ThemeRequestBuilder.
     */
    @Override
    protected LinkedList<BasicNameValuePair> createRequestParams(long id) {
        return ThemeRequestBuilder.buildSignedThemeParams(context, id);
    }
}
