/*
 * Shows the favourite contacts in favourite_list_item rows and drops a contact from the list once
 * it is unfavourited. getView binds name, job title, image and listeners the same way as the main
 * contact list. toggleFavourite overrides the base hook: turning a favourite off shows a toast,
 * saves the status through EmployeeService, clears the flag on the matching entry of
 * MainActivity's contact list, then removes the contact here and refreshes. Turning one on only
 * sets the flag and saves it.
 */
package com.orange.contacts.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.orange.contacts.MainActivity;
import com.orange.contacts.R;
import com.orange.contacts.model.entity.Employee;
import com.orange.contacts.model.service.EmployeeService;
import com.orange.contacts.utility.StringUtilities;

import java.util.List;

public class FavouriteContactAdapter extends BaseContactAdapter {
        
    public FavouriteContactAdapter(Activity activity, int resource, List<Employee> objects)
    {
        super(activity, resource, objects);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View row = convertView;
        ViewHolder holder;
        
        // Inflate only when there is no row to recycle, caching the view references as the row's
        // tag.
        if (row == null)
        {
            row = mInflater.inflate(R.layout.favourite_list_item, parent, false);
            holder = new ViewHolder();
            holder.imgUser = (ImageView) row.findViewById(R.id.imgUser);
            holder.tvUserName = (TextView) row.findViewById(R.id.tvUserName);
            holder.tvJobTitle = (TextView) row.findViewById(R.id.tvJobTitle);
            holder.loRelOuter = (RelativeLayout) row.findViewById(R.id.loRelOuter);
            holder.menuIcon = (ImageView)row.findViewById(R.id.menuIcon);
            holder.mobileIcon = (ImageView)row.findViewById(R.id.mobileIcon);
            holder.tvMobileText = (TextView) row.findViewById(R.id.tvMobileText);
            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) row.getTag();
        }
        
        String imageUrl = null;
        Employee contact = null;
        if( mContacts != null && mContacts.get(position) != null)
        {
            contact = mContacts.get(position);
            holder.tvUserName.setText(contact.getEmpFirstName() + " " + contact.getEmpLastName());
            setJobTitle(holder.tvJobTitle, contact.getJobTitleId());
            imageUrl = contact.getProfileImageUrl();
        }
        // Listeners are reset on every bind so a recycled row acts on its current contact, which
        // may be null.
        setClickListener(row, contact);
        setMenuIconClickListener(holder.menuIcon, contact);
        setMobileIconListener(holder.mobileIcon, holder.tvMobileText, contact);
        ImageLoader.getInstance().displayImage(imageUrl, holder.imgUser, mOptions); 
        return row;
    }
    
    /**
     * A null contact is ignored.
     */
    @Override
    protected void toggleFavourite(Employee contact) {
        if (contact != null) {
            if (contact.isFavourite()) {
                contact.setFavourite(false);
                // The toast is built before the removal, while the contact is still in hand.
                showMessage(contact);
                EmployeeService.getInstance().setFavouriteStatus(mContext, contact.getEmpNumber(), false);
                // MainActivity keeps its own Employee list; clearing the flag there keeps that
                // list in step with the stored status.
                if (mContext instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity)mContext;
                    List<Employee> employees = mainActivity.getContactList();
                    if (employees != null) {
                        // indexOf matches by Employee.equals, so the entry updated may be a
                        // different object equal to this contact; -1 means it is not there and
                        // nothing changes.
                        int index = employees.indexOf(contact);
                        if (index >= 0) {
                            Employee employee = employees.get(index);
                            if (employee != null)  {
                                employee.setFavourite(false);
                            }
                        }
                    }
                }
                // remove also matches by equals; notifyDataSetChanged then redraws so the row
                // disappears at once.
                mContacts.remove(contact);
                notifyDataSetChanged();
            } else {
                // A favourited contact stays in this list; only the flag and the saved status
                // change.
                contact.setFavourite(true);
                EmployeeService.getInstance().setFavouriteStatus(mContext, contact.getEmpNumber(), true);
            }
        }
    }
    
    private void showMessage(Employee contact) {
        // The message is first name, space, last name, space, then the removed-from-favourite
        // string resource.
        String msg = contact.getEmpFirstName() + " " + contact.getEmpLastName() + " ";
        msg += StringUtilities.getResourceValue(mContext, R.string.msg_removed_from_favourite);
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
    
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
