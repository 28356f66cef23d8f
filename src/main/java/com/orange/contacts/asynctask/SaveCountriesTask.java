/*
 * Reads the country list from a file through CountryService and saves each country in turn on a
 * background thread, the same step DataSyncTask runs in its initial sync. A null list saves
 * nothing.
 */
package com.orange.contacts.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.orange.contacts.model.entity.Country;
import com.orange.contacts.model.service.CountryService;

import java.util.List;

public class SaveCountriesTask extends AsyncTask<Void, Void, Void> {

    private Context mContext;
    private List<Country> mCountryList;
    private CountryService mCountryService;

    public SaveCountriesTask(Context context) {
        mContext = context;
        mCountryService = CountryService.getInstance();
    }

    @Override
    protected Void doInBackground(Void... params) {
        mCountryList = mCountryService.getCountryListFromFile(mContext);
        if (mCountryList != null) {
            for (int i = 0; i < mCountryList.size(); i++) {
                mCountryService.saveCountry(mContext, mCountryList.get(i));
            }
        }

        return null;
    }
}
