package com.orange.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import hrserver.HrServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The app's start, not a test: runs the manifest's launcher activity in Robolectric, logs in as a
 * user does, lets the first sync finish and prints what the contacts screen shows. With no -Durl
 * it starts the stand-in server on -Ddirectory (default stubs/directory.json).
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        String url = System.getProperty("url");
        if (url == null) {
            server.stop();
            server = new HrServer(0, new File(System.getProperty("directory", "stubs/directory.json")), "hr").start();
            url = server.getInstanceUrl();
        }
        LoginActivity login = startLogin();
        typeLogin(login, url, System.getProperty("user", "admin"), System.getProperty("password", "admin123"));
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) {
            System.out.println("Login failed: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        MainActivity main = startMain(next);
        ListView contacts = list(main);
        List<String> names = column(contacts, R.id.tvUserName);
        List<String> titles = column(contacts, R.id.tvJobTitle);
        System.out.println("Contacts at " + url);
        for (int i = 0; i < names.size(); i++) {
            System.out.println("  " + names.get(i) + " - " + titles.get(i));
        }
    }
}
