/*
 * Creates the rushrefer table on first open and, on a version bump, drops and recreates it, so
 * every stored row is lost on upgrade.
 */
package com.quarelix.nativesdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DbHelper extends SQLiteOpenHelper {

	private DbManager manager = null;

	public DbHelper(DbManager manager, Context context, String name,
			int version) {
		// A version above the one on disk runs onUpgrade.
		super(context, name, null, version);
		this.manager = manager;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {

		// SQL errors are swallowed, so a failed create still lets the open succeed, without the
		// table.
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS rushrefer (packagename TEXT,refer TEXT,starttime INTEGER,campaignid INTEGER,PRIMARY KEY (packagename))");
		} catch (Exception e) {
		}

	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Records on DbManager's static upgraded flag that the table was rebuilt.
		manager.upgraded = true;

		try {
			db.execSQL("DROP TABLE IF EXISTS 'rushrefer'");
		} catch (Exception e) {
		}
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS rushrefer (packagename TEXT,refer TEXT,starttime INTEGER,campaignid INTEGER,PRIMARY KEY (packagename))");
		} catch (Exception e) {
		}

	}

}
