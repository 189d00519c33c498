package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NodesTest {

    /** Pet Care's node menus (slideshow, list, grid, une grid, visuels, their colour forms, scratch) each open Contact; a click-to target dials. */
    @Test
    public void nodeMenusOpenTheirTargetSections() {
        Device device = new Device();
        Engine.open(device, "Pet Care");
        for (String node : new String[] {"21", "71", "72", "73", "74", "61", "62", "63", "64", "75"}) {
            Activity menu = open(device, node);
            if ("75".equals(node)) {
                WebView web = MapsTest.find(menu.getWindow().getDecorView(), WebView.class);
                String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
                assertTrue(page, page.contains("obvizo://gotosection?id=27"));
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "obvizo://gotosection?id=27");
            } else {
                if ("21".equals(node)) {
                    // the slideshow opens the page in view: swipe to the second one
                    MapsTest.find(menu.getWindow().getDecorView(), ViewPager.class).setCurrentItem(1);
                }
                tap(withText(menu.getWindow().getDecorView(), "Contact"));
            }
            Activity target = device.runUntil(HomeRootActivity.class, 3000);
            assertEquals(node, "27", target.getIntent().getStringExtra("sectionId"));
            assertNotNull(node, withText(target.getWindow().getDecorView(), "Get in touch"));
            target.finish();
            device.run(500);
        }
        canOpen(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+33400000001")));
        tap(withText(open(device, "71").getWindow().getDecorView(), "Call us"));
        assertEquals("tel:+33400000001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    /** The device has an app for such intents (a dialer, a mail app). */
    static void canOpen(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.handler";
        info.activityInfo.name = "Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Opens a section of a tab bar root from its tab, or from the "others" list. */
    static Activity open(Device device, String sectionId) {
        View root = device.top().getWindow().getDecorView();
        View tab = root.findViewWithTag(sectionId);
        if (tab != null) {
            tab.performClick();
        } else {
            root.findViewWithTag("others").performClick();
            device.run(500);
            ListView list = device.top().findViewById(R.id.other_list);
            int position = Arrays.asList(Settings.getGbsettingsRootTargets()).indexOf(sectionId) - 4;
            list.performItemClick(null, position, position);
        }
        return device.run(3000);
    }

    /** The first shown text view that reads the given text, or null. */
    static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a view as a finger would: the first clickable view holding it, or its row in a list. */
    static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                if (list.performItemClick(v, position, list.getItemIdAtPosition(position))) {
                    return;
                }
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to tap on " + view);
    }

    /** What the first web view of the screen shows: its URL, or the HTML given to it. */
    static String page(Activity activity) {
        ShadowWebView web = shadowOf(MapsTest.find(activity.getWindow().getDecorView(), WebView.class));
        return web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadedUrl();
    }
}
