/*
 * Opens the photos tab in its square template, taps the second image and checks that the
 * full-screen pager starts on that photo. Four other photo sections are then opened from the more
 * list, and each must show its template's cell class. A back press separates them.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.photos.list.views.PhotoListClassicCell;
import com.obvizo.v2.core.photos.list.views.PhotoListEdgeToEdgeItemView;
import com.obvizo.v2.core.photos.list.views.PhotoListInstagramCell;
import com.obvizo.v2.core.photos.list.views.PhotoListPinterestCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    /** Photos tab (square template): a tap opens the photo full screen; each other list template shows its cells. */
    @Test
    public void testPhotoListsAndDetail() {
        Device device = new Device();
        Activity root = Engine.open(device, "Pet Care");
        VideosTest.find(root.getWindow().getDecorView(), "13").performClick();
        device.run(3000);
        // The second image is pager index 1, since indexes start at 0.
        root.findViewById(R.id.ivPhotoListGridSquareSecondImage).performClick();
        PhotoDetailActivity detail = device.runUntil(PhotoDetailActivity.class, 3000);
        assertEquals(1, ((ViewPager) VideosTest.find(detail.getWindow().getDecorView(), ViewPager.class)).getCurrentItem());
        detail.finish();
        device.run(500);

        // Each pair holds a section id and the view class its list template must show.
        Object[][] sections = {{"131", PhotoListClassicCell.class}, {"132", PhotoListInstagramCell.class},
                {"133", PhotoListPinterestCell.class}, {"134", PhotoListEdgeToEdgeItemView.class}};
        for (Object[] section : sections) {
            SoundsTest.openFromMore(device, root, (String) section[0]);
            // The section id is the failure message, naming the section whose cell is missing.
            assertNotNull((String) section[0], VideosTest.find(root.getWindow().getDecorView(), section[1]));
            // Back and a run return to the root before the next section is opened from the more
            // list.
            root.onBackPressed();
            device.run(1000);
        }
    }
}
