/*
 * Loads one banner by walking the strategy's ad list in order, moving to the next entry whenever
 * the current provider reports failure. The constructor takes the list from the AdsStrategy
 * singleton and starts the first request on an AsyncTask. getBanner builds the handler for the
 * item's type, keeps it in currentHandler and asks it for a banner, with this manager as the
 * callback listener. Success stores the view and posts it to the listener on the UI thread, while
 * failure advances mAdIndexOnList until the list runs out and then reports onAdFailed.
 * Section-level ad disabling is checked before each request, refresh and delivery.
 */
package com.obvizo.v2.data.ads;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.admob.AdmobAdItem;
import com.obvizo.v2.data.ads.admob.AdmobHandler;
import com.obvizo.v2.data.ads.cheetah.CheetahAdHandler;
import com.obvizo.v2.data.ads.cheetah.CheetahAdItem;
import com.obvizo.v2.data.ads.dfp.DfpAdItem;
import com.obvizo.v2.data.ads.dfp.DfpHandler;
import com.obvizo.v2.data.ads.internal.InternalAdItem;
import com.obvizo.v2.data.ads.internal.InternalHandler;
import com.obvizo.v2.data.ads.mobfox.MobfoxAdItem;
import com.obvizo.v2.data.ads.mobfox.MobfoxHandler;
import com.obvizo.v2.data.ads.smaato.SmaatoHandler;
import com.obvizo.v2.data.ads.smaato.SmaatoItem;
import com.obvizo.v2.data.ads.swelen.SwelenHandler;
import com.obvizo.v2.data.ads.swelen.SwelenItem;

import java.util.ArrayList;

public class AdsBannerManager implements AdsHandlerListener {
    private static final String TAG = AdsBannerManager.class.getSimpleName();
    private ArrayList<AdItem> adItemsList = null;
    private AbstractAdHandler currentHandler = null;
    private AdsManagerListener mListener;
    private Activity mActivity;
    /**
     * Position in the strategy list of the ad being requested; it starts at 0, grows by one per
     * failure and is never reset within this manager.
     */
    private int mAdIndexOnList = 0;
    /**
     * Last banner delivered by a handler, reused by refreshBanner; cleared on failure.
     */
    private View mView;
    private String mSectionId;

    /**
     * With no strategy items, this reports failure at once on the calling thread and makes no
     * request; the banner flag is not read.
     */
    public AdsBannerManager(Activity activity, AdsManagerListener listener, boolean banner, String sectionId) {

        mActivity = activity;
        mListener = listener;
        mSectionId = sectionId;
        adItemsList = AdsStrategy.getInstance().getStrategyAdItems();

        if (adItemsList == null || adItemsList.size() == 0) {
            mListener.onAdFailed();
            return;
        }

        new AsyncTask<Void, Void, View>() {
            @Override
            protected View doInBackground(Void... params) {
                initBanner();
                return null;
            }
        }.execute();
    }


    private void initBanner() {
        GBLog.v(TAG, "Initializing Banner");
        if (adItemsList == null || adItemsList.size() == 0)
            return;

        getBanner(mAdIndexOnList);
    }

    public void stopBanner() {
        if (currentHandler != null) {
            currentHandler.stop();
        }
    }

    /**
     * When ads are disabled for the section, this returns with no callback, so the listener hears
     * neither success nor failure.
     */
    private void getBanner(int adIndex) {
        if (Settings.getGbsettingsSectionsAdsDisabled(mSectionId)) {
            return;
        }
        AdItem item = getAdItemToDisplay(adIndex);

        if (item != null) {
            // item.mType decides both the handler class and the cast; FACEBOOK has no case here,
            // so such an item goes to default and counts as a failure.
            switch (item.mType) {
                case INTERNAL: {
                    InternalHandler handler = new InternalHandler((InternalAdItem) item, this);
                    currentHandler = handler;
                    handler.getBanner(this.mActivity);
                    break;
                }

                case ADMOB: {
                    AdmobHandler handler = new AdmobHandler((AdmobAdItem) item, this);
                    currentHandler = handler;
                    GBLog.i(TAG, "getting admob banner");
                    handler.getBanner(this.mActivity);
                    break;
                }

                case SWELEN: {
                    SwelenHandler handler = new SwelenHandler((SwelenItem) item, this);
                    currentHandler = handler;
                    GBLog.i(TAG, "getting swelen banner");
                    handler.getBanner(this.mActivity);
                    break;
                }

                case DFP: {
                    DfpHandler handler = new DfpHandler((DfpAdItem) item, this);
                    currentHandler = handler;
                    GBLog.i(TAG, "getting DFP banner");
                    handler.getBanner(this.mActivity);
                    break;
                }

                case MOBFOX: {
                    MobfoxHandler handler = new MobfoxHandler((MobfoxAdItem) item, this);
                    currentHandler = handler;
                    GBLog.i(TAG, "getting Mobfox banner");
                    handler.getBanner(this.mActivity);
                    break;
                }

                case SMAATO: {
                    SmaatoHandler handler = new SmaatoHandler((SmaatoItem) item, this);
                    currentHandler = handler;
                    GBLog.i(TAG, "getting Smaato banner");
                    handler.getBanner(this.mActivity);
                    break;
                }

                case MOBPARTNER: {
                    CheetahAdHandler handler = new CheetahAdHandler((CheetahAdItem)item, this);
                    currentHandler = handler;
                    GBLog.i(TAG, "getting Cheetah banner");
                    handler.getBanner(this.mActivity);
                    break;
                }


                default:
                    GBLog.w(TAG, "unable to get banner : ad provider unknown");
                    didFailGetBanner();
                    break;
            }
        } else {
            // A null slot in the strategy, or an index past its end, is treated as a provider
            // failure so the walk moves on.
            GBLog.w(TAG, "unable to get banner : item = null");
            didFailGetBanner();

        }
    }

