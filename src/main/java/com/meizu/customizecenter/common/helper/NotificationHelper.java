package com.meizu.customizecenter.common.helper;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meizu.customizecenter.CustomizeCenterApplication;

/**
 * Common settings of the app's notifications.
 */
public class NotificationHelper {

    /**
     * Shows the app's own icon in the notification body, next to the small status bar icon. An
     * icon that does not decode to a bitmap is left out.
     */
    public static void setNotificationIcon(Notification.Builder builder, int iconResId) {
        if (builder == null || CustomizeCenterApplication.getInstance() == null) {
            return;
        }
        Bitmap icon = BitmapFactory.decodeResource(CustomizeCenterApplication.getInstance().getResources(), iconResId);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
    }

    /**
     * For notifications the app posts again and again under one id (progress, merged name lists):
     * with updatable set, only the first posting alerts the user.
     */
    public static void setNotificationFlag(Notification.Builder builder, boolean updatable) {
        if (builder != null) {
            builder.setOnlyAlertOnce(updatable);
        }
    }
}
