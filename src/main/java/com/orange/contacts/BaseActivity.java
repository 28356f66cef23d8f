/*
 * Base activity that, on creation, derives an error text color string from a color resource,
 * clears an EditText's error indicator when the user touches or edits it, and shows short toast
 * messages.
 */
package com.orange.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.orange.contacts.utility.StringUtilities;

public class BaseActivity extends Activity {
	/**
	 * Set by setTextColor; stays empty when the resource value is null or at most seven characters
	 * long.
	 */
	protected String mErrorFontColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		setTextColor();
	}

	private void setTextColor() {
		String val = StringUtilities.getResourceValue(getApplicationContext(),
				R.color.color_error_font);
		// Longer values lose the characters at index 1 and 2, e.g. "#ff112233" becomes "#112233".
		mErrorFontColor = "";
		if (val != null && val.length() > 7) {
			char[] arr = val.toCharArray();
			for (int i = 0; i < arr.length; i++) {
				if (i == 1 || i == 2) {
					continue;
				}
				mErrorFontColor = mErrorFontColor + arr[i];
			}
		}
	}
	
	/**
	 * Triggered when user either changes text or touches the text field
	 */
	protected void implementHideErrMessages(View v) {
		if (v != null && v instanceof EditText) {
			final EditText ed = (EditText) v;
			ed.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ed.setError(null);
					// Returning false leaves the touch unconsumed, so the field still gets its
					// normal focus and cursor handling.
					return false;
				}
			});
			ed.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					ed.setError(null);
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
	}

	protected void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
