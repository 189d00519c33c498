/*
 * Runs a waterfall over the strategy's ad entries until one provider delivers a splash. The
 * constructor starts entry 0 on a background task. getSplash builds that entry's provider handler
 * and gives it a SplashAttemptListener tagged with the entry index. Handler reports go to
 * onAttemptFailed, onAttemptSucceeded and onAttemptClosed, which share mAdIndexOnList, mFinished
 * and mClosed under the manager's lock and drop reports from entries that are no longer current. A
 * failure starts the next entry, while a success, the last failure or a close ends the run and
 * reaches the listener on the UI thread.
 */
package com.obvizo.v2.data.ads;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.ads.admob.AdmobAdItem;
import com.obvizo.v2.data.ads.admob.AdmobHandler;
import com.obvizo.v2.data.ads.cheetah.CheetahAdHandler;
import com.obvizo.v2.data.ads.cheetah.CheetahAdItem;
import com.obvizo.v2.data.ads.dfp.DfpAdItem;
import com.obvizo.v2.data.ads.dfp.DfpHandler;
import com.obvizo.v2.data.ads.facebook.FacebookHandler;
import com.obvizo.v2.data.ads.facebook.FacebookItem;
import com.obvizo.v2.data.ads.internal.InternalAdItem;
import com.obvizo.v2.data.ads.internal.InternalHandler;
import com.obvizo.v2.data.ads.mobfox.MobfoxAdItem;
import com.obvizo.v2.data.ads.mobfox.MobfoxHandler;
import com.obvizo.v2.data.ads.smaato.SmaatoHandler;
import com.obvizo.v2.data.ads.smaato.SmaatoItem;
import com.obvizo.v2.data.ads.swelen.SwelenHandler;
import com.obvizo.v2.data.ads.swelen.SwelenItem;

import java.util.ArrayList;

/**
 * Walks the strategy list in order to find a splash (interstitial) ad. Each failure moves to the
 * next entry; the listener hears onSplashFailed once every entry has failed.
 */
public class AdsSplashManager {
    private static final String TAG = AdsSplashManager.class.getSimpleName();

    private final Activity mActivity;
    private final AdsSplashManagerListener mListener;
    private final ArrayList<AdItem> mAdItemsList;
    /**
     * Entry being tried; only onAttemptFailed advances it, under the lock, so it tells whose
     * reports still count.
     */
    private int mAdIndexOnList = 0;
    /**
     * Written by the thread running getSplash and read on handler callback threads; null between
     * entries.
     */
    private volatile AbstractAdHandler mCurrentHandler;
    /**
     * Set once the run has an outcome; later failure and success reports are then ignored.
     */
    private boolean mFinished = false;
    private boolean mClosed = false;

