/*
 * Base for the DAOs: fetches the manager's writable database once at construction into db, exposes
 * the readable one through getDatabase, and offers a bitmap decoder that retries at a lower colour
 * depth when memory runs out.
 */
package com.quarelix.nativesdk.db;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quarelix.nativesdk.util.Validator;

public class SqlDao {

	protected SQLiteDatabase db;
	private DbManager manager = null;

	public SqlDao(DbManager dbManager) {
		this.manager = dbManager;
		db = manager.getWritableDb();
	}
	
	protected final SQLiteDatabase getDatabase() {
		return manager.getReadableDb();
	}

	public static Bitmap decodeBitmap(String path) {

		Bitmap ret = null;

		if (Validator.isValidFile(path)) {

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This pass only fills outWidth and outHeight, without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);

			opts.inJustDecodeBounds = false;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inDither = true;

			try {
				ret = BitmapFactory.decodeFile(path, opts);
			} catch (OutOfMemoryError oom) {
				System.gc();
				try {
					// RGB_565 uses 2 bytes per pixel instead of 4, halving memory; after a
					// successful retry the option is set back to ARGB_8888.
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					ret = BitmapFactory.decodeFile(path, opts);
					opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				} catch (OutOfMemoryError oom2) {
					oom2.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

}
