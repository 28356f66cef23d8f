/*
 * Shows the recent-contacts screen. onCreateView inflates fragment_recent, then initialize finds
 * the list view and setAdapter fills it with the list that EmployeeService returns for recent
 * contacts. initialize must run first, because setAdapter writes into listView.
 */
package com.orange.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.orange.contacts.adapter.BaseContactAdapter;
import com.orange.contacts.adapter.RecentContactAdapter;
import com.orange.contacts.model.entity.Employee;
import com.orange.contacts.model.service.EmployeeService;

import java.util.List;

public class RecentFragment extends SherlockFragment {
	//Tags
    private static final String TAG = RecentFragment.class.getSimpleName();
	//Views
	ListView 		listView;
	//Adapters
	private BaseContactAdapter	mAdapter;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_recent, container, false);
		initialize(view);
		setAdapter();
		return view;
	}

	private void initialize(View view) {
		listView		= (ListView) view.findViewById(R.id.list_view);
	}

	private void setAdapter() {
		// Newest action first, as the service returns them.
		List<Employee> employees = EmployeeService.getInstance().getRecentContactList(getActivity().getApplicationContext());

		// The list is read once each time the view is created, so it shows the service's data as
		// it stood then and is not reloaded until the view is created again.
		mAdapter 	= new RecentContactAdapter(getActivity(), R.layout.contact_recent_list_item, employees );
        listView.setAdapter(mAdapter);
	}
}
