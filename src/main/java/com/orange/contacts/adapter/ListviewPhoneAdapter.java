package com.orange.contacts.adapter;

import android.app.Activity;

import com.orange.contacts.R;
import com.orange.contacts.model.entity.ListviewItem;

import java.util.ArrayList;

/**
 * Rows of the details screen's phone list: the label and the number.
 */
public class ListviewPhoneAdapter extends ListviewEmailAdapter {

    public ListviewPhoneAdapter(Activity context, ArrayList<ListviewItem> items) {
        super(context, items, R.drawable.ic_old_phone_2);
    }
}
