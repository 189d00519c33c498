/*
 * Checks the map sections of "Pet Care": a single map, a places list with its map and detail
 * pages, a grid with distances from the device, and how GBMaps parses a feed entry. The tests open
 * sections through SoundsTest, find MapView instances with the recursive find helper, and read
 * markers through EventsTest. Intents the app starts are taken one at a time with next. The grid
 * test sets the device position before the app opens. install makes a dial intent resolvable, so
 * tapping the phone number can start it.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.models.GBMaps;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Maps: the single map, the places list with its map, the grid with distances, a place's detail with its map and actions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MapsTest {

    private final Device device = new Device();

    @Test
    public void singleMapShowsThePointAndGuidesToIt() throws Exception {
        Activity root = Engine.open(device, "Pet Care");
        SoundsTest.openFromMore(device, root, "17"); // "Find us"
        // find returns the first MapView of the screen in depth-first order.
        MapView map = find(root.getWindow().getDecorView(), MapView.class);
        assertEquals("Lyon", EventsTest.markers(map).get(0).getTitle());
        // The last child of the map is taken to be the open info window, and clicking it starts
        // directions.
        map.getChildAt(map.getChildCount() - 1).performClick(); // the open info window
        // The pattern allows any further digits after 45.76 and 4.835, so small coordinate
        // precision changes still match.
        assertTrue(next().getDataString().matches("http://maps.google.com/maps\\?daddr=45\\.76\\d*,4\\.835\\d*"));
    }

    @Test
    public void placesListAndMapOpenAPlaceWhoseButtonsCallAndGuide() throws Exception {
        Activity root = Engine.open(device, "Pet Care");
        SoundsTest.openFromMore(device, root, "18"); // "Places", classic list
        ((ViewGroup) root.findViewById(R.id.template_navbar_buttons_right)).getChildAt(0).performClick(); // to the map
        device.run(1000);
        // The map shows 10 markers, one per place of the section.
        assertEquals(10, EventsTest.markers(find(root.findViewById(R.id.map_container), MapView.class)).size());
        assertTrue(UsersTest.click(root.findViewById(R.id.list), "Paris corner"));
        Activity detail = device.runUntil(MapsDetailClassicActivity.class, 3000);
        device.run(1000);
        View page = UsersTest.find(detail.getWindow().getDecorView(), "5 Rue de Rivoli, Paris").get(0);
        // Walking up to the ViewPager's direct child isolates the current page, so markers and
        // clicks stay on that place.
        while (!(page.getParent() instanceof android.support.v4.view.ViewPager)) {
            page = (View) page.getParent();
        }
        assertEquals("Paris corner", EventsTest.markers(find(page, MapView.class)).get(0).getTitle());
        // Registers an app for the dial intent before the tap, so the intent resolves to
        // something.
        install(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+33100000002")));
        assertTrue(UsersTest.click(page, "+33100000002"));
        assertEquals("tel:+33100000002", next().getDataString());
        assertTrue(UsersTest.click(page, "Directions"));
        assertTrue(next().getDataString().endsWith("daddr=48.8566,2.3522"));
    }

    @Test
    public void gridShowsEachPlaceDistanceFromTheDevice() {
        // The fix is set with the current time and GPS enabled before the app opens, so the grid
        // reads it as the device's last known position.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.7578);
        here.setLongitude(4.8320);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity root = Engine.open(device, "Pet Care");
        SoundsTest.openFromMore(device, root, "95"); // "Places grid", its items carry their distance
        device.run(4000); // the list asks for a fresh position first, then for the places
        assertEquals("0.4 miles", distance(root, "Main salon")); // the device's language counts in miles
        assertEquals("243 miles", distance(root, "Paris corner"));
        assertEquals("457 miles", distance(root, "London studio"));
    }

    @Test
    public void aPlaceReadsItsPointColourAndDistanceFromTheFeed() throws Exception {
        GBMaps near = new GBMaps(new JSONObject("{\"id\":\"p1\",\"title\":\"Near\",\"latitude\":45.764,\"longitude\":4.8357,"
                + "\"distance\":\"0.45\",\"pinIconColor\":\"#FF0000\"}"));
        // The float latitude is compared with zero tolerance, so it must parse exactly to 45.764f.
        assertEquals(45.764f, near.getLatitude(), 0f);
        // "#FF0000" gains a full alpha byte, giving opaque 0xFFFF0000.
        assertEquals(0xFFFF0000, near.getPinIconColor());
        assertEquals("0.3 miles", near.getDistanceString()); // the device's language counts in miles
        GBMaps unplaced = new GBMaps(new JSONObject("{\"id\":\"p2\",\"title\":\"Unplaced\",\"distance\":null,\"pinIconColor\":\"transparent\"}"));
        // An entry without coordinates reads them as 0. "transparent" gives colour 0, and a null
        // distance gives an empty string.
        assertEquals(0f, unplaced.getLatitude(), 0f);
        assertEquals(0, unplaced.getPinIconColor());
        assertEquals("", unplaced.getDistanceString());
    }

    private static String distance(Activity root, String place) {
        // From the title's view, ancestors are climbed until one contains the distance view, so
        // the distance read belongs to the same cell.
        View cell = UsersTest.find(root.findViewById(R.id.list), place).get(0);
        while (cell.findViewById(R.id.map_distance) == null) {
            cell = (View) cell.getParent();
        }
        return ((TextView) cell.findViewById(R.id.map_distance)).getText().toString();
    }

    /** An app on the device that handles the intent. */
    private static void install(Intent intent) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.app";
        app.activityInfo.name = "Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    private static Intent next() {
        // Robolectric removes the intent it returns, so each call yields the next started
        // activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Depth-first search that tests the view itself first, then its children in order. It returns
     * null if nothing matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
