package com.meizu.customizecenter.common.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Content provider over one table of the "customize" database. The database is the one of the
 * DaoSession that DaoManager binds to each provider; a provider asked before that opens it through
 * DaoManager. Only the provider's own table URI is served.
 */
public abstract class DaoTableProvider extends ContentProvider {

    /** The session DaoManager bound to this provider, or null before it did. */
    protected abstract DaoSession getDaoSession();

    protected abstract String getTableName();

    /** The URI of the provider's table. */
    protected abstract Uri getTableUri();

    /**
     * Called with the values of every insert and update before they are written.
     */
    protected void prepareValues(ContentValues values) {
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private SQLiteDatabase getDatabase() {
        if (getDaoSession() == null) {
            // DaoManager opens the session and binds it to all providers.
            DaoManager.getInstance(getContext());
        }
        return getDaoSession().getDatabase();
    }

    private void checkUri(Uri uri) {
        if (!getTableUri().equals(uri)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        checkUri(uri);
        Cursor cursor = getDatabase().query(getTableName(), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        checkUri(uri);
        return "vnd.android.cursor.dir/vnd." + uri.getAuthority() + "." + getTableName();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkUri(uri);
        ContentValues row = new ContentValues(values);
        prepareValues(row);
        long rowId = getDatabase().insert(getTableName(), null, row);
        if (rowId < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkUri(uri);
        ContentValues row = new ContentValues(values);
        prepareValues(row);
        int count = getDatabase().update(getTableName(), row, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = getDatabase().delete(getTableName(), selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Rows are listed newest first by their sort time, which follows the file time: a write that
     * carries a last-modified time and no sort time takes that time as the sort time.
     */
    static void copySortTime(ContentValues values, String lastModifiedColumn, String sortTimeColumn) {
        if (!values.containsKey(sortTimeColumn) && values.containsKey(lastModifiedColumn)) {
            values.put(sortTimeColumn, values.getAsLong(lastModifiedColumn));
        }
    }
}
