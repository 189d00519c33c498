/*
 * Drives the login flow end to end through Device: typed credentials, logins saved in the shared
 * preferences, launch links that name an app, logout, and starts without a connection. The login
 * answer's XML parser is also fed hand-built strings. Each test gets its own Device and shares the
 * Robolectric application. The preferences file is reached through prefs(), where tests seed or
 * check the saved accountId and hash. Tests that log in rely on the server's demo accounts
 * answering with fixed apps. logouts() reads the server's record of logout calls so a test can
 * count them.
 */
package com.obvizo.mygoodbarber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obvizo.Device;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.LoginActivity;
import com.obvizo.mygoodbarber.activities.SupportActivity;
import com.obvizo.mygoodbarber.activities.TestYourAppActivity;
import com.obvizo.mygoodbarber.activities.WebzineGridActivity;
import com.obvizo.mygoodbarber.datamodels.LoginAndWebzines;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.exceptions.ApiException;
import com.obvizo.mygoodbarber.parsers.LoginInfoAndWebzinesXmlParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Saved hash that gets the demo account logged in at start without the form, as
     * savedLoginLogsInAtStart shows.
     */
    private static final String DEMO_HASH = "6e9bece1914809fb8493146417e722f6"; // md5("demo1234")

    /**
     * Its constructor installs a default uncaught exception handler, so a crash on any app thread
     * fails the next run step.
     */
    private final Device device = new Device();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The same preferences file the app uses, named by the R.string.preferences resource and
     * opened private.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.preferences), Context.MODE_PRIVATE);
    }

    /**
     * Only starts the login: the request goes on in the background, so callers must run the Device
     * before checking its outcome.
     */
    private LoginActivity typeLogin(LoginActivity login, String id, String password) {
        ((EditText) login.findViewById(R.id.account_id)).setText(id);
        ((EditText) login.findViewById(R.id.account_pwd)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /**
     * Reads the form's error line as plain text, for comparison with string resources.
     */
    private static String error(Activity login) {
        return ((TextView) login.findViewById(R.id.login_error)).getText().toString();
    }

    @Test
    public void loginOpensTheGridOfAppsAfterAWrongPasswordError() {
        device.launch();
        LoginActivity login = typeLogin(device.runUntil(LoginActivity.class, 10000), "demo", "wrong-pass");
        // Three seconds of app time let the refused request come back before the error text is
        // checked.
        device.run(3000);
        assertEquals(app.getString(R.string.err_wrong_userpass), error(login));
        // The button must be clickable again after a failure, or the second attempt below could
        // not be sent.
        assertTrue(login.findViewById(R.id.login_button).isClickable());
        typeLogin(login, "demo", "demo1234");
        WebzineGridActivity grid = device.runUntil(WebzineGridActivity.class, 10000);
        // The grid receives the apps as a parcelable list extra named webzines; the demo account
        // lists 11 of them.
        assertEquals(11, grid.getIntent().getParcelableArrayListExtra("webzines").size());
        // A successful typed login stores the password's hash under hash.
        assertEquals(DEMO_HASH, prefs().getString("hash", ""));
    }

    @Test
    public void savedLoginLogsInAtStart() {
        // commit writes synchronously, so the launcher already finds the saved login when it
        // starts.
        prefs().edit().putString("accountId", "demo").putString("hash", DEMO_HASH).commit();
        device.launch();
        device.runUntil(WebzineGridActivity.class, 10000);
    }

    @Test
    public void linkOpensTheSupportOrTestScreenOfTheNamedApp() {
        prefs().edit().putString("accountId", "demo").putString("hash", DEMO_HASH).commit();
        // Launch intent copied and given a link extra, as if the app were opened from a link; its
        // app query parameter picks the app by id.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        device.start(new Intent(launch).putExtra("link", "https://example/support?app=102"));
        SupportActivity support = device.runUntil(SupportActivity.class, 10000);
        assertEquals("Coffee Corner", ((Webzine) support.getIntent().getParcelableExtra("webzine")).getName());
        // A second start on the same Device is pushed above the support screen; runUntil then
        // waits for the test screen.
        device.start(new Intent(launch).putExtra("link", "https://example/preview?app=103"));
        TestYourAppActivity test = device.runUntil(TestYourAppActivity.class, 10000);
        assertEquals("City Guide", ((Webzine) test.getIntent().getParcelableExtra("webzine")).getName());
    }

    @Test
    public void linkWithoutSavedLoginOpensItsScreenOnceLoggedIn() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // With no saved login, the link is kept through the login form and acted upon once the
        // typed login succeeds.
        device.start(new Intent(launch).putExtra("link", "https://example/support?app=101"));
        typeLogin(device.runUntil(LoginActivity.class, 10000), "demo", "demo1234");
        SupportActivity support = device.runUntil(SupportActivity.class, 10000);
        assertEquals("Hair Salon", ((Webzine) support.getIntent().getParcelableExtra("webzine")).getName());
    }

    @Test
    public void logoutTellsTheServerAndClearsTheSavedLogin() throws Exception {
        // Logouts recorded for 1240 before this run, so the final check holds however many earlier
        // runs logged out.
        int before = logouts("1240");
        device.launch();
        typeLogin(device.runUntil(LoginActivity.class, 10000), "sam", "sam12345");
        WebzineGridActivity grid = device.runUntil(WebzineGridActivity.class, 10000);
        // The left navbar button opens the dialog fragment tagged logout; one second of app time
        // lets the fragment transaction commit.
        grid.findViewById(R.id.navbar_button_left).performClick();
        device.run(1000);
        android.support.v4.app.DialogFragment dialog =
                (android.support.v4.app.DialogFragment) grid.getSupportFragmentManager().findFragmentByTag("logout");
        assertEquals("Sam Lee", ((TextView) dialog.getDialog().findViewById(R.id.logout_dialog_fullname)).getText().toString());
        dialog.getDialog().findViewById(R.id.logout_button).performClick();
        LoginActivity login = device.runUntil(LoginActivity.class, 10000);
        // Both reads default to x, so the result is empty only if both keys are still stored as
        // empty strings; a removed key would give "x".
        assertEquals("", prefs().getString("accountId", "x") + prefs().getString("hash", "x"));
        assertEquals("", ((EditText) login.findViewById(R.id.account_id)).getText().toString());
        assertEquals(before + 1, logouts("1240"));
    }

    /** Rules of the login answer: the owner's fields, only "obvizo" apps kept, an err element or bad XML fail. */
    @Test
    public void loginAnswerParsing() throws Exception {
        // The id_user nested in extra must not override the top-level one, and the app of type
        // website is dropped.
        LoginAndWebzines ok = parse("<rsp stat=\"ok\"><id_user>7</id_user><prenom>Ann</prenom><nom>Bee</nom>"
                + "<extra><id_user>x</id_user></extra>"
                + app("1", "obvizo") + app("2", "website") + "</rsp>");
        assertEquals(7, ok.getLoginInfo().getUserId());
        assertEquals("Ann Bee", ok.getLoginInfo().getFullname());
        assertEquals(1, ok.getWebzines().size());
        assertEquals("1", ok.getWebzines().get(0).getWebzineId());
        // With an empty android element, the asserted splashscreen is the iphone5 URL.
        assertEquals("https://s/a.png", ok.getWebzines().get(0).getSplashscreen());
        try {
            parse("<rsp stat=\"fail\"><err code=\"1\" msg=\"User not found\"/></rsp>");
            throw new AssertionError("no ApiException");
        } catch (ApiException e) {
            // A fail status with err code 1 must come out as NOT_FOUND.
            assertEquals(ApiException.Status.NOT_FOUND, e.getStatus());
        }
        try {
            // An HTML error page is not the expected answer and must make the parser throw
            // XmlPullParserException.
            parse("<html><body>502</body></html>");
            throw new AssertionError("no XmlPullParserException");
        } catch (XmlPullParserException expected) {
        }
    }

    /** An app whose answer has no push element is listed like the others. */
    @Test
    public void loginAnswerListsAnAppWithoutPush() throws Exception {
        // Removes the push element from the first app only; the second keeps it.
        String noPush = app("1", "obvizo").replace("<push><max>5</max><daysleft>3</daysleft></push>", "");
        LoginAndWebzines ok = parse("<rsp stat=\"ok\"><id_user>7</id_user>" + noPush + app("2", "obvizo") + "</rsp>");
        assertEquals(2, ok.getWebzines().size());
        assertEquals("A1", ok.getWebzines().get(0).getName());
    }

    /** Without a connection nothing is sent: the form shows the error; a start with a saved login opens the form, which logs in once back online. */
    @Test
    public void noConnectionShowsTheErrorOnTheLoginForm() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Active network kept so it can be restored below; setting null makes the app see no
        // connection.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        device.launch();
        LoginActivity login = typeLogin(device.runUntil(LoginActivity.class, 10000), "demo", "demo1234");
        assertEquals(app.getString(R.string.err_no_connection), error(login));
        assertTrue(login.findViewById(R.id.login_button).isClickable());
        // A saved login now exists, but the start without a connection must still land on the form
        // showing err_no_connection.
        prefs().edit().putString("accountId", "demo").putString("hash", DEMO_HASH).commit();
        device.launch();
        device.run(2000);
        login = device.runUntil(LoginActivity.class, 1000);
        assertEquals(app.getString(R.string.err_no_connection), error(login));
        // back online, the form logs in with the saved id and hash (the id field takes the first focus, as on a device)
        shadowOf(connectivity).setActiveNetworkInfo(network);
        login.findViewById(R.id.account_id).requestFocus();
        login.findViewById(R.id.login_button).performClick();
        device.runUntil(WebzineGridActivity.class, 10000);
    }

    /** A saved hash the server refuses opens the login form and clears the saved login. */
    @Test
    public void refusedSavedLoginOpensTheFormAndClearsIt() {
        // A hash the server refuses for demo.
        prefs().edit().putString("accountId", "demo").putString("hash", "0000").commit();
        device.launch();
        LoginActivity login = device.runUntil(LoginActivity.class, 10000);
        // Same x-default check as in the logout test: the refused login must be cleared from the
        // preferences.
        assertEquals("", prefs().getString("accountId", "x") + prefs().getString("hash", "x"));
        assertEquals("", ((EditText) login.findViewById(R.id.account_id)).getText().toString());
    }

    /**
     * Builds one app element as the login answer nests it: id_webzine_N wrapping type, version and
     * an app named AN with splash URLs and push limits, so id 1 gives name A1.
     */
    private static String app(String id, String type) {
        return "<id_webzine_" + id + "><type>" + type + "</type><version>3</version><app><name>A" + id + "</name>"
                + "<splashscreen><android></android><iphone5>https://s/a.png</iphone5></splashscreen>"
                + "<push><max>5</max><daysleft>3</daysleft></push></app></id_webzine_" + id + ">";
    }

    private static LoginAndWebzines parse(String xml) throws Exception {
        // Parses the string's UTF-8 bytes directly, with no network or activity involved.
        return new LoginInfoAndWebzinesXmlParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static int logouts(String id) throws Exception {
        try (InputStream in = new URL("https://api.obvizo.net/__state").openStream()) {
            // The \\A delimiter makes Scanner read the whole stream as one token, and the JSON's
            // logouts array is then scanned.
            JSONArray logouts = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("logouts");
            int n = 0;
            for (int i = 0; i < logouts.length(); i++) {
                // Counts exact matches, e.g. id 1240 over ["1240","7","1240"] gives 2.
                n += id.equals(logouts.getString(i)) ? 1 : 0;
            }
            return n;
        }
    }
}
