/*
 * Settings screen where the user edits the stored instance URL, username and password, and can
 * start a sync. onCreateView finds the views, fills in the URL and username from saved
 * preferences, and then attaches the listeners. The login button saves only when the trimmed input
 * differs from what is stored and passes validation, and it sets a flag when the instance URL
 * changed. Field errors clear as soon as the user touches or types in a field, and the sync button
 * hands off to MainActivity.handleSync.
 */
package com.orange.contacts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.orange.contacts.utility.FormUtilities;
import com.orange.contacts.utility.StringUtilities;

public class SettingsFragment extends SherlockFragment {
	
	private static final String TAG = SettingsFragment.class.getSimpleName();
	
	EditText editTextInstanceUrl;
	EditText editTextUsername;
	EditText editTextPassword;
	Button buttonLogin;
	Button buttonSync;
	RelativeLayout relBgLayout;
	
	String mErrorFontColor;
	
	LinearLayout progressLayout;
	FrameLayout loDarkForeground;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		
		// initialize must run first because showAuthData and implementListeners use the view
		// fields it assigns.
		initialize(view);
		
		showAuthData();
		
		implementListeners();
		
		return view;
	}
	
	private void initialize(View view) {
		relBgLayout = (RelativeLayout) view.findViewById(R.id.relSettings);
		relBgLayout.getBackground().setAlpha(80);
		// Runs before the fields are bound so that mErrorFontColor is set before any validation
		// reads it.
		setTextColor();
		
		editTextInstanceUrl = (EditText) view.findViewById(R.id.editTextInstanceUrl);
		editTextUsername = (EditText) view.findViewById(R.id.editTextUsername);
		editTextPassword = (EditText) view.findViewById(R.id.editTextPassword);
		buttonLogin = (Button) view.findViewById(R.id.buttonLogin);
		buttonSync = (Button) view.findViewById(R.id.buttonSync);
		
		progressLayout = (LinearLayout) view.findViewById(R.id.progressLayout);
		progressLayout.setVisibility(View.GONE);
		
		loDarkForeground = (FrameLayout) view.findViewById(R.id.loDarkForeground);
		loDarkForeground.setVisibility(View.GONE);
		
		// Must follow the findViewById calls; with null fields, the null guard in the per-view
		// method would attach no listeners.
		implementHideErrMessages();
	}
	
	private void showAuthData() {
		Context ctx = getActivity().getApplicationContext();
		String instanceUrl = ContactsAppGlobals.getSpInstanceUrl(ctx);
		String username = ContactsAppGlobals.getSpUsername(ctx);
		ContactsAppGlobals.getSpPassword(ctx);
		// Only the URL and username are put back into the form; the password field starts empty.
		editTextInstanceUrl.setText(instanceUrl);
		editTextUsername.setText(username);
	}
	
	private void implementListeners() {
		buttonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context ctx = getActivity().getApplicationContext();
				String instanceUrl = editTextInstanceUrl.getText().toString().trim();
				String username = editTextUsername.getText().toString().trim();
				String password = editTextPassword.getText().toString().trim();
				
				String instanceUrlSaved = ContactsAppGlobals.getSpInstanceUrl(ctx);
				String usernameSaved = ContactsAppGlobals.getSpUsername(ctx);
				String passwordSaved = ContactsAppGlobals.getSpPassword(ctx);
				
				// When all three trimmed inputs equal the stored values, nothing is saved or
				// shown; because the input is trimmed, typing "user " matches a stored "user".
				if (instanceUrlSaved != null && instanceUrlSaved.equals(instanceUrl)
						&& usernameSaved != null && usernameSaved.equals(username)
						&& passwordSaved != null && passwordSaved.equals(password)) {
				} else {
					boolean status = validateForm();
					if (status) {
						// The change flag is set only when a URL was stored before and now
						// differs; on a first save the stored value is null, so no flag is set.
						if (instanceUrlSaved != null && !instanceUrlSaved.equals(instanceUrl)) {
							ContactsAppGlobals.setSpInstanceUrlChanged(getActivity().getApplicationContext(), 1);
						}
						saveAuthData();
						Toast.makeText(getActivity(), R.string.msg_auth_data_updated, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		buttonSync.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				syncData();
			}
		});
	}
	
	private boolean validateForm() {
		Context context = getActivity().getApplicationContext();
		// The && chain stops at the first check that fails, so later fields are not checked; the
		// URL is checked for presence before its format.
		boolean status = (FormUtilities.isValidStringTextField(context, editTextInstanceUrl, R.string.err_enter_orange_url, mErrorFontColor))
		&& (FormUtilities.isValidUrlTextField(context, editTextInstanceUrl, R.string.msg_invalid_url, mErrorFontColor))
		&& (FormUtilities.isValidStringTextField(context, editTextUsername, R.string.err_enter_username, mErrorFontColor))
		&& (FormUtilities.isValidStringTextField(context, editTextPassword, R.string.err_enter_password, mErrorFontColor));
		return status;
	}
	
	private void implementHideErrMessages() {
		implementHideErrMessages(editTextInstanceUrl);
		implementHideErrMessages(editTextUsername);
		implementHideErrMessages(editTextPassword);
	}
	
	private void saveAuthData() {
		Context ctx = getActivity().getApplicationContext();
		String instanceUrl = editTextInstanceUrl.getText().toString().trim();
		String username = editTextUsername.getText().toString().trim();
		String password = editTextPassword.getText().toString().trim();
		ContactsAppGlobals.setSpInstanceUrl(ctx, instanceUrl);
		ContactsAppGlobals.setSpUsername(ctx, username);
		ContactsAppGlobals.setSpPassword(ctx, password);
	}
	
	private void setTextColor() {
		String resValue = StringUtilities.getResourceValue(getActivity().getApplicationContext(), R.color.color_error_font);
		mErrorFontColor = "";
		// Keeps every character except those at index 1 and 2, so a value like "#AARRGGBB" becomes
		// "#RRGGBB"; a value of 7 or fewer characters leaves mErrorFontColor empty.
		if (resValue != null && resValue.length() > 7) {
			char[] arr = resValue.toCharArray();
			for (int i = 0; i < arr.length; i++) {
				if (i != 1 && i != 2) {
					mErrorFontColor = mErrorFontColor + arr[i];
				}
			}
		}
	}
	
	protected void implementHideErrMessages(View view) {
		if(view != null) {
			if(view instanceof EditText) {
				final EditText ed = (EditText) view;
				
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
					public void afterTextChanged(Editable s) {
					}
	
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
	
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						ed.setError(null);
					}
				});
			}
		}
	}
	
	private void syncData() {
		Activity activity = getActivity();
		// The sync itself lives in MainActivity; hosted in any other activity, the button does
		// nothing.
		if (activity != null && activity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) activity;
			mainActivity.handleSync();
		}
	}
}
