/*
 * Checks name search, clearing, tab switching and advanced search from the action bar, as well as
 * the field suggestions. type sets a field's text directly, names reads the list's tvUserName
 * column, and suggestions returns the text of every item in an AutoCompleteTextView's adapter.
 */
package com.orange.contacts;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.orange.contacts.utility.StringUtilities;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Name search and advanced search from the action bar. */
public class SearchTest extends AppTestBase {

    private static void type(MainActivity main, int id, String text) {
        ((AutoCompleteTextView) main.findViewById(id)).setText(text);
    }

    private static List<String> names(MainActivity main) {
        return column(list(main), R.id.tvUserName);
    }

    static List<String> suggestions(MainActivity main, int id) {
        ListAdapter adapter = ((AutoCompleteTextView) main.findViewById(id)).getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(adapter.getItem(i).toString());
        }
        return texts;
    }

    @Test
    public void nameSearchClearAndOtherTab() {
        // A font scale of 2 enlarges sp but not dp, so getPixelFromDip must still give 10 times
        // the density, within 1 px.
        RuntimeEnvironment.setFontScale(2f);   // large text must not stretch the panel's slide (dp)
        MainActivity main = loginAndSync();
        clickMenu(main, "SEARCH");
        assertEquals(View.VISIBLE, main.findViewById(R.id.loSearchOuter).getVisibility());
        assertEquals(10 * main.getResources().getDisplayMetrics().density, StringUtilities.getPixelFromDip(main, 10), 1f);
        // "AN" matches Brian, Linda Anderson and Nina Fernando, so matching ignores case and finds
        // the text anywhere in the full name.
        type(main, R.id.editTextName, "AN");
        main.findViewById(R.id.buttonSearch).performClick();
        idle();
        assertEquals(Arrays.asList("Brian Smith", "Linda Anderson", "Nina Fernando"), names(main));
        assertEquals(View.GONE, main.findViewById(R.id.loSearchOuter).getVisibility());

        clickMenu(main, "SEARCH");
        // CLEAR empties the name field and brings back all seven contacts.
        clickMenu(main, "CLEAR");
        assertEquals("", ((AutoCompleteTextView) main.findViewById(R.id.editTextName)).getText().toString());
        assertEquals(7, names(main).size());

        // "zoe w" runs across the first and last names, so the search works on the full name
        // including the space.
        type(main, R.id.editTextName, "zoe w");
        main.findViewById(R.id.buttonSearch).performClick();
        idle();
        assertEquals(Collections.singletonList("zoe Walker"), names(main));
        // Moving to another tab and back drops the search filter.
        main.findViewById(R.id.loFavourites).performClick();
        main.findViewById(R.id.loContacts).performClick();
        idle();
        assertEquals(7, names(main).size());
    }

    @Test
    public void advancedSearchNeedsAllThreeAndFieldsSuggest() {
        // The first login's main screen suggests what its first sync stored.
        MainActivity main = loginAndSync();
        // The name field suggests all seven contacts, and the job title and location fields
        // suggest their stored values in alphabetical order.
        assertEquals(7, suggestions(main, R.id.editTextName).size());
        assertEquals(Arrays.asList("Accountant", "Chief Executive Officer", "HR Manager", "Software Engineer"),
                suggestions(main, R.id.editTextJobTitle));
        assertEquals(Arrays.asList("Austin Branch", "Colombo Head Office", "London Office"),
                suggestions(main, R.id.editTextLocation));

        clickMenu(main, "SEARCH");
        // Opening the advanced panel hides the plain search button.
        main.findViewById(R.id.loAdvancedSearchButton).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.loAdvancedSearch).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.buttonSearch).getVisibility());
        // Name "a", job title "engineer" in any case and location "Colombo" together leave only
        // Aaron Perera.
        type(main, R.id.editTextName, "a");
        type(main, R.id.editTextJobTitle, "engineer");
        type(main, R.id.editTextLocation, "Colombo");
        main.findViewById(R.id.buttonAdvSearch).performClick();
        idle();
        assertEquals(Collections.singletonList("Aaron Perera"), names(main));

        clickMenu(main, "SEARCH");
        main.findViewById(R.id.loAdvancedSearchButton).performClick();
        // With only the job title filled in, the empty fields add no filter, and the three
        // engineers are listed.
        type(main, R.id.editTextName, "");
        type(main, R.id.editTextJobTitle, "Engineer");
        type(main, R.id.editTextLocation, "");
        main.findViewById(R.id.buttonAdvSearch).performClick();
        idle();
        assertEquals(Arrays.asList("Aaron Perera", "Brian Smith", "zoe Walker"), names(main));
    }
}
