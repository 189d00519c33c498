package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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

/** Pet Care's article sections (stubs/server/data/sections.json 51–58): one list and one detail template each. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    static final String FIRST = "Spring trends are here";

    @Test
    public void eachListTemplateShowsTheFeedLoadsMoreAndOpensItsDetail() {
        Device device = new Device();
        Activity root = Engine.open(device, "Pet Care");
        Object[][] sections = {{"51", ArticleDetailClassicActivity.class}, {"52", ArticleDetailToolbarUpActivity.class},
                {"53", ArticleDetailToolbarSwipeActivity.class}, {"54", ArticleDetailToolbarAndroidActivity.class},
                {"55", ArticleDetailClassicActivity.class}, {"56", ArticleDetailToolbarUpActivity.class},
                {"57", ArticleDetailToolbarSwipeActivity.class}, {"58", ArticleDetailToolbarAndroidActivity.class}};
        for (Object[] section : sections) {
            String sid = (String) section[0];
            openSection(device, root, sid);
            View list = list(root);
            int before = count(list);
            pushAtEnd(device, list);
            assertTrue(sid + " loads more: " + before + " -> " + count(list), count(list) > before);
            ArticleDetailActivity detail = (ArticleDetailActivity) openFirst(device, root, list);
            assertEquals(sid, section[1], detail.getClass());
            if ("52".equals(sid)) {
                actOnToolbar(device, detail);
            }
            detail.finish();
            device.run(500);
        }
    }

    private void actOnToolbar(Device device, ArticleDetailActivity detail) {
        CommonToolbarItem favourite = item(detail, CommonToolbarItem.ItemType.FAVORITE);
        favourite.performClick();
        assertTrue(favourite.isSelected());
        favourite.performClick();
        assertFalse(favourite.isSelected());
        item(detail, CommonToolbarItem.ItemType.SHARE).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        device.run(200);
        CommonToolbarItem plus = item(detail, CommonToolbarItem.ItemType.FONT_PLUS);
        for (int i = 0; i < 5; i++) {
            plus.performClick();
        }
        assertFalse(plus.isEnabled());
        item(detail, CommonToolbarItem.ItemType.FONT_MINUS).performClick();
        assertTrue(plus.isEnabled());
    }

    /** Opens a section from the tab bar's "More" list and checks that its feed shows. */
    static void openSection(Device device, Activity root, String sid) {
        ((View) find(root.getWindow().getDecorView(), TabbarRootMenuItem.class, 4)).performClick();
        device.run(1000);
        ListView others = (ListView) find(root.getWindow().getDecorView(), ListView.class, 0);
        int position = Arrays.asList(Settings.getGbsettingsRootTargets()).indexOf(sid) - 4;
        others.performItemClick(null, position, position);
        device.run(2000);
        assertNotNull(sid, find(root.getWindow().getDecorView(), FIRST, 0));
    }

    static CommonToolbarItem item(Activity activity, CommonToolbarItem.ItemType type) {
        for (int i = 0; ; i++) {
            CommonToolbarItem item = (CommonToolbarItem) find(activity.getWindow().getDecorView(), CommonToolbarItem.class, i);
            if (item == null) dump(activity.getWindow().getDecorView(), "");
            assertNotNull(type.toString(), item);
            if (item.getType() == type) {
                return item;
            }
        }
    }

    private static View list(Activity root) {
        View pager = (View) find(root.getWindow().getDecorView(), CustomViewPager.class, 0);
        return pager != null ? pager : (View) find(root.getWindow().getDecorView(), ListView.class, 0);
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
        if (list instanceof CustomViewPager) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 200, 0));
        } else {
            tap(view);
        }
        return device.run(2000);
    }

    /** Clicks the view or the nearest parent that reacts: a clickable cell, or the row of a list. */
    static void tap(View view) {
        for (View v = view; v != null; v = (View) v.getParent()) {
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

    static void dump(View v, String p) {
        if (v.toString().contains("oolbar")) System.out.println("DUMP " + p + v + " shown=" + v.isShown() + (v instanceof CommonToolbarItem ? ((CommonToolbarItem) v).getType() : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), p + " ");
    }

    /** The n-th shown view of the type, or (with a String) whose text is that string in any case. */
    static Object find(View v, Object what, int n) {
        return find(v, what, new int[] {n});
    }

    private static View find(View v, Object what, int[] n) {
        boolean match = what instanceof Class ? ((Class<?>) what).isInstance(v)
                : v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase((String) what);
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
