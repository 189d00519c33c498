// Stand-in for the Smaato SDK interface of the same name: what downloads banners and tells its
// AdListenerInterface listeners.
package com.smaato.soma;

public interface AdDownloaderInterface {

    void addAdListener(AdListenerInterface listener);

    void asyncLoadNewBanner();
}
