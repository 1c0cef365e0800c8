/*
 * Stores and looks up themes, fonts, wallpapers, patches, ringtones, download tasks, applied-theme
 * groups and one saved path, all in the "customize" database. Theme, font, wallpaper and patch
 * rows go through ContentResolver calls on the app's content providers. Ringtones, downloads,
 * patch deletes, apply records and the path record use a greenDAO DaoSession directly. One
 * DaoMaster and one DaoSession are built lazily and shared by the whole process, and the session
 * is copied into each provider's static daoSession field, so both routes share it. getInstance
 * must run first, because the static context it sets is read by every other call. Most theme and
 * font queries choose rows by path prefix, so a file's directory decides which lists return it.
 */
package com.meizu.customizecenter.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.common.download.DownloadTask;
import com.meizu.customizecenter.common.font.FontConstants;
import com.meizu.customizecenter.common.font.FontFactory;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.converter.DaoConverter;
import com.meizu.customizecenter.common.theme.common.converter.ThemeUnzipper;
import com.meizu.customizecenter.common.theme.common.theme.ApplyThemesInfo;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.common.wallpaper.common.BitmapBlurUtil;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.customizecenter.util.SystemUtils;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton. The instance holds no state of its own: every field is static, and the
 * instance methods lock on the single instance.
 */
public class DaoManager {
    /**
     * Null until getDaoMaster first runs. It then keeps the master built over the writable
     * "customize" database for the rest of the process.
     */
    private static DaoMaster daoMaster = null;
    /**
     * Written only in getContentSession, which calls bindContentProviders right after, so the
     * providers always get the session that was just created.
     */
    private static DaoSession contentSession = null;
    /**
     * Set only by the constructor, so it keeps the Context from the first getInstance call for as
     * long as the class stays loaded. Later getInstance calls cannot change it.
     */
    private static Context context;
    private static DaoManager instance = null;

    /**
     * Private, so getInstance is the only way to create the object.
     */
    private DaoManager(Context context) {
    	DaoManager.context = context;
    }

    /**
     * The synchronized method and the inner block both lock DaoManager.class, so the block just
     * re-enters the same monitor. The context argument matters only on the very first call. After
     * that it is ignored and the existing instance is returned.
     */
    public static synchronized DaoManager getInstance(Context context) {
        DaoManager daoManager;
        synchronized (DaoManager.class) {
            if (instance == null) {
                instance = new DaoManager(context);
                // This must come after the constructor, because getDaoMaster opens the
                // "customize" database with the stored context.
                getContentSession();
            }
            daoManager = instance;
        }
        return daoManager;
    }

    /**
     * Opens the "customize" database for writing the first time it runs, then returns the same
     * master on every later call. It reads the static context, so a call made before getInstance
     * would pass a null Context to the open helper.
     */
    public static synchronized DaoMaster getDaoMaster() {
        DaoMaster master;
        synchronized (DaoManager.class) {
            if (daoMaster == null) {
                daoMaster = new DaoMaster(new DaoMaster.DevOpenHelper(context, "customize", null).getWritableDatabase());
            }
            master = daoMaster;
        }
        return master;
    }

    /**
     * Creates the session from the master on first use and then binds it to the providers. Once
     * daoMaster is set, the inner check skips the synchronized getDaoMaster call.
     */
    public static DaoSession getContentSession() {
        if (contentSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            contentSession = daoMaster.newSession();
            bindContentProviders();
        }
        return contentSession;
    }

    /**
     * Copies whatever contentSession holds into the static field of all five provider classes. If
     * it is called directly before any session exists, it assigns null to each of them.
     */
    public static void bindContentProviders() {
        ThemeContentProvider.daoSession = contentSession;
        RingtoneContentProvider.daoSession = contentSession;
        FontContentProvider.daoSession = contentSession;
        PapContentProvider.daoSession = contentSession;
        PatchContentProvider.daoSession = contentSession;
    }

