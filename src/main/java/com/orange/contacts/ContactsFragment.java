/*
 * Shows the host activity's employee list in a ListView and attaches a side selector to that list.
 * onCreateView inflates the layout, binds the list and selector views, then builds the adapter.
 * The data comes only from MainActivity: under any other host the list gets no adapter and the
 * selector is never set up.
 */
package com.orange.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.orange.contacts.adapter.ContactAdapter;
import com.orange.contacts.component.cuslist.SideSelector;
import com.orange.contacts.model.entity.Employee;
import com.orange.contacts.model.service.EmployeeService;

import java.util.List;
import java.util.Map;

public class ContactsFragment extends SherlockFragment{

    private static final String TAG = ContactsFragment.class.getSimpleName();

    //Adapters
    private ContactAdapter mAdapter;

    //Views
    SideSelector sideSelector;
    ListView listView;
    TextView  test;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_contacts,
                container, false);
        // Must run before setAdapter, which uses both listView and sideSelector.
        initialize(view);
        setAdapter();

        return view;
    }

    private void initialize(View view) {
        listView        = (ListView) view.findViewById(R.id.list_view);
        sideSelector    = (SideSelector) view.findViewById(R.id.side_selector);

    }

    private void setAdapter() {

        Activity activ = getActivity();
        // Only MainActivity can supply the contact list, so this check decides whether the screen
        // shows anything at all.
        if (activ instanceof MainActivity) {
            MainActivity parentActivity      = (MainActivity)activ;
            List<Employee> employees = parentActivity.getContactList();
            mAdapter = new ContactAdapter(getActivity(),  R.layout.contact_list_item, employees);
            listView.setAdapter(mAdapter);
            EmployeeService service = EmployeeService.getInstance();
            // The Integer-to-Integer map is built from the same list the adapter shows, so the
            // selector and the rows stay in step.
            Map<Integer, Integer> indexed = service.getIndexedEmployees(employees);
            sideSelector.setListView(listView, indexed);
        }
    }

}
