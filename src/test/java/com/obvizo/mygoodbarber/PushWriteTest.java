package com.obvizo.mygoodbarber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getmAppsDetails().get(i).getKey().getName().equals(app)) {
                apps.performItemClick(apps, i, i);
            }
        }
        device.run(1000);
        device.top().findViewById(R.id.tabbar_push).performClick();
        return device.runUntil(PushListActivity.class, 5000);
    }

    private static String state() throws Exception {
        try (InputStream in = new URL("https://api.obvizo.net/__state").openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void writtenPushIsPreviewedSentStoredAndListed() throws Exception {
        String message = "Half price today " + System.nanoTime();
        PushListActivity list = openPushList("Hair Salon");
        device.run(2000);
        list.findViewById(R.id.navbar_button_right).performClick();
        PushWriteActivity write = device.runUntil(PushWriteActivity.class, 3000);
        ((EditText) write.findViewById(R.id.push_message)).setText(message);
        write.findViewById(R.id.navbar_button_right).performClick();
        PushPreviewActivity preview = device.runUntil(PushPreviewActivity.class, 3000);
        device.run(3000);
        device.screenshot(new File("target/push-preview.png"));
        assertEquals(message, ((TextView) preview.findViewById(R.id.preview_push_message_text)).getText().toString());
        String header = ((TextView) preview.findViewById(R.id.preview_recipients_header)).getText().toString();
        assertTrue(header, header.matches("\\d+ .*") && !header.startsWith("-") && !header.startsWith("0 "));
        preview.findViewById(R.id.navbar_button_right).performClick();
        device.run(3000);
        PushListActivity history = device.runUntil(PushListActivity.class, 5000);
        device.run(3000);
        device.screenshot(new File("target/push-history.png"));
        assertTrue(state().contains(message));
        ListView pushes = (ListView) history.findViewById(R.id.push_list);
        boolean listed = false;
        for (int i = 0; i < pushes.getAdapter().getCount(); i++) {
            listed |= String.valueOf(pushes.getAdapter().getItem(i)).contains(message);
        }
        assertTrue(listed);
    }

    /** Hands a finished child's result to the activity that started it for a result. */
    private void deliver(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        device.run(1500);
    }

    /** Opens a criterion's list from the options, ticks the rows with these texts, goes back. */
    private void pick(PushOptionsActivity options, int row, boolean multi, String... labels) {
        options.findViewById(row).performClick();
        AlphabeticalListActivity list = device.runUntil(AlphabeticalListActivity.class, 3000);
        ListView items = (ListView) list.findViewById(R.id.items_list);
        for (String label : labels) {
            for (int i = 0; i < items.getCount(); i++) {
                if (label.equals(String.valueOf(items.getItemAtPosition(i)))) {
                    items.setSelection(i);
                    shadowOf(items).populateItems();
                    View view = items.getChildAt(i - items.getFirstVisiblePosition());
                    items.performItemClick(view, i, i);
                }
            }
        }
        device.run(1000);
        if (multi) {
            list.findViewById(R.id.navbar_button_left).performClick();
        }
        deliver(list, options);
    }

    private static int count(Activity screen) {
        String bar = ((TextView) screen.findViewById(R.id.recipients_bar)).getText().toString();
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
        int all = count(options);
        pick(options, R.id.push_countries_button, true, "France", "United Kingdom");
        int countries = count(options);
        pick(options, R.id.push_places_button, true, "Paris");
        pick(options, R.id.push_language_button, false, "French");
        pick(options, R.id.push_devices_button, true, "All iOS devices");
        pick(options, R.id.push_oses_button, true, "iphone-12.1");
        int chosen = count(options);
        assertTrue(all + ">" + countries + ">" + chosen, all > countries && countries > chosen && chosen > 0);

        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 2);
        options.findViewById(R.id.push_time_button).performClick();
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

        options.findViewById(R.id.navbar_button_left).performClick();
        deliver(options, write);
        write.findViewById(R.id.navbar_button_right).performClick();
        PushPreviewActivity preview = device.runUntil(PushPreviewActivity.class, 3000);
        device.run(3000);
        String header = ((TextView) preview.findViewById(R.id.preview_recipients_header)).getText().toString();
        assertTrue(header, header.startsWith(chosen + " "));
        String summary = ((TextView) preview.findViewById(R.id.preview_recipients_content)).getText().toString();
        for (String part : new String[] {"France", "1 other country", "Paris", "iOS 12.1", "French"}) {
            assertTrue(summary, summary.contains(part));
        }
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
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String state = state();
        String push = state.substring(state.indexOf(message));
        push = push.substring(0, push.indexOf("\"status\""));
        device.screenshot(new File("target/push-target.png"));
        System.out.println(push);
        assertTrue(push, push.contains(utc.format(when.getTime())));
        assertTrue(push, push.contains("\"recipients\": " + chosen));
        for (String part : new String[] {"\"FR\", \"GB\"", "Paris", "\"fr\"", "any_iphone", "iphone-12.1"}) {
            assertTrue(push, push.contains(part));
        }
    }
}
