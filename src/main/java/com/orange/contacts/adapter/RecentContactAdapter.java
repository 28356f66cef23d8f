/*
 * Lists recently accessed contacts in contact_recent_list_item rows with a shortened name, the
 * date and time of the last access, an icon for the last action taken, and the profile image.
 * getView caches the row's views in a ViewHolder and, on each bind, sets the row click listener
 * and calls setDate, setTime and setIcon, which read getLastAccess and getUserAction from the
 * Employee. Date and time formatting goes through StringUtilities, and any exception in those two
 * steps is printed rather than thrown.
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
import com.orange.contacts.model.service.EmployeeService;
import com.orange.contacts.utility.StringUtilities;

import java.util.Calendar;
import java.util.List;

public class RecentContactAdapter extends BaseContactAdapter {
        
    public RecentContactAdapter(Activity activity, int resource, List<Employee> objects)
    {
        super(activity, resource, objects);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View row = convertView;
        ViewHolder holder;
        
        // Inflate only when there is no row to recycle; the view references are cached as the
        // row's tag.
        if (row == null)
        {
            row = mInflater.inflate(R.layout.contact_recent_list_item, parent, false);
            holder = new ViewHolder();
            holder.imgUser = (ImageView) row.findViewById(R.id.imgUser);
            holder.imgUserAction = (ImageView) row.findViewById(R.id.imgUserAction);
            holder.loRelOuter = (RelativeLayout) row.findViewById(R.id.loRelOuter);
            holder.tvUserName = (TextView) row.findViewById(R.id.tvUserName);
            holder.tvDate = (TextView) row.findViewById(R.id.tvDate);
            holder.tvTime = (TextView) row.findViewById(R.id.tvTime);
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
            String username = contact.getEmpFirstName() + " " + contact.getEmpLastName();
            // The joined name passes through StringUtilities.getShortPara with a limit of 30
            // before display.
            username = StringUtilities.getShortPara(username, 30);
            holder.tvUserName.setText(username);
            imageUrl = contact.getProfileImageUrl();
        }
        setClickListener(row, contact);
        // These run even for a null contact; setDate and setTime catch any exception, leaving the
        // recycled row's previous text in place.
        setDate(contact, holder.tvDate);
        setTime(contact, holder.tvTime);
        setIcon(contact, holder.imgUserAction);
        ImageLoader.getInstance().displayImage(imageUrl, holder.imgUser, mOptions); 
        return row;
    }
    
    private void setDate(Employee employee, TextView textView) {
        try {
            // getLastAccess is taken as epoch milliseconds, and a Calendar in the default time
            // zone turns it into a local date.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(employee.getLastAccess());
            String strDate = StringUtilities.getStringDate(calendar);
            textView.setText(strDate);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void setTime(Employee employee, TextView textView) {
        try {
            // Same conversion as setDate, formatted as a time of day instead.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(employee.getLastAccess());
            String strTime = StringUtilities.getStringTime(calendar);
            textView.setText(strTime);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void setIcon(Employee employee, ImageView imageView) {
        // Maps the stored action code to one of four drawables; any other code leaves the image
        // view unchanged, so a recycled row keeps its previous icon.
        switch (employee.getUserAction()) {
            case EmployeeService.ACT_CALL_MOBILE:
                imageView.setImageResource(R.drawable.ic_mobile_phone_2);
                break;
            case EmployeeService.ACT_CALL_PHONE:
                imageView.setImageResource(R.drawable.ic_old_phone_2);
                break;
            case EmployeeService.ACT_EMAIL:
                imageView.setImageResource(R.drawable.ic_email_green);
                break;
            case EmployeeService.ACT_VIEWED:
                imageView.setImageResource(R.drawable.ic_viewed);
                break;
            default:
                break;
        }
    }
    
    /**
     * View references cached per recycled row.
     */
    static class ViewHolder {
        TextView tvUserName;
        TextView tvDate;
        TextView tvTime;
        ImageView imgUser;
        ImageView imgUserAction;
        RelativeLayout loRelOuter;
    }
}
