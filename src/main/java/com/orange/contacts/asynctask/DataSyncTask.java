/*
 * Synchronises local contact data in the background, in one of three modes set by the constructor
 * used. An initial sync loads countries from a file, fetches job titles, locations and employees
 * from the web service, and inserts them without emptying those tables. Any other sync first
 * authenticates with the stored URL and credentials and saves the session, then fetches the same
 * three lists. It either wipes the employee data when the URL flag is set, or merges each
 * employee's favourite, user action and last access from the stored row. The result is null on
 * completion or AUTH_FAILED.
 */
package com.orange.contacts.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.orange.contacts.ContactsAppGlobals;
import com.orange.contacts.model.entity.AuthData;
import com.orange.contacts.model.entity.Config;
import com.orange.contacts.model.entity.Country;
import com.orange.contacts.model.entity.EmpData;
import com.orange.contacts.model.entity.Employee;
import com.orange.contacts.model.entity.FormattedResultObject;
import com.orange.contacts.model.entity.JobTitle;
import com.orange.contacts.model.entity.Location;
import com.orange.contacts.model.entity.Token;
import com.orange.contacts.model.service.AuthenticationService;
import com.orange.contacts.model.service.CountryService;
import com.orange.contacts.model.service.EmployeeService;
import com.orange.contacts.model.service.JobTitleService;
import com.orange.contacts.model.service.LocationService;
import com.orange.contacts.model.sqlite.ConfigDbAdapter;
import com.orange.contacts.model.sqlite.EmpDataDbAdapter;
import com.orange.contacts.model.sqlite.TokenDbAdapter;

import java.util.ArrayList;
import java.util.List;

public class DataSyncTask extends AsyncTask<Void, Void, Integer> {

    /**
     * Returned only when authenticate gives null, before any table is touched; every other run
     * returns null, so callers tell the outcome apart by comparing with this value.
     */
    public static final int AUTH_FAILED = 100;
    private static final String TAG = DataSyncTask.class.getSimpleName();

    private AuthenticationService mAuthService;
    private EmployeeService mEmployeeService;
    private JobTitleService mJobTitleService;
    private LocationService mLocationService;
    private EmpDataDbAdapter mEmpDataService;
    private TokenDbAdapter mTokenService;
    private ConfigDbAdapter mConfigService;
    private CountryService mCountryService;
    private List<Country> mCountryList;
    private Context mContext;
    /**
     * Only tested as greater than zero; the other two constructors leave it at 0, which picks the
     * merging branch of a non-initial sync.
     */
    private int mIsUrlChanged;
    /**
     * Set only through the boolean constructor; when true, no authentication runs and no job
     * title, location or employee table is truncated.
     */
    private boolean mIsInitialSync;

    public DataSyncTask(Context context) {
        mContext = context;
    }

    public DataSyncTask(Context context, int isUrlChanged) {
        mContext = context;
        mIsUrlChanged = isUrlChanged;
    }

