/*
 * Fetches job titles from the web service on a background thread and returns the list as the task
 * result unchanged, so a null from the service reaches the caller as null.
 */
package com.orange.contacts.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.orange.contacts.model.entity.JobTitle;
import com.orange.contacts.model.service.JobTitleService;

import java.util.List;

public class GetJobTitlesTask extends AsyncTask<Void, Void, List<JobTitle>> {
    private JobTitleService mJobTitleService;
    private Context mContext;

    public GetJobTitlesTask(Context context) {
        mContext = context;
    }

    @Override
    protected List<JobTitle> doInBackground(Void... params) {
        mJobTitleService = JobTitleService.getInstance();
        List<JobTitle> jobTitles = mJobTitleService.getWsJobTitles(mContext);
        return jobTitles;
    }
}
