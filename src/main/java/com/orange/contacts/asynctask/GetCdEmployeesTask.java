package com.orange.contacts.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.orange.contacts.model.entity.Employee;
import com.orange.contacts.model.service.EmployeeService;

import java.util.List;

/**
 * Triggers the web fetch and returns the employees it read, from the "advance" result when the
 * server sends that format.
 */
public class GetCdEmployeesTask extends AsyncTask<Void, Void, List<Employee>> {
    private EmployeeService mEmployeeService;
    private Context mContext;

    public GetCdEmployeesTask(Context context) {
        mContext = context;
    }

    @Override
    protected List<Employee> doInBackground(Void... params) {
        mEmployeeService = EmployeeService.getInstance();
        List<Employee> employees;
        if (mEmployeeService.getWsCdEmployees(mContext)) {
            employees = mEmployeeService.getFormattedResultObject().getEmployeesList();
        } else {
            employees = mEmployeeService.getEmployeeList();
        }
        return employees;
    }
}
