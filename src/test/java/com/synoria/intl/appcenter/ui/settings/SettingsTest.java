package com.synoria.intl.appcenter.ui.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.meizu.customizecenter.Screens;
import com.synoria.intl.appcenter.AppCenterLinks;
import com.synoria.intl.appcenter.AppCenterTestRunner;
import com.synoria.intl.appcenter.domain.settings.SettingsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings screen on its action: a switch turned off is what SettingsManager reads.
 */
@RunWith(AppCenterTestRunner.class)
public class SettingsTest {
    @Rule
    public final Screens screens = new Screens(SettingsManager.class);

    @Test
    public void aSwitchTurnedOffIsReadBackBySettingsManager() {
        SettingsManager settings = SettingsManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue("on until set", settings.isAppUpdateNotificationEnabled());
        SettingsActivity screen = AppCenterLinks.start(screens, new Intent("com.meizu.flyme.appcenter.setting")
                .putExtra("select_key", "app_update_notification"));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) screen.findViewById(android.R.id.list);

        int position = 2;
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);

        assertFalse(settings.isAppUpdateNotificationEnabled());
        assertTrue("the others stay on", settings.isAutoDeleteEnabled() && settings.isAppStoreAutoUpdateEnabled());
    }
}
