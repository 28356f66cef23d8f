/*
 * Reads and writes subunits in local storage only, passing each call straight to the
 * SubunitDbAdapter singleton; unlike the job title and location services there is no web fetch
 * here.
 */
package com.orange.contacts.model.service;

import android.content.Context;

import com.orange.contacts.model.entity.Subunit;
import com.orange.contacts.model.sqlite.SubunitDbAdapter;

import java.util.List;

public class SubunitService {

    private static final String TAG = SubunitService.class.getName();
    private static SubunitService mInstance;


    public long createSubunit(Context context, Subunit subunit) {
        SubunitDbAdapter dAdapter = SubunitDbAdapter.getInstance();
        return dAdapter.createSubunit(context, subunit);
    }

    public Subunit getSubunit(Context context, int subunitId) {
        SubunitDbAdapter dAdapter = SubunitDbAdapter.getInstance();
        return dAdapter.getSubunit(context, subunitId);
    }

    public List<Subunit> getSubunits(Context context) {
        SubunitDbAdapter dAdapter = SubunitDbAdapter.getInstance();
        return dAdapter.getSubunits(context);
    }

    /**
     * Lazily creates the shared instance under the class lock, so concurrent first calls get the
     * same object.
     */
    public static synchronized SubunitService getInstance() {
        if (mInstance == null) {
            mInstance = new SubunitService();
        }
        return mInstance;
    }
}
