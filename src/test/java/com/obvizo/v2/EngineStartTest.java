package com.obvizo.v2;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.v2.core.roots.activities.TabBarRootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineStartTest {

    @Test
    public void testTheAppOpensItsTabBarRoot() {
        Activity root = Engine.open(new Device(), "Pet Care");
        assertTrue(String.valueOf(root), root instanceof TabBarRootActivity);
    }
}
