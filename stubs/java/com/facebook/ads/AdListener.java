// Stand-in for the Facebook Audience Network interface of the same name: the callbacks of an ad
// request.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
