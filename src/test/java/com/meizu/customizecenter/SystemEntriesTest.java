package com.meizu.customizecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.SwitchPreference;
import android.view.WindowManager;

import com.meizu.customizecenter.common.AppConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The screens the system and other apps open, by the component the manifest offers them: the
 * app settings' "manage space", the setup wizard's guide page and the lock screen's poster
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemEntriesTest {
    @Rule
    public final Screens screens = new Screens();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void appSettingsManageSpaceClearsTheUsersData() throws Exception {
        String name = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).manageSpaceActivityName;
        assertNotNull("the manifest names a manage-space screen", name);
        UserDataManagerActivity screen = screens.start(UserDataManagerActivity.class,
                new Intent().setComponent(new ComponentName(app.getPackageName(), name)));

        screen.findViewById(R.id.clearOkBtn).performClick();

        ActivityManager activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertTrue(shadowOf(activities).isApplicationUserDataCleared());
    }

    @Test
    public void setupWizardsGuidePageHandsOnWithoutBuiltInThemes() throws Exception {
        // A screen that finishes while it is created goes no further (Android destroys it then).
        ActivityController<GuidePageActivity> guide = Robolectric.buildActivity(GuidePageActivity.class,
                fromOutside(GuidePageActivity.class)).create();

        // This machine has no built-in themes in the system folder, so the guide hands on.
        assertEquals("com.meizu.setup.choose_service", shadowOf(guide.get()).getNextStartedActivity().getAction());
        assertTrue(guide.get().isFinishing());
        guide.destroy();
    }

    @Test
    public void lockScreenOpensThePosterSettingsOverTheKeyguard() throws Exception {
        Intent intent = fromOutside(LockScreenPosterSettingActivity.class).putExtra(AppConstants.EXTRA_FROM_LOCK_SCREEN, true);
        LockScreenPosterSettingActivity settings = screens.start(LockScreenPosterSettingActivity.class, intent);

        assertTrue((settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertNotNull("the festival wallpaper switch is offered",
                (SwitchPreference) settings.findPreference("festival_wallpaper"));
    }

    /** An intent another app sends to the screen, which the manifest must let in. */
    private Intent fromOutside(Class<?> screen) throws PackageManager.NameNotFoundException {
        ComponentName component = new ComponentName(app.getPackageName(), screen.getName());
        assertTrue(screen.getSimpleName() + " is open to other apps",
                app.getPackageManager().getActivityInfo(component, 0).exported);
        return new Intent().setComponent(component);
    }
}
