package com.orange.contacts.model.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.orange.contacts.model.entity.AdvancedSearchOptions;
import com.orange.contacts.model.entity.Employee;

import java.util.ArrayList;
import java.util.List;

/**
 * Employee table SQLite adapter
 */

public class EmployeeDbAdapter extends BaseDbAdapter {

    private static final String TAG =  EmployeeDbAdapter.class.getSimpleName();

    /**
     * Volatile is required by the double-checked locking in getInstance, so a thread that reads a
     * non-null instance without taking the lock sees it fully constructed.
     */
    private static volatile EmployeeDbAdapter instance = null;

    /* Table name */
    private static final String TABLE_NAME = "ohrm_employee";

    /**
     * Employee table column
     */
    private static final String EMP_NUMBER = "emp_number";   // integer, primary key
    private static final String EMP_ID = "employee_id"; // text
    private static final String EMP_FIRST_NAME = "emp_firstname"; // text
    private static final String EMP_LAST_NAME = "emp_lastname"; // text
    private static final String JOB_TITLE_ID = "job_title_id"; // integer
    private static final String SUBUNIT_ID = "subunit_id"; // integer
    private static final String LOCATION_ID = "location_id"; // integer
    private static final String COUNTRY_CODE = "coun_code"; // text
    private static final String IS_FAVOURITE = "is_favourite"; // integer
    private static final String LAST_ACCESS = "last_access"; // integer
    private static final String USER_ACTION = "user_action"; // integer
    private static final String PROFILE_IMAGE_URL = "profile_image_url"; // text
    private static final String HOME_TELEPHONE = "home_telephone"; // text
    private static final String WORK_TELEPHONE = "work_telephone"; // text
    private static final String MOBILE = "mobile"; // text
    private static final String WORK_EMAIL = "work_email"; // text
    private static final String OTHER_EMAIL = "other_email"; // text

