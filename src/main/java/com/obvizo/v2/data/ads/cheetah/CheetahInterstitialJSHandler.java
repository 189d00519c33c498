package com.obvizo.v2.data.ads.cheetah;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * Object exposed as "mraid" to the interstitial page, so that the ad can close itself.
 */
public class CheetahInterstitialJSHandler {

    public interface OnJavaScriptInterstitialListener {
        void onCloseInterstitial();
    }

    private final OnJavaScriptInterstitialListener mListener;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread built this
     * object.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public CheetahInterstitialJSHandler(OnJavaScriptInterstitialListener listener) {
        mListener = listener;
    }

    /**
     * Called by the page through mraid.close(). The page calls on a background thread, so the
     * listener is run on the main thread.
     */
    @JavascriptInterface
    public void close() {
        // Without a listener the close request is ignored.
        if (mListener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onCloseInterstitial();
            }
        });
    }
}
