/*
 * Runs the first-run wizard from its intent action and follows it to the installs. It first marks
 * one package as installed and calls AppInstallChecker.updateSystemApps(null), then serves and
 * opens the wizard. The grid should hold 8 apps, with the install button counting 4 checked and
 * one tap bringing that to 3. Agreeing to the mobile data dialog must finish the wizard and
 * install the three apps still checked. It must also leave the unchecked one without a download
 * task and store false for the preference that offers the wizard.
 */
package com.synoria.intl.appcenter.ui.appwizard;

import static com.meizu.customizecenter.Screens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.meizu.customizecenter.Screens;
import com.synoria.intl.appcenter.AppCenterTestRunner;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.domain.download.AppInstallChecker;
import com.synoria.intl.appcenter.domain.download.DownloadManager2;
import com.synoria.intl.appcenter.domain.download.DownloadsTest;
import com.synoria.intl.appcenter.ui.Journeys;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The first-run wizard on its action (in a fresh process: no system-app list fetched yet): the
 * server's apps not on the device, the first ones
 * checked; on mobile data the user agrees, the wizard closes and the checked apps are downloaded
 * and installed.
 */
@RunWith(AppCenterTestRunner.class)
public class AppWizardTest {
    @Rule
    public final Screens screens = new Screens();

    @Test
    public void theWizardListsTheAppsAndInstallsTheCheckedOnes() throws Exception {
        // Version 0 still counts as installed for DownloadsTest.installedVersion, so this package
        // should not appear in the grid.
        Journeys.install("com.standin.app.lumennotes", 0);
        AppInstallChecker.updateSystemApps(null);
        screens.serve();
        AppWizardActivity wizard = (AppWizardActivity) new Journeys(screens)
                .open(new Intent("com.synoria.intl.appcenter.wizard.activity"));
        GridView grid = (GridView) wizard.findViewById(R.id.list);
        // 8 apps are listed, of which the install label counts the 4 checked.
        assertTrue("the apps not installed are listed", screens.waitFor(() -> grid.getCount() == 8));
        assertTrue(visibleTexts(wizard).contains(wizard.getString(R.string.install_apps, 4)));

        // Clicks position 1 (id 1), a checked app, which unchecks it and drops the count from 4 to
        // 3.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue("one app unchecked", visibleTexts(wizard).contains(wizard.getString(R.string.install_apps, 3)));
        wizard.findViewById(R.id.btnInstall).performClick();
        // Tapping Install brings up the mobile data dialog; its positive button agrees.
        AlertDialog mobileData = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        mobileData.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue("agreeing closes the wizard", screens.waitFor(wizard::isFinishing));
        // The three apps still checked, each polled until the package manager has it.
        for (String pkg : new String[]{"com.standin.app.tidewave", "com.standin.app.brightcast", "com.standin.app.metrohopper"}) {
            assertTrue(pkg + " is installed", screens.waitFor(() -> DownloadsTest.installedVersion(pkg) >= 0));
        }
        assertEquals("the unchecked app is not downloaded", null,
                DownloadManager2.getInstance(wizard).getTask("com.standin.app.chatterbox"));
        // The default is true when the key is missing, so reading false means the wizard stored
        // it.
        assertFalse("the wizard is not offered again", wizard.getSharedPreferences("app_wizard_setting",
                Context.MODE_PRIVATE).getBoolean("app_wizard_show_user", true));
    }

}
