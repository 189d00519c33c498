/*
 * Runs the "Pet Care" app under Robolectric and walks through three social feeds in turn, each
 * reached through NodesTest.open with an id. Two timelines each open a tweet's detail screen. A
 * wall shows its page and posts, and one post's link opens outside the app. Each detail activity
 * is finished and the device run for 500 ms before the next feed is opened, so the next lookup
 * starts from a clean stack.
 */
package com.obvizo.v2;

import static com.obvizo.v2.NodesTest.open;
import static com.obvizo.v2.NodesTest.page;
import static com.obvizo.v2.NodesTest.tap;
import static com.obvizo.v2.NodesTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.twitter.detail.activities.TweetDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    /** Twitter timelines (classic list, photo list with the account's cover) open a tweet; the Facebook wall shows its page and posts. */
    @Test
    public void twitterAndFacebookFeeds() {
        Device device = new Device();
        Engine.open(device, "Pet Care");
        // The views are searched from the window's decor view, so text anywhere on screen can be
        // found by withText.
        View tweets = open(device, "76").getWindow().getDecorView();
        tap(withText(tweets, "Book your appointment in our app"));
        // Waits up to 3000 ms of device time for the tweet's detail activity, then checks it shows
        // the tapped text.
        Activity tweet = device.runUntil(TweetDetailActivity.class, 3000);
        assertTrue(page(tweet).contains("Book your appointment in our app"));
        tweet.finish();
        device.run(500);

        // This feed also shows the account's cover, whose name and the number "321" must both be
        // on screen.
        View cover = open(device, "19").getWindow().getDecorView();
        assertNotNull(withText(cover, "Demo account"));
        assertNotNull(withText(cover, "321"));
        tap(withText(cover, "Thanks to everyone who came to the open house #community"));
        assertTrue(page(device.runUntil(TweetDetailActivity.class, 3000)).contains("#community"));
        device.top().finish();
        device.run(500);

        View wall = open(device, "20").getWindow().getDecorView();
        assertNotNull(withText(wall, "Local business"));
        assertNotNull(withText(wall, "We are open this Sunday!"));
        ((ListView) wall.findViewById(R.id.list)).setSelection(3);
        // Running 200 ms after scrolling the list to position 3 lets its rows be laid out, so the
        // row with the link can be tapped.
        device.run(200);
        tap(withText(wall, "Our new website"));
        // Robolectric records started activities: the tap has to have started an ACTION_VIEW
        // intent toward the link.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The data string is the assertion message, so a failure shows the URL that was actually
        // opened.
        assertTrue(link.getDataString(), link.getDataString().endsWith("/pages/info.html"));
    }
}
