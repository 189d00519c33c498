/*
 * Opens the app and checks that it lands on the tab bar root with a stored settings timestamp and
 * the current language's strings. It then moves between tabs by their labels: Videos directly, and
 * Places through More. After each tap, a second of device time passes before the navbar title is
 * read.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.activities.TabBarRootActivity;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineStartTest {

    /** Splash: settings and language downloaded and cached; then the tab bar, its tabs and its "others" list. */
    @Test
    public void testTheAppOpensItsTabBarRoot() {
        Device device = new Device();
        Activity root = Engine.open(device, "Pet Care");
        assertTrue(String.valueOf(root), root instanceof TabBarRootActivity);
        assertTrue(DataManager.instance().getSettingsTimestamp() > 0);
        assertNotNull(DataManager.instance().getLanguage(Settings.getLang()));
        assertEquals("News", RootsTest.navbarTitle(root));
        RootsTest.tap(root, "Videos");
        device.run(1000);
        assertEquals("Videos", RootsTest.navbarTitle(root));
        RootsTest.tap(root, "More");
        device.run(1000);
        RootsTest.tap(root, "Places");
        device.run(1000);
        assertEquals("Places", RootsTest.navbarTitle(root));
    }
}
