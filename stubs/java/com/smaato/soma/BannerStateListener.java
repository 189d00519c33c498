// Stand-in for the Smaato SDK interface of the same name: told when a banner's landing page opens
// and closes.
package com.smaato.soma;

import com.smaato.soma.exception.ClosingLandingPageFailed;

public interface BannerStateListener {

    void onWillOpenLandingPage(BaseView banner);

    void onWillCloseLandingPage(BaseView banner) throws ClosingLandingPageFailed;
}
