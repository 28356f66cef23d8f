package com.orange.contacts.model.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.orange.contacts.model.entity.JobTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * JobTitle table SQLite adapter
 */

public class JobTitleDbAdapter extends BaseDbAdapter {

    private static final String TAG =  JobTitleDbAdapter.class.getSimpleName();

    /**
     * Volatile is required by the double-checked locking in getInstance, so a lock-free read never
     * sees a partly constructed adapter.
     */
    private static volatile JobTitleDbAdapter instance = null;

    /* Table name */
    private static final String TABLE_NAME = "ohrm_job_title";

    /**
     * JobTitle table column
     */
    private static final String ID = "id";   // integer, primary key
    private static final String JOB_TITLE = "job_title"; // text

    /**
     * Return SQL statement to create JobTitle table
     *
     * @return JobTitle table create statement
     */
    public static String getCreateTableStatement(){
        StringBuilder createTableQuery = new StringBuilder();

        // Because of "if not exists", running this statement again on an existing database does
        // nothing instead of failing.
        createTableQuery.append("create table if not exists ").append(TABLE_NAME);
        createTableQuery.append("(");
        // This id is the rowid. EmployeeDbAdapter's advanced search joins em.job_title_id to it
        // and filters on job_title text, so employees whose title id has no row here never match
        // that search.
        createTableQuery.append(ID).append(" integer primary key,");
        createTableQuery.append(JOB_TITLE).append(" text");
        createTableQuery.append(");");

        return createTableQuery.toString();
    }

    /**
     * Get delete statement
     *
     * @return String
     */
    public synchronized static String getDeleteTableStatement() {
        return getDeleteTableStatement(TABLE_NAME);
    }

    /**
     * Create jobTitle in SQLite databases
     *
     * @param context Should not be null
     * @param jobTitle JobTitle entity object
     * @return row id on success, -1 if the insert fails and 0 on exception
     */
    public synchronized long createJobTitle(Context context, JobTitle jobTitle) {
        // Result stays 0 when an exception is thrown, for example on a null jobTitle. A duplicate
        // id is not thrown; insert returns -1 for it.
        long result = 0;
        ContentValues contentValues = new ContentValues();
        try {
            open(context);
            contentValues.put(ID, jobTitle.getJobTitleId());
            contentValues.put(JOB_TITLE, jobTitle.getJobTitleName());

            result = database.insert(TABLE_NAME, null, contentValues);
        } catch (Exception e) {
            Log.d(TAG, "-- createJobTitle " + e.toString());
        }
        return result;
    }

    /**
     * Get JobTitle details
     *
     * @param context Should not be null
     * @param jobTitleId JobTitle id
     * @return JobTitle entity object on success and null in error case
     */
    public synchronized JobTitle getJobTitle(Context context, int jobTitleId){
        JobTitle JobTitle = null;
        Cursor cursor = null;
        try {
            open(context);
            // The quoted number still matches the integer id, because SQLite applies the column's
            // integer affinity to the literal.
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + ID + "='"+ jobTitleId + "'";
            cursor = database.rawQuery(query, null);
            // An unknown id returns null, the same as an error.
            if (null != cursor && cursor.moveToFirst()) {
                JobTitle = new JobTitle();
                setJobTitleValues(JobTitle, cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "-- getJobTitle " + e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return JobTitle;
    }

    /**
     * Get all JobTitle from SQLite Database
     *
     * @param context Should not be null
     * @return List of JobTitle object on success and null in error case
     */
    public synchronized List<JobTitle> getJobTitles(Context context){
        List<JobTitle> jobTitles = null;
        Cursor cursor = null;
        try {
            open(context);
            // Titles come back in text order of job_title, so the list is alphabetical for
            // display.
            String query = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + JOB_TITLE;
            cursor = database.rawQuery(query, null);
            // An empty table returns null, not an empty list.
            if (null != cursor && cursor.moveToFirst()) {
                jobTitles = new ArrayList<>();
                do {
                    JobTitle jobTitle = new JobTitle();
                    setJobTitleValues(jobTitle, cursor);
                    jobTitles.add(jobTitle);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.w(TAG, "-- getJobTitles : " + e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return jobTitles;
    }

    /**
     * Set jobTitle values from cursor
     *
     * @param jobTitle JobTitle Object which need to be filled values
     * @param cursor Cursor object values from cursor
     */
    private void setJobTitleValues(JobTitle jobTitle, Cursor cursor) {
        // A null jobTitle or cursor is skipped silently.
        if (null != jobTitle && null != cursor) {
            jobTitle.setJobTitleId(cursor.getInt(cursor.getColumnIndex(ID)));
            jobTitle.setJobTitleName(cursor.getString(cursor.getColumnIndex(JOB_TITLE)));
        }
    }

    /**
     * Truncate/Remove all records
     *
     * @param context Should not be null
     */
    public void truncateTable(Context context){
        try {
            open(context);
            // Every row is removed but the table is kept. Until titles are inserted again, the
            // advanced employee search returns null.
            String query = "DELETE FROM " + TABLE_NAME;
            database.execSQL(query);
        } catch (Exception exp) {
            Log.w(TAG, "-- truncateTable : " + exp.getMessage());
        }
    }

    /**
     * Get instance of JobTitle table adapter
     *
     * @return adapter instance
     */
    public static JobTitleDbAdapter getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an adapter.
        if (null == instance) {
            synchronized (JobTitleDbAdapter.class) {
                if (null == instance) {
                    instance = new JobTitleDbAdapter();
                }
            }
        }
        return instance;
    }
}
