// Stand-in for the Smaato SDK interface of the same name: the outcome of a banner download.
package com.smaato.soma;

import com.smaato.soma.bannerutilities.constant.BannerStatus;

public interface ReceivedBannerInterface {

    BannerStatus getStatus();

    String getErrorCode();

    String getErrorMessage();
}
