/*
 * Stores a user action value for one employee number through EmployeeService on a background
 * thread, returning no result; the merging sync in DataSyncTask carries this value over.
 */
package com.orange.contacts.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.orange.contacts.model.service.EmployeeService;

public class SetUserActionTask extends AsyncTask<Void, Void, Void > {
    private Context mContext;
    private int mEmpNumber;
    private int mUserAction;

    public SetUserActionTask(Context context, int empNumber, int userAction) {
        mContext = context;
        mEmpNumber = empNumber;
        mUserAction = userAction;
    }

    @Override
    protected Void doInBackground(Void... params) {
        EmployeeService employeeService = EmployeeService.getInstance();
        employeeService.setUserAction(mContext, mEmpNumber, mUserAction);

        return null;
    }
}
