/*
 * Builds and posts the app's theme notifications through the system NotificationManager: download
 * progress, download success and failure, incremental update progress and completion, available
 * updates, trial status and theme-applying progress. Each kind is posted under its own fixed
 * integer id, so a later call for the same kind replaces the earlier notification rather than
 * adding another. Success and failure notifications build up theme names in inherited lists.
 * Dismissing a notification fires a broadcast that the inner ActionReceiver, registered in the
 * constructor, catches to clear that list or to reset update state in application-wide managers.
 * Callers are meant to share one instance obtained through getInstance.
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
import com.meizu.customizecenter.NativeThemeActivity;
import com.meizu.customizecenter.common.download.DownloadTask;
import com.meizu.customizecenter.common.helper.NotificationHelper;
import com.meizu.customizecenter.modules.onlineThemePage.view.OnlineThemeActivity;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.Logger;

/**
 * Posts and cancels notifications through the context and notificationManager fields it inherits,
 * and keeps names across calls in the inherited successNames and failNames lists.
 */
public class ThemeNotificationManager extends BaseNotification {

    /**
     * Set as the delete intent of the success notification; when ActionReceiver gets it, it
     * empties successNames so the next success starts a fresh list.
     */
    private final String DOWNLOAD_SUCCESS_REMOVE_ACTION = "com.meizu.customizecenter.notification.download.success.theme.remove";

    /**
     * Plays the same role for the failure notification, clearing failNames when the user dismisses
     * it.
     */
    private final String DOWNLOAD_FAIL_REMOVE_ACTION = "com.meizu.customizecenter.notification.download.fail.theme.remove";
    /**
     * Delete action of the update-complete notification; on receipt, pending incremental tasks and
     * queued themes are cleared.
     */
    private final String UPDATE_COMPLEAT_REMOVE_ACTION = "com.meizu.customizecenter.notification.theme.update.completed.remove";

    /**
     * Sets the inherited fields, then registers a receiver for the four dismissal actions on the
     * given context. The receiver is an inner instance, so it changes this object's name lists,
     * and one is registered for each constructed object.
     */
    public ThemeNotificationManager(Context context) {
        this.context = context;

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(DOWNLOAD_SUCCESS_REMOVE_ACTION);
        filter.addAction(DOWNLOAD_FAIL_REMOVE_ACTION);
        // This updates-cancel action is written out again in showThemeUpdatesNotification and
        // ActionReceiver, so all three strings must stay identical for the dismissal to be caught.
        filter.addAction("com.meizu.customizecenter.notification.theme.updates.cancel");
        filter.addAction(UPDATE_COMPLEAT_REMOVE_ACTION);
        this.context.registerReceiver(new ActionReceiver(), filter);
    }

    private static ThemeNotificationManager instance;
    /**
     * Creates the shared instance on the first call only. Later calls return it and ignore their
     * context argument, so the first caller's context is kept for posting and for the receiver
     * registration.
     */
    public static ThemeNotificationManager getInstance(Context context){
        if (instance == null){
            instance = new ThemeNotificationManager(context);
        }
        return  instance;
    }

    /**
     * Posts or replaces the ongoing download-progress notification under id 700. When totalCount
     * is 1 the title names the task, so task must be non-null in that case. Otherwise the title is
     * filled from runningCount and totalCount (for example 2 and 5) and task is not read.
     */
    public void showDownloadingNotification(int totalCount, int runningCount, int progress, String stateString, DownloadTask task) {
        String title = null;
        if (totalCount == 1){
            title = context.getString(AppResources.StringIds.downloading_single_theme, task.getName());
        }else {
            title = context.getString(AppResources.StringIds.downloading_theme, runningCount, totalCount);
        }
        CharSequence ticker = context.getString(AppResources.StringIds.download_state_starting);
        Notification.Builder builder = new Notification.Builder(context);
        // The paused icon appears only when stateString matches the localized paused-state text,
        // ignoring case; any other state shows the active icon. Ongoing stops the user from
        // swiping it away, and a when of 0 fixes its timestamp.
        builder.setContentTitle(title).setTicker(ticker).setSmallIcon(context.getString(AppResources.StringIds.download_state_pause).equalsIgnoreCase(stateString) ?
                AppResources.DrawableRes.mz_stat_sys_downloading_pause : AppResources.DrawableRes.mz_stat_sys_downloading).setOngoing(true).setWhen(0);
        // A determinate bar out of 100, so progress is read as a percentage: 45 fills 45 percent.
        builder.setProgress(100 , progress, false);
        NotificationHelper.setNotificationIcon(builder, AppResources.IconRes.ic_customize_icon);
        NotificationHelper.setNotificationFlag(builder, true);
        builder.setContentText(stateString);
        Intent intent = new Intent(context, DownloadManagerActivity.class);
        intent.putExtra("is_from_notification_key", true);
        // Request code 0 with FLAG_UPDATE_CURRENT: a later call with a matching intent reuses the
        // same PendingIntent and overwrites its extras with the newest ones.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationManager.notify(NOTIFY_TAG_DOWNLOADING, builder.build());
    }

