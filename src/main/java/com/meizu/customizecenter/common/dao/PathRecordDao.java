/*
 * Maps PathRecord objects to the two-column PATH_RECORD table for AbstractDao, with _id at
 * position 0 and PATH at position 1. createTable and dropTable manage the schema, and bindValues
 * writes a record into statement parameters 1 and 2. The readEntity pair reads it back from
 * columns offset and offset+1, and the key methods copy _id between row and object.
 */
package com.meizu.customizecenter.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PATH_RECORD" (entity PathRecord).<br/>
 * Holds the one stored path.
 */
public class PathRecordDao extends AbstractDao<PathRecord, Long> {

    public static final String TABLENAME = "PATH_RECORD";

    /**
     * Properties of entity PathRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
    }

    public PathRecordDao(DaoConfig config) {
        super(config);
    }

    public PathRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so a repeat call
        // on an existing table does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PATH_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"PATH\" TEXT);"); // 1: path
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PATH_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PathRecord entity) {
        // Cleared first so that a null path or id is stored as NULL instead of a value bound for
        // an earlier record.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so SQLite assigns a new row id on insert.
            stmt.bindLong(1, id);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PathRecord readEntity(Cursor cursor, int offset) {
        PathRecord entity = new PathRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PathRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // With offset 0 the path is read from column 1; a NULL in that column gives a null path.
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(PathRecord entity, long rowId) {
        // The returned row id is stored on the record, so the record can be updated or deleted by
        // key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PathRecord entity) {
        // Returns null for a null record rather than throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
