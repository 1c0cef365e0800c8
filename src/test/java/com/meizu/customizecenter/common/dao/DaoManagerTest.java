/*
 * Runs the database manager through save, update, query and delete for themes, fonts and download
 * entities. Each test starts from a DaoManager fetched after the provider singletons are cleared.
 * Saving an item whose key already exists replaces it instead of adding a row, which each round
 * trip checks with a count of 1. The last test covers spare entries: updating a package's download
 * status leaves its "_spare" entry under the package key.
 */
package com.meizu.customizecenter.common.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meizu.customizecenter.TestSingletons;
import com.meizu.customizecenter.common.font.FontConstants;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.util.SystemUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * DaoManager keeps themes, fonts and download tasks in the "customize" database: themes and fonts
 * through the content providers the manifest declares, downloads through the DAO session.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoManagerTest {

    private DaoManager dao;

    @Before
    public void setUp() {
        // DaoManager and the providers keep the session in static fields; each test opens its own.
        TestSingletons.forget(ThemeContentProvider.class, FontContentProvider.class, PapContentProvider.class,
                PatchContentProvider.class, RingtoneContentProvider.class);
        dao = DaoManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void themeIsStoredUpdatedAndRemoved() {
        String path = ThemePathConfig.themeDir + "/com.test.a.mtpk";
        ThemeData theme = theme("com.test.a", path, 1000L, "icons", "com.android.mms");
        theme.setVersion(3);
        // Saved with version 3 and two items; the stored record gives back both items, as a set.
        dao.saveTheme(theme);

        ThemeData stored = dao.getThemeByPackage("com.test.a");
        assertEquals(3, stored.getVersion());
        assertEquals(path, stored.getPath());
        assertEquals(new HashSet<>(Arrays.asList("icons", "com.android.mms")), stored.getItems());

        theme.setVersion(4);
        // The same package is saved again: there is still one installed theme, now at version 4.
        dao.saveTheme(theme);
        assertEquals(4, dao.getThemeByPackage("com.test.a").getVersion());
        assertEquals(1, dao.getInstalledThemes().size());
        assertTrue(dao.containsTheme(path));

        // Removal takes the theme's path, the same value containsTheme takes.
        assertTrue(dao.deleteThemeByPackage(path));
        assertNull(dao.getThemeByPackage("com.test.a"));
        assertFalse(dao.containsTheme(path));
    }

    @Test
    public void installedThemesComeNewestFirstAndAreFoundByItem() {
        // Modified times are 1000 and 3000, so com.test.new comes first in getInstalledThemes.
        dao.saveTheme(theme("com.test.old", ThemePathConfig.themeDir + "/com.test.old.mtpk", 1000L, "icons"));
        dao.saveTheme(theme("com.test.new", ThemePathConfig.themeDir + "/com.test.new.mtpk", 3000L, "com.android.mms"));
        // A theme outside the installed directories is not listed.
        dao.saveTheme(theme("com.test.trial", ThemePathConfig.trialThemesDir + "/com.test.trial.mtpk", 5000L, "icons"));

        assertEquals(Arrays.asList("com.test.new", "com.test.old"), packageNames(dao.getInstalledThemes()));
        // The trial-folder theme is listed among the online themes instead.
        assertEquals(Arrays.asList("com.test.trial"), packageNames(dao.getOnlineThemes()));
        // Only com.test.new has the com.android.mms item, so the tag search returns just that
        // theme.
        assertEquals(Arrays.asList("com.test.new"),
                packageNames(dao.searchThemesByTags(new String[]{"com.android.mms"})));
    }

    @Test
    public void fontIsStoredUpdatedAndRemoved() {
        FontEntity font = font("com.test.font", 1);
        dao.saveFont(font);
        // getVersion returns an Integer, hence the Integer.valueOf in the comparison.
        assertEquals(Integer.valueOf(1), dao.getFontByName("com.test.font").getVersion());

        font.setVersion(2);
        // Saving the same font again updates it in place: one local font, now at version 2.
        dao.saveFont(font);
        assertEquals(1, dao.getLocalFonts().size());
        assertEquals(Integer.valueOf(2), dao.getFontByName("com.test.font").getVersion());

        // Marking the font active by name puts it in getActiveFonts.
        dao.setFontActive("com.test.font", true);
        assertEquals(1, dao.getActiveFonts().size());

        assertTrue(dao.deleteFont(font));
        assertNull(dao.getFontByName("com.test.font"));
    }

    @Test
    public void downloadTaskIsStoredUpdatedAndRemoved() {
        assertTrue(dao.saveDownloadEntity(download("com.test.a", 42L)));
        // Same key and id as the first save, so this save updates that entity's status to 3 and
        // returns true.
        DownloadEntity update = download("com.test.a", 42L);
        update.setStatus(3);
        assertTrue(dao.saveDownloadEntity(update));
        // setDownloadSize finds the entity by its key.
        dao.setDownloadSize("com.test.a", 500L);

        // Type 0 is what download() sets, so the single entity is found with both later changes
        // applied.
        List<DownloadEntity> pending = dao.getDownloadTasksByType(0);
        assertEquals(1, pending.size());
        assertEquals(Long.valueOf(42L), pending.get(0).getId());
        assertEquals(3, pending.get(0).getStatus());
        assertEquals(500L, pending.get(0).getSize());

        assertTrue(dao.deleteDownloadTask("com.test.a"));
        assertNull(dao.getDownloadEntity("com.test.a"));
        // A task without a key is not stored.
        assertFalse(dao.saveDownloadEntity(download(null, 43L)));
    }

    @Test
    public void spareDownloadTakesThePackageKey() {
        // Only the spare entity exists; nothing is stored under "com.test.a".
        dao.saveDownloadEntity(download("com.test.a_spare", 7L));

        // The update by package key succeeds through the spare entity; afterwards it is found
        // under "com.test.a" with status 2 and no longer under the spare key.
        assertTrue(dao.updateDownloadStatus("com.test.a", 2));

        assertNull(dao.getDownloadEntity("com.test.a_spare"));
        assertEquals(2, dao.getDownloadEntity("com.test.a").getStatus());
        // com.test.b has neither a package entry nor a spare entry, so the update returns false.
        assertFalse(dao.updateDownloadStatus("com.test.b", 2));
    }

    /**
     * Builds a version-1 theme for the running system's mzos version, with the given modified time
     * and items.
     */
    private static ThemeData theme(String packageName, String path, long modified, String... items) {
        ThemeData theme = new ThemeData();
        theme.setPackageName(packageName);
        theme.setName(packageName);
        theme.setPath(path);
        theme.setVersion(1);
        theme.setMzos(SystemUtils.getMzosVersion());
        theme.setLastModifiedTime(modified);
        theme.setItems(new HashSet<>(Arrays.asList(items)));
        return theme;
    }

    private static FontEntity font(String identifier, int version) {
        FontEntity font = new FontEntity();
        font.setPackageName(identifier);
        font.setName(identifier);
        font.setVersion(version);
        font.setPath(FontConstants.localFontDir + "/" + identifier + ".mttf");
        font.setMtpkVersion(1);
        font.setMzos(1);
        font.setLastModifiedTime(1000L);
        font.setNeedUpdates(0);
        font.setDownloadCallback(0);
        font.setType(0);
        return font;
    }

    /**
     * The key is also the package name and the URL tail; a null key gives a URL ending in "null".
     */
    private static DownloadEntity download(String key, long id) {
        DownloadEntity task = new DownloadEntity();
        task.setId(id);
        task.setKey(key);
        task.setPackageName(key);
        task.setUrl("http://test.invalid/" + key);
        task.setType(0);
        task.setStatus(0);
        return task;
    }

    private static List<String> packageNames(List<ThemeRecord> records) {
        List<String> names = new ArrayList<>();
        for (ThemeRecord record : records) {
            names.add(record.getPackageName());
        }
        return names;
    }
}
