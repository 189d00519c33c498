/*
 * Exercises logging in, signing up, the refusal messages, the not-authorised screen and skipping a
 * restricted app, across apps built with different login templates. The static helpers are shared
 * with the other test classes. openFromMore and logInFromMore drive the tab bar's More list and
 * the login form; find and click search the shown view tree by text; text reads a view of the top
 * activity; state fetches what clients posted to a test host. Tests that depend on who is logged
 * in check or reset the app's user singletons, which outlive a single test.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.roots.activities.TabBarRootActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

/** Users: log in and sign up through the three login templates, not-authorised screen, log out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class UsersTest {

    private final Device device = new Device();

    @Test
    public void longTemplateLoginOpensTheRestrictedSection() {
        Engine.open(device, "Pet Care"); // long template, tab bar
        logInFromMore(device, "My account", "ann@example.com", "ann12345");
        assertEquals("Ann Lee", text(device, R.id.profile_name));
    }

    @Test
    public void shortTemplateSignUpCreatesTheAccount() throws Exception {
        Engine.open(device, "Book Nook"); // short template
        assertTrue(click(device.top().getWindow().getDecorView(), "My account"));
        device.run(2000);
        device.top().findViewById(R.id.login_signup_button).performClick();
        Activity form = device.runUntil(LoginOrSignupActivity.class, 3000);
        // nanoTime makes the e-mail new on each run, so the account is created rather than refused
        // as already used.
        String login = "dora" + System.nanoTime() + "@example.com";
        ((EditText) form.findViewById(R.id.login_name_edit)).setText("Dora Short");
        ((EditText) form.findViewById(R.id.login_username_edit)).setText(login);
        ((EditText) form.findViewById(R.id.login_password_edit)).setText("dora1234");
        form.findViewById(R.id.login_login_or_register_button).performClick();
        device.run(3000);
        assertEquals("Dora Short", text(device, R.id.profile_name));
        // The account host's recorded state must contain the new login anywhere in its text.
        assertTrue(state("api.appmaker.example").contains(login));
    }

    /** Opens the Book Nook app's sign-up form from its account section. */
    private Activity openSignUpForm() {
        Engine.open(device, "Book Nook");
        assertTrue(click(device.top().getWindow().getDecorView(), "My account"));
        device.run(2000);
        device.top().findViewById(R.id.login_signup_button).performClick();
        Activity form = device.runUntil(LoginOrSignupActivity.class, 3000);
        return form;
    }

    @Test
    public void signUpRefusesABadEmailASpaceAndAUsedEmail() {
        Activity form = openSignUpForm();
        EditText password = (EditText) form.findViewById(R.id.login_password_edit);
        ((EditText) form.findViewById(R.id.login_name_edit)).setText("Leo Again");
        // Each case is an e-mail, a password and the expected toast. The space case comes last, so
        // the final check sees the password it cleared.
        String[][] cases = {{"leo.smith16@example", "leo12345", Languages.getYourEmailIsInvalid()},
            {"leo.smith16@example.com", "leo12345", "This e-mail is already used"}, // the stand-in's answer
            {"leo.smith16@example.com", "leo 12345", Languages.getSpacesNotAllowed()}};
        for (String[] c : cases) {
            ((EditText) form.findViewById(R.id.login_username_edit)).setText(c[0]);
            password.setText(c[1]);
            form.findViewById(R.id.login_login_or_register_button).performClick();
            device.run(2000);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // Every refusal keeps the same form on top with nobody logged in.
            assertTrue(device.top() == form && !GBApiUserManager.instance().isLoggedIn());
        }
        assertEquals("", password.getText().toString()); // a password with a space is cleared
    }

    @Test
    public void signUpFormStaysASignUpFormWhenThePhoneTurns() {
        Activity form = openSignUpForm();
        form.recreate(); // the user turns the phone: the form is built again
        device.run(1000);
        assertEquals(View.VISIBLE, device.top().findViewById(R.id.login_name_edit).getVisibility()); // not the login form
    }

    @Test
    public void socialTemplateRefusesAWrongPasswordThenLogsIn() {
        Engine.open(device, "Radio Wave"); // social template: the form is in the section
        assertTrue(click(device.top().getWindow().getDecorView(), "My account"));
        device.run(1000);
        Activity root = device.top();
        ((EditText) root.findViewById(R.id.login_username_edit)).setText("ann@example.com");
        ((EditText) root.findViewById(R.id.login_password_edit)).setText("wrong-one");
        root.findViewById(R.id.login_login_button).performClick();
        device.run(2000);
        assertEquals("Wrong login or password", ShadowToast.getTextOfLatestToast());
        assertFalse(GBApiUserManager.instance().isLoggedIn());
        // The login button is still in the section, so the refused form was not replaced.
        assertNotNull(root.findViewById(R.id.login_login_button));

        ((EditText) root.findViewById(R.id.login_password_edit)).setText("ann12345");
        root.findViewById(R.id.login_login_button).performClick();
        device.run(2000);
        assertEquals("Ann Lee", text(device, R.id.profile_name));
    }

    @Test
    public void notAuthorisedMemberSeesTheScreenAndLogsOut() {
        Engine.open(device, "Pet Care");
        logInFromMore(device, "My account", "cleo@example.com", "cleo12345"); // Members is denied to her
        openFromMore(device, "Members");
        TextView logout = (TextView) device.top().findViewById(R.id.unhauthorized_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        device.run(2000);
        assertFalse(GBApiUserManager.instance().isLoggedIn());
        // After logging out, the top activity must hold a view with the list id.
        assertNotNull(device.top().findViewById(R.id.list));
    }

    @Test
    public void skipStillOpensARestrictedAppWhenThePhoneHasTurned() {
        Engine.open(device, "Pet Care");
        CouponsTest.loggedOut();
        // The settings are edited in place, saved, and followed by invalidateSettings, so the
        // changed values apply to the relaunch.
        DataManager data = (DataManager) DataManager.instance(); // the back office restricts the app; guests may skip
        JsonNode settings = data.getSettings();
        ((ObjectNode) settings.get("gbsettings")).put("isRestricted", 1);
        ((ObjectNode) settings.get("gbsettings").get("login")).put("skipEnabled", 1);
        data.saveSettings(settings);
        Settings.invalidateSettings();
        device.start(new Intent(device.top(), SplashscreenActivity.class)); // the app is launched again
        // Waits up to 15 seconds, longer than elsewhere, for the relaunch from the splash screen
        // to reach the tab bar root.
        Activity root = device.runUntil(TabBarRootActivity.class, 15000);
        device.run(1000);
        assertEquals(1, find(root.getWindow().getDecorView(), Languages.getSkip()).size()); // the login screen covers it
        root.recreate(); // the user turns the phone
        device.run(1000);
        assertTrue(click(device.top().getWindow().getDecorView(), Languages.getSkip()));
        device.run(1000);
        assertNull(device.top().findViewById(R.id.login_login_button)); // the app shows, no login over it
        // The skip flag lives in the user manager singleton. Clearing it keeps later tests in this
        // JVM from starting in the skipped state.
        GBApiUserManager.instance().setHasSkipped(false);
    }

    // ------------------------------------------------------------------ helpers of the user tests

    /** Opens a section through the tab bar's "More" list. */
    static void openFromMore(Device device, String title) {
        assertTrue(click(device.top().getWindow().getDecorView(), "More"));
        // A second of running lets the More list show before its row is clicked. The title becomes
        // the assertion message when the row is missing.
        device.run(1000);
        assertTrue(title, click(device.top().getWindow().getDecorView(), title));
        device.run(3000);
    }

    /** Opens a restricted section, taps LOGIN on its login screen and logs in with the form. */
    static void logInFromMore(Device device, String title, String login, String password) {
        openFromMore(device, title);
        // The restricted section's login screen must hold a login button, and the form it opens is
        // a LoginOrSignupActivity.
        device.top().findViewById(R.id.login_login_button).performClick();
        Activity form = device.runUntil(LoginOrSignupActivity.class, 3000);
        ((EditText) form.findViewById(R.id.login_username_edit)).setText(login);
        ((EditText) form.findViewById(R.id.login_password_edit)).setText(password);
        form.findViewById(R.id.login_login_or_register_button).performClick();
        device.run(3000);
    }

    static String text(Device device, int id) {
        TextView view = (TextView) device.top().findViewById(id);
        // Null when the top activity has no view with this id.
        return view == null ? null : view.getText().toString();
    }

    /** What clients posted to the stand-in. */
    static String state(String host) throws Exception {
        // Reads the __state path of the host. The \A delimiter matches only at the start of input,
        // so next returns the whole body as one token; an empty body throws
        // NoSuchElementException.
        try (Scanner in = new Scanner(new URL("https://" + host + "/__state").openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** The shown text views with this text. */
    static java.util.List<TextView> find(View view, String text) {
        java.util.List<TextView> found = new java.util.ArrayList<>();
        // A view that is not VISIBLE is skipped along with its whole subtree, so text under a
        // hidden parent is never found.
        if (view.getVisibility() == View.VISIBLE) {
            // contentEquals compares the characters of any CharSequence, so styled text matches as
            // well.
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                found.add((TextView) view);
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), text));
            }
        }
        return found;
    }

    /** Clicks the shown view with this text as a finger would: its list row, or its clickable parent. */
    static boolean click(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Walks from the matching text view up through its parents. child is always the view
            // one level below v, so an AdapterView is used only when it is reached from one of its
            // rows.
            for (View v = view, child = null; v != null; child = v, v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v instanceof AdapterView && child != null) {
                    AdapterView<?> list = (AdapterView<?>) v;
                    int position = list.getPositionForView(child);
                    // Clicks the row by its position and its adapter id, as a tap on a list item
                    // would.
                    return list.performItemClick(child, position, list.getItemIdAtPosition(position));
                }
                // The first clickable view on the way up, the text view included, takes the click.
                // It wins over a list further up.
                if (v.isClickable()) {
                    // performClick returns false when no click listener ran. The search then goes
                    // on through the later children of the enclosing groups.
                    return v.performClick();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are tried in order, and the first match that reports a click ends the
                // search.
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
