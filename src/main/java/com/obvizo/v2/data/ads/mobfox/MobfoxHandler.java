/*
 * Requests banner and interstitial ads through the SDK on the UI thread and relays each outcome to
 * the AdsHandlerListener given at construction. getBanner builds the Banner, hands it to the
 * listener at once and then starts a load, and the banner callbacks show or hide the view and
 * report again. getSplash loads an interstitial that shows itself as soon as it has loaded.
 * refreshAdViewBanner uses mBanner, so getBanner must have run before a refresh can reach the
 * reload branch.
 */
package com.obvizo.v2.data.ads.mobfox;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;
import com.mobfox.sdk.bannerads.Banner;
import com.mobfox.sdk.bannerads.BannerListener;
import com.mobfox.sdk.interstitialads.InterstitialAd;
import com.mobfox.sdk.interstitialads.InterstitialAdListener;

public class MobfoxHandler extends AbstractAdHandler implements BannerListener, InterstitialAdListener {
    private static final String TAG = "MobfoxHandler";

    private MobfoxAdItem mItem = null;
    private AdsHandlerListener mListener;
    
    private Banner          mBanner;
    private InterstitialAd  mInterstitialAd;

    public MobfoxHandler(MobfoxAdItem item, AdsHandlerListener listener) {
        mItem = item;
        mListener = listener;
    }

    public void getBanner(final Activity activity) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mBanner = new Banner(activity);
                // The publisherId text is used as the inventory hash, and it is null when the
                // item's JSON lacked that key.
                mBanner.setInventoryHash(mItem.getPublisherId());
                mBanner.setListener(MobfoxHandler.this);
                mBanner.setDebug(true);
                mBanner.setSmart(true);
                // The listener receives the view before it has loaded, and onBannerLoaded reports
                // the loaded view again later.
                mListener.didGetBanner(mBanner);
                ViewGroup.LayoutParams layoutParams = mBanner.getLayoutParams();
                // The size is fixed at 50 by 320 dp, converted to pixels for this activity's
                // display.
                layoutParams.height = UiUtils.convertDpToPixel(50.0F, activity);
                layoutParams.width = UiUtils.convertDpToPixel(320.0F, activity);
                mBanner.setLayoutParams(layoutParams);
                mBanner.load();
            }
        });

    }

    public void getSplash(final Activity activity) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                
                mInterstitialAd = new InterstitialAd(activity);
                mInterstitialAd.setListener(MobfoxHandler.this);
                mInterstitialAd.setInventoryHash(mItem.getPublisherId());
                mInterstitialAd.load();
            }
        });
    }

    /**
     * Time in milliseconds that starts the refresh window. A value of -1 means it has not been set
     * yet, and either the first refreshAdViewBanner call or a successful banner load sets it.
     */
    private long mLastTimeAdHasBeenRefreshed = -1;

    @Override
    public void stop() {

    }
    
    @Override
    protected void refreshAdViewBanner(Activity activity) {
        // Reloads at most once per 15 s window. With the mark at 1000 ms, a call at 10000 ms only
        // logs, while a call at 17000 ms (16000 ms later) reloads. The mark is not updated here,
        // so it moves only when onBannerLoaded fires.
        if(mLastTimeAdHasBeenRefreshed != -1) {
            if(System.currentTimeMillis() - mLastTimeAdHasBeenRefreshed > 15000L) {
                GBLog.v(TAG, "refreshing ad");
                mBanner.load();
            }    
            else {
                GBLog.v(TAG, "Ad refresh : not yet");
            }
        }
        else {
            // The first call only starts the clock and does not load anything.
            mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();
        }
    }

    /*----------------------------------------------------------------------------*/
    /* LISTENER */
    /*----------------------------------------------------------------------------*/
    /* BANNERS */
    /*----------------------------------------------------------------------------*/
    @Override
    public void onBannerError(View banner, Exception e) {
        GBLog.e(TAG, e.getMessage(), e);
        // The failed view is hidden and the listener is told that no banner is available.
        banner.setVisibility(View.GONE);
        mListener.didFailGetBanner();
    }    

    @Override
    public void onBannerLoaded(View banner) {
        if (banner != null) {
            banner.setVisibility(View.VISIBLE);
            mListener.didGetBanner(banner);
            // A successful load restarts the 15 s refresh window.
            mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();
        }
    }

    @Override
    public void onBannerClosed(View bannerView) {
        if (mListener != null) {
            mListener.didClosed();
        }
    }

    @Override
    public void onBannerFinished() {
        GBLog.d(TAG, "On banner finished");
    }

    @Override
    public void onBannerClicked(View bannerView) {
        GBLog.d(TAG, "adClicked");
    }

    @Override
    public void onNoFill(View bannerView) {
        GBLog.d(TAG, "No banner filled");
        // With no ad to fill the slot, the view is hidden and the same failure path as an error is
        // taken.
        bannerView.setVisibility(View.GONE);
        mListener.didFailGetBanner();
    }

    /*----------------------------------------------------------------------------*/
    /* Splash */
    /*----------------------------------------------------------------------------*/
    @Override
    public void onInterstitialLoaded(InterstitialAd ad) {
        // The interstitial is shown as soon as it loads, and the listener then gets no view, both
        // flags false and this handler.
        ad.show();
        mListener.didGetSplash(null, false, false, this);
    }

    @Override
    public void onInterstitialFailed(InterstitialAd ad, Exception e) {
        GBLog.e(TAG, "onInterstitialFailed. " + e.getMessage(), e);
        mListener.didFailGetSplash();
    }

    @Override
    public void onInterstitialClosed(InterstitialAd ad) {
        GBLog.d(TAG, "onInterstitialClosed.");
        // Both this callback and onInterstitialFinished report didClosed, so one ad can produce
        // two close calls if the SDK fires both.
        mListener.didClosed();
    }

    @Override
    public void onInterstitialFinished() {
        GBLog.d(TAG, "onInterstitialFinished.");
        mListener.didClosed();
    }

    @Override
    public void onInterstitialClicked(InterstitialAd ad) {
        GBLog.d(TAG, "onInterstitialClicked.");
    }

    @Override
    public void onInterstitialShown(InterstitialAd ad) {
        GBLog.d(TAG, "onInterstitialShown.");
    }

    

}
