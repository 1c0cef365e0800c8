/*
 * Shows three download-success notifications through ThemeNotificationManager and reads them back
 * from Robolectric's shadow of the system notification service, all under id 800. A repeated name
 * is not added a second time. Firing the notification's delete intent and idling the looper
 * empties the name list, and cancelNotification removes the notification.
 */
package com.meizu.customizecenter.common.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Theme download notifications: one per kind, the names of finished downloads merged newest
 * first, and the list cleared once the user dismisses it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeNotificationManagerTest {

    @Test
    public void successNamesMergeUntilDismissed() throws PendingIntent.CanceledException {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager system = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ThemeNotificationManager manager = new ThemeNotificationManager(context);

        manager.showDownloadSuccessNotification("Autumn");
        manager.showDownloadSuccessNotification("Blue");
        // Autumn again leaves the text as it was: the duplicate is neither added nor moved ahead
        // of Blue.
        manager.showDownloadSuccessNotification("Autumn");
        Notification shown = shadowOf(system).getNotification(800);
        assertEquals("Blue, Autumn", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // All three calls update one notification instead of posting new ones.
        assertEquals(1, shadowOf(system).size());

        // Dismissing it sends its delete intent, which empties the list.
        shown.deleteIntent.send();
        // Idling the main looper lets the delete intent's work finish before the next notification
        // is built.
        shadowOf(Looper.getMainLooper()).idle();
        manager.showDownloadSuccessNotification("Cedar");
        assertEquals("Cedar", shadowOf(system).getNotification(800).extras
                .getCharSequence(Notification.EXTRA_TEXT).toString());

        // Cancelling by the same id removes it, so the shadow no longer finds anything under 800.
        manager.cancelNotification(800);
        assertNull(shadowOf(system).getNotification(800));
    }
}
