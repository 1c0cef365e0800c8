/*
 * Walks the updates page end to end. Two packages are installed at old versions and the server is
 * started, then MainActivity opens on the Updates tab. The test updates one app by its row button
 * and the other by the update-all button. Each step is checked by polling with screens.waitFor,
 * because rows, counts and installs settle only after background work. Success means the installed
 * version went up by one and the row and counter changed.
 */
package com.synoria.intl.appcenter.ui.updates;

import static com.meizu.customizecenter.Screens.visibleTexts;
import static com.synoria.intl.appcenter.domain.download.DownloadsTest.button;
import static com.synoria.intl.appcenter.domain.download.DownloadsTest.installedVersion;
import static com.synoria.intl.appcenter.domain.download.DownloadsTest.openTab;
import static org.junit.Assert.assertTrue;

import com.meizu.customizecenter.Screens;
import com.synoria.intl.appcenter.AppCenterTestRunner;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.ui.Journeys;
import com.synoria.intl.appcenter.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The updates page from program 2's start: the store's newer versions of the installed apps, one
 * updated by its button, then the rest by "update all".
 */
@RunWith(AppCenterTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdatesTest {
    @Rule
    public final Screens screens = new Screens().drawing();

    @Test
    public void updatesAreOfferedForOlderInstallsAndApplied() throws Exception {
        // Versions 5 and 8; after updating, the test expects 6 and 9, one above each.
        Journeys.install("com.standin.app.stellaratlas", 5);
        Journeys.install("com.standin.app.quillreader", 8);
        // Called before the activity starts, so the page's first requests find the server up.
        screens.serve();
        MainActivity activity = screens.start(MainActivity.class);
        openTab(activity, "Updates");

        // Waits for both rows together with their count, and for the Quill Reader button to read
        // "Update".
        assertTrue("the page lists both updates: " + visibleTexts(activity), screens.waitFor(() ->
                visibleTexts(activity).contains("Updates: 2") && button(activity, "Stellar Atlas") != null
                        && "Update".contentEquals(button(activity, "Quill Reader").getTextView().getText())));
        assertTrue("the installed versions were posted", screens.requested("/oversea/hotapp/app/updates", ""));

        // The click goes to the button's text view.
        button(activity, "Stellar Atlas").getTextView().performClick();

        // All three must hold at once: version 6 installed, the Stellar Atlas row gone, and the
        // counter down to 1.
        assertTrue("the update is installed and leaves the list: " + visibleTexts(activity), screens.waitFor(() ->
                installedVersion("com.standin.app.stellaratlas") == 6 && button(activity, "Stellar Atlas") == null
                        && visibleTexts(activity).contains("Updates: 1")));

        // Only Quill Reader is left, so update all has that one app to install.
        activity.findViewById(R.id.updates_all).performClick();

        // The updates_none text stands for an empty list once the last update is in.
        assertTrue("update all installs the rest: " + visibleTexts(activity), screens.waitFor(() ->
                installedVersion("com.standin.app.quillreader") == 9
                        && visibleTexts(activity).contains(activity.getString(R.string.updates_none))));
    }

}
