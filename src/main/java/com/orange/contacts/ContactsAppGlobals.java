/*
 * Holds app-wide constants and static accessors for one private SharedPreferences file. Each
 * getter and setter pair opens the file by name and reads or writes a single key, so values
 * persist across launches and every caller in the app sees them. Setters call commit, which writes
 * synchronously before returning. Integer getters default to 0 and string getters to null when
 * nothing has been stored.
 */
package com.orange.contacts;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class for storing any globally used constants
 */
public class ContactsAppGlobals {

	/**
	 * ARGB value whose alpha byte is 0xE0 (224 of 255), so the color is slightly translucent.
	 */
	public static final int COLOR_AB_BG = 0xE0E4F7DB;
	
	/**
	 * Shared Preferences related constants
	 */
	public static final String SHRD_PREF_FILE_NAME = "orange_shrd_prefs";
	/**
	 * Keys inside SHRD_PREF_FILE_NAME; renaming one leaves values saved under the old key
	 * unreachable.
	 */
	private static final String PREF_APP_INIT = "app_init_status";
	private static final String PREF_INSTANCE_URL = "instance_url";
	private static final String PREF_USER_NAME = "user_name";
	private static final String PREF_PASSWORD = "password";
	private static final String PREF_PHP_SESSION_ID = "php_session_id";
	private static final String PREF_INSTANCE_URL_CHANGED = "instance_url_changed";
	public static final String ANDROID_APP_CLIENT_ID = "test";

	public static final String DATABASE_NAME = "OrangeContactsApp";
	public static final int DATABASE_VERSION = 1;
	

	/* API end points */
	public static final String URL_WS_TOKEN = "oauth/issueToken";
	public static final String URL_WS_GET_LOCATIONS = "api/wsCall/getLocationList";
	public static final String URL_WS_GET_JOB_TITLES = "api/wsCall/getJobTitleList";
	public static final String URL_WS_GET_EMPLOYEE_ID = "api/wsCall/getEmployeeId";
	public static final String URL_WS_GET_CD_EMPLOYEE_DETAILS = "api/wsCall/getCorporateDirectoryEmployeeDetails";
	
	/**
	 * Returns 0 until setSpInitStatus has stored a value.
	 */
	public static int getSpInitStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHRD_PREF_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getInt(PREF_APP_INIT, 0);
	}
	
	public static void setSpInitStatus(Context context, int status) {
		SharedPreferences sp = context.getSharedPreferences(SHRD_PREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(PREF_APP_INIT, status);
		ed.commit();
	}
	
	/**
	 * Null until a URL has been stored.
	 */
	public static String getSpInstanceUrl(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHRD_PREF_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getString(PREF_INSTANCE_URL, null);
	}
	
	public static void setSpInstanceUrl(Context context, String url) {
		SharedPreferences sp = context.getSharedPreferences(SHRD_PREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(PREF_INSTANCE_URL, url);
		ed.commit();
	}
	
	public static String getSpUsername(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHRD_PREF_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getString(PREF_USER_NAME, null);
	}
	
	public static void setSpUsername(Context context, String username) {
		SharedPreferences sp = context.getSharedPreferences(SHRD_PREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(PREF_USER_NAME, username);
		ed.commit();
	}
	
	public static String getSpPassword(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHRD_PREF_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getString(PREF_PASSWORD, null);
	}
	
	public static void setSpPassword(Context context, String password) {
		SharedPreferences sp = context.getSharedPreferences(SHRD_PREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(PREF_PASSWORD, password);
		ed.commit();
	}
	
	/**
	 * Returns the stored int flag rather than a boolean, or 0 when unset.
	 */
	public static int isSpInstanceUrlChanged(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHRD_PREF_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getInt(PREF_INSTANCE_URL_CHANGED, 0);
	}
	
	public static void setSpInstanceUrlChanged(Context context, int isChanged) {
		SharedPreferences sp = context.getSharedPreferences(SHRD_PREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(PREF_INSTANCE_URL_CHANGED, isChanged);
		ed.commit();
	}
	
	/**
	 * Read by ContactDetailsFragment to build the PHPSESSID cookie for profile image downloads;
	 * null until set.
	 */
	public static String getSpPhpSessionId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHRD_PREF_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getString(PREF_PHP_SESSION_ID, null);
	}
	
	/**
	 * Storing null removes the key, so the getter returns null again.
	 */
	public static void setSpPhpSessionId(Context context, String phpCode) {
		SharedPreferences sp = context.getSharedPreferences(SHRD_PREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(PREF_PHP_SESSION_ID, phpCode);
		ed.commit();
	}

}
