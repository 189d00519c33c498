// Stand-in for the Swelen SDK interface of the same name: the callbacks of a SwelenAdView.
package com.swelen.ads;

public interface SwelenAdListener {

    void onAdClick(SwelenAdView adView);

    void onAdClose(SwelenAdView adView);

    void onAdError(SwelenAdView adView, int errorCode);

    void onAdShow(SwelenAdView adView);

    boolean onAdLoaded(SwelenAdView adView);
}