    /**
     * Only the upper bound is checked, since the index starts at 0 and only increases.
     */
    private AdItem getAdItemToDisplay(int adIndex) {
        return adIndex < adItemsList.size() ? adItemsList.get(adIndex) : null;
    }

    /**
     * Re-shows the existing banner by emptying its current parent, which removes every child of
     * that parent and not just the banner, then handing the view to the listener again and asking
     * the handler to reload in the background. Nothing happens before the first banner arrives or
     * after a failure has cleared mView.
     */
    public void refreshBanner(Activity activity) {
        if (Settings.getGbsettingsSectionsAdsDisabled(mSectionId)) {
            return;
        }
        mActivity = activity;
        if (currentHandler != null && mView != null) {

            if (mListener != null) {
                ViewGroup parentViewGroup = (ViewGroup) mView.getParent();
                if (parentViewGroup != null) {
                    parentViewGroup.removeAllViews();
                    mListener.onAdExists(mView);
                }

            }
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {

                    // Checked again because didFailGetBanner may clear currentHandler between
                    // scheduling and running.
                    if (currentHandler != null) {
                        currentHandler.refreshAdViewBanner(mActivity);
                    }

                    return null;
                }
            }.execute();
        }
    }

    /**
     * The view is stored even with no listener, so refreshBanner can reuse it; the listener call
     * is posted to the UI thread because getBanner itself runs on a background task.
     */
    @Override
    public void didGetBanner(View view) {
        if (Settings.getGbsettingsSectionsAdsDisabled(mSectionId)) {
            return;
        }
        mView = view;
        GBLog.d(TAG, "didGetBanner");
        if (mListener != null && mView != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mListener.onAdExists(mView);
                }
            });

        }
    }


    /**
     * Clearing the handler and view first makes refreshBanner a no-op until a new banner arrives.
     */
    @Override
    public void didFailGetBanner() {
        mView = null;
        currentHandler = null;
        GBLog.d(TAG, "didFailGetBanner");

        mAdIndexOnList++;

        // The size is read again from the singleton rather than from adItemsList. After
        // AdsStrategy.reset() the two lists may differ, and a reset strategy without ads has none.
        ArrayList<AdItem> strategyItems = AdsStrategy.getInstance().getStrategyAdItems();
        int strategySize = strategyItems != null ? strategyItems.size() : 0;
        // Example: with 3 items, the first two failures move the index to 1 and 2 and request
        // those entries; the third failure makes it 3, equal to the size, so onAdFailed is posted.
        if (mAdIndexOnList < strategySize) {

            // Load the next ad off the main thread
            if (Looper.myLooper() != Looper.getMainLooper()) {
                getBanner(mAdIndexOnList);
            } else {
                new AsyncTask<Void, Void, View>() {
                    @Override
                    protected View doInBackground(Void... params) {
                        getBanner(mAdIndexOnList);
                        return null;
                    }
                }.execute();
            }
        } else {
            // The equality check limits onAdFailed to one report; if the index is already past the
            // size, for example because a reset strategy is shorter, nothing is reported.
            if (mListener != null && mAdIndexOnList == strategySize) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        mListener.onAdFailed();
                    }
                });

            }
        }

    }


    /**
     * Splash, native-ad and close callbacks are ignored by this banner manager.
     */
    @Override
    public void didGetSplash(View splashView, boolean isJPG, boolean isGIF,
                             AbstractAdHandler handler) {

    }

    @Override
    public void didFailGetSplash() {

    }

    @Override
    public void didGetNativeAd(GBNativeAd nativeAd) {

    }

    @Override
    public void didClosed() {

    }

}
