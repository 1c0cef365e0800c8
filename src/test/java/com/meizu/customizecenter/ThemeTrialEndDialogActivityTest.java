package com.meizu.customizecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.meizu.customizecenter.common.theme.ThemeManagerWrapper;
import com.meizu.customizecenter.service.ThemeRestoreService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The dialog shown when a theme trial is over keeps no way to go on with the trial: leaving it
 * with back restores the theme used before, as its restore button does.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTrialEndDialogActivityTest {

    @Rule
    public final Screens screens = new Screens(ThemeManagerWrapper.class);

    @Test
    public void backRestoresThePreviousTheme() {
        Application app = RuntimeEnvironment.getApplication();
        ThemeTrialEndDialogActivity activity = screens.start(ThemeTrialEndDialogActivity.class);

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        Intent restore = null;
        for (Intent started; restore == null && (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (ThemeRestoreService.class.getName().equals(started.getComponent().getClassName())) {
                restore = started;
            }
        }
        assertNotNull("the restore service is started", restore);
        assertTrue(restore.getBooleanExtra("is_restore_last_key", false));
        assertEquals(false, restore.getBooleanExtra("is_go_to_pay_theme", true));
    }
}
