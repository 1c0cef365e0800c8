/*
 * Exposes the THEME table through DaoTableProvider. Unlike the Pap, Patch and Ringtone providers,
 * it also overrides prepareValues to adjust the incoming ContentValues.
 */
package com.meizu.customizecenter.common.dao;

import android.content.ContentValues;
import android.net.Uri;

/**
 * Provider of the table of themes (ThemeDao), read and written by DaoManager with DaoConverter's theme values.
 */
public class ThemeContentProvider extends DaoTableProvider {
    private static final String AUTHORITY = "com.meizu.customizecenter.dao.theme";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + ThemeDao.TABLENAME);
    public static DaoSession daoSession;

    @Override
    protected DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    protected String getTableName() {
        return ThemeDao.TABLENAME;
    }

    @Override
    protected Uri getTableUri() {
        return CONTENT_URI;
    }

    @Override
    protected void prepareValues(ContentValues values) {
        // Passes copySortTime the LAST_MODIFIED_TIME and SORT_TIME column names in that order,
        // taken from ThemeDao's properties so the names cannot drift from the schema.
        copySortTime(values, ThemeDao.Properties.LastModifiedTime.columnName, ThemeDao.Properties.SortTime.columnName);
    }
}
