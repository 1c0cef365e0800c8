/*
 * Exposes the PATCH table through DaoTableProvider by returning the shared static session,
 * PatchDao's table name, and a URI formed from the authority and that name.
 */
package com.meizu.customizecenter.common.dao;

import android.net.Uri;

/**
 * Provider of the table of theme patches (PatchDao), written with the theme values.
 */
public class PatchContentProvider extends DaoTableProvider {
    private static final String AUTHORITY = "com.meizu.customizecenter.dao.patch";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PatchDao.TABLENAME);
    /**
     * Public and static, null until assigned, and returned unchanged by getDaoSession.
     */
    public static DaoSession daoSession;

    @Override
    protected DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    protected String getTableName() {
        return PatchDao.TABLENAME;
    }

    @Override
    protected Uri getTableUri() {
        return CONTENT_URI;
    }
}
