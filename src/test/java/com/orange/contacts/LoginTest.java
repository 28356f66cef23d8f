/*
 * Checks login: the launcher hands over to login when nothing is stored, a correct login stores
 * the session and opens MainActivity, and every refused login stores and starts nothing. Each test
 * drives LoginActivity through typeLogin and reads the outcome from ContactsAppGlobals
 * preferences, toasts and the next started intent.
 */
package com.orange.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.orange.contacts.model.service.AuthenticationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Log in. */
public class LoginTest extends AppTestBase {

    @Test
    public void launcherWithNothingStoredHandsOverToLogin() {
        // With nothing stored, MainActivity starts LoginActivity and finishes itself during setup.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void rightLoginStoresSessionAndShowsMain() {
        LoginActivity login = startLogin();
        String url = server.getInstanceUrl();
        // The URL is typed without its trailing slash, yet the stored URL matches the server's URL
        // with the slash, so login adds it back.
        typeLogin(login, url.substring(0, url.length() - 1), "admin", "admin123");

        assertEquals(url, ContactsAppGlobals.getSpInstanceUrl(context));
        assertEquals("admin", ContactsAppGlobals.getSpUsername(context));
        assertEquals("admin123", ContactsAppGlobals.getSpPassword(context));
        // Only non-empty values are required for the session id and access token, because the
        // server chooses them.
        assertTrue(ContactsAppGlobals.getSpPhpSessionId(context).length() > 0);
        AuthenticationService auth = AuthenticationService.getInstance();
        assertTrue(auth.getAccessToken(context).length() > 0);
        assertFalse(auth.hasSessionExpired(context));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void eachInvalidFieldSetsItsErrorAndSendsNothing() {
        LoginActivity login = startLogin();
        String url = server.getInstanceUrl();
        // Each row holds the URL, username, password, the field that must show the error, and the
        // expected message. Only one field is wrong per row: an empty URL, a non-http scheme, a
        // username of a single space, and an empty password.
        Object[][] cases = {
                {"", "admin", "admin123", R.id.editTextInstanceUrl, R.string.err_enter_orange_url},
                {"ftp://127.0.0.1/hr/", "admin", "admin123", R.id.editTextInstanceUrl, R.string.msg_invalid_url},
                {url, " ", "admin123", R.id.editTextUsername, R.string.err_enter_username},
                {url, "admin", "", R.id.editTextPassword, R.string.err_enter_password}};
        // The same activity serves all cases, so each one must leave the instance URL unset and
        // start no activity, or later cases would see its leftovers.
        for (Object[] c : cases) {
            typeLogin(login, (String) c[0], (String) c[1], (String) c[2]);
            EditText field = (EditText) login.findViewById((Integer) c[3]);
            // String.valueOf turns a null error into "null", so a missing error fails the
            // comparison instead of throwing.
            assertEquals(login.getString((Integer) c[4]), String.valueOf(field.getError()));
            assertNull(ContactsAppGlobals.getSpInstanceUrl(context));
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void offlineShowsToastAndSendsNothing() {
        LoginActivity login = startLogin();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(ConnectivityManager.class);
        // A null active network is how the shadow reports being offline. The check fires before
        // any request, so nothing is stored.
        shadowOf(cm).setActiveNetworkInfo(null);
        typeLogin(login, server.getInstanceUrl(), "admin", "admin123");

        assertEquals(login.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(ContactsAppGlobals.getSpInstanceUrl(context));
    }

    @Test
    public void wrongPasswordShowsToastAndEnablesFormAgain() {
        LoginActivity login = startLogin();
        // The server refuses the password, and the form must be usable again afterwards: the
        // button enabled and the progress layout hidden.
        typeLogin(login, server.getInstanceUrl(), "admin", "wrong");

        assertEquals(login.getString(R.string.msg_could_not_login), ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.buttonLogin).isEnabled());
        assertEquals(View.GONE, login.findViewById(R.id.progressLayout).getVisibility());
        assertNull(ContactsAppGlobals.getSpInstanceUrl(context));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
