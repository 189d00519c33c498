// Stand-in for the Smaato SDK interface of the same name: told of each banner download result.
package com.smaato.soma;

public interface AdListenerInterface {

    void onReceiveAd(AdDownloaderInterface sender, ReceivedBannerInterface receivedBanner);
}
