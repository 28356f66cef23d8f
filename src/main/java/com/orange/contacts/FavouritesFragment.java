/*
 * Shows the favourite employees in a fast-scrolling ListView. onCreateView inflates the layout,
 * binds the list, then asks EmployeeService for the favourites and hands them to
 * FavouriteContactAdapter. Unlike the contacts screen, it works under any host activity.
 */
package com.orange.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.orange.contacts.adapter.BaseContactAdapter;
import com.orange.contacts.adapter.FavouriteContactAdapter;
import com.orange.contacts.model.entity.Employee;
import com.orange.contacts.model.service.EmployeeService;

import java.util.List;

public class FavouritesFragment extends SherlockFragment {
	//Tags
    private static final String TAG = FavouritesFragment.class.getSimpleName();
	//Views
	ListView 		listView;
	//Adapters
	private BaseContactAdapter	mAdapter;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_favourites, container, false);
		initialize(view);
		setAdapter();
		return view;
	}



	private void initialize(View view) {
		listView		= (ListView) view.findViewById(R.id.list_view);
	}

	private void setAdapter() {
		// getActivity() is non-null here because this runs from onCreateView, while the fragment
		// is attached.
		List<Employee> employees = EmployeeService.getInstance().getFavouriteContactList(getActivity().getApplicationContext());

		mAdapter 	= new FavouriteContactAdapter(getActivity(), R.layout.contact_list_item, employees );
        listView.setAdapter(mAdapter);
        // Fast scrolling is turned on only after the adapter is set.
        listView.setFastScrollEnabled(true);
	}


}
