/*
 * Maps Ringtone objects to the RINGTONE table for AbstractDao, whose three INTEGER columns are
 * _id, CATEGORY and RINGTONE_ID at positions 0 to 2. createTable and dropTable manage the schema,
 * bindValues writes the fields into statement parameters 1 to 3, and the readEntity pair reads
 * them from columns offset to offset+2. The key methods carry _id between row and object. All
 * three fields are nullable Longs, so every column is null-checked both when binding and when
 * reading.
 */
package com.meizu.customizecenter.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "RINGTONE" (entity Ringtone).<br/>
 * One row per ringtone kept in a ringtone category.
 */
public class RingtoneDao extends AbstractDao<Ringtone, Long> {

    public static final String TABLENAME = "RINGTONE";

    /**
     * Properties of entity Ringtone.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Category and ringtone id are plain INTEGER columns with no UNIQUE constraint, so the
         * schema allows the same pair to be stored more than once.
         */
        public final static Property Category = new Property(1, Long.class, "category", false, "CATEGORY");
        public final static Property RingtoneId = new Property(2, Long.class, "ringtoneId", false, "RINGTONE_ID");
    }

    public RingtoneDao(DaoConfig config) {
        super(config);
    }

    public RingtoneDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, IF NOT EXISTS is added, so calling this on a database that
        // already has RINGTONE does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"RINGTONE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"CATEGORY\" INTEGER," + // 1: category
                "\"RINGTONE_ID\" INTEGER);"); // 2: ringtoneId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RINGTONE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Ringtone entity) {
        // Clearing earlier bindings makes any field that is null now end up as NULL, not the value
        // of the previously bound ringtone.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long category = entity.getCategory();
        if (category != null) {
            // CATEGORY is parameter 2; a null category leaves it unbound, so it is stored as NULL.
            stmt.bindLong(2, category);
        }

        Long ringtoneId = entity.getRingtoneId();
        if (ringtoneId != null) {
            stmt.bindLong(3, ringtoneId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Ringtone readEntity(Cursor cursor, int offset) {
        Ringtone entity = new Ringtone();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Ringtone entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategory(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // With offset 5, ringtoneId comes from column 7; a NULL there gives null, not a number.
        entity.setRingtoneId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(Ringtone entity, long rowId) {
        // The row id from the insert becomes the entity id, so the same object can then be updated
        // or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Ringtone entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao the entity can be modified, as updateKeyAfterInsert and
        // the three-argument readEntity do.
        return true;
    }

}
