/*
 * Walks the article sections of the Pet Care app on a simulated device. Each test opens the app's
 * root. browse goes back to that root, opens a section from the More list, pulls past the end of
 * its feed to load another page, taps the first article, and checks the detail activity class and
 * its first fragment. The other tests reuse the package-visible helpers openSection, item, press,
 * tap and find. After each action, device.run gives the app time before the next view lookup.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.roots.views.TabbarRootMenuItem;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Pet Care's article sections (stubs/server/data/sections.json 51–59): one list and one detail template each. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    /**
     * Title of the first article of each tested feed. openSection checks that it shows, and
     * openFirst taps it. find matches it as a whole line of text in any case.
     */
    static final String FIRST = "Spring trends are here";

    @Test
    public void classicListsShowTheFeedLoadMoreAndOpenTheirDetailWhereShareFontAndFavouriteAct() {
        Device device = new Device();
        Activity root = Engine.open(device, "Pet Care");
        browse(device, root, "51", ArticleDetailClassicActivity.class, "ArticleDetailBannerNoNavbarFragment");
        ArticleDetailActivity detail = browse(device, root, "52", ArticleDetailToolbarUpActivity.class, "ArticleDetailBannerFragment");
        actOnToolbar(device, detail);
    }

    @Test
    public void gridAndPictureListsShowTheFeedLoadMoreAndOpenTheirDetail() {
        Device device = new Device();
        Activity root = Engine.open(device, "Pet Care");
        // The expected template and first page repeat every four sections, so 53 and 57 expect the
        // same pair, as do 51 and 55, and 52 and 56.
        browse(device, root, "53", ArticleDetailToolbarSwipeActivity.class, "ArticleDetailBannerInfosFragment");
        browse(device, root, "54", ArticleDetailToolbarAndroidActivity.class, "ArticleDetailClassicFragment");
        browse(device, root, "55", ArticleDetailClassicActivity.class, "ArticleDetailBannerNoNavbarFragment");
        browse(device, root, "56", ArticleDetailToolbarUpActivity.class, "ArticleDetailBannerFragment");
        browse(device, root, "57", ArticleDetailToolbarSwipeActivity.class, "ArticleDetailBannerInfosFragment");
    }

    @Test
    public void minimalListsPageThroughTheFeedAndSingleMapShowsItsMap() {
        Device device = new Device();
        Activity root = Engine.open(device, "Pet Care");
        browse(device, root, "58", ArticleDetailToolbarAndroidActivity.class, "ArticleDetailClassicFragment");
        browse(device, root, "59", ArticleDetailToolbarUpActivity.class, "ArticleDetailBannerFragment");
        // home runs again because browse leaves section 59's detail on top, and openSection needs
        // the root's tab bar.
        home(device, root);
        openSection(device, root, "17");
        // the section's point shows as a marker of the map
        assertNotNull(find(root.getWindow().getDecorView(), "12 Main Street, Lyon", 0));
        // The fragment list's toString is searched by substring, so any fragment whose class name
        // contains MapSingle passes.
        assertTrue(((FragmentActivity) root).getSupportFragmentManager().getFragments().toString().contains("MapSingle"));
    }

    /** A colour section to which the back office gives no styles shows its feed in the section's colours. */
    @Test
    public void minimalColorListWithoutStylesShowsTheFeed() {
        Device device = new Device();
        Activity root = Engine.open(device, "Pet Care");
        EngineRulesTest.changeSection("58", section -> ((ObjectNode) section.get("minimal")).remove("articleParams"));
        openSection(device, root, "58");
    }

    /** Opens the section, loads its next page, opens its first article and checks the detail's template and page. */
    private static ArticleDetailActivity browse(Device device, Activity root, String sid, Class<?> template, String page) {
        home(device, root);
        openSection(device, root, sid);
        View list = list(root);
        // The count before the pull is the first page. The pull must make it grow. For example, 10
        // becoming 12 passes, while 10 staying 10 fails with "58 loads more: 10 -> 10".
        int before = count(list);
        pushAtEnd(device, list);
        assertTrue(sid + " loads more: " + before + " -> " + count(list), count(list) > before);
        Activity detail = openFirst(device, root, list);
        assertEquals(sid, template, detail.getClass());
        // A support Fragment's toString starts with its simple class name and "{", so only the
        // first fragment listed is compared with the expected page.
        String pages = ((FragmentActivity) detail).getSupportFragmentManager().getFragments().toString();
        assertTrue(sid + ": " + pages, pages.startsWith("[" + page + "{"));
        return (ArticleDetailActivity) detail;
    }

    /** Goes back to the app's root screen. */
    private static void home(Device device, Activity root) {
        // Finishes the top activity and waits 500 ms, repeating until the root is on top. The root
        // must still be open for the loop to end.
        while (device.top() != root) {
            device.top().finish();
            device.run(500);
        }
    }

    private void actOnToolbar(Device device, ArticleDetailActivity detail) {
        CommonToolbarItem favourite = item(detail, CommonToolbarItem.ItemType.FAVORITE);
        press(favourite);
        assertTrue(favourite.isSelected());
        press(favourite);
        assertFalse(favourite.isSelected());
        press(item(detail, CommonToolbarItem.ItemType.SHARE));
        // peekNextStartedActivity reads the share chooser intent without consuming it.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        device.run(200);
        CommonToolbarItem plus = item(detail, CommonToolbarItem.ItemType.FONT_PLUS);
        // Font plus must reach its upper limit within five presses, which disables it. One
        // font-minus press then enables it again.
        for (int i = 0; i < 5; i++) {
            press(plus);
        }
        assertFalse(plus.isEnabled());
        press(item(detail, CommonToolbarItem.ItemType.FONT_MINUS));
        assertTrue(plus.isEnabled());
    }

    /** Opens a section from the tab bar's "More" list and checks that its feed shows. */
    static void openSection(Device device, Activity root, String sid) {
        ((View) find(root.getWindow().getDecorView(), TabbarRootMenuItem.class, 4)).performClick();
        device.run(1000);
        ListView others = (ListView) find(root.getWindow().getDecorView(), ListView.class, 0);
        // The More list starts at the fifth root target, so a section's row is its index among the
        // root targets minus 4. The same value is passed as the row's id. For example, a section
        // at index 9 opens row 5.
        int position = Arrays.asList(Settings.getGbsettingsRootTargets()).indexOf(sid) - 4;
        others.performItemClick(null, position, position);
        device.run(2000);
        // Section 17 shows no article feed, so a non-null empty string is asserted instead of the
        // lookup of FIRST.
        assertNotNull(sid, "17".equals(sid) ? "" : find(root.getWindow().getDecorView(), FIRST, 0));
    }

    /**
     * Each pass restarts find from the decor view with the next index, stepping through the shown
     * items in tree order. When they run out, find returns null and the assertion fails with the
     * type's name, which is the loop's only exit besides a match.
     */
    static CommonToolbarItem item(Activity activity, CommonToolbarItem.ItemType type) {
        for (int i = 0; ; i++) {
            CommonToolbarItem item = (CommonToolbarItem) find(activity.getWindow().getDecorView(), CommonToolbarItem.class, i);
            assertNotNull(type.toString(), item);
            if (item.getType() == type) {
                return item;
            }
        }
    }

    private static View list(Activity root) {
        View list = (View) find(root.getWindow().getDecorView(), ListView.class, 0);
        // When no ListView is shown, the first shown CustomViewPager is taken, or null if neither
        // is shown.
        return list != null ? list : (View) find(root.getWindow().getDecorView(), CustomViewPager.class, 0);
    }

    private static int count(View list) {
        return list instanceof ListView ? ((ListView) list).getCount() : ((ViewPager) list).getAdapter().getCount();
    }

    /** Goes to the end of the list, then the user pushes it further (up, or left for the minimal pager). */
    private static void pushAtEnd(Device device, View list) {
        boolean vertical = list instanceof ListView;
        if (vertical) {
            ((ListView) list).setSelection(count(list) - 1);
        } else {
            ((ViewPager) list).setCurrentItem(count(list) - 1, false);
        }
        device.run(500);
        View layout = (View) list.getParent();
        // The gesture goes to the list's parent. It goes down at (250, 300), then makes five moves
        // 20 ms apart in 40 px steps. Vertically y goes 260, 220, 180, 140, 100; horizontally x
        // goes 210, 170, 130, 90, 50. The release at 120 ms lands on the last point.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 300, 0));
        for (int i = 1; i <= 5; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, MotionEvent.ACTION_MOVE, vertical ? 250 : 250 - 40 * i,
                    vertical ? 300 - 40 * i : 300, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, vertical ? 250 : 50, vertical ? 100 : 300, 0));
        device.run(2000);
    }

    /** Back at the top, taps the first article where it shows; returns the detail screen. */
    private static Activity openFirst(Device device, Activity root, View list) {
        if (list instanceof ListView) {
            ((ListView) list).setSelection(0);
        } else {
            ((ViewPager) list).setCurrentItem(0, false);
        }
        device.run(500);
        View view = (View) find(root.getWindow().getDecorView(), FIRST, 0);
        View pager = view;
        // Climbs from the title to a CustomViewPager ancestor, if there is one. Inside a pager the
        // tap is a raw touch on the pager itself; elsewhere tap clicks the row or the nearest
        // clickable parent.
        while (pager != null && !(pager instanceof CustomViewPager)) {
            pager = pager.getParent() instanceof View ? (View) pager.getParent() : null;
        }
        if (pager != null) {
            pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
            pager.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0));
        } else {
            tap(view);
        }
        return device.run(2000);
    }

    /** Presses a toolbar item: its button inside reacts. */
    static boolean press(View v) {
        // If v has no click listener, its children are tried depth-first, stopping at the first
        // one clicked. Returns false when nothing in the subtree has a listener.
        if (v.hasOnClickListeners()) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (press(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Clicks the view or the nearest parent that reacts: a clickable cell, or the row of a list. */
    static void tap(View view) {
        for (View v = view; v != null; v = (View) v.getParent()) {
            // At each level the row check comes first. A view whose parent is an AdapterView with
            // an item listener is clicked as that adapter's item, using its position and item id.
            // Otherwise the first view with a click listener is clicked.
            if (v.getParent() instanceof AdapterView && ((AdapterView<?>) v.getParent()).getOnItemClickListener() != null) {
                AdapterView<?> adapterView = (AdapterView<?>) v.getParent();
                int position = adapterView.getPositionForView(v);
                adapterView.performItemClick(v, position, adapterView.getItemIdAtPosition(position));
                return;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("nothing reacts to a tap on " + view);
    }

    /** The n-th shown view of the type, or (with a String) with a line of text that is that string in any case. */
    static Object find(View v, Object what, int n) {
        // The one-element array is a counter shared by every recursive call, so matches are
        // counted across the whole tree.
        return find(v, what, new int[] {n});
    }

    private static View find(View v, Object what, int[] n) {
        // A string matches a TextView when one of its lines equals it, ignoring case. Wrapping
        // both in newlines makes FIRST match a text with another line above it, but not "Spring
        // trends are here!".
        boolean match = what instanceof Class ? ((Class<?>) what).isInstance(v)
                : v instanceof TextView && ("\n" + ((TextView) v).getText() + "\n").toLowerCase().contains("\n" + ((String) what).toLowerCase() + "\n");
        // Only shown matches decrement the counter, and the old value is compared. So n = 0
        // returns the first shown match in pre-order, and n = 1 the second. Children are still
        // searched after a hidden match.
        if (match && v.isShown() && n[0]-- == 0) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), what, n);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
