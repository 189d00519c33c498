package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.v2.core.common.activities.AdInterstitialActivity;
import com.obvizo.v2.core.common.activities.RootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Ads: every ad type of the app's strategy is asked in turn, none has an ad, and the app carries on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AdsTest {

    @Test
    public void eachAdTypeOfTheStrategyIsAskedAndTheScreensCarryOn() {
        Device device = new Device();
        Activity root = Engine.open(device, "Hair Salon");
        root = device.run(3000);
        assertTrue(String.valueOf(root), root instanceof RootActivity);
        assertFalse(UsersTest.find(root.getWindow().getDecorView(), "News").isEmpty());

        List<String> asked = new ArrayList<>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("AdsSplashManager")) {
            if (log.msg.startsWith("getting splash from ")) {
                asked.add(log.msg.substring("getting splash from ".length()));
            }
        }
        assertEquals("[INTERNAL, ADMOB, MOBPARTNER, SWELEN, DFP, SMAATO, MOBFOX, FACEBOOK]", asked.toString());
        assertFalse(ShadowLog.getLogsForTag("AdsSplashManager").toString(), device.top() instanceof AdInterstitialActivity);
    }
}
