/*
 * Opens live sections of the app from the More list and checks their titles, now-playing text and
 * play button. Both tests bind the music service before the app opens. The second test writes a
 * one-hour single-date schedule into a section, then switches the JVM default time zone while the
 * section opens and restores it afterwards.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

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

        // Back returns to the root before the next section is opened from More.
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

    /** A single-date slot around now in Paris is on, on a device set to a zone far from Paris. */
    @Test
    public void aSingleDateSlotIsReadInTheParisZone() {
        SoundsTest.bindMusicService();
        Device device = new Device();
        Activity root = Engine.open(device, "Pet Care");
        SimpleDateFormat paris = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        paris.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
        // Now minus and plus 30 minutes (1800000 ms), formatted in Paris time and split into a
        // date and an hour. At 12:00 in Paris the slot runs from 11:30 to 12:30 that day.
        String[] from = paris.format(new Date(System.currentTimeMillis() - 1800000)).split(" ");
        String[] to = paris.format(new Date(System.currentTimeMillis() + 1800000)).split(" ");
        EngineRulesTest.changeSection("29", section -> {
            ObjectNode scheduling = section.putObject("scheduling").put("enabled", 1).put("frequency", "single");
            scheduling.putObject("beginning").put("date", from[0]).put("hour", from[1]);
            scheduling.putObject("end").put("date", to[0]).put("hour", to[1]);
        });
        TimeZone before = TimeZone.getDefault();
        // Honolulu is ten hours behind UTC, eleven or twelve behind Paris. If the hours were read
        // in the device zone, now would fall outside the one-hour slot and the play button would
        // be hidden.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Honolulu"));
        try {
            SoundsTest.openFromMore(device, root, "29");
            assertTrue(root.findViewById(R.id.live_play_button).isShown());
        } finally {
            // Restored in finally because the default zone is shared by the whole JVM and would
            // otherwise leak into later tests.
            TimeZone.setDefault(before);
        }
    }
}
