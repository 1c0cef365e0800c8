/*
 * Maps ApplyTheme objects to rows of APPLY_THEME for greenDAO's AbstractDao, which calls the
 * methods below. Column order is fixed in three places that must agree: the Property ordinals, the
 * CREATE TABLE statement and the cursor offsets in readEntity. Statement bind indexes are the same
 * positions plus one.
 */
package com.meizu.customizecenter.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "APPLY_THEME" (entity ApplyTheme).<br/>
 * One row per named theme project; Packages holds "component:package;...;baseTheme:package;".
 */
public class ApplyThemeDao extends AbstractDao<ApplyTheme, Long> {

    public static final String TABLENAME = "APPLY_THEME";

    /**
     * Properties of entity ApplyTheme.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id maps to _id; the true flag marks it as the key property.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Packages = new Property(2, String.class, "packages", false, "PACKAGES");
    }

    public ApplyThemeDao(DaoConfig config) {
        super(config);
    }

    public ApplyThemeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // In SQLite, _id INTEGER PRIMARY KEY is an alias for the row id, so a row inserted with a
        // null id gets a new one.
        db.execSQL("CREATE TABLE " + constraint + "\"APPLY_THEME\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PACKAGES\" TEXT);"); // 2: packages
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APPLY_THEME\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ApplyTheme entity) {
        // Clearing first makes fields skipped below for being null go in as NULL, not as the
        // values bound for an earlier entity on a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1 and cursor offsets at 0: id is bind 1 and offset 0.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String packages = entity.getPackages();
        if (packages != null) {
            stmt.bindString(3, packages);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so a query can read the
        // entity from a later column position.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ApplyTheme readEntity(Cursor cursor, int offset) {
        ApplyTheme entity = new ApplyTheme();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ApplyTheme entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPackages(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(ApplyTheme entity, long rowId) {
        // The row id that SQLite assigned becomes the entity's id, so the object can later be
        // updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ApplyTheme entity) {
        // A null entity gives a null key rather than an exception.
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
