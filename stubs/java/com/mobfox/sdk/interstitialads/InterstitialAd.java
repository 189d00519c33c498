// Stand-in for the MobFox SDK class of the same name: no ad is ever served here, so each load ends
// with onInterstitialFailed and a "no fill" exception, posted on the main thread.
package com.mobfox.sdk.interstitialads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mInventoryHash;
    private InterstitialAdListener mListener;

    public InterstitialAd(Context context) {
        // nothing is loaded until load
    }

    public void setListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void setInventoryHash(String inventoryHash) {
        mInventoryHash = inventoryHash;
    }

    public void load() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener listener = mListener;
                if (listener != null) {
                    listener.onInterstitialFailed(InterstitialAd.this, new Exception("No fill"));
                }
            }
        });
    }

    public void show() {
        // no ad is ever loaded, so there is nothing to show
    }
}
