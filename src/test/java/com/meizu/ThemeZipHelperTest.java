/*
 * Runs incremental theme updates end to end on real zip files in a temporary folder, capturing the
 * outcome through the callback. The success case checks that files are replaced, added and
 * deleted, that patch.xml is dropped, and that the package name and entry times are right; the
 * failures check a deletion that climbs out of the theme and a patch that is not a zip. The
 * assertions read result right after incrementalUpdate returns, so they depend on the callback
 * having fired by then.
 */
package com.meizu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meizu.model.ThemeResult;
import com.meizu.theme.DateUtils;
import com.meizu.theme.ThemeConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Incremental theme update: the installed package and a patch package are unpacked, the patch's
 * files replace the theme's, patch.xml's deletions are applied, and a new package is built.
 */
public class ThemeZipHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Written by the callback; JUnit creates a new instance for each test, so a value never
     * carries over between tests.
     */
    private ThemeResult result;

    @Test
    public void patchReplacesAddsAndDeletesFilesInNewPackage() throws Exception {
        // zip() takes alternating entry names and contents.
        File theme = zip(new File(tmp.getRoot(), "com.meizu.theme.foo.mtpk"),
                "description.xml", "<theme name=\"foo\"/>",
                "icons/a.png", "old icon",
                "wallpaper/wallpaper.jpg", "old wallpaper");
        File patch = zip(new File(tmp.getRoot(), "foo.patch"),
                "icons/a.png", "new icon",
                "lockscreen/clock.xml", "added",
                "patch.xml", "<patch><delete><item path=\"wallpaper/wallpaper.jpg\"/></delete>"
                        + "<info date=\"2020-01-02 03:04:05\"/></patch>");

        boolean started = ThemeZipHelper.incrementalUpdate(theme.getPath(), patch.getPath(), callback());

        assertTrue(started);
        assertNotNull(result);
        // Code 1 is what this test expects from a successful merge.
        assertEquals(1, result.getCode());
        File built = new File(result.getContent());
        // The built package keeps the installed theme's file name.
        assertEquals("com.meizu.theme.foo.mtpk", built.getName());
        // The date check below divides by 2000 to compare at the zip format's two-second time
        // resolution.
        ZipFile zip = new ZipFile(built);
        try {
            assertEquals("<theme name=\"foo\"/>", read(zip, "description.xml"));
            assertEquals("new icon", read(zip, "icons/a.png"));
            assertEquals("added", read(zip, "lockscreen/clock.xml"));
            assertNull(zip.getEntry("wallpaper/wallpaper.jpg"));
            // patch.xml only holds instructions and is not carried into the package.
            assertNull(zip.getEntry("patch.xml"));
            // The patch's date becomes the entries' time.
            assertEquals(DateUtils.parseToMillis("2020-01-02 03:04:05") / 2000,
                    zip.getEntry("icons/a.png").getTime() / 2000);
        } finally {
            zip.close();
        }
    }

    @Test
    public void deletionOutsideThemeFailsMerge() throws Exception {
        // The file sits in the temp root, which "../../../keep.txt" reaches by climbing out of the
        // unpacked theme.
        File outside = tmp.newFile("keep.txt");
        File theme = zip(new File(tmp.getRoot(), "com.meizu.theme.bar.mtpk"), "icons/a.png", "icon");
        File patch = zip(new File(tmp.getRoot(), "bar.patch"),
                "patch.xml", "<patch><delete><item path=\"../../../keep.txt\"/></delete></patch>");

        boolean started = ThemeZipHelper.incrementalUpdate(theme.getPath(), patch.getPath(), callback());

        assertFalse(started);
        // Code 11 marks the failed merge; the outside file must still exist.
        assertEquals(11, result.getCode());
        assertTrue(outside.exists());
    }

    @Test
    public void unreadablePatchFailsUnzip() throws Exception {
        File theme = zip(new File(tmp.getRoot(), "com.meizu.theme.baz.mtpk"), "icons/a.png", "icon");
        // A plain text file, so unpacking the patch fails before any merge.
        File patch = tmp.newFile("baz.patch");
        FileOutputStream out = new FileOutputStream(patch);
        out.write("not a zip".getBytes(StandardCharsets.UTF_8));
        out.close();

        assertFalse(ThemeZipHelper.incrementalUpdate(theme.getPath(), patch.getPath(), callback()));
        // Code 10 marks the failed unzip.
        assertEquals(10, result.getCode());
    }

    private ThemeZipHelper.ProgressCallback callback() {
        return new ThemeZipHelper.ProgressCallback() {
            // Progress is ignored; only the final result is checked.
            @Override
            public void onProgress(float progress, ThemeConstants.ProcessStage stage) {
            }

            @Override
            public void onResult(ThemeResult themeResult) {
                result = themeResult;
            }
        };
    }

    private static File zip(File file, String... namesAndContents) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        // Reads the varargs as name/content pairs, so it expects an even count.
        for (int i = 0; i < namesAndContents.length; i += 2) {
            out.putNextEntry(new ZipEntry(namesAndContents[i]));
            out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        out.close();
        return file;
    }

    private static String read(ZipFile zip, String name) throws Exception {
        ZipEntry entry = zip.getEntry(name);
        // The assertion message names the entry that is missing.
        assertNotNull(name, entry);
        InputStream in = zip.getInputStream(entry);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // Copies until read returns -1 at the end of the entry.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
