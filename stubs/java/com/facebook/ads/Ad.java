// Stand-in for the Facebook Audience Network interface of the same name: an ad that can be loaded.
package com.facebook.ads;

public interface Ad {

    void loadAd();
}
