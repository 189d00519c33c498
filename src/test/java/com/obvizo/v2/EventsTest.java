/*
 * Exercises the Events sections: the expandable day list opening the paged detail, a map marker
 * opening its event, the banner detail with its map and calendar action, a favourite kept after
 * reopening, a map-first layout, and the adapter's grouping by day. Detail actions are checked
 * through the intents that the shadow application recorded. addToCalendar first registers an
 * activity for the calendar edit intent. Markers are read by reflection from private fields of the
 * map classes.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.events.detail.activities.EventDetailMapActivity;
import com.obvizo.v2.core.events.list.adapters.EventsListExpandableAdapter;
import com.obvizo.v2.models.GBEvent;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Events: expandable and map lists, the three detail pages, the banner detail with its map, and the detail's actions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EventsTest {

    private final Device device = new Device();

    /** The day of the month of an event of the stand-in's content, that many days from today. */
    private static String dayAhead(int days) {
        // Returns only the day of the month. For example, on the 30th of a 31-day month, three
        // days ahead gives "2".
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return String.valueOf(day.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void expandableListOpensTheDetailsWhoseButtonsCallGuideAndAddToCalendar() {
        Engine.open(device, "Pet Care");
        assertTrue(UsersTest.click(device.top().getWindow().getDecorView(), "Events"));
        device.run(3000);
        View list = device.top().findViewById(R.id.list);
        // The list's first day cell must be three days from the run date.
        assertEquals(dayAhead(3), ((TextView) list.findViewById(R.id.event_number_day)).getText().toString());
        assertTrue(UsersTest.click(list, "Open house")); // the first day is open
        Activity detail = device.runUntil(EventDetailActivity.class, 3000);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
        Set<String> pages = new HashSet<>();
        // Pages are visited from index 2 down to 0, and every fragment present after each move is
        // collected. Each of the three detail fragment classes only has to appear at some point.
        for (int i = 2; i >= 0; i--) { // each event's own content template: banner, cover, classic
            pager.setCurrentItem(i);
            device.run(500);
            for (Fragment f : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
                pages.add(f.getClass().getSimpleName());
            }
        }
        assertTrue(pages.toString(), pages.containsAll(Arrays.asList(
                "EventDetailBannerFragment", "EventDetailCoverFragment", "EventDetailClassicFragment")));
        // Climbs from the title to the pager's direct child, so the clicks below stay within that
        // event's page and cannot hit a neighbouring page loaded beside it.
        View page = UsersTest.find(pager, "Open house").get(0);
        while (page.getParent() != pager) {
            page = (View) page.getParent();
        }
        assertTrue(UsersTest.click(page, "+33400000000"));
        // next() consumes the recorded intent, so each check reads the intent its own click
        // started.
        assertEquals("tel:+33400000000", next().getDataString());
        assertTrue(UsersTest.click(page, "Directions"));
        // The regex escapes the dots and question mark and leaves free the digits after 45.7 and
        // 4.8.
        assertTrue(next().getDataString().matches("http://maps.google.com/maps\\?daddr=45\\.7\\d*,4\\.8\\d*"));
        assertEquals("Open house", addToCalendar(detail).getStringExtra(CalendarContract.Events.TITLE));
    }

    @Test
    public void mapListMarkerOpensItsEvent() throws Exception {
        Engine.open(device, "Pet Care");
        SoundsTest.openFromMore(device, device.top(), "94"); // "Events map": map list, classic detail
        device.top().findViewById(R.id.map_button).performClick();
        device.run(1000);
        MapView map = (MapView) ((ViewGroup) device.top().findViewById(R.id.map_container)).getChildAt(0);
        List<Marker> markers = markers(map);
        assertEquals(4, markers.size());
        for (Marker marker : markers) {
            if ("Charity day".equals(marker.getTitle())) { // the third event: a tap opens its info window
                marker.showInfoWindow();
            }
        }
        // The click goes to the MapView's last child after the info window is shown. The test
        // relies on that child opening Charity day.
        map.getChildAt(map.getChildCount() - 1).performClick();
        Activity detail = device.runUntil(EventDetailActivity.class, 3000);
        device.run(1000);
        assertEquals("Charity day", ((TextView) detail.findViewById(R.id.event_title)).getText().toString());
    }

    @Test
    public void bannerDetailShowsTheTappedEventWithItsMapAndAddsItToTheCalendar() throws Exception {
        Engine.open(device, "Pet Care");
        SoundsTest.openFromMore(device, device.top(), "96"); // "Events banner": expandable list, banner detail
        View list = device.top().findViewById(R.id.list);
        assertTrue(UsersTest.click(list, dayAhead(10))); // opens the second day
        device.run(500);
        assertTrue(UsersTest.click(list, "Styling workshop"));
        Activity detail = device.runUntil(EventDetailMapActivity.class, 3000);
        device.run(1000);
        // The pager must open on index 1, the page of the tapped second event, rather than on
        // index 0.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
        // the page's map shows the event's marker, its info window open
        assertFalse(UsersTest.find(detail.getWindow().getDecorView(), "Styling workshop\n5 Rue de Rivoli, Paris").isEmpty());
        assertEquals("Styling workshop", addToCalendar(detail).getStringExtra(CalendarContract.Events.TITLE));
    }

    @Test
    public void bannerDetailOpenedOnTheFirstEventShowsItSaved() throws Exception {
        Engine.open(device, "Pet Care");
        SoundsTest.openFromMore(device, device.top(), "96"); // "Events banner": expandable list, banner detail
        // Only the first pass clicks the favourite. On the second pass nothing is pressed, so the
        // selected state must come from the save made before.
        for (int i = 0; i < 2; i++) { // saves the first event, then opens it again
            assertTrue(UsersTest.click(device.top().findViewById(R.id.list), "Open house"));
            Activity detail = device.runUntil(EventDetailMapActivity.class, 3000);
            device.run(1000);
            CommonToolbarItem favourite = toolbarItem(detail.getWindow().getDecorView(), CommonToolbarItem.ItemType.FAVORITE);
            if (i == 0) {
                favourite.mImageButton.performClick();
            }
            assertTrue(favourite.isSelected());
            detail.finish();
            device.run(500);
        }
    }

    @Test
    public void mapFirstListKeepsItsButtonToTheList() {
        Engine.open(device, "Pet Care");
        // the back office opens "Events map" on its map
        EngineRulesTest.changeSection("94", section -> section.put("displayListFirst", "0"));
        SoundsTest.openFromMore(device, device.top(), "94");
        View panes = device.top().findViewById(R.id.horizontal_scroll_content);
        // Opened on the map, the panes are scrolled away from x = 0. The button must scroll them
        // back to 0.
        assertTrue(panes.getScrollX() != 0);
        View button = device.top().findViewById(R.id.map_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        device.run(1000);
        assertEquals(0, panes.getScrollX());
    }

    @Test
    public void eventsAreGroupedByDayARunningOneUnderToday() throws Exception {
        Activity root = Engine.open(device, "Pet Care"); // the settings of the Events section
        // Days are counted from today: "running" spans -1 to +1, "b1" and "b2" both fall two days
        // ahead, and "later" five. The unsorted list is sorted by the events' own ordering before
        // the adapter groups it.
        List<GBEvent> events = new ArrayList<>(Arrays.asList(event("later", 5, 5), event("b2", 2, 2),
                event("running", -1, 1), event("b1", 2, 2)));
        Collections.sort(events);
        EventsListExpandableAdapter adapter = new EventsListExpandableAdapter(null, root, "16", events);
        adapter.refreshDateGroups();
        assertEquals(4, adapter.getGroupCount()); // the header, then one group per day
        assertEquals("running", title(adapter, 1, 0)); // started yesterday: listed under today
        // Group 2 is the day two ahead and holds both b1 and b2.
        assertEquals(2, adapter.getChildrenCount(2));
        assertEquals("later", title(adapter, 3, 0));
    }

    private static String title(EventsListExpandableAdapter adapter, int group, int child) {
        return adapter.getGbeventWithGroupAndChildPositions(group, child).getTitle();
    }

    /** An event of the feed from noon the given day (from today) to noon the end day. */
    private static GBEvent event(String title, int startDay, int endDay) throws Exception {
        // Only the hour is set to noon, so minutes and seconds keep the current time. The end adds
        // endDay - startDay to the shifted start; for example, (-1, 1) gives yesterday and
        // tomorrow at the same clock time.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        SimpleDateFormat feed = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        noon.add(Calendar.DAY_OF_MONTH, startDay);
        String start = feed.format(noon.getTime());
        noon.add(Calendar.DAY_OF_MONTH, endDay - startDay);
        return new GBEvent(new JSONObject().put("id", title).put("title", title).put("type", "event")
                .put("date", start).put("endDate", feed.format(noon.getTime())));
    }

    /** Taps the detail toolbar's calendar button, with a calendar app on the device; returns what it started. */
    private Intent addToCalendar(Activity detail) {
        // Registers an activity for ACTION_EDIT with the calendar event type in the shadow package
        // manager, so that intent resolves when the app looks it up.
        ResolveInfo calendar = new ResolveInfo();
        calendar.activityInfo = new ActivityInfo();
        calendar.activityInfo.packageName = "com.example.calendar";
        calendar.activityInfo.name = "EditEvent";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_EDIT).setType("vnd.android.cursor.item/event"), calendar);
        // The ADD item's inner image button is clicked, not the item view.
        toolbarItem(detail.getWindow().getDecorView(), CommonToolbarItem.ItemType.ADD).mImageButton.performClick();
        return next();
    }

    @SuppressWarnings("unchecked")
    static List<Marker> markers(MapView view) throws Exception {
        // Reads the map that MapView holds privately, then that map's private marker list.
        Field map = MapView.class.getDeclaredField("mMap");
        map.setAccessible(true);
        Field markers = GoogleMap.class.getDeclaredField("mMarkers");
        markers.setAccessible(true);
        return (List<Marker>) markers.get(map.get(view));
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static CommonToolbarItem toolbarItem(View view, CommonToolbarItem.ItemType type) {
        // Depth-first search that, unlike ArticlesTest.item, ignores visibility. Returns null when
        // no item of the type exists.
        if (view instanceof CommonToolbarItem && ((CommonToolbarItem) view).getType() == type) {
            return (CommonToolbarItem) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CommonToolbarItem found = toolbarItem(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
