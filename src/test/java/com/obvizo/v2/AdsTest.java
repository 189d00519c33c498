/*
 * Opens the Hair Salon app through the engine and checks the start splash ad chain with
 * Robolectric's log, dialog and WebView shadows. The first test ends the last ad's web page with
 * nothing loaded, then reads the AdsSplashManager log for the order in which ad types were asked
 * and checks the root screen shows. The second test reports an image load before the page ends and
 * checks that a store link no app can open leaves the ad dialog showing.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.data.ads.cheetah.CheetahAdInterstitialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Ads: every ad type of the app's strategy is asked in turn for the start splash, none has an ad, the app carries on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AdsTest {

    @Test
    public void eachAdTypeOfTheStrategyIsAskedAndTheScreensCarryOn() {
        Device device = new Device();
        Engine.open(device, "Hair Salon");
        device.run(3000);
        // the last one, mobpartner, shows its page in a web view: it ends with no ad in it
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof CheetahAdInterstitialDialog);
        WebView page = MapsTest.find(dialog.getWindow().getDecorView(), WebView.class);
        // onPageFinished is called by hand because the web view loads nothing itself; with no
        // resource reported before it, the page counts as holding no ad.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        Activity root = device.run(2000);

        List<String> asked = new ArrayList<>();
        // Each log line of that tag starting with "getting splash from " names one ad type asked;
        // the prefix is cut off and the names kept in log order.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("AdsSplashManager")) {
            if (log.msg.startsWith("getting splash from ")) {
                asked.add(log.msg.substring("getting splash from ".length()));
            }
        }
        assertEquals("[INTERNAL, ADMOB, SWELEN, DFP, SMAATO, MOBFOX, FACEBOOK, MOBPARTNER]", asked.toString());
        assertTrue(String.valueOf(root), root instanceof RootActivity);
        assertFalse(UsersTest.find(root.getWindow().getDecorView(), "News").isEmpty());
    }

    @Test
    public void aTapOnTheMobpartnerAdLinkThatNoAppOpensLeavesTheAdShown() {
        Device device = new Device();
        Engine.open(device, "Hair Salon");
        device.run(3000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = MapsTest.find(dialog.getWindow().getDecorView(), WebView.class);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Reporting the ad's image before the page ends is the one step that differs from the
        // first test.
        client.onLoadResource(page, "http://interstitial.mobpartner.mobi/banner.png"); // the ad's image
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(dialog.isShowing());
        // its link goes to an app store that this device lacks
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The client must claim the market link by returning true, and the dialog must still be
        // showing after the app runs on.
        assertTrue(client.shouldOverrideUrlLoading(page, "market://details?id=com.example.game"));
        device.run(500);
        assertTrue(dialog.isShowing());
    }
}
