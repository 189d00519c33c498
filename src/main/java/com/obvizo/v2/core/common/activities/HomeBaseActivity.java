/*
 * Base of the home root screens: onCreate sets a full-screen RelativeLayout, mMainContainer, as
 * the content view, and the navigation depth goes up there and down in onDestroy. The onStart and
 * onStop methods share the app-wide screen counter with the other screens and start or stop
 * StatsManager tracking. When tracking restarts after a cold start or a long stay in background,
 * AdInterstitialActivity is shown. goToSection runs the link of a click-to section, or opens any
 * other section in a HomeRootActivity.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Base of the home roots (grid, typo, large typo, slate, scratch): they draw their menu into
 * mMainContainer and open each section in its own HomeRootActivity through goToSection.
 */
public abstract class HomeBaseActivity extends FragmentActivity {

    protected ViewGroup mMainContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMainContainer = new RelativeLayout(this);
        setContentView(mMainContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Paired with the decrement in onDestroy, so each live home root counts once in the
        // navigation depth.
        GBApplication.incrementNavigationDepth();
    }

    @Override
    protected void onDestroy() {
        GBApplication.decrementNavigationDepth();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
            // Worked case: a value of 0 shows the interstitial; a background time stamp 4000 ms
            // before now is not over 10000, so no interstitial appears; 12000 ms is over, so one
            // does.
            long timeinbackground = StatsManager.getInstance().getTimeInBackground();
            // A cold start or more than 10 s in background shows the interstitial, as in the
            // other roots.
            if (timeinbackground == 0 || (System.currentTimeMillis() - timeinbackground > 10000)) {
                startActivity(new Intent(this, AdInterstitialActivity.class));
                // Both slots use stay_animation, so the interstitial opens over the home without a
                // slide.
                overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
            }
        }
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A "Home" page view is recorded on every resume, including returns from a section.
        StatsManager.getInstance().trackPageView("Home");
        FacebookManager.getInstance().activateInstallTracker(this);
    }

    @Override
    public void onStop() {
        // If this was the last started screen, the counter reaches 0 and tracking stops, which
        // records the background time checked in the next onStart.
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    /**
     * Click-to sections run their link; any other section opens in a HomeRootActivity.
     */
    public void goToSection(String sectionId) {
        // Click-to sections open no screen of their own; their link is run by
        // GBLinksManager.manageClickToCallLink.
        if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
            GBLinksManager.instance().manageClickToCallLink(this, sectionId);
        } else {
            Intent intent = new Intent(this, HomeRootActivity.class);
            intent.putExtra("sectionId", sectionId);
            startActivity(intent);
            overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
        }
    }
}
