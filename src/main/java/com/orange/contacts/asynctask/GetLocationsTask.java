/*
 * Fetches locations from the web service on a background thread and returns the list as the task
 * result unchanged, so a null from the service reaches the caller as null.
 */
package com.orange.contacts.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.orange.contacts.model.entity.Location;
import com.orange.contacts.model.service.LocationService;

import java.util.List;

public class GetLocationsTask extends AsyncTask<Void, Void, List<Location>> {
    private LocationService mLocationService;
    private Context mContext;

    public GetLocationsTask(Context context) {
        mContext = context;
    }

    @Override
    protected List<Location> doInBackground(Void... params) {
        mLocationService = LocationService.getInstance();
        List<Location> locations = mLocationService.getWsLocations(mContext);

        return locations;
    }
}
