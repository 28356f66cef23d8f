/*
 * Keeps country code/name pairs in a SQLite table keyed by code, and reads one or all of them back
 * through a lazily created singleton. Each method opens the inherited database through
 * open(context) first. The reads copy each cursor row into a Country with setCountryValues and
 * close the cursor in finally. The public data methods are synchronized on the shared instance,
 * and errors are logged and reported as a 0 row id or a null result.
 */
package com.orange.contacts.model.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.orange.contacts.model.entity.Country;

import java.util.ArrayList;
import java.util.List;

/**
 * Country DB accessor.
 */
public class CountryDbAdapter extends BaseDbAdapter
{
    private static final String TAG = CountryDbAdapter.class.getSimpleName();

    /**
     * DB params.
     */
    private static final String TABLE_NAME = "ohrm_country";
    private static final String COUNTRY_CODE = "cou_code";
    private static final String COUNTRY_NAME = "cou_name";


    /**
     * Get create table statement.
     * @return Table definition.
     */
    public static String getCreateTableStatement()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ").append(TABLE_NAME).append("(");
        // The primary key on the code rejects a second insert with an existing code. Insert then
        // returns -1 rather than replacing the row.
        sb.append(COUNTRY_CODE + " text primary key,");
        sb.append(COUNTRY_NAME + " text");
        sb.append(");");

        return sb.toString();
    }

    public static synchronized String getDeleteTableStatement()
    {
        return getDeleteTableStatement(TABLE_NAME);
    }

    private static volatile CountryDbAdapter instance;

    /**
     * Create a Country record.
     * @param context context
     * @param country country 
     * @return long id number
     */
    public synchronized long createCountry(final Context context, final Country country)
    {
        // This stays 0 if open or reading the country throws, for example on a null country.
        // SQLite reports its own insert failures, such as a duplicate code, as -1.
        long rowId = 0;
        ContentValues initialValues = new ContentValues();

        try
        {
            open(context);
            initialValues.put(CountryDbAdapter.COUNTRY_CODE, country.getCountryCode());
            initialValues.put(CountryDbAdapter.COUNTRY_NAME, country.getCountryName());
        
            rowId = database.insert(TABLE_NAME, null, initialValues);
        }
        catch (Exception e)
        {
            //Fail in the insert process.
            Log.d(TAG, "-- createCountry " +e.toString());
        }
        return rowId;
    }


    /**
     * Get country obj by country code.
     * @param context context.
     * @param countryCode country code.
     * @return Returns the country
     */
    public synchronized Country getCountry(final Context context, final String countryCode) {

        Country country = null;
        Cursor cursor = null;

        try
        {
            open(context);
            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE "  + COUNTRY_CODE + "=?";
            // The code is bound as a parameter, so it needs no quoting in the SQL.
            cursor = database.rawQuery(sql, new String[] {countryCode});
            // Because the code is the primary key, at most one row matches. No match leaves
            // country null.
            if (cursor != null && cursor.moveToFirst())
            {
                country = new Country();
                setCountryValues(country, cursor);
            }
        }
        catch (Exception e)
        {
            // Fail in retriving the record
            Log.e(TAG, "-- getCountry " +e.getMessage());
        }
        finally
        {
            // The cursor is closed whether the query succeeded or threw.
            closeCursor(cursor);
        }

        return country;
    }

    /**
     * Retrieves all the country.
     * @param context context
     * @return List<Country> returns a list containing all the country
     */
    public synchronized List<Country> getCountries(final Context context) {
        // This stays null rather than becoming an empty list when the table is empty or the query
        // fails.
        List<Country> countries = null;
        Cursor cursor = null;

        try
        {
            open(context);
            String sql = "SELECT * FROM " + TABLE_NAME;
            cursor = database.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst())
            {
                // 239 is only the initial capacity, and the list still grows if more rows come
                // back.
                countries = new ArrayList<Country>(239);

                // A do/while is used because moveToFirst already sits on the first row, so
                // moveToNext must not run before it is read.
                do
                {
                    Country country = new Country();
                    setCountryValues(country, cursor);
                    countries.add(country);

                } while (cursor.moveToNext());
            }

        }
        catch (Exception ce)
        {
            Log.w(TAG, "-- getCountries : " + ce.getMessage());
        }
        finally
        {
            closeCursor(cursor);
        }

        return countries;
    }

    private void setCountryValues(Country country, Cursor cursor) {
        if(country != null && cursor != null) {
            // Columns are read by name, so the order of SELECT * does not matter.
            country.setCountryCode(cursor.getString(cursor.getColumnIndex(CountryDbAdapter.COUNTRY_CODE)));
            country.setCountryName(cursor.getString(cursor.getColumnIndex(CountryDbAdapter.COUNTRY_NAME)));
        }
    }

    /**
     * Singleton instance.
     * @return the singleton.
     */
    public static CountryDbAdapter getInstance() {
        // The double-checked locking takes the class lock only while the instance is still null.
        // The inner check stops two racing threads from each creating one.
        if (instance == null) {
            synchronized(CountryDbAdapter.class){
                if (instance == null) {
                    instance = new CountryDbAdapter();
                }
            }
        }
        return instance;
    }

}
