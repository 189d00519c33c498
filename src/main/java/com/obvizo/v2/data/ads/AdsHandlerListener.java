package com.obvizo.v2.data.ads;

import android.view.View;

/**
 * Callbacks from an ad provider handler to the manager that drives the waterfall. Handlers may
 * call them from any thread.
 */
public interface AdsHandlerListener {

    void didGetBanner(View view);

    /**
     * AdsSplashManager counts a banner failure from a splash attempt as a splash failure.
     */
    void didFailGetBanner();

    /**
     * @param splashView the view to show, or null when the provider shows the ad itself
     * @param isJPG      true when the splash needs a close button of ours
     * @param isGIF      true when the splash must be removed after five seconds
     */
    void didGetSplash(View splashView, boolean isJPG, boolean isGIF, AbstractAdHandler handler);

    void didFailGetSplash();

    void didGetNativeAd(GBNativeAd nativeAd);

    /**
     * AdsSplashManager forwards only the first close of the current entry.
     */
    void didClosed();
}
