/*
 * Checks that the favourite flag toggles from the row menu, the Favourites tab and the details
 * star, and that the stored flag, toasts, labels and icons agree. toggleFromRowMenu opens a row's
 * menu and clicks its first entry, and isFavourite reads the flag back from EmployeeService by
 * employee number.
 */
package com.orange.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageView;

import com.orange.contacts.model.service.EmployeeService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Favourites from the row menu, the Favourites tab and the details star. */
public class FavouritesTest extends AppTestBase {

    /** Opens a row's menu and picks its first entry, the favourite toggle; returns that entry's text. */
    private static String toggleFromRowMenu(MainActivity main, int position) {
        row(list(main), position).findViewById(R.id.menuIcon).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The label is read before the click, so "Add to favourites" means the contact was not a
        // favourite until this toggle.
        String label = shadowOf(menu).getItems()[0].toString();
        menu.getListView().performItemClick(null, 0, 0);
        idle();
        return label;
    }

    private static boolean isFavourite(MainActivity main, int empNumber) {
        return EmployeeService.getInstance().getEmployee(main, empNumber).isFavourite();
    }

    @Test
    public void addFromListAndRemoveOnFavouritesTab() {
        MainActivity main = loginAndSync();
        // Row 6 is zoe Walker and row 0 is Aaron Perera. Aaron is added, removed and added again,
        // so his label alternates and he ends as a favourite.
        assertEquals("Add to favourites", toggleFromRowMenu(main, 6));
        assertEquals("zoe Walker added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals("Add to favourites", toggleFromRowMenu(main, 0));
        assertEquals("Remove from favourites", toggleFromRowMenu(main, 0));
        assertEquals("Aaron Perera removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals("Add to favourites", toggleFromRowMenu(main, 0));

        main.findViewById(R.id.loFavourites).performClick();
        idle();
        // The Favourites tab lists only the two added contacts, in name order, and a removal made
        // from this tab drops the row at once.
        assertEquals(Arrays.asList("Aaron Perera", "zoe Walker"), column(list(main), R.id.tvUserName));
        assertEquals("Remove from favourites", toggleFromRowMenu(main, 0));
        assertEquals("Aaron Perera removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("zoe Walker"), column(list(main), R.id.tvUserName));
        // Aaron is employee 2, as his photo URL photo/2 shows, and zoe is employee 6.
        assertFalse(isFavourite(main, 2));
        assertTrue(isFavourite(main, 6));
    }

    @Test
    public void detailsStarTogglesFavourite() {
        MainActivity main = loginAndSync();
        row(list(main), 4).performClick();
        idle();
        ImageView star = (ImageView) main.findViewById(R.id.imgFavourite);
        // The favourites drawable marks a non-favourite and ic_favourites marks a favourite. Each
        // click on Linda's star, employee 1, flips both the drawable and the stored flag without
        // needing idle.
        assertEquals(R.drawable.favourites, shadowOf(star.getDrawable()).getCreatedFromResId());

        star.performClick();
        assertEquals(R.drawable.ic_favourites, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertTrue(isFavourite(main, 1));
        star.performClick();
        assertEquals(R.drawable.favourites, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertFalse(isFavourite(main, 1));
    }
}
