package com.obvizo.v2.data.ads;

import android.app.Activity;

/**
 * Base of every ad provider handler. A handler reports its results to the AdsHandlerListener
 * given to its constructor.
 */
public abstract class AbstractAdHandler {

    public abstract void getBanner(Activity activity);

    public abstract void getSplash(Activity activity);

    /**
     * Called by AdsSplashManager when it drops this handler's entry and moves on to the next one.
     */
    public abstract void stop();

    /**
     * Reloads the banner already built by getBanner.
     */
    protected abstract void refreshAdViewBanner(Activity activity);
}
