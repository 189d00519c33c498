/*
 * Requests publisher ads through the Google Mobile Ads SDK's doubleclick classes, using the ad
 * unit ids held by a DfpAdItem, and reports each outcome to one AdsHandlerListener. getBanner
 * builds a smart banner view for lists, and getSplash builds an interstitial that is shown as soon
 * as it loads. Both methods check their id first and fail at once when it is null or empty.
 * Otherwise all SDK work is posted to the activity's UI thread, and results arrive through
 * AdListener callbacks. refreshAdViewBanner and stop do nothing.
 */
package com.obvizo.v2.data.ads.dfp;

import android.app.Activity;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class DfpHandler extends AbstractAdHandler {

    private final static String TAG = "DfpHandler";

    private DfpAdItem mItem = null;

    /**
     * onAdLoaded reads this field rather than a local variable, so it passes whatever view the
     * field holds when the callback fires.
     */
    private PublisherAdView mAdView;

    /**
     * Kept in a field so the onAdLoaded callback can call show on it.
     */
    private PublisherInterstitialAd mInterstitial;

    private AdsHandlerListener mListener;

    /**
     * Stores both references without checks. getBanner and getSplash dereference item and listener
     * directly, so neither may be null.
     */
    public DfpHandler(DfpAdItem item, AdsHandlerListener listener){
        mItem = item;
        mListener = listener;

    }

    /**
     * Empty override: no refresh is done for DFP banners.
     */
    @Override
    protected void refreshAdViewBanner(final Activity activity) {

    }

    // Publisher Banner (List only)
    public void getBanner(final Activity activity) {
        // A null or empty list id fails right away on the calling thread, with no SDK or UI-thread
        // work. Example: listPublisherId is missing from the JSON, so it is null, and
        // didFailGetBanner is called before this method returns.
        if(mItem.getListPublisherId() != null && mItem.getListPublisherId().length() > 0) {
            // The view is created and loaded on the UI thread, because Android views must be built
            // and used there. Each call that passes the guard creates a new view in mAdView.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                    mAdView = new PublisherAdView(activity);
                    mAdView.setAdUnitId(mItem.getListPublisherId());
                    // SMART_BANNER lets the SDK size the banner to the screen width.
                    mAdView.setAdSizes(AdSize.SMART_BANNER);

                    mAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                GBLog.v(TAG, "onAdClosed");
                            }

                            @Override
                            public void onAdFailedToLoad(int code) {

                                // The code only chooses the log text. Every failure, including
                                // unknown codes, ends in didFailGetBanner. Example: a no-fill code
                                // logs ERROR_CODE_NO_FILL and then reports failure.
                                switch (code){
                                    case PublisherAdRequest.ERROR_CODE_INTERNAL_ERROR:
                                        GBLog.w(TAG,"failed to receive ad = ERROR_CODE_INTERNAL_ERROR");
                                        break;
                                    case PublisherAdRequest.ERROR_CODE_INVALID_REQUEST:
                                        GBLog.w(TAG,"failed to receive ad = ERROR_CODE_INVALID_REQUEST");
                                        break;
                                    case PublisherAdRequest.ERROR_CODE_NETWORK_ERROR:
                                        GBLog.w(TAG,"failed to receive ad = ERROR_CODE_NETWORK_ERROR");
                                        break;
                                    case PublisherAdRequest.ERROR_CODE_NO_FILL:
                                        GBLog.w(TAG,"failed to receive ad = ERROR_CODE_NO_FILL");
                                        break;
                                    default:
                                        GBLog.w(TAG,"failed to receive ad = UNKNOWN : code = " + code);
                                        break;
                                }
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
                                // Hands the loaded view to the listener. This handler never adds
                                // the view to a layout itself.
                                mListener.didGetBanner(mAdView);
                            }


                        });
                    mAdView.loadAd(adRequest);
                }
            });
        }
        else
        {
            mListener.didFailGetBanner();
        }
    }

    // Publisher Interstitial (Splash only)
    public void getSplash(final Activity activity) {

        // Same guard as getBanner, but it uses the splash id and reports through didFailGetSplash.
        if(mItem.getSplashscreenPublisherId() != null && mItem.getSplashscreenPublisherId().length() > 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    // Each call that passes the guard replaces any earlier interstitial held in
                    // mInterstitial.
                    mInterstitial = new PublisherInterstitialAd(activity);
                    mInterstitial.setAdUnitId(mItem.getSplashscreenPublisherId());

                    PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

                    // Start loading the ad.
                    mInterstitial.loadAd(adRequest);

                    mInterstitial.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            GBLog.v(TAG, "onAdClosed");
                            // Fires when the shown interstitial is dismissed, which comes after
                            // didGetSplash has already been called from onAdLoaded.
                            mListener.didClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int code) {

                            // As in the banner listener, the switch only picks a log message, and
                            // every failure reports didFailGetSplash.
                            switch (code){
                                case PublisherAdRequest.ERROR_CODE_INTERNAL_ERROR:
                                    GBLog.w(TAG,"failed to receive ad = ERROR_CODE_INTERNAL_ERROR");
                                    break;
                                case PublisherAdRequest.ERROR_CODE_INVALID_REQUEST:
                                    GBLog.w(TAG,"failed to receive ad = ERROR_CODE_INVALID_REQUEST");
                                    break;
                                case PublisherAdRequest.ERROR_CODE_NETWORK_ERROR:
                                    GBLog.w(TAG,"failed to receive ad = ERROR_CODE_NETWORK_ERROR");
                                    break;
                                case PublisherAdRequest.ERROR_CODE_NO_FILL:
                                    GBLog.w(TAG,"failed to receive ad = ERROR_CODE_NO_FILL");
                                    break;
                                default:
                                    GBLog.w(TAG,"failed to receive ad = UNKNOWN : code = " + code);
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
                            // The interstitial is shown as soon as it loads, before the listener
                            // hears of it. didGetSplash receives null, false, false and this
                            // handler, so the caller gets no view from this network.
                            mInterstitial.show();
                            mListener.didGetSplash(null, false, false, DfpHandler.this);
                        }


                    });
                }
            });
        }
        else
        {
            mListener.didFailGetSplash();
        }
    }

    /**
     * Empty: neither mAdView nor mInterstitial is stopped or released here.
     */
    @Override
    public void stop() {

    }
}
