/*
 * Checks the first sync after the first login: what it stores for the directory, countries, job
 * titles, locations and advance data, and that a later start reads storage without syncing. The
 * first test holds the sync back by routing AsyncTask work into a list, so the progress layout can
 * be seen before the sync runs; the other tests use loginAndSync. readDirectory and writeDirectory
 * edit the directory beforehand to switch to the plain format.
 */
package com.orange.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.orange.contacts.model.entity.Config;
import com.orange.contacts.model.entity.EmpData;
import com.orange.contacts.model.entity.TableJoinData;
import com.orange.contacts.model.service.CountryService;
import com.orange.contacts.model.service.EmployeeService;
import com.orange.contacts.model.service.JobTitleService;
import com.orange.contacts.model.service.LocationService;
import com.orange.contacts.model.sqlite.ConfigDbAdapter;
import com.orange.contacts.model.sqlite.EmpDataDbAdapter;
import com.orange.contacts.model.sqlite.TokenDbAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The first sync after the first login. */
public class FirstSyncTest extends AppTestBase {

    @Test
    public void firstSyncStoresDirectoryAndShowsContacts() {
        LoginActivity login = startLogin();
        typeLogin(login, server.getInstanceUrl(), "admin", "admin123");
        // The intent the login started is reused, so MainActivity starts the way it would after a
        // real login.
        Intent intent = shadowOf(login).getNextStartedActivity();
        List<Runnable> queued = new ArrayList<>();
        // From here every AsyncTask submitted is queued as a Runnable instead of running, so
        // exactly one queued item means the first sync is a single task.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressLayout).getVisibility());
        assertEquals(1, queued.size());
        // Running the task on the test thread and then idling delivers its result to the
        // main-thread callbacks, which hide the progress layout.
        queued.get(0).run();
        idle();

        assertEquals(View.GONE, main.findViewById(R.id.progressLayout).getVisibility());
        // The country count equals Locale.getISOCountries(), so countries come from the platform
        // list rather than from the server.
        assertEquals(Locale.getISOCountries().length, CountryService.getInstance().getCountries(context).size());
        assertEquals("Sri Lanka", CountryService.getInstance().getCountry(context, "LK").getCountryName());
        assertEquals(4, JobTitleService.getInstance().getJobTitles(context).size());
        assertEquals("Austin Branch", LocationService.getInstance().getLocations(context).get(0).getLocationName());
        assertEquals(Arrays.asList("Aaron Perera", "Brenda Silva", "Brian Smith", "Carlos Diaz", "Linda Anderson",
                "Nina Fernando", "zoe Walker"), column(list(main), R.id.tvUserName));
        // An init status of 1 is what the sync leaves behind, and the later start below shows
        // stored data without any progress.
        assertEquals(1, ContactsAppGlobals.getSpInitStatus(context));

        // The next start shows what is stored and does not sync again.
        server.stop();
        MainActivity again = startMain(new Intent(context, MainActivity.class));
        assertEquals(7, list(again).getAdapter().getCount());
        assertEquals(View.GONE, again.findViewById(R.id.progressLayout).getVisibility());
    }

    @Test
    public void advanceFormatStoresTokensEmpDataAndConfig() {
        loginAndSync();

        // When customFields is present the sync stores advance=true, two tokens, per-employee data
        // and custom rows. The personal_email token value keeps several parts joined by "&&".
        Config config = ConfigDbAdapter.getInstance().getConfig(context, "advance");
        assertEquals("true", config.getConfigValue());
        assertEquals(2, TokenDbAdapter.getInstance().getTokens(context).size());
        assertEquals("1&&Personal&&email", TokenDbAdapter.getInstance().getToken(context, "personal_email").getValue());
        List<EmpData> linda = EmpDataDbAdapter.getInstance().getEmpData(context, "1");
        assertTrue(linda.size() > 2);
        // Employee 1, Linda, joins to two custom rows, and the first one's options hold her
        // personal address.
        List<TableJoinData> custom = TokenDbAdapter.getInstance().getTokensWithEmpdata(context, 1);
        assertEquals(2, custom.size());
        assertEquals("linda@example.org", custom.get(0).getOptions());
        assertEquals(7, EmployeeService.getInstance().getEmployees(context).size());
    }

    @Test
    public void plainFormatStoresEmployeesWithoutAdvanceData() throws Exception {
        ObjectNode dir = readDirectory();
        // Without customFields the employees are still stored, but no advance config is saved and
        // getTokens returns null rather than an empty list.
        dir.remove("customFields");
        writeDirectory(dir);
        MainActivity main = loginAndSync();

        assertEquals(7, list(main).getAdapter().getCount());
        assertNull(ConfigDbAdapter.getInstance().getConfig(context, "advance"));
        assertNull(TokenDbAdapter.getInstance().getTokens(context));
        assertNotNull(EmployeeService.getInstance().getEmployee(context, 6));
    }
}
