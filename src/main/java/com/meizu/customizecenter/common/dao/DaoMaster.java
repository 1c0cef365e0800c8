/*
 * Sets up the greenDAO schema for eight tables. Static helpers create or drop every table by
 * calling each DAO's own DDL. The open helpers run those helpers when Android creates or upgrades
 * the database file. An instance registers each DAO class so sessions can be built over one open
 * database. The usual order is: an OpenHelper opens the database, a DaoMaster wraps it, and
 * newSession hands out the DAOs.
 */
package com.meizu.customizecenter.common.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs of the "customize" database.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes an existing database file go through onUpgrade
     * the next time it is opened.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, each CREATE fails if the table is already present, so this suits
        // only a fresh database.
        ThemeDao.createTable(db, ifNotExists);
        FontDao.createTable(db, ifNotExists);
        PapDao.createTable(db, ifNotExists);
        PatchDao.createTable(db, ifNotExists);
        RingtoneDao.createTable(db, ifNotExists);
        ApplyThemeDao.createTable(db, ifNotExists);
        DownloadTaskDao.createTable(db, ifNotExists);
        PathRecordDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ThemeDao.dropTable(db, ifExists);
        FontDao.dropTable(db, ifExists);
        PapDao.dropTable(db, ifExists);
        PatchDao.dropTable(db, ifExists);
        RingtoneDao.dropTable(db, ifExists);
        ApplyThemeDao.dropTable(db, ifExists);
        DownloadTaskDao.dropTable(db, ifExists);
        PathRecordDao.dropTable(db, ifExists);
    }

    /**
     * Left abstract because onUpgrade is not implemented here; a subclass must decide how to
     * migrate.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a new database file, so no table exists yet and plain CREATE
            // TABLE is used.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS lets a partly built database upgrade without failing; every stored row is
            // lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Each registration builds the DaoConfig that sessions later clone, so a DAO left out here
        // has no entry in daoConfigMap.
        super(db, SCHEMA_VERSION);
        registerDaoClass(ThemeDao.class);
        registerDaoClass(FontDao.class);
        registerDaoClass(PapDao.class);
        registerDaoClass(PatchDao.class);
        registerDaoClass(RingtoneDao.class);
        registerDaoClass(ApplyThemeDao.class);
        registerDaoClass(DownloadTaskDao.class);
        registerDaoClass(PathRecordDao.class);
    }

    /**
     * Rows are also written through the content providers, past the DAOs, so the default session
     * keeps no identity scope: every query reads the stored values.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.None, daoConfigMap);
    }

    /**
     * The caller picks the identity scope; each call yields a separate session with its own
     * caches.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