    public DataSyncTask(Context context, boolean isInitialSync) {
        mContext = context;
        mIsInitialSync = isInitialSync;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Both image caches are emptied on every run, whatever the mode, so pictures are loaded
        // again rather than served from before the sync.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        // A null country list saves nothing and the sync carries on.
        if (mIsInitialSync) {
            mCountryService = CountryService.getInstance();
            mCountryList = mCountryService.getCountryListFromFile(mContext);
            if (mCountryList != null) {
                for (int i = 0; i < mCountryList.size(); i++) {
                    mCountryService.saveCountry(mContext, mCountryList.get(i));
                }
            }
        }

        // All three lists are fetched before any is written, and the employee fetch already
        // refills tokens, employee data and config; a null or empty list inserts nothing.
        if (mIsInitialSync) {
            mJobTitleService = JobTitleService.getInstance();
            List<JobTitle> jobTitles = mJobTitleService.getWsJobTitles(mContext);

            mLocationService = LocationService.getInstance();
            List<Location> locations = mLocationService.getWsLocations(mContext);

            mEmployeeService = EmployeeService.getInstance();
            List<Employee> employees = getEmployeeListWithDataAddingToDb();

            if (jobTitles != null && jobTitles.size() > 0) {
                for(JobTitle jobTitle : jobTitles) {
                    mJobTitleService.createJobTitle(mContext, jobTitle);
                }
            }

            if (locations != null && locations.size() > 0) {
                for(Location location : locations) {
                    mLocationService.createLocation(mContext, location);
                }
            }

            if (employees != null && employees.size() > 0) {
                for(Employee employee : employees) {
                    mEmployeeService.createEmployee(mContext, employee);
                }
            }
        } else {
            // Unlike LoginAsyncTask, the URL and credentials are read from ContactsAppGlobals
            // rather than passed in.
            mAuthService = AuthenticationService.getInstance();
            String instanceUrl = ContactsAppGlobals.getSpInstanceUrl(mContext);
            String username = ContactsAppGlobals.getSpUsername(mContext);
            String password = ContactsAppGlobals.getSpPassword(mContext);
            final AuthData result = mAuthService.authenticate(instanceUrl, username, password);
            // Returning here leaves every table and the saved session as they were.
            if (result == null)
                return AUTH_FAILED;
            Log.d(TAG, "-- doInBackground : " + result.getError() + " - " + result.getErrorDescription());
            // The URL and credentials are set on the result before saving, so the stored session
            // carries what was used; a result with error fields set is still saved.
            result.setInstanceUrl(instanceUrl);
            result.setUsername(username);
            result.setPassword(password);
            mAuthService.saveAuthSessionData(mContext, result);

            mJobTitleService = JobTitleService.getInstance();
            List<JobTitle> jobTitles = mJobTitleService.getWsJobTitles(mContext);

            mLocationService = LocationService.getInstance();
            List<Location> locations = mLocationService.getWsLocations(mContext);

            mEmployeeService = EmployeeService.getInstance();
            List<Employee> employees = getEmployeeListWithDataAddingToDb();

            // On a URL change, the employee table is emptied before the fetched employees are
            // inserted, so the old server's contacts go and earlier favourite, user action and
            // last access values are not carried over. The mark is cleared once this has run.
            if (mIsUrlChanged > 0) {

                // In this branch both tables are emptied whatever the fetch returned, so a null
                // list leaves them empty.
                mJobTitleService.truncateTable(mContext);
                mLocationService.truncateTable(mContext);

                if (jobTitles != null && jobTitles.size() > 0) {
                    for (JobTitle jobTitle : jobTitles) {
                        mJobTitleService.createJobTitle(mContext, jobTitle);
                    }
                }

                if (locations != null && locations.size() > 0) {
                    for (Location location : locations) {
                        mLocationService.createLocation(mContext, location);
                    }
                }

                mEmployeeService.truncateTable(mContext);
                if (employees != null && employees.size() > 0) {
                    for (Employee employee : employees) {
                        mEmployeeService.createEmployee(mContext, employee);
                    }
                }
                ContactsAppGlobals.setSpInstanceUrlChanged(mContext, 0);
            } else {
                /* Clear old db and insert new ones, keeping the user's data per employee. A fetch
                   that failed (null) leaves its table as it was. */
                if (jobTitles != null) {
                    mJobTitleService.truncateTable(mContext);
                }
                if (locations != null) {
                    mLocationService.truncateTable(mContext);
                }

                if (jobTitles != null && jobTitles.size() > 0) {
                    for (JobTitle jobTitle : jobTitles) {
                        mJobTitleService.createJobTitle(mContext, jobTitle);
                    }
                }

                if (locations != null && locations.size() > 0) {
                    for (Location location : locations) {
                        mLocationService.createLocation(mContext, location);
                    }
                }
                // Example: with three fetched employees, one null, one already stored as a
                // favourite and one new, updList ends with two, the stored one with its favourite,
                // user action and last access copied over and the new one as fetched.
                List<Employee> updList =  new ArrayList<>(64);
                if (employees != null && employees.size() > 0) {
                    for (Employee employee : employees) {
                       if (employee!=null){
                           // This lookup must come before the truncate below, which removes the
                           // old row it reads from.
                           Employee emp = mEmployeeService.getEmployee(mContext, employee.getEmpNumber());
                           if (emp != null) {
                               employee.setFavourite(emp.isFavourite());
                               employee.setUserAction(emp.getUserAction());
                               employee.setLastAccess(emp.getLastAccess());
                               updList.add(employee);
                           } else {
                               updList.add(employee);
                           }
                       }
                    }
                }
                // An empty list still empties the table and inserts nothing, while null keeps the
                // existing employees.
                if (employees != null) {
                    mEmployeeService.truncateTable(mContext);
                }
                if (updList != null && updList.size() > 0) {
                    for (Employee employee : updList) {
                        mEmployeeService.createEmployee(mContext, employee);
                    }
                }
            }
        }
        return null;
    }

    /**
     * When getWsCdEmployees reports true, the token, employee data and config tables are emptied
     * and refilled from the service's formatted result, whose employee list is returned; otherwise
     * those tables are left alone and the service's plain employee list is returned. Callers check
     * the returned list for null.
     */
    private List<Employee> getEmployeeListWithDataAddingToDb() {
        List<Employee> employees;
        if (mEmployeeService.getWsCdEmployees(mContext)) {
            mTokenService = TokenDbAdapter.getInstance();
            mEmpDataService = EmpDataDbAdapter.getInstance();
            mConfigService = ConfigDbAdapter.getInstance();
            mTokenService.truncateTable(mContext);
            mEmpDataService.truncateTable(mContext);
            mConfigService.truncateTable(mContext);

            // Read after getWsCdEmployees, in the same order as GetCdEmployeesTask.
            FormattedResultObject formattedResultObject = mEmployeeService.getFormattedResultObject();
            employees = formattedResultObject.getEmployeesList();

            if (formattedResultObject.getTokenList() != null && formattedResultObject.getTokenList().size() > 0) {
                for (Token token : formattedResultObject.getTokenList()) {
                    mEmployeeService.createToken(mContext, token);
                }
            }

            if (formattedResultObject.getEmpData() != null && formattedResultObject.getEmpData().size() > 0) {
                for (EmpData empData : formattedResultObject.getEmpData()) {
                    mEmployeeService.createEmpData(mContext, empData);
                }
            }

            // Since the config table was just emptied, a false flag leaves no row with key
            // advance.
            if (formattedResultObject.isAdvance()) {
                Config config = new Config();
                config.setConfigKey("advance");
                config.setConfigValue("true");
                mEmployeeService.addConfig(mContext, config);
            }
        } else {
            // On this path the token, employee data and config tables keep their earlier rows.
            employees = mEmployeeService.getEmployeeList();
        }
        return employees;
    }
}
