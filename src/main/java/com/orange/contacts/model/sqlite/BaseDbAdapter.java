package com.orange.contacts.model.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Common base of the table adapters: the shared database and the statements every table uses.
 */
public class BaseDbAdapter {

	protected SQLiteDatabase database;

	/**
	 * Opens the one database of the app through its helper.
	 */
	protected void open(Context context) {
		database = SQLiteDataBaseHelper.getInstance(context).getWritableDatabase();
	}

	protected void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * Drops the table itself, unlike the adapters' truncateTable, which only removes its rows.
	 */
	public static String getDeleteTableStatement(String table) {
		return "drop table if exists " + table;
	}
}
