package com.orange.contacts.model.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.orange.contacts.model.entity.TableJoinData;
import com.orange.contacts.model.entity.Token;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DataBase CRUD of Token object.
 * 
 * 
 *         Database table for: - Token
 */
public class TokenDbAdapter extends BaseDbAdapter{

	private static final String TAG		= TokenDbAdapter.class.getSimpleName();

	private static final String	TABLE_NAME		= "ohrm_token";


	// Column names in DB
	private static final String	TOKEN_KEY		= "token_key";
	private static final String	TOKEN_VALUE		= "token_value";

	// Table create statement
	public static String getCreateTableStatement() {
		StringBuilder sb = new StringBuilder("create table if not exists " + TABLE_NAME);

		sb.append("(");
		// Neither column is a key or unique, so storing the same key twice keeps both rows.
		sb.append(TOKEN_KEY + " text,");
		sb.append(TOKEN_VALUE + " text");
		sb.append(");");

		return sb.toString();
	}

	// Table delete statement
	public synchronized static String getDeleteTableStatement() {
		return getDeleteTableStatement(TABLE_NAME);
	}

	/**
	 * Builds exactly the same statement as getDeleteTableStatement.
	 */
	public synchronized static String getDeleteRecordsStatement() {
		return getDeleteTableStatement(TABLE_NAME);
	}

	/**
	 * Create a new Token in DB
	 * 
	 * @param context
	 *            context the DB belongs to
	 * @param token
	 *            Token Object
	 * @return long result code
	 */
	public synchronized long createToken(Context context, Token token) {

		ContentValues initialValues = new ContentValues();
		// Stays 0 when open or the token getters throw; otherwise insert sets it to the new rowid,
		// or to -1 on failure.
		long result = 0;

		try {
			open(context);

			initialValues.put(TOKEN_KEY, token.getKey());
			initialValues.put(TOKEN_VALUE, token.getValue());
			result = database.insert(TABLE_NAME, null, initialValues);

		} catch (Exception e) {
			Log.d(TAG, "-- creatToken " + e.toString());
		}

		return result;
	}

	/**
	 * Get a Token from DB
	 * 
	 * @param context
	 *            context the DB belongs to
	 * @param key
	 *            key of the token
	 * @return Token Object
	 */
	public synchronized Token getToken(Context context, String key) {

		Token token = null;
		Cursor cursor = null;

		try {
			open(context);
			// The key is bound as a parameter, so quotes in it need no escaping.
			String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + TOKEN_KEY + "=?";
			cursor = database.rawQuery(query, new String[] { key });

			// With duplicate keys only the first row the query returns is used, and that order is
			// not fixed without ORDER BY.
			if (cursor != null && cursor.moveToFirst()) {
				token = new Token();
				setTokenValues(token, cursor);
			}

		} catch (Exception e) {
			Log.e(TAG, "-- getToken " + e.getMessage());
		} finally {
			closeCursor(cursor);
		}
		return token;
	}

	/**
	 * Get a list of tokens from DB
	 * 
	 * @param context
	 *            context the DB belongs to
	 * @return a list of tokens
	 */
	public synchronized List<Token> getTokens(Context context) {

		// Null, not an empty list, when the table is empty or the query fails; rows come in no
		// fixed order.
		List<Token> items = null;
		Cursor cursor = null;

		try {
			open(context);
			String query = "SELECT * FROM " + TABLE_NAME;
			cursor = database.rawQuery(query, null);

			if (cursor != null && cursor.moveToFirst()) {
				items = new ArrayList<Token>();
				do {
					Token item = new Token();
					setTokenValues(item, cursor);
					items.add(item);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			Log.e(TAG, "-- getToken " + e.getMessage());
		} finally {
			closeCursor(cursor);
		}
		return items;
	}

	/**
	 * Get token values with empdata for emp number
	 * 
	 * @param context
	 *            context the DB belongs to
	 * @param empNumber
	 *            employee number
	 * @return a list of joined token data
	 */
	public synchronized List<TableJoinData> getTokensWithEmpdata(Context context, int empNumber) {

		List<TableJoinData> items = null;
		Cursor cursor = null;

		try {
			open(context);
			// Pairs each EmpData row for this employee with the token whose key equals its token
			// column; the inner join drops rows without a matching token.
			String query = "SELECT * FROM " + TABLE_NAME + " t INNER JOIN " + EmpDataDbAdapter.getInstance().getTableName() + " ed ON " 
					+ " ed." + EmpDataDbAdapter.getInstance().getTokenColumName() + "=t." + TOKEN_KEY   
					+ " WHERE ed." + EmpDataDbAdapter.getInstance().getEmpColumName() + "=" + empNumber;					
			cursor = database.rawQuery(query, null);

			if (cursor != null && cursor.moveToFirst()) {
				items = new ArrayList<TableJoinData>();
				do {
					TableJoinData item = new TableJoinData();
					setTableJoinDataValues(item, cursor);
					items.add(item);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			Log.e(TAG, "-- getTableJoinData " + e.getMessage());
		} finally {
			closeCursor(cursor);
		}
		return items;
	}
	
	
	/**
	 * Attach cursor related data to Object
	 * 
	 * @param token
	 *            Token Object
	 * @param cursor
	 *            Cursor from DB
	 */
	private void setTokenValues(Token token, Cursor cursor) {

		if (token != null && cursor != null) {
			token.setKey(cursor.getString(cursor.getColumnIndex(TOKEN_KEY)));
			token.setValue(cursor.getString(cursor.getColumnIndex(TOKEN_VALUE)));
		}
	}
	
	/**
	 * Attach cursor related data to Object
	 * 
	 * @param tableJoinData
	 *            TableJoinData Object
	 * @param cursor
	 *            Cursor from DB
	 */
	private void setTableJoinDataValues(TableJoinData tableJoinData, Cursor cursor) {

		if (tableJoinData != null && cursor != null) {
			// options comes from the EmpData value column and value from the token table.
			tableJoinData.setOptions(cursor.getString(cursor.getColumnIndex(EmpDataDbAdapter.getInstance().getValueColumName())));
			tableJoinData.setValue(cursor.getString(cursor.getColumnIndex(TOKEN_VALUE)));
		}
	}
	
	
	/**
	 * volatile keeps the unlocked check in getInstance from returning a partly built adapter.
	 */
	private static volatile TokenDbAdapter instance = null;

	/**
	 * Thread-safe lazy singleton access
	 */
	public static TokenDbAdapter getInstance() {
		if (instance == null) {
			synchronized (TokenDbAdapter.class) {
				if (instance == null) {
					instance = new TokenDbAdapter();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Delete table records
	 * 
	 * @param context
	 *            context the DB belongs to
	 */
	public void truncateTable(Context context) {
		// Errors are only logged, so callers cannot tell whether the rows were removed.
		try {
			open(context);
			database.execSQL("DELETE FROM " + TABLE_NAME);
		} catch (Exception e) {
			Log.w(TAG, "-- truncateTable : " + e.getMessage());
		}
	}
	
	
}
