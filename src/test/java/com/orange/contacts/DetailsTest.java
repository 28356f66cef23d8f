/*
 * Checks the details screen: opening it by a row tap or the row menu, the fields it fills, how it
 * shows missing data, and that a view is logged in Recent. text reads a TextView on the current
 * screen, and rows flattens a details ListView into "name value" strings. Which fragment sits in
 * fragment_container shows which screen is current.
 */
package com.orange.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.orange.contacts.model.entity.Config;
import com.orange.contacts.model.entity.Employee;
import com.orange.contacts.model.entity.ListviewItem;
import com.orange.contacts.model.service.EmployeeService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A contact's details. */
public class DetailsTest extends AppTestBase {

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static List<String> rows(MainActivity main, int listId) {
        ListView list = (ListView) main.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ListviewItem item = (ListviewItem) list.getAdapter().getItem(i);
            rows.add(item.getName() + " " + item.getValue());
        }
        return rows;
    }

    @Test
    public void tapOnRowShowsDetailsAndBackShowsTab() {
        MainActivity main = loginAndSync();
        // Position 4 is Linda Anderson in the sorted list; idle lets the fragment change commit
        // before it is looked up.
        row(list(main), 4).performClick();
        idle();

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ContactDetailsFragment);
        assertEquals("Linda Anderson", text(main, R.id.tvUserName));
        assertEquals("Chief Executive Officer", text(main, R.id.tvJobTitle));
        assertEquals("Colombo Head Office", text(main, R.id.tvLocation));
        assertEquals("Sri Lanka", text(main, R.id.tvCountry));
        assertEquals("Western", text(main, R.id.tvProvince));
        assertEquals("+94 77 123 4567", text(main, R.id.tvMobile));
        assertEquals(Arrays.asList("WORK linda.anderson@example.com", "Personal linda@example.org"), rows(main, R.id.emailList));
        assertEquals(Arrays.asList("WORK +94 11 234 5678", "Home +94 11 765 4321"), rows(main, R.id.contactList));

        // Back must return to ContactsFragment. Linda then heads the Recent tab with user action
        // 4, the value her view recorded.
        main.onBackPressed();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ContactsFragment);
        main.findViewById(R.id.loRecent).performClick();
        idle();
        Employee viewed = (Employee) list(main).getAdapter().getItem(0);
        assertEquals("Linda", viewed.getEmpFirstName());
        assertEquals(4, viewed.getUserAction());
    }

    @Test
    public void detailsWithoutLocationMobileOrCustomFields() throws Exception {
        // The directory is changed before loginAndSync. Removing customFields selects the plain
        // format, and employee 2 gets location_id 99, which matches no stored location, as the
        // hidden location views below show.
        ObjectNode dir = readDirectory();
        dir.remove("customFields");
        ((ObjectNode) dir.get("employees").get(2)).put("location_id", 99);
        writeDirectory(dir);
        MainActivity main = loginAndSync();
        // The advance config is set to false after the sync, so the details opened next read the
        // non-advanced setting.
        Config simple = new Config();
        simple.setConfigKey("advance");
        simple.setConfigValue("false");
        EmployeeService.getInstance().addConfig(context, simple);
        // Brian Smith, from the row menu's "More details": no mobile, no stored location.
        row(list(main), 2).findViewById(R.id.menuIcon).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.more_details), shadowOf(menu).getItems()[1].toString());
        // Position 1 with id 1 picks that entry the way a tap on it would.
        menu.getListView().performItemClick(null, 1, 1);
        idle();

        assertEquals("Brian Smith", text(main, R.id.tvUserName));
        // Missing values show the not_avilable string rather than an empty field, while the
        // location label and tvCountry2 are hidden altogether.
        assertEquals(main.getString(R.string.not_avilable), text(main, R.id.tvMobile));
        assertEquals(View.GONE, main.findViewById(R.id.lblLocation).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvCountry2).getVisibility());
        assertEquals(main.getString(R.string.not_avilable), text(main, R.id.tvProvince));
        assertEquals(Arrays.asList("WORK brian.smith@example.com"), rows(main, R.id.emailList));
        assertEquals(Arrays.asList("WORK +44 20 7946 0000"), rows(main, R.id.contactList));
    }

    @Test
    public void rowOfContactNoLongerStoredShowsEmptyDetails() {
        MainActivity main = loginAndSync();
        View linda = row(list(main), 4);
        // Truncating after the row view exists leaves that row pointing at a contact that is no
        // longer stored. The click must still open details, which fall back to "Not Available"
        // values.
        EmployeeService.getInstance().truncateTable(context);   // the table changes under the list, as a running sync does
        linda.performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ContactDetailsFragment);
        assertEquals("WORK Not Available", rows(main, R.id.emailList).get(0));
    }
}
