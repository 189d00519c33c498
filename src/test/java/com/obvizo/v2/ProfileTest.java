/*
 * Logs a user in from the more list through UsersTest, then edits a profile field and checks the
 * saved value on the user API and on screen. A second test creates a push through the push API
 * with the app's credentials. It checks that the push appears in the device's history and that
 * saving push settings records a subscription with the device token.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.profile.activities.ProfilePushsListActivity;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

/** Profile: edit and save the fields; push history and push settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ProfileTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own Device. tap() uses it to
     * run after the touch.
     */
    private final Device device = new Device();

    @Test
    public void editedFieldsAreSavedAndShown() throws Exception {
        Engine.open(device, "Pet Care");
        UsersTest.logInFromMore(device, "My account", "ann@example.com", "ann12345");
        assertTrue(UsersTest.click(device.top().getWindow().getDecorView(), Languages.getEdit()));
        device.run(500);
        // The nanoTime suffix makes the value unique, so the checks cannot pass on text left by an
        // earlier run.
        String job = "Groomer " + System.nanoTime();
        ViewGroup fields = (ViewGroup) device.top().findViewById(R.id.profile_fields_container);
        ((EditText) fields.getChildAt(0).findViewById(R.id.profile_field_edit)).setText(job); // Job
        assertTrue(UsersTest.click(device.top().getWindow().getDecorView(), Languages.getSave()));
        device.run(3000);
        // the stand-in's own account of the user
        String id = com.obvizo.v2.core.users.data.GBAppApiUser.instance().getGBUserId();
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(
                "https://api.appmaker.example/userapi/user/get?appId=109&userId=" + id).openStream(), "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole response body as one token.
            assertTrue(in.useDelimiter("\\A").next().contains(job));
        }
        // The saved value must also show on the profile screen.
        assertFalse(UsersTest.find(device.top().getWindow().getDecorView(), job).isEmpty());
    }

    @Test
    public void pushHistoryListsThePushesAndItsSettingsAreSent() throws Exception {
        Engine.open(device, "Pet Care");
        UsersTest.logInFromMore(device, "My account", "ann@example.com", "ann12345");
        // a push to the app's users, sent through the push service as the back office sends it
        String message = "Grooming day " + System.nanoTime();
        // The message is URL-encoded into the query, and the webzine id comes from the app's
        // settings.
        HttpsURLConnection push = (HttpsURLConnection) new URL("https://api.pushservice.example/pushapi/create/?webzine_id="
                + Settings.getWebzineid() + "&message=" + URLEncoder.encode(message, "UTF-8")).openConnection();
        push.setRequestProperty("API-KEY", GBApplication.getApiKey());
        push.setRequestProperty("API-SECRET", GBApplication.getApiSecretKey());
        // A 200 response means the push exists before the history is opened.
        assertEquals(200, push.getResponseCode());
        assertTrue(UsersTest.click(device.top().getWindow().getDecorView(), Languages.getPushNotifications()));
        Activity pushes = device.runUntil(ProfilePushsListActivity.class, 3000);
        device.run(2000);
        assertFalse(UsersTest.find(pushes.getWindow().getDecorView(), message).isEmpty()); // the device's history
        rightButton(pushes).performClick(); // settings
        device.run(1000);
        // The first settings row is tapped before saving.
        tap(((ViewGroup) pushes.findViewById(R.id.profile_pushs_settings_list)).getChildAt(0));
        tap(rightButton(pushes)); // save: a finger's tap, which a disabled button ignores
        device.run(3000);
        // The device token is read from the stat preferences file under the sandbox prefix, with
        // "" when the key is absent.
        String token = pushes.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                Context.MODE_PRIVATE).getString("deviceToken", "");
        assertFalse(token.isEmpty());
        // The exact text, spacing included, must appear in the recorded state for the host.
        assertTrue(UsersTest.state("api.obvizo.net").contains("\"app\": \"109\", \"token\": \"" + token)); // a subscription
    }

    private static View rightButton(Activity activity) {
        return ((ViewGroup) activity.findViewById(R.id.template_navbar_buttons_right)).getChildAt(0);
    }

    /**
     * Dispatches ACTION_DOWN then ACTION_UP at (5, 5) with the same time, so the view handles a
     * real touch and ignores it when disabled, unlike performClick. Each event is recycled after
     * dispatch, and the device then runs 300 ms.
     */
    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, 5, 5, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        device.run(300);
    }
}
