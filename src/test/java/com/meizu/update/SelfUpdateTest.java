/*
 * Runs the app's self-update flow from the launcher activity against a test server. It lowers the
 * installed version code below the catalogue's release, starts CustomizeCenterActivity and waits
 * for the update dialog titled with the new version name. It accepts that dialog, then scans
 * started activities for an ACTION_VIEW intent. It checks the intent's APK MIME type, content URI
 * and read grant. Finally it copies the data through the content resolver into a file that must
 * open as a non-empty zip.
 */
package com.meizu.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.meizu.customizecenter.CustomizeCenterActivity;
import com.meizu.customizecenter.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipFile;

/**
 * The app's self-update from the launcher, against the server stand-in: an older app offers the
 * newer release in a dialog, and accepting downloads it and hands it to the package installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class SelfUpdateTest {
    @Rule
    public final Screens screens = new Screens();

    @Test
    public void acceptedUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        Screens.imageLoader();
        // Starts serving the catalogue and release files that the update check and download use.
        screens.serve();
        Application app = RuntimeEnvironment.getApplication();
        // The catalogue's release of the app is 6.3.0 (6003000).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 6002000;
        CustomizeCenterActivity home = screens.start(CustomizeCenterActivity.class);

        // The dialog appears only after the asynchronous check, so the test polls for it.
        assertTrue("the update is offered", screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("6.3.0", shadowOf(dialog).getTitle().toString());
        // The positive button accepts the update and starts the download.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AtomicReference<Intent> installer = new AtomicReference<>();
        assertTrue("the downloaded package goes to the installer", screens.waitFor(() -> {
            // getNextStartedActivity removes each intent as it returns it, so intents that are not
            // ACTION_VIEW are consumed and skipped until the installer intent appears.
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                installer.set(next);
            }
            return installer.get() != null;
        }));
        assertEquals("application/vnd.android.package-archive", installer.get().getType());
        // A content URI rather than a file path, served by the app's provider.
        assertEquals("the installer reads the package through the app's provider", "content", installer.get().getData().getScheme());
        // Without this bit the installer could not open the content URI.
        assertTrue((installer.get().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(app.getFilesDir(), "release.apk");
        try (InputStream in = app.getContentResolver().openInputStream(installer.get().getData())) {
            // Reading through the resolver proves the provider serves the file. Files.copy without
            // options fails if release.apk already exists.
            Files.copy(in, apk.toPath());
        }
        try (ZipFile zip = new ZipFile(apk)) {
            // ZipFile reads the central directory at the end of the file, so a truncated download
            // would fail to open; at least one entry is also required.
            assertTrue("the whole release was downloaded", zip.size() > 0);
        }
    }
}
