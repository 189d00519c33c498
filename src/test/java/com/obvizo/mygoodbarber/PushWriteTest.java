/*
 * Robolectric tests of writing a push. openPushList logs in as demo and opens the named app's push
 * tab; the tests then go through PushWriteActivity, PushOptionsActivity with its
 * AlphabeticalListActivity pickers, and PushPreviewActivity. They check that a sent message
 * reaches both the server state dump and the history. They also check that targeting choices
 * narrow the recipient count and travel with the scheduled time to the preview and the stored
 * push. Further tests check the recipient counting rules through GetRecipientsTask, and that an
 * app over its quota cannot send from the preview. count() reads a screen's recipients bar, and
 * state() fetches the server state as text for substring checks.
 */
package com.obvizo.mygoodbarber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.Device;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.AlphabeticalListActivity;
import com.obvizo.mygoodbarber.activities.LoginActivity;
import com.obvizo.mygoodbarber.activities.PushOptionsActivity;
import com.obvizo.mygoodbarber.activities.PushListActivity;
import com.obvizo.mygoodbarber.activities.PushPreviewActivity;
import com.obvizo.mygoodbarber.activities.PushWriteActivity;
import com.obvizo.mygoodbarber.activities.WebzineGridActivity;
import com.obvizo.mygoodbarber.adapters.WebzineGridItemAdapter;
import com.obvizo.mygoodbarber.asynctasks.GetRecipientsTask;
import com.obvizo.mygoodbarber.datamodels.PushParams;
import com.obvizo.mygoodbarber.datamodels.Webzine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PushWriteTest {

    private final Device device = new Device();

    /** Logs in as demo, opens the named app from the grid, then the tab bar's push tab. */
    private PushListActivity openPushList(String app) {
        device.launch();
        LoginActivity login = device.runUntil(LoginActivity.class, 10000);
        ((EditText) login.findViewById(R.id.account_id)).setText("demo");
        ((EditText) login.findViewById(R.id.account_pwd)).setText("demo1234");
        login.findViewById(R.id.login_button).performClick();
        WebzineGridActivity grid = device.runUntil(WebzineGridActivity.class, 10000);
        GridView apps = (GridView) grid.findViewById(R.id.webzine_gridview);
        WebzineGridItemAdapter adapter = (WebzineGridItemAdapter) apps.getAdapter();
        // Clicks every row whose name matches, passing the GridView itself as the clicked view and
        // the position as the id.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getmAppsDetails().get(i).getKey().getName().equals(app)) {
                apps.performItemClick(apps, i, i);
            }
        }
        device.run(1000);
        // The app screen opened by the click must be on top after 1000 ms so that its tab bar can
        // be found.
        device.top().findViewById(R.id.tabbar_push).performClick();
        return device.runUntil(PushListActivity.class, 5000);
    }

    /**
     * Reads the whole response of the state endpoint as one string using the \A delimiter. Tests
     * then search it for the message and for field snippets.
     */
    private static String state() throws Exception {
        try (InputStream in = new URL("https://api.obvizo.net/__state").openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void writtenPushIsPreviewedSentStoredAndListed() throws Exception {
        // The nanoTime suffix makes the message unique, so state() and the history match only this
        // push.
        String message = "Half price today " + System.nanoTime();
        PushListActivity list = openPushList("Hair Salon");
        device.run(2000);
        list.findViewById(R.id.navbar_button_right).performClick();
        PushWriteActivity write = device.runUntil(PushWriteActivity.class, 3000);
        ((EditText) write.findViewById(R.id.push_message)).setText(message);
        write.findViewById(R.id.navbar_button_right).performClick();
        PushPreviewActivity preview = device.runUntil(PushPreviewActivity.class, 3000);
        // The extra 3000 ms lets the preview load its recipient count before the header is read.
        device.run(3000);
        assertEquals(message, ((TextView) preview.findViewById(R.id.preview_push_message_text)).getText().toString());
        String header = ((TextView) preview.findViewById(R.id.preview_recipients_header)).getText().toString();
        // The header must open with a positive count and a space: "12 ..." passes, while "0 ..."
        // and "-1 ..." fail.
        assertTrue(header, header.matches("\\d+ .*") && !header.startsWith("-") && !header.startsWith("0 "));
        // The preview's right button sends the push. The app then returns to a PushListActivity,
        // and the server state must contain the message.
        preview.findViewById(R.id.navbar_button_right).performClick();
        device.run(3000);
        PushListActivity history = device.runUntil(PushListActivity.class, 5000);
        device.run(3000);
        assertTrue(state().contains(message));
        ListView pushes = (ListView) history.findViewById(R.id.push_list);
        boolean listed = false;
        for (int i = 0; i < pushes.getAdapter().getCount(); i++) {
            // Rows are matched through String.valueOf, so a row object's toString must include its
            // message text.
            listed |= String.valueOf(pushes.getAdapter().getItem(i)).contains(message);
        }
        assertTrue(listed);
    }

    /** Opens a criterion's list from the options, ticks the rows with these texts, goes back. */
    private void pick(PushOptionsActivity options, int row, boolean multi, String... labels) {
        // For each label, scrolls to its row and has Robolectric populate the visible rows so
        // getChildAt can find the view, then clicks it at position i. A label that matches several
        // rows clicks each of them. Multi-choice lists go back through the left navbar button,
        // while single-choice lists are expected to close on the click.
        options.findViewById(row).performClick();
        AlphabeticalListActivity list = device.runUntil(AlphabeticalListActivity.class, 3000);
        ListView items = (ListView) list.findViewById(R.id.items_list);
        for (String label : labels) {
            for (int i = 0; i < items.getCount(); i++) {
                if (label.equals(String.valueOf(items.getItemAtPosition(i)))) {
                    items.setSelection(i);
                    shadowOf(items).populateItems();
                    // getChildAt takes an index among the visible children, hence the offset by
                    // the first visible position.
                    View view = items.getChildAt(i - items.getFirstVisiblePosition());
                    items.performItemClick(view, i, i);
                }
            }
        }
        device.run(1000);
        if (multi) {
            list.findViewById(R.id.navbar_button_left).performClick();
        }
        device.run(1500);
    }

    private static int count(Activity screen) {
        String bar = ((TextView) screen.findViewById(R.id.recipients_bar)).getText().toString();
        // Keeps only the digits of the bar, so "Recipients: 1,234" gives 1234. A bar with no
        // digits makes parseInt throw.
        return Integer.parseInt(bar.replaceAll("\\D", ""));
    }

    @Test
    public void targetedPushCarriesItsChoicesToPreviewAndStoredPush() throws Exception {
        String message = "Paris iOS fans " + System.nanoTime();
        openPushList("Hair Salon").findViewById(R.id.navbar_button_right).performClick();
        PushWriteActivity write = device.runUntil(PushWriteActivity.class, 3000);
        ((EditText) write.findViewById(R.id.push_message)).setText(message);
        write.findViewById(R.id.push_target_button).performClick();
        PushOptionsActivity options = device.runUntil(PushOptionsActivity.class, 3000);
        device.run(2000);
        // Each pick narrows the audience, so the counts must fall strictly: all before any pick,
        // then after the countries, then after every choice, and still above 0.
        int all = count(options);
        pick(options, R.id.push_countries_button, true, "France", "United Kingdom");
        int countries = count(options);
        pick(options, R.id.push_places_button, true, "Paris");
        pick(options, R.id.push_language_button, false, "French");
        pick(options, R.id.push_devices_button, true, "All iOS devices");
        pick(options, R.id.push_oses_button, true, "iphone-12.1");
        int chosen = count(options);
        assertTrue(all + ">" + countries + ">" + chosen, all > countries && countries > chosen && chosen > 0);

        // The schedule is two days ahead at 10:30 local time. when is kept in step with the
        // dialogs so it can later be formatted in UTC against the stored push.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 2);
        options.findViewById(R.id.push_time_button).performClick();
        // The time button opens a date picker first. After its OK button, the latest dialog is the
        // time picker.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.run(300);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.run(300);
        when.set(Calendar.HOUR_OF_DAY, 10);
        when.set(Calendar.MINUTE, 30);
        assertTrue(((CheckBox) options.findViewById(R.id.push_time_check)).isChecked());

        // The options screen's left button returns the choices to the writer, whose right button
        // then opens the preview.
        options.findViewById(R.id.navbar_button_left).performClick();
        device.run(1500);
        write.findViewById(R.id.navbar_button_right).performClick();
        PushPreviewActivity preview = device.runUntil(PushPreviewActivity.class, 3000);
        device.run(3000);
        String header = ((TextView) preview.findViewById(R.id.preview_recipients_header)).getText().toString();
        // The header must start with the same count the options bar showed after all picks.
        assertTrue(header, header.startsWith(chosen + " "));
        String summary = ((TextView) preview.findViewById(R.id.preview_recipients_content)).getText().toString();
        // Two countries show as "France" plus "1 other country", and the OS pick "iphone-12.1"
        // shows as "iOS 12.1".
        for (String part : new String[] {"France", "1 other country", "Paris", "iOS 12.1", "French"}) {
            assertTrue(summary, summary.contains(part));
        }
        // The one-element array lets the anonymous callback hand the map back. It must arrive
        // within the 500 ms run, with the camera within 0.01 of latitude 48.86.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) preview.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        device.run(500);
        assertEquals(48.86, map[0].getCameraPosition().target.latitude, 0.01);

        preview.findViewById(R.id.navbar_button_right).performClick();
        device.run(3000);
        // The stored time is compared in UTC to the minute, so 10:30 local in a UTC+2 zone must
        // appear as 08:30.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String state = state();
        // Cuts the state text from the message up to the next "status" key, so the checks see only
        // this push's fields. This relies on the message coming before status in the stored push.
        String push = state.substring(state.indexOf(message));
        push = push.substring(0, push.indexOf("\"status\""));
        assertTrue(push, push.contains(utc.format(when.getTime())));
        assertTrue(push, push.contains("\"recipients\": " + chosen));
        // The stored push keeps codes rather than labels where the app sends them: FR and GB for
        // the two countries, fr for French, and any_iphone next to the chosen OS version.
        for (String part : new String[] {"\"FR\", \"GB\"", "Paris", "\"fr\"", "any_iphone", "iphone-12.1"}) {
            assertTrue(push, push.contains(part));
        }
    }

    /** Opens the push options from a new push of the Hair Salon app. */
    private PushOptionsActivity openOptions() {
        openPushList("Hair Salon").findViewById(R.id.navbar_button_right).performClick();
        device.runUntil(PushWriteActivity.class, 3000).findViewById(R.id.push_target_button).performClick();
        PushOptionsActivity options = device.runUntil(PushOptionsActivity.class, 3000);
        // The 2000 ms lets the options screen show its first recipient count.
        device.run(2000);
        return options;
    }

    private int recipients(PushOptionsActivity options, PushParams params) {
        // Runs a GetRecipientsTask for the options screen on the thread pool, with the webzine
        // from the options' intent. After 1500 ms it reads the count the task left in the
        // recipients bar.
        new GetRecipientsTask(options, (Webzine) options.getIntent().getParcelableExtra("webzine")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        device.run(1500);
        return count(options);
    }

    private static ArrayList<String> list(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    /** The "all devices" labels, the radius floor and the outdated-version flag as the count sees them. */
    @Test
    public void recipientCriteriaFollowTheirRules() {
        PushOptionsActivity options = openOptions();
        // Empty PushParams count every recipient.
        int all = recipients(options, new PushParams());
        PushParams p = new PushParams();
        // Pairs Android's all-models label with one model, then adds iOS's all-devices label.
        // Android alone plus iPhone alone must add up to all, and both together must also equal
        // all.
        p.setDeviceAndroid(list(options.getString(R.string.push_models_all_android), "Huawei P20"));
        int android = recipients(options, p);
        p.setDeviceIPhone(list(options.getString(R.string.push_models_all_ios)));
        int both = recipients(options, p);
        // Clearing Android leaves only the iPhone criterion on the same params.
        p.setDeviceAndroid(null);
        int iphone = recipients(options, p);
        assertTrue(android + "+" + iphone + "=" + all, android > 0 && iphone > 0 && android + iphone == all && both == all);

        p = new PushParams();
        p.setCity(list("Paris"));
        int paris = recipients(options, p);
        // p is reused, so the radius applies on top of the Paris city criterion: 9 keeps Paris's
        // count, while 500 raises it.
        p.setRadius(9);
        assertEquals(paris, recipients(options, p));
        p.setRadius(500);
        assertTrue(paris + "<" + all, recipients(options, p) > paris);

        p = new PushParams();
        // The outdated-version flag must pick a non-empty strict subset of all recipients.
        p.setNoupdate(true);
        int outdated = recipients(options, p);
        assertTrue(outdated + "<" + all, outdated > 0 && outdated < all);
    }

    /** Ticking the places' radius box before any radius is chosen keeps the list and its count. */
    @Test
    public void radiusBoxTickedBeforeARadiusIsChosenKeepsTheCount() {
        PushOptionsActivity options = openOptions();
        options.findViewById(R.id.push_places_button).performClick();
        AlphabeticalListActivity places = device.runUntil(AlphabeticalListActivity.class, 3000);
        device.run(1500);
        // The count is read on the places screen itself, before and after ticking, and must not
        // change.
        int all = count(places);
        places.findViewById(R.id.push_language_check).performClick();
        device.run(1500);
        assertEquals(all, count(places));
    }

    /** A standard app's preview over its monthly quota shows the notice and keeps Send off. */
    @Test
    public void previewOverQuotaShowsNoticeAndKeepsSendOff() {
        String message = "Too many " + System.nanoTime();
        // Book Nook is the app this test expects to be over its monthly quota.
        openPushList("Book Nook").findViewById(R.id.navbar_button_right).performClick();
        PushWriteActivity write = device.runUntil(PushWriteActivity.class, 3000);
        ((EditText) write.findViewById(R.id.push_message)).setText(message);
        write.findViewById(R.id.navbar_button_right).performClick();
        PushPreviewActivity preview = device.runUntil(PushPreviewActivity.class, 3000);
        device.run(3000);
        TextView notice = (TextView) preview.findViewById(R.id.over_quota_text);
        // The notice only has to contain the digit 5 somewhere in its text.
        assertTrue(notice.getText().toString(), notice.getText().toString().contains("5"));
        // Over quota, the recipients block is GONE and the send button can't be clicked.
        assertEquals(View.GONE, preview.findViewById(R.id.preview_recipients_container).getVisibility());
        assertTrue(!preview.findViewById(R.id.navbar_button_right).isClickable());
    }
}
