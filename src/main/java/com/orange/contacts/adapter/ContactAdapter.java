/*
 * Binds each Employee of the main contact list into a contact_list_item row showing full name, job
 * title and profile image, with three touch targets. View lookups are cached per row in a
 * ViewHolder, while the contact list, inflater, image options, title lookup and listener helpers
 * come from BaseContactAdapter. Because rows are recycled, every bind resets the listeners and
 * reloads the image, even when the entry is null.
 */
package com.orange.contacts.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.orange.contacts.R;
import com.orange.contacts.model.entity.Employee;

import java.util.List;

public class ContactAdapter extends BaseContactAdapter {
        
    public ContactAdapter(Activity activity, int resource, List<Employee> objects)
    {
        super(activity, resource, objects);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View row = convertView;
        ViewHolder holder;

        // Inflate only when there is no row to recycle; the seven view references are cached as
        // the row's tag.
        if (row == null)
        {
            row = mInflater.inflate(R.layout.contact_list_item, parent, false);
            holder = new ViewHolder();
            holder.imgUser = (ImageView) row.findViewById(R.id.imgUser);
            holder.tvUserName = (TextView) row.findViewById(R.id.tvUserName);
            holder.tvJobTitle = (TextView) row.findViewById(R.id.tvJobTitle);
            holder.loRelOuter = (RelativeLayout) row.findViewById(R.id.loRelOuter);
            holder.menuIcon = (ImageView)row.findViewById(R.id.menuIcon);
            holder.mobileIcon = (ImageView)row.findViewById(R.id.mobileIcon);
            holder.tvMobileText = (TextView) row.findViewById(R.id.tvMobileText);
            row.setTag(holder);
        }else{
            holder = (ViewHolder) row.getTag();
        }
        // Both stay null for a null entry, and the listener setters and ImageLoader then receive
        // null.
        String imageUrl = null;
        Employee contact = null;
        if( mContacts != null && mContacts.get(position) != null)
        {
            contact = mContacts.get(position);
            // Joins first and last name with one space; a null part shows as the text "null"
            // through string concatenation.
            holder.tvUserName.setText(contact.getEmpFirstName() + " " + contact.getEmpLastName());
            setJobTitle(holder.tvJobTitle, contact.getJobTitleId());
            imageUrl = contact.getProfileImageUrl();
        }
        // Set on every bind, not only on inflation, so a recycled row acts on the contact now at
        // this position.
        setClickListener(row, contact);
        setMenuIconClickListener(holder.menuIcon, contact);
        setMobileIconListener(holder.mobileIcon, holder.tvMobileText, contact);
        // Called even with a null URL, so ImageLoader replaces the recycled row's old picture
        // according to mOptions.
        ImageLoader.getInstance().displayImage(imageUrl, holder.imgUser, mOptions); 
        return row;
    }
    
    /**
     * View references for one inflated row, stored as its tag.
     */
    static class ViewHolder {
        TextView tvUserName;
        TextView tvJobTitle;
        ImageView imgUser;
        RelativeLayout loRelOuter;
        ImageView menuIcon;
        ImageView mobileIcon;
        TextView tvMobileText;
    }
}
