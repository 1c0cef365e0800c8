/*
 * Stores FileInfo records in the rushrefer table, one row per package name, mapping name, url,
 * timestamp and size to packagename, refer, starttime and campaignid. A single shared instance
 * uses the writable handle its base class obtained at construction, and save chooses between
 * update and insert by calling exists first.
 */
package com.quarelix.nativesdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.quarelix.nativesdk.core.FileInfo;

import java.util.ArrayList;
import java.util.List;

public final class ReferDao extends SqlDao {

	private static ReferDao instance = null;

	private ReferDao(DbManager dbManager) {
		super(dbManager);
	}

	/**
	 * Later calls return the first instance, whatever DbManager they pass.
	 */
	public static ReferDao getInstance(DbManager dbManager) {
		if (instance == null) {
			instance = new ReferDao(dbManager);
		}
		return instance;
	}

	// Public

	public synchronized final FileInfo findByPackage(String name) {

		// Stays null when no row matches or the query throws; packagename is the primary key, so
		// at most one row can match.
		FileInfo ret = null;
		Cursor cursor = null;
		String sql = "";

		try {

			sql = "SELECT * FROM rushrefer WHERE packagename = ?";

			cursor = super.db.rawQuery(sql, new String[] { name });

			while (cursor.moveToNext()) {

				ret = toRecord(cursor);
				break;
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return ret;
	}

	/**
	 * Returns an empty list when the table is empty or the query throws; a failure partway keeps
	 * the rows read so far.
	 */
	public synchronized final List<FileInfo> findAll() {

		List<FileInfo> ret = new ArrayList<FileInfo>();
		Cursor cursor = null;

		try {

			cursor = super.db.rawQuery("SELECT * FROM rushrefer", null);

			while (cursor.moveToNext()) {
				ret.add(toRecord(cursor));
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return ret;
	}

	/**
	 * Deleting a package that has no row changes nothing; errors are swallowed.
	 */
	public synchronized final void deleteByPackage(String name) {

		try {
			String where = "packagename=?";
			super.db.delete("rushrefer", where, new String[] { name });
		} catch (Exception e) {
		}

	}

	public synchronized final String save(FileInfo info) {

		ContentValues vals = new ContentValues();
		String where = "";

		vals.put("packagename", info.getName());
		vals.put("refer", info.getUrl());
		vals.put("starttime", info.getTimestamp());
		vals.put("campaignid", info.getSize());

		// Update-or-insert keyed on the package name: saving the same name twice leaves one row
		// holding the latest values.
		if (this.exists(info.getName())) { // Update
			where = "packagename = ?";
			super.db.update("rushrefer", vals, where, new String[] { info.getName() });
		} else { // Insert
			super.db.insert("rushrefer", null, vals);
		}

		return info.getName();
	}

	// Private

	private synchronized boolean exists(String name) {

		boolean ret = false;

		Cursor cursor = null;
		String sql = "";

		try {

			sql = "SELECT packagename FROM rushrefer WHERE packagename=?";

			cursor = super.db.rawQuery(sql, new String[] { name });

			// Any error reports false, so save then takes the insert path.
			if (cursor.getCount() > 0) {
				ret = true;
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return ret;
	}

	private synchronized FileInfo toRecord(Cursor cursor) {
		FileInfo info = new FileInfo();

		// getColumnIndex resolves each column by name, so the column order of SELECT * does not
		// matter.
		info.setName(cursor.getString(cursor.getColumnIndex("packagename")));
		info.setUrl(cursor.getString(cursor.getColumnIndex("refer")));
		info.setTimestamp(cursor.getLong(cursor.getColumnIndex("starttime")));
		info.setSize(cursor.getLong(cursor.getColumnIndex("campaignid")));

		return info;
	}

}
