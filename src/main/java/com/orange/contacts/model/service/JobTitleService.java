/*
 * Loads job titles from the web service and maps them to JobTitle objects, and passes local
 * create, read and clear operations to the JobTitleDbAdapter singleton. The fetch builds the
 * endpoint URL, sends a GET with a bearer token from AuthenticationService, parses the body as a
 * JSON array of objects with Jackson, and hands the result to mapJobTitles. Fetching does not
 * store anything; saving is up to the caller through createJobTitle.
 */
package com.orange.contacts.model.service;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.orange.contacts.ContactsAppGlobals;
import com.orange.contacts.model.entity.JobTitle;
import com.orange.contacts.model.http.OrangeHttpClient;
import com.orange.contacts.model.sqlite.JobTitleDbAdapter;
import com.orange.contacts.utility.StringUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobTitleService {

    private static final String TAG = JobTitleService.class.getName();
    private static JobTitleService mInstance;


    /**
     * The class holds no instance state, so instances built here behave the same as the shared one
     * from getInstance.
     */
    public JobTitleService() {
    }

    /**
     * Fetches the job titles from the web service.
     */
    public List<JobTitle> getWsJobTitles(Context context) {
        // Stays null when the response is empty or the JSON cannot be read as a list of objects; a
        // mapping error part way through instead returns the titles mapped before it.
        List<JobTitle> jobTitleList = null;

        // Build HttpUrl
        String httpUrl = StringUtilities.getWsApiUrl(context, ContactsAppGlobals.URL_WS_GET_JOB_TITLES);

        // Build parameters string
        Map<String, String> parameters = new HashMap<>();

        // Build headers
        Map<String, String> headers = new HashMap<>();
        // The header is built from the stored access token; the request is sent without query
        // parameters.
        String accessTokenFromDb = AuthenticationService.getInstance().getAccessToken(context);
        String accessTokenHeader = "Bearer " + accessTokenFromDb;
        headers.put("Authorization", accessTokenHeader);

        OrangeHttpClient ornClient = OrangeHttpClient.createInstance(OrangeHttpClient.REQ_TYPE_GET, httpUrl, parameters, headers);
        String responseValue = ornClient.execute();

        if (responseValue != null && responseValue.length() > 0) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                //Convert JSON string to Object
                List<Map<String, Object>> objList = mapper.readValue(responseValue, new TypeReference<List<Map<String, Object>>>(){});
                jobTitleList = mapJobTitles(objList);
            } catch (Exception e) {
                Log.w(TAG, "-- getWsJobTitles " + e.getMessage());
            }
        }
        return jobTitleList;
    }


    /**
     * Maps the raw web service entries to job titles.
     */
    private List<JobTitle> mapJobTitles(List<Map<String, Object>> mapList) {
        // Reads the "id" and "jobTitleName" keys from each entry. A null input gives null, while
        // an empty array gives an empty list. An exception stops the loop but keeps the titles
        // already added.
        List<JobTitle> jobTitleList = null;
        if (mapList != null) {
            jobTitleList = new ArrayList<>();
            try {
                for (Map<String, Object> map : mapList) {
                    int jobTitleIdVal = StringUtilities.getIntField(map, "id");
                    String jobTitleNameVal = StringUtilities.getStringField(map, "jobTitleName");

                    JobTitle jobTitle = new JobTitle();

                    jobTitle.setJobTitleId(jobTitleIdVal);
                    jobTitle.setJobTitleName(jobTitleNameVal);

                    jobTitleList.add(jobTitle);
                }
            } catch (Exception e) {
                Log.w(TAG, "-- mapJobTitles " + e.getMessage());
            }
        }
        return jobTitleList;
    }


    /**
     * Returns whatever the adapter reports for the insert.
     */
    public long createJobTitle(Context context, JobTitle jobTitle) {
        JobTitleDbAdapter dAdapter = JobTitleDbAdapter.getInstance();
        return dAdapter.createJobTitle(context, jobTitle);
    }

    public JobTitle getJobTitle(Context context, int jobTitleId) {
        JobTitleDbAdapter dAdapter = JobTitleDbAdapter.getInstance();
        return dAdapter.getJobTitle(context, jobTitleId);
    }

    public List<JobTitle> getJobTitles(Context context) {
        JobTitleDbAdapter dAdapter = JobTitleDbAdapter.getInstance();
        return dAdapter.getJobTitles(context);
    }

    public void truncateTable(Context context) {
        JobTitleDbAdapter jobTitleDbAdapter = JobTitleDbAdapter.getInstance();
        jobTitleDbAdapter.truncateTable(context);
    }

    /**
     * Lazily creates the shared instance under the class lock, so concurrent first calls get the
     * same object.
     */
    public static synchronized JobTitleService getInstance() {
        if (mInstance == null) {
            mInstance = new JobTitleService();
        }
        return mInstance;
    }
}
