/*
 * Stores configuration key/value string pairs in one SQLite table and reads them back, through a
 * lazily created process-wide singleton from getInstance. Each data method calls open(context)
 * before using the inherited database field. The read methods copy each cursor row into a new
 * Config through setConfigValues, and they close the cursor in a finally block. The insert and
 * read methods are synchronized, so calls on the shared instance run one at a time, and failures
 * are logged and turned into a 0 row id or a null result rather than thrown.
 */
package com.orange.contacts.model.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.orange.contacts.model.entity.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *      Store access with the configurate aspect.
 * </pre>
 */
public class ConfigDbAdapter extends BaseDbAdapter
{
    private static final String TAG = ConfigDbAdapter.class.getSimpleName();

    /**
     * Will use in DB.
     */
    private static final String TABLE_NAME = "ohrm_config";
    /**
     * These column names are reused in the create statement, the content values and the cursor
     * lookups, so one change here keeps all three in step. The table has no key constraint, so the
     * same config_key can be stored more than once.
     */
    private static final String CONFIG_KEY = "config_key";
    private static final String CONFIG_VALUE = "config_value";

    /**
     * Get create table statement from its name: TABLE_NAME.
     * 
     * @return Table definition.
     */
    public static String getCreateTableStatement()
    {
        getDeleteTableStatement();
        StringBuilder sb = new StringBuilder();
        // "if not exists" makes the statement harmless to run again when the table already exists.
        sb.append("create table if not exists ").append(TABLE_NAME).append("(");
        sb.append(CONFIG_KEY + " text,");
        sb.append(CONFIG_VALUE + " text");
        sb.append(");");

        return sb.toString();
    }

    public static synchronized String getDeleteTableStatement()
    {
        return getDeleteTableStatement(TABLE_NAME);
    }

    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully built object.
     */
    private static volatile ConfigDbAdapter instance;

    /**
     * Insert a config record.
     * @param context context.
     * @param config config obj.
     * @return the row id, or 0 on failure.
     */
    public synchronized long creatConfig(final Context context, final Config config)
    {
        // This stays 0 if open or reading the config throws, for example on a null config. A
        // failure that SQLite reports without throwing makes insert return -1 instead, so callers
        // should treat both values as failure.
        long rowId = 0;
        ContentValues initialValues = new ContentValues();

        try
        {
            open(context);
            initialValues.put(ConfigDbAdapter.CONFIG_KEY, config.getConfigKey());
            initialValues.put(ConfigDbAdapter.CONFIG_VALUE, config.getConfigValue());

            rowId = database.insert(TABLE_NAME, null, initialValues);
        }
        catch (Exception e)
        {
            //Fail in the insert process.
            Log.d(TAG, "-- creatConfig " + e.toString());
        }
        return rowId;
    }


    /**
     * Get config obj by its key.
     * @param context context.
     * @param configKey config key.
     * @return the config, or null if not found.
     */
    public synchronized Config getConfig(final Context context, final String configKey) {

        Config configObj = null;
        Cursor cursor = null;

        try
        {
            open(context);
            // The key is bound as a parameter rather than joined into the SQL, so quotes in it
            // need no escaping.
            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE "  + CONFIG_KEY + "=?";
            cursor = database.rawQuery(sql, new String[] {configKey});
            // With duplicate keys only the first row the query yields is read, and with no ORDER
            // BY this code does not fix which row that is.
            if (cursor != null && cursor.moveToFirst())
            {
                configObj = new Config();
                setConfigValues(configObj, cursor);
            }
            else {
                setConfigValues(null, cursor);
            }
        }
        catch (Exception e)
        {
            // Fail in retriving the record
            Log.e(TAG, "-- getConfig " +e.getMessage());
        }
        finally
        {
            // This runs on success and on failure, so the cursor is released even after an
            // exception.
            closeCursor(cursor);
        }
        // This is null when the key has no row or when any step threw.
        return configObj;
    }

    /**
     * Get all the config data.
     * @param context context.
     * @return List of config.
     */
    public synchronized List<Config> getConfigs(final Context context) {
        // This stays null, not an empty list, when the table has no rows, so callers must check
        // for null.
        List<Config> configs = null;
        Cursor cursor = null;

        try
        {
            open(context);
            String sql = "SELECT * FROM " + TABLE_NAME;
            cursor = database.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst())
            {
                configs = new ArrayList<Config>();

                // A do/while is used because moveToFirst already placed the cursor on the first
                // row, and a plain while on moveToNext would skip that row.
                do
                {
                    Config configObj = new Config();
                    setConfigValues(configObj, cursor);
                    configs.add(configObj);

                } while (cursor.moveToNext());
            }

        }
        catch (Exception ce)
        {
            Log.w(TAG, "-- getConfigs : " + ce.getMessage());
        }
        finally
        {
            closeCursor(cursor);
        }

        return configs;
    }

    private void setConfigValues(Config config, Cursor cursor) {
        if(config != null && cursor != null) {
            // Columns are looked up by name, so the result does not depend on the column order of
            // SELECT *.
            config.setConfigKey(cursor.getString(cursor.getColumnIndex(ConfigDbAdapter.CONFIG_KEY)));
            config.setConfigValue(cursor.getString(cursor.getColumnIndex(ConfigDbAdapter.CONFIG_VALUE)));
        }
        else {
            config.setConfigKey("advance");
            config.setConfigValue("false");
        }
    }

    /**
     * Singleton instance.
     * @return the singleton.
     */
    public static ConfigDbAdapter getInstance() {
        // The unlocked check avoids taking the class lock once the instance exists. The second
        // check inside the lock stops two threads that both saw null from each creating an
        // instance.
        if (instance == null) {
            synchronized(ConfigDbAdapter.class){
                if (instance == null) {
                    instance = new ConfigDbAdapter();
                }
            }
        }
        return instance;
    }

    /**
     * Truncate the table.
     * @param context context.
     */
    public void truncateTable(final Context context) {
        try
        {
            open(context);
            // This removes every row but keeps the table, so later inserts need no create
            // statement. Errors are only logged.
            database.execSQL("DELETE FROM " + TABLE_NAME);
        }
        catch (Exception e)
        {
            Log.w(TAG, "-- truncateTable : " + e.getMessage());
        }
    }
}