    /**
     * Return SQL statement to create employee table
     *
     * @return Employee table create statement
     */
    public static String getCreateTableStatement(){
        StringBuilder createTableQuery = new StringBuilder();

        // Because of "if not exists", running this statement against a database that already has
        // the table does nothing instead of failing.
        createTableQuery.append("create table if not exists ").append(TABLE_NAME);
        createTableQuery.append("(");
        // An integer primary key is SQLite's rowid, so insert returns the emp_number value itself,
        // and a second row with the same emp_number is rejected.
        createTableQuery.append(EMP_NUMBER).append(" integer primary key,");
        createTableQuery.append(EMP_ID).append(" text,");
        createTableQuery.append(EMP_FIRST_NAME).append(" text,");
        createTableQuery.append(EMP_LAST_NAME).append(" text,");
        createTableQuery.append(JOB_TITLE_ID).append(" integer,");
        createTableQuery.append(SUBUNIT_ID).append(" integer,");
        createTableQuery.append(LOCATION_ID).append(" integer,");
        createTableQuery.append(COUNTRY_CODE).append(" text,");
        createTableQuery.append(IS_FAVOURITE).append(" integer,");
        createTableQuery.append(LAST_ACCESS).append(" integer,");
        createTableQuery.append(USER_ACTION).append(" integer,");
        createTableQuery.append(PROFILE_IMAGE_URL).append(" text,");
        createTableQuery.append(HOME_TELEPHONE).append(" text,");
        createTableQuery.append(WORK_TELEPHONE).append(" text,");
        createTableQuery.append(MOBILE).append(" text,");
        createTableQuery.append(WORK_EMAIL).append(" text,");
        // The last column has no trailing comma, so a column added after it must also move the
        // comma.
        createTableQuery.append(OTHER_EMAIL).append(" text");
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
     * Create employee in SQLite databases
     *
     * @param context Should not be null
     * @param employee Employee entity object not be null
     * @return row id on success, -1 if the insert fails and 0 on exception
     */
    public synchronized long createEmployee(Context context, Employee employee) {
        // Result stays 0 if open or reading the entity throws, for example on a null employee.
        // SQLiteDatabase.insert does not throw on a constraint failure such as a duplicate
        // emp_number; it returns -1, so callers can tell the two cases apart.
        long result = 0;
        ContentValues contentValues = new ContentValues();
        try {
            open(context);

            contentValues.put(EMP_NUMBER, employee.getEmpNumber());
            contentValues.put(EMP_ID, employee.getEmpId());
            contentValues.put(EMP_FIRST_NAME, employee.getEmpFirstName());
            contentValues.put(EMP_LAST_NAME, employee.getEmpLastName());
            contentValues.put(JOB_TITLE_ID, employee.getJobTitleId());
            contentValues.put(SUBUNIT_ID, employee.getSubunitId());
            contentValues.put(LOCATION_ID, employee.getLocationId());
            contentValues.put(COUNTRY_CODE, employee.getCountryCode());
            // Favourite is stored only as 1 or 0. The favourites query matches exactly 1, and
            // setEmployeeValues treats any value above 0 as true.
            contentValues.put(IS_FAVOURITE, (employee.isFavourite() ? 1 : 0));
            contentValues.put(LAST_ACCESS, employee.getLastAccess());
            contentValues.put(USER_ACTION, employee.getUserAction());
            contentValues.put(PROFILE_IMAGE_URL, employee.getProfileImageUrl());
            contentValues.put(HOME_TELEPHONE, employee.getHomeTelephone());
            contentValues.put(WORK_TELEPHONE, employee.getWorkTelephone());
            contentValues.put(MOBILE, employee.getMobile());
            contentValues.put(WORK_EMAIL, employee.getWorkEmail());
            contentValues.put(OTHER_EMAIL, employee.getOtherEmail());

            result = database.insert(TABLE_NAME, null, contentValues);
        } catch (Exception e) {
            Log.d(TAG, "-- createEmployee " + e.toString());
        }
        return result;
    }

    /**
     * Get Employee details
     *
     * @param context Should not be null
     * @param empNumber Employee number
     * @return Employee entity object on success and null in error case
     */
    public synchronized Employee getEmployee(Context context, int empNumber){
        Employee employee = null;
        Cursor cursor = null;
        try {
            open(context);
            // The quoted number still matches the integer column, because SQLite applies the
            // column's integer affinity to the literal before comparing.
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + EMP_NUMBER + "='"+ empNumber + "'";
            cursor = database.rawQuery(query, null);
            // No matching row returns null, the same as an error, so callers cannot tell "not
            // found" from a failure.
            if (null != cursor && cursor.moveToFirst()) {
                employee = new Employee();
                setEmployeeValues(employee, cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "-- getEmployee " + e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return employee;
    }

    /**
     * Get all employee from SQLite Database
     *
     * @param context Should not be null
     * @return List of Employee object on success and null in error case
     */
    public synchronized List<Employee> getEmployees(Context context){
        List<Employee> employees = null;
        Cursor cursor = null;
        try {
            open(context);
            // Ordering uses first name only, so employees sharing a first name come back in no
            // guaranteed order.
            String query = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + EMP_FIRST_NAME;
            cursor = database.rawQuery(query, null);
            // An empty table returns null, not an empty list.
            if (null != cursor && cursor.moveToFirst()) {
                // 32 is only an initial capacity; the list grows past it.
                employees = new ArrayList<>(32);
                do {
                    Employee employee = new Employee();
                    setEmployeeValues(employee, cursor);
                    employees.add(employee);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.w(TAG, "-- getEmployees : " + e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return employees;
    }

    /**
     * Get all employee who mark employee as favourite
     *
     * @param context Should not be null
     * @return List of Employee object on success and null in error case
     */
    public synchronized List<Employee> getFavouriteContactList(Context context){
        List<Employee> employees = null;
        Cursor cursor = null;
        try {
            open(context);
            // Only rows stored exactly as 1 match, which holds because the writers here store 1 or
            // 0 only.
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + IS_FAVOURITE +" ='"+ 1 +"'"
                    + " ORDER BY " + EMP_FIRST_NAME;
            cursor = database.rawQuery(query, null);

            if (null != cursor && cursor.moveToFirst()) {
                employees = new ArrayList<>(32);
                do {
                    Employee employee = new Employee();
                    setEmployeeValues(employee, cursor);
                    employees.add(employee);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.w(TAG, "-- getFavouriteContactList : " + e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return employees;
    }

    /**
     * Get recent employee details which created/updated details of employee
     *
     * @param context Should not be null
     * @param limitNumber how much record needs to get
     * @return List of employee which stored in SQLite database on success and null in error case
     */
    public synchronized List<Employee> getRecentContactList(Context context,int limitNumber){
        List<Employee> employees = null;
        Cursor cursor = null;
        try {
            open(context);
            // User action 0 marks employees never acted on, so they are excluded. Newest
            // last_access comes first. A negative limitNumber means no limit in SQLite, and 0
            // yields an empty cursor, so the method returns null.
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + USER_ACTION + " > " + 0
                    + " ORDER BY " + LAST_ACCESS +" DESC LIMIT "+limitNumber;
           
            cursor = database.rawQuery(query, null);
            if (null != cursor && cursor.moveToFirst()) {
                employees = new ArrayList<>(32);
                do {
                    Employee employee = new Employee();
                    setEmployeeValues(employee, cursor);
                    employees.add(employee);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.w(TAG, "-- getRecentContactList : " + e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return employees;
    }

    /**
     * Search texts in employee's name
     *
     * @param context Should not be null
     * @param input Search String should not be null
     * @return List of matching results on success and null if there is no matching result
     */
    public synchronized List<Employee> search(Context context, String input){
        Cursor cursor = null;
        List<Employee> employees = null;
        try {
            open(context);
            //Search text in Employee's first and last name
            String query = "SELECT *, em." + EMP_FIRST_NAME + " || \" \" || em." + EMP_LAST_NAME + " AS c_name"
                    + " FROM " + TABLE_NAME + " AS em"
                    + " WHERE c_name  LIKE ?"
                    + " ORDER BY " + EMP_FIRST_NAME;

            // The input is wrapped in % for a substring match, for example "ann" matches "Joanne
            // Smith". SQLite LIKE ignores case for ASCII letters only, and % or _ typed by the
            // user act as wildcards. A null input becomes the text "null".
            cursor = database.rawQuery(query, new String[]{"%" + input + "%"});
            if (null != cursor && cursor.moveToFirst()) {
                employees = new ArrayList<>();
                do {
                    Employee employee = new Employee();
                    setEmployeeValues(employee, cursor);
                    employees.add(employee);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.w(TAG, "-- search : " + e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return employees;
    }

    /**
     * Search for given advanced options
     *
     * @param context Should not be null
     * @param advancedSearchOptions Name, job title and location based search options, cannot be null
     * @return List of match results else null if no result found
     */
    public synchronized List<Employee> search(Context context, AdvancedSearchOptions advancedSearchOptions){
        Cursor cursor = null;
        List<Employee> employees = null;

        // An empty value produces the pattern "%%", which matches any non-NULL text, so leaving an
        // option unset removes that filter.
        String employeeName = advancedSearchOptions.getName() == null ? "" : advancedSearchOptions.getName();
        String jobTitle = advancedSearchOptions.getJobTitle() == null ? "" : advancedSearchOptions.getJobTitle();
        String subUnit = advancedSearchOptions.getSubUnit() == null ? "" : advancedSearchOptions.getSubUnit();
        String cityName = advancedSearchOptions.getLocation() == null ? "" : advancedSearchOptions.getLocation();
        String countryName = advancedSearchOptions.getCountry() == null ? "" : advancedSearchOptions.getCountry();

        try {
            open(context);

            // The inner joins drop employees whose job_title_id or location_id has no row in those
            // tables, even when every option is empty.
            String query =  "SELECT *, em." + EMP_FIRST_NAME + " || \" \" || em." + EMP_LAST_NAME + " AS c_name"
                    + " FROM " + TABLE_NAME + "  AS em"
                    + " INNER JOIN ohrm_job_title AS jt ON em.job_title_id = jt.id "
                    + " INNER JOIN ohrm_location AS lo ON em.location_id = lo.id "
                    + " WHERE c_name LIKE ?"
                    + " AND jt.job_title LIKE ?"
                    + " AND lo.name LIKE ? "
                    + " ORDER BY " + EMP_FIRST_NAME;

            // Bind values must follow placeholder order: name, job title, then location.
            cursor = database.rawQuery(query, new String[]{
                    "%" + employeeName + "%", "%" + jobTitle + "%", "%" + cityName + "%"});
            if (null != cursor && cursor.moveToFirst()) {
                employees = new ArrayList<>();
                do {
                    Employee employee = new Employee();
                    setEmployeeValues(employee, cursor);
                    employees.add(employee);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.w(TAG, "-- search : " + e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return employees;
    }

    /**
     * Set employee values from cursor
     *
     * @param employee Employee Object which need to be filled values
     * @param cursor Cursor object values from cursor
     */
    private void setEmployeeValues(Employee employee, Cursor cursor) {
        // A null employee or cursor is skipped silently, leaving the entity unfilled.
        if (null != employee && null != cursor) {
            // Columns are looked up by name, so this works for plain SELECT * and for the search
            // queries that add c_name and joined columns.
            employee.setEmpNumber(cursor.getInt(cursor.getColumnIndex(EMP_NUMBER)));
            employee.setEmpId(cursor.getString(cursor.getColumnIndex(EMP_ID)));
            employee.setEmpFirstName(cursor.getString(cursor.getColumnIndex(EMP_FIRST_NAME)));
            employee.setEmpLastName(cursor.getString(cursor.getColumnIndex(EMP_LAST_NAME)));
            employee.setJobTitleId(cursor.getInt(cursor.getColumnIndex(JOB_TITLE_ID)));
            employee.setSubunitId(cursor.getInt(cursor.getColumnIndex(SUBUNIT_ID)));
            employee.setLocationId(cursor.getInt(cursor.getColumnIndex(LOCATION_ID)));
            employee.setCountryCode(cursor.getString(cursor.getColumnIndex(COUNTRY_CODE)));
            employee.setFavourite((cursor.getInt(cursor.getColumnIndex(IS_FAVOURITE)) > 0));
            employee.setLastAccess(cursor.getLong(cursor.getColumnIndex(LAST_ACCESS)));
            employee.setUserAction(cursor.getInt(cursor.getColumnIndex(USER_ACTION)));
            employee.setProfileImageUrl(cursor.getString(cursor.getColumnIndex(PROFILE_IMAGE_URL)));
            employee.setHomeTelephone(cursor.getString(cursor.getColumnIndex(HOME_TELEPHONE)));
            employee.setWorkTelephone(cursor.getString(cursor.getColumnIndex(WORK_TELEPHONE)));
            employee.setMobile(cursor.getString(cursor.getColumnIndex(MOBILE)));
            employee.setWorkEmail(cursor.getString(cursor.getColumnIndex(WORK_EMAIL)));
            employee.setOtherEmail(cursor.getString(cursor.getColumnIndex(OTHER_EMAIL)));
        }
    }

    /**
     * Prepare and update employee favourite status
     *
     * @param context Should not be null
     * @param empNumber Employee number
     * @param isFavourite New favourite status
     */
    public void setFavouriteStatus(Context context, int empNumber, boolean isFavourite){
        try {
            open(context);

            // If no row has this emp_number, nothing changes and no error is raised.
            String query = "UPDATE " + TABLE_NAME + " SET "
                    + IS_FAVOURITE + "='" +(isFavourite? 1 : 0)+ "'"
                    + " WHERE " + EMP_NUMBER + "='"+ empNumber + "'";
           database.execSQL(query);
        } catch (Exception exp) {
            Log.e(TAG, "-- setFavouriteStatus " + exp.getMessage());
        }
    }

    /**
     * Prepare and update user action details
     *
     * @param context Should not be null
     * @param empNumber Employee number
     * @param userAction Nth status of user perform action
     */
    public void setUserAction(Context context, int empNumber, int userAction){
        try {
            open(context);

            // Any userAction above 0 puts the employee into getRecentContactList. The timestamp,
            // in milliseconds, decides its place there, newest first.
            String query = "UPDATE " + TABLE_NAME  + " SET "
                    + USER_ACTION + "='"+ userAction + "', "
                    + LAST_ACCESS + "='"+ System.currentTimeMillis() + "'"
                    + " WHERE " + EMP_NUMBER + "='" + empNumber + "'";
            database.execSQL(query);
        } catch (Exception exp) {
            Log.e(TAG, "-- setUserAction " + exp.getMessage());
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
            // This removes every row but keeps the table, unlike the statement from
            // getDeleteTableStatement.
            String query = "DELETE FROM " + TABLE_NAME;
            database.execSQL(query);
        } catch (Exception exp) {
            Log.w(TAG, "-- truncateTable : " + exp.getMessage());
        }
    }

    /**
     * Get instance of Employee table adapter
     *
     * @return adapter instance should not be null
     */
    public static EmployeeDbAdapter getInstance() {
        // The first check avoids locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from creating two adapters.
        if (null == instance) {
            synchronized (EmployeeDbAdapter.class) {
                if (null == instance) {
                    instance = new EmployeeDbAdapter();
                }
            }
        }
        return instance;
    }

}
