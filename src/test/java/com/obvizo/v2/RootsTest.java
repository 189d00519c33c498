package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.roots.activities.FromScratchHomeActivity;
import com.obvizo.v2.core.roots.activities.GridHomeActivity;
import com.obvizo.v2.core.roots.activities.LargeTypoHomeActivity;
import com.obvizo.v2.core.roots.activities.LittleSwipeActivity;
import com.obvizo.v2.core.roots.activities.SlateHomeActivity;
import com.obvizo.v2.core.roots.activities.SwipeActivity;
import com.obvizo.v2.core.roots.activities.TypoHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/** Each root type of the demo apps opens on its first section and opens another one from its menu. */
@RunWith(RobolectricTestRunner.class)
// the swipe menu slides open only where views are drawn natively
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RootsTest {

    /**
     * JUnit makes a new instance for each test method, so each app opens on a new device.
     */
    private final Device device = new Device();

    @Test
    public void testSwipeMenu() {
        opensAndSwitches("Coffee Corner", SwipeActivity.class);
    }

    @Test
    public void testLittleSwipe() {
        opensAndSwitches("Garden Center", LittleSwipeActivity.class);
    }

    @Test
    public void testGrid() {
        opensAndSwitches("City Guide", GridHomeActivity.class);
    }

    @Test
    public void testTypo() {
        opensAndSwitches("Radio Wave", TypoHomeActivity.class);
    }

    @Test
    public void testLargeTypo() {
        opensAndSwitches("Book Nook", LargeTypoHomeActivity.class);
    }

    @Test
    public void testSlate() {
        opensAndSwitches("Fitness Club", SlateHomeActivity.class);
    }

    @Test
    public void testFromScratch() throws Exception {
        Activity root = Engine.open(device, "Art Studio");
        // The root is the failure message, so a wrong root type is named.
        assertTrue(String.valueOf(root), root instanceof FromScratchHomeActivity);
        WebView page = root.findViewById(R.id.from_scratch_home_webview);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Home page of the app"));
        // the page's gbGoToSection('28') calls the bridge
        Object bridge = shadowOf(page).getJavascriptInterface("AndroidFunction");
        // The bridge is called through reflection because its class is only reached as an Object,
        // the same way the page's script calls it.
        bridge.getClass().getMethod("gbGoToSection", String.class).invoke(bridge, "28");
        device.runUntil(HomeRootActivity.class, 3000);
        // Section 28 is expected to be titled "Settings".
        assertEquals("Settings", navbarTitle(device.top()));
    }

    private void opensAndSwitches(String app, Class<? extends Activity> type) {
        Activity root = Engine.open(device, app);
        assertTrue(String.valueOf(root), type.isInstance(root));
        // the swipe menus open from the navbar's menu button, once the section's navbar is there
        // (tapped again when a menu has not opened after two seconds: the section may have been shown anew)
        for (int i = 0; i < 60 && find(root.getWindow().getDecorView(), 0, "Videos") == null; i++) {
            ViewGroup left = (ViewGroup) find(root.getWindow().getDecorView(), R.id.template_navbar_buttons_left, null);
            // A tap is made only when i % 8 == 0, so in rounds 0, 8, 16 and on, one every 2 s.
            // Only the first shown left button is tapped.
            for (int j = 0; i % 8 == 0 && left != null && j < left.getChildCount(); j++) {
                if (left.getChildAt(j).isShown()) {
                    left.getChildAt(j).performClick();
                    break;
                }
            }
            device.run(250);
        }
        if (root instanceof LittleSwipeActivity) {
            // its menu (opened by a drag from the edge) shows the sections' icons: Videos is the second
            ListView menu = (ListView) find(root.getWindow().getDecorView(), 0, null, ListView.class);
            // getView builds a new row for position 1, the second section, and clicks that row.
            menu.getAdapter().getView(1, null, menu).performClick();
        } else {
            tap(root, "Videos");
        }
        device.run(1000);
        assertEquals("Videos", navbarTitle(device.top()));
    }

    static String navbarTitle(Activity activity) {
        TextView title = (TextView) find(activity.getWindow().getDecorView(), R.id.template_navbar_title, null);
        assertNotNull("no navbar title on " + activity, title);
        return title.getText().toString();
    }

    /** Taps the shown view whose text is the given one, as a finger would: its list row or clickable parent. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), 0, text);
        assertNotNull("no " + text + " on " + activity, view);
        // The walk starts at the view itself and climbs until the parent is no longer a View. A
        // parent AdapterView is checked before the child's own click listener.
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            View parent = (View) child.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                // The position comes from the list, so the item click reports the same row and id
                // an adapter would.
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            if (child.hasOnClickListeners()) {
                child.performClick();
                return;
            }
        }
        // Reaching the top with no list and no click listener means nothing can be tapped.
        throw new AssertionError(text + " cannot be tapped");
    }

    private static View find(View view, int id, String text) {
        return find(view, id, text, null);
    }

    /** The shown view of the given id or text; or any view of the given type (a closed sliding menu's list). */
    private static View find(View view, int id, String text, Class<?> type) {
        // Hidden views, and all their descendants, are skipped unless the search is by type.
        if (type == null && !view.isShown()) {
            return null;
        }
        // A type takes precedence, then a nonzero id, then the text. With id 0 and no type, text
        // must not be null. The search is depth-first, and the first match in tree order wins.
        if (type != null ? type.isInstance(view) : id != 0 ? view.getId() == id : view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
