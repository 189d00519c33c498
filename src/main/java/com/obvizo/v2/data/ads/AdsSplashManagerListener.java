package com.obvizo.v2.data.ads;

import android.view.View;

/**
 * Callbacks from AdsSplashManager, delivered on the UI thread.
 */
public interface AdsSplashManagerListener {

    /**
     * @param splashView            the view to add, or null when the provider shows the ad itself
     * @param needCustomCloseButton true when the screen must show its own close button
     * @param removeAfterFiveSecs   true when the screen must close five seconds later
     */
    void onSplashExists(View splashView, boolean needCustomCloseButton, boolean removeAfterFiveSecs, AbstractAdHandler adHandler);

    /**
     * Called at most once, on the UI thread, or from inside the AdsSplashManager constructor when
     * the strategy is empty.
     */
    void onSplashFailed();

    /**
     * Heard at most once per AdsSplashManager.
     */
    void onClosedAd();
}