    /**
     * Update-progress counterpart of showDownloadingNotification, posted under id 1000 and with no
     * tap action. The single-update title takes no name argument, and the icon comes from
     * getStateIcon.
     */
    public void showUpdatingNotification(int totalCount, int runningCount, int progress, String stateString) {
        String title = null;
        if (totalCount == 1){
            title = context.getString(AppResources.StringIds.updating_single_theme);
        }else {
            title = context.getString(AppResources.StringIds.updating_theme, runningCount, totalCount);
        }
        CharSequence ticker = context.getString(AppResources.StringIds.start_update_incremental);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(title).setTicker(ticker).setSmallIcon(getStateIcon(stateString)).setOngoing(true).setWhen(0);
        builder.setProgress(100 , progress, false);
        NotificationHelper.setNotificationIcon(builder, AppResources.IconRes.ic_customize_icon);
        NotificationHelper.setNotificationFlag(builder, true);
        builder.setContentText(stateString);
        notificationManager.notify(NOTIFY_TAG_UPDATING, builder.build());
    }

    /**
     * Returns the paused icon when state equals the localized paused-state string, ignoring case,
     * and the downloading icon otherwise. A null state gives the downloading icon because
     * equalsIgnoreCase returns false for null.
     */
    private int getStateIcon(String state){
        return   context.getString(AppResources.StringIds.download_state_pause).equalsIgnoreCase(state) ?
                AppResources.DrawableRes.mz_stat_sys_downloading_pause : AppResources.DrawableRes.mz_stat_sys_downloading;
    }

