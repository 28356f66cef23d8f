/*
 * Calls the services and AsyncTasks directly after a login and checks what they return from the
 * test server. Each task runs with execute().get(), which blocks the test thread until the result
 * arrives, so no idle is needed. employeeId asks the server for the logged-in user's number, using
 * the stored instance URL and access token.
 */
package com.orange.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.orange.contacts.asynctask.GetCdEmployeesTask;
import com.orange.contacts.asynctask.GetJobTitlesTask;
import com.orange.contacts.asynctask.GetLocationsTask;
import com.orange.contacts.asynctask.SaveCountriesTask;
import com.orange.contacts.asynctask.SetUserActionTask;
import com.orange.contacts.model.entity.Employee;
import com.orange.contacts.model.entity.JobTitle;
import com.orange.contacts.model.entity.Location;
import com.orange.contacts.model.service.AuthenticationService;
import com.orange.contacts.model.service.CountryService;
import com.orange.contacts.model.service.EmployeeService;

import org.junit.Test;

import java.util.List;
import java.util.Locale;

/** The service calls, each against the stand-in server. */
public class ServiceCallsTest extends AppTestBase {

    private void logIn(String username, String password) {
        typeLogin(startLogin(), server.getInstanceUrl(), username, password);
    }

    private int employeeId() {
        return EmployeeService.getInstance().getEmployeeId(context, server.getInstanceUrl(),
                AuthenticationService.getInstance().getAccessToken(context));
    }

    @Test
    public void tasksReturnWhatTheServerHolds() throws Exception {
        // Nina maps to employee 4 and admin to employee 1, so the returned id follows whoever is
        // logged in.
        logIn("nina", "nina-pass");
        assertEquals(4, employeeId());

        // The server's order is not name order, because Linda comes first. Image URLs are the
        // instance URL plus "photo/" and the employee number, as photo/1 for Linda and photo/2 for
        // Aaron show.
        List<Employee> employees = new GetCdEmployeesTask(context).execute().get();
        assertEquals(7, employees.size());
        assertEquals("Linda", employees.get(0).getEmpFirstName());
        assertEquals(server.getInstanceUrl() + "photo/1", employees.get(0).getProfileImageUrl());
        List<JobTitle> jobTitles = new GetJobTitlesTask(context).execute().get();
        assertEquals("Chief Executive Officer", jobTitles.get(0).getJobTitleName());
        List<Location> locations = new GetLocationsTask(context).execute().get();
        assertEquals("GB", locations.get(1).getCountryCode());
        assertEquals("Austin", locations.get(2).getCity());

        // The task stores the platform's whole ISO country list.
        new SaveCountriesTask(context).execute().get();
        assertEquals(Locale.getISOCountries().length, CountryService.getInstance().getCountries(context).size());
    }

    @Test
    public void plainDirectoryAndUserAction() throws Exception {
        ObjectNode dir = readDirectory();
        dir.remove("customFields");
        writeDirectory(dir);
        loginAndSync();
        assertEquals(7, new GetCdEmployeesTask(context).execute().get().size());

        // Recording a phone call for employee 3 makes that employee the first entry in the recent
        // list, with the action kept.
        new SetUserActionTask(context, 3, EmployeeService.ACT_CALL_PHONE).execute().get();
        Employee recent = EmployeeService.getInstance().getRecentContactList(context).get(0);
        assertEquals(3, recent.getEmpNumber());
        assertEquals(EmployeeService.ACT_CALL_PHONE, recent.getUserAction());
    }

    @Test
    public void employeeIdIsMinusOneWhenRefusedOrUnreachable() throws Exception {
        logIn("admin", "admin123");
        assertEquals(1, employeeId());
        // With a token the server never issued, employeeId returns -1 and the job titles task
        // returns null rather than an empty list. An unreachable server also gives -1.
        AuthenticationService.getInstance().setAccessToken(context, "not-issued");
        assertEquals(-1, employeeId());
        assertNull(new GetJobTitlesTask(context).execute().get());
        server.stop();
        assertEquals(-1, employeeId());
    }
}
