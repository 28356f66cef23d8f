package com.orange.contacts.model.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.orange.contacts.model.entity.Subunit;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DataBase CRUD of Subunit object.
 * 
 * 
 *         Database table for: - Subunit
 */
public class SubunitDbAdapter extends BaseDbAdapter{

	private static final String TAG		= SubunitDbAdapter.class.getSimpleName();

	private static final String	TABLE_NAME		= "ohrm_subunit";


	// Column names in DB
	private static final String	ID		= "id";
	private static final String	NAME		= "name";


	// Table create statement
	public static String getCreateTableStatement() {
		StringBuilder sb = new StringBuilder("create table if not exists " + TABLE_NAME);

		sb.append("(");
		// An integer primary key is the rowid, so inserting an existing id fails and insert
		// returns -1.
		sb.append(ID + " integer primary key,");
		sb.append(NAME + " text");
		sb.append(");");

		return sb.toString();
	}

	// Table delete statement
	public synchronized static String getDeleteTableStatement() {
		return getDeleteTableStatement(TABLE_NAME);
	}

	/**
	 * Create a new subunit in DB
	 * 
	 * @param context
	 *            context the DB belongs to
	 * @param subunit
	 *            Subunit Object
	 * @return long result code
	 */
	public synchronized long createSubunit(Context context, Subunit subunit) {

		ContentValues initialValues = new ContentValues();
		// Stays 0 only when an exception is thrown before insert; otherwise it holds the new
		// rowid, which is the stored id, or -1.
		long result = 0;

		try {
			open(context);

			initialValues.put(ID, subunit.getSubunitId());
			initialValues.put(NAME, subunit.getSubunitName());
			result = database.insert(TABLE_NAME, null, initialValues);

		} catch (Exception e) {
			Log.d(TAG, "-- createSubunit " + e.toString());
		}

		return result;
	}

	/**
	 * Get a Subunit from DB
	 * 
	 * @param context
	 *            context the DB belongs to
	 * @param subunitId
	 *            unique reference for particular Subunit
	 * @return Subunit Object
	 */
	public synchronized Subunit getSubunit(Context context, int subunitId) {

		Subunit subunit = null;
		Cursor cursor = null;

		try {
			open(context);
			// The quoted id still matches, since the column's integer affinity turns the text into
			// a number before comparing.
			String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + ID + "='" + subunitId + "'";
			cursor = database.rawQuery(query, null);

			if (cursor != null && cursor.moveToFirst()) {
				subunit = new Subunit();
				setSubunitValues(subunit, cursor);
			}

		} catch (Exception e) {
			Log.e(TAG, "-- getSubunit " + e.getMessage());
		} finally {
			closeCursor(cursor);
		}
		return subunit;
	}

	/**
	 * Get list of subunits from DB
	 * 
	 * @param context
	 *            context the DB belongs to
	 * @return a list of subunits
	 */
	public synchronized List<Subunit> getSubunits(Context context) {

		// Stays null, not an empty list, when there are no rows or the query fails.
		List<Subunit> subunits = null;
		Cursor cursor = null;

		try {
			open(context);
			// Sorted with the default case-sensitive collation; NULL names come first.
			String query = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + NAME;
			cursor = database.rawQuery(query, null);

			if (cursor != null && cursor.moveToFirst()) {
				subunits = new ArrayList<Subunit>();
				do {
					Subunit subunit = new Subunit();
					setSubunitValues(subunit, cursor);
					subunits.add(subunit);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.w(TAG, "-- getSubunits : " + e.getMessage());
		} finally {
			closeCursor(cursor);
		}

		return subunits;
	}

	/**
	 * Attach cursor related data to Object
	 * 
	 * @param subunit
	 *            Subunit Object
	 * @param cursor
	 *            Cursor from DB
	 */
	private void setSubunitValues(Subunit subunit, Cursor cursor) {

		// Relies on SELECT * returning both columns; a missing column gives index -1.
		if (subunit != null && cursor != null) {
			subunit.setSubunitId(cursor.getInt(cursor.getColumnIndex(ID)));
			subunit.setSubunitName(cursor.getString(cursor.getColumnIndex(NAME)));

		}
	}


	/**
	 * volatile keeps the unlocked check in getInstance from seeing a partly built object.
	 */
	private static volatile SubunitDbAdapter instance = null;

	/**
	 * Thread-safe lazy singleton access
	 */
	public static SubunitDbAdapter getInstance() {
		if (instance == null) {
			synchronized (SubunitDbAdapter.class) {
				if (instance == null) {
					instance = new SubunitDbAdapter();
				}
			}
		}
		return instance;
	}
}
