/*
 * Loads AdMob banner and interstitial ads for the ad unit ids held by an AdmobAdItem and reports
 * each outcome to an AdsHandlerListener. Each request method first checks that its id is non-null
 * and non-empty; if not, it reports failure at once on the calling thread, otherwise it builds the
 * ad inside a runnable posted with runOnUiThread. Results then arrive through AdListener
 * callbacks: a loaded banner view goes to didGetBanner, a loaded interstitial is shown and
 * reported through didGetSplash, and any load error is logged and reported as a failure. stop and
 * refreshAdViewBanner do nothing here.
 */
package com.obvizo.v2.data.ads.admob;

import android.app.Activity;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobHandler extends AbstractAdHandler {

    private static final String TAG = "AdmobHandler";

    /**
     * Source of both ad unit ids; every request dereferences it, so it must be non-null before
     * getBanner or getSplash runs.
     */
    private AdmobAdItem   mItem           = null;
    /**
     * Receives every success, failure and close report; it is called without a null check, so it
     * must be set.
     */
    private AdsHandlerListener mListener;
    /**
     * Replaced by a new view on each getBanner call; onAdLoaded reads this field when it fires, so
     * it passes whichever view was created last.
     */
    private AdView        mAdView;
    /**
     * Replaced on each getSplash call and read in onAdLoaded to show the loaded ad.
     */
    private InterstitialAd mInterstitial;

    public AdmobHandler(AdmobAdItem item, AdsHandlerListener listener) {
        mItem = item;
        mListener = listener;
    }

    /**
     * Requests a standard-size banner and reports the loaded view, or a failure, to the listener.
     */
    public void getBanner(final Activity activity) {

        // A null or empty id, e.g. from an item whose publisherId key was missing, fails
        // immediately without posting anything to the UI thread.
        if (mItem.getListPublisherId() != null && mItem.getListPublisherId().length() > 0) {
            // The AdView is created, configured and loaded inside the posted runnable, so this
            // method returns before any callback fires.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // prepare our admob request
                    AdRequest adRequest = new AdRequest.Builder().build();

                    // create the ad view
                    mAdView = new AdView(activity);
                    mAdView.setAdUnitId(mItem.getListPublisherId());
                    mAdView.setAdSize(AdSize.BANNER);

                    // set our adview listener
                    mAdView.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            GBLog.v(TAG, "onAdClosed");
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Turns the four known AdRequest error codes into log messages; any
                            // other code falls to default with its number logged, and every path
                            // still reports failure below.
                            switch (errorCode) {
                                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                    GBLog.w(TAG, "failed to receive ad = ERROR_CODE_INTERNAL_ERROR");
                                    break;
                                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                    GBLog.w(TAG, "failed to receive ad = ERROR_CODE_INVALID_REQUEST");
                                    break;
                                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                    GBLog.w(TAG, "failed to receive ad = ERROR_CODE_NETWORK_ERROR");
                                    break;
                                case AdRequest.ERROR_CODE_NO_FILL:
                                    GBLog.w(TAG, "failed to receive ad = ERROR_CODE_NO_FILL");
                                    break;
                                default:
                                    GBLog.w(TAG, "failed to receive ad = UNKNOWN : code = " + errorCode);
                                    break;
                            }

                            // Called once per failed load, after logging, whatever the error code.
                            mListener.didFailGetBanner();

                        }

                        @Override
                        public void onAdLeftApplication() {
                            GBLog.v(TAG, "onAdLeftApplication");
                        }

                        @Override
                        public void onAdOpened() {
                            GBLog.v(TAG, "onAdOpened");
                        }

                        @Override
                        public void onAdLoaded() {
                            GBLog.v(TAG, "onAdLoaded");
                            // The view is handed over only after it has loaded, so the listener
                            // never receives a banner with no ad in it.
                            mListener.didGetBanner(mAdView);
                        }
                    });

                    // load our ad
                    mAdView.loadAd(adRequest);

                }
            });
        } else {
            // Reported synchronously on the caller's thread, unlike the callback path above.
            mListener.didFailGetBanner();
        }
    }

    /**
     * Requests an interstitial for the splash id and shows it as soon as it loads.
     */
    public void getSplash(final Activity activity) {

        // Same guard as the banner: a null or empty splash id reports failure at once.
        if(mItem.getSplashscreenPublisherId() != null && mItem.getSplashscreenPublisherId().length() > 0) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    mInterstitial = new InterstitialAd(activity);
                    mInterstitial.setAdUnitId(mItem.getSplashscreenPublisherId());

                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitial.loadAd(adRequest);

                    // set our interstitial listener
                    mInterstitial.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            GBLog.v(TAG, "onAdClosed");
                            mListener.didClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            switch (errorCode) {
                                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                    GBLog.w(TAG, "failed to receive ad = ERROR_CODE_INTERNAL_ERROR");
                                    break;
                                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                    GBLog.w(TAG, "failed to receive ad = ERROR_CODE_INVALID_REQUEST");
                                    break;
                                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                    GBLog.w(TAG, "failed to receive ad = ERROR_CODE_NETWORK_ERROR");
                                    break;
                                case AdRequest.ERROR_CODE_NO_FILL:
                                    GBLog.w(TAG, "failed to receive ad = ERROR_CODE_NO_FILL");
                                    break;
                                default:
                                    GBLog.w(TAG, "failed to receive ad = UNKNOWN : code = " + errorCode);
                                    break;
                            }

                            mListener.didFailGetSplash();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            GBLog.v(TAG, "onAdLeftApplication");
                        }

                        @Override
                        public void onAdOpened() {
                            GBLog.v(TAG, "onAdOpened");
                        }

                        @Override
                        public void onAdLoaded() {
                            GBLog.v(TAG, "onAdLoaded");
                            // The ad is shown straight from the load callback, so display does not
                            // wait for the caller.
                            mInterstitial.show();
                            // Reports success with null and false arguments plus this handler;
                            // didClosed follows from onAdClosed when the user dismisses the ad.
                            mListener.didGetSplash(null, false, false, AdmobHandler.this);
                        }
                    });
                }
            });
        } else {
            // Reported synchronously on the caller's thread.
            mListener.didFailGetSplash();
        }
    }

    /**
     * Nothing is released here; the banner view and interstitial stay referenced by their fields.
     */
    @Override
    public void stop() {

    }

    /**
     * Refresh is a no-op for AdMob; a new banner needs another getBanner call.
     */
    @Override
    protected void refreshAdViewBanner(Activity activity) {

    }
}
