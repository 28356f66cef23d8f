/*
 * Stores rows of an employee id, a token and a value in a SQLite table, and returns every row for
 * one employee id through a lazily created singleton. Inserts and reads open the inherited
 * database first and log failures, returning 0 or null. Reads fill each EmpData from the cursor
 * with setEmpDataValues. The table and column name getters expose the literals so queries can be
 * built elsewhere without repeating them.
 */
package com.orange.contacts.model.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.orange.contacts.model.entity.EmpData;

import java.util.ArrayList;
import java.util.List;

public class EmpDataDbAdapter extends BaseDbAdapter
{
    private static final String TAG = EmpDataDbAdapter.class.getSimpleName();

    private static final String TABLE_NAME = "ohrm_emp_data";
    private static final String EMPDATA_EMPID = "empId";
    private static final String EMPDATA_TOKEN = "token";
    private static final String EMPDATA_VALUE = "value";

    private static volatile EmpDataDbAdapter instance;

    public static String getCreateTableStatement() {
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ").append(TABLE_NAME).append("(");
        // There is no key or unique constraint, so one employee can have many rows, including
        // repeated tokens, and getEmpData returns all of them.
        sb.append(EMPDATA_EMPID + " integer,");
        sb.append(EMPDATA_TOKEN + " text,");
        sb.append(EMPDATA_VALUE + " text");
        sb.append(");");

        return sb.toString();
    }

    public static synchronized String getDeleteTableStatement() {
        return getDeleteTableStatement(TABLE_NAME);
    }

    public synchronized long creatEmpData(final Context context, final EmpData empData)
    {
        // This stays 0 if open or reading empData throws. SQLite reports its own insert failures
        // as -1.
        long rowId = 0;
        ContentValues initialValues = new ContentValues();

        try
        {
            open(context);
            initialValues.put(EmpDataDbAdapter.EMPDATA_EMPID, empData.getEmpId());
            initialValues.put(EmpDataDbAdapter.EMPDATA_TOKEN, empData.getToken());
            initialValues.put(EmpDataDbAdapter.EMPDATA_VALUE, empData.getValue());

            rowId = database.insert(TABLE_NAME, null, initialValues);
        }
        catch (Exception e)
        {
            //Fail in the insert process.
            Log.d(TAG, "-- creatEmpData " +e.toString());
        }
        return rowId;
    }

    public synchronized List<EmpData> getEmpData(final Context context, final String empNumber) {

        // This stays null when the employee has no rows or the query fails, so callers must check
        // for null.
        List<EmpData> empDataList = null;
        Cursor cursor = null;

        try
        {
            open(context);
            // The id is bound as a string against the integer column. SQLite applies numeric
            // affinity to the bound value, so "12" compares equal to a stored 12.
            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE "  + EMPDATA_EMPID + "=?";
            cursor = database.rawQuery(sql, new String[] {empNumber});
            if (cursor != null && cursor.moveToFirst())
            {
                empDataList = new ArrayList<EmpData>();

                // A do/while is used because moveToFirst has already positioned the cursor on the
                // first row.
                do {
                    EmpData empData = new EmpData();
                    setEmpDataValues(empData, cursor);
                    empDataList.add(empData);

                } while (cursor.moveToNext());

            }
        }
        catch (Exception ce)
        {
            Log.w(TAG, "-- getConfigs : " + ce.getMessage());
        }
        finally
        {
            // The cursor is closed on both the success path and the exception path.
            closeCursor(cursor);
        }

        return empDataList;
    }

    private void setEmpDataValues(EmpData empData, Cursor cursor) {
        if(empData != null && cursor != null) {
            // The id is read with getInt to match the integer column, and the other two fields are
            // read as strings, each column looked up by name.
            empData.setEmpId(cursor.getInt(cursor.getColumnIndex(EmpDataDbAdapter.EMPDATA_EMPID)));
            empData.setToken(cursor.getString(cursor.getColumnIndex(EmpDataDbAdapter.EMPDATA_TOKEN)));
            empData.setValue(cursor.getString(cursor.getColumnIndex(EmpDataDbAdapter.EMPDATA_VALUE)));
        }
    }

    /**
     * Singleton instance.
     * @return the singleton.
     */
    public static EmpDataDbAdapter getInstance() {
        // The unlocked check is the fast path once the instance exists. The locked second check
        // prevents two threads from each creating an instance.
        if (instance == null) {
            synchronized(EmpDataDbAdapter.class){
                if (instance == null) {
                    instance = new EmpDataDbAdapter();
                }
            }
        }
        return instance;
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    public String getEmpColumName() {
        return EMPDATA_EMPID;
    }

    public String getTokenColumName() {
        return EMPDATA_TOKEN;
    }

    public String getValueColumName() {
        return EMPDATA_VALUE;
    }

    /**
     * Truncate the table.
     * @param context context.
     */
    public void truncateTable(final Context context) {
        try
        {
            open(context);
            // Every row is deleted but the table stays, so later inserts need no create statement.
            // Errors are only logged.
            database.execSQL("DELETE FROM " + TABLE_NAME);
        }
        catch (Exception e)
        {
            Log.w(TAG, "-- truncateTable : " + e.getMessage());
        }
    }

}
