/*
 * Robolectric tests of the app grid reached after logging in as demo. Each test builds a fresh
 * Device and calls grid() to launch the app and sign in. It then reads the ViewPager pages through
 * page(), and names() and assertIcon() inspect the list held by each page's GridView adapter. The
 * tests cover the two version tabs with their names, publication states and icon colours; the
 * search bar filtering both pages; what tapping an app opens, depending on its version and state;
 * and a tab bar that moves between an app's sections while passing on the same webzine extra.
 * Views are read only after device runs let the screens settle.
 */
package com.obvizo.mygoodbarber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.obvizo.Device;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.LoginActivity;
import com.obvizo.mygoodbarber.activities.PushListActivity;
import com.obvizo.mygoodbarber.activities.StatsActivity;
import com.obvizo.mygoodbarber.activities.SupportActivity;
import com.obvizo.mygoodbarber.activities.TestYourAppActivity;
import com.obvizo.mygoodbarber.activities.WebzineGridActivity;
import com.obvizo.mygoodbarber.adapters.WebzineGridItemAdapter;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.datamodels.KeyValuePair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics mode gives bitmaps real pixels, which assertIcon reads back with getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyAppsTest {

    /**
     * JUnit 4 creates a new test object for each test method, so every test starts on its own
     * Device.
     */
    private final Device device = new Device();

    /**
     * Launches the app, waits up to 10000 ms for the login screen and types the demo credentials.
     * It then taps login and waits up to another 10000 ms for the grid. The returned activity is
     * the one runUntil found.
     */
    private WebzineGridActivity grid() {
        device.launch();
        LoginActivity login = device.runUntil(LoginActivity.class, 10000);
        ((EditText) login.findViewById(R.id.account_id)).setText("demo");
        ((EditText) login.findViewById(R.id.account_pwd)).setText("demo1234");
        login.findViewById(R.id.login_button).performClick();
        return device.runUntil(WebzineGridActivity.class, 10000);
    }

    /**
     * Gets page i's fragment from the pager's adapter, then that fragment's GridView.
     * page.getView() must already exist, which is why callers run the device for a while after
     * grid() before calling this.
     */
    private static GridView page(Activity grid, int i) {
        ViewPager pager = (ViewPager) grid.findViewById(R.id.pager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        return (GridView) page.getView().findViewById(R.id.webzine_gridview);
    }

    /**
     * Reads the adapter's backing list rather than child views, so it sees every entry, including
     * ones not laid out. A page emptied by a filter gives an empty list, as the search test
     * expects for page 1.
     */
    private static List<String> names(GridView page) {
        List<String> names = new ArrayList<>();
        for (KeyValuePair<Webzine, Bitmap> app : ((WebzineGridItemAdapter) page.getAdapter()).getmAppsDetails()) {
            names.add(app.getKey().getName());
        }
        return names;
    }

    /**
     * position indexes the GridView's children, which line up with adapter positions only while
     * item 0 is the first one shown. The view found under tag must be a TextView.
     */
    private static String text(GridView page, int position, String tag) {
        return ((TextView) page.getChildAt(position).findViewWithTag(tag)).getText().toString();
    }

    /** The stand-in's icons are 48 px squares filled with the app's colour. */
    private static void assertIcon(String colour, GridView page, int position) {
        // Samples the centre pixel (24, 24) of the 48 px bitmap and sums the absolute red, green
        // and blue differences, which must stay under 30. For example, expected (100,100,100)
        // against actual (110,95,100) differs by 10+5+0=15 and passes. Alpha is ignored, and a
        // failure message shows the actual pixel in hex.
        Bitmap icon = ((WebzineGridItemAdapter) page.getAdapter()).getmAppsDetails().get(position).getValue();
        int expected = Color.parseColor(colour), actual = icon.getPixel(24, 24);
        assertEquals(48, icon.getWidth());
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual))
                + Math.abs(Color.green(expected) - Color.green(actual)) + Math.abs(Color.blue(expected) - Color.blue(actual)) < 30);
    }

    /**
     * performItemClick needs the child view at position, so that item must be laid out. The 1000
     * ms run afterwards lets the click's new screen or dialog appear before the caller checks.
     */
    private void click(GridView gridView, int position) {
        gridView.performItemClick(gridView.getChildAt(position), position, gridView.getItemIdAtPosition(position));
        device.run(1000);
    }

    @Test
    public void browseShowsVersion3And4AppsWithNamesStatesAndIcons() {
        WebzineGridActivity grid = grid();
        // The extra 3000 ms after reaching the grid gives both pages and their icon bitmaps time
        // to load before any of them are read.
        device.run(3000);
        TabLayout tabs = (TabLayout) grid.findViewById(R.id.tabs);
        assertEquals("Version 3", tabs.getTabAt(0).getText().toString());
        assertEquals("Version 4", tabs.getTabAt(1).getText().toString());
        // Version 3 apps fill page 0 and version 4 apps fill page 1, compared in the order the
        // adapter holds them.
        assertEquals(Arrays.asList("Hair Salon", "Coffee Corner", "City Guide", "Radio Wave", "Fitness Club",
                "Book Nook", "Art Studio", "Garden Center", "Pet Care"), names(page(grid, 0)));
        assertEquals(Arrays.asList("Bakery", "Yoga Place"), names(page(grid, 1)));
        assertEquals("Hair Salon", text(page(grid, 0), 0, "title"));
        assertTrue(text(page(grid, 0), 0, "pubStatus").startsWith("Published 5/2/"));
        assertEquals("Waiting for publication", text(page(grid, 0), 2, "pubStatus"));
        assertEquals("Waiting for publication", text(page(grid, 1), 1, "pubStatus"));
        assertIcon("#C0392B", page(grid, 0), 0);
        assertIcon("#2471A3", page(grid, 0), 2);
        assertIcon("#A93226", page(grid, 1), 0);
    }

    @Test
    public void searchFiltersTheGridByNameAndClearingRestoresIt() {
        WebzineGridActivity grid = grid();
        device.run(2000);
        // The navbar's right button on the grid opens the search bar. The 500 ms run lets it
        // become visible.
        grid.findViewById(R.id.navbar_button_right).performClick();
        device.run(500);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.searchbar).getVisibility());
        EditText search = (EditText) grid.findViewById(R.id.searchbar_edit);
        search.setText("Garden");
        device.run(2000);
        // "Garden" leaves one version 3 app and empties page 1, so a single search term filters
        // both tabs at once.
        assertEquals(Arrays.asList("Garden Center"), names(page(grid, 0)));
        assertEquals(Arrays.asList(), names(page(grid, 1)));
        assertIcon("#27AE60", page(grid, 0), 0);
        // the identifiant matches too, without its "duoapps-" prefix
        search.setText("bakery");
        device.run(500);
        assertEquals(Arrays.asList("Bakery"), names(page(grid, 1)));
        // Typing the prefix alone must match nothing: the item counts of the two pages add up to
        // 0.
        search.setText("duoapps");
        device.run(500);
        assertEquals(0, page(grid, 0).getCount() + page(grid, 1).getCount());
        // The clear button restores the full lists, with the same counts of 9 and 2 shown before
        // filtering.
        grid.findViewById(R.id.searchbar_clear_text).performClick();
        device.run(500);
        assertEquals(9, page(grid, 0).getCount());
        assertEquals(2, page(grid, 1).getCount());
    }

    @Test
    public void openingAnAppShowsStatisticsOrTestOrTheVersion4Dialog() {
        // Row 0 of page 0 is published and opens StatsActivity, while row 2 is waiting for
        // publication and opens TestYourAppActivity. Both screens get the app as the "webzine"
        // parcelable extra. A version 4 app opens an alert instead of a screen.
        WebzineGridActivity grid = grid();
        device.run(1000);
        click(page(grid, 0), 0);
        StatsActivity stats = device.runUntil(StatsActivity.class, 3000);
        assertEquals("Hair Salon", ((Webzine) stats.getIntent().getParcelableExtra("webzine")).getName());
        // After going back, the grid is fetched again from runUntil and given 1000 ms, so the next
        // click works on freshly read pages.
        stats.onBackPressed();
        grid = device.runUntil(WebzineGridActivity.class, 3000);
        device.run(1000);
        click(page(grid, 0), 2);
        TestYourAppActivity test = device.runUntil(TestYourAppActivity.class, 3000);
        assertEquals("City Guide", ((Webzine) test.getIntent().getParcelableExtra("webzine")).getName());
        test.onBackPressed();
        grid = device.runUntil(WebzineGridActivity.class, 3000);
        device.run(1000);
        // back in the grid, the version 4 tab still lists its apps
        click(page(grid, 1), 0);
        // getLatestAlertDialog returns the most recent alert shown in this test, so the click must
        // have shown it within click()'s 1000 ms run.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("This app is managed in the new back-office app. Open it there?",
                shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void tabBarSwitchesTheSectionsOfTheApp() {
        WebzineGridActivity grid = grid();
        device.run(1000);
        // Starts on the stats screen of the first app, then taps push, test, help and stats in
        // turn.
        click(page(grid, 0), 0);
        // sections[i] pairs with tabs[i], so both arrays must keep the same order and length.
        Class<?>[] sections = {PushListActivity.class, TestYourAppActivity.class, SupportActivity.class, StatsActivity.class};
        int[] tabs = {R.id.tabbar_push, R.id.tabbar_test, R.id.tabbar_help, R.id.tabbar_stats};
        for (int i = 0; i < tabs.length; i++) {
            // device.top() is read afresh for each tap because every tap puts a new activity on
            // top. Each of those activities must carry the same "webzine" extra.
            device.top().findViewById(tabs[i]).performClick();
            device.run(1000);
            assertEquals(sections[i], device.top().getClass());
            assertEquals("Hair Salon", ((Webzine) device.top().getIntent().getParcelableExtra("webzine")).getName());
        }
        // the second stats screen (the first one is still open below) shows its figures
        TextView total = (TextView) device.top().findViewById(R.id.stats_pager).findViewWithTag("totalNumber");
        // Polls up to 50 times at 200 ms each (10 s at most) until the total is all digits, since
        // the figures load after the screen opens. The assert below shows the last text if the
        // wait runs out.
        for (int i = 0; i < 50 && !total.getText().toString().matches("\\d+"); i++) {
            device.run(200);
        }
        assertTrue(total.getText().toString(), total.getText().toString().matches("\\d+"));
    }
}
