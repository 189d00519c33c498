/*
 * Wraps the Swelen ad SDK behind the app's ad handler: getBanner and getSplash build a
 * SwelenAdView on the UI thread for the slot id held by the SwelenItem and register this object as
 * its listener, and the SDK callbacks then report to the AdsHandlerListener. When the needed slot
 * id is null, the failure callback fires at once on the caller's thread. Both requests write the
 * one mAdView field, so the view passed on by onAdLoaded is the one created by the latest request.
 */
package com.obvizo.v2.data.ads.swelen;

import android.app.Activity;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;
import com.swelen.ads.SwelenAdListener;
import com.swelen.ads.SwelenAdView;

public class SwelenHandler extends AbstractAdHandler implements SwelenAdListener {

    private SwelenItem mItem = null;
    private AdsHandlerListener mListener;
    private static final String TAG = "SwelenHandler";

    /**
     * Set only inside the UI-thread runnables, so it can still be null right after getBanner or
     * getSplash returns.
     */
    private SwelenAdView mAdView;

    public SwelenHandler(SwelenItem item, AdsHandlerListener listener) {
        mItem = item;
        mListener = listener;
    }

    public void getBanner(final Activity activity) {
        if (mItem.getListSlotId() != null) {
            // The view is built on the UI thread, as Android views must be; the load result
            // arrives later through the listener callbacks below.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdView = new SwelenAdView(activity, mItem.getListSlotId());
                    //setting this (SwelenHandler.java implements SwelenAdListener) as a main callback
                    mAdView.setAdListener(SwelenHandler.this);
                    //setting autoRefresh for banners
                    mAdView.setAutoRefresh(true);;
                }
            });
        } else
            mListener.didFailGetBanner();
    }

    public void getSplash(final Activity activity) {
        if (mItem.getSplashSlotId() != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdView = new SwelenAdView(activity, mItem.getSplashSlotId());
                    //setting this (SwelenHandler.java implements SwelenAdListener) as a main callback
                    mAdView.setAdListener(SwelenHandler.this);
                }
            });
        } else {
            mListener.didFailGetSplash();
        }
    }

    @Override
    protected void refreshAdViewBanner(Activity activity) {

    }


    @Override
    public void stop() {

    }

    @Override
    public void onAdClick(SwelenAdView swelenAdView) {
        GBLog.v(TAG, "onAdClick");
    }

    @Override
    public void onAdClose(SwelenAdView swelenAdView) {
        GBLog.v(TAG, "onAdClose");
        mListener.didClosed();
    }

    @Override
    public void onAdError(SwelenAdView swelenAdView, int i) {
        GBLog.v(TAG, "onAdError :" + i);
        // Errors from either request are reported through didFailGetBanner; the code i is only
        // logged.
        mListener.didFailGetBanner();
    }

    @Override
    public void onAdShow(SwelenAdView swelenAdView) {
        GBLog.v(TAG, "onAdShow");
    }

    @Override
    public boolean onAdLoaded(SwelenAdView swelenAdView) {
        GBLog.v(TAG, "onAdLoaded");
        // Passes the mAdView field rather than the swelenAdView argument; true is returned to the
        // SDK.
        mListener.didGetBanner(mAdView);
        return true;
    }

}
