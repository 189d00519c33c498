/*
 * Checks the test screen of a built app reached after the demo login: its preview and download
 * rows must start view intents to the app's URLs, and its native entry must open the engine's
 * splash screen with the app's settings loaded into GBApplication. installBrowser runs before each
 * test so https view intents have an activity to resolve to, and clickAndGetStarted captures the
 * intent a single click starts. The second test reaches the screen through a launch intent
 * carrying a test link instead of the grid.
 */
package com.obvizo.mygoodbarber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.obvizo.Device;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.LoginActivity;
import com.obvizo.mygoodbarber.activities.TestYourAppActivity;
import com.obvizo.mygoodbarber.activities.WebzineGridActivity;
import com.obvizo.mygoodbarber.adapters.WebzineGridItemAdapter;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestYourAppTest {

    /** md5("demo1234"): the hash the login saves and the test links carry. */
    private static final String HASH = "6e9bece1914809fb8493146417e722f6";

    private final Device device = new Device();
    /**
     * Robolectric's application, used for its package manager and its record of started
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device has a browser: https links resolve. */
    @Before
    public void installBrowser() throws Exception {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // The browser activity is added only if absent, then given the VIEW, DEFAULT and https
        // filter that view intents for https links match.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    private WebzineGridActivity login() {
        device.launch();
        LoginActivity login = device.runUntil(LoginActivity.class, 10000);
        ((EditText) login.findViewById(R.id.account_id)).setText("demo");
        ((EditText) login.findViewById(R.id.account_pwd)).setText("demo1234");
        login.findViewById(R.id.login_button).performClick();
        return device.runUntil(WebzineGridActivity.class, 10000);
    }

    /** Clicks a view and returns the intent it started, before the device follows it. */
    private Intent clickAndGetStarted(View view) {
        view.performClick();
        // getNextStartedActivity removes and returns the next recorded intent, or null when none
        // is left, so each call sees what its own click started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void testScreenOpensPreviewDownloadAndNativeSandbox() {
        GridView apps = (GridView) login().findViewById(R.id.webzine_gridview);
        WebzineGridItemAdapter adapter = (WebzineGridItemAdapter) apps.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every grid item named City Guide is clicked; this app must lead to
            // TestYourAppActivity.
            if (adapter.getmAppsDetails().get(i).getKey().getName().equals("City Guide")) {
                apps.performItemClick(apps, i, i);
            }
        }
        TestYourAppActivity test = device.runUntil(TestYourAppActivity.class, 3000);
        assertEquals("https://cityguide.apps.example/manage/?ident=" + HASH + "&redirect=preview",
                clickAndGetStarted(test.findViewById(R.id.html5_container)).getDataString());
        assertEquals("https://cityguide.apps.example/apiv3/build/android/install",
                clickAndGetStarted(test.findViewById(R.id.download_text)).getDataString());
        // The native entry hands over to the engine; once its splash is up, GBApplication holds
        // City Guide's base URL, name and API key.
        test.findViewById(R.id.native_container).performClick();
        device.runUntil(SplashscreenActivity.class, 3000);
        assertEquals("https://cityguide.apps.example", GBApplication.getAppBaseUrl());
        assertEquals("City Guide", GBApplication.getAppName());
        assertEquals("k103-5e2c", GBApplication.getApiKey());
        // the engine's start ends with its permission request, before the next test begins
        for (int i = 0; i < 60 && shadowOf(device.top()).getLastRequestedPermission() == null; i++) {
            device.run(500);
        }
    }

    /** A version 4 app without build, opened from a test link at start. */
    @Test
    public void versionFourAppUsesAdminPreviewAndHidesDownload() {
        // Logging in first saves the credentials; the app is then started again through its own
        // launch intent with a link extra, which must open the test screen directly.
        login();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        device.start(launch.putExtra("link", "test?id=202"));
        TestYourAppActivity test = device.runUntil(TestYourAppActivity.class, 8000);
        assertEquals("https://yogaplace.apps.example/admin/?ident=" + HASH
                        + "&NEW_QS=https://yogaplace.apps.example/m/?local=1",
                clickAndGetStarted(test.findViewById(R.id.html5_container)).getDataString());
        // With no build there is nothing to download: the row is invisible and a click on it
        // starts no activity, so clickAndGetStarted gives null.
        assertEquals(View.INVISIBLE, test.findViewById(R.id.download_text).getVisibility());
        assertNull(clickAndGetStarted(test.findViewById(R.id.download_text)));
    }
}
