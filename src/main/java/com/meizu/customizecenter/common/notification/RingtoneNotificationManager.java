/*
 * Shows ringtone download progress, success and failure notifications under ids 1000, 1100 and
 * 1200, each replacing its earlier copy. The success and failure texts list every ringtone name
 * since the user last dismissed them. Those names are held in the inherited lists and shown
 * through RingtoneFileNames.getDisplayName. Dismissal broadcasts reach an inner receiver,
 * registered in the constructor, which clears the matching list. getInstance keeps the first
 * instance, so that registration happens once.
 */
package com.meizu.customizecenter.common.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.DownloadManagerActivity;
import com.meizu.customizecenter.common.download.DownloadTask;
import com.meizu.customizecenter.common.helper.NotificationHelper;
import com.meizu.customizecenter.common.ringtone.RingtoneFileNames;

public class RingtoneNotificationManager extends BaseNotification {
    private static RingtoneNotificationManager sInstance = null;

    /**
     * Distinct from the font ids 2100 and 2200, so ringtone and font results never replace each
     * other's notifications.
     */
    private final int successNotificationId = 1100;
    private final int failNotificationId = 1200;

    private final String successRemoveAction = "com.meizu.customizecenter.notification.download.success.ringtone.remove";
    private final String failRemoveAction = "com.meizu.customizecenter.notification.download.fail.ringtone.remove";

    /**
     * The receiver is an inner class, so it clears the lists of this same instance. It stays
     * registered on the given context.
     */
    public RingtoneNotificationManager(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        
        IntentFilter intentFilterDelete = new IntentFilter();
        intentFilterDelete.addAction(successRemoveAction);
        intentFilterDelete.addAction(failRemoveAction);
        this.context.registerReceiver(new RingtoneActionReceiver(), intentFilterDelete);
    }
    
    public static RingtoneNotificationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RingtoneNotificationManager(context);
        }
        return sInstance;
    }

    /**
     * Posts the ongoing notification under id 1000. With downloadingCount 1 the title shows the
     * display name of the engine's name, and engine is read only then. Otherwise the title gets
     * downloadedCount and downloadingCount, for example 3 of 4. progressValues is shown out of
     * 100. A progressText equal to the paused label, ignoring case, picks the paused icon.
     */
    public void showDownloadingNotification(int downloadingCount, int downloadedCount, int progressValues, String progressText, DownloadTask engine) {
        String contentTitle = null;
        String msgAlert = null;
        if (downloadingCount == 1) {
            contentTitle = context.getString(AppResources.StringIds.downloading_single_ringtone,
                    RingtoneFileNames.getDisplayName(engine.getName()));
        } else {
            contentTitle = context.getString(AppResources.StringIds.downloading_ringtone,
                    downloadedCount, downloadingCount);
        }
        msgAlert = context.getString(AppResources.StringIds.ring_download_state_starting);

        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentTitle(contentTitle).setTicker(msgAlert).setSmallIcon(
                context.getString(AppResources.StringIds.download_state_pause).equalsIgnoreCase(progressText)
                        ? AppResources.DrawableRes.mz_stat_sys_downloading_pause
                                : AppResources.DrawableRes.mz_stat_sys_downloading).setOngoing(true).setWhen(0);

        builder.setProgress(100, progressValues, false);
        
        NotificationHelper.setNotificationIcon(builder, AppResources.IconRes.ic_customize_icon);
        
        NotificationHelper.setNotificationFlag(builder, true);
        
        builder.setContentText(progressText);

        Intent intent = new Intent(context, DownloadManagerActivity.class);
        intent.putExtra("is_from_notification_key", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        notificationManager.notify(1000,
                builder.build());
    }

    /**
     * The list stores raw names and converts them to display names only while joining, so the
     * contains check compares raw names. Downloading X, then Y, then X again leaves [Y, X], shown
     * newest first with commas between. Tapping starts whichever activity declares the
     * ringtone.native action.
     */
    public void showDownloadSuccessNotification(String ringtoneName) {
        StringBuilder sb = new StringBuilder();
        String contentTitle = context.getString(AppResources.StringIds.download_ringtone_success);
        if (!successNames.contains(ringtoneName)) {
            successNames.add(0, ringtoneName);
        }

        for (int i = 0; i < successNames.size(); i++) {
            sb.append(RingtoneFileNames.getDisplayName(successNames.get(i)));
            if (i != successNames.size() - 1) {
                sb.append(", ");
            }
        }

        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentTitle(contentTitle).setSmallIcon(
                AppResources.DrawableRes.mz_stat_sys_data_succ).setAutoCancel(true).setContentText(sb).setWhen(0);

        NotificationHelper.setNotificationIcon(builder, AppResources.IconRes.ic_customize_icon);
        
        NotificationHelper.setNotificationFlag(builder, true);

        Intent i = new Intent("com.meizu.customizecenter.ringtone.native");
        i.putExtra("is_from_notification_key", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        Intent removeIntent = new Intent(successRemoveAction);

        PendingIntent removePi = PendingIntent.getBroadcast(context, 0, removeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setDeleteIntent(removePi);

        notificationManager.notify(successNotificationId, builder.build());
    }

    /**
     * Mirrors the success method with failNames, the fail icon and id 1200. Tapping opens
     * DownloadManagerActivity directly rather than through an action-only intent.
     */
    public void showDownloadFailNotification(String ringtoneName) {
        StringBuilder sb = new StringBuilder();

        String contentTitle = context.getString(AppResources.StringIds.download_ringtone_fail);

        if (!failNames.contains(ringtoneName)) {
            failNames.add(0, ringtoneName);
        }

        for (int i = 0; i < failNames.size(); i++) {
            sb.append(RingtoneFileNames.getDisplayName(failNames.get(i)));
            if (i != failNames.size() - 1) {
                sb.append(", ");
            }
        }

        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentTitle(contentTitle).setSmallIcon(
                AppResources.DrawableRes.mz_stat_sys_data_fail).setAutoCancel(true)
                .setContentText(sb).setWhen(0);

        NotificationHelper.setNotificationIcon(builder, AppResources.IconRes.ic_customize_icon);
        
        NotificationHelper.setNotificationFlag(builder, true);

        Intent intent = new Intent(context, DownloadManagerActivity.class);

        intent.putExtra("is_from_notification_key", true);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        Intent removeIntent = new Intent(failRemoveAction);

        PendingIntent removePi = PendingIntent.getBroadcast(context, 0, removeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setDeleteIntent(removePi);

        notificationManager.notify(failNotificationId, builder.build());
    }
    
    /**
     * Compares actions while ignoring case and only clears the in-memory list; the dismissed
     * notification is already gone.
     */
    private class RingtoneActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (successRemoveAction.equalsIgnoreCase(intent.getAction())) {
                successNames.clear();
            } else if (failRemoveAction.equalsIgnoreCase(intent.getAction())) {
                failNames.clear();
            }
        }
        
    }

}
