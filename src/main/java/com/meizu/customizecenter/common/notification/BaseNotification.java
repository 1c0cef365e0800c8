/*
 * Holds state shared by FontNotificationManager and RingtoneNotificationManager: the system
 * notification service and context that their constructors set, and the name lists that merge
 * repeated success or failure messages.
 */
package com.meizu.customizecenter.common.notification;

import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;

public abstract class BaseNotification {
    protected NotificationManager notificationManager = null;
    protected Context context;

    private final int maxSize = 100;
    protected ArrayList<String> successNames = new ArrayList<String>();
    protected ArrayList<String> failNames = new ArrayList<String>();

    public void cancelNotification(int notifyId) {
        notificationManager.cancel(notifyId);
    }
}
