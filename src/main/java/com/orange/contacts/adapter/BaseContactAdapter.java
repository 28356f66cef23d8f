/*
 * List adapter for employee contacts that also drives the actions on each row. A row can open the
 * contact's detail fragment, show a menu to toggle favourite or open details, and show a call
 * chooser for the mobile number. Subclasses build the rows and call the protected set* helpers to
 * wire each row's views to a contact. Several actions record the user's choice through
 * SetUserActionTask, and favourite changes are written through EmployeeService. Job title names
 * are cached per adapter, and section indexing maps letters to evenly spaced positions rather than
 * to actual names.
 */
package com.orange.contacts.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.orange.contacts.ContactDetailsFragment;
import com.orange.contacts.ContactsAppGlobals;
import com.orange.contacts.MainActivity;
import com.orange.contacts.R;
import com.orange.contacts.asynctask.SetUserActionTask;
import com.orange.contacts.component.cuslist.SideSelector;
import com.orange.contacts.model.entity.CallApp;
import com.orange.contacts.model.entity.Employee;
import com.orange.contacts.model.entity.JobTitle;
import com.orange.contacts.model.service.EmployeeService;
import com.orange.contacts.model.service.JobTitleService;
import com.orange.contacts.utility.StringUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseContactAdapter extends ArrayAdapter<Employee> implements SectionIndexer {
    
    private static final String TAG = BaseContactAdapter.class.getSimpleName();
    /**
     * Static, so every adapter instance shares the same two menu labels; slot 0 is rewritten
     * before each menu dialog is built, and slot 1 holds the details label.
     */
    private static final CharSequence[] SEL_OPTIONS = new CharSequence[2];
    
    protected Activity mContext;
    protected LayoutInflater mInflater;
    
    /**
     * The same list passed to the ArrayAdapter constructor; getCount reads it directly and returns
     * 0 when it is null.
     */
    protected List<Employee> mContacts;
    private SparseArray<String> mJobTitles;
    
    protected DisplayImageOptions mOptions;
    
    private Map<String, Integer> mAlphaIndexer;
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    
    String mSelOption1;
    String mSelOption2;
    String mSelOption3;
    
    public BaseContactAdapter (Activity context, int textViewResourceId, List<Employee> contacts) {
        super(context, textViewResourceId, contacts);
        
        mContext = context;
        mContacts = contacts;
        
        mInflater = LayoutInflater.from(mContext);
        
        mJobTitles = new SparseArray<String>();
        
        Map<String, String> headers = new HashMap<String, String>();
        // The stored PHP session id is read once here and sent as a cookie with each avatar
        // download; a later session change is not seen by an adapter that already exists.
        headers.put("Cookie", "PHPSESSID=" + ContactsAppGlobals.getSpPhpSessionId(mContext) + "; Loggedin=True");
        
        // Radius 100 rounds the avatar, and one placeholder image covers loading, an empty URI and
        // a failed load.
        mOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_user_rounded_1)
            .showImageForEmptyUri(R.drawable.default_user_rounded_1)
            .showImageOnFail(R.drawable.default_user_rounded_1)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(100))
            .extraForDownloader(headers)
            .build();
        
        mSelOption1 = StringUtilities.getResourceValue(mContext, R.string.add_to_favourites);
        mSelOption2 = StringUtilities.getResourceValue(mContext, R.string.remove_from_favourites);
        mSelOption3 = StringUtilities.getResourceValue(mContext, R.string.more_details);
        
        SEL_OPTIONS[0] = mSelOption1;
        // The removal label (mSelOption2) is not placed here; it enters slot 0 only when the menu
        // opens for a contact that is already a favourite.
        SEL_OPTIONS[1] = mSelOption3;
    }
    
    @Override
    public int getCount() {
        int count = 0;
        if (mContacts != null) {
        	count = mContacts.size();
        }
        return count;
    }
    
    protected void setClickListener(View view, final Employee contact) {
    	view.setOnClickListener(new View.OnClickListener() {
    		@Override
        	public void onClick(View v) {
    			// Navigation happens first, then the view is recorded as ACT_VIEWED in the
    			// background.
    			showDetailedView(contact);
    			
    			SetUserActionTask setUserActionTask = new SetUserActionTask(mContext, contact.getEmpNumber(), EmployeeService.ACT_VIEWED);
    			setUserActionTask.execute();
        	}
        });
    }
    
    protected void setMenuIconClickListener(View view, final Employee contact) {
    	if(contact != null)	{
	    	view.setOnClickListener(new View.OnClickListener() {
	    		@Override
	        	public void onClick(View v) {
	    			// Slot 0 shows the remove or the add label depending on the current flag, so
	    			// choosing item 0 below always switches the contact to the opposite state.
	    			if(contact.isFavourite()) {
	    				SEL_OPTIONS[0] = mSelOption2;
	    			} else { 
	    				SEL_OPTIONS[0] = mSelOption1;
	    			}
	    			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	    			String userName = contact.getEmpFirstName() + " " + contact.getEmpLastName();
	    			builder.setTitle(userName);
	    			builder.setItems(SEL_OPTIONS, new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int which) {
	    					switch (which) {
	    						case 0: {
	    							toggleFavourite(contact);
	    							break;
	    						}
	    						case 1: {
	    							showDetailedView(contact);
	    							break;
	    						}
	    						default: {
	    							break;
	    						}
	    					}
	    				}
	    			});
	    			builder.show();
	        	}
	        });
    	}
    }

	protected void showDetailedView(final Employee contact) {
		if (mContext != null && mContext instanceof MainActivity) {
			if (contact != null) {
				MainActivity mainActivity = (MainActivity) mContext;
				FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
    			Fragment fragment = new ContactDetailsFragment();
    			Bundle bundle = new Bundle();
    			// The detail fragment receives the employee number under the key "contact_id".
    			bundle.putInt("contact_id", contact.getEmpNumber());
    			fragment.setArguments(bundle);
    			ft.replace(R.id.fragment_container, fragment, "fragment_5");
    			// commitAllowingStateLoss lets the replace go through even after the activity has
    			// saved its state, where commit would throw; the change may then be lost if that
    			// saved state is restored.
    			ft.commitAllowingStateLoss();
			}
		}
	}
    
    protected void setMobileIconListener(ImageView mobileView, TextView mobileTextView, final Employee contact) {
    	// A number that is null or only whitespace greys out both the icon and the label.
    	if (contact != null && contact.getMobile() != null && contact.getMobile().trim().length() > 0) {
    		mobileView.setImageResource(R.drawable.ic_mobile_phone_2);
    		mobileTextView.setTextColor(Color.parseColor("#17a954"));
    	} else {
    		mobileView.setImageResource(R.drawable.ic_mobile_phone_2_ash);
    		mobileTextView.setTextColor(Color.parseColor("#BFBFBF"));
    	}
    	
    	mobileView.setOnClickListener(new View.OnClickListener() {
    		@Override
        	public void onClick(View v) {
    			if (contact != null && contact.getMobile() != null) {
    				try {
    					// The chooser and the action logging share one try block, so a failure in
    					// either is logged instead of ending the click with an exception.
    					showChooser(contact.getMobile());
    					SetUserActionTask setUserActionTask = new SetUserActionTask(mContext, contact.getEmpNumber(), EmployeeService.ACT_CALL_MOBILE);
    					setUserActionTask.execute();
    				} catch (Exception e) {
    					Log.w(TAG, "-- setMobileIconListener : " + e.getMessage());
    				}
    				
    			}
        	}
        });
    }
    
    protected void toggleFavourite(Employee contact) {
    	if(contact != null) {
    		// Flips the in-memory flag, then shows a toast and persists the new value; showMessage
    		// gets true when the contact was a favourite, which selects the removal text.
    		if(contact.isFavourite()) {
    			contact.setFavourite(false);
    			showMessage(contact, true);
    			EmployeeService.getInstance().setFavouriteStatus(mContext, contact.getEmpNumber(), false);
    		} else {
    			contact.setFavourite(true);
    			showMessage(contact, false);
    			EmployeeService.getInstance().setFavouriteStatus(mContext, contact.getEmpNumber(), true);
    		}
    	}
    }
    
    private void showMessage(Employee contact, boolean isDelMsg) {
    	String msg = null;
    	if (isDelMsg) {
    		msg = contact.getEmpFirstName() + " " + contact.getEmpLastName() + " ";
    		msg += StringUtilities.getResourceValue(mContext, R.string.msg_removed_from_favourite);
    		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    	} else {
    		msg = contact.getEmpFirstName() + " " + contact.getEmpLastName() + " ";
    		msg += StringUtilities.getResourceValue(mContext, R.string.msg_added_to_favourite);
    		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    	}
    }
    
    protected void setJobTitle(TextView textView, int jobTitleId) {
		// Looks in the cache first; a missing or empty cached name falls through to a
		// JobTitleService query, and only non-null results are stored, so an unknown id is queried
		// again on every call.
		String jobTitleName = mJobTitles.get(jobTitleId);
		if (jobTitleName == null || jobTitleName.length() < 1) {
			JobTitle jobTitle = JobTitleService.getInstance().getJobTitle(mContext, jobTitleId);
			if (jobTitle != null) {
				jobTitleName = jobTitle.getJobTitleName();
				mJobTitles.put(jobTitleId, jobTitleName);
			}
			// To make the textView empty if jobTitle is null
			textView.setText(jobTitleName);
		} else {
			textView.setText(jobTitleName);
		}
    }
    
    private void showChooser(final String mobile){
    	Dialog actionDialog = new Dialog(mContext);
        actionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        actionDialog.setCanceledOnTouchOutside(true);
        actionDialog.setContentView(R.layout.layout_call_chooser);
        actionDialog.setCancelable(true);
        
        // Each optional calling app is offered only when one of its package names resolves. Phone
        // is always the first entry, and the optional apps follow in a fixed order.
        boolean viberFlag = isAppInstalledOrNot(mContext, "com.viber.voip");
        boolean skypeFlag = false;
        if(isAppInstalledOrNot(mContext, "com.skype.android") || isAppInstalledOrNot(mContext, "com.skype.raider"))
	       skypeFlag = true;
        boolean whatsapp = isAppInstalledOrNot(mContext, "com.whatsapp");
        ListView lv=(ListView) actionDialog.findViewById(R.id.listView1);
        List<CallApp> callAppList=new ArrayList<CallApp>();
        CallApp callApp_phone=new CallApp();
        callApp_phone.setLogo(R.drawable.ic_android_call);
        callApp_phone.setName("Phone");
        callAppList.add(callApp_phone);
        
        if(skypeFlag)
        {
          CallApp callApp_skype=new CallApp();
          callApp_skype.setLogo(R.drawable.ic_skype);
          callApp_skype.setName("Skype");
          callAppList.add(callApp_skype);
        }
        if(viberFlag)
        {
          CallApp callApp_viber=new CallApp();
          callApp_viber.setLogo(R.drawable.ic_viber);
          callApp_viber.setName("Viber");
          callAppList.add(callApp_viber);
        }
        if(whatsapp)
        {
          CallApp callApp_whatsapp=new CallApp();
          callApp_whatsapp.setLogo(R.drawable.ic_whatsapp);
          callApp_whatsapp.setName("WhatsApp");
          callAppList.add(callApp_whatsapp);
        }
        CallAppsAdapter adapter=new CallAppsAdapter(mContext, actionDialog, R.layout.call_app_item,callAppList,mobile);
        lv.setAdapter(adapter);
        
        actionDialog.show();
    }
     
    private boolean isAppInstalledOrNot(Context ctx,String uri)
    {
		PackageManager pManager = ctx.getPackageManager();
		// A lookup that throws NameNotFoundException counts as not installed; the GET_ACTIVITIES
		// flag only adds to the info returned and does not change this check.
		boolean installFlag = true;
		try {
			pManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			installFlag = false;
		}
		return installFlag;
    }
    
    @Override
    public int getPositionForSection(int section) {
    	int count = getCount();
    	// Positions are spread evenly instead of being found from the data: with 26 sections and
    	// 100 contacts, section 13 gives relPos 0.5 and position 50, and section 0 always maps to
    	// position 0.
    	float relPos = section / (float) getSections().length;
    	return (int) (count * relPos);
    }

	@Override
	public Object[] getSections() {
		// Builds a new array on every call, with one single-character string per
		// SideSelector.ALPHABET entry, so that alphabet's length is the divisor in
		// getPositionForSection.
		String[] chars = new String[SideSelector.ALPHABET.length];

        for (int i = 0; i < SideSelector.ALPHABET.length; i++) {
            chars[i] = String.valueOf(SideSelector.ALPHABET[i]);
        }

        return chars;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
}
