/*
 * Maps FontEntity objects to rows of the twenty-column FONT table for greenDAO. Every property
 * uses a boxed type, so each column may hold NULL and reads back as null. bindValues skips null
 * fields, leaving their slots NULL after clearBindings, and readEntity checks isNull before each
 * read. As in the other DAOs, a property's ordinal is its column position and cursor offset, while
 * its bind slot is the ordinal plus one. FontContentProvider also writes this table directly
 * through SQLiteDatabase, without this DAO.
 */
package com.meizu.customizecenter.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FONT" (entity FontEntity).<br/>
 * One row per font file; DaoManager keys rows by the Name column, which holds the font identifier.
 */
public class FontDao extends AbstractDao<FontEntity, Long> {

    /**
     * Also used as the table name in FontContentProvider's queries and its content URI.
     */
    public static final String TABLENAME = "FONT";

    /**
     * Properties of entity FontEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The order here fixes the column order of createTable, the bind slots and the cursor
         * offsets. Adding a property in the middle means shifting all three.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * Boxed Integer, unlike the primitive ints of DownloadTaskDao, so an unset version is
         * stored as NULL rather than 0.
         */
        public final static Property Version = new Property(3, Integer.class, "version", false, "VERSION");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        public final static Property MtpkVersion = new Property(5, Integer.class, "mtpkVersion", false, "MTPK_VERSION");
        public final static Property Mzos = new Property(6, Integer.class, "mzos", false, "MZOS");
        public final static Property Author = new Property(7, String.class, "author", false, "AUTHOR");
        public final static Property Description = new Property(8, String.class, "description", false, "DESCRIPTION");
        public final static Property Date = new Property(9, String.class, "date", false, "DATE");
        public final static Property VersionName = new Property(10, String.class, "versionName", false, "VERSION_NAME");
        /**
         * FontContentProvider copies this value into SORT_TIME on writes that carry it without a
         * sort time.
         */
        public final static Property LastModifiedTime = new Property(11, Long.class, "lastModifiedTime", false, "LAST_MODIFIED_TIME");
        public final static Property NeedUpdates = new Property(12, Integer.class, "needUpdates", false, "NEED_UPDATES");
        public final static Property DownloadCallback = new Property(13, Integer.class, "downloadCallback", false, "DOWNLOAD_CALLBACK");
        public final static Property Type = new Property(14, Integer.class, "type", false, "TYPE");
        /**
         * FontContentProvider fills this from LAST_MODIFIED_TIME when a write omits it. Writes
         * through this DAO store whatever the entity holds, null included.
         */
        public final static Property SortTime = new Property(15, Long.class, "sortTime", false, "SORT_TIME");
        public final static Property Flag = new Property(16, Integer.class, "flag", false, "FLAG");
        public final static Property Active = new Property(17, Integer.class, "active", false, "ACTIVE");
        public final static Property Visible = new Property(18, Integer.class, "visible", false, "VISIBLE");
        public final static Property LastUsedTime = new Property(19, Long.class, "lastUsedTime", false, "LAST_USED_TIME");
    }

    /**
     * For use without a DaoSession; the session builds FontDao with the two-argument form.
     */
    public FontDao(DaoConfig config) {
        super(config);
    }

    /**
     * Used by DaoSession with a session-specific clone of the config.
     */
    public FontDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes the statement do nothing on an existing FONT table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY makes the column SQLite's row id; the other nineteen columns
        // follow Properties ordinals 1 to 19.
        db.execSQL("CREATE TABLE " + constraint + "\"FONT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"NAME\" TEXT," + // 2: name
                "\"VERSION\" INTEGER," + // 3: version
                "\"PATH\" TEXT," + // 4: path
                "\"MTPK_VERSION\" INTEGER," + // 5: mtpkVersion
                "\"MZOS\" INTEGER," + // 6: mzos
                "\"AUTHOR\" TEXT," + // 7: author
                "\"DESCRIPTION\" TEXT," + // 8: description
                "\"DATE\" TEXT," + // 9: date
                "\"VERSION_NAME\" TEXT," + // 10: versionName
                "\"LAST_MODIFIED_TIME\" INTEGER," + // 11: lastModifiedTime
                "\"NEED_UPDATES\" INTEGER," + // 12: needUpdates
                "\"DOWNLOAD_CALLBACK\" INTEGER," + // 13: downloadCallback
                "\"TYPE\" INTEGER," + // 14: type
                "\"SORT_TIME\" INTEGER," + // 15: sortTime
                "\"FLAG\" INTEGER," + // 16: flag
                "\"ACTIVE\" INTEGER," + // 17: active
                "\"VISIBLE\" INTEGER," + // 18: visible
                "\"LAST_USED_TIME\" INTEGER);"); // 19: lastUsedTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, the drop throws when FONT is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FONT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FontEntity entity) {
        // Clears the bindings left from the previous entity, since each null field below is
        // skipped rather than bound to NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite picks the row id on insert.
        if (id != null) {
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

        Integer version = entity.getVersion();
        // Boxed numbers are unboxed only after the null check; passing a null Integer to bindLong
        // would throw.
        if (version != null) {
            stmt.bindLong(4, version);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }

        Integer mtpkVersion = entity.getMtpkVersion();
        if (mtpkVersion != null) {
            stmt.bindLong(6, mtpkVersion);
        }

        Integer mzos = entity.getMzos();
        if (mzos != null) {
            stmt.bindLong(7, mzos);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(8, author);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(9, description);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(10, date);
        }

        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(11, versionName);
        }

        // Times are bound as longs in slots 12, 16 and 20, for ordinals 11, 15 and 19.
        Long lastModifiedTime = entity.getLastModifiedTime();
        if (lastModifiedTime != null) {
            stmt.bindLong(12, lastModifiedTime);
        }

        Integer needUpdates = entity.getNeedUpdates();
        if (needUpdates != null) {
            stmt.bindLong(13, needUpdates);
        }

        Integer downloadCallback = entity.getDownloadCallback();
        if (downloadCallback != null) {
            stmt.bindLong(14, downloadCallback);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(15, type);
        }

        Long sortTime = entity.getSortTime();
        if (sortTime != null) {
            stmt.bindLong(16, sortTime);
        }

        Integer flag = entity.getFlag();
        if (flag != null) {
            stmt.bindLong(17, flag);
        }

        Integer active = entity.getActive();
        if (active != null) {
            stmt.bindLong(18, active);
        }

        Integer visible = entity.getVisible();
        if (visible != null) {
            stmt.bindLong(19, visible);
        }

        Long lastUsedTime = entity.getLastUsedTime();
        if (lastUsedTime != null) {
            stmt.bindLong(20, lastUsedTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from offset + 0, the _id column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FontEntity readEntity(Cursor cursor, int offset) {
        // Delegates to the three-argument form so a new entity and a refreshed one are filled the
        // same way.
        FontEntity entity = new FontEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FontEntity entity, int offset) {
        // Each column is read at offset + ordinal; with offset 0, for example, SORT_TIME is column
        // 15. isNull keeps an empty column as null instead of 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersion(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMtpkVersion(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setMzos(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setAuthor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDescription(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVersionName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Read with getLong to match the Long property; getInt would cut off large values.
        entity.setLastModifiedTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setNeedUpdates(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setDownloadCallback(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setType(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setSortTime(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setFlag(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setActive(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setVisible(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        // Last column, at ordinal 19; adding a column after it means extending createTable,
        // bindValues and this method together.
        entity.setLastUsedTime(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
    }

    @Override
    protected Long updateKeyAfterInsert(FontEntity entity, long rowId) {
        // Stores the new row id in the entity so later update or delete calls can find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FontEntity entity) {
        // Returns null for a null entity rather than throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true tells greenDAO that these entities may be changed in place.
        return true;
    }

}
