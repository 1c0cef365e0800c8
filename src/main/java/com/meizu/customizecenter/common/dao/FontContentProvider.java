/*
 * Serves the FONT table through DaoTableProvider and fills in sort times on writes.
 */
package com.meizu.customizecenter.common.dao;

import android.content.ContentValues;
import android.net.Uri;

/**
 * Provider of the table of fonts (FontDao), read and written by DaoManager with DaoConverter's font values.
 */
public class FontContentProvider extends DaoTableProvider {
    private static final String AUTHORITY = "com.meizu.customizecenter.dao.font";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + FontDao.TABLENAME);
    /**
     * Public and static so it can be set from outside the provider; while it is null, the base
     * class asks DaoManager to open the database.
     */
    public static DaoSession daoSession;

    @Override
    protected DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    protected String getTableName() {
        return FontDao.TABLENAME;
    }

    @Override
    protected Uri getTableUri() {
        return CONTENT_URI;
    }

    @Override
    protected void prepareValues(ContentValues values) {
        // For example, a write with LAST_MODIFIED_TIME 1500 and no SORT_TIME stores SORT_TIME
        // 1500, while an explicit SORT_TIME is kept.
        copySortTime(values, FontDao.Properties.LastModifiedTime.columnName, FontDao.Properties.SortTime.columnName);
    }
}
