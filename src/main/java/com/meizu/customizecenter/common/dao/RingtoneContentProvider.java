/*
 * Connects the RINGTONE table to DaoTableProvider. Its overrides return the static session,
 * RingtoneDao's table name, and a fixed URI whose last path segment is that name.
 */
package com.meizu.customizecenter.common.dao;

import android.net.Uri;

/**
 * Provider of the table of category ringtones (RingtoneDao).
 */
public class RingtoneContentProvider extends DaoTableProvider {
    private static final Uri TABLE_URI = Uri.parse("content://com.meizu.customizecenter.dao.ringtone/" + RingtoneDao.TABLENAME);
    public static DaoSession daoSession;

    @Override
    protected DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    protected String getTableName() {
        return RingtoneDao.TABLENAME;
    }

    @Override
    protected Uri getTableUri() {
        return TABLE_URI;
    }
}
