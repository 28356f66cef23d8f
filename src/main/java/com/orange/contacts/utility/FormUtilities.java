/*
 * Checks EditText contents for forms and enables or disables a view tree. Each validator trims the
 * field text and returns true when it passes. On failure it looks up a message through
 * StringUtilities.getResourceValue and sets it as the field's error, wrapped in an HTML font tag
 * with a colour. When no message resolves, it sets an empty error instead. A null EditText leaves
 * the initial result unchanged.
 */
package com.orange.contacts.utility;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Form utility class
 * 
 */
public class FormUtilities
{
	private static final String TAG = FormUtilities.class.getName();
	/**
	 * Fixed colour used only by the three-argument isValidTextField; the other validators that set
	 * errors take the colour as a parameter.
	 */
	private static final String COLOR_DEF_ERR = "#000000";
	/*
	 * Checks that the text field is not empty
	 * @param context
	 * @param editText
	 * @return
	 */
	public static boolean isValidTextField(final Context context, final EditText editText)
	{
		boolean result = false;
		if (editText != null)
		{
			// Trimming means whitespace-only input counts as empty and fails.
			String value = editText.getText().toString().trim();
			if (value != null && value.length() > 0)
			{
				result = true;
			} 
			else 
			{
				result = false;
			}
		}
		return result;
	}
	/**
	 * Same emptiness check as above, plus an error message; unlike the colour-taking validators it
	 * does not request focus.
	 */
	public static boolean isValidTextField(final Context context, final EditText editText, final int resId)
	{
		boolean result = false;

		if(editText != null)
		{
			String value = editText.getText().toString().trim();
			if(value != null && value.length() > 0)
			{
				result = true;
			} 
			else 
			{
				result = false;
				String message = StringUtilities.getResourceValue(context, resId);
				if(message != null && message.length() > 0)
				{
					editText.setError(Html.fromHtml("<font color='" + COLOR_DEF_ERR + "'>" 
							+ message + "</font>"));	
				} else {
					editText.setError("");
				}
			}
		}

		return result;
	}
	public static boolean isValidStringTextField(final Context context, final EditText editText, final int resId,
			final String color)
	{
		boolean result = false;

		if(editText != null)
		{
			String value = editText.getText().toString().trim();
			if(value != null && value.length() > 0)
			{
				result = true;
			} else {
				result = false;
				String message = StringUtilities.getResourceValue(context, resId);
				editText.requestFocus();
				if(message != null && message.length() > 0)
				{
					editText.setError(Html.fromHtml("<font color='" + color + "'>" 
							+ message + "</font>"));	
				} else {
					editText.setError("");
				}
			}
		}

		return result;
	}
	public static boolean isValidTimeSheetField(final Context context, final EditText editText, final int resId,
			final String color)
	{
		// Starts true, so a null field, empty text or text Float cannot parse all pass, since the
		// parse exception is caught silently; only a number above 24 fails, e.g. "24" passes and
		// "24.5" fails.
		boolean result = true;

		if(editText != null)
		{
			String value = editText.getText().toString().trim();
			if(value != null && value.length() > 0)
			{
				try {
					Float reference = Float.valueOf(value);
					if(reference > 24)
					{
						result = false;
					} else {
						result = true;
					}

					if(!result)
					{
						String message = StringUtilities.getResourceValue(context, resId);
						editText.requestFocus();
						if(message != null && message.length() > 0)
						{
							editText.setError(Html.fromHtml("<font color='" + color + "'>" 
									+ message + "</font>"));	
						} else {
							editText.setError("");
						}
					}
				} catch (Exception ex) {
				}
			}
		}
		return result;
	}

	public static boolean isValidUrlTextField(final Context context, final EditText editText,
			final int resId, final String color)
	{
		boolean result = false;

		if(editText != null)
		{
			String value = editText.getText().toString().trim();
			if(value != null)
			{
				// isValidUrl requires an http: or https: prefix and a full Patterns.WEB_URL match,
				// so empty text or an address without a scheme fails and gets the error.
				boolean validUrl = StringUtilities.isValidUrl(value);
				if(validUrl)
				{
					result = true;
				} 
				else
				{
					result = false;
					String message = StringUtilities.getResourceValue(context, resId);
					editText.requestFocus();
					if(message != null && message.length() > 0)
					{
						editText.setError(Html.fromHtml("<font color='" + color + "'>" 
								+ message + "</font>"));	
					} else {
						editText.setError("");
					}
				}
			}
		}

		return result;
	}
	/**
	 * Recurses depth-first and enables or disables every descendant but not vg itself; any
	 * exception, such as from a null vg, is logged and ends the walk early.
	 */
	public static void disableEnableControls(ViewGroup vg, boolean enable) { 
		try
		{
			for (int i = 0; i < vg.getChildCount(); i++)
			{ 
				View child = vg.getChildAt(i); 
				child.setEnabled(enable); 
				if (child instanceof ViewGroup) { 
					disableEnableControls((ViewGroup)child, enable); 
				} 
			} 
		} catch(Exception ex)
		{
			Log.w(TAG, "disableEnableControls -- " + ex.getMessage());
		}
	} 
}
