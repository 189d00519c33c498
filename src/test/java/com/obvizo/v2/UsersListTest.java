/*
 * Drives the members section through its list, its map, a keyword search with a filter, and search
 * results kept across a rebuild. The classic tests log in from "More" first, and the grid test
 * opens its section directly. shows polls the top activity for up to 20 waits of 500 ms (about 10
 * s), because the lists arrive asynchronously and may first wait for a location. Lookups and
 * clicks go through UsersTest helpers, and markers are read through EventsTest and MapsTest.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.users.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.core.users.search.activities.UsersSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Users list (classic) and a member's public profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class UsersListTest {

    @Test
    public void membersListOpensAPublicProfile() {
        Device device = new Device();
        Engine.open(device, "Pet Care");
        UsersTest.logInFromMore(device, "My account", "ann@example.com", "ann12345");
        UsersTest.openFromMore(device, "Members");
        assertTrue(shows(device, "Cleo Petit"));
        // The list leaves out the member who is logged in.
        assertTrue(UsersTest.find(device.top().getWindow().getDecorView(), "Ann Lee").isEmpty()); // not oneself
        assertTrue(UsersTest.click(device.top().getWindow().getDecorView(), "Bob Smith"));
        Activity profile = device.runUntil(ProfilPublicDetailActivity.class, 3000);
        device.run(1000);
        assertFalse(UsersTest.find(device.top().getWindow().getDecorView(), "Bob Smith").isEmpty());
        // The profile shows the place the list row carried for that member.
        assertFalse(UsersTest.find(profile.getWindow().getDecorView(), "London, GB").isEmpty()); // the place the list had
        assertTrue(((android.widget.TextView) profile.findViewById(R.id.public_profile_message_button)).getText().length() > 0);
    }

    @Test
    public void membersMapShowsTheMembersAndAMarkerOpensItsProfile() throws Exception {
        Device device = new Device();
        Engine.open(device, "Pet Care");
        UsersTest.logInFromMore(device, "My account", "ann@example.com", "ann12345");
        UsersTest.openFromMore(device, "Members");
        assertTrue(shows(device, "Cleo Petit"));
        device.top().findViewById(R.id.map_button).performClick();
        device.run(1000);
        // The list and the map sit side by side in a horizontal scroll, so a scroll offset above
        // zero means the map slid into view.
        assertTrue(device.top().findViewById(R.id.horizontal_scroll_content).getScrollX() > 0); // the map slid in
        MapView map = MapsTest.find(device.top().findViewById(R.id.map_container), MapView.class);
        java.util.List<Marker> markers = EventsTest.markers(map); // the members but oneself, each at its place
        // Names are collected for a containment check, not an exact list, and are printed if the
        // assertion fails.
        java.util.List<String> names = new java.util.ArrayList<>(); // other tests sign up members too
        Marker cleo = null;
        for (Marker marker : markers) {
            names.add(marker.getTitle());
            // Keeps the marker with this title; it stays null if no marker has it.
            cleo = "Cleo Petit".equals(marker.getTitle()) ? marker : cleo;
        }
        assertTrue(names.toString(), names.contains("Bob Smith") && cleo != null && !names.contains("Ann Lee"));
        cleo.showInfoWindow(); // a tap on Cleo's marker
        // After showInfoWindow, the info window is taken as the map view's last child, and
        // clicking it opens the profile.
        map.getChildAt(map.getChildCount() - 1).performClick(); // its info window
        Activity profile = device.runUntil(ProfilPublicDetailActivity.class, 3000);
        device.run(1000);
        assertEquals("Cleo Petit", ((android.widget.TextView) profile.findViewById(R.id.template_navbar_title)).getText().toString());
    }

    @Test
    public void membersGridFindsMembersByKeyword() throws Exception {
        Device device = new Device();
        Engine.open(device, "Book Nook"); // grid template
        assertTrue(UsersTest.click(device.top().getWindow().getDecorView(), "Members"));
        assertTrue(shows(device, "Chloe Garcia")); // the list waits for a location first
        ViewGroup buttons = (ViewGroup) device.top().findViewById(R.id.template_navbar_buttons_right);
        // The last right-hand navbar button is the search button.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick(); // search
        Activity search = device.runUntil(UsersSearchActivity.class, 3000);
        EditText edit = (EditText) search.findViewById(R.id.template_searchbar_edit);
        device.run(500);
        edit.requestFocus(); // the finger in the field, which Robolectric's activity does not report as its focus
        org.robolectric.Shadows.shadowOf(search).setCurrentFocus(edit);
        edit.setText("smith");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(shows(device, "Leo Smith"));
        assertTrue(UsersTest.find(search.getWindow().getDecorView(), "Chloe Garcia").isEmpty());
        // refine: the Job filter, which no member fills, sent with the keywords empties the results
        View filter = ((ViewGroup) search.findViewById(R.id.template_navbar_buttons_right)).getChildAt(0);
        // The same first navbar button is clicked twice: before the Job field is filled, then
        // after it holds "Pilot". The 4 s wait lets the filtered search return.
        filter.performClick();
        device.run(500);
        ((EditText) search.findViewById(R.id.form_field_singleline_edittext)).setText("Pilot");
        filter.performClick();
        device.run(4000);
        // No member fills Job, so a search with both the keyword and this filter lists nobody.
        assertTrue(UsersTest.find(search.getWindow().getDecorView(), "Leo Smith").isEmpty());
    }

    @Test
    public void membersSearchResultsStayWhenThePhoneTurns() {
        Device device = new Device();
        Engine.open(device, "Pet Care"); // classic template
        UsersTest.logInFromMore(device, "My account", "ann@example.com", "ann12345");
        UsersTest.openFromMore(device, "Members");
        assertTrue(shows(device, "Cleo Petit"));
        ViewGroup buttons = (ViewGroup) device.top().findViewById(R.id.template_navbar_buttons_right);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick(); // search
        Activity search = device.runUntil(UsersSearchActivity.class, 3000);
        EditText edit = (EditText) search.findViewById(R.id.template_searchbar_edit);
        device.run(500);
        edit.requestFocus();
        org.robolectric.Shadows.shadowOf(search).setCurrentFocus(edit);
        edit.setText("smith");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(shows(device, "Bob Smith"));
        // recreate rebuilds the activity, so the second check shows the results survive the
        // rebuild without searching again.
        search.recreate(); // the user turns the phone: the results screen is built again
        device.run(500);
        assertTrue(shows(device, "Bob Smith"));
    }

    /**
     * Stops polling as soon as the text is found. It reads device.top each time, so it follows an
     * activity that opens while waiting. It returns false only after 20 waits without the text.
     */
    private static boolean shows(Device device, String text) {
        for (int i = 0; i < 20 && UsersTest.find(device.top().getWindow().getDecorView(), text).isEmpty(); i++) {
            device.run(500);
        }
        return !UsersTest.find(device.top().getWindow().getDecorView(), text).isEmpty();
    }
}
