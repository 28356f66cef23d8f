/*
 * Tests calling and e-mailing contacts through the UI. Each test logs in against the test HR
 * server and syncs through loginAndSync, then taps a row or an icon. It then checks the chooser
 * dialog and the intent the activity started. install registers packages so the chooser can list
 * them. chooser finds the list in the newest dialog, and tap builds a row view, clicks it and
 * idles the looper so that the click's work finishes.
 */
package com.orange.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import com.orange.contacts.model.entity.CallApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Calling and e-mailing a contact. */
public class CallTest extends AppTestBase {

    /**
     * A PackageInfo carrying only a package name is enough for the package manager shadow to
     * report that package as installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static List<String> chooserApps(ListView apps) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            // Each chooser row's adapter item is a CallApp, and its name is the label compared.
            names.add(((CallApp) apps.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static ListView chooser() {
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
    }

    private static void tap(ListView list, int position) {
        // Clicks a freshly built row view, not performItemClick. The result therefore comes from
        // whatever click listener the adapter attached to the row view.
        list.getAdapter().getView(position, null, list).performClick();
        idle();
    }

    @Test
    public void mobileIconOffersPhoneAndStartsCall() {
        MainActivity main = loginAndSync();
        // Row 0's mobile icon opens the chooser directly. With no extra packages installed, Phone
        // is the only entry.
        row(list(main), 0).findViewById(R.id.mobileIcon).performClick();
        idle();
        ListView apps = chooser();
        assertEquals(Arrays.asList("Phone"), chooserApps(apps));

        tap(apps, 0);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:+94 71 555 0101"), call.getData());
        // Picking an app also dismisses the chooser.
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void chooserListsInstalledAppsAndDialsWhenCallCannotStart() {
        install("com.skype.raider");
        install("com.whatsapp");
        MainActivity main = loginAndSync();
        // Row 4 opens the details screen, and its imgMobile opens the same chooser. The installed
        // Skype and WhatsApp appear after Phone.
        row(list(main), 4).performClick();
        idle();
        main.findViewById(R.id.imgMobile).performClick();
        idle();
        assertEquals(Arrays.asList("Phone", "Skype", "WhatsApp"), chooserApps(chooser()));

        // Only a dialer is there: the call intent can't start, so the number is dialled.
        shadowOf(main.getApplication()).checkActivities(true);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "Dialer";
        // The dialer resolves only ACTION_DIAL for this exact tel URI. Because checkActivities
        // makes unresolved intents fail to start, ACTION_CALL fails while the dial intent
        // resolves.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+94 77 123 4567")), dialer);
        tap(chooser(), 0);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+94 77 123 4567"), dial.getData());
    }

    @Test
    public void detailsRowsCallAndEmailButNotWhenNotAvailable() {
        MainActivity main = loginAndSync();
        row(list(main), 5).performClick();    // Nina: work phone, no work e-mail
        idle();
        // Drains the intent started by opening the row, so that the null check below sees only
        // what the e-mail tap started.
        shadowOf(main).getNextStartedActivity();
        ListView emails = (ListView) main.findViewById(R.id.emailList);
        emails.performItemClick(null, 0, 0);
        assertNull(shadowOf(main).getNextStartedActivity());

        ListView phones = (ListView) main.findViewById(R.id.contactList);
        phones.performItemClick(null, 0, 0);
        idle();
        tap(chooser(), 0);
        // A tap on a phone entry goes through the same chooser, and picking Phone calls Nina's
        // work number.
        assertEquals(Uri.parse("tel:+44 20 7946 0001"), shadowOf(main).getNextStartedActivity().getData());

        // Back returns to the contact list so that another row can be opened.
        main.onBackPressed();
        idle();
        row(list(main), 4).performClick();    // Linda: work e-mail
        idle();
        ((ListView) main.findViewById(R.id.emailList)).performItemClick(null, 0, 0);
        // E-mail goes through a system chooser that wraps ACTION_SEND, with the address in
        // EXTRA_EMAIL as a one-element array.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[] {"linda.anderson@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
