/*
 * Maps PapEntity objects to rows of the PAP table for AbstractDao. createTable and dropTable
 * manage the schema, bindValues writes an entity into an insert or update statement, and the
 * readEntity pair rebuilds entities from a cursor. readKey, getKey and updateKeyAfterInsert move
 * the _id value between rows and entities. Column order ties all of these together: property
 * ordinal n, statement parameter n+1 and cursor column offset+n refer to the same column.
 */
package com.meizu.customizecenter.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PAP" (entity PapEntity).<br/>
 * One row per saved wallpaper; the primary key is the wallpaper's online id.
 */
public class PapDao extends AbstractDao<PapEntity, Long> {

    public static final String TABLENAME = "PAP";

    /**
     * Properties of entity PapEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 maps to _id, which the schema declares INTEGER PRIMARY KEY and so serves as
         * the SQLite row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property BigImageUrl = new Property(2, String.class, "bigImageUrl", false, "BIG_IMAGE_URL");
        public final static Property LocalAbsolutePath = new Property(3, String.class, "localAbsolutePath", false, "LOCAL_ABSOLUTE_PATH");
    }

    public PapDao(DaoConfig config) {
        super(config);
    }

    public PapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "PAP" (...), so
        // running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PAP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"BIG_IMAGE_URL\" TEXT," + // 2: bigImageUrl
                "\"LOCAL_ABSOLUTE_PATH\" TEXT);"); // 3: localAbsolutePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAP\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PapEntity entity) {
        // Clearing first means a field that is null now stays unbound and is written as NULL,
        // rather than keeping a value bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter 1 is _id; when id is null nothing is bound, and SQLite assigns the next
            // row id on insert.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String bigImageUrl = entity.getBigImageUrl();
        if (bigImageUrl != null) {
            stmt.bindString(3, bigImageUrl);
        }

        String localAbsolutePath = entity.getLocalAbsolutePath();
        if (localAbsolutePath != null) {
            stmt.bindString(4, localAbsolutePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 holds _id; a NULL there comes back as null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PapEntity readEntity(Cursor cursor, int offset) {
        PapEntity entity = new PapEntity();
        // Delegates to the three-argument form, so both read paths fill fields through one column
        // mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PapEntity entity, int offset) {
        // offset lets the entity start part-way through a row. For example, offset 4 reads id,
        // name, bigImageUrl and localAbsolutePath from columns 4 to 7, and each NULL becomes null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBigImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocalAbsolutePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(PapEntity entity, long rowId) {
        // Stores the row id SQLite returned from the insert as the entity id, so a later update or
        // delete of the same object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PapEntity entity) {
        // A null entity yields a null key instead of a NullPointerException.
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
