/*
 * Process-wide access point to the quarelix.native.sdk.db SQLite file: one lazily created instance
 * owns a DbHelper and opens writable and readable handles once, caching each in a static field.
 */
package com.quarelix.nativesdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class DbManager {

	private static DbManager instance = null;
	private static Context context = null;
	/**
	 * Schema version passed to DbHelper; raising it runs onUpgrade, which drops the table.
	 */
	private static int dbVersion = 10800;
	public static boolean upgraded = false;

	private static SQLiteDatabase writableDb = null;
	private static SQLiteDatabase readableDb = null;

	private DbHelper helper = null;

	private DbManager(Context context) {
		this.context = context;
		this.helper = new DbHelper(this, this.context, "quarelix.native.sdk.db",
				this.dbVersion);
	}

	/**
	 * The context from the first call is kept; later calls get the same instance, and their
	 * context is ignored.
	 */
	public synchronized static DbManager getInstance(Context context) {

		if (instance == null) {
			instance = new DbManager(context);
		}

		return instance;
	}

	public synchronized SQLiteDatabase getWritableDb() {

		if (writableDb != null) {
			return writableDb;
		}

		try {
			if (this.helper == null) {
				this.helper = new DbHelper(this, this.context,
						"quarelix.native.sdk.db", this.dbVersion);
			}

			this.writableDb = this.helper.getWritableDatabase();
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return this.writableDb;
	}

	public synchronized SQLiteDatabase getReadableDb() {

		if (readableDb != null) {
			return readableDb;
		}

		try {
			if (this.helper == null) {
				this.helper = new DbHelper(this, this.context,
						"quarelix.native.sdk.db", this.dbVersion);
			}

			this.readableDb = this.helper.getReadableDatabase();
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return this.readableDb;
	}
}
