package com.obvizo.v2;

import static com.obvizo.v2.NodesTest.open;
import static com.obvizo.v2.NodesTest.tap;
import static com.obvizo.v2.NodesTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.gms.maps.MapView;
import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Keywords typed in a section's search bar list the matching items (with a map for places); a tap opens one; no match says so. */
    @Test
    public void searchListsMatchesAndOpensOne() {
        Device device = new Device();
        Engine.open(device, "Pet Care");
        // Search runs in the videos section: one title matches "beard" and the other must be left
        // out.
        View results = search(device, "12", "beard");
        assertNotNull(withText(results, "Beard care basics"));
        assertNull(withText(results, "Our salon in one minute"));
        tap(withText(results, "Beard care basics"));
        Activity detail = device.runUntil(VideoDetailActivity.class, 3000);
        device.run(1000);
        assertNotNull(withText(detail.getWindow().getDecorView(), "Beard care basics"));
        detail.finish();
        device.run(500);

        View places = search(device, "18", "london");
        assertNotNull(withText(places, "London studio"));
        assertNull(withText(places, "Main salon"));
        // Place results also show a map inside the map container.
        assertNotNull(MapsTest.find(places.findViewById(R.id.map_container), MapView.class));

        // A query that matches nothing must show the no-result view.
        assertEquals(View.VISIBLE, search(device, "13", "zzzz").findViewById(R.id.search_noresult).getVisibility());
    }

    /** In a right-to-left section, keywords of two words reach the server as those words and list their matches. */
    @Test
    public void searchOfTwoWordsInARightToLeftSection() {
        Device device = new Device();
        Engine.open(device, "Pet Care");
        // the back office sets the news section right to left
        EngineRulesTest.changeSection("11", section -> section.put("isRTL", 1));
        Activity news = open(device, "11");
        // a downward fling on the list shows its search bar; a tap puts the cursor in the field
        View list = news.findViewById(R.id.minimal_pager);
        // The events fall at 0, 20 and 40 ms, with y going 200, 500, 800: a 600 px downward move
        // in 40 ms.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 800, 0));
        EditText field = news.findViewById(R.id.searchEdit);
        field.requestFocus();
        shadowOf(news).setCurrentFocus(field); // the activity reports the focused field, as Android's does
        field.setText("healthy hair");
        // IME_ACTION_SEARCH is the action the keyboard's search key sends.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The results are read from whichever activity is on top after 3 s.
        View results = device.run(3000).getWindow().getDecorView();
        assertNotNull(withText(results, "Five tips for healthy hair"));
        assertNull(withText(results, "Spring trends are here"));
    }

    /**
     * This expects the section's search field to be in the layout when the section opens. If
     * findViewById returns null, setText throws.
     */
    private static View search(Device device, String sectionId, String keywords) {
        EditText field = open(device, sectionId).findViewById(R.id.searchEdit);
        field.setText(keywords);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return device.run(3000).getWindow().getDecorView();
    }
}
