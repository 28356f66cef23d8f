/*
 * Binds ListviewItem rows for the details screen, each showing the item's name, its value and one
 * fixed icon. The public constructor uses the green e-mail icon. ListviewPhoneAdapter passes its
 * own icon through the protected constructor and reuses getView unchanged.
 */
package com.orange.contacts.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.contacts.R;
import com.orange.contacts.model.entity.ListviewItem;

import java.util.ArrayList;

/**
 * Rows of the details screen's e-mail list: the label and the address.
 */
public class ListviewEmailAdapter extends ArrayAdapter<ListviewItem> {
    protected LayoutInflater mInflater;
    /**
     * The drawable set on every row's image view, whatever the item.
     */
    protected int mIcon;

    public ListviewEmailAdapter(Activity context, ArrayList<ListviewItem> items) {
        this(context, items, R.drawable.ic_email_green);
    }

    protected ListviewEmailAdapter(Activity context, ArrayList<ListviewItem> items, int icon) {
        super(context, R.layout.listview_item, items);
        mInflater = LayoutInflater.from(context);
        mIcon = icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused when the list offers one. Every text and the icon are set again
        // either way, so no stale values remain.
        if (row == null) {
            row = mInflater.inflate(R.layout.listview_item, parent, false);
        }
        ListviewItem item = getItem(position);
        ((TextView) row.findViewById(R.id.tvItemName)).setText(item.getName());
        ((TextView) row.findViewById(R.id.tvItemValue)).setText(item.getValue());
        ((ImageView) row.findViewById(R.id.imgItem)).setImageResource(mIcon);
        return row;
    }
}
