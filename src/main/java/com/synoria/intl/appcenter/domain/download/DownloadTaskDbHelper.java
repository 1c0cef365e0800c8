/*
 * Keeps download tasks in one SQLite table, one row per task id with the task's JSON text. save
 * writes or overwrites a task's row, delete drops a row by id, and loadAll reads every row's JSON
 * back in ascending id order. The table is created the first time the database opens, at schema
 * version 1.
 */
package com.synoria.intl.appcenter.domain.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The download tasks kept between runs: one row per task id, the task as JSON.
 */
public class DownloadTaskDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "download_tasks";

    public DownloadTaskDbHelper(Context context) {
        super(context, "app_downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(long id, String json) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("json", json);
        // CONFLICT_REPLACE makes a second save with the same id replace the existing row instead
        // of failing, so re-saving a task updates it in place.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(long id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    /** The kept tasks' JSON, oldest task first. */
    public List<String> loadAll() {
        List<String> tasks = new ArrayList<>();
        // Try-with-resources closes the cursor even if reading a row throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"json"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                tasks.add(cursor.getString(0));
            }
        }
        return tasks;
    }
}
