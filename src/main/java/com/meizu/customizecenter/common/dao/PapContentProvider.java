/*
 * Binds the PAP table to a content provider. Its three overrides give the base DaoTableProvider
 * the shared session, PapDao's table name, and a URI built from the authority followed by that
 * name.
 */
package com.meizu.customizecenter.common.dao;

import android.net.Uri;

/**
 * Provider of the table of saved wallpapers (PapDao).
 */
public class PapContentProvider extends DaoTableProvider {
    private static final String AUTHORITY = "com.meizu.customizecenter.dao.pap";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PapDao.TABLENAME);
    /**
     * Public and static, so it is null until something assigns it; getDaoSession hands it back
     * unchanged.
     */
    public static DaoSession daoSession;

    @Override
    protected DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    protected String getTableName() {
        return PapDao.TABLENAME;
    }

    @Override
    protected Uri getTableUri() {
        return CONTENT_URI;
    }
}
