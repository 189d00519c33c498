// Stand-in for the Smaato SDK class of the same name: no ad is ever served here, so each load ends
// with onFailedToLoadAd, posted on the main thread.
package com.smaato.soma.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;

public class Interstitial {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AdSettings mAdSettings = new AdSettings();
    private InterstitialAdListener mListener;

    public Interstitial(Context context) {
        // nothing is loaded until asyncLoadNewBanner
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public AdSettings getAdSettings() {
        return mAdSettings;
    }

    public void asyncLoadNewBanner() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener listener = mListener;
                if (listener != null) {
                    listener.onFailedToLoadAd();
                }
            }
        });
    }

    public void show() {
        // no ad is ever loaded, so there is nothing to show
    }
}
