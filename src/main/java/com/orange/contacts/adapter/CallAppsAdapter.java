/*
 * Fills a dialog's list with call apps and, when a row is tapped, starts the chosen app for one
 * phone number and then closes the dialog. getView binds each CallApp's name and logo into a
 * recycled row and attaches a click listener, which picks a launcher method by comparing the app's
 * name with four fixed strings. Each launcher builds an Intent for the stored number and starts it
 * from the Activity. The system-dialer path uses the static callfromDefaultDialer helper and falls
 * back to the dial screen if starting the call throws. The number and the dialog are fixed at
 * construction and shared by every row.
 */
package com.orange.contacts.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.contacts.R;
import com.orange.contacts.model.entity.CallApp;

import java.util.List;

public class CallAppsAdapter extends ArrayAdapter<CallApp> {
    protected Activity mContext;
    /**
     * Read directly by getView and getCount; a null list gives zero rows.
     */
    protected List<CallApp> mObjects;
    /**
     * Number used by every row; a null or empty value makes a tap only dismiss the dialog.
     */
    protected String mPhoneNumber;
    protected LayoutInflater mInflater;
    /**
     * Dismissed at the end of each row's click handler.
     */
    protected Dialog mDialog;
    
    public CallAppsAdapter(Activity context, Dialog dialog, int resource, List<CallApp> objects, String phoneNumber) {
        super(context, resource, objects);
        this.mContext = context;
        this.mObjects = objects;
        mPhoneNumber = phoneNumber;
        mInflater = LayoutInflater.from(mContext);
        mDialog = dialog;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        // With no recycled row, inflate one and cache its two views in a ViewHolder tag, so later
        // reuse skips findViewById.
        if (row == null)
        {
            row = mInflater.inflate(R.layout.call_app_item, parent, false);
            holder = new ViewHolder();
            holder.imgLogo = (ImageView) row.findViewById(R.id.icon);
            holder.tvAppName = (TextView) row.findViewById(R.id.label);
            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) row.getTag();
        }
        // callApp stays null for a null entry, and that row's tap then only dismisses the dialog.
        CallApp callApp = null;
        if (mObjects != null && mObjects.get(position) != null){
            callApp = mObjects.get(position);
            holder.tvAppName.setText(callApp.getName());
            holder.imgLogo.setImageResource(callApp.getLogo());
        }
        // The listener is replaced on every bind, because a recycled row must launch the app now
        // at this position, not the one it last showed.
        setClickListener(row, callApp); 
        return row;
    }
    
    private void setClickListener(View row, final CallApp app){
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launching needs both an app and a non-empty number; a name that matches none of
                // the four strings below launches nothing.
                if (app!=null && mPhoneNumber != null && mPhoneNumber.length()>0) {
                    if (app != null && app.getName() != null && app.getName().equals("Phone")) {
                        callNative();
                    } else if (app != null && app.getName() != null && app.getName().equals("Skype")) {
                        callSkype();
                    } else if (app != null && app.getName() != null && app.getName().equals("Viber")) {
                        callViber();
                    } else if (app != null && app.getName() != null && app.getName().equals("WhatsApp")) {
                        whatsApp();
                    }
                }
                // Runs after whichever branch ran, so the dialog closes even when no app matched.
                mDialog.dismiss();
            }
        });
    }
    
    @Override
    public int getCount() {
        // Counts mObjects instead of relying on the superclass, returning 0 when it is null.
        int c = 0 ; 
        if( mObjects != null)
        {
            c = mObjects.size();
        }

        return c;
    }
    
    static class ViewHolder {
        ImageView imgLogo;
        TextView tvAppName;
    }
    
    private void callNative() {
        // The intent from callfromDefaultDialer places the call directly rather than opening the
        // dialer.
        Intent nIntent = callfromDefaultDialer(mContext, mPhoneNumber);
        try {
            mContext.startActivity(nIntent);
        } catch (Exception e) {
            // If the direct call throws, for example a SecurityException without call permission,
            // open the dialer prefilled with the number, which the user must confirm.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + mPhoneNumber));
            mContext.startActivity(intent);
        }
    }
    
    private void callSkype() {
        try {
           // Targets a fixed package and activity; if that app is missing, startActivity throws
           // and the error is only logged.
           Intent skype_intent = new Intent("android.intent.action.CALL_PRIVILEGED");
           skype_intent.setClassName("com.skype.raider", "com.skype.raider.Main");
           skype_intent.setData(Uri.parse("tel:" + mPhoneNumber));
           mContext.startActivity(skype_intent);
         } catch (Exception e) {
          Log.e("CallAppsAdapter", "callSkype:" + e.getMessage());
        }
    }

    private void callViber() {
        try {
            // Only this launcher URI-encodes the number, so characters such as '#' stay in the
            // data instead of being read as a URI fragment.
            Uri uri = Uri.parse("tel:" + Uri.encode(mPhoneNumber));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.viber.voip", "com.viber.voip.WelcomeActivity");
            intent.setData(uri);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Log.e("CallAppsAdapter", "callViber:" + e.getMessage());
        }      
        
    }

    private void whatsApp() {
        try {
            // smsto: with ACTION_SENDTO opens a message thread to the number, not a call;
            // setPackage limits the chooser to that one package.
            Uri uri = Uri.parse("smsto:" + mPhoneNumber);
            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
            i.setPackage("com.whatsapp");
            mContext.startActivity(Intent.createChooser(i, ""));
        } catch (Exception e) {
            Log.e("CallAppsAdapter", "whatsApp:" + e.getMessage());
        }
    }
    
    // Builds a call intent, targeting the system phone app when it can handle it
    public static Intent callfromDefaultDialer(Context ctxt, String number) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_CALL);
        i.setData(Uri.parse("tel:" + number));
        // Lists every activity that accepts this ACTION_CALL intent; if one belongs to
        // com.android.phone (compared in lower case), the intent is pinned to it, otherwise it
        // stays implicit and the system resolves it.
        List<ResolveInfo> list = ctxt.getPackageManager().queryIntentActivities(i, 0);
        for (ResolveInfo info : list) {
            String pkgnam = info.activityInfo.packageName;
            if (pkgnam.toLowerCase().equals("com.android.phone")) {
                i.setClassName(pkgnam, info.activityInfo.name);
                break;
            }
        }
        return i;
    }
}