    /**
     * Returns user-directory themes, bundled mtpk packages under both fixed directories, and the
     * row whose path is exactly the system theme id, newest sort time first. Rows under the trial
     * theme directory are not matched by any of these patterns unless that directory shares a
     * prefix with one of them. A null cursor gives an empty list, never null.
     */
    public synchronized List<ThemeRecord> getInstalledThemes() {
        // Each "%" argument is a prefix match on Path. The last argument uses "=", so only an
        // exact path value matches it.
        Cursor cursor = context.getContentResolver().query(ThemeContentProvider.CONTENT_URI, null, ThemeDao.Properties.Path.columnName + " LIKE ? OR " + ThemeDao.Properties.Path.columnName + " LIKE ? OR " + ThemeDao.Properties.Path.columnName + " LIKE ? OR " + ThemeDao.Properties.Path.columnName + " = ?", new String[]{"/custom/meizu/mtpk/%", ThemePathConfig.themeDir + "%", "/system/customizecenter/theme/mtpks%", "com.meizu.theme.system"}, ThemeDao.Properties.SortTime.columnName + " DESC");
        List<ThemeRecord> entities = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                entities.add(DaoConverter.cursorToThemeEntity(cursor));
            }
            cursor.close();
        }
        return entities;
    }

    /**
     * Same conversion loop as getInstalledThemes, limited to paths under the user theme directory.
     */
    public synchronized List<ThemeRecord> getCustomThemes() {
        Cursor cursor = context.getContentResolver().query(ThemeContentProvider.CONTENT_URI, null, ThemeDao.Properties.Path.columnName + " LIKE ?", new String[]{ThemePathConfig.themeDir + "%"}, ThemeDao.Properties.SortTime.columnName + " DESC");
        List<ThemeRecord> entities = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                entities.add(DaoConverter.cursorToThemeEntity(cursor));
            }
            cursor.close();
        }
        return entities;
    }

    /**
     * Returns rows under the mtpk directory.
     */
    public synchronized List<ThemeRecord> getLocalThemesRanked() {
        Cursor cursor = context.getContentResolver().query(ThemeContentProvider.CONTENT_URI, null, ThemeDao.Properties.Path.columnName + " LIKE ?", new String[]{"/custom/meizu/mtpk/%"}, ThemeDao.Properties.SortTime.columnName + " DESC");
        List<ThemeRecord> entities = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ThemeRecord entity = DaoConverter.cursorToThemeEntity(cursor);
                // Changes only the returned objects; nothing is written back. A list sorted by
                // sort time descending would place these records above rows holding real
                // timestamps.
                entity.setSortTime(Long.valueOf(Long.MAX_VALUE - 1));
                entities.add(entity);
            }
            cursor.close();
        }
        return entities;
    }

    /**
     * Rows whose path starts with the system mtpk directory, newest sort time first. The pattern
     * has no trailing slash, so any sibling path that shares that prefix matches too.
     */
    public synchronized List<ThemeRecord> getSystemThemes() {
        List<ThemeRecord> entities;
        Cursor cursor = context.getContentResolver().query(ThemeContentProvider.CONTENT_URI, null, ThemeDao.Properties.Path.columnName + " LIKE ?", new String[]{"/system/customizecenter/theme/mtpks%"}, ThemeDao.Properties.SortTime.columnName + " DESC");
        entities = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                entities.add(DaoConverter.cursorToThemeEntity(cursor));
            }
            cursor.close();
        }
        return entities;
    }

    /**
     * A null or empty tag array returns an empty list without querying. Each tag becomes the
     * pattern "%tag;%", which matches an Items value containing the tag followed by a semicolon.
     * Tags are ORed together. Any "%" or "_" inside a tag also acts as a LIKE wildcard.
     */
    public synchronized List<ThemeRecord> searchThemesByTags(String[] tags) {
        List<ThemeRecord> entities;
        entities = new ArrayList();
        if (!(tags == null || tags.length == 0)) {
            StringBuilder stringBuilder = new StringBuilder();
            int length = tags.length + 4;
            // one argument per tag, followed by the four path and version arguments
            String[] selectionArgs = new String[length];
            int i = 0;
            while (i < tags.length) {
                // Example: tags {"red","dark"} give the first two arguments "%red;%" and
                // "%dark;%". The array length is 2 + 4 = 6.
                selectionArgs[i] = "%" + tags[i] + ";%";
                if (i == 0) {
                    stringBuilder.append("(");
                }
                stringBuilder.append(ThemeDao.Properties.Items.columnName + " LIKE ?");
                if (i != tags.length - 1) {
                    stringBuilder.append(" OR ");
                }
                i++;
            }
            // The finished selection reads "(Items LIKE ? OR ...) AND ((Path LIKE ? AND Mzos = ?)
            // OR Path LIKE ? OR Path LIKE ?)". Themes in the user directory match only when built
            // for the running mzos version. Packages in the mtpk and system directories match
            // whatever their version.
            stringBuilder.append(")").append(" AND (" + "(" + ThemeDao.Properties.Path.columnName + " LIKE ? AND " + ThemeDao.Properties.Mzos.columnName + " = ?" + ")" + " OR ").append(ThemeDao.Properties.Path.columnName + " LIKE ? OR " + ThemeDao.Properties.Path.columnName + " LIKE ?" + ")");
            // Index trace for n tags: the loop ends with i = n. Slot n gets the theme directory,
            // slot n+1 the mzos version, slot n+2 the mtpk prefix and slot n+3 the system prefix.
            // For n = 2 that fills slots 2 to 5, the last slot of the length-6 array.
            i += 1;
            selectionArgs[i - 1] = ThemePathConfig.themeDir + "%";
            int i2 = i + 1;
            selectionArgs[i] = String.valueOf(SystemUtils.getMzosVersion());
            i = i2 + 1;
            selectionArgs[i2] = "/custom/meizu/mtpk/%";
            selectionArgs[i] = "/system/customizecenter/theme/mtpks%";
            // Results come back newest sort time first. The arguments bind to the placeholders in
            // textual order, which is why the slot order above must match the selection string.
            Cursor cursor = context.getContentResolver().query(ThemeContentProvider.CONTENT_URI, null, stringBuilder.toString(), selectionArgs, ThemeDao.Properties.SortTime.columnName + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    entities.add(DaoConverter.cursorToThemeEntity(cursor));
                }
                cursor.close();
            }
        }
        return entities;
    }

    /**
     * Searches only user-directory and mtpk rows, so system and trial rows are never returned
     * here. An empty or null name, a null cursor or no match gives null. When several rows match,
     * the first row the cursor returns is used. The inner synchronized(this) re-enters the lock
     * the method already holds.
     */
    public synchronized ThemeData getThemeByPackage(String packageName) {
        ThemeData themeData = null;
        synchronized (this) {
            if (!TextUtils.isEmpty(packageName)) {
                String[] selectionArgs = new String[]{packageName, ThemePathConfig.themeDir + "%", "/custom/meizu/mtpk/%"};
                Cursor cursor = context.getContentResolver().query(ThemeContentProvider.CONTENT_URI, null, ThemeDao.Properties.PackageName.columnName + " = ? AND (" + ThemeDao.Properties.Path.columnName + " like ? OR " + ThemeDao.Properties.Path.columnName + " LIKE ?)", selectionArgs, null);
                if (cursor != null) {
                    themeData = cursor.moveToNext() ? DaoConverter.cursorToTheme(cursor) : null;
                    cursor.close();
                }
            }
        }
        return themeData;
    }

    /**
     * The system theme name, compared case-insensitively, returns a freshly built default theme
     * without any query. Any other name is matched against rows of every path, and the first row
     * is used.
     */
    public synchronized ThemeData getThemeByPackageOrSystem(String packageName) {
        ThemeData themeData = null;
        synchronized (this) {
            if (!TextUtils.isEmpty(packageName)) {
                if (ThemePathConfig.systemThemeName.equalsIgnoreCase(packageName)) {
                    themeData = ThemeUnzipper.createDefaultTheme(context, AppResources.StringIds.system_theme_name);
                } else {
                    String[] selectionArgs = new String[]{packageName};
                    Cursor cursor = context.getContentResolver().query(ThemeContentProvider.CONTENT_URI, null, ThemeDao.Properties.PackageName.columnName + " = ? ", selectionArgs, null);
                    if (cursor != null) {
                        themeData = cursor.moveToNext() ? DaoConverter.cursorToTheme(cursor) : null;
                        cursor.close();
                    }
                }
            }
        }
        return themeData;
    }

    /**
     * Reads only the package-name column of every theme row. Duplicates and null names are kept as
     * stored. Unlike most lookups here, this method does not take the instance lock.
     */
    public List<String> getThemePackageNames() {
        List arrayList = new ArrayList();
        Cursor query = context.getContentResolver().query(ThemeContentProvider.CONTENT_URI, new String[]{ThemeDao.Properties.PackageName.columnName}, null, null, null);
        if (query != null) {
            while (query.moveToNext()) {
                arrayList.add(query.getString(query.getColumnIndex(ThemeDao.Properties.PackageName.columnName)));
            }
            query.close();
        }
        return arrayList;
    }

    /**
     * The argument is matched against the Path column. Empty input, the system theme id and the
     * bare mtpk directory string (ignoring case) are refused without a delete. The method returns
     * true only when the provider reports at least one deleted row.
     */
    public boolean deleteThemeByPackage(String path) {
        return (TextUtils.isEmpty(path) || "com.meizu.theme.system".equals(path) || "/custom/meizu/mtpk/".equalsIgnoreCase(path) || context.getContentResolver().delete(ThemeContentProvider.CONTENT_URI, ThemeDao.Properties.Path.columnName + " = ?", new String[]{path}) <= 0) ? false : true;
    }

    /**
     * True when a theme row is stored under exactly this file path.
     */
    public synchronized boolean containsTheme(String path) {
        // False for an empty or null path and for a null cursor. Any number of matching rows
        // counts as present.
        boolean exists = false;
        if (!TextUtils.isEmpty(path)) {
            Cursor cursor = context.getContentResolver().query(ThemeContentProvider.CONTENT_URI, null, ThemeDao.Properties.Path.columnName + " = ? ", new String[]{path}, null);
            if (cursor != null) {
                exists = cursor.getCount() > 0;
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * Has none of the guards in deleteThemeByPackage, so system and mtpk rows are removed along
     * with the rest.
     */
    public void deleteAllThemes() {
        context.getContentResolver().delete(ThemeContentProvider.CONTENT_URI, null, null);
    }

    /**
     * Inserts without checking for an existing row. saveTheme is the method that chooses between
     * insert and update.
     */
    public void insertTheme(ThemeData themeData) {
        context.getContentResolver().insert(ThemeContentProvider.CONTENT_URI, DaoConverter.themeToValues(themeData));
    }

    /**
     * Updates every row with this package name, whatever its path, and returns the number of rows
     * changed. A null theme returns 0 and calls nothing.
     */
    public int updateTheme(ThemeData themeData) {
        int i = 0;
        if (themeData != null) {
            i = context.getContentResolver().update(ThemeContentProvider.CONTENT_URI, DaoConverter.themeToValues(themeData), ThemeDao.Properties.PackageName.columnName + " = ?", new String[]{themeData.getPackageName()});
        }
        return i;
    }

    /**
     * A null theme throws on getPackageName. An empty package name makes themeExists false, so the
     * theme is inserted.
     */
    public void saveTheme(ThemeData themeData) {
        if (themeExists(themeData.getPackageName())) {
            updateTheme(themeData);
        } else {
            insertTheme(themeData);
        }
    }

    /**
     * Matches the package name across all paths. An empty name returns false without querying.
     */
    public synchronized boolean themeExists(String packageName) {
        boolean flag = false;
        Cursor cursor;
        if (!TextUtils.isEmpty(packageName)) {
            cursor = context.getContentResolver().query(ThemeContentProvider.CONTENT_URI, null, ThemeDao.Properties.PackageName.columnName + " = ? ", new String[]{packageName}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                	flag = true;
                }
                cursor.close();
            }

        }
        return flag;
    }

    /**
     * Rows under the trial theme directory, newest sort time first.
     */
    public synchronized List<ThemeRecord> getOnlineThemes() {
        List<ThemeRecord> entities;
        Cursor cursor = context.getContentResolver().query(ThemeContentProvider.CONTENT_URI, null, ThemeDao.Properties.Path.columnName + " LIKE ?", new String[]{ThemePathConfig.trialThemesDir + "%"}, ThemeDao.Properties.SortTime.columnName + " DESC");
        entities = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                entities.add(DaoConverter.cursorToThemeEntity(cursor));
            }
            cursor.close();
        }
        return entities;
    }

    /**
     * Like getThemeByPackage, but searches only the trial theme directory. It returns the first
     * matching row or null.
     */
    public synchronized ThemeData getThemeByPackageAndType(String packageName) {
        ThemeData themeData = null;
        synchronized (this) {
            if (!TextUtils.isEmpty(packageName)) {
                String[] selectionArgs = new String[]{packageName, ThemePathConfig.trialThemesDir + "%"};
                Cursor cursor = context.getContentResolver().query(ThemeContentProvider.CONTENT_URI, null, ThemeDao.Properties.PackageName.columnName + " = ? AND " + ThemeDao.Properties.Path.columnName + " LIKE ?", selectionArgs, null);
                if (cursor != null) {
                    themeData = cursor.moveToNext() ? DaoConverter.cursorToTheme(cursor) : null;
                    cursor.close();
                }
            }
        }
        return themeData;
    }

    /**
     * True only when a single row has both this package name and this flag value. The flag is
     * bound as its decimal string.
     */
    public synchronized boolean hasThemeWithFlag(String packageName, int themeFlag) {
        boolean flag = false;
        if (!TextUtils.isEmpty(packageName)) {
            Cursor cursor = context.getContentResolver().query(ThemeContentProvider.CONTENT_URI, null, ThemeDao.Properties.PackageName.columnName + "=? AND " + ThemeDao.Properties.Flag.columnName + "=?", new String[]{packageName, String.valueOf(themeFlag)}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                	flag = true;
                }
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * Writes only the Flag column, on every row with this package, whatever its path. Returns the
     * number of rows updated, or 0 for an empty name.
     */
    public int setThemeFlag(String packageName, int themeFlag) {
        int rows = 0;
        if (!TextUtils.isEmpty(packageName)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ThemeDao.Properties.Flag.columnName, Integer.valueOf(themeFlag));
            rows = context.getContentResolver().update(ThemeContentProvider.CONTENT_URI, contentValues, ThemeDao.Properties.PackageName.columnName + " = ? ", new String[]{packageName});
        }
        return rows;
    }

    /**
     * The NeedUpdates column holding 1 is read as enabled. Only rows under the user theme
     * directory are considered.
     */
    public synchronized List<ThemeRecord> getEnabledThemes() {
        List<ThemeRecord> entities;
        Cursor cursor = context.getContentResolver().query(ThemeContentProvider.CONTENT_URI, null, ThemeDao.Properties.NeedUpdates.columnName + " = ? AND " + ThemeDao.Properties.Path.columnName + " LIKE ?", new String[]{"1", ThemePathConfig.themeDir + "%"}, ThemeDao.Properties.SortTime.columnName + " DESC");
        entities = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                entities.add(DaoConverter.cursorToThemeEntity(cursor));
            }
            cursor.close();
        }
        return entities;
    }

    /**
     * Stores true as 1 and false as 0 in NeedUpdates. Only user-directory rows with this package
     * change, so mtpk and system rows with the same package keep their value.
     */
    public int setThemeEnabled(String packageName, boolean enabled) {
        int rows = 0;
        if (!TextUtils.isEmpty(packageName)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ThemeDao.Properties.NeedUpdates.columnName, Integer.valueOf(enabled ? 1 : 0));
            rows = context.getContentResolver().update(ThemeContentProvider.CONTENT_URI, contentValues, ThemeDao.Properties.PackageName.columnName + " = ? AND " + ThemeDao.Properties.Path.columnName + " LIKE ?", new String[]{packageName, ThemePathConfig.themeDir + "%"});
        }
        return rows;
    }

    public int disableAllThemes() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ThemeDao.Properties.NeedUpdates.columnName, Integer.valueOf(0));
        // Returns the number of rows cleared. Themes outside the user theme directory keep their
        // NeedUpdates value.
        return context.getContentResolver().update(ThemeContentProvider.CONTENT_URI, contentValues, ThemeDao.Properties.Path.columnName + " LIKE ?", new String[]{ThemePathConfig.themeDir + "%"});
    }

    /**
     * Same scope as setThemeEnabled, but writes the Visible column.
     */
    public int setThemeVisible(String packageName, boolean visible) {
        int rows = 0;
        if (!TextUtils.isEmpty(packageName)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ThemeDao.Properties.Visible.columnName, Integer.valueOf(visible ? 1 : 0));
            rows = context.getContentResolver().update(ThemeContentProvider.CONTENT_URI, contentValues, ThemeDao.Properties.PackageName.columnName + "= ? AND " + ThemeDao.Properties.Path.columnName + " LIKE ?", new String[]{packageName, ThemePathConfig.themeDir + "%"});
        }
        return rows;
    }

    /**
     * Reads straight through the DAO instead of a provider. The empty WhereCondition array only
     * fills the varargs slot, so the category test is the only condition.
     */
    public List<Ringtone> getRingtonesByCategory(long categoryId) {
        return getContentSession().getRingtoneDao().queryBuilder().where(RingtoneDao.Properties.Category.eq(Long.valueOf(categoryId)), new WhereCondition[0]).build().list();
    }

    /**
     * A plain insert with no duplicate check, so saving the same ringtone twice stores two rows.
     */
    public void saveRingtone(Ringtone ringtone) {
        getContentSession().getRingtoneDao().insert(ringtone);
    }

    /**
     * Both conditions must hold, so only the given ringtone in the given category is deleted.
     * Entities already loaded into the session are not detached by this delete.
     */
    public void deleteRingtone(long categoryId, long ringtoneId) {
        getContentSession().getRingtoneDao().queryBuilder().where(RingtoneDao.Properties.Category.eq(Long.valueOf(categoryId)), RingtoneDao.Properties.RingtoneId.eq(Long.valueOf(ringtoneId))).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * The id is bound as a string. True when at least one wallpaper row has that id.
     */
    public synchronized boolean hasWallpaper(String id) {
        boolean flag = false;
        Cursor cursor = context.getContentResolver().query(PapContentProvider.CONTENT_URI, null, PapDao.Properties.Id.columnName + " = ? ", new String[]{id}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
            	flag = true;
            }
            cursor.close();
        }
        return flag;
    }

    /**
     * Every wallpaper row, highest id first.
     */
    public synchronized List<PapEntity> getWallpapers() {
        List<PapEntity> papEntities;
        Cursor cursor = context.getContentResolver().query(PapContentProvider.CONTENT_URI, null, null, null, PapDao.Properties.Id.columnName + " DESC");
        papEntities = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                papEntities.add(DaoConverter.cursorToPap(cursor));
            }
            cursor.close();
        }
        return papEntities;
    }

    /**
     * Reads only the id column and keeps the cursor order.
     */
    public List<Long> getWallpaperIds() {
        List arrayList = new ArrayList();
        Cursor query = context.getContentResolver().query(PapContentProvider.CONTENT_URI, new String[]{PapDao.Properties.Id.columnName}, null, null, null);
        if (query != null) {
            while (query.moveToNext()) {
                arrayList.add(Long.valueOf(query.getLong(query.getColumnIndex(PapDao.Properties.Id.columnName))));
            }
            query.close();
        }
        return arrayList;
    }

    /**
     * For an empty title, saveImageToMediaStore writes nothing, and the following update then
     * changes only a row that already exists for the path.
     */
    public void saveWallpaperFromFile(String path) {
        File file = new File(path);
        // First the MediaStore row for this path is inserted or updated with a title taken from
        // the file. Then a second set of values built from the file is written to that same row.
        saveImageToMediaStore(path, BitmapBlurUtil.getImageTitle(file));
        updateImageRecord(path, BitmapBlurUtil.toImageValues(file));
    }

    /**
     * Update-or-insert keyed by the wallpaper id. The existence check runs under the same instance
     * lock, which hasWallpaper re-enters.
     */
    public synchronized void saveWallpaper(WallpaperInfo wallpaperInfo) {
        if (hasWallpaper(String.valueOf(wallpaperInfo.getId()))) {
            updateWallpaper(wallpaperInfo);
        } else {
            insertWallpaper(wallpaperInfo);
        }
    }

    /**
     * Replaces the columns produced by wallpaperToValues on the row with this id.
     */
    private void updateWallpaper(WallpaperInfo wallpaperInfo) {
        context.getContentResolver().update(PapContentProvider.CONTENT_URI, DaoConverter.wallpaperToValues(wallpaperInfo), PapDao.Properties.Id.columnName + "=?", new String[]{String.valueOf(wallpaperInfo.getId())});
    }

    /**
     * Adds a new row with no existence check; saveWallpaper guards it.
     */
    private void insertWallpaper(WallpaperInfo wallpaperInfo) {
        context.getContentResolver().insert(PapContentProvider.CONTENT_URI, DaoConverter.wallpaperToValues(wallpaperInfo));
    }

    /**
     * True only when the provider reports at least one deleted row.
     */
    public boolean deleteWallpaper(long id) {
        return context.getContentResolver().delete(PapContentProvider.CONTENT_URI, PapDao.Properties.Id.columnName + " = ?", new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * Only the first stored apply record is read. No record, or a record that fails isThemeValid,
     * returns an empty ApplyThemesInfo, so callers never get null.
     */
    public ApplyThemesInfo getCurrentTheme() {
        List records = getContentSession().getApplyThemeDao().loadAll();
        if (records.size() > 0) {
            ApplyThemesInfo themeGroup = DaoConverter.recordToThemeGroup((ApplyTheme) records.get(0));
            if (isThemeValid(themeGroup)) {
                return themeGroup;
            }
        }
        return new ApplyThemesInfo();
    }

    // The first stored theme with a known mzos version decides whether the group fits this system.
    private boolean isThemeValid(ApplyThemesInfo applyThemesInfo) {
        // A null group or a null theme list is never valid.
        if (applyThemesInfo != null && applyThemesInfo.getMixedThemes() != null) {
            for (ThemeData theme : applyThemesInfo.getMixedThemes()) {
                ThemeData storedTheme = getThemeByPackage(theme.getPackageName());
                // A theme not found by getThemeByPackage, which searches only user and mtpk rows,
                // or one with mzos 0 or below, is skipped. Example: the first stored theme has
                // mzos 5 on a system reporting 6, so the result is false without checking the
                // others.
                if (storedTheme != null && storedTheme.getMzos() > 0) {
                    return storedTheme.getMzos() == SystemUtils.getMzosVersion();
                }
            }
        }
        return false;
    }

    /**
     * Update-or-insert keyed by group name. Only the first record with that name is updated, with
     * the new package summary. A null group, a group without themes, or an empty name or summary
     * returns false and writes nothing.
     */
    public boolean applyTheme(ApplyThemesInfo applyThemesInfo) {
        boolean result = false;
        if (!(applyThemesInfo == null || !applyThemesInfo.hasThemes())) {
            String name = applyThemesInfo.getName();
            String packageSummary = applyThemesInfo.toPackageSummary();
            if (!(TextUtils.isEmpty(name) || TextUtils.isEmpty(packageSummary))) {
                List records = getContentSession().getApplyThemeDao().queryBuilder().where(ApplyThemeDao.Properties.Name.eq(name)).list();
                if (records.size() > 0) {
                    ApplyTheme applyTheme = (ApplyTheme) records.get(0);
                    applyTheme.setPackages(packageSummary);
                    getContentSession().getApplyThemeDao().update(applyTheme);
                } else {
                    ApplyTheme applyTheme2 = new ApplyTheme();
                    applyTheme2.setName(name);
                    applyTheme2.setPackages(packageSummary);
                    getContentSession().getApplyThemeDao().insert(applyTheme2);
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Deletes every apply record whose Packages text contains ":" + package name + ";". A null
     * theme does nothing.
     */
    public void removeApplyRecords(ThemeData themeData) {
        if (themeData != null) {
            getContentSession().getApplyThemeDao().queryBuilder().where(ApplyThemeDao.Properties.Packages.like("%:" + themeData.getPackageName() + ";%")).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * The type test and the status OR-group are ANDed: a row must have this type and a status of
     * 0, 2 or 3.
     */
    public List<DownloadEntity> getDownloadTasksByType(int type) {
        QueryBuilder<DownloadEntity> builder = getContentSession().getDownloadTaskDao().queryBuilder();
        builder.where(DownloadTaskDao.Properties.Type.eq(Integer.valueOf(type)));
        builder.whereOr(DownloadTaskDao.Properties.Status.eq(Integer.valueOf(0)), DownloadTaskDao.Properties.Status.eq(Integer.valueOf(3)), DownloadTaskDao.Properties.Status.eq(Integer.valueOf(2)));
        return builder.list();
    }

    /**
     * The same status filter as getDownloadTasksByType, over every type.
     */
    public List<DownloadEntity> getPendingDownloads() {
        QueryBuilder<DownloadEntity> builder = getContentSession().getDownloadTaskDao().queryBuilder();
        builder.whereOr(DownloadTaskDao.Properties.Status.eq(Integer.valueOf(0)), DownloadTaskDao.Properties.Status.eq(Integer.valueOf(3)), DownloadTaskDao.Properties.Status.eq(Integer.valueOf(2)));
        return builder.list();
    }

    /**
     * Every patch row, read through the DAO rather than the patch provider.
     */
    public List<AutoUpdateRecord> getPatchTasks() {
        return getContentSession().getPatchDao().queryBuilder().list();
    }

    /**
     * Converts the first row with this key. An empty key or no match gives null.
     */
    public DownloadTask getDownloadInfo(String key) {
        if (!TextUtils.isEmpty(key)) {
            List tasks = getContentSession().getDownloadTaskDao().queryBuilder().where(DownloadTaskDao.Properties.Key.eq(key)).list();
            if (tasks.size() > 0) {
                return DaoConverter.downloadEntityToInfo((DownloadEntity) tasks.get(0));
            }
        }
        return null;
    }

    /**
     * Looks for the row whose key is the given key plus "_spare". Example: key "abc" finds
     * "abc_spare", renames it to "abc" and stores the new status. The key is not checked, so null
     * looks for "null_spare". Returns false when no such row exists.
     */
    public boolean updateDownloadStatus(String key, int status) {
        boolean result = false;
        List tasks = getContentSession().getDownloadTaskDao().queryBuilder().where(DownloadTaskDao.Properties.Key.eq(key + "_spare")).list();
        if (tasks.size() > 0) {
            DownloadEntity downloadEntity = (DownloadEntity) tasks.get(0);
            downloadEntity.setKey(key);
            downloadEntity.setStatus(Integer.valueOf(status));
            getContentSession().getDownloadTaskDao().update(downloadEntity);
            result = true;
        }
        return result;
    }

    /**
     * Update-or-insert keyed by the task key. Returns false only for a null task or an empty key.
     */
    public boolean saveDownloadInfo(DownloadTask downloadTask) {
        boolean result = false;
        if (!(downloadTask == null || TextUtils.isEmpty(downloadTask.getKey()))) {
            DownloadEntity downloadEntity = DaoConverter.downloadInfoToEntity(downloadTask);
            List tasks = getContentSession().getDownloadTaskDao().queryBuilder().where(DownloadTaskDao.Properties.Key.eq(downloadTask.getKey())).list();
            if (tasks.size() > 0) {
                // The converted entity carries no stored id, so the id is copied from the first
                // row with this key. greenDAO's update targets a row by primary key.
                downloadEntity.setId(((DownloadEntity) tasks.get(0)).getId());
                getContentSession().getDownloadTaskDao().update(downloadEntity);
            } else {
                getContentSession().getDownloadTaskDao().insert(downloadEntity);
            }
            result = true;
        }
        return result;
    }

    /**
     * The first stored download with this key, or null for an empty key or no match.
     */
    public DownloadEntity getDownloadEntity(String key) {
        if (!TextUtils.isEmpty(key)) {
            List<DownloadEntity> tasks = getContentSession().getDownloadTaskDao().queryBuilder().where(DownloadTaskDao.Properties.Key.eq(key)).list();
            if (tasks.size() > 0) {
                return tasks.get(0);
            }
        }
        return null;
    }

    /**
     * Stores a download under its key, as saveDownloadInfo does: a stored row with the same key is
     * replaced, otherwise a row is added. A null entity or an empty key writes nothing and returns
     * false.
     */
    public boolean saveDownloadEntity(DownloadEntity downloadEntity) {
        if (downloadEntity == null || TextUtils.isEmpty(downloadEntity.getKey())) {
            return false;
        }
        DownloadEntity stored = getDownloadEntity(downloadEntity.getKey());
        if (stored != null) {
            // As in saveDownloadInfo, the copied id makes update replace the stored row instead of
            // adding a second one.
            downloadEntity.setId(stored.getId());
            getContentSession().getDownloadTaskDao().update(downloadEntity);
        } else {
            getContentSession().getDownloadTaskDao().insert(downloadEntity);
        }
        return true;
    }

    /**
     * Returns true for any non-empty key, even when no row matched.
     */
    public boolean deleteDownloadTask(String key) {
        boolean result = false;
        if (!TextUtils.isEmpty(key)) {
            getContentSession().getDownloadTaskDao().queryBuilder().where(DownloadTaskDao.Properties.Key.eq(key)).buildDelete().executeDeleteWithoutDetachingEntities();
            result = true;
        }
        return result;
    }

    /**
     * Removes every patch row with this package name through the DAO directly. Like
     * deleteDownloadTask, it returns true for any non-empty name.
     */
    public boolean deletePatchTask(String packageName) {
        boolean result = false;
        if (!TextUtils.isEmpty(packageName)) {
            getContentSession().getPatchDao().queryBuilder().where(PatchDao.Properties.PackageName.eq(packageName)).buildDelete().executeDeleteWithoutDetachingEntities();
            result = true;
        }
        return result;
    }

    /**
     * Changes only the first row with this key. When nothing matches, no write happens and nothing
     * reports it.
     */
    public void setDownloadSize(String key, long size) {
        List tasks = getContentSession().getDownloadTaskDao().queryBuilder().where(DownloadTaskDao.Properties.Key.eq(key)).list();
        if (tasks.size() > 0) {
            DownloadEntity downloadEntity = (DownloadEntity) tasks.get(0);
            downloadEntity.setSize(Long.valueOf(size));
            getContentSession().getDownloadTaskDao().update(downloadEntity);
        }
    }

    /**
     * Only the first path record is read. Null when the table is empty.
     */
    public String getStoredPath() {
        List records = getContentSession().getPathRecordDao().loadAll();
        if (records == null || records.size() <= 0) {
            return null;
        }
        return ((PathRecord) records.get(0)).getPath();
    }

    /**
     * Keeps a single stored path: it overwrites the first record when one exists and otherwise
     * inserts one. An empty path is ignored.
     */
    public void setStoredPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            List records = getContentSession().getPathRecordDao().loadAll();
            // Updates the first loaded record only. Any further records stay as they are.
            if (records.size() > 0) {
                ((PathRecord) records.get(0)).setPath(path);
                getContentSession().getPathRecordDao().update((PathRecord) records.get(0));
                return;
            }
            PathRecord pathRecord = new PathRecord();
            pathRecord.setPath(path);
            getContentSession().getPathRecordDao().insert(pathRecord);
        }
    }

    /**
     * The system font name, ignoring case, returns a default font built from the string resource
     * without a query. Any other name is matched on the Name column across all paths, and the
     * first row is used.
     */
    public synchronized FontEntity getFontByName(String name) {
    	FontEntity localFont = null;
        synchronized (this) {
            if (!TextUtils.isEmpty(name)) {
                if ("com.meizu.font.system".equalsIgnoreCase(name)) {
                    localFont = FontFactory.createDefaultFont(context.getString(AppResources.StringIds.font_default_name));
                } else {
                    String[] selectionArgs = new String[]{name};
                    Cursor cursor = context.getContentResolver().query(FontContentProvider.CONTENT_URI, null, FontDao.Properties.Name.columnName + " = ?", selectionArgs, null);
                    if (cursor != null) {
                        localFont = cursor.moveToNext() ? DaoConverter.cursorToFont(cursor) : null;
                        cursor.close();
                    }
                }
            }

        }
        return localFont;
    }

    /**
     * Same as getFontByName, except the query keeps only rows whose path starts with the local
     * font directory.
     */
    public synchronized FontEntity getFontByNameForCategory(String category) {
    	FontEntity localFont = null;
    	synchronized (this) {
			if (!TextUtils.isEmpty(category)) {
				if ("com.meizu.font.system".equalsIgnoreCase(category)) {
					localFont = FontFactory.createDefaultFont(context.getString(AppResources.StringIds.font_default_name));
				} else {
					String[] selectionArgs = new String[] { category,
							FontConstants.localFontDir + "%" };
					Cursor cursor = context.getContentResolver().query(
							FontContentProvider.CONTENT_URI,
							null,
							FontDao.Properties.Name.columnName
									+ " = ? AND "
									+ FontDao.Properties.Path.columnName + " LIKE ?",
							selectionArgs, null);
					if (cursor != null) {
						localFont = cursor.moveToNext() ? DaoConverter
								.cursorToFont(cursor) : null;
						cursor.close();
					}
				}
			}
    	}
        return localFont;
    }

    /**
     * Writes the Visible column, not Flag: 1 for true and 0 for false, on every row with this
     * name. Returns the number of rows changed, or 0 for an empty name.
     */
    public int setFontFlag(final String name, final boolean visible) {
        int rows = 0;
        if (!TextUtils.isEmpty(name)) {
            ContentValues values = new ContentValues();
            values.put(FontDao.Properties.Visible.columnName, Integer.valueOf(visible ? 1 : 0));
            rows = context.getContentResolver().update(FontContentProvider.CONTENT_URI, values, FontDao.Properties.Name.columnName + " = ? ", new String[]{name});
        }
        return rows;
    }

    /**
     * Matches the Name column across all paths. An empty name returns false without querying.
     */
    public synchronized boolean hasFont(String name) {
        boolean exists = false;
        if (!TextUtils.isEmpty(name)) {
            Cursor cursor = context.getContentResolver().query(FontContentProvider.CONTENT_URI, null, FontDao.Properties.Name.columnName + " = ? ", new String[]{name}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                	exists = true;
                }
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * Keyed by the font name, so every row with that name receives the same values. Returns 0 for
     * a null font.
     */
    public int updateFont(final FontEntity font) {
        int i = 0;
        if (font != null) {
            i = context.getContentResolver().update(FontContentProvider.CONTENT_URI, DaoConverter.fontToValues(font), FontDao.Properties.Name.columnName + " = ?", new String[]{font.getName()});
        }
        return i;
    }

    /**
     * No existence check; saveFont chooses between this and updateFont.
     */
    public void insertFont(final FontEntity font) {
        context.getContentResolver().insert(FontContentProvider.CONTENT_URI, DaoConverter.fontToValues(font));
    }

    /**
     * A null font throws on getName. Any other font is updated when its name exists and inserted
     * otherwise.
     */
    public void saveFont(final FontEntity font) {
        if (hasFont(font.getName())) {
            updateFont(font);
        } else {
            insertFont(font);
        }
    }

    /**
     * Returns every row whose path does not start with the online font directory. In SQL, NOT LIKE
     * on a null path is not true, so rows with no path are left out.
     */
    public synchronized List<FontEntity> getNonSystemFonts() {
        List<FontEntity> entities;
        Cursor cursor = context.getContentResolver().query(FontContentProvider.CONTENT_URI, null, FontDao.Properties.Path.columnName + " NOT LIKE ?", new String[]{FontConstants.onlineFontDir + "%"}, FontDao.Properties.SortTime.columnName + " DESC");
        entities = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                entities.add(DaoConverter.cursorToFont(cursor));
            }
            cursor.close();
        }
        return entities;
    }

    /**
     * Rows under the local font directory, newest sort time first.
     */
    public synchronized List<FontEntity> getLocalFonts() {
        List<FontEntity> entities;
        Cursor cursor = context.getContentResolver().query(FontContentProvider.CONTENT_URI, null, FontDao.Properties.Path.columnName + " LIKE ?", new String[]{FontConstants.localFontDir + "%"}, FontDao.Properties.SortTime.columnName + " DESC");
        entities = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                entities.add(DaoConverter.cursorToFont(cursor));
            }
            cursor.close();
        }
        return entities;
    }

    /**
     * Fonts stored under the system font directory, newest sort time first.
     */
    public synchronized List<FontEntity> getSystemFonts() {
        return getFontsUnder(FontConstants.SYSTEM_FONT_PATH);
    }

    /**
     * Fonts stored under the customization font directory, newest sort time first.
     */
    public synchronized List<FontEntity> getCustomFonts() {
        return getFontsUnder(FontConstants.CUSTOM_FONT_PATH);
    }

    /**
     * Shared prefix query for getSystemFonts and getCustomFonts. It takes no lock itself and
     * relies on those synchronized callers.
     */
    private List<FontEntity> getFontsUnder(String dir) {
        List<FontEntity> entities = new ArrayList<FontEntity>();
        Cursor cursor = context.getContentResolver().query(FontContentProvider.CONTENT_URI, null, FontDao.Properties.Path.columnName + " LIKE ?", new String[]{dir + "%"}, FontDao.Properties.SortTime.columnName + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                entities.add(DaoConverter.cursorToFont(cursor));
            }
            cursor.close();
        }
        return entities;
    }

    /**
     * Rows under the online font directory, newest sort time first.
     */
    public synchronized List<FontEntity> getOnlineFonts() {
        List<FontEntity> entities;
        Cursor cursor = context.getContentResolver().query(FontContentProvider.CONTENT_URI, null, FontDao.Properties.Path.columnName + " LIKE ?", new String[]{FontConstants.onlineFontDir + "%"}, FontDao.Properties.SortTime.columnName + " DESC");
        entities = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                entities.add(DaoConverter.cursorToFont(cursor));
            }
            cursor.close();
        }
        return entities;
    }

    /**
     * Reads only the Name column of every font row and keeps duplicates.
     */
    public List<String> getFontNames() {
        List arrayList = new ArrayList();
        Cursor query = context.getContentResolver().query(FontContentProvider.CONTENT_URI, new String[]{FontDao.Properties.Name.columnName}, null, null, null);
        if (query != null) {
            while (query.moveToNext()) {
                arrayList.add(query.getString(query.getColumnIndex(FontDao.Properties.Name.columnName)));
            }
            query.close();
        }
        return arrayList;
    }

    /**
     * The guard tests the package name, but the delete is keyed by the font name. True only when
     * at least one row is deleted. A null font throws.
     */
    public boolean deleteFont(FontEntity font) {
        return !"com.meizu.font.system".equals(font.getPackageName()) && context.getContentResolver().delete(FontContentProvider.CONTENT_URI, FontDao.Properties.Name.columnName + " = ?", new String[]{font.getName()}) > 0;
    }

    /**
     * Removes every font row through the provider, with no system-font guard.
     */
    public void deleteAllFonts() {
        context.getContentResolver().delete(FontContentProvider.CONTENT_URI, null, null);
    }

    /**
     * The first row with this name under the online font directory, or null for an empty name, a
     * null cursor or no match.
     */
    public synchronized FontEntity getOnlineFontByName(final String name) {
        FontEntity fontEntity = null;
        synchronized (this) {
            if (!TextUtils.isEmpty(name)) {
                String[] selectionArgs = new String[]{name, FontConstants.onlineFontDir + "%"};
                Cursor query = context.getContentResolver().query(FontContentProvider.CONTENT_URI, null, FontDao.Properties.Name.columnName + " = ? AND " + FontDao.Properties.Path.columnName + " LIKE ?", selectionArgs, null);
                if (query != null) {
                    fontEntity = query.moveToNext() ? DaoConverter.cursorToFont(query) : null;
                    query.close();
                }
            }
        }
        return fontEntity;
    }

    /**
     * True only when a single row has both this name and this Flag value, bound as its decimal
     * string.
     */
    public synchronized boolean hasFontWithFlag(final String name, final int fontFlag) {
        boolean exists = false;
        if (!TextUtils.isEmpty(name)) {
            Cursor cursor = context.getContentResolver().query(FontContentProvider.CONTENT_URI, null, FontDao.Properties.Name.columnName + "=? AND " + FontDao.Properties.Flag.columnName + "=?", new String[]{name, String.valueOf(fontFlag)}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                	exists = true;
                }
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * Writes the Flag column on every row with this name. Returns the number of rows changed, or 0
     * for an empty name.
     */
    public int setFontValue(final String name, final int value) {
        int rows = 0;
        if (!TextUtils.isEmpty(name)) {
            ContentValues values = new ContentValues();
            values.put(FontDao.Properties.Flag.columnName, Integer.valueOf(value));
            rows = context.getContentResolver().update(FontContentProvider.CONTENT_URI, values, FontDao.Properties.Name.columnName + " = ? ", new String[]{name});
        }
        return rows;
    }

    /**
     * The Active column holding 1 marks a font as active. Only local-directory rows are
     * considered.
     */
    public synchronized List<FontEntity> getActiveFonts() {
        List<FontEntity> entities;
        Cursor cursor = context.getContentResolver().query(FontContentProvider.CONTENT_URI, null, FontDao.Properties.Active.columnName + " = ? AND " + FontDao.Properties.Path.columnName + " LIKE ?", new String[]{"1", FontConstants.localFontDir + "%"}, FontDao.Properties.SortTime.columnName + " DESC");
        entities = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                entities.add(DaoConverter.cursorToFont(cursor));
            }
            cursor.close();
        }
        return entities;
    }

    /**
     * Only local-directory rows with this name change, so online rows with the same name keep
     * their Active value.
     */
    public int setFontActive(final String name, final boolean active) {
        int rows = 0;
        if (!TextUtils.isEmpty(name)) {
            ContentValues values = new ContentValues();
            values.put(FontDao.Properties.Active.columnName, Integer.valueOf(active ? 1 : 0));
            rows = context.getContentResolver().update(FontContentProvider.CONTENT_URI, values, FontDao.Properties.Name.columnName + " = ? AND " + FontDao.Properties.Path.columnName + " LIKE ?", new String[]{name, FontConstants.localFontDir + "%"});
        }
        return rows;
    }

    /**
     * Clears Active on every local-directory row and returns how many rows changed.
     */
    public int disableAllFonts() {
        ContentValues values = new ContentValues();
        values.put(FontDao.Properties.Active.columnName, Integer.valueOf(0));
        return context.getContentResolver().update(FontContentProvider.CONTENT_URI, values, FontDao.Properties.Path.columnName + " LIKE ?", new String[]{FontConstants.localFontDir + "%"});
    }

    /**
     * Update-or-insert into the external MediaStore images table, keyed by the _data file path.
     * Nothing is written when the path or title is empty.
     */
    public synchronized void saveImageToMediaStore(String path, String title) {
        if (!(TextUtils.isEmpty(path) || TextUtils.isEmpty(title))) {
            ContentValues imageValues = buildImageValues(path, title);
            if (imageRecordExists(path)) {
                updateImageRecord(path, imageValues);
            } else {
                insertImageRecord(imageValues);
            }
        }
    }

    /**
     * Never returns null; each call builds new values.
     */
    @NonNull
    private ContentValues buildImageValues(final String path, final String title) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("title", title);
        // The display name always gets ".jpg" and the MIME type is always JPEG, whatever the file
        // holds. Example: title "sea" gives "sea.jpg".
        values.put("_display_name", title + ".jpg");
        values.put("mime_type", "image/jpeg");
        return values;
    }

    /**
     * Changes every MediaStore image row whose _data equals the path, and does nothing when none
     * matches.
     */
    private void updateImageRecord(String path, ContentValues contentValues) {
        context.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues, "_data=?", new String[]{path});
    }

    /**
     * Inserts with no existence check; saveImageToMediaStore does the check first.
     */
    private void insertImageRecord(ContentValues contentValues) {
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * Removes the MediaStore image row whose _data equals the path. The file itself is not touched
     * here.
     */
    public void deleteImageRecord(String path) {
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
    }

    /**
     * True when at least one MediaStore image row has exactly this path. A null cursor counts as
     * absent.
     */
    private boolean imageRecordExists(final String path) {
        boolean exists = false;
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data = ? ", new String[]{path}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
            	exists = true;
            }
            cursor.close();
        }
        return exists;
    }

    /**
     * Queries the patch provider by package name. An empty name returns false without querying.
     */
    public synchronized boolean hasPatch(final String packageName) {
        boolean exists = false;
        if (!TextUtils.isEmpty(packageName)) {
            Cursor cursor = context.getContentResolver().query(PatchContentProvider.CONTENT_URI, null, PatchDao.Properties.PackageName.columnName + " = ? ", new String[]{packageName}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                	exists = true;
                }
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * Uses the theme value mapping, so patch rows are written with the same columns as theme rows.
     */
    public void insertPatch(ThemeData themeData) {
        context.getContentResolver().insert(PatchContentProvider.CONTENT_URI, DaoConverter.themeToValues(themeData));
    }

    /**
     * Updates every patch row with this package name. Returns the count, or 0 for a null theme.
     */
    public int updatePatch(ThemeData themeData) {
        int i = 0;
        if (themeData != null) {
            i = context.getContentResolver().update(PatchContentProvider.CONTENT_URI, DaoConverter.themeToValues(themeData), PatchDao.Properties.PackageName.columnName + " = ?", new String[]{themeData.getPackageName()});
        }
        return i;
    }

    /**
     * Reads the first matching patch row back as ThemeData through the theme cursor converter.
     * Null for an empty name, a null cursor or no match.
     */
    public synchronized ThemeData getPatch(final String packageName) {
        ThemeData themeData = null;
        synchronized (this) {
            if (!TextUtils.isEmpty(packageName)) {
                Cursor query = context.getContentResolver().query(PatchContentProvider.CONTENT_URI, null, PatchDao.Properties.PackageName.columnName + " = ? ", new String[]{packageName}, null);
                if (query != null) {
                    themeData = query.moveToNext() ? DaoConverter.cursorToTheme(query) : null;
                    query.close();
                }
            }
        }
        return themeData;
    }
}