    public AdsSplashManager(Activity activity, AdsSplashManagerListener listener) {
        mActivity = activity;
        mListener = listener;
        mAdItemsList = AdsStrategy.getInstance().getStrategyAdItems();

        // The listener hears this failure on the constructor's thread, before the constructor
        // returns.
        if (mAdItemsList == null || mAdItemsList.size() == 0) {
            GBLog.d(TAG, "No ad strategy, no splash");
            mFinished = true;
            mListener.onSplashFailed();
            return;
        }

        // Some providers download their campaign inside getSplash, so the first request runs off
        // the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                getSplash(mAdIndexOnList);
                return null;
            }
        }.execute();
    }

    private void getSplash(int adIndex) {
        // An index past the end gives no item and is treated as a failed entry.
        AdItem item = adIndex < mAdItemsList.size() ? mAdItemsList.get(adIndex) : null;
        // The index lets each report be matched against mAdIndexOnList.
        SplashAttemptListener attemptListener = new SplashAttemptListener(adIndex);

        if (item == null) {
            GBLog.w(TAG, "unable to get splash : item = null");
            attemptListener.didFailGetSplash();
            return;
        }

        AbstractAdHandler handler;
        // Each case casts the item to its provider's class, so an entry's mType must match its
        // AdItem subclass.
        switch (item.mType) {
            case INTERNAL:
                handler = new InternalHandler((InternalAdItem) item, attemptListener);
                break;
            case ADMOB:
                handler = new AdmobHandler((AdmobAdItem) item, attemptListener);
                break;
            case SWELEN:
                handler = new SwelenHandler((SwelenItem) item, attemptListener);
                break;
            case DFP:
                handler = new DfpHandler((DfpAdItem) item, attemptListener);
                break;
            case MOBFOX:
                handler = new MobfoxHandler((MobfoxAdItem) item, attemptListener);
                break;
            case SMAATO:
                handler = new SmaatoHandler((SmaatoItem) item, attemptListener);
                break;
            case MOBPARTNER:
                handler = new CheetahAdHandler((CheetahAdItem) item, attemptListener);
                break;
            case FACEBOOK:
                handler = new FacebookHandler((FacebookItem) item, attemptListener);
                break;
            default:
                GBLog.w(TAG, "unable to get splash : ad provider unknown");
                attemptListener.didFailGetSplash();
                return;
        }
        // Stored before the request starts, so that a failure reported during getSplash can stop
        // this handler.
        mCurrentHandler = handler;
        GBLog.i(TAG, "getting splash from " + item.mType);
        handler.getSplash(mActivity);
    }

    /**
     * The next request starts after the lock is released, so the lock is not held while another
     * provider loads.
     */
    private void onAttemptFailed(int adIndex) {
        final int nextIndex;
        synchronized (this) {
            // Only the failure of the current entry advances the waterfall; late reports from an
            // entry already given up are ignored.
            if (mFinished || adIndex != mAdIndexOnList) {
                return;
            }
            if (mCurrentHandler != null) {
                mCurrentHandler.stop();
                mCurrentHandler = null;
            }
            mAdIndexOnList++;
            nextIndex = mAdIndexOnList;
            // Example: with three entries, a failure at index 2 moves the index to 3, equal to the
            // size, so the run finishes and onSplashFailed follows.
            if (nextIndex >= mAdItemsList.size()) {
                mFinished = true;
            }
        }

        if (nextIndex < mAdItemsList.size()) {
            // From the main thread the next request moves to a background task, as the first one
            // did.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                getSplash(nextIndex);
            } else {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        getSplash(nextIndex);
                        return null;
                    }
                }.execute();
            }
        } else {
            GBLog.d(TAG, "every splash provider failed");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.onSplashFailed();
                }
            });
        }
    }

    /**
     * Only the first success of the current entry is delivered, and mFinished then stops later
     * failures from starting another provider. The handler is not stopped but handed on with the
     * view.
     */
    private synchronized void onAttemptSucceeded(int adIndex, final View splashView, final boolean needCustomCloseButton,
                                                 final boolean removeAfterFiveSecs, final AbstractAdHandler handler) {
        if (mFinished || adIndex != mAdIndexOnList) {
            return;
        }
        mFinished = true;
        GBLog.d(TAG, "splash received");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.onSplashExists(splashView, needCustomCloseButton, removeAfterFiveSecs, handler);
            }
        });
    }

    /**
     * Unlike success this ignores mFinished, so a close after a shown splash still reaches the
     * listener; setting mFinished keeps a late failure from restarting the waterfall.
     */
    private synchronized void onAttemptClosed(int adIndex) {
        // Some providers report the close twice; the listener hears it once.
        if (mClosed || adIndex != mAdIndexOnList) {
            return;
        }
        mClosed = true;
        mFinished = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.onClosedAd();
            }
        });
    }

    /**
     * Receives the reports of the handler of one strategy entry. Providers that show their splash
     * as a banner view report through the banner callbacks, which count here as splash results.
     */
    private class SplashAttemptListener implements AdsHandlerListener {
        private final int mIndex;

        SplashAttemptListener(int index) {
            mIndex = index;
        }

        /**
         * A banner view becomes a splash that needs our close button and is removed after five
         * seconds. mCurrentHandler supplies the handler that the banner callback lacks, and a null
         * view counts as a failure.
         */
        @Override
        public void didGetBanner(View view) {
            if (view != null) {
                onAttemptSucceeded(mIndex, view, true, true, mCurrentHandler);
            } else {
                onAttemptFailed(mIndex);
            }
        }

        @Override
        public void didFailGetBanner() {
            onAttemptFailed(mIndex);
        }

        @Override
        public void didGetSplash(View splashView, boolean isJPG, boolean isGIF, AbstractAdHandler handler) {
            onAttemptSucceeded(mIndex, splashView, isJPG, isGIF, handler);
        }

        @Override
        public void didFailGetSplash() {
            onAttemptFailed(mIndex);
        }

        @Override
        public void didGetNativeAd(GBNativeAd nativeAd) {
            // A native ad cannot fill a splash screen.
            onAttemptFailed(mIndex);
        }

        @Override
        public void didClosed() {
            onAttemptClosed(mIndex);
        }
    }
}
