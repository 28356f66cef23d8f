/*
 * Checks the Recent tab: actions taken from the list and from details are listed newest first,
 * each with its date, time and action icon, and the tab keeps no more than 25. later separates the
 * actions so that their order is fixed.
 */
package com.orange.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.orange.contacts.model.service.EmployeeService;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** The Recent tab. */
public class RecentTest extends AppTestBase {

    /** Actions are stamped with the wall clock in ms; this keeps each one's stamp its own. */
    private static void later() throws InterruptedException {
        // Waiting 2 ms makes sure the next stamp falls in a later millisecond.
        Thread.sleep(2);
    }

    /**
     * Builds the row view from the adapter and passes it, with the position as its id, to
     * performItemClick, the same as a tap on that details row.
     */
    private static void tapDetailsRow(MainActivity main, int listId, int position) {
        ListView list = (ListView) main.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    @Test
    public void recentListsActionsNewestFirstWithDateTimeAndIcon() throws Exception {
        MainActivity main = loginAndSync();
        // Four actions follow, one of each kind: viewing Linda, calling Aaron's mobile, calling
        // Nina's work phone and e-mailing Brian.
        row(list(main), 4).performClick();                      // Linda: viewed
        idle();
        main.onBackPressed();
        idle();
        later();
        row(list(main), 0).findViewById(R.id.mobileIcon).performClick();   // Aaron: mobile call
        idle();
        later();
        row(list(main), 5).performClick();                      // Nina: work phone from details
        idle();
        tapDetailsRow(main, R.id.contactList, 0);
        later();
        // The time is taken just before Brian's e-mail, and the first row's date and time are
        // compared with it at minute precision.
        long emailed = System.currentTimeMillis();
        main.onBackPressed();
        idle();
        row(list(main), 2).performClick();                      // Brian: e-mail from details
        idle();
        tapDetailsRow(main, R.id.emailList, 0);

        main.onBackPressed();
        main.findViewById(R.id.loRecent).performClick();
        idle();
        ListView recent = list(main);
        // Newest first, so the names come in the reverse order of the actions.
        assertEquals(Arrays.asList("Brian Smith", "Nina Fernando", "Aaron Perera", "Linda Anderson"),
                column(recent, R.id.tvUserName));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(emailed)), column(recent, R.id.tvDate).get(0));
        assertEquals(new SimpleDateFormat("hh:mm a").format(new Date(emailed)), column(recent, R.id.tvTime).get(0));
        // Icons follow the same newest-first order: e-mail, work phone, mobile, viewed.
        int[] icons = {R.drawable.ic_email_green, R.drawable.ic_old_phone_2, R.drawable.ic_mobile_phone_2, R.drawable.ic_viewed};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = (ImageView) recent.getAdapter().getView(i, null, recent).findViewById(R.id.imgUserAction);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void recentHoldsAtMost25() throws Exception {
        ObjectNode dir = readDirectory();
        ArrayNode employees = (ArrayNode) dir.get("employees");
        // Adds 30 employees, numbered 100 to 129, that have only a number and names.
        for (int n = 100; n < 130; n++) {
            employees.addObject().put("emp_number", n).put("emp_firstname", "Temp" + n).put("emp_lastname", "Worker");
        }
        writeDirectory(dir);
        MainActivity main = loginAndSync();
        for (int n = 100; n < 130; n++) {
            // Each view is recorded straight through the service with a later stamp than the last.
            // The tab shows only 25 rows, and Temp129, the last one set, leads.
            EmployeeService.getInstance().setUserAction(context, n, EmployeeService.ACT_VIEWED);
            later();
        }
        main.findViewById(R.id.loRecent).performClick();
        idle();
        ListView recent = list(main);
        assertEquals(25, recent.getAdapter().getCount());
        assertTrue(column(recent, R.id.tvUserName).get(0).startsWith("Temp129"));
    }
}
