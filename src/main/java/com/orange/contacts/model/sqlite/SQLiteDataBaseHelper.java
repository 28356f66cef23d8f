/*
 * Opens the app's single SQLite database at schema version 1 and builds its tables by running each
 * adapter's create statement, both when the database is first made and on any version change.
 * getInstance hands out one shared helper. truncateTables runs each adapter's delete statement on
 * a database the caller supplies, while truncateTable opens a writable database itself, runs the
 * one statement it is given and closes it.
 */
package com.orange.contacts.model.sqlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteDataBaseHelper extends SQLiteOpenHelper {

	private static SQLiteDataBaseHelper instance	= null;

	private static final String			DATABASE_NAME			= "OrangeContactsApp";
	private static final int 			DATABASE_VERSION 		= 1;
	
	// table Timestamp
	static final String					TBL_TIMESTAMP			= "create table if not exists Timestamp(_id integer primary key autoincrement, timestamp integer)";

	public SQLiteDataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrade reruns the same create statements; the Location, Subunit and Token ones use "if
		// not exists", so those tables are kept as they are.
		createTables(db);
	}

	private synchronized void createTables(SQLiteDatabase db) {
		// One try wraps every statement, so an SQLException stops the remaining creates and is
		// only logged, not rethrown.
		try {
			db.execSQL(EmployeeDbAdapter.getCreateTableStatement());
			db.execSQL(CountryDbAdapter.getCreateTableStatement());
			db.execSQL(JobTitleDbAdapter.getCreateTableStatement());
			db.execSQL(LocationDbAdapter.getCreateTableStatement());
			db.execSQL(SubunitDbAdapter.getCreateTableStatement());
			db.execSQL(EmpDataDbAdapter.getCreateTableStatement());
			db.execSQL(ConfigDbAdapter.getCreateTableStatement());
			db.execSQL(TokenDbAdapter.getCreateTableStatement());
		} catch (SQLException e) {
			Log.e("createTables", "-- createTables " + e.getMessage());
		}
	}

	public synchronized void truncateTable(String table) throws SQLException {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(table);
		db.close();
	}

	public synchronized void truncateTables(SQLiteDatabase db) throws SQLException {
		db.execSQL(EmployeeDbAdapter.getDeleteTableStatement());
		db.execSQL(CountryDbAdapter.getDeleteTableStatement());
		db.execSQL(JobTitleDbAdapter.getDeleteTableStatement());
		db.execSQL(LocationDbAdapter.getDeleteTableStatement());
		db.execSQL(SubunitDbAdapter.getDeleteTableStatement());
		db.execSQL(TokenDbAdapter.getDeleteTableStatement());
		db.execSQL(EmpDataDbAdapter.getDeleteTableStatement());
		db.execSQL(ConfigDbAdapter.getDeleteTableStatement());
	}

	public synchronized static SQLiteDataBaseHelper getInstance(Context context) {
		// The first caller's context builds the helper; contexts passed on later calls are
		// ignored.
		if (instance == null) {
			instance = new SQLiteDataBaseHelper(context);
		}
		return instance;
	}
}
