// Stand-in for the Smaato SDK exception of the same name: closing an ad's landing page failed.
package com.smaato.soma.exception;

public class ClosingLandingPageFailed extends Exception {

    public ClosingLandingPageFailed(String message) {
        super(message);
    }
}
