package com.orange.contacts.model.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.orange.contacts.model.entity.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DataBase CRUD of Location object.
 * 
 * 
 *         Database table for: - Location
 */
public class LocationDbAdapter extends BaseDbAdapter{

	private static final String TAG		= LocationDbAdapter.class.getSimpleName();

	private static final String	TABLE_NAME		= "ohrm_location";


	// Column names in DB
	private static final String	ID		= "id";
	private static final String	LOCATION_NAME		= "name";
	private static final String	COUNTRY_CODE = "coun_code";
	private static final String	PROVINCE	= "province";
	private static final String	CITY	= "city";
	private static final String	ADDRESS	= "address";


	// Table create statement
	public static String getCreateTableStatement() {
		// Because of "if not exists", changing columns here does not alter a table that already
		// exists on a device; only a newly created table gets the new layout.
		StringBuilder sb = new StringBuilder("create table if not exists " + TABLE_NAME);

		sb.append("(");
		// An integer primary key is the rowid, so inserting an id that is already stored makes
		// insert fail instead of adding a second row.
		sb.append(ID + " integer primary key,");
		sb.append(LOCATION_NAME + " text,");
		sb.append(COUNTRY_CODE + " text,");
		sb.append(PROVINCE + " text,");
		sb.append(CITY + " text,");
		sb.append(ADDRESS + " text");
		sb.append(");");

		return sb.toString();
	}

	// Table delete statement
	public synchronized static String getDeleteTableStatement() {
		return getDeleteTableStatement(TABLE_NAME);
	}

	/**
	 * Create a new location in DB
	 * 
	 * @param context
	 *            context the DB belongs to
	 * @param location
	 *            Location Object
	 * @return long result code
	 */
	public synchronized long createLocation(Context context, Location location) {

		ContentValues initialValues = new ContentValues();
		// Stays 0 when open or reading the location throws; otherwise insert sets it to the new
		// rowid, which is the stored id, or to -1 on failure.
		long result = 0;

		try {
			open(context);

			initialValues.put(ID, location.getLocationId());
			initialValues.put(LOCATION_NAME, location.getLocationName());
			initialValues.put(COUNTRY_CODE, location.getCountryCode());
			initialValues.put(PROVINCE, location.getProvince());
			initialValues.put(CITY, location.getCity());
			initialValues.put(ADDRESS, location.getAddress());
			result = database.insert(TABLE_NAME, null, initialValues);

		} catch (Exception e) {
			Log.d(TAG, "-- createLocation " + e.toString());
		}

		return result;
	}

	/**
	 * Get a Location from DB
	 * 
	 * @param context
	 *            context the DB belongs to
	 * @param locationId
	 *            unique reference for particular Location
	 * @return Location Object
	 */
	public synchronized Location getLocation(Context context, int locationId) {

		Location location = null;
		Cursor cursor = null;

		try {
			open(context);
			// The id is quoted, yet the column's integer affinity turns the text '7' into 7 before
			// comparing, so the row still matches.
			String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + ID + "='" + locationId + "'";
			cursor = database.rawQuery(query, null);

			if (cursor != null && cursor.moveToFirst()) {
				location = new Location();
				setLocationValues(location, cursor);
			}

		} catch (Exception e) {
			Log.e(TAG, "-- getLocation " + e.getMessage());
		} finally {
			closeCursor(cursor);
		}
		return location;
	}

	/**
	 * Get list of locations from DB
	 * 
	 * @param context
	 *            context the DB belongs to
	 * @return a list of locations
	 */
	public synchronized List<Location> getLocations(Context context) {

		// Stays null, not an empty list, when the table has no rows or the query fails.
		List<Location> locations = null;
		Cursor cursor = null;

		try {
			open(context);
			// Uses the default BINARY collation, so names sort case-sensitively and NULL names
			// come first.
			String query = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + LOCATION_NAME;
			cursor = database.rawQuery(query, null);

			if (cursor != null && cursor.moveToFirst()) {
				locations = new ArrayList<Location>();
				do {
					Location location = new Location();
					setLocationValues(location, cursor);
					locations.add(location);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.w(TAG, "-- getLocations : " + e.getMessage());
		} finally {
			closeCursor(cursor);
		}

		return locations;
	}

	/**
	 * Attach cursor related data to Object
	 * 
	 * @param location
	 *            Location Object
	 * @param cursor
	 *            Cursor from DB
	 */
	private void setLocationValues(Location location, Cursor cursor) {

		// Expects every column to be in the cursor; a missing one gives index -1. Null arguments
		// leave the object unchanged.
		if (location != null && cursor != null) {
			location.setLocationId(cursor.getInt(cursor.getColumnIndex(ID)));
			location.setLocationName(cursor.getString(cursor.getColumnIndex(LOCATION_NAME)));
			location.setCountryCode(cursor.getString(cursor.getColumnIndex(COUNTRY_CODE)));
			location.setProvince(cursor.getString(cursor.getColumnIndex(PROVINCE)));
			location.setCity(cursor.getString(cursor.getColumnIndex(CITY)));
			location.setAddress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
		}
	}

	/**
	 * Delete table records
	 * 
	 * @param context
	 *            context the DB belongs to
	 */
	public void truncateTable(Context context) {
		try {
			open(context);
			database.execSQL("DELETE FROM " + TABLE_NAME);
		} catch (Exception e) {
			Log.w(TAG, "-- truncateTable : " + e.getMessage());
		}
	}


	/**
	 * volatile is needed so the unlocked first check in getInstance never sees a half-built
	 * instance.
	 */
	private static volatile LocationDbAdapter instance = null;

	/**
	 * Thread-safe lazy singleton access
	 */
	public static LocationDbAdapter getInstance() {
		if (instance == null) {
			synchronized (LocationDbAdapter.class) {
				if (instance == null) {
					instance = new LocationDbAdapter();
				}
			}
		}
		return instance;
	}
}
