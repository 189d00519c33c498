// Stand-in for the Google Mobile Ads SDK (DoubleClick) class of the same name: no ad is ever served
// here, so each load ends with onAdFailedToLoad(ERROR_CODE_NO_FILL), posted on the main thread to
// the listener set by then.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public final class PublisherInterstitialAd {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mAdListener;

    public PublisherInterstitialAd(Context context) {
        // nothing is loaded until loadAd
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    /**
     * An unset ad unit id goes unchecked here; the SDK throws IllegalStateException.
     */
    public void loadAd(PublisherAdRequest request) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = mAdListener;
                if (listener != null) {
                    listener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void show() {
        // no ad is ever loaded, so there is nothing to show
    }
}
