package com.obvizo.v2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    /** Radio and live video show their title and play button; live plus shows the songs of its feed. */
    @Test
    public void testRadioLivePlusAndLiveVideo() {
        SoundsTest.bindMusicService();
        Device device = new Device();
        Activity root = Engine.open(device, "Pet Care");
        SoundsTest.openFromMore(device, root, "29");
        assertNotNull(VideosTest.find(root.getWindow().getDecorView(), "Demo radio"));
        assertTrue(root.findViewById(R.id.live_play_button).isShown());

        root.onBackPressed();
        device.run(1000);
        SoundsTest.openFromMore(device, root, "31");
        assertNotNull(VideosTest.find(root.getWindow().getDecorView(), "Demo radio plus"));
        assertNotNull(VideosTest.find(root.getWindow().getDecorView(), "The Demo Band"));
        assertNotNull(VideosTest.find(root.getWindow().getDecorView(), "03:32"));

        root.onBackPressed();
        device.run(1000);
        SoundsTest.openFromMore(device, root, "30");
        assertNotNull(VideosTest.find(root.getWindow().getDecorView(), "Demo TV"));
        assertTrue(root.findViewById(R.id.live_play_button).isShown());
    }
}
