/*
 * Makes the first article of section 52 a favourite from its detail toolbar and closes the detail.
 * It then opens section 32, taps the same title there, and waits for a BookmarkDetailActivity.
 * Before the app opens, the MusicService binding is registered, so the bookmark detail's bind to
 * it gets a connection.
 */
package com.obvizo.v2;

import static com.obvizo.v2.ArticlesTest.FIRST;
import static com.obvizo.v2.ArticlesTest.find;
import static com.obvizo.v2.ArticlesTest.item;
import static com.obvizo.v2.ArticlesTest.openSection;
import static com.obvizo.v2.ArticlesTest.press;
import static com.obvizo.v2.ArticlesTest.tap;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pet Care: an article of section 52 made a favourite shows in "Favourites" (section 32) and opens from there. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    @Test
    public void aFavouriteShowsInBookmarksAndOpensItsDetail() {
        Device device = new Device();
        // the bookmark detail's media browser reaches the app's MusicService, as the system binds it on a device
        MusicService music = Robolectric.setupService(MusicService.class);
        // Registers the binder that the service returns for the media browser service action,
        // keyed by the service's component, as the result of any bindService call for that
        // component.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                music.onBind(new Intent("android.media.browse.MediaBrowserService")));
        Activity root = Engine.open(device, "Pet Care");
        openSection(device, root, "52");
        tap((View) find(root.getWindow().getDecorView(), FIRST, 0));
        // The Activity that device.run returns after two seconds is taken as the article detail.
        Activity detail = device.run(2000);
        CommonToolbarItem favourite = item(detail, CommonToolbarItem.ItemType.FAVORITE);
        press(favourite);
        assertTrue(favourite.isSelected());
        // Finishing the detail puts the root back on top, which openSection's tab lookup needs.
        detail.finish();
        device.run(500);
        openSection(device, root, "32");
        tap((View) find(root.getWindow().getDecorView(), FIRST, 0));
        // The test passes only if runUntil reaches a BookmarkDetailActivity within 3000 ms.
        device.runUntil(BookmarkDetailActivity.class, 3000);
    }
}
