package com.obvizo.v2.data.ads.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;

/**
 * Admob interstitial shown when an article detail opens. One interstitial is loaded in advance
 * from the article list; it is shown at most Settings.getGbsettingsAdsadmobmaxdisplay() times
 * while the app runs.
 */
public class AdmobInterstitialTempManager {

    private static final String TAG = "AdmobInterstitialTempManager";

    /**
     * Created lazily under the class lock in instance().
     */
    private static AdmobInterstitialTempManager sInstance;

    private AdmobAdItem mItem;
    private InterstitialAd mInterstitial;
    /**
     * mLoading and mLoaded are never both true. Both false means nothing is held or requested.
     */
    private boolean mLoading = false;
    private boolean mLoaded = false;
    /**
     * Shows since the last new strategy entry. It is checked against the display limit in
     * canDisplayMore.
     */
    private int mDisplayCount = 0;

    public static synchronized AdmobInterstitialTempManager instance() {
        if (sInstance == null) {
            sInstance = new AdmobInterstitialTempManager();
        }
        return sInstance;
    }

    private AdmobInterstitialTempManager() {
    }

    /**
     * Sets the Admob entry of the strategy. A new entry (the settings were read again) drops the
     * interstitial loaded for the previous one and starts the count again.
     */
    public synchronized void initAdmobItem(AdmobAdItem item) {
        // Reference comparison: passing the same item again keeps the loaded ad and the count,
        // while an equal but new item resets them.
        if (item != mItem) {
            mItem = item;
            mInterstitial = null;
            mLoading = false;
            mLoaded = false;
            mDisplayCount = 0;
        }
    }

    /**
     * Loads an interstitial so that the next detail can show it at once. Does nothing when one
     * is already loading or loaded, or when the display limit is reached.
     */
    public synchronized void initAd(final Activity activity) {
        if (!canDisplayMore() || activity == null) {
            return;
        }
        if (mLoading || mLoaded) {
            return;
        }
        // canDisplayMore has already checked that mItem is set and the unit id is non-empty.
        final String unitId = mItem.getSplashscreenPublisherId();
        // Set before posting, so a second call before the runnable runs starts no second load.
        mLoading = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (AdmobInterstitialTempManager.this) {
                    mInterstitial = new InterstitialAd(activity);
                    mInterstitial.setAdUnitId(unitId);
                    // Captured so that callbacks from an interstitial dropped by initAdmobItem
                    // change nothing.
                    final InterstitialAd interstitial = mInterstitial;
                    mInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            GBLog.v(TAG, "onAdLoaded");
                            synchronized (AdmobInterstitialTempManager.this) {
                                if (interstitial == mInterstitial) {
                                    mLoading = false;
                                    mLoaded = true;
                                }
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            GBLog.w(TAG, "failed to receive interstitial, code = " + errorCode);
                            synchronized (AdmobInterstitialTempManager.this) {
                                if (interstitial == mInterstitial) {
                                    mLoading = false;
                                    mLoaded = false;
                                    // Dropped so the next initAd builds a fresh interstitial.
                                    mInterstitial = null;
                                }
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            GBLog.v(TAG, "onAdClosed");
                            // The next interstitial is requested as soon as this one is closed.
                            synchronized (AdmobInterstitialTempManager.this) {
                                // Reloads the same interstitial. With a limit of 3, the third show
                                // brings the count to 3 and nothing more is requested.
                                if (interstitial == mInterstitial && canDisplayMore()) {
                                    mLoading = true;
                                    mInterstitial.loadAd(new AdRequest.Builder().build());
                                }
                            }
                        }
                    });
                    mInterstitial.loadAd(new AdRequest.Builder().build());
                }
            }
        });
    }

    /**
     * Shows the loaded interstitial when detail interstitials are enabled and the limit is not
     * reached. Called when an article detail is created.
     */
    public synchronized void showIntertitialIfConditions() {
        if (!willShowInterstitial()) {
            return;
        }
        // For the first show with a limit of 3 this logs "showing interstitial 1/3".
        GBLog.d(TAG, "showing interstitial " + (mDisplayCount + 1) + "/" + Settings.getGbsettingsAdsadmobmaxdisplay());
        // Cleared before show so willShowInterstitial stays false until the next load completes.
        // The count grows on show, not on close.
        mLoaded = false;
        mDisplayCount++;
        mInterstitial.show();
    }

    /**
     * True when the next detail opening will show an interstitial; the lists then skip their
     * transition animation.
     */
    public synchronized boolean willShowInterstitial() {
        return canDisplayMore() && mLoaded && mInterstitial != null;
    }

    private boolean canDisplayMore() {
        // A disabled setting or an empty unit id means nothing is loaded or shown.
        return mItem != null
                && Settings.getGbsettingsAdsadmobdetaildisplay()
                && mItem.getSplashscreenPublisherId() != null
                && mItem.getSplashscreenPublisherId().length() > 0
                && mDisplayCount < Settings.getGbsettingsAdsadmobmaxdisplay();
    }
}
