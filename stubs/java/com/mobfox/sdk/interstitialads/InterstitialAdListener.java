// Stand-in for the MobFox SDK interface of the same name: the callbacks of an InterstitialAd.
package com.mobfox.sdk.interstitialads;

public interface InterstitialAdListener {

    void onInterstitialLoaded(InterstitialAd ad);

    void onInterstitialFailed(InterstitialAd ad, Exception e);

    void onInterstitialClosed(InterstitialAd ad);

    void onInterstitialFinished();

    void onInterstitialClicked(InterstitialAd ad);

    void onInterstitialShown(InterstitialAd ad);
}
