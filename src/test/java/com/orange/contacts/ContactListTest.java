/*
 * Checks, under Robolectric, that the contact list shows the synced directory in name order, with
 * job title, a coloured mobile label and a downloaded photo, and that touching the side selector
 * moves the list selection. Each test starts from the MainActivity that loginAndSync returns and
 * reads the ListView through list and its adapter. Calls to idle between steps run posted work
 * before anything is asserted.
 */
package com.orange.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.orange.contacts.component.cuslist.SideSelector;
import com.orange.contacts.model.entity.Employee;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

/** The contact list, its letter selector and photos. */
public class ContactListTest extends AppTestBase {

    @Test
    public void listShowsNameJobTitleMobileAndPhoto() throws Exception {
        MainActivity main = loginAndSync();
        ListView list = list(main);

        // column reads the tvUserName text of every row in adapter order, so this checks both
        // content and order, with "zoe Walker" last.
        assertEquals(Arrays.asList("Aaron Perera", "Brenda Silva", "Brian Smith", "Carlos Diaz", "Linda Anderson",
                "Nina Fernando", "zoe Walker"), column(list, R.id.tvUserName));
        assertEquals("Software Engineer", column(list, R.id.tvJobTitle).get(0));
        View aaron = list.getAdapter().getView(0, null, list);
        View brian = list.getAdapter().getView(2, null, list);
        // Row 0's mobile text is green and row 2's is grey; row 2 is Brian Smith, whom the details
        // test shows with no mobile number.
        assertEquals(Color.parseColor("#17a954"), ((TextView) aaron.findViewById(R.id.tvMobileText)).getCurrentTextColor());
        assertEquals(Color.parseColor("#BFBFBF"), ((TextView) brian.findViewById(R.id.tvMobileText)).getCurrentTextColor());

        // The stand-in serves a photo only to the session of the login, so a stored photo shows
        // that the cookie was sent.
        String url = ((Employee) list.getAdapter().getItem(0)).getProfileImageUrl();
        assertEquals(server.getInstanceUrl() + "photo/2", url);
        File photo = null;
        // The photo loads asynchronously, so this polls up to 100 times at 50 ms, about 5 s in
        // all. Each round runs idle so the loader's callbacks finish, and the loop stops once the
        // disk cache returns an existing file.
        for (int i = 0; i < 100 && (photo == null || !photo.exists()); i++) {
            Thread.sleep(50);
            idle();
            photo = ImageLoader.getInstance().getDiskCache().get(url);
        }
        assertNotNull(photo);
        // Matching the byte length of the served file shows that the whole photo was stored, not
        // just an entry.
        assertEquals(new File("stubs/photo.png").length(), photo.length());
    }

    @Test
    public void touchingALetterSelectsFirstContactWithThatInitial() {
        MainActivity main = loginAndSync();
        ListView list = list(main);
        SideSelector selector = (SideSelector) main.findViewById(R.id.side_selector);

        // Expected positions follow the sorted names: B gives 1, Brenda before Brian; Z gives 6,
        // so lower-case "zoe" counts under Z; L gives 4, Linda.
        touch(selector, 'B');
        assertEquals(1, list.getSelectedItemPosition());
        touch(selector, 'Z');
        assertEquals(6, list.getSelectedItemPosition());
        touch(selector, 'L');
        assertEquals(4, list.getSelectedItemPosition());
        // No name starts with Q: the selection stays.
        touch(selector, 'Q');
        assertEquals(4, list.getSelectedItemPosition());
    }

    private static void touch(SideSelector selector, char letter) {
        int index = letter - 'A';
        // Aims at the vertical middle of the letter's slot, taking every slot as the view height
        // divided by ALPHABET.length; for 'B' the index is 1, so y = 1.5 * height / length.
        float y = (index + 0.5f) * selector.getHeight() / SideSelector.ALPHABET.length;
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN at x = 5 is sent, so the selector must act on the down event alone;
        // idle then lets the list apply the selection.
        selector.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        idle();
    }
}
