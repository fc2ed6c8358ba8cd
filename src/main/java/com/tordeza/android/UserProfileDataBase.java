/*
 * Wraps a single SQLite table of named IP profiles, each holding a name, IP address, gateway,
 * netmask and two DNS servers as non-null text under an autoincrement _id. A caller constructs it,
 * calls open() before any query or change, and calls close() when done, as UserProfile does in
 * onCreate and onDestroy. Reads return Cursors that the caller must close; writes report their
 * result as a row id or a boolean.
 */
package com.tordeza.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class UserProfileDataBase {

	/**
	 * Public column names are shared with callers that read Cursors by column, such as the profile
	 * list screen.
	 */
	public static final String KEY_NAME = "profile_name";
	public static final String KEY_IP_ADDRESS = "ip_address";
	public static final String KEY_GATEWAY = "getway";
	public static final String KEY_NETMASK = "netmask";
	public static final String KEY_DNS1 = "dns1";
	public static final String KEY_DNS2 = "dns2";
	public static final String KEY_ROWID = "_id";

	private static final String DATABASE_NAME = "userprofile.db";
	private static final String TABLE_NAME = "UserProfile";
	/**
	 * Raising this makes SQLiteOpenHelper run onUpgrade, which drops the table and with it every
	 * saved profile.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_CREATE = "create table " + TABLE_NAME
			+ " (" + KEY_ROWID + " integer primary key autoincrement, "
			+ KEY_NAME + " text not null, " + KEY_IP_ADDRESS
			+ " text not null, " + KEY_GATEWAY + " text not null, "
			+ KEY_NETMASK + " text not null, " + KEY_DNS1 + " text not null, "
			+ KEY_DNS2 + " text not null);";

	private final Context context;
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	public UserProfileDataBase(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}

	}

	/**
	 * If a writable handle cannot be obtained, a read-only one is taken instead.
	 */
	public void open() {
		try {
			db = DBHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			db = DBHelper.getReadableDatabase();
		}
	}

	public void close() {
		DBHelper.close();
	}

	public long insert_itme(String name, String ip_address, String getway,
			String netmask, String dns1, String dns2) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME, name);
		initialValues.put(KEY_IP_ADDRESS, ip_address);
		initialValues.put(KEY_GATEWAY, getway);
		initialValues.put(KEY_NETMASK, netmask);
		initialValues.put(KEY_DNS1, dns1);
		initialValues.put(KEY_DNS2, dns2);
		// Returns the new _id, or -1 if the insert failed.
		return db.insert(TABLE_NAME, null, initialValues);
	}

	public boolean delete_itme(long rowId) {
		// True when at least one row was removed; because _id is the primary key, at most one row
		// can match.
		return db.delete(TABLE_NAME, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public Cursor get_all_itme() {
		// Returns all columns of every row, with no ordering requested.
		return db.query(TABLE_NAME, null, null, null, null, null, null);
	}

	/**
	 * Returns distinct matching rows positioned on the first; with no match the cursor is empty,
	 * so callers should check its count before reading.
	 */
	public Cursor get_itme(String key_name, long key_value) throws SQLException {
		Cursor my_cursor = db.query(true, TABLE_NAME, null, key_name + "="
				+ key_value, null, null, null, null, null);
		if (my_cursor != null) {
			my_cursor.moveToFirst();
		}
		return my_cursor;
	}

	public Cursor get_itme(String key_name, String key_value)
			throws SQLException {
		// the value is bound as an argument so quotes in it cannot alter the query
		Cursor my_cursor = db.query(true, TABLE_NAME, null, key_name + "=?",
				new String[] { String.valueOf(key_value) }, null, null, null,
				null);
		if (my_cursor != null) {
			my_cursor.moveToFirst();
		}
		return my_cursor;
	}

	public boolean update_itme(long rowId, String name, String ip_address,
			String getway, String netmask, String dns1, String dns2) {
		ContentValues args = new ContentValues();
		args.put(KEY_NAME, name);
		args.put(KEY_IP_ADDRESS, ip_address);
		args.put(KEY_GATEWAY, getway);
		args.put(KEY_NETMASK, netmask);
		args.put(KEY_DNS1, dns1);
		args.put(KEY_DNS2, dns2);
		// Overwrites every stored column of the row; false means no row had that id.
		return db.update(TABLE_NAME, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
}
