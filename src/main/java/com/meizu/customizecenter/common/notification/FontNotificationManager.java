/*
 * Shows and clears the system notifications for font downloads, font setting or restoring, trials
 * and updates. Each kind has its own fixed id, so a repeat call replaces the copy already shown.
 * Success and failure notifications list every name seen since the user last dismissed them, using
 * the inherited name lists. Dismissing these or the update notifications sends a broadcast to an
 * inner receiver, registered on the construction context, which clears the lists or calls the app
 * state manager. Trial and update notifications carry action buttons that send broadcasts; the
 * trial buttons also carry the font id and position.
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
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.DownloadManagerActivity;
import com.meizu.customizecenter.NativeFontActivity;
import com.meizu.customizecenter.OnlineFontActivity;
import com.meizu.customizecenter.common.download.DownloadTask;
import com.meizu.customizecenter.common.font.FontConstants;
import com.meizu.customizecenter.common.helper.NotificationHelper;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.Logger;

public class FontNotificationManager extends BaseNotification {
    private static FontNotificationManager sInstance = null;

    /**
     * Font ids run from 2000 to 2700 and ringtone ids from 1000 to 1200, so each kind of
     * notification replaces only its own earlier copy.
     */
    private final int successNotificationId = 2100;
    private final int failNotificationId = 2200;
    private final int updateCompletedNotificationId = 2700;

    /**
     * Delete-intent actions. The constructor's filter and FontActionReceiver both match on these
     * strings, so a change must be made in both places.
     */
    private final String successRemoveAction = "com.meizu.customizecenter.notification.download.success.font.remove";
    private final String failRemoveAction = "com.meizu.customizecenter.notification.download.fail.font.remove";

    private final String updateCompletedRemoveAction = "com.meizu.customizecenter.notification.font.update.completed.remove";

    /**
     * Registers the dismissal receiver on the given context. getInstance keeps the first instance,
     * so later contexts neither create an instance nor register another receiver.
     */
    public FontNotificationManager(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        IntentFilter intentFilterDelete = new IntentFilter();
        intentFilterDelete.addAction(successRemoveAction);
        intentFilterDelete.addAction(failRemoveAction);
        intentFilterDelete.addAction("com.meizu.customizecenter.notification.font.updates.cancel");
        intentFilterDelete.addAction(updateCompletedRemoveAction);
        this.context.registerReceiver(new FontActionReceiver(), intentFilterDelete);
    }

    public static FontNotificationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FontNotificationManager(context);
        }
        return sInstance;
    }

    /**
     * Builds the ongoing progress notification under id 2000. With fontCount 1 the title names the
     * task's font, and task is read only in that case. Otherwise the title shows downloaderCount
     * and fontCount, for example 2 and 5. progressValues is drawn against a maximum of 100, so 40
     * fills 40 percent. A progressText equal to the paused label, ignoring case, switches to the
     * paused icon. Tapping opens DownloadManagerActivity.
     */
    public void showDownloadingNotification(int fontCount, int downloaderCount, int progressValues, String progressText, DownloadTask task) {
        String contentTitle;
        String msgAlet;
        if (fontCount==1){
            contentTitle=context.getString(AppResources.StringIds.downloading_single_font,task.getName());
        }else {
            contentTitle=context.getString(AppResources.StringIds.downloading_font, downloaderCount,fontCount);
        }
        msgAlet = context.getString(AppResources.StringIds.download_state_starting_font);

        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentTitle(contentTitle).setTicker(msgAlet).setSmallIcon(
                context.getString(AppResources.StringIds.download_state_pause).equalsIgnoreCase(progressText)
                        ? AppResources.DrawableRes.mz_stat_sys_downloading_pause
                                : AppResources.DrawableRes.mz_stat_sys_downloading).setOngoing(true).setWhen(0);

        builder.setProgress(100, progressValues, false);

        NotificationHelper.setNotificationIcon(builder, AppResources.IconRes.ic_customize_icon);
        
        NotificationHelper.setNotificationFlag(builder, true);

        builder.setContentText(progressText);

        Intent intent = new Intent(context, DownloadManagerActivity.class);

        intent.putExtra("is_from_notification_key", true);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        
        notificationManager.notify(2000, builder.build());
    }

    /**
     * Adds fontName at the front unless it is already listed, then joins the list with commas.
     * After A, B and A again, the list is [B, A] and the text reads "B, A". The list keeps growing
     * until the user dismisses the notification; its delete intent makes FontActionReceiver clear
     * the list.
     */
    public void showDownloadSuccessNotification(String fontName) {
        StringBuilder sb = new StringBuilder();
        String contentTitle = context.getString(AppResources.StringIds.download_font_success);
        if (!successNames.contains(fontName)) {
            successNames.add(0, fontName);
        }

        for (int i = 0; i < successNames.size(); i++) {
            sb.append(successNames.get(i));
            if (i != successNames.size() - 1) {
                sb.append(", ");
            }
        }

        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentTitle(contentTitle).setSmallIcon(
                AppResources.DrawableRes.mz_stat_sys_data_succ).setAutoCancel(true).setContentText(sb).setWhen(0);

        NotificationHelper.setNotificationIcon(builder, AppResources.IconRes.ic_customize_icon);
        
        NotificationHelper.setNotificationFlag(builder, true);

        // An action-only intent, so the system picks whichever activity declares this action; the
        // extra marks the launch as coming from a notification.
        Intent intent = new Intent("com.meizu.customizecenter.font.native");

        intent.putExtra("is_from_notification_key", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        Intent removeIntent = new Intent(successRemoveAction);

        PendingIntent removePi = PendingIntent.getBroadcast(context, 0, removeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setDeleteIntent(removePi);

        notificationManager.notify(successNotificationId, builder.build());
    }

    /**
     * Works like showDownloadSuccessNotification but uses failNames, the fail icon and id 2200.
     * Tapping starts whichever activity declares the download.mange action.
     */
    public void showDownloadFailNotification(String fontName) {
        StringBuilder sb = new StringBuilder();

        String contentTitle = context.getString(AppResources.StringIds.download_font_fail);

        if (!failNames.contains(fontName)) {
            failNames.add(0, fontName);
        }

        for (int i = 0; i < failNames.size(); i++) {
            sb.append(failNames.get(i));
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

        Intent intent = new Intent("com.meizu.customizecenter.download.mange");

        intent.putExtra("is_from_notification_key", true);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        Intent removeIntent = new Intent(failRemoveAction);

        PendingIntent removePi = PendingIntent.getBroadcast(context, 0, removeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(removePi);

        notificationManager.notify(failNotificationId, builder.build());

    }

    /** The notification id of the font setting progress. */
    private final int fontSettingNotificationId=2300;

    /**
     * Show the font restoring notification.
     * @param isRecovery True to use the restore title, false to use the font setting title
     * @param progressText Progress text
     * @param maxValues Max progress value
     * @param progressValues Progress value
     */
    public void showRestoreFontNotification(boolean isRecovery,String progressText,int maxValues,int progressValues){
        // Posted as ongoing under fontSettingNotificationId, so it stays until
        // cancelSettingNotification removes it or a new call replaces it. Progress is measured
        // against maxValues rather than 100.
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(context.getString(isRecovery ?
                AppResources.StringIds.restore_font_title :
                AppResources.StringIds.font_setting)).setContentText(progressText)
                .setSmallIcon(AppResources.DrawableRes.mz_push_notification_small_icon)
                .setOngoing(true).setWhen(0).setProgress(maxValues, progressValues, false)
                .setTicker(context.getString(AppResources.StringIds.start_setting_font));

        NotificationHelper.setNotificationIcon(builder, AppResources.IconRes.ic_customize_icon);
        NotificationHelper.setNotificationFlag(builder, true);

        notificationManager.notify(fontSettingNotificationId, builder.build());
    }

    /**
     * Removes only the setting or restore notification; download and trial notifications are left
     * alone.
     */
    public void cancelSettingNotification() {
        notificationManager.cancel(fontSettingNotificationId);
    }

    /**
     * The font trial notification id
     */
    private final static int fontTrialingNotificationId = 2400;

    /**
     * Show the font trial notification, which displays current status.
     * @param fontName Font name
     * @param thirdPartyId Font identity
     * @param position Position sent with the trial actions
     * @param day The day of the trial has spent
     * @param tryDays The days will trial.
     */
    public void showTrialFontNotification(String fontName,String thirdPartyId,int position,int day,int tryDays){
        // The whole build and post sits inside the try, so a SecurityException from any step is
        // logged instead of propagating, and in that case nothing is shown.
        try {
            Notification.Builder b = new Notification.Builder(context);
            b.setContentTitle(context.getString(AppResources.StringIds.font_trial_trying_notify_title,fontName))
                    .setSmallIcon(AppResources.DrawableRes.mz_push_notification_small_icon)
                    .setContentText(context.getString(AppResources.StringIds.font_trial_trying_notify_content,day,tryDays))
                    .setOngoing(true).setTicker(context.getString(AppResources.StringIds.font_trial_start_notify_ticker));

            NotificationHelper.setNotificationIcon(b, AppResources.IconRes.ic_customize_icon);

            Intent did = new Intent(context, OnlineFontActivity.class);
            did.putExtra(IntentKeys.FontExtraKey.MODULE_NAME.getValue(),
                    IntentKeys.FontExtraKey.WAY_IDENTITY.getValue());

            did.putExtra(IntentKeys.FontExtraKey.IDENTITY.getValue(), thirdPartyId);
            did.putExtra("is_from_notification_key", true);
            // Opens OnlineFontActivity with the font identity as an extra. PendingIntent matching
            // ignores extras, so with request code 0 and FLAG_UPDATE_CURRENT this shares one
            // PendingIntent with the detail intent in showTrialEndNotification. Whichever method
            // runs last writes its font id into it.
            PendingIntent detailIntent = PendingIntent.getActivity(context, 0, did,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            b.setContentIntent(detailIntent);

            Intent endTrialIntent = new Intent("com.meizu.customizecenter.font.trial.end");
            endTrialIntent.putExtra(FontConstants.KEY_FONT_ID, thirdPartyId);
            endTrialIntent.putExtra(FontConstants.KEY_POSITION, position);
            // Each button gets its own broadcast PendingIntent that carries the font id and the
            // position for whoever handles the action.
            PendingIntent endTrialPendingIntent = PendingIntent.getBroadcast(context, 1, endTrialIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            b.addAction(0, context.getString(AppResources.StringIds.online_theme_trial_end),
                    endTrialPendingIntent);

            Intent purchaseFontIntent = new Intent("com.meizu.customizecenter.font.trial.purchase");
            purchaseFontIntent.putExtra(FontConstants.KEY_FONT_ID, thirdPartyId);
            purchaseFontIntent.putExtra(FontConstants.KEY_POSITION, position);

            PendingIntent purchaseIntent = PendingIntent.getBroadcast(context, 2, purchaseFontIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            b.addAction(0, context.getString(AppResources.StringIds.online_theme_trial_pay_now),
                    purchaseIntent);

            notificationManager.notify(fontTrialingNotificationId, b.build());
        } catch (SecurityException e) {
            e.printStackTrace();
            Logger.e("ThemeNotificationManager", "updateTrialFontNotification");
        }
    }

    /**
     * The font trial end notification id
     */
    private final static int fontTrialEndNotificationId = 2500;

    /**
     * Cancel the trial notifications
     */
    public void cancelTrialNotifications(){
        // Cancelling an id that is not showing does nothing, so this can be called at any time.
        notificationManager.cancel(fontTrialingNotificationId);
        notificationManager.cancel(fontTrialEndNotificationId);
    }

    /**
     * Show the trial ended notification
     * @param fontName Font name
     * @param thirdPartyId Font identity
     * @param position Position sent with the purchase action
     */
    public void showTrialEndNotification(String fontName,String thirdPartyId,int position){
        // Clears the trial notifications first; the trialing one is posted as ongoing and would
        // otherwise stay beside the end notice.
        cancelTrialNotifications();
        Notification.Builder b = new Notification.Builder(context);
        b.setContentTitle(context.getString(AppResources.StringIds.font_trial_notify_end_title
                ,fontName)).setSmallIcon(AppResources.DrawableRes.mz_push_notification_small_icon)
                .setContentText(context.getString(AppResources.StringIds.online_theme_trial_notify_end_content))
                .setAutoCancel(true).setTicker(context.getString(
                AppResources.StringIds.font_trial_end_notify_ticker));

        NotificationHelper.setNotificationIcon(b, AppResources.IconRes.ic_customize_icon);

        Intent i = new Intent(context, OnlineFontActivity.class);
        i.putExtra(IntentKeys.FontExtraKey.MODULE_NAME.getValue(),
                IntentKeys.FontExtraKey.WAY_IDENTITY.getValue());

        i.putExtra(IntentKeys.FontExtraKey.IDENTITY.getValue(), thirdPartyId);
        i.putExtra("is_from_notification_key", true);
        PendingIntent detailIntent = PendingIntent.getActivity(context, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        b.setContentIntent(detailIntent);

        Intent purchaseFontIntent = new Intent("com.meizu.customizecenter.font.trial.purchase");
        purchaseFontIntent.putExtra(FontConstants.KEY_FONT_ID, thirdPartyId);
        purchaseFontIntent.putExtra(FontConstants.KEY_POSITION, position);

        // Request code 1 here and 2 in showTrialFontNotification give the same purchase action two
        // separate PendingIntents. Each one is updated only by its own method.
        PendingIntent purchaseIntent = PendingIntent.getBroadcast(context, 1, purchaseFontIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        b.addAction(0, context.getString(AppResources.StringIds.online_theme_trial_pay_now),
                purchaseIntent);

        notificationManager.notify(fontTrialEndNotificationId, b.build());
    }

    /**
     * Show the notification indicating that font updates are available.
     * @param contentString Content information
     * @param fontCount Number of upgradable fonts
     */
    public void showFontUpdatesNotification(String contentString,int fontCount) {
        // The title comes from a plural resource chosen by fontCount and formatted with it, so 1
        // selects the one-item form and 3 the many-item form. The button uses the all_update label
        // only when fontCount is above 1, otherwise the update label.
        String tempString=contentString;

        Notification.Builder b = new Notification.Builder(context);
        b.setContentText(tempString);
        String title = String.format(context.getResources().getQuantityString(AppResources.PluralRes.font_updates, fontCount), fontCount);
        b.setContentTitle(title).setWhen(0).setSmallIcon(
                AppResources.DrawableRes.mz_push_notification_small_icon).setAutoCancel(true);

        NotificationHelper.setNotificationIcon(b, AppResources.IconRes.ic_customize_icon);

        NotificationHelper.setNotificationFlag(b, true);

        Intent intent = new Intent(context, NativeFontActivity.class);
        intent.putExtra("is_from_notification_key", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        b.setContentIntent(pendingIntent);

        // The button only broadcasts action_font_update_all; FontActionReceiver does not listen
        // for that action.
        Intent intentUpdate = new Intent("action_font_update_all");
        String updateStr = context.getString(fontCount > 1 ? AppResources.StringIds.all_update : AppResources.StringIds.update);
        b.addAction(0, updateStr, PendingIntent.getBroadcast(context, 0, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT));

        // Dismissing sends the updates.cancel action, which the receiver maps to
        // removeQueuedFonts.
        Intent removeIntent = new Intent("com.meizu.customizecenter.notification.font.updates.cancel");
        PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(context, 0, removeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        b.setDeleteIntent(pendingIntentCancel);

        // Id 2600 is fixed, so a new list of available updates replaces the previous notification.
        notificationManager.notify(2600, b.build());
    }

    /**
     * Tapping sends the completed.click broadcast, the action handleUpdateClick checks for.
     * Dismissing sends updateCompletedRemoveAction. Both paths end in clearFontDownloads on the
     * app state manager.
     */
    public void showFontUpdateCompleteNotification(String contentString,int fontCount) {
        Notification.Builder b = new Notification.Builder(context);
        String title = String.format(context.getResources().getQuantityString(AppResources.PluralRes.font_updates_complete, fontCount), fontCount);
        b.setContentTitle(title).setSmallIcon(
                AppResources.DrawableRes.mz_stat_sys_data_succ).setAutoCancel(true).setWhen(0);

        NotificationHelper.setNotificationIcon(b, AppResources.IconRes.ic_customize_icon);

        NotificationHelper.setNotificationFlag(b, true);

        String tempString = contentString;

        b.setContentText(tempString);

        Intent i = new Intent("com.meizu.customizecenter.notification.font.update.completed.click");
        i.putExtra("is_from_notification_key", true);

        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        b.setContentIntent(pendingIntent);

        Intent removeIntent = new Intent(updateCompletedRemoveAction);

        PendingIntent removePi = PendingIntent.getBroadcast(context, 0, removeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        b.setDeleteIntent(removePi);
        
        notificationManager.notify(updateCompletedNotificationId, b.build());
    }

    /**
     * Handles the four actions in the constructor's filter, comparing them while ignoring case.
     * The success and fail removals clear only the in-memory name lists, so the next notification
     * of that kind starts a fresh list.
     */
    private class FontActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (successRemoveAction.equalsIgnoreCase(intent.getAction())) {
                successNames.clear();
            } else if (failRemoveAction.equalsIgnoreCase(intent.getAction())) {
                failNames.clear();
            } else if ("com.meizu.customizecenter.notification.font.updates.cancel".equalsIgnoreCase(intent.getAction())){
                CustomizeCenterApplication.getAppStateManager().removeQueuedFonts();
            } else if (updateCompletedRemoveAction.equalsIgnoreCase(intent.getAction())){
                CustomizeCenterApplication.getAppStateManager().clearFontDownloads();
            }
        }

    }

    /**
     * Opens the native font page when the update-completed notification is clicked.
     * @param context Context
     * @param intent Intent
     */
    public void handleUpdateClick(Context context, Intent intent) {
        // Ignores a null intent or any other action. The Intent is built on the stored context but
        // started with the passed one. FLAG_ACTIVITY_NEW_TASK is needed because the passed context
        // need not be an activity, as in a broadcast receiver.
        if (intent != null
                && "com.meizu.customizecenter.notification.font.update.completed.click"
                .equalsIgnoreCase(intent.getAction())) {
            CustomizeCenterApplication.getAppStateManager().clearFontDownloads();
            Intent i = new Intent(this.context, NativeFontActivity.class);
            i.putExtra("is_from_notification_key", true);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

}
