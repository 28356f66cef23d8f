package com.orange.contacts.utility;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;

import com.orange.contacts.ContactsAppGlobals;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Utility class for string specific operations 
 * 
 */
public class StringUtilities
{
	private static final String TAG = StringUtilities.class.getName();
	/**
	 * Returns a string 
	 * 
	 * @param context
	 * @param resourceId
	 * @return
	 */
	public static synchronized String getResourceValue(final Context context, final int resourceId)
	{
		String result = null;
		if(context != null)
		{
			try
			{
				result = context.getResources().getString(resourceId);
			} catch(Resources.NotFoundException nfe)
			{
				Log.w(TAG, "-- getResourceValue : " + nfe.getMessage());
			}
		}
		return result;
	}
	public static synchronized String[] getResourceStringArray(final Context context, final int resourceId)
	{
		String[] result = null;
		try
		{
			result = context.getResources().getStringArray(resourceId);
		}catch(Resources.NotFoundException nfe)
		{
			Log.w(TAG, "-- getResourceStringArray " + nfe.getMessage());
		}
		return result;
	}
	public static float convertDpToPixel(final float dp, final Context context)
	{
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales by the logical density (dpi over the 160 dpi baseline), e.g. 320 dpi and 10 dp
		// give 20; rounded to a whole number before returning as float.
		int px = Math.round(metrics.density * dp);
		return px;
	}

	public static int getPixelFromDip(Context c, int dip)
	{
		// Converts with DIP units, so the user's font scale does not apply; the cast truncates the
		// fraction.
		int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, 
				c.getResources().getDisplayMetrics());
		return p;
	}
	public static String getStringField(Map<String, Object> attr, String field)
	{
		String result = null;
		try {
			// A value that is not a String throws on the cast, which is caught, so the method
			// returns null.
			result = (String) attr.get(field);
		} catch(Exception ex)
		{
			Log.w(TAG, "--getStringField() " +ex.getMessage());
		}
		return result;
	}
	public static int getIntField(Map<String, Object> attr, String field)
	{
		int result = 0;
		try {
			// Only String and Integer values are read. Other types, a missing key or unparsable
			// text all give 0.
			if(attr.get(field) instanceof String)
			{
				String val = (String) attr.get(field);
				result = Integer.valueOf(val);
			} else if(attr.get(field) instanceof Integer) {
				result = (Integer) attr.get(field);
			}
		} catch(Exception ex)
		{
			Log.w(TAG, "--getIntField() " +ex.getMessage());
		}
		return result;
	}
	/**
	 * validates a url link
	 * 
	 * @param potentialUrl
	 * @return
	 */
	public static boolean isValidUrl(final String potentialUrl)
	{
		boolean status = false;
		if(potentialUrl != null)
		{
			if(!potentialUrl.startsWith("http:") && !potentialUrl.startsWith("https:"))
			{
				status = false;
			} else {
				status = Patterns.WEB_URL.matcher(potentialUrl).matches();
			}
			
		}
		return status;
	}
	public static String getWsOAuthUrl(final String instanceUrl, final String append)
	{
		String url = instanceUrl;
		if(!instanceUrl.endsWith("/"))
		{
			url = url + "/";
		}
		return url + append;
	}
	/**
	 * method to convert a string date to a calendar type
	 * 
	 * @param strDate
	 * @return
	 */
	public static synchronized Calendar getCalendarDate(final String strDate)
	{
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = null;
		try {
			// Unparsable or null input leaves the result null. The default lenient parsing rolls
			// out-of-range values over, e.g. month 13 becomes January.
			Date date = formatter.parse(strDate);
			calendar = Calendar.getInstance();
			calendar.setTime(date);
		} catch (Exception ex) {
			Log.w(TAG, "--getCalendarDate() " + ex.getMessage());
		}
		return calendar;
	}
	/**
	 * method to convert a calendar to a string date
	 * 
	 * @param calendar
	 * @return
	 */
	public static synchronized String getStringDate(final Calendar calendar)
	{
		String date = "";
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			date = formatter.format(calendar.getTime());
		} catch (Exception ex) {
			Log.w(TAG, "--getStringDate() " + ex.getMessage());
		}
		return date;
	}
	/**
	 * method return day with the month
	 * 
	 * @param calendar
	 * @return
	 */
	public static synchronized String getMonthDay(final Calendar calendar)
	{
		String date = "";
		DateFormat formatter = new SimpleDateFormat("dd");
		try {
			date = formatter.format(calendar.getTime());
		} catch (Exception ex) {
			Log.w(TAG, "--getMonthDay() " + ex.getMessage());
		}
		return date;
	}
	
	/**
	 * method returns the abbreviated week day in upper case
	 * 
	 * @param calendar
	 * @return
	 */
	public static synchronized String getWeekDay(final Calendar calendar)
	{
		String date = "";
		DateFormat formatter = new SimpleDateFormat("EEE");
		try {
			date = formatter.format(calendar.getTime());
		} catch (Exception ex) {
			Log.w(TAG, "--getWeekDay() " + ex.getMessage());
		}
		// Uses the default locale's day name, so the text varies with the device language.
		return date.toUpperCase();
	}
	
	/**
	 * method returns the time of day
	 * 
	 * @param calendar
	 * @return
	 */
	public static synchronized String getStringTime(final Calendar calendar)
	{
		String date = "";
		// 12-hour clock with an AM/PM marker, e.g. "02:05 PM".
		DateFormat formatter = new SimpleDateFormat("hh:mm a");
		try {
			date = formatter.format(calendar.getTime());
		} catch (Exception ex) {
			Log.w(TAG, "--getStringTime() " + ex.getMessage());
		}
		return date;
	}
	public static String getWsApiUrl(final Context context, final String append) 
	{
		String url = ContactsAppGlobals.getSpInstanceUrl(context);
		// Plain concatenation with no separator, unlike getWsOAuthUrl, so append must supply its
		// own slash.
		return url + append;
	}
	public static String getShortPara(String text, int nchar)
	{
		String shPText = "";
		try
		{
			if(text.length() <= nchar)
			{
				shPText = text;
			} else {
				// The result is one character shorter than nchar, e.g. nchar 10 keeps 7 characters
				// plus "..". Null text or nchar below 3 throws and returns "".
				shPText = text.substring(0, nchar - 3) + "..";
			}
		} catch (Exception ex)
		{
			
		}
		return shPText;
	}
}
