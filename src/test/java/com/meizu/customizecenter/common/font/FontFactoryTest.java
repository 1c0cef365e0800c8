/*
 * Builds font packages as zip files on the fly and checks how FontFactory reads them. writePackage
 * writes an optional description.xml followed by named entries. A package with both a description
 * and a file under fonts/ must parse into a FontEntity that carries the description's fields, the
 * file's path and its timestamp. A package with no font, no description or no zip content must
 * give null. FontManager2Test reuses writePackage and DESCRIPTION to install its fonts.
 */
package com.meizu.customizecenter.common.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meizu.customizecenter.common.dao.FontEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Font packages (.mttf): a description in the theme packages' format and the font files under
 * fonts/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FontFactoryTest {
    /**
     * One default info element with no locale and one for zh_CN, so parseFont can be checked for
     * picking texts by the asked language. FontManager2Test swaps the package name in this text to
     * make packages with different identities.
     */
    static final String DESCRIPTION = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<MEIZU_THEME package=\"com.test.font.round\" versionCode=\"7\" versionName=\"1.2\""
            + " mtpkVersion=\"3\" mzos=\"6\">"
            + "<info name=\"Round\" author=\"Ann\" description=\"A round font\" date=\"2016-01-02\"/>"
            + "<info locale=\"zh_CN\" name=\"圆体\" author=\"安\" description=\"圆\" date=\"2016-01-02\"/>"
            + "</MEIZU_THEME>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fontPackageIsParsed() throws IOException {
        // The smallest valid package here is the description plus one entry under fonts/.
        File file = writePackage(folder.newFile("round.mttf"), DESCRIPTION, "fonts/Round-Regular.ttf");

        assertTrue(FontFactory.isFontFile(file));
        FontEntity font = FontFactory.parseFont(file, "en_US");
        assertEquals("com.test.font.round", font.getPackageName());
        // The identifier is expected to equal the package name from the description.
        assertEquals("com.test.font.round", font.getIdentifier());
        assertEquals(7, (int) font.getVersionCode());
        assertEquals("1.2", font.getVersionName());
        assertEquals(3, (int) font.getMtpkVersion());
        assertEquals("Ann", font.getAuthor());
        assertEquals(file.getAbsolutePath(), font.getPath());
        // The entity must record the file's own modification time, so the expected value is read
        // from the file.
        assertEquals(file.lastModified(), (long) font.getLastModifiedTime());

        // The texts of the asked language win over the default ones.
        assertEquals("安", FontFactory.parseFont(file, "zh_CN").getAuthor());
    }

    @Test
    public void packagesWithoutFontsOrDescriptionAreNoFonts() throws IOException {
        // Has a description but only a preview image and nothing under fonts/, so it is not a
        // font.
        assertNull(FontFactory.parseFont(writePackage(folder.newFile("empty.mttf"), DESCRIPTION, "preview/a.png"), "en_US"));
        // Has a font entry but no description.xml, because writePackage skips it for a null
        // description.
        assertNull(FontFactory.parseFont(writePackage(folder.newFile("bare.mttf"), null, "fonts/a.ttf"), "en_US"));
        File notZip = folder.newFile("plain.mttf");
        // newFile leaves an empty file, which is not a zip at all.
        assertNull(FontFactory.parseFont(notZip, "en_US"));
        // An empty file named with a .ttf suffix is not taken as a font package.
        assertFalse(FontFactory.isFontFile(folder.newFile("round.ttf")));
    }

    /**
     * Each entry gets the text "data of " plus its name as content. Closing the stream through
     * try-with-resources writes the zip's central directory before the file is returned and read.
     * The same file is returned so calls can be chained.
     */
    static File writePackage(File file, String description, String... entries) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            if (description != null) {
                zip.putNextEntry(new ZipEntry("description.xml"));
                zip.write(description.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(("data of " + entry).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return file;
    }
}
