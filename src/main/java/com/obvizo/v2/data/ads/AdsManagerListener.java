package com.obvizo.v2.data.ads;

import android.view.View;

/**
 * Callbacks from AdsBannerManager and FacebookNativeAdsManager to the screen showing the ad,
 * delivered on the UI thread.
 */
public interface AdsManagerListener {

    void onAdExists(View adView);

    /**
     * Overload for native ads; the other one receives a ready view.
     */
    void onAdExists(GBNativeAd nativeAd);

    void onAdFailed();
}
