// Stand-in for the Smaato SDK interface of the same name: the callbacks of an Interstitial.
package com.smaato.soma.interstitial;

public interface InterstitialAdListener {

    void onFailedToLoadAd();

    void onReadyToShow();

    void onWillClose();

    void onWillOpenLandingPage();

    void onWillShow();
}
