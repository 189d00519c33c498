package com.obvizo.v2;

import static com.obvizo.v2.ArticlesTest.FIRST;
import static com.obvizo.v2.ArticlesTest.find;
import static com.obvizo.v2.ArticlesTest.item;
import static com.obvizo.v2.ArticlesTest.openSection;
import static com.obvizo.v2.ArticlesTest.tap;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pet Care: an article of section 52 made a favourite shows in "Favourites" (section 32) and opens from there. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    @Test
    public void aFavouriteShowsInBookmarksAndOpensItsDetail() {
        Device device = new Device();
        Activity root = Engine.open(device, "Pet Care");
        openSection(device, root, "52");
        tap((View) find(root.getWindow().getDecorView(), FIRST, 0));
        Activity detail = device.run(2000);
        CommonToolbarItem favourite = item(detail, CommonToolbarItem.ItemType.FAVORITE);
        favourite.performClick();
        assertTrue(favourite.isSelected());
        detail.finish();
        device.run(500);
        openSection(device, root, "32");
        tap((View) find(root.getWindow().getDecorView(), FIRST, 0));
        device.runUntil(BookmarkDetailActivity.class, 3000);
    }
}
