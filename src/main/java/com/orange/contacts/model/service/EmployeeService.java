/*
 * Gives the app's employee operations: reading and writing local employee, token, employee-data
 * and config rows through the SQLite adapter singletons, and fetching the employee directory from
 * the web service with a bearer token taken from AuthenticationService. getWsCdEmployees parses
 * the JSON with Jackson into one of two shapes and stores the result in an instance field rather
 * than returning it, so callers read getEmployeeList or getFormattedResultObject after the call.
 * Because getInstance hands out one shared object, those fields and tokenListWithData are shared
 * by every caller. It also builds a first-letter index for list scrolling and keeps the signed-in
 * user's employee id in SharedPreferences.
 */
package com.orange.contacts.model.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.orange.contacts.ContactsAppGlobals;
import com.orange.contacts.model.entity.AdvancedSearchOptions;
import com.orange.contacts.model.entity.Config;
import com.orange.contacts.model.entity.EmpData;
import com.orange.contacts.model.entity.Employee;
import com.orange.contacts.model.entity.FormattedResultObject;
import com.orange.contacts.model.entity.ResultObject;
import com.orange.contacts.model.entity.Token;
import com.orange.contacts.model.http.OrangeHttpClient;
import com.orange.contacts.model.sqlite.ConfigDbAdapter;
import com.orange.contacts.model.sqlite.EmpDataDbAdapter;
import com.orange.contacts.model.sqlite.EmployeeDbAdapter;
import com.orange.contacts.model.sqlite.TokenDbAdapter;
import com.orange.contacts.utility.StringUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EmployeeService {

    /**
     * Upper bound passed to the adapter when fetching recent contacts.
     */
    private static final int RECENT_CONTACTS_LIMIT = 25;

    public static final int ACT_CALL_MOBILE = 1;
    public static final int ACT_CALL_PHONE = 2;
    public static final int ACT_EMAIL = 3;
    public static final int ACT_VIEWED = 4;

    private static final String PREF_KEY_EMPLOYEE_ID = "employee_id"; // From SharedPreferences

    /**
     * Filled only by the non-advance branch of getWsCdEmployees and null until then; the advance
     * branch leaves it unchanged, so it can still hold an earlier result.
     */
    private List<Employee> employeeList;

    private static EmployeeService mInstance;
    /**
     * Position 0 is 'A' and position 25 is 'Z', so indexOf on this list turns an uppercase Latin
     * letter into 0 to 25 and any other character into -1.
     */
    private static final List<Character> ALPHABET = new ArrayList<>();

    /**
     * Rebuilt by every mapCdEmployees call whose input is not null; mapCdEmployeeData reads it
     * straight after mapping employees, so it only matches the result when that order is kept.
     */
    private List<EmpData> tokenListWithData;
    /**
     * Set only when the response takes the advance shape; otherwise it keeps whatever an earlier
     * call left.
     */
    private FormattedResultObject formattedResultObject;

    static {
        ALPHABET.add('A');
        ALPHABET.add('B');
        ALPHABET.add('C');
        ALPHABET.add('D');
        ALPHABET.add('E');
        ALPHABET.add('F');
        ALPHABET.add('G');
        ALPHABET.add('H');
        ALPHABET.add('I');
        ALPHABET.add('J');
        ALPHABET.add('K');
        ALPHABET.add('L');
        ALPHABET.add('M');
        ALPHABET.add('N');
        ALPHABET.add('O');
        ALPHABET.add('P');
        ALPHABET.add('Q');
        ALPHABET.add('R');
        ALPHABET.add('S');
        ALPHABET.add('T');
        ALPHABET.add('U');
        ALPHABET.add('V');
        ALPHABET.add('W');
        ALPHABET.add('X');
        ALPHABET.add('Y');
        ALPHABET.add('Z');
    }

    private static final String TAG = EmployeeService.class.getName();


    public long createEmployee(Context context, Employee employee) {
        EmployeeDbAdapter dAdapter = EmployeeDbAdapter.getInstance();
        return dAdapter.createEmployee(context, employee);
    }

    public long createToken(Context context, Token token) {
        TokenDbAdapter dAdapter = TokenDbAdapter.getInstance();
        return dAdapter.createToken(context, token);
    }

    public long createEmpData(Context context, EmpData empData) {
        EmpDataDbAdapter dAdapter = EmpDataDbAdapter.getInstance();
        return dAdapter.creatEmpData(context, empData);
    }

    public long addConfig(Context context, Config config) {
        ConfigDbAdapter configDbAdapter = ConfigDbAdapter.getInstance();
        return configDbAdapter.creatConfig(context, config);
    }


    public Employee getEmployee(Context context, int empNumber) {
        EmployeeDbAdapter dAdapter = EmployeeDbAdapter.getInstance();
        return dAdapter.getEmployee(context, empNumber);
    }

    public List<Employee> getEmployees(Context context) {
        EmployeeDbAdapter dAdapter = EmployeeDbAdapter.getInstance();
        return dAdapter.getEmployees(context);
    }


    /**
     * Maps the alphabet index of each first name's first letter to the position of the first
     * employee with that letter. For example, first names "anna", "Bob", "alex" give {0=0, 1=1},
     * because "alex" finds key 0 already taken. Names starting with a non-letter all share key -1.
     * Null list entries are skipped without advancing position, so positions count non-null
     * employees only. Employees with a null or empty first name still advance it.
     */
    public Map<Integer, Integer> getIndexedEmployees(List<Employee> employees) {
        Map<Integer, Integer> map = new HashMap<>();

        try {
            if (employees != null) {
                int position = 0;
                for (Employee emp: employees) {
                    if (emp != null) { // Skip null entries
                        String firstName = emp.getEmpFirstName();
                        if (firstName != null) {
                            char[] firstNameArray = firstName.toCharArray();
                            if (firstNameArray != null && firstNameArray.length > 0) {
                                char firstChar = firstNameArray[0];
                                int index = ALPHABET.indexOf(Character.toUpperCase(firstChar));
                                if (map.get(index) == null) {
                                    map.put(index,  position);
                                }
                            }
                        }
                        position++;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop early, and the entries mapped so far are still returned.
            Log.w(TAG, "-- getIndexedEmployees : " + e.getMessage());
        }

        return map;
    }

    public List<Employee> search(Context context, String keywords) {
        EmployeeDbAdapter dAdapter = EmployeeDbAdapter.getInstance();
        return dAdapter.search(context, keywords);
    }

    public List<Employee> search(Context context, AdvancedSearchOptions options) {
        EmployeeDbAdapter dAdapter = EmployeeDbAdapter.getInstance();
        return dAdapter.search(context, options);
    }

    public void setFavouriteStatus(Context context, int empNumber, boolean status) {
        EmployeeDbAdapter dAdapter = EmployeeDbAdapter.getInstance();
        dAdapter.setFavouriteStatus(context, empNumber, status);
    }

    public List<Employee> getFavouriteContactList(Context context) {
        EmployeeDbAdapter dAdapter = EmployeeDbAdapter.getInstance();
        return dAdapter.getFavouriteContactList(context);
    }

    public void setUserAction(Context context, int empNumber, int uAction) {
        EmployeeDbAdapter dAdapter = EmployeeDbAdapter.getInstance();
        dAdapter.setUserAction(context, empNumber, uAction);
    }

    public List<Employee> getRecentContactList(Context context) {
        EmployeeDbAdapter dAdapter = EmployeeDbAdapter.getInstance();
        return dAdapter.getRecentContactList(context, RECENT_CONTACTS_LIMIT);
    }

    public int getEmployeeId(Context context, String instanceUrl, String accessToken) {
        int empId = -1;
        String httpUrl = "";

        // Build HttpUrl
        if (instanceUrl != null) {
            if (!instanceUrl.startsWith("http:") && !instanceUrl.startsWith("https:")) {
                httpUrl = "https://" + instanceUrl;
            } else {
                httpUrl = instanceUrl;
            }
            if (!instanceUrl.endsWith("/")) {
                httpUrl += "/";
            }
        }
        httpUrl += ContactsAppGlobals.URL_WS_GET_EMPLOYEE_ID;

        // Build parameters string
        Map<String, String> parameters = new HashMap<>();

        // Build headers
        Map<String, String> headers = new HashMap<>();
        String accessTokenFromDb = AuthenticationService.getInstance().getAccessToken(context);
        String accessTokenHeader = "Bearer " + accessTokenFromDb;
        headers.put("Authorization", accessTokenHeader);

        OrangeHttpClient ornClient = OrangeHttpClient.createInstance(OrangeHttpClient.REQ_TYPE_GET, httpUrl, parameters, headers);
        String responseValue = ornClient.execute();

        Log.d(TAG, "-- getEmployeeId " + responseValue);

        // Remove every " from the response, e.g. "12" --> 12
        StringBuilder theResultsString = new StringBuilder();
        // A null or empty response leaves the builder empty, so the parse below fails and -1 is
        // returned.
        if (responseValue != null && responseValue.length() > 0) {
            char[] responseArray = responseValue.toCharArray();
            for (int i = 0; i < responseArray.length; i++) {
                char c = responseArray[i];
                if (c != '"') {
                    theResultsString.append(c);
                }
            }
        }
        try {
            // Parse failure of any kind is logged and leaves empId at its initial -1, which
            // callers get back as the not-found value.
            empId = Integer.parseInt(theResultsString.toString().trim());
        } catch (Exception e) {
            Log.e(TAG, "-- getEmployeeId " + e.getMessage());
        }
        return empId;
    }

    public int getSpEmployeeId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ContactsAppGlobals.SHRD_PREF_FILE_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no id has been stored yet.
        return sp.getInt(PREF_KEY_EMPLOYEE_ID, 0);
    }

    public void setSpEmployeeId(Context context, int employeeId) {
        SharedPreferences sp = context.getSharedPreferences(ContactsAppGlobals.SHRD_PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();

        ed.putInt(PREF_KEY_EMPLOYEE_ID, employeeId);
        // commit writes synchronously, so a getSpEmployeeId call made after this returns sees the
        // new value.
        ed.commit();
    }


    /**
     * Returns true only when the advance-shaped response was parsed. A successful simple-shaped
     * parse still returns false, and its result is read from getEmployeeList. On an empty response
     * or any parse or mapping exception, it returns false and leaves both result fields as they
     * were.
     */
    public boolean getWsCdEmployees(Context context) {
        boolean flag = false;

        // Build HttpUrl
        String httpUrl = StringUtilities.getWsApiUrl(context, ContactsAppGlobals.URL_WS_GET_CD_EMPLOYEE_DETAILS);

        // Build parameters string
        Map<String, String> parameters = new HashMap<>();

        // Build headers
        Map<String, String> headers = new HashMap<>();
        String accessTokenFromDb = AuthenticationService.getInstance().getAccessToken(context);
        String accessTokenHeader = "Bearer " + accessTokenFromDb;
        headers.put("Authorization", accessTokenHeader);

        OrangeHttpClient ornClient = OrangeHttpClient.createInstance(OrangeHttpClient.REQ_TYPE_GET, httpUrl, parameters, headers);
        String responseValue = ornClient.execute();

        if (responseValue != null && responseValue.length() > 0) {
            try {
                ObjectMapper mapper = new ObjectMapper();

                //Test a response
                String jsonString = "\"advance\":";
                Log.d(TAG, String.valueOf(responseValue.contains(jsonString)));

                // The shape is chosen by a plain substring test on the raw text, not by parsing:
                // any occurrence of "advance": selects ResultObject.
                if(responseValue.contains(jsonString)) { // To know if advance or simple scenario
                    Log.d(TAG, "Advance is enable");
                    ResultObject objList = mapper.readValue(responseValue, ResultObject.class);
                    this.formattedResultObject = mapCdEmployeeData(context, objList);
                    flag = true;
                }
                else{
                    List<Map<String, Object>> objList = mapper.readValue(responseValue, new TypeReference<List<Map<String, Object>>>(){});
                    Log.d(TAG, String.valueOf(objList));
                    this.employeeList = mapCdEmployees(context, objList);
                }
            } catch (Exception e) {
                Log.w(TAG, "-- getWsCdEmployees " + e.getMessage());
            }
        }
        return flag;
    }


    /**
     * Builds one Employee per map from fixed keys, resolving the profile image path against the
     * stored instance URL. Every other entry of the map becomes an EmpData row with the employee's
     * emp_number, the key as token and the value as text. Iterating also empties each input map,
     * so the caller's maps must not be reused. A null mapList returns null and leaves
     * tokenListWithData untouched.
     */
    private List<Employee> mapCdEmployees(Context context, List<Map<String, Object>> mapList) {
        List<Employee> employeeList = null;
        if (mapList != null) {
            employeeList = new ArrayList<>();
            tokenListWithData = new ArrayList<>();
            try {
                String instanceUrl = ContactsAppGlobals.getSpInstanceUrl(context);

                for (Map<String, Object> map : mapList) {
                    int empNumberVal = StringUtilities.getIntField(map, "emp_number");
                    String empIdVal = StringUtilities.getStringField(map, "employee_id");
                    String empFirstNameVal = StringUtilities.getStringField(map, "emp_firstname");
                    String empLastNameVal = StringUtilities.getStringField(map, "emp_lastname");
                    String homeTelephoneVal = StringUtilities.getStringField(map, "home_telephone");
                    String workTelephoneVal = StringUtilities.getStringField(map, "work_telephone");
                    String mobileVal = StringUtilities.getStringField(map, "mobile");
                    String workEmailVal = StringUtilities.getStringField(map, "work_email");
                    String otherEmailVal = StringUtilities.getStringField(map, "other_email");
                    String wsProfileImageUrlVal = StringUtilities.getStringField(map, "profile_image_url");
                    String profileImageUrlVal = getProfileImageUrl(instanceUrl, wsProfileImageUrlVal);
                    int locationIdVal = StringUtilities.getIntField(map, "location_id");
                    int jobTitleIdVal = StringUtilities.getIntField(map, "job_title_id");

                    Employee employee = new Employee();

                    employee.setEmpNumber(empNumberVal);
                    employee.setEmpId(empIdVal);

                    employee.setEmpFirstName(empFirstNameVal);
                    employee.setEmpLastName(empLastNameVal);

                    employee.setHomeTelephone(homeTelephoneVal);
                    employee.setWorkTelephone(workTelephoneVal);
                    employee.setMobile(mobileVal);

                    employee.setWorkEmail(workEmailVal);
                    employee.setOtherEmail(otherEmailVal);

                    employee.setProfileImageUrl(profileImageUrlVal);

                    employee.setLocationId(locationIdVal);
                    employee.setJobTitleId(jobTitleIdVal);

                    employeeList.add(employee);

                    Iterator it = map.entrySet().iterator();
                    while(it.hasNext()) {
                        Map.Entry pair = (Map.Entry)it.next();

                        EmpData empData = new EmpData();
                        empData.setEmpId(empNumberVal);
                        // These four keys are kept out of the EmpData rows; all remaining keys,
                        // including the ones already copied onto Employee, become rows.
                        if(!(pair.getKey().equals("profile_picture")) && !(pair.getKey().equals("profile_image_url")) && !(pair.getKey().equals("emp_number")) && !(pair.getKey().equals("employee_id"))) {
                            // A value that is not a String throws ClassCastException here. The
                            // outer catch then ends mapping for all remaining employees and keeps
                            // the partial lists.
                            empData.setValue((String) pair.getValue());
                            empData.setToken((String) pair.getKey());

                            tokenListWithData.add(empData);

                        }
                        // The entry is removed whether or not it became a row, so each map is
                        // empty once its employee is done.
                        it.remove();
                    }
                }

            } catch (Exception e) {
                Log.w(TAG, "-- mapCdEmployees " + e.getMessage());
            }
        }
        return employeeList;
    }

    /**
     * Employees must be mapped before setEmpData so that tokenListWithData is the list just built
     * from these employees. A null resultObject returns an empty object with no lists and the
     * advance flag left unset.
     */
    private FormattedResultObject mapCdEmployeeData(Context context, ResultObject resultObject){
        FormattedResultObject formattedResultObject = new FormattedResultObject();
        if (resultObject != null) {
            formattedResultObject.setEmployeesList(mapCdEmployees(context, resultObject.employee));
            formattedResultObject.setTokenList(mapCdToken(context, resultObject.tokens));
            formattedResultObject.setEmpData(this.tokenListWithData);
            formattedResultObject.setAdvance(true);
        }
        return formattedResultObject;
    }

    /**
     * Copies each key/value pair into a Token and removes it from tokenMap, so the source map ends
     * empty; a null map returns null.
     */
    private List<Token> mapCdToken(Context context, Map<String, String> tokenMap) {
        List<Token> tokenList = null;
        if (tokenMap != null) {
            tokenList = new ArrayList<>();
            Iterator it = tokenMap.entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry<String, String> pair = (Map.Entry<String, String>)it.next();
                Token newToken = new Token();
                newToken.setKey(pair.getKey());
                newToken.setValue(pair.getValue());
                tokenList.add(newToken);
                it.remove();
            }
        }
        return tokenList;
    }


    /**
     * Joins the instance URL and image path without repeating a shared segment. If the image
     * path's first segment equals the instance URL's last segment, that segment is dropped from
     * the instance part. For example, "a/b/app" with "/app/pic" splits to ["a","b","app"] and
     * ["","app","pic"]; "app" matches, so the result is "a/b" + "/app/pic" = "a/b/app/pic". With
     * no match, the two strings are simply concatenated. A null instance URL or image path returns
     * an empty string.
     */
    private String getProfileImageUrl(String instanceUrl, String profileImageUrl) {
        String ret = "";
        if (instanceUrl != null) {
            String[] insArr = instanceUrl.split("/");
            String insLast = "";
            if (insArr != null) {
                // String.split drops trailing empty strings, so an instance URL ending in "/"
                // still yields its last non-empty segment here.
                insLast = insArr[insArr.length - 1];
            }
            if (profileImageUrl != null) {
                String[] arr = profileImageUrl.split("/");
                if (arr != null && arr.length > 0) {
                    String img = "";
                    // A leading "/" makes arr[0] empty, so the first real segment is at index 1.
                    if (profileImageUrl.startsWith("/") && arr.length > 1) {
                        img = arr[1];
                    } else {
                        img = arr[0];
                    }
                    if (insLast != null && insLast.equals(img)) {
                        // Rejoins every instance segment except the last with "/", without a
                        // trailing slash, because profileImageUrl supplies its own leading one.
                        for (int i = 0; i < insArr.length - 1; i++) {
                            if (i == insArr.length - 2) {
                                ret += insArr[i];
                            } else {
                                ret += insArr[i] + "/";
                            }
                        }
                        ret += profileImageUrl;
                    } else {
                        ret = instanceUrl + profileImageUrl;
                    }
                }
            }
        }
        return ret;
    }

    public void truncateTable(Context context) {
        EmployeeDbAdapter employeeDbAdapter = EmployeeDbAdapter.getInstance();
        employeeDbAdapter.truncateTable(context);
    }

    /**
     * Result of the last simple-shaped fetch, or null if none has happened.
     */
    public List<Employee> getEmployeeList() {
        return this.employeeList;
    }

    public FormattedResultObject getFormattedResultObject() {
        return this.formattedResultObject;
    }


    /**
     * Lazily creates the single shared instance; synchronized so that concurrent first calls
     * cannot create two instances with separate result fields.
     */
    public static synchronized EmployeeService getInstance() {
        if (mInstance == null) {
            mInstance = new EmployeeService();
        }
        return mInstance;
    }
}
