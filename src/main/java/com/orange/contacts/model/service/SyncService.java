/*
 * Offers a lazily created, shared SyncService through a synchronized getInstance, and a
 * checkStatusAndSync entry point that takes a Context.
 */
package com.orange.contacts.model.service;

import android.content.Context;

public class SyncService {

    private static final String TAG = SyncService.class.getName();
    public SyncService() {
    }

    public void checkStatusAndSync(Context context) {
    }

    private static SyncService mInstance;


    public static synchronized SyncService getInstance() {
        if (mInstance == null) {
            mInstance = new SyncService();
        }
        return mInstance;
    }
}
