/*
 * Checks that entering a watched area leads from the geofence broadcast to the notification
 * screen, and from its open button to a section. The test sends a transition broadcast straight to
 * GBGeofenceManager.TransitionReceiver, then waits for NotifViewActivity and then
 * HomeRootActivity.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;

import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.geofence.GBGeofenceManager;
import com.obvizo.v2.core.notifications.activities.NotifViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Geopush: entering a watched area shows its message, which opens its section. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GeopushTest {

    /**
     * The intent names the receiver class explicitly, so the broadcast reaches it without relying
     * on any intent filter. Its entering flag is true, which marks the transition as an entry.
     */
    @Test
    public void enteringTheAreaOfAGeopushShowsItAndOpensItsSection() {
        Device device = new Device();
        Engine.open(device, "Garden Center");
        // the system reports the entry into the watched area of geopush 27 (Lyon, section 11)
        Intent entered = new Intent("com.obvizo.v2.core.geofence.GEOFENCE_TRANSITION")
                .setClass(RuntimeEnvironment.getApplication(), GBGeofenceManager.TransitionReceiver.class)
                .putExtra("geopushId", 27).putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true);
        RuntimeEnvironment.getApplication().sendBroadcast(entered);
        NotifViewActivity view = device.runUntil(NotifViewActivity.class, 3000);
        // Exactly one view may carry the geopush message, so the text shown twice would also fail.
        assertEquals(1, UsersTest.find(view.getWindow().getDecorView(), "You are near our garden center: seeds are half price today").size());
        view.findViewById(R.id.open_button).performClick();
        Activity section = device.runUntil(HomeRootActivity.class, 5000);
        // The section started by the open button is identified by the "sectionId" extra of its
        // intent.
        assertEquals("11", section.getIntent().getStringExtra("sectionId"));
    }
}
