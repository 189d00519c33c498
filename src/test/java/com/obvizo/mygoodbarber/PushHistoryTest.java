/*
 * Robolectric tests of an app's push history screen. openPushTab logs in as demo, finds the named
 * app in the grid and taps the push tab. The first test waits for ten rows and sends a new push
 * through the push API with the app's key and secret. It then pulls the list down with synthetic
 * touch events to refresh it, and scrolls to the end to load a second page whose size it checks
 * against the API's total. The second test checks that the quota bar quotes this month's sent
 * count against the app's push maximum. rows() unwraps the list's header adapter, and waitFor
 * polls between device runs.
 */
package com.obvizo.mygoodbarber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.Device;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.LoginActivity;
import com.obvizo.mygoodbarber.activities.PushListActivity;
import com.obvizo.mygoodbarber.activities.WebzineGridActivity;
import com.obvizo.mygoodbarber.datamodels.KeyValuePair;
import com.obvizo.mygoodbarber.datamodels.Notification;
import com.obvizo.mygoodbarber.datamodels.Webzine;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * Native graphics let clockPixels draw the window into a bitmap and read real pixel colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushHistoryTest {

    private final Device device = new Device();

    /** Logs in as demo, opens the app of that name from the grid and taps the Push tab. */
    private PushListActivity openPushTab(String name) {
        device.launch();
        LoginActivity login = device.runUntil(LoginActivity.class, 10000);
        ((EditText) login.findViewById(R.id.account_id)).setText("demo");
        ((EditText) login.findViewById(R.id.account_pwd)).setText("demo1234");
        login.findViewById(R.id.login_button).performClick();
        WebzineGridActivity grid = device.runUntil(WebzineGridActivity.class, 10000);
        device.run(300);
        GridView apps = grid.findViewById(R.id.webzine_gridview);
        // Only the GridView that findViewById returns is searched. A name missing from it ends in
        // the AssertionError below.
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if (((KeyValuePair<Webzine, ?>) apps.getAdapter().getItem(i)).getKey().getName().equals(name)) {
                apps.performItemClick(apps.getChildAt(i), i, apps.getAdapter().getItemId(i));
                // The value returned by device.run is used as the screen now on top, and its tab
                // bar supplies the push tab. Returning at once means only the first matching name
                // is opened.
                device.run(300).findViewById(R.id.tabbar_push).performClick();
                return device.runUntil(PushListActivity.class, 5000);
            }
        }
        throw new AssertionError(name + " not in the grid");
    }

    /**
     * Polls up to 300 times at 200 ms each, about 60 s, and returns quietly when the wait runs
     * out. Callers assert afterwards, so a timeout shows up as a failed assertion.
     */
    private void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            device.run(200);
        }
    }

    /**
     * Sends a GET with the app's API key and secret as headers and parses the whole body as one
     * JSON object. The \A delimiter makes Scanner.next() return the entire stream. The cast
     * requires an https URL, and an error status makes getInputStream throw, which fails the test.
     */
    private static JSONObject standIn(Webzine app, String url) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
        c.setRequestProperty("API-KEY", app.getApiKey());
        c.setRequestProperty("API-SECRET", app.getApiSecret());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /**
     * The list's adapter is a HeaderViewListAdapter, so the notification rows sit in its wrapped
     * adapter. The result is null until the activity sets an adapter.
     */
    private static ListAdapter rows(ListView list) {
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static boolean shows(ListView list, String message) {
        // rows(list) is fetched again on every check. Every item must be a Notification for the
        // cast to hold.
        for (int i = 0; rows(list) != null && i < rows(list).getCount(); i++) {
            if (message.equals(((Notification) rows(list).getItem(i)).getMessage())) {
                return true;
            }
        }
        return false;
    }

    private static void drag(ListView list, float fromY, float toY) {
        // Builds one gesture at the list's horizontal middle: DOWN at fromY, five MOVEs 10 ms
        // apart that each cover a fifth of the distance, then UP at 60 ms. From 5 to 600 the moves
        // land at 124, 243, 362, 481 and 600.
        float x = list.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 5, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** The pixels of the empty state's clock colour drawn where the clock lies. */
    private static int clockPixels(PushListActivity push) {
        View root = push.getWindow().getDecorView(), clock = push.findViewById(R.id.push_clock);
        // Draws the whole decor view into a bitmap of the same size. It then counts the pixels
        // inside the clock's bounds that exactly equal the colour, so blended edge pixels are not
        // counted.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        // getLocationInWindow gives the clock's offset in the decor view's coordinates, so x and y
        // index the drawn bitmap directly.
        clock.getLocationInWindow(at);
        int n = 0;
        for (int x = at[0]; x < at[0] + clock.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + clock.getHeight(); y++) {
                n += screen.getPixel(x, y) == Color.parseColor("#F5B041") ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void historyShowsTheSentPushesRefreshesOnPullAndPagesOnScroll() throws Exception {
        PushListActivity push = openPushTab("Hair Salon");
        ListView list = push.findViewById(R.id.push_list);
        // Ten rows is the first page this test expects. Once rows show, the empty-state clock must
        // not be drawn anywhere (0 pixels).
        waitFor(() -> rows(list) != null && rows(list).getCount() == 10);
        assertTrue(shows(list, "New opening hours from Monday: 9am to 8pm!"));
        Webzine app = push.getIntent().getParcelableExtra("webzine");
        assertEquals(0, clockPixels(push));

        // a push sent meanwhile (from another device) shows after a pull
        String message = "Pulled in " + System.nanoTime();
        // The nanoTime suffix keeps the message from matching a push left by an earlier run. The
        // create call carries the app's credentials, and the list must not show the push before
        // the pull.
        standIn(app, "https://api.pushservice.example/pushapi/create/?webzine_id=" + app.getWebzineId()
                + "&message=" + URLEncoder.encode(message, "UTF-8"));
        assertTrue(!shows(list, message));
        // Dragging from y 5 to 600 pulls down from the top of the list, which should make it
        // reload.
        drag(list, 5, 600);
        waitFor(() -> shows(list, message));
        assertTrue(shows(list, message));

        // the end of the list brings the next page
        list.setSelection(list.getAdapter().getCount() - 1);
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        drag(list, list.getHeight() / 2f, list.getHeight() / 2f - 100);
        waitFor(() -> rows(list).getCount() > 10);
        // The API's total caps what two pages can hold. With a total of 14 the list should show 14
        // rows; with 37 it shows 20, that is min(total, 20).
        int total = standIn(app, "https://api.obvizo.net/pushapi/list/?webzine_id=" + app.getWebzineId() + "&page=2")
                .getJSONObject("result").getInt("total");
        assertEquals(Math.min(total, 20), rows(list).getCount());
    }

    @Test
    public void quotaBarShowsThePushesOfThisMonth() throws Exception {
        PushListActivity push = openPushTab("Coffee Corner");
        TextView quota = push.findViewById(R.id.quota_bar);
        // Waits until the quota bar is visible and the list has an adapter, so the bar's text is
        // final before it is read.
        waitFor(() -> quota.getVisibility() == android.view.View.VISIBLE && rows(push.findViewById(R.id.push_list)) != null);
        Webzine app = push.getIntent().getParcelableExtra("webzine");
        LocalDate today = LocalDate.now();
        // Counts this month's pushes from day 1 to today. LocalDate.toString gives ISO dates such
        // as 2000-01-01 for the query.
        int sent = standIn(app, "https://api.obvizo.net/pushapi/pushCount/?webzine_id=" + app.getWebzineId()
                + "&starting_at=" + today.withDayOfMonth(1) + "&ending_at=" + today).getInt("result");
        // The bar must contain " sent/max " with spaces on both sides, such as " 3/50 ", so that "
        // 13/50 " can't pass for 3/50.
        assertTrue(quota.getText().toString(), quota.getText().toString().contains(" " + sent + "/" + app.getPushMax() + " "));
    }
}
