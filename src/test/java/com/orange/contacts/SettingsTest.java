/*
 * Checks the Settings tab of MainActivity under Robolectric, after loginAndSync. It checks that
 * the stored URL and username fill their fields, that a changed login is stored and raises the
 * URL-changed flag only when the URL differs, and that each invalid field gets its own error while
 * nothing is stored.
 */
package com.orange.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The Settings tab. */
public class SettingsTest extends AppTestBase {


    /**
     * Casts, so the id must name an EditText in the activity's current layout.
     */
    private static String text(MainActivity main, int id) {
        return ((EditText) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoredLoginAndStoresChangedOne() {
        MainActivity main = loginAndSync();
        main.findViewById(R.id.loSettings).performClick();
        idle();
        String url = server.getInstanceUrl();
        assertEquals(url, text(main, R.id.editTextInstanceUrl));
        assertEquals("admin", text(main, R.id.editTextUsername));
        // The stored password is not shown back, so its field reads as an empty string.
        assertEquals("", text(main, R.id.editTextPassword));

        // Unchanged values do nothing.
        typeLogin(main, url, "admin", "admin123");
        // The typed login matches the stored one, whose password is admin123, so not even a toast
        // appears.
        assertNull(ShadowToast.getLatestToast());

        typeLogin(main, url, "nina", "nina-pass");
        assertEquals(main.getString(R.string.msg_auth_data_updated), ShadowToast.getTextOfLatestToast());
        assertEquals("nina", ContactsAppGlobals.getSpUsername(context));
        assertEquals("nina-pass", ContactsAppGlobals.getSpPassword(context));
        // Only the username and password changed, so the URL-changed flag, read as an int, stays
        // 0.
        assertEquals(0, ContactsAppGlobals.isSpInstanceUrlChanged(context));

        typeLogin(main, "http://127.0.0.1:1/other/", "nina", "nina-pass");
        assertEquals("http://127.0.0.1:1/other/", ContactsAppGlobals.getSpInstanceUrl(context));
        // A different URL is stored exactly as typed, trailing slash included, and the flag
        // becomes 1.
        assertEquals(1, ContactsAppGlobals.isSpInstanceUrlChanged(context));
    }

    @Test
    public void eachInvalidFieldSetsItsErrorAndStoresNothing() {
        MainActivity main = loginAndSync();
        main.findViewById(R.id.loSettings).performClick();
        idle();
        String url = server.getInstanceUrl();
        // Each row holds the URL, username and password to type, the field expected to carry the
        // error, and that error's string resource. The URL without a scheme counts as invalid, and
        // a password of one space counts as missing.
        Object[][] cases = {
                {"", "admin", "x", R.id.editTextInstanceUrl, R.string.err_enter_orange_url},
                {"www.example.com/hr/", "admin", "x", R.id.editTextInstanceUrl, R.string.msg_invalid_url},
                {url, "", "x", R.id.editTextUsername, R.string.err_enter_username},
                {url, "admin", " ", R.id.editTextPassword, R.string.err_enter_password}};
        for (Object[] c : cases) {
            typeLogin(main, (String) c[0], (String) c[1], (String) c[2]);
            EditText field = (EditText) main.findViewById((Integer) c[3]);
            // getError may return null, and String.valueOf turns that into "null", so a missing
            // error fails as a plain mismatch instead of a NullPointerException.
            assertEquals(main.getString((Integer) c[4]), String.valueOf(field.getError()));
            // Checked after every row, so any single invalid field must leave the stored URL and
            // password untouched.
            assertEquals(url, ContactsAppGlobals.getSpInstanceUrl(context));
            assertEquals("admin123", ContactsAppGlobals.getSpPassword(context));
        }
        // Invalid input only sets field errors, so no toast may appear in any of the four rows.
        assertNull(ShadowToast.getLatestToast());
    }
}
