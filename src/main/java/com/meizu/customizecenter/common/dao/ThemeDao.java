/*
 * Maps ThemeRecord objects to the twenty-column THEME table for AbstractDao. createTable and
 * dropTable manage the schema, bindValues turns a record into statement parameters 1 to 20, and
 * the readEntity pair reads columns offset to offset+19 back into a record. readKey, getKey and
 * updateKeyAfterInsert keep _id consistent between row and object. Ordinal n, parameter n+1 and
 * column offset+n must describe the same column, so a change to one list has to be mirrored in the
 * others. Columns 0 to 16 follow PatchDao's layout, with SORT_TIME, FLAG and VISIBLE added at 17
 * to 19.
 */
package com.meizu.customizecenter.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "THEME" (entity ThemeRecord).<br/>
 * One row per installed theme package file; DaoConverter maps rows to ThemeData.
 */
public class ThemeDao extends AbstractDao<ThemeRecord, Long> {

    public static final String TABLENAME = "THEME";

    /**
     * Properties of entity ThemeRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is the INTEGER PRIMARY KEY, so it doubles as the SQLite row id of the theme.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property Author = new Property(4, String.class, "author", false, "AUTHOR");
        public final static Property Date = new Property(5, String.class, "date", false, "DATE");
        public final static Property Description = new Property(6, String.class, "description", false, "DESCRIPTION");
        /**
         * Declared int.class, so version is bound and read as a primitive and is never null.
         */
        public final static Property Version = new Property(7, int.class, "version", false, "VERSION");
        public final static Property VersionName = new Property(8, String.class, "versionName", false, "VERSION_NAME");
        public final static Property Key = new Property(9, String.class, "key", false, "KEY");
        public final static Property MatchVersion = new Property(10, String.class, "matchVersion", false, "MATCH_VERSION");
        public final static Property MtpkVersion = new Property(11, int.class, "mtpkVersion", false, "MTPK_VERSION");
        public final static Property Mzos = new Property(12, int.class, "mzos", false, "MZOS");
        public final static Property LastModifiedTime = new Property(13, long.class, "lastModifiedTime", false, "LAST_MODIFIED_TIME");
        public final static Property Items = new Property(14, String.class, "items", false, "ITEMS");
        public final static Property NeedUpdates = new Property(15, int.class, "needUpdates", false, "NEED_UPDATES");
        public final static Property DownloadCallback = new Property(16, int.class, "downloadCallback", false, "DOWNLOAD_CALLBACK");
        /**
         * SORT_TIME is declared Long.class, unlike LAST_MODIFIED_TIME's long.class. Besides _id,
         * it is the only numeric column that can hold NULL through this DAO.
         */
        public final static Property SortTime = new Property(17, Long.class, "sortTime", false, "SORT_TIME");
        /**
         * flag and visible are int.class, so both are always written and read back without a null
         * case.
         */
        public final static Property Flag = new Property(18, int.class, "flag", false, "FLAG");
        public final static Property Visible = new Property(19, int.class, "visible", false, "VISIBLE");
    }

    public ThemeDao(DaoConfig config) {
        super(config);
    }

    public ThemeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a database
        // that already has THEME is left as it is instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"THEME\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"NAME\" TEXT," + // 2: name
                "\"PATH\" TEXT," + // 3: path
                "\"AUTHOR\" TEXT," + // 4: author
                "\"DATE\" TEXT," + // 5: date
                "\"DESCRIPTION\" TEXT," + // 6: description
                "\"VERSION\" INTEGER," + // 7: version
                "\"VERSION_NAME\" TEXT," + // 8: versionName
                "\"KEY\" TEXT," + // 9: key
                "\"MATCH_VERSION\" TEXT," + // 10: matchVersion
                "\"MTPK_VERSION\" INTEGER," + // 11: mtpkVersion
                "\"MZOS\" INTEGER," + // 12: mzos
                "\"LAST_MODIFIED_TIME\" INTEGER," + // 13: lastModifiedTime
                "\"ITEMS\" TEXT," + // 14: items
                "\"NEED_UPDATES\" INTEGER," + // 15: needUpdates
                "\"DOWNLOAD_CALLBACK\" INTEGER," + // 16: downloadCallback
                "\"SORT_TIME\" INTEGER," + // 17: sortTime
                "\"FLAG\" INTEGER," + // 18: flag
                "\"VISIBLE\" INTEGER);"); // 19: visible
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, IF EXISTS is added, so dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THEME\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ThemeRecord entity) {
        // Clearing first makes every nullable field that is null now end up as NULL, instead of
        // keeping what the previous record bound.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so SQLite assigns the row id on insert.
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(5, author);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(6, date);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
        // VERSION is parameter 8 for ordinal 7; primitive fields like this one are bound
        // unconditionally.
        stmt.bindLong(8, entity.getVersion());

        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(9, versionName);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(10, key);
        }

        String matchVersion = entity.getMatchVersion();
        if (matchVersion != null) {
            stmt.bindString(11, matchVersion);
        }
        stmt.bindLong(12, entity.getMtpkVersion());
        stmt.bindLong(13, entity.getMzos());
        // Parameters 12 to 14 carry mtpkVersion, mzos and lastModifiedTime, each one higher than
        // its ordinal (11 to 13).
        stmt.bindLong(14, entity.getLastModifiedTime());

        String items = entity.getItems();
        if (items != null) {
            stmt.bindString(15, items);
        }
        stmt.bindLong(16, entity.getNeedUpdates());
        stmt.bindLong(17, entity.getDownloadCallback());

        // A null sortTime leaves parameter 18 unbound, so SORT_TIME is stored as NULL.
        Long sortTime = entity.getSortTime();
        if (sortTime != null) {
            stmt.bindLong(18, sortTime);
        }
        // FLAG and VISIBLE close the list as parameters 19 and 20.
        stmt.bindLong(19, entity.getFlag());
        stmt.bindLong(20, entity.getVisible());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is read from offset+0, and a NULL key comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ThemeRecord readEntity(Cursor cursor, int offset) {
        ThemeRecord entity = new ThemeRecord();
        // Delegates to the overload below, so both read paths share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ThemeRecord entity, int offset) {
        // Each field comes from column offset+ordinal; with offset 0, for example, items is read
        // from column 14 and visible from column 19.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAuthor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Primitive columns such as VERSION are read without an isNull test, so these fields are
        // never set to null.
        entity.setVersion(cursor.getInt(offset + 7));
        entity.setVersionName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setKey(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMatchVersion(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMtpkVersion(cursor.getInt(offset + 11));
        entity.setMzos(cursor.getInt(offset + 12));
        entity.setLastModifiedTime(cursor.getLong(offset + 13));
        entity.setItems(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setNeedUpdates(cursor.getInt(offset + 15));
        entity.setDownloadCallback(cursor.getInt(offset + 16));
        // A NULL SORT_TIME becomes a null sortTime, so callers must check it before unboxing.
        entity.setSortTime(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setFlag(cursor.getInt(offset + 18));
        entity.setVisible(cursor.getInt(offset + 19));
    }

    @Override
    protected Long updateKeyAfterInsert(ThemeRecord entity, long rowId) {
        // Stores the row id from the insert on the record, so later updates and deletes of the
        // same object reach its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ThemeRecord entity) {
        // A null record yields a null key instead of a NullPointerException.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao the record can be modified, as updateKeyAfterInsert and
        // the three-argument readEntity do.
        return true;
    }

}
