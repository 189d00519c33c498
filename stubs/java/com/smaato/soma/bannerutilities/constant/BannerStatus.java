// Stand-in for the Smaato SDK enum of the same name: whether a banner download worked.
package com.smaato.soma.bannerutilities.constant;

public enum BannerStatus {
    SUCCESS,
    ERROR
}
