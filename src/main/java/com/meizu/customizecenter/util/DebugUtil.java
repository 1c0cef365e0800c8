/*
 * Controls the hidden debug mode: a fixed passphrase opens the debug screen, and loadPreferences
 * restores the debug flags and the time acceleration factor from a private preferences file.
 * Depending on debugEnabled, it then posts or cancels an ongoing notification that leads back to
 * the debug screen. setTimeAcceleration keeps this class's copy of the factor in step with the one
 * in AppConstants.
 */
package com.meizu.customizecenter.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.DebugUtilActivity;
import com.meizu.customizecenter.common.AppConstants;
import com.meizu.customizecenter.common.helper.NotificationHelper;

public class DebugUtil {

    private static final String TAG = DebugUtil.class.getSimpleName();

    public static boolean debugEnabled = false;
    public static boolean logEnabled = false;
    /**
     * Stays 1 until setTimeAcceleration or loadPreferences changes it.
     */
    private static int timeAcceleration = 1; // 时间放大倍数

    public static void checkSecretCode(String value, Context context) {
        // Calls equals on the constant, so a null value simply does not match.
        if ("小兔子乖乖把门开开".equals(value)) {
            openDebugActivity(context);
        }
    }

    private static void openDebugActivity(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context must be one that can start activities
        // directly, such as an Activity.
        Intent intent = new Intent(context, DebugUtilActivity.class);
        context.startActivity(intent);
    }

    public static void setTimeAcceleration(int timeAcceleration) {
        DebugUtil.timeAcceleration = timeAcceleration;
        AppConstants.setTimeAcceleration(DebugUtil.timeAcceleration);
    }

    public static int getTimeAcceleration() {
        return timeAcceleration;
    }

    public static void loadPreferences(Context context) {
        SharedPreferences debugSharePref = context.getSharedPreferences("com.meizu.customizecenter.debug", Context.MODE_PRIVATE);
        debugEnabled = debugSharePref.getBoolean("debug_util", false);
        logEnabled = debugSharePref.getBoolean("log", false);
        // When nothing is stored, the first entry of the time_acceleration_entry_value array is
        // the default; the stored string must parse as an int, or parseInt throws
        // NumberFormatException.
        String timeAcceleration = debugSharePref.getString("time_acceleration", context.getResources().getStringArray(AppResources.ArrayRes.time_acceleration_entry_value)[0]);
        DebugUtil.setTimeAcceleration(Integer.parseInt(timeAcceleration));
        if (debugEnabled) {
            showDebugNotification(context);
        } else {
            cancelDebugNotification(context);
        }

        Logger.debug(TAG, "DebugUtil_DEBUG_OPEN:" + debugEnabled);
        Logger.debug(TAG, "DebugUtil_LOG_OPEN:" + logEnabled);
        Logger.debug(TAG, "DebugUtil_TIME_ACCELERATION:" + DebugUtil.getTimeAcceleration());
    }

    public static void cancelDebugNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id 4000 must match the one used in showDebugNotification, or this cancel misses the
        // notification.
        notificationManager.cancel(4000); // 调试用
    }

    public static void showDebugNotification(Context context) {
        Notification.Builder builder = new Notification.Builder(context);
        // The notification is ongoing and not auto-cancelled, so it stays in the shade until
        // cancelDebugNotification removes it.
        builder
                // 设置标题
                .setContentTitle(context.getString(AppResources.StringIds.debug_util))
                // 设置内容
                .setContentText(context.getString(AppResources.StringIds.debug_util_notification_content_text))
                // 设置状态栏图标
                .setSmallIcon(AppResources.DrawableRes.mz_push_notification_small_icon)
                .setAutoCancel(false)
                .setOngoing(true);
        NotificationHelper.setNotificationIcon(builder, AppResources.IconRes.ic_customize_icon);

        Intent localIntent = new Intent(context, DebugUtilActivity.class);
        // Request code 1 with FLAG_UPDATE_CURRENT makes repeated calls update one matching
        // PendingIntent rather than create separate ones.
        PendingIntent localPendingIntent = PendingIntent.getActivity(context, 1, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 设置PendingIntent
        builder.setContentIntent(localPendingIntent);
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(4000, builder.build()); // 调试用

    }
}
