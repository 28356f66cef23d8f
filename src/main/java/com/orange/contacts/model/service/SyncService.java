package com.orange.contacts.model.service;

import android.content.Context;

public class SyncService {

    private static final String TAG = SyncService.class.getName();
    public SyncService() {
    }

    public void checkStatusAndSync(Context context) {
    }

    private static CountryService mInstance;


    /**
     * Lazily created; synchronized so concurrent first calls share one instance.
     */
    public static synchronized CountryService getInstance() {
        if (mInstance == null) {
            mInstance = new CountryService();
        }
        return mInstance;
    }
}
