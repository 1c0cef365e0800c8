/*
 * Writes a small theme package into a temporary folder, opens it through MtpkInstallerActivity
 * with an ACTION_VIEW Intent as a file manager would, and checks what the screen shows before and
 * after the install button is pressed. setUp points external storage at the app's fixed path and
 * removes any earlier copy of the package from the theme folder, so the file check after
 * installing proves a fresh copy; tearDown removes it again. The package name in the written
 * description.xml must match PACKAGE, because the installed file name and the database lookup are
 * both derived from it.
 */
package com.meizu.customizecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.meizu.customizecenter.common.AppConstants;
import com.meizu.customizecenter.common.theme.ThemeManagerWrapper;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A theme package opened from a file: the installer shows what the package describes, its
 * previews as pages, and installing copies it into the theme folder and records it in the theme
 * database.
 */
@RunWith(RobolectricTestRunner.class)
public class MtpkInstallerActivityTest {
    /**
     * Must match the package attribute written into description.xml, or the file and database
     * checks would look under another name.
     */
    private static final String PACKAGE = "com.example.theme.imported";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public final Screens screens = new Screens(ThemeManagerWrapper.class);

    /**
     * Where the install is expected to copy the package; it is set in setUp and deleted before and
     * after each test.
     */
    private File installed;

    @Before
    public void setUp() {
        // The theme folder sits on external storage, whose path the app fixed when it first
        // loaded; on a device it is there already.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.sdcardDir));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Created if absent so the copy has a folder to land in.
        new File(ThemePathConfig.themeDir).mkdirs();
        installed = new File(ThemePathConfig.themeDir, PACKAGE + ".mtpk");
        // Deleted before the test so the isFile check below cannot pass on a file left from an
        // earlier run.
        installed.delete();
    }

    @After
    public void tearDown() {
        // Removed again so later tests start without the installed package.
        installed.delete();
    }

    @Test
    public void packageIsInstalledIntoThemeFolderAndDatabase() throws Exception {
        File mtpk = folder.newFile("downloaded.mtpk");
        writeMtpk(mtpk);
        // The theme must be absent beforehand, or finding it in the database after installing
        // would prove nothing.
        assertNull(CustomizeCenterApplication.getDatabaseHelper().getThemeByPackage(PACKAGE));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(mtpk),
                RuntimeEnvironment.getApplication(), MtpkInstallerActivity.class);
        MtpkInstallerActivity activity = screens.start(MtpkInstallerActivity.class, intent);
        // The activity did not finish, so it accepted the package it was given.
        assertFalse(activity.isFinishing());
        assertEquals("Imported Theme", ((TextView) activity.findViewById(R.id.theme_preview_title)).getText().toString());
        Gallery previews = (Gallery) activity.findViewById(R.id.theme_preview_gallery);
        // A child wider than a third of the gallery counts as a page: in a 1080 px gallery, a 400
        // px child passes (1200 > 1080) while a 300 px child fails.
        assertTrue("the preview is shown as a page, not a strip", screens.waitFor(() ->
                previews.getChildCount() > 0 && previews.getChildAt(0).getWidth() * 3 > previews.getWidth()));
        // View does not override equals, so the set holds distinct view objects and its size
        // counts them.
        Set<View> pages = new HashSet<>();
        for (int i = 0; i < previews.getChildCount(); i++) {
            pages.add(previews.getChildAt(i));
        }
        // A smaller set than the child count would mean the same view is shown in more than one
        // place.
        assertEquals("each page the gallery shows is a view of its own", previews.getChildCount(), pages.size());
        Button install = (Button) activity.findViewById(R.id.theme_preview_apply);
        assertEquals(activity.getString(R.string.theme_install_title), install.getText().toString());
        assertTrue(install.isEnabled());

        // The install runs off the click, so the label change is awaited rather than read at once.
        install.performClick();

        String installedLabel = activity.getString(R.string.installed_theme);
        // contentEquals compares the button's CharSequence with the expected label without
        // converting it first.
        assertTrue("the button reports the theme installed",
                screens.waitFor(() -> installedLabel.contentEquals(install.getText())));
        assertFalse(install.isEnabled());
        assertTrue("the package is copied into the theme folder", installed.isFile());
        // Equal lengths show the whole package was copied.
        assertEquals(mtpk.length(), installed.length());
        ThemeData theme = CustomizeCenterApplication.getDatabaseHelper().getThemeByPackage(PACKAGE);
        assertNotNull("the theme is in the database", theme);
        // The database records the copy in the theme folder, not the downloaded file.
        assertEquals(installed.getAbsolutePath(), theme.getPath());
        assertEquals("Imported Theme", theme.getName());
    }

    private static void writeMtpk(File file) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("description.xml"));
            // The package attribute uses PACKAGE and the info name is the title that the screen
            // and the database are checked against.
            zip.write(("<MEIZU_THEME package=\"" + PACKAGE + "\" versionCode=\"3\" versionName=\"1.2\""
                    + " mtpkVersion=\"3\" mzos=\"6\"><info name=\"Imported Theme\" author=\"Someone\""
                    + " description=\"d\" date=\"2020-01-01\"/></MEIZU_THEME>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            // Each entry is closed before the next one opens; closing the stream at the end of the
            // try writes the zip's central directory.
            zip.putNextEntry(new ZipEntry("icons/a.png"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("preview/lockscreen.png"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
    }
}
