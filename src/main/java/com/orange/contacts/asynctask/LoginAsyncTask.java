/*
 * Authenticates with the given instance URL, username and password on a background thread and
 * returns the AuthData. A non-null result gets the same URL and credentials set on it, so it
 * carries what was used to sign in; a null result is returned as is. Unlike DataSyncTask, it saves
 * no session itself.
 */
package com.orange.contacts.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.orange.contacts.model.entity.AuthData;
import com.orange.contacts.model.service.AuthenticationService;
import com.orange.contacts.model.service.EmployeeService;

public class LoginAsyncTask extends AsyncTask<Void, Void, AuthData> {
    private AuthenticationService mAuthService;
    private EmployeeService mEmployeeService;
    private Context mContext;
    private String mInstanceUrl;
    private String mUsername;
    private String mPassword;

    public LoginAsyncTask(Context context, String instanceUrl, String username, String password) {
        mContext = context;
        mInstanceUrl = instanceUrl;
        mUsername = username;
        mPassword = password;
    }

    @Override
    protected AuthData doInBackground(Void... params) {
        mAuthService = AuthenticationService.getInstance();
        mEmployeeService = EmployeeService.getInstance();

        AuthData result = mAuthService.authenticate(mInstanceUrl, mUsername, mPassword);
        if (result != null) {
            result.setInstanceUrl(mInstanceUrl);
            result.setUsername(mUsername);
            result.setPassword(mPassword);
        }

        return result;
    }
}
