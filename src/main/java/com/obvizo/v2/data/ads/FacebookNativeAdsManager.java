/*
 * Requests a Facebook native ad using the first FACEBOOK entry in the ads strategy, and retries
 * that same entry on failure up to a limit. The constructor finds the entry's index and starts the
 * first request on an AsyncTask. getBanner builds a FacebookHandler with this manager as its
 * listener and keeps it in currentHandler. Native ads arrive through didGetNativeAd and are posted
 * to the listener on the UI thread, while banner and splash callbacks are ignored.
 */
package com.obvizo.v2.data.ads;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.facebook.FacebookHandler;
import com.obvizo.v2.data.ads.facebook.FacebookItem;

import java.util.ArrayList;

public class FacebookNativeAdsManager implements AdsHandlerListener {
    private static final String TAG = FacebookNativeAdsManager.class.getSimpleName();
    /**
     * With 3, the first two failures each retry the same entry, and the third resets retryCount to
     * 0 without retrying; a success does not reset retryCount.
     */
    public static int MAX_RETRY = 3;
    private ArrayList<AdItem> adItemsList = null;
    private AbstractAdHandler currentHandler = null;
    private AdsManagerListener mListener;
    private Activity mActivity;
    /**
     * Index of the first FACEBOOK item, or -1 when the strategy has none; it is not changed after
     * the constructor.
     */
    private int mAdIndexOnList = -1;
    int retryCount = 0;

    public FacebookNativeAdsManager(Activity activity, AdsManagerListener listener) {

        mActivity = activity;
        mListener = listener;
        adItemsList = AdsStrategy.getInstance().getStrategyAdItems();

        if (adItemsList == null) {return;}
        for (int i = 0; i < adItemsList.size(); i++) {
            if (adItemsList.get(i) != null && adItemsList.get(i).mType == SettingsConstants.AdType.FACEBOOK) {
                mAdIndexOnList = i;
                break;
            }
        }

        // Without a FACEBOOK entry, no request is made and the listener is never called.
        if (mAdIndexOnList == -1 || mAdIndexOnList == adItemsList.size()) {return;}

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
        if (adItemsList == null || adItemsList.size() == 0 || mAdIndexOnList == -1 || mAdIndexOnList == adItemsList.size()) {return;}
        getBanner(mAdIndexOnList);
    }

    private void getBanner(int adIndex) {
        AdItem item = getAdItemToDisplay(adIndex);
        // A slot that is not a Facebook item is skipped without any callback, so no retry follows
        // from it.
        if (item != null && item.mType == SettingsConstants.AdType.FACEBOOK) {
            FacebookHandler handler = new FacebookHandler((FacebookItem) item, this);
            currentHandler = handler;
            GBLog.i(TAG, "getting Facebook banner");
            handler.getBanner(this.mActivity);
        }
    }

    private AdItem getAdItemToDisplay(int adIndex) {
        return adIndex < adItemsList.size() ? adItemsList.get(adIndex) : null;
    }

    /**
     * When there is no live handler, for example after a failure, the background task starts a
     * fresh request instead of refreshing.
     */
    public void refreshBanner(Activity activity) {
        mActivity = activity;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (currentHandler != null) {
                    currentHandler.refreshAdViewBanner(mActivity);
                } else {
                    initBanner();
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void didGetBanner(View view) {
    }

    @Override
    public void didFailGetBanner() {
        currentHandler = null;
        retryCount++;
        if (retryCount < MAX_RETRY) {
            GBLog.d(TAG, "didFailGetBanner");
            ArrayList<AdItem> strategyItems = AdsStrategy.getInstance().getStrategyAdItems();
            // Retries reuse mAdIndexOnList rather than advancing it, so other strategy entries are
            // never tried; the size is read from the current singleton.
            if (strategyItems != null && mAdIndexOnList < strategyItems.size()) {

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
            }
        } else {
            retryCount = 0;
        }

    }

    @Override
    public void didClosed() {

    }

    /**
     * The ad is posted to the listener on the UI thread, and it is dropped when mListener is null.
     */
    @Override
    public void didGetNativeAd(final GBNativeAd nativeAd) {
        GBLog.d(TAG, "didGetBanner");
        if (mListener != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mListener.onAdExists(nativeAd);
                }
            });

        }
    }

    @Override
    public void didGetSplash(View splashView, boolean isJPG, boolean isGIF,
                             AbstractAdHandler handler) {

    }

    @Override
    public void didFailGetSplash() {
    }
}
