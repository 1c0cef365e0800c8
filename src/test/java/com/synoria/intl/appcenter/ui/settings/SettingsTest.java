/*
 * Drives the settings screen through Robolectric in two ways. The first test opens it by its
 * intent action with a preference key extra, clicks one list row and checks that SettingsManager
 * now reports app-update notifications off while the other two switches stay on. The second test
 * finds the push SwitchPreference in the screen's fragment and posts two PushSwitchEvents on the
 * shared event bus. It expects the switch to move only when the event's second flag is true.
 */
package com.synoria.intl.appcenter.ui.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.SwitchPreference;
import android.widget.ListView;

import com.meizu.customizecenter.Screens;
import com.synoria.intl.appcenter.AppCenterTestRunner;
import com.synoria.intl.appcenter.domain.events.EventBusHolder;
import com.synoria.intl.appcenter.domain.events.PushSwitchEvent;
import com.synoria.intl.appcenter.ui.Journeys;
import com.synoria.intl.appcenter.domain.settings.SettingsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings screen on its action: a switch turned off is what SettingsManager reads; the push
 * switch follows the bus.
 */
@RunWith(AppCenterTestRunner.class)
public class SettingsTest {
    @Rule
    public final Screens screens = new Screens(SettingsManager.class);

    @Test
    public void aSwitchTurnedOffIsReadBackBySettingsManager() {
        // Fetched before the screen opens, so the first assertion checks the setting's default
        // state.
        SettingsManager settings = SettingsManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue("on until set", settings.isAppUpdateNotificationEnabled());
        SettingsActivity screen = (SettingsActivity) new Journeys(screens).open(new Intent("com.meizu.flyme.appcenter.setting")
                .putExtra("select_key", "app_update_notification"));
        // Runs the work the activity posted to the main looper, so the list's rows exist before
        // they are looked up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) screen.findViewById(android.R.id.list);

        // The test expects adapter position 2 to be the app-update-notification row, so reordering
        // the preferences breaks it.
        int position = 2;
        // getChildAt counts only visible children, so the first visible position is subtracted;
        // with none scrolled off, child 2 is clicked.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);

        assertFalse(settings.isAppUpdateNotificationEnabled());
        // Shows the click changed one setting only.
        assertTrue("the others stay on", settings.isAutoDeleteEnabled() && settings.isAppStoreAutoUpdateEnabled());
    }

    @Test
    public void onlyAConfirmedPushSwitchEventTurnsThePushSwitch() {
        // No select_key extra this time, unlike the first test.
        SettingsActivity screen = (SettingsActivity) new Journeys(screens).open(new Intent("com.meizu.flyme.appcenter.setting"));
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment settings = (SettingsFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        SwitchPreference push = (SwitchPreference) settings.findPreference(SettingsFragment.PUSH_MESSAGE);
        assertTrue(push.isChecked());

        // Each check follows its post with no looper idle, so the test relies on the subscriber
        // running before post returns.
        EventBusHolder.getEventBus().post(new PushSwitchEvent(false, false));
        assertTrue("an unconfirmed change is not shown", push.isChecked());
        EventBusHolder.getEventBus().post(new PushSwitchEvent(false, true));
        assertFalse(push.isChecked());
    }
}
