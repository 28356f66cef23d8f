/*
 * Collects an instance URL, username and password, validates them, signs in through a background
 * task and opens MainActivity on success. onCreate sets the layout and binds the views. A click on
 * the login button runs validateForm and then handleLogin. handleLogin checks connectivity, shows
 * the progress overlay and switches the form off. The task's onPostExecute restores the form and
 * then either saves the session and moves on, or shows an error.
 */
package com.orange.contacts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.contacts.asynctask.LoginAsyncTask;
import com.orange.contacts.model.entity.AuthData;
import com.orange.contacts.model.service.AuthenticationService;
import com.orange.contacts.utility.FormUtilities;
import com.orange.contacts.utility.IOUtilities;
import com.orange.contacts.utility.StringUtilities;

public class LoginActivity extends BaseActivity  implements View.OnClickListener{

    private static final String TAG = LoginActivity.class.getName();

    //Data Services
	private AuthenticationService mAuthenticationService;

	//UI Views
	private EditText edInstanceUrl;
	private EditText edUsername;
	private EditText edPassword;
	
	private Button btnLogin;

    private ProgressDialog progress;
	private LinearLayout progressLayout;
	private TextView 	  tvProgressMessage;
	private FrameLayout  loDarkForeground;
	
	private LinearLayout loOuterLogin;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initialize();
	}


	
	private void initialize() {
		mAuthenticationService = AuthenticationService.getInstance();
		
		edInstanceUrl	= (EditText)findViewById(R.id.editTextInstanceUrl);
		edUsername = (EditText)findViewById(R.id.editTextUsername);
		edPassword = (EditText)findViewById(R.id.editTextPassword);
		
		btnLogin   = (Button)findViewById(R.id.buttonLogin);
		btnLogin.setOnClickListener(this);
		progressLayout 			= (LinearLayout)findViewById(R.id.progressLayout);
		// The progress layout and dark foreground stay hidden until a login attempt starts.
		progressLayout.setVisibility(View.GONE);
		loDarkForeground       = (FrameLayout)findViewById(R.id.loDarkForeground);
	    tvProgressMessage		= (TextView)findViewById(R.id.progressMessage);
		loDarkForeground.setVisibility(View.GONE);

		
		loOuterLogin   = (LinearLayout)findViewById(R.id.loOuterLogin);
		implementHideErrMessages();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonLogin:
				if(validateForm()){
					handleLogin();
				}
				break;

			default:
				Log.w(TAG,"-- Unknown Id, onClick : "+v.getId());
				break;
		}
	}
 
	private boolean validateForm() {
		// The checks are chained with &&, so the first failure stops the rest. For example, an
		// empty URL reports err_enter_orange_url, and the URL format, username and password checks
		// never run.
		return FormUtilities.isValidStringTextField(this.getApplicationContext() , edInstanceUrl, R.string.err_enter_orange_url, mErrorFontColor) &&
				FormUtilities.isValidUrlTextField(this.getApplicationContext(),edInstanceUrl, R.string.msg_invalid_url, mErrorFontColor) &&
				FormUtilities.isValidStringTextField(this.getApplicationContext() , edUsername, R.string.err_enter_username, mErrorFontColor) && 
		   		FormUtilities.isValidStringTextField(this.getApplicationContext() , edPassword, R.string.err_enter_password, mErrorFontColor);
	}
	
	/**
	 * Hides the error messages of the login form fields.
	 */
	private void implementHideErrMessages() {
		implementHideErrMessages(edInstanceUrl);
		implementHideErrMessages(edUsername);
		implementHideErrMessages(edPassword);
	}
	
	private void handleLogin() {
		final String instanceUrl = edInstanceUrl.getText().toString();

		final String username = edUsername.getText().toString();
		final String password = edPassword.getText().toString();
		
		// Both messages are resolved before the task starts, and errMsg is final so the anonymous
		// task can capture it.
		final String errMsg           = StringUtilities.getResourceValue(this.getApplicationContext(), R.string.msg_could_not_login);
		final String errNoInternetConn   = StringUtilities.getResourceValue(this.getApplicationContext(), R.string.no_internet_connection);

		if (IOUtilities.isConnected(this.getApplicationContext())) {
			progressLayout.setVisibility(View.VISIBLE);
			loDarkForeground.setVisibility(View.VISIBLE);
			tvProgressMessage.setTextColor(Color.WHITE);
			// The form is switched off here and switched back on in onPostExecute.
			FormUtilities.disableEnableControls(loOuterLogin, false);

		    // onPostExecute runs on the UI thread after the background work, so it may touch the
		    // views directly.
		    LoginAsyncTask task = new LoginAsyncTask(LoginActivity.this, instanceUrl, username, password) {

		    	@Override
		    	protected void onPostExecute(AuthData authData) {
					progressLayout.setVisibility(View.GONE);
					loDarkForeground.setVisibility(View.GONE);

		    		// The overlay and form are restored before branching, so every outcome leaves
		    		// the form usable again.
		    		FormUtilities.disableEnableControls(loOuterLogin, true);

					// A null result shows the generic failure text. A result with no error counts
					// as success. A result carrying an error shows its description.
					if (authData != null) {
						if(authData.getError()==null){
							saveLoginInfo(authData);
							showMainScreen();
						} else {
							showMessage(authData.getErrorDescription());
						}
						
					} else {
						showMessage(errMsg);
					}
		    	};
		    };
		    task.execute();
		} else {
			// With no connection, no task starts and the overlay stays hidden.
			showMessage(errNoInternetConn);
		}

	}



	private void saveLoginInfo(AuthData authData) {
		// The authentication data is kept through AuthenticationService under the application
		// context.
		mAuthenticationService.saveAuthSessionData(this.getApplicationContext(), authData);		
	}

	
	private void showMainScreen() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the login screen from the back stack, so Back from the main screen
		// does not return here.
		finish();
	}



}
