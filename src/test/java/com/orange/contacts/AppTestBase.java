package com.orange.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orange.contacts.model.sqlite.SQLiteDataBaseHelper;

import hrserver.HrServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the stand-in HR server on a copy of the shipped directory file, runs the app's
 * AsyncTasks in line so that a test sees their results after the main looper is idled, and
 * drives the app the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final ObjectMapper MAPPER = new ObjectMapper();

    protected HrServer server;
    protected File directory;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        directory = File.createTempFile("directory", ".json");
        directory.deleteOnExit();
        Files.copy(Paths.get("stubs/directory.json"), directory.toPath(), StandardCopyOption.REPLACE_EXISTING);
        server = new HrServer(0, directory, "hr").start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        ImageLoader.getInstance().destroy();
        // The app's singletons outlive a test; its database helper must not keep this test's files.
        SQLiteDataBaseHelper.getInstance(context).close();
        Field helper = SQLiteDataBaseHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    protected ObjectNode readDirectory() throws IOException {
        return (ObjectNode) MAPPER.readTree(directory);
    }

    protected void writeDirectory(ObjectNode dir) throws IOException {
        MAPPER.writeValue(directory, dir);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher with nothing stored hands over to the login screen. */
    protected LoginActivity startLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    protected static void typeLogin(Activity form, String url, String username, String password) {
        ((EditText) form.findViewById(R.id.editTextInstanceUrl)).setText(url);
        ((EditText) form.findViewById(R.id.editTextUsername)).setText(username);
        ((EditText) form.findViewById(R.id.editTextPassword)).setText(password);
        form.findViewById(R.id.buttonLogin).performClick();
        idle();
    }

    /** Logs in as a user does and returns the main screen after its first sync. */
    protected MainActivity loginAndSync() {
        LoginActivity login = startLogin();
        typeLogin(login, server.getInstanceUrl(), "admin", "admin123");
        return startMain(shadowOf(login).getNextStartedActivity());
    }

    protected static MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /** Taps an action bar item, found by its title as a user sees it. */
    protected static void clickMenu(Activity activity, String title) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        idle();
    }

    /** The laid-out row at a list position, scrolled to as a user does, to be seen and tapped. */
    protected static View row(ListView list, int position) {
        list.setSelection(position);
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.list_view);
    }

    /** The text of each row's views with the given id, as the list's adapter binds them. */
    protected static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
