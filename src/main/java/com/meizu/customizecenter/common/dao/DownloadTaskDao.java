/*
 * Maps DownloadEntity objects to rows of the DOWNLOAD_TASK table for greenDAO. The Properties
 * list, the CREATE TABLE text, bindValues and readEntity all rely on one column order. A
 * property's ordinal is its column position and its cursor offset; its bind slot is the ordinal
 * plus one, because SQLite bindings start at 1. greenDAO's AbstractDao prepares the insert and
 * update statements and calls bindValues to fill them. It calls readEntity to build objects from
 * query cursors and updateKeyAfterInsert to hand the new row id back.
 */
package com.meizu.customizecenter.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_TASK" (entity DownloadEntity).<br/>
 * One row per stored download; rows are found by Key, the package name of the download.
 */
public class DownloadTaskDao extends AbstractDao<DownloadEntity, Long> {

    public static final String TABLENAME = "DOWNLOAD_TASK";

    /**
     * Properties of entity DownloadEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only property flagged as primary key; its column is _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Size = new Property(4, long.class, "size", false, "SIZE");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property PackageName = new Property(6, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Path = new Property(7, String.class, "path", false, "PATH");
        public final static Property TotalSize = new Property(8, long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property AutoInstall = new Property(9, int.class, "autoInstall", false, "AUTO_INSTALL");
        public final static Property Version = new Property(10, int.class, "version", false, "VERSION");
        public final static Property Name = new Property(11, String.class, "name", false, "NAME");
        public final static Property Mzos = new Property(12, int.class, "mzos", false, "MZOS");
        public final static Property FileMd5 = new Property(13, String.class, "fileMd5", false, "FILE_MD5");
        public final static Property VerifyMode = new Property(14, int.class, "verifyMode", false, "VERIFY_MODE");
        public final static Property MobileNet = new Property(15, boolean.class, "mobileNet", false, "MOBILE_NET");
        public final static Property Operate = new Property(16, int.class, "operate", false, "OPERATE");
        public final static Property EventPath = new Property(17, String.class, "eventPath", false, "EVENT_PATH");
    }

    /**
     * For building the DAO outside a DaoSession; DaoSession uses the two-argument form.
     */
    public DownloadTaskDao(DaoConfig config) {
        super(config);
    }

    public DownloadTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on an existing table, so it can run
        // again on an existing database without failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY makes the column the SQLite row id, so a NULL written there gets
        // a fresh id. Every column after it must stay in Properties order.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_TASK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"STATUS\" INTEGER," + // 2: status
                "\"TYPE\" INTEGER," + // 3: type
                "\"SIZE\" INTEGER," + // 4: size
                "\"URL\" TEXT," + // 5: url
                "\"PACKAGE_NAME\" TEXT," + // 6: packageName
                "\"PATH\" TEXT," + // 7: path
                "\"TOTAL_SIZE\" INTEGER," + // 8: totalSize
                "\"AUTO_INSTALL\" INTEGER," + // 9: autoInstall
                "\"VERSION\" INTEGER," + // 10: version
                "\"NAME\" TEXT," + // 11: name
                "\"MZOS\" INTEGER," + // 12: mzos
                "\"FILE_MD5\" TEXT," + // 13: fileMd5
                "\"VERIFY_MODE\" INTEGER," + // 14: verifyMode
                "\"MOBILE_NET\" INTEGER," + // 15: mobileNet
                "\"OPERATE\" INTEGER," + // 16: operate
                "\"EVENT_PATH\" TEXT);"); // 17: eventPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_TASK\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DownloadEntity entity) {
        // The compiled statement is reused for each entity. Clearing stops a null field of this
        // entity from keeping the value bound for the previous one.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unset id leaves slot 1 NULL so SQLite assigns the next row id; a set id is written as
        // the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        // Primitive fields have no null case and are bound every time, in slot ordinal + 1; for
        // example, status at ordinal 2 goes to slot 3.
        stmt.bindLong(3, entity.getStatus());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getSize());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(7, packageName);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(8, path);
        }
        stmt.bindLong(9, entity.getTotalSize());
        stmt.bindLong(10, entity.getAutoInstall());
        stmt.bindLong(11, entity.getVersion());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(12, name);
        }
        stmt.bindLong(13, entity.getMzos());

        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(14, fileMd5);
        }
        stmt.bindLong(15, entity.getVerifyMode());
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        stmt.bindLong(16, entity.isMobileNet() ? 1L : 0L);
        stmt.bindLong(17, entity.getOperate());

        String eventPath = entity.getEventPath();
        if (eventPath != null) {
            stmt.bindString(18, eventPath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset 0, relative to this entity's first column, is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadEntity readEntity(Cursor cursor, int offset) {
        DownloadEntity entity = new DownloadEntity();
        // Builds an empty entity and fills it through the three-argument form, so both forms read
        // columns the same way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadEntity entity, int offset) {
        // offset is where this entity's columns start in the cursor, and each property reads
        // offset plus its ordinal; with offset 0, for example, the path comes from column 7.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Integer columns are read straight into primitives, with no null check.
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setSize(cursor.getLong(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPackageName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTotalSize(cursor.getLong(offset + 8));
        entity.setAutoInstall(cursor.getInt(offset + 9));
        entity.setVersion(cursor.getInt(offset + 10));
        entity.setName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMzos(cursor.getInt(offset + 12));
        entity.setFileMd5(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setVerifyMode(cursor.getInt(offset + 14));
        // Reads the 1 or 0 written by bindValues; any nonzero value becomes true.
        entity.setMobileNet(cursor.getShort(offset + 15) != 0);
        entity.setOperate(cursor.getInt(offset + 16));
        entity.setEventPath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    @Override
    protected Long updateKeyAfterInsert(DownloadEntity entity, long rowId) {
        // Writes the row id back so the same object can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadEntity entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true tells greenDAO that instances of this entity may be changed in place.
        return true;
    }

}
