/*
 * Startup helper for the main screen, shared as one lazily created instance through getInstance.
 * It checks whether stored preferences already hold a complete login. It runs a first data sync
 * only while the stored init status is below 1, then raises it to 1 so later calls skip the sync.
 * It switches the progress bar and first fragment on the activity only when that activity is a
 * MainActivity, and it can hide the soft keyboard for the focused view.
 */
package com.orange.contacts;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.orange.contacts.asynctask.DataSyncTask;

public class MainActivityHelper {
	
private static final String TAG = MainActivityHelper.class.getName();
	
	private static MainActivityHelper mInstance;
	
	/**
	 * Returns true only when the stored instance URL, username and password are all non-null and
	 * non-empty; whitespace-only values still count as present.
	 */
	public boolean isUserAuthenticatedInitially(Context context) {
		boolean status = false;
		String instanceUrl = ContactsAppGlobals.getSpInstanceUrl(context);
		String username = ContactsAppGlobals.getSpUsername(context);
		String password = ContactsAppGlobals.getSpPassword(context);
		
		if (instanceUrl != null && instanceUrl.length() > 0) {
			if (username != null && username.length() > 0) {
				if (password != null && password.length() > 0) {
					status = true;
				}
			}
		}
		return status;
	}
	
	public void checkInitStatus(final Activity activity) {
		int status = ContactsAppGlobals.getSpInitStatus(activity.getApplicationContext());
		// An init status of 0 or any negative value starts the sync; once onPostExecute stores 1,
		// later calls do nothing.
		if (status < 1) {
			DataSyncTask dataSyncTask = new DataSyncTask(activity, true) {
				@Override
				protected void onPreExecute() {
					showProgressBar(activity);
				}
				
				@Override
				protected void onCancelled() {
					hideProgressBar(activity);
				}
				@Override
				protected void onPostExecute(Integer result) {
					hideProgressBar(activity);
					ContactsAppGlobals.setSpInitStatus(activity.getApplicationContext(), 1);
					showFirstFragment(activity);
				}
			};
			dataSyncTask.execute();
		}
	}
	
	private void showProgressBar(Activity activity) {
		if (activity != null && activity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) activity;
			mainActivity.showProgressBar();
		}
	}
	
	private void hideProgressBar(Activity activity) {
		if (activity != null && activity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) activity;
			mainActivity.hideProgressBar();
		}
	}
	
	private void showFirstFragment(Activity activity) {
		if (activity != null && activity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) activity;
			mainActivity.showFirstFragment();
		}
	}
	
	public void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			// getCurrentFocus returns null when no view has focus; the exception that follows is
			// caught below and only logged.
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			Log.w(TAG, "-- hideSoftKeyboard : " + e.getMessage());
		}
	}
	
	public static synchronized MainActivityHelper getInstance() {
        if (mInstance == null) {
        	mInstance = new MainActivityHelper();
        }
        return mInstance;
    }
}
