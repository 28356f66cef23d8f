/*
 * Drives sync under Robolectric against the HR server and checks what it leaves behind. A changed
 * directory is fetched while favourites and recent actions survive, and going offline or being
 * refused at login leaves the list and store unchanged. A changed instance URL replaces the
 * contacts once and clears its flag, and a sync ending while the activity is stopped or recreated
 * still shows ContactsFragment. When every directory call fails, the stored job titles and
 * locations are kept. Each test starts from loginAndSync, then either edits the directory JSON,
 * points the app at another server or changes the network.
 */
package com.orange.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.orange.contacts.model.entity.Employee;
import com.orange.contacts.model.service.EmployeeService;
import com.orange.contacts.model.service.JobTitleService;
import com.orange.contacts.model.service.LocationService;
import com.sun.net.httpserver.HttpServer;

import hrserver.HrServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;

/** Sync now, from the action bar and from Settings. */
public class SyncTest extends AppTestBase {

    /**
     * Reads the stored flag through EmployeeService, not through the list rows.
     */
    private static boolean isFavourite(MainActivity main, int empNumber) {
        return EmployeeService.getInstance().getEmployee(main, empNumber).isFavourite();
    }

    @Test
    public void syncRefreshesDirectoryKeepingFavouritesAndRecent() throws Exception {
        // Sets a favourite and an email action before the sync, so the asserts after it can show
        // that both survive.
        MainActivity main = loginAndSync();
        EmployeeService.getInstance().setFavouriteStatus(context, 1, true);
        EmployeeService.getInstance().setUserAction(context, 4, EmployeeService.ACT_EMAIL);
        ObjectNode dir = readDirectory();
        ArrayNode employees = (ArrayNode) dir.get("employees");
        employees.remove(1);                                             // Aaron leaves
        ((ObjectNode) employees.get(0)).put("emp_lastname", "Andersen"); // Linda changes her name
        // Mia is new, and the job title added below raises the stored count from 4 to 5.
        employees.addObject().put("emp_number", 8).put("emp_firstname", "Mia").put("emp_lastname", "Khan")
                .put("job_title_id", 4).put("location_id", 2);
        ((ArrayNode) dir.get("jobTitles")).addObject().put("id", 5).put("jobTitleName", "Designer");
        // The server reads its directory file again on every request, so rewriting the file is
        // enough for the next sync to see the changes.
        writeDirectory(dir);

        // Sync starts from the Recent tab, yet the fragment check below expects the contacts list
        // afterwards.
        main.findViewById(R.id.loRecent).performClick();
        clickMenu(main, "SYNC");

        assertEquals(1, shadowOf((NotificationManager) context.getSystemService(NotificationManager.class))
                .getAllNotifications().size());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ContactsFragment);
        // The list order follows from the edits: Aaron is gone, Linda has her new surname, Mia is
        // added, and lower-case zoe stays after every capitalised name.
        assertEquals(Arrays.asList("Brenda Silva", "Brian Smith", "Carlos Diaz", "Linda Andersen", "Mia Khan",
                "Nina Fernando", "zoe Walker"), column(list(main), R.id.tvUserName));
        assertEquals(5, JobTitleService.getInstance().getJobTitles(context).size());
        // The name search suggestions are refreshed too, and now include the new employee.
        assertTrue(SearchTest.suggestions(main, R.id.editTextName).contains("Mia Khan"));
        assertTrue(isFavourite(main, 1));
        // Nina, employee 4, is still first in the recent list and keeps the email action she had
        // before the sync.
        Employee nina = EmployeeService.getInstance().getRecentContactList(context).get(0);
        assertEquals(4, nina.getEmpNumber());
        assertEquals(EmployeeService.ACT_EMAIL, nina.getUserAction());
    }

    @Test
    public void offlineAndRefusedSyncsLeaveListAsItWas() throws Exception {
        MainActivity main = loginAndSync();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(ConnectivityManager.class);
        // Saved, so the same network can be restored for the second half of the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.loSettings).performClick();
        idle();
        main.findViewById(R.id.buttonSync).performClick();
        idle();
        assertEquals(main.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        // The offline attempt posts no notification.
        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(NotificationManager.class))
                .getAllNotifications().size());

        shadowOf(cm).setActiveNetworkInfo(network);
        // The first user's password changes and the first employee is dropped, so a sync that got
        // past login would show a different list.
        ObjectNode dir = readDirectory();
        ((ObjectNode) dir.get("users").get(0)).put("password", "changed");
        ((ArrayNode) dir.get("employees")).remove(0);
        writeDirectory(dir);
        main.findViewById(R.id.loContacts).performClick();
        clickMenu(main, "SYNC");
        // Login is refused with the new password, so the failed-login toast appears.
        assertEquals(main.getString(R.string.msg_could_not_login_new_instance), ShadowToast.getTextOfLatestToast());
        // Both the list and the store still hold all 7 employees, though the file now has one
        // fewer.
        assertEquals(7, list(main).getAdapter().getCount());
        assertEquals(7, EmployeeService.getInstance().getEmployees(context).size());
    }

    @Test
    public void changedUrlReplacesContactsOnceThenKeepsUserData() throws Exception {
        // Builds a second directory with only the first employee, renamed Lena, served by a second
        // HrServer on a free port under base hr2.
        File other = File.createTempFile("other", ".json");
        other.deleteOnExit();
        ObjectNode dir = readDirectory();
        ArrayNode employees = (ArrayNode) dir.get("employees");
        ((ObjectNode) employees.get(0)).put("emp_firstname", "Lena");   // emp 1 on the other server
        // Removing index 1 again and again drops every record after the first.
        while (employees.size() > 1) {
            employees.remove(1);
        }
        MAPPER.writeValue(other, dir);
        HrServer otherServer = new HrServer(0, other, "hr2").start();
        // The finally block stops the second server even when an assert fails.
        try {
            MainActivity main = loginAndSync();
            EmployeeService.getInstance().setFavouriteStatus(context, 1, true);
            main.findViewById(R.id.loSettings).performClick();
            idle();
            typeLogin(main, otherServer.getInstanceUrl(), "admin", "admin123");
            assertEquals(1, ContactsAppGlobals.isSpInstanceUrlChanged(context));

            main.findViewById(R.id.buttonSync).performClick();
            idle();
            // Only Lena Anderson is left, so the old contacts were replaced, not merged. Her
            // surname still comes from the first record of the original file.
            assertEquals(Arrays.asList("Lena Anderson"), column(list(main), R.id.tvUserName));
            // The flag is cleared after the replacing sync, so the replacement happens only once.
            assertEquals(0, ContactsAppGlobals.isSpInstanceUrlChanged(context));

            // The next sync keeps the user's data again.
            EmployeeService.getInstance().setFavouriteStatus(context, 1, true);
            clickMenu(main, "SYNC");
            // A favourite set after the replacing sync survives an ordinary sync.
            assertTrue(isFavourite(main, 1));
        } finally {
            otherServer.stop();
        }
    }

    @Test
    public void syncEndingInBackgroundOrAfterRotationShowsContacts() throws Exception {
        loginAndSync();
        // A second activity is built and set up on top of the logged-in state, and each sync below
        // starts in it.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        app.get().findViewById(R.id.loSettings).performClick();
        idle();
        app.get().findViewById(R.id.buttonSync).performClick();     // its result waits on the looper
        // The activity is stopped before idle() lets the sync result run, so the result arrives
        // while it is stopped. After start and resume, the contacts must still show.
        app.pause().saveInstanceState(new Bundle()).stop();
        idle();
        app.start().resume();
        idle();
        assertTrue(app.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ContactsFragment);

        app.get().findViewById(R.id.loSettings).performClick();
        idle();
        app.get().findViewById(R.id.buttonSync).performClick();
        // recreate() replaces the activity before the sync result is delivered, and the new
        // instance must still end on ContactsFragment.
        app.recreate();
        idle();
        assertTrue(app.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ContactsFragment);
    }

    @Test
    public void syncWhileServiceIsDownKeepsStoredDirectory() throws Exception {
        MainActivity main = loginAndSync();
        // Logins pass, every directory call fails.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every path under /hr/: paths ending in oauth/issueToken get a token, and all
        // others get 503 with no body, which is what length -1 means to sendResponseHeaders.
        down.createContext("/hr/", ex -> {
            byte[] token = "{\"access_token\":\"t\",\"expires_in\":3600}".getBytes();
            boolean login = ex.getRequestURI().getPath().endsWith("oauth/issueToken");
            ex.sendResponseHeaders(login ? 200 : 503, login ? token.length : -1);
            if (login) {
                ex.getResponseBody().write(token);
            }
            ex.close();
        });
        down.start();
        try {
            // Points the app at the failing server by storing its URL directly, without going
            // through Settings.
            ContactsAppGlobals.setSpInstanceUrl(context, "http://127.0.0.1:" + down.getAddress().getPort() + "/hr/");
            clickMenu(main, "SYNC");
            // The counts stored by the first sync remain: 4 job titles, 3 locations and 7
            // employees in the list.
            assertEquals(4, JobTitleService.getInstance().getJobTitles(context).size());
            assertEquals(3, LocationService.getInstance().getLocations(context).size());
            assertEquals(7, list(main).getAdapter().getCount());
        } finally {
            down.stop(0);
        }
    }
}
