/*
 * Shows a full-screen interstitial ad and closes itself on a timer, a close button, or an ad
 * callback. onCreate builds a timeout Runnable and a main-thread Handler that the timer paths
 * share: onResume posts it after 15 seconds, and onSplashExists cancels it and may post it again
 * after 5 seconds. Every exit path calls finish, which is overridden to route through
 * showPopupOrFinish, so the like and rate dialogs may appear before the activity really closes.
 * The dialog buttons call super.finish directly, which ends the activity without looping back into
 * the popup check. onStart and onStop keep an app-wide counter that decides when stats tracking
 * stops.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.DefaultDialogFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsSplashManager;
import com.obvizo.v2.data.ads.AdsSplashManagerListener;

public class AdInterstitialActivity extends FragmentActivity implements  AdsSplashManagerListener {
    private static final String TAG = AdInterstitialActivity.class.getSimpleName();
    private RelativeLayout splashAd;
    /**
     * Timeout action shared by onResume and onSplashExists; every path that closes the activity
     * early removes it first, so a late post cannot call finish a second time.
     */
    private Runnable mActivityRunnable;
    private ImageView closeButton;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_interstital_activity);
        // The Handler is created on the main thread here, so posted runnables run on the UI
        // thread.
        mHandler = new Handler();

        mActivityRunnable = new Runnable() {
            public void run() {
                GBLog.v(TAG, "Runnable will finish activity or remove splash");
                AdInterstitialActivity.this.finish();
            }
        };

        closeButton = (ImageView) findViewById(R.id.close_splash_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mHandler != null && mActivityRunnable != null)
                    mHandler.removeCallbacks(mActivityRunnable);
                finish();
            }
        });
        splashAd = (RelativeLayout) findViewById(R.id.splash_ad);
        if (GBApplication.isSandboxApp()) {
            ((ImageView)findViewById(R.id.splashcreen_image)).setImageBitmap(GBApplication.getAppSplashscreen());
        }

        GBLog.i(TAG, "Lauching splash manager");
        // No reference to the manager is kept here; the outcome comes back through onSplashExists,
        // onSplashFailed or onClosedAd.
        new AdsSplashManager(this, this);
    }

    @Override
    public void onStart() {
        GBApplication.incrementCounter();
        // Tracking starts only if it is not already running, because other screens may have
        // started it before this one.
        if (!StatsManager.getInstance().getIfStatManagerIsTracking())
            StatsManager.getInstance().startTracking();
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onResume(){
        super.onResume();
        // This posts again on every resume without removing an earlier post, so the first one to
        // fire finishes the activity; if either field were null the activity closes at once.
        if(mHandler != null && mActivityRunnable != null)
            mHandler.postDelayed(mActivityRunnable, 15000);
        else finish();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // Tracking stops only when the counter falls to zero, meaning no activity counted in
        // onStart is still visible.
        if (GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking();
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }



    @Override
    public void onSplashExists(final View splashView, final boolean needCustomCloseButton, boolean removeAfterFiveSecs, AbstractAdHandler adHandler) {
        // The pending 15-second timeout is cancelled first, so the ad can stay on screen until it
        // is closed or the 5-second timer below fires.
        if(mHandler != null && mActivityRunnable != null)
            mHandler.removeCallbacks(mActivityRunnable);
        if(splashView != null) {
            // The views are added through runOnUiThread, so this holds whatever thread delivers
            // the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    splashAd.addView(splashView);
                    if (needCustomCloseButton) {
                        closeButton.setVisibility(View.VISIBLE);
                        // bringToFront keeps the close button above the ad view that was just
                        // added to the same layout.
                        closeButton.bringToFront();
                    }
                }
            });
        }
        if(removeAfterFiveSecs && mHandler != null && mActivityRunnable != null)
            mHandler.postDelayed(mActivityRunnable, 5000);
    }

    @Override
    public void onSplashFailed() {
        if(mHandler != null && mActivityRunnable != null) {
            GBLog.d(TAG, "Removing Callback in splash failed");
            mHandler.removeCallbacks(mActivityRunnable);
        }
        finish();
    }

    @Override
    public void onClosedAd() {
        if(mHandler != null && mActivityRunnable != null) {
            GBLog.d(TAG, "Removing Callback in splash closed");
            mHandler.removeCallbacks(mActivityRunnable);
        }
        finish();
    }

    @Override
    public void finish(){
        showPopupOrFinish();
    }


    /*
* Manage popup like / rate
*
*
* */

    private void showPopupOrFinish(){
        // The prefs file name is prefixed with the sandbox directory prefix, so each sandboxed app
        // keeps its own start count and disable flag.
        SharedPreferences prefs = getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        int startCount = prefs.getInt("GB_START_COUNT", 0);
        int rate = Settings.getGbsettingsRatingpopupLaunchingrate();
        boolean enabled = Settings.getGbsettingsRatingpopupEnabled();
        boolean isUpdated = Utils.wasAppUpdated(this);
        // An app update cancels an earlier opt-out. For example, with rate 3 and a start count of
        // 5, a user who disabled the popup sees it again after an update; without an update the
        // activity just finishes.
        boolean disablePopup = prefs.getBoolean("GB_DISABLE_POPUP", false)&& !isUpdated;
        if (enabled && startCount >= rate && !disablePopup) {
            displayLikeDialog();
        }
        else {
            super.finish();
        }

    }

    /**
     * Shows the "like" question. Yes leads on to the rate dialog; No optionally opens a feedback
     * email, disables the popup for good, and finishes.
     */
    private void displayLikeDialog() {
        //Don't show the dialog if the activity is already finishing
        if (isFinishing())
            return;

        DefaultDialogFragment dialogFragment = DefaultDialogFragment.newInstance(Settings.getGbsettingsRatingpopupPopupliketitle(), Languages.getPopupLikeText(), Languages.getYes(), Languages.getNo());
        dialogFragment.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                displayRateDialog();
            }
        });
        dialogFragment.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String email = Settings.getGbsettingsRatingpopupEmail();
                // A feedback email is offered only when a non-empty address is configured; the
                // popup is disabled either way.
                if (email != null && email.length() > 0)
                    IntentUtils.sendMail(AdInterstitialActivity.this, "App Feedback", "", email);
                stopShowingPopup();
                AdInterstitialActivity.super.finish();
            }
        });

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(dialogFragment, "");
        // commitAllowingStateLoss lets the dialog be added even after the activity state was
        // saved, as can happen when the timer fires while the app is in the background, instead of
        // throwing IllegalStateException.
        ft.commitAllowingStateLoss();
    }

    /**
     * Sets the flag that showPopupOrFinish reads, so the popup stays hidden until an update clears
     * its effect.
     */
    private void stopShowingPopup() {
        SharedPreferences prefs = getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("GB_DISABLE_POPUP", true).apply();
    }

    private void displayRateDialog() {
        String title = Settings.getGbsettingsRatingpopupPopupratetitle();
        String message = Languages.getPopupRateText();
        String askLaterText = Languages.getPopupAskLaterText();
        DefaultDialogFragment dialogFragment = DefaultDialogFragment.newInstance(title, message, Languages.getYes(), Languages.getNo(), askLaterText);
        dialogFragment.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Open the app page in the store
                String url = Utils.getAppUrlInStore();
                IntentUtils.doActionView(AdInterstitialActivity.this, url);
                stopShowingPopup();
                AdInterstitialActivity.super.finish();
            }
        });
        dialogFragment.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                stopShowingPopup();
                AdInterstitialActivity.super.finish();
            }
        });
        // "Ask later" finishes without setting the disable flag, so the popup shows again the next
        // time the conditions in showPopupOrFinish hold.
        dialogFragment.setOnNeutralButtonClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AdInterstitialActivity.super.finish();
            }
        });

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(dialogFragment, "");
        ft.commitAllowingStateLoss();
    }



}
