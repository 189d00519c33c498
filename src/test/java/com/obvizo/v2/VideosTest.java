/*
 * Opens the Videos sections and checks that a tap on an item reaches the right detail activity and
 * the right player. A file goes to the app's video player, and a YouTube entry goes to the YouTube
 * app once that app resolves. find and tap are helpers shared with SoundsTest. find walks the view
 * tree depth first and returns the first view whose tag equals the key, that is a shown instance
 * of a given Class, or that is a shown TextView with exactly that text. tap climbs from that view
 * to the first ancestor that can take the tap.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /** Videos tab: a file plays in the video player, a YouTube link in the YouTube app; each list template opens its detail template. */
    @Test
    public void testVideoListsOpenTheirDetailsAndPlay() {
        Device device = new Device();
        Activity root = Engine.open(device, "Pet Care");
        // The tab is matched by a tag or a shown text equal to the section id.
        find(root.getWindow().getDecorView(), "12").performClick();
        device.run(3000);
        tap(root, "Beard care basics");
        Activity detail = device.runUntil(VideoDetailClassicActivity.class, 3000);
        detail.findViewById(R.id.video_play_button).performClick();
        VideoPlayerActivity player = device.runUntil(VideoPlayerActivity.class, 3000);
        // The player is handed the media file's URL as the "player_url" extra.
        assertEquals("https://petcare.apps.example/media/12003.mp4", player.getIntent().getStringExtra("player_url"));
        player.finish();
        detail.finish();
        device.run(500);

        // the YouTube app is installed
        ResolveInfo youtubeApp = new ResolveInfo();
        // A resolvable YouTube PLAY_VIDEO intent makes the detail start that app instead of the
        // in-app player. The started intent then carries the video id.
        youtubeApp.activityInfo = new ActivityInfo();
        youtubeApp.activityInfo.packageName = "com.google.android.youtube";
        youtubeApp.activityInfo.name = "PlayerActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.android.youtube.player.action.PLAY_VIDEO").setPackage("com.google.android.youtube"), youtubeApp);
        tap(root, "Our salon in one minute");
        detail = device.runUntil(VideoDetailClassicActivity.class, 3000);
        detail.findViewById(R.id.video_play_button).performClick();
        Intent youtube = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("pcTour0062", youtube.getStringExtra("video_id"));
        detail.finish();
        device.run(500);

        // Each pair holds a section id and the detail activity its list template must open.
        Object[][] sections = {{"121", VideoDetailToolbarUpActivity.class}, {"122", VideoDetailToolbarSwipeActivity.class},
                {"123", VideoDetailToolbarAndroidActivity.class}, {"124", VideoDetailClassicActivity.class},
                {"125", VideoDetailToolbarUpActivity.class}, {"126", VideoDetailClassicActivity.class}, {"127", VideoDetailClassicActivity.class}};
        for (Object[] section : sections) {
            SoundsTest.openFromMore(device, root, (String) section[0]);
            // Waits up to 10 times 500 ms for the title in either case, since the minimal
            // templates show it in capitals.
            for (int i = 0; i < 10 && find(root.getWindow().getDecorView(), "How to style short hair") == null
                    && find(root.getWindow().getDecorView(), "HOW TO STYLE SHORT HAIR") == null; i++) {
                device.run(500); // the feed may still be on its way
            }
            tap(root, "How to style short hair");
            // asSubclass turns the stored class into an Activity type for runUntil, which fails
            // the test if that detail does not appear.
            device.runUntil(((Class<?>) section[1]).asSubclass(Activity.class), 3000).finish();
            device.run(500);
            // Back returns to the root after each section, so openFromMore starts from the same
            // screen every time.
            root.onBackPressed();
            device.run(1000);
        }
    }

    /** Taps the list row or the cell that shows the text. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            // the minimal templates write titles in capitals
            view = find(activity.getWindow().getDecorView(), text.toUpperCase());
        }
        assertNotNull(text, view);
        // Climbs from the found view while its parent is a View. A parent list gets an item click
        // with the view's adapter position and id, and this is checked before the view's own click
        // listener. Otherwise a view with a listener is clicked, or a ViewPager gets a touch down
        // and up at (100, 100), 50 ms apart. If no ancestor qualifies, the test fails.
        for (; view.getParent() instanceof View; view = (View) view.getParent()) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            } else if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            } else if (view instanceof ViewPager) {
                // the minimal templates take a tap on the page
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0));
                return;
            }
        }
        fail("nothing to tap on " + text);
    }

    static View find(View view, Object what) {
        // A tag match needs no visibility. A Class or text match only counts on a shown view, so
        // hidden copies of a title are skipped.
        if (what.equals(view.getTag()) || (what instanceof Class && ((Class<?>) what).isInstance(view) && view.isShown())
                || (view instanceof TextView && view.isShown() && what.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        // Children are searched in order and the first match wins. A view that is not a ViewGroup
        // ends the loop at once, and null means nothing matched.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