    /**
     * Shows the finished-update notification under id 1100. updateCount both picks the plural form
     * and fills the title's format slot, so counts of 1 and 3 can get different wording.
     */
    public void showUpdateCompleteNotification(int updateCount, String text){
        String title = context.getResources().getQuantityString(AppResources.PluralRes.update_incremental_complete_title,updateCount, updateCount);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(title).setSmallIcon(AppResources.DrawableRes.mz_stat_sys_data_succ).setAutoCancel(true).setContentText(text).setWhen(0);
        NotificationHelper.setNotificationIcon(builder, AppResources.IconRes.ic_customize_icon);
        NotificationHelper.setNotificationFlag(builder, true);
        // Opens through an implicit action, so whichever activity declares that action handles the
        // tap.
        Intent intent = new Intent("com.meizu.customizecenter.theme.native");
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // When this notification is dismissed, the receiver clears pending incremental tasks and
        // removes queued themes.
        Intent removeIntent = new Intent(UPDATE_COMPLEAT_REMOVE_ACTION);
        builder.setDeleteIntent(PendingIntent.getBroadcast(context, 0, removeIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationManager.notify(NOTIFY_TAG_UPDATE_COMPLETE, builder.build());
    }

    /**
     * Puts name at the front of successNames unless it is already there, then lists every
     * remembered name in the content text and replaces the previous success notification under id
     * 800. For example, names A then B give "B, A", and a repeat of A leaves it as "B, A".
     */
    public void showDownloadSuccessNotification(String name) {
        StringBuilder stringBuilder = new StringBuilder();
        String title = context.getString(AppResources.StringIds.download_theme_success);
        if (!successNames.contains(name)) {
            successNames.add(0, name);
        }
        // Joins the names with ", "; the check against the last index stops a trailing separator.
        for (int i = 0; i < successNames.size(); i++) {
            stringBuilder.append(successNames.get(i));
            if (i != successNames.size() - 1) {
                stringBuilder.append(", ");
            }
        }
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(title).setSmallIcon(AppResources.DrawableRes.mz_stat_sys_data_succ).setAutoCancel(true).setContentText(stringBuilder).setWhen(0);
        NotificationHelper.setNotificationIcon(builder, AppResources.IconRes.ic_customize_icon);
        NotificationHelper.setNotificationFlag(builder, true);
        Intent intent = new Intent("com.meizu.customizecenter.theme.native");
        intent.putExtra("is_from_notification_key", true);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Dismissing the notification empties successNames, so names build up only while the
        // notification stays shown.
        Intent removeIntent = new Intent(DOWNLOAD_SUCCESS_REMOVE_ACTION);
        builder.setDeleteIntent(PendingIntent.getBroadcast(context, 0, removeIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationManager.notify(NOTIFY_TAG_DOWNLOAD_SUCCESS, builder.build());
    }

    /**
     * Failure counterpart that uses failNames, the fail icon and id 900. A tap opens the download
     * manager instead of the theme list.
     */
    public void showDownloadFailNotification(String name) {
        StringBuilder stringBuilder = new StringBuilder();
        String title = context.getString(AppResources.StringIds.download_theme_fail);
        if (!failNames.contains(name)) {
            failNames.add(0, name);
        }
        for (int i = 0; i < failNames.size(); i++) {
            stringBuilder.append(failNames.get(i));
            if (i != failNames.size() - 1) {
                stringBuilder.append(", ");
            }
        }
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(title).setSmallIcon(AppResources.DrawableRes.mz_stat_sys_data_fail).setAutoCancel(true).setContentText(stringBuilder).setWhen(0);
        NotificationHelper.setNotificationIcon(builder, AppResources.IconRes.ic_customize_icon);
        NotificationHelper.setNotificationFlag(builder, true);
        Intent fail_intent = new Intent(context, DownloadManagerActivity.class);
        fail_intent.putExtra("is_from_notification_key", true);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, fail_intent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent removeIntent = new Intent(DOWNLOAD_FAIL_REMOVE_ACTION);
        builder.setDeleteIntent(PendingIntent.getBroadcast(context, 0, removeIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationManager.notify(NOTIFY_TAG_DOWNLOAD_FAIL, builder.build());
    }

    /**
     * Announces available theme updates under id 500, with selfId as the content text. The title
     * is the plural string for updatesCount passed through String.format, so its format slot gets
     * the count.
     */
    public void showThemeUpdatesNotification(String selfId, int updatesCount){
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentText(selfId);
        builder.setContentTitle(String.format(context.getResources().getQuantityString(AppResources.PluralRes.theme_updates, updatesCount), updatesCount)).
                setWhen(0).setSmallIcon(AppResources.DrawableRes.mz_push_notification_small_icon).setAutoCancel(true);
        NotificationHelper.setNotificationIcon(builder, AppResources.IconRes.ic_customize_icon);
        NotificationHelper.setNotificationFlag(builder, true);
        Intent intent = new Intent("action_theme_update_all");
        // The button uses the update-all label when more than one update exists, and the
        // single-update label for 1 or fewer.
        String actionText = context.getString(updatesCount > 1 ? AppResources.StringIds.all_update : AppResources.StringIds.update);
        builder.addAction(0, actionText, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        Intent themeActIntent = new Intent(context, NativeThemeActivity.class);
        themeActIntent.putExtra("is_from_notification_key", true);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, themeActIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent removeIntent = new Intent("com.meizu.customizecenter.notification.theme.updates.cancel");
        builder.setDeleteIntent(PendingIntent.getBroadcast(context, 0, removeIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        // 500 is this notification's id. Dismissing it sends the cancel action, on which
        // ActionReceiver calls clearThemeDownloads, so these versions are not offered again.
        notificationManager.notify(500, builder.build());
    }

    /**
     * Posts the ongoing trial-status notification under id 200, showing lastNumDays against
     * totalNumDays. If a SecurityException occurs while building or posting, it is logged and
     * nothing is shown.
     */
    public void showTrialTryingNotification(String themeName, String packageName, int versionCode, int lastNumDays, int totalNumDays) {
        try {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentTitle(context.getString(AppResources.StringIds.online_theme_trial_trying_notify_title, themeName))
                    .

                            setSmallIcon(AppResources.DrawableRes.mz_push_notification_small_icon)

                    .setContentText(context.getString(AppResources.StringIds.online_theme_trial_trying_notify_content, lastNumDays, totalNumDays))

                    .setOngoing(true).setTicker(context.getString(AppResources.StringIds.online_theme_trial_start_notify_ticker));
            NotificationHelper.setNotificationIcon(builder, AppResources.IconRes.ic_customize_icon);

            // A tap opens the online theme page, looked up by package name.
            Intent detailPageIntent = new Intent(context, OnlineThemeActivity.class);
            detailPageIntent.putExtra(IntentKeys.ExtraKey.MODULE_NAME.getValue(), IntentKeys.ExtraKey.WAY_PACKAGE_NAME.getValue());
            detailPageIntent.putExtra(IntentKeys.ExtraKey.PACKAGE_NAME.getValue(), packageName);
            detailPageIntent.putExtra("is_from_notification_key", true);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, detailPageIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            // The end and purchase buttons carry the package name and versionCode as extras and
            // use request codes 1 and 2. Their actions differ, so each button gets its own
            // PendingIntent.
            Intent endTrialIntent = new Intent("com.meizu.customizecenter.theme.trial.end");
            endTrialIntent.putExtra("package_name", packageName);
            endTrialIntent.putExtra("version", versionCode);
            builder.addAction(0, context.getString(AppResources.StringIds.online_theme_trial_end), PendingIntent.getBroadcast(context, 1, endTrialIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            Intent purchaseTrialIntent = new Intent("com.meizu.customizecenter.theme.trial.purchase");
            purchaseTrialIntent.putExtra("package_name", packageName);
            purchaseTrialIntent.putExtra("version", versionCode);
            builder.addAction(0, context.getString(AppResources.StringIds.online_theme_trial_pay_now), PendingIntent.getBroadcast(context, 2, purchaseTrialIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            notificationManager.notify(trialNotificationId, builder.build());
        } catch (SecurityException e) {
            e.printStackTrace();
            Logger.e("ThemeNotificationManager", "updateTrialThemeNotification");
        }
    }

    /**
     * Removes both trial notifications, ids 200 and 300; cancelling an id that is not showing has
     * no effect.
     */
    public void cancelTrialNotifications() {
        notificationManager.cancel(trialNotificationId);
        notificationManager.cancel(trialEndNotificationId);
    }

    /**
     * Cancels any trial notifications first so the ongoing trying notification cannot stay beside
     * the end notice. It then posts the end notice under id 300 with only a purchase button, and
     * unlike the trying notification it is removed when tapped.
     */
    public void showTrialEndNotification(String themeName, String packageName, int versionCode) {
        cancelTrialNotifications();
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(context.getString(AppResources.StringIds.online_theme_trial_notify_end_title, themeName)).

                        setSmallIcon(AppResources.DrawableRes.mz_push_notification_small_icon)

                .setContentText(context.getString(AppResources.StringIds.online_theme_trial_notify_end_content))

                .setAutoCancel(true).setTicker(context.getString(AppResources.StringIds.online_theme_trial_end_notify_ticker));
        NotificationHelper.setNotificationIcon(builder, AppResources.IconRes.ic_customize_icon);

        Intent detailPageIntent = new Intent(context, OnlineThemeActivity.class);
        detailPageIntent.putExtra(IntentKeys.ExtraKey.MODULE_NAME.getValue(), IntentKeys.ExtraKey.WAY_PACKAGE_NAME.getValue());
        detailPageIntent.putExtra(IntentKeys.ExtraKey.PACKAGE_NAME.getValue(), packageName);
        detailPageIntent.putExtra("is_from_notification_key", true);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, detailPageIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent purchaseTrialIntent = new Intent("com.meizu.customizecenter.theme.trial.purchase");
        purchaseTrialIntent.putExtra("package_name", packageName);
        purchaseTrialIntent.putExtra("version", versionCode);
        // Request code 1 here is the same as the end button's code in showTrialTryingNotification,
        // but the action differs, so the two PendingIntents stay separate.
        builder.addAction(0, context.getString(AppResources.StringIds.online_theme_trial_pay_now), PendingIntent.getBroadcast(context, 1, purchaseTrialIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationManager.notify(trialEndNotificationId, builder.build());
    }

    /**
     * Posts the ongoing theme-applying progress under id 400. The title uses the restore wording
     * when isReservedNotification is true, and max and progress go straight to the bar, so
     * progress should lie between 0 and max.
     */
    public void showSettingThemeNotification(boolean isReservedNotification, String text, int max, int progress) {
            Notification.Builder builder = new Notification.Builder(context);

            builder.setContentTitle(isReservedNotification ? context.getString(AppResources.StringIds.restore_theme_title) : context.getString(AppResources.StringIds.setting_theme)).setContentText(text)
                    .setSmallIcon(AppResources.DrawableRes.mz_push_notification_small_icon)
                    .setOngoing(true).setWhen(0).setProgress(max, progress, false)
                    .setTicker(context.getString(AppResources.StringIds.start_setting_theme));

            NotificationHelper.setNotificationIcon(builder, AppResources.IconRes.ic_customize_icon);
            NotificationHelper.setNotificationFlag(builder, true);
            notificationManager.notify(400, builder.build());
    }

    /**
     * Fixed ids: each notification kind reuses its own id, so a new post replaces the old one and
     * cancel by id removes it. Ids 400 and 500 are written as literals in their methods.
     */
    private final int trialNotificationId = 200;
    private final int trialEndNotificationId = 300;
    private final int reservedNotificationId = 600;

    private final int NOTIFY_TAG_DOWNLOADING = 700;
    private final int NOTIFY_TAG_DOWNLOAD_SUCCESS = 800;
    private final int NOTIFY_TAG_DOWNLOAD_FAIL = 900;

    private final int NOTIFY_TAG_UPDATING = 1000;
    private final int NOTIFY_TAG_UPDATE_COMPLETE = 1100;

    /**
     * Handles the dismissal broadcasts registered in the constructor, matching actions
     * case-insensitively; each action resets only its own piece of state.
     */
    private class ActionReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DOWNLOAD_SUCCESS_REMOVE_ACTION.equalsIgnoreCase(intent.getAction())) {
                successNames.clear();
            } else if (DOWNLOAD_FAIL_REMOVE_ACTION.equalsIgnoreCase(intent.getAction())) {
                failNames.clear();
            } else if (UPDATE_COMPLEAT_REMOVE_ACTION.equalsIgnoreCase(intent.getAction())){
                CustomizeCenterApplication.getUpdateIncrementalManager().clearPendingTasks();
                CustomizeCenterApplication.getAppStateManager().removeQueuedThemes();
            }
            else if ("com.meizu.customizecenter.notification.theme.updates.cancel".equalsIgnoreCase(intent.getAction())) {
                // Runs when the available-updates notification is dismissed, clearing the
                // app-state theme downloads.
                CustomizeCenterApplication.getAppStateManager().clearThemeDownloads();
            }
        }
    }

    /**
     * Acts only on a non-null intent with the update-completed click action: it clears pending
     * incremental tasks, then opens the native theme screen. FLAG_ACTIVITY_NEW_TASK is needed
     * because the given context may not be an activity, and starting an activity from such a
     * context without that flag fails.
     */
    public void handleUpdateCompletedClick(Context context, Intent intent){
        if (intent != null && "com.meizu.customizecenter.notification.theme.update.completed.click".equalsIgnoreCase(intent.getAction())){
            CustomizeCenterApplication.getUpdateIncrementalManager().clearPendingTasks();
            Intent intent1 = new Intent(context, NativeThemeActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.putExtra("is_from_notification_key", true);
            context.startActivity(intent1);
        }
    }
}
