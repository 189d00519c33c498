/*
 * Drives the stats screens of the Hair Salon app under Robolectric and checks each figure shown
 * against the same figure fetched directly from the stats and user APIs with the app's own key and
 * secret. Each test logs in through openApp, waits with waitFor until the asynchronously filled
 * views hold values, then compares the text of tagged views, the data loaded into chart web views
 * or the rows of a list adapter. touch and scrollToEnd build finger gestures from MotionEvents,
 * and find walks a view tree by type.
 */
package com.obvizo.mygoodbarber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.Device;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.LoginActivity;
import com.obvizo.mygoodbarber.activities.StatsActivity;
import com.obvizo.mygoodbarber.activities.StatsSettingsActivity;
import com.obvizo.mygoodbarber.activities.StatsUsersDetailsActivity;
import com.obvizo.mygoodbarber.activities.WebzineGridActivity;
import com.obvizo.mygoodbarber.datamodels.KeyValuePair;
import com.obvizo.mygoodbarber.datamodels.User;
import com.obvizo.mygoodbarber.datamodels.Webzine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    /**
     * One Device per test instance; JUnit makes a new instance for every test method, so no Device
     * is shared between tests.
     */
    private final Device device = new Device();

    /** Logs in as demo and taps the app of that name in the grid's first tab. */
    private Activity openApp(String name) {
        device.launch();
        LoginActivity login = device.runUntil(LoginActivity.class, 10000);
        ((EditText) login.findViewById(R.id.account_id)).setText("demo");
        ((EditText) login.findViewById(R.id.account_pwd)).setText("demo1234");
        login.findViewById(R.id.login_button).performClick();
        WebzineGridActivity grid = device.runUntil(WebzineGridActivity.class, 10000);
        device.run(300);
        GridView apps = grid.findViewById(R.id.webzine_gridview);
        // Each grid item is a KeyValuePair keyed by its Webzine; the first item whose name matches
        // is clicked and what device.run yields after the click is returned.
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if (((KeyValuePair<Webzine, ?>) apps.getAdapter().getItem(i)).getKey().getName().equals(name)) {
                apps.performItemClick(apps.getChildAt(i), i, apps.getAdapter().getItemId(i));
                return device.run(300);
            }
        }
        // Getting here means no grid item has that name, which fails the test at once instead of
        // letting later lookups fail obscurely.
        throw new AssertionError(name + " not in the grid");
    }

    /** GET on the stand-in with the app's keys, as JSON. */
    static JSONObject standIn(Webzine app, String path) throws Exception {
        // The path is appended to the fixed API host, so callers pass it with its query string
        // already built; key and secret travel as request headers.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://api.obvizo.net" + path).openConnection();
        c.setRequestProperty("API-KEY", app.getApiKey());
        c.setRequestProperty("API-SECRET", app.getApiSecret());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body makes next() throw NoSuchElementException.
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /**
     * LocalDate prints as yyyy-MM-dd, the form put into starting_at and ending_at; the answer's
     * total_counter is read as an int.
     */
    private static int total(Webzine app, String kind, LocalDate from, LocalDate to) throws Exception {
        return standIn(app, "/statsapi/agregates/" + kind + "/?webzine_id=" + app.getWebzineId()
                + "&starting_at=" + from + "&ending_at=" + to).getInt("total_counter");
    }

    /** A finger tap on the child at its place in the parent, as the touch reaches the parent. */
    static void touch(View parent, View child) {
        // The centre of the child in the parent's coordinates, since getLeft and getTop are
        // relative to the parent: a child at left 100 with width 40 gives x 120.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event shares the down time and comes 50 ms after it, so the pair is a short tap
        // rather than a long press.
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lets the app run until the condition holds (or the time is up). */
    void waitFor(java.util.function.BooleanSupplier condition) {
        // At most 300 rounds of device.run(200); if the condition never holds it returns quietly,
        // leaving the assertion that follows to report the failure.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            device.run(200);
        }
    }

    /**
     * A missing tag gives null from findViewWithTag and so a NullPointerException on getText.
     */
    private static String text(View root, String tag) {
        return ((TextView) root.findViewWithTag(tag)).getText().toString();
    }

    private static String chart(View root, String tag) {
        // The HTML last passed to loadDataWithBaseURL on the tagged WebView, read through its
        // Robolectric shadow.
        return shadowOf((WebView) root.findViewWithTag(tag)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void trafficChartsShowTheStandInFiguresOfTheLastSevenDays() throws Exception {
        openApp("Hair Salon");
        StatsActivity stats = device.runUntil(StatsActivity.class, 5000);
        Webzine app = stats.getWebzine();
        View page = stats.findViewById(R.id.stats_pager);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // From seven days ago to yesterday is seven days counting both ends, which is why the
        // chart must hold seven points.
        LocalDate from = LocalDate.now().minusDays(7);
        // Waiting on both the footer and a numeric total keeps the comparisons from running
        // against placeholder text.
        waitFor(() -> !text(page, "footerRightText").isEmpty() && text(page, "totalNumber").matches("\\d+"));
        assertEquals(String.valueOf(total(app, "page_views", from, yesterday)), text(page, "totalNumber"));
        assertEquals(String.valueOf(total(app, "downloads", from, yesterday)), text(page, "botTotalNumber"));
        // The global download count has no period, so it is fetched without starting_at and
        // ending_at.
        int global = standIn(app, "/statsapi/agregates/downloads_global/?webzine_id=" + app.getWebzineId()).getInt("total_counter");
        assertEquals(String.valueOf(global), text(page, "footerRightText"));
        // split gives one more piece than there are {"cpt1": markers, so 7 markers give 8 pieces
        // and a count of 7.
        assertEquals(7, chart(page, "topWebView").split("\\{\"cpt1\":").length - 1);

        // The sessions entry is selected by a touch dispatched to its parent; the total should
        // then switch to the launchs counter for the same seven days.
        View menu = page.findViewWithTag("SESSIONS_container");
        touch((View) menu.getParent(), menu);
        String sessions = String.valueOf(total(app, "launchs", from, yesterday));
        waitFor(() -> sessions.equals(text(page, "totalNumber")));
        assertEquals(sessions, text(page, "totalNumber"));
    }

    @Test
    public void chosenPeriodGivesItsFigures() throws Exception {
        openApp("Hair Salon");
        StatsActivity stats = device.runUntil(StatsActivity.class, 5000);
        Webzine app = stats.getWebzine();
        View page = stats.findViewById(R.id.stats_pager);

        // The right navbar button opens the period settings; a period choice followed by done
        // sends it back to the stats screen.
        stats.findViewById(R.id.navbar_button_right).performClick();
        StatsSettingsActivity settings = device.runUntil(StatsSettingsActivity.class, 3000);
        settings.findViewById(R.id.stats_settings_last_month).performClick();
        done(settings, stats);
        // first is the first day of last month and last the day before this month's first; for a
        // 30-day month last.getDayOfMonth() is 30, the expected point count.
        LocalDate first = LocalDate.now().withDayOfMonth(1).minusMonths(1);
        LocalDate last = first.plusMonths(1).minusDays(1);
        String lastMonth = String.valueOf(total(app, "page_views", first, last));
        waitFor(() -> lastMonth.equals(text(page, "totalNumber")));
        assertEquals(lastMonth, text(page, "totalNumber"));
        assertEquals(last.getDayOfMonth(), chart(page, "topWebView").split("\\{\"cpt1\":").length - 1);

        stats.findViewById(R.id.navbar_button_right).performClick();
        settings = device.runUntil(StatsSettingsActivity.class, 3000);
        settings.findViewById(R.id.stats_settings_custom).performClick();
        // Twenty days ago to twelve days ago is 9 days counting both ends, hence the 9 chart
        // points below.
        LocalDate from = LocalDate.now().minusDays(20), to = LocalDate.now().minusDays(12);
        pickDate(settings, 0, from);
        pickDate(settings, 2, to);
        done(settings, stats);
        String custom = String.valueOf(total(app, "page_views", from, to));
        waitFor(() -> custom.equals(text(page, "totalNumber")));
        assertEquals(custom, text(page, "totalNumber"));
        assertEquals(9, chart(page, "topWebView").split("\\{\"cpt1\":").length - 1);
    }

    /** Taps Done: the result goes back to the stats screen. */
    private void done(StatsSettingsActivity settings, StatsActivity stats) {
        settings.findViewById(R.id.navbar_button_right).performClick();
        // device.runUntil is asked for StatsActivity again once done is tapped.
        device.runUntil(StatsActivity.class, 3000);
    }

    /** Taps the From (0) or To (2) row of the custom period and sets the date in the picker. */
    private void pickDate(StatsSettingsActivity settings, int row, LocalDate date) {
        ((android.view.ViewGroup) settings.findViewById(R.id.from_to)).getChildAt(row).performClick();
        device.run(300);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so getMonthValue() minus 1 converts: March, 3,
        // becomes 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The positive button delivers the date to the app's listener; updateDate alone only
        // changes what the picker shows.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.run(300);
    }

    @Test
    public void audienceShowsTopPlacesAgeGenderAndLastUsers() throws Exception {
        openApp("Hair Salon");
        StatsActivity stats = device.runUntil(StatsActivity.class, 5000);
        ((ViewPager) stats.findViewById(R.id.stats_pager)).setCurrentItem(1);
        Webzine app = stats.getWebzine();
        View page = stats.findViewById(R.id.stats_pager);
        // The fifth avatar of the last-registered block; while its drawable still comes from the
        // placeholder resource, the user images have not arrived.
        ImageView avatar = (ImageView) page.findViewWithTag("lastregistered").findViewWithTag("icon_4");
        waitFor(() -> !text(page, "topFiveNum_0").isEmpty() && shadowOf((WebView) page.findViewWithTag("webview")).getLastLoadData() != null
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.mygb_user_placeholder);

        JSONArray countries = standIn(app, "/statsapi/agregates/country_global/?webzine_id=" + app.getWebzineId()).getJSONArray("results");
        // Row 0 must show the counter of the first country result, compared as a string.
        assertEquals(countries.getJSONObject(0).getString("counter"), text(page, "topFiveNum_0"));
        View cities = page.findViewWithTag("PLACES_container");
        // Touching the places entry switches the top-five list to cities; waitFor watches row 0
        // until it names the first city.
        touch((View) cities.getParent(), cities);
        JSONArray places = standIn(app, "/statsapi/agregates/city_global/?webzine_id=" + app.getWebzineId()).getJSONArray("results");
        waitFor(() -> text(page, "topFiveText_0").equals(places.optJSONObject(0).optString("city")));
        // All five rows must match the first five city results by name and by counter.
        for (int i = 0; i < 5; i++) {
            assertEquals(places.getJSONObject(i).getString("city"), text(page, "topFiveText_" + i));
            assertEquals(places.getJSONObject(i).getString("counter"), text(page, "topFiveNum_" + i));
        }

        // the age/gender chart: the male users of 35 to 44 from the stand-in's ages
        JSONObject ages = standIn(app, "/userapi/app/stat/getStatAge?appId=" + app.getWebzineId() + "&gender=male").getJSONObject("values");
        // The keys are not used; each value is one user's age and both ends of 35 to 44 count, so
        // ages 35, 44 and 45 give n = 2.
        int n = 0;
        for (java.util.Iterator<String> k = ages.keys(); k.hasNext(); ) {
            int age = ages.getInt(k.next());
            n += age >= 35 && age <= 44 ? 1 : 0;
        }
        String html = shadowOf((WebView) page.findViewWithTag("webview")).getLastLoadData().data;
        // The chart data is matched as a literal JSON fragment, so key order and the absence of
        // spaces matter; html is the message shown on failure.
        assertTrue(html, html.contains("{\"cpt\":" + n + ",\"male\":\"35-44\"}"));

        assertNotEquals(R.drawable.mygb_user_placeholder, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void userListShowsTheNextPageOnScroll() throws Exception {
        openApp("Hair Salon");
        StatsActivity stats = device.runUntil(StatsActivity.class, 5000);
        ((ViewPager) stats.findViewById(R.id.stats_pager)).setCurrentItem(1);
        device.run(500);
        Webzine app = stats.getWebzine();
        stats.findViewById(R.id.stats_pager).findViewWithTag("lastregistered").performClick();
        StatsUsersDetailsActivity details = device.runUntil(StatsUsersDetailsActivity.class, 5000);
        // The list is located by type in the decor view, the first ListView in depth-first order.
        ListView list = find(details.getWindow().getDecorView(), ListView.class);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The first load must bring exactly ten users.
        assertEquals(10, list.getAdapter().getCount());
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() > 10);
        // The second page fetched directly decides both the expected row count and which user must
        // sit at position 10, the first row after the first ten.
        JSONArray second = standIn(app, "/userapi/app/listUsers/" + app.getWebzineId() + "/all/x/2/10/").getJSONArray("users");
        assertEquals(10 + second.length(), list.getAdapter().getCount());
        assertEquals(second.getJSONObject(0).getString("name"), ((User) list.getAdapter().getItem(10)).getName());
    }

    /** Shows the last row, then drags the list up a little, as a finger reaching the end does. */
    static void scrollToEnd(ListView list) {
        // Selecting the last row brings it into view, and layout applies that before the drag
        // starts.
        list.setSelection(list.getAdapter().getCount() - 1);
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves of 20 px each carry the finger up from the middle, and the up event lands
            // at the 100 px total, 60 ms after the down.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - 20 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 100, 0));
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        // Pre-order depth first: the view itself is tested before its children and the first hit
        // in child order wins; for a view that is not a ViewGroup the loop never runs, so a leaf
        // that does not match gives null.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
