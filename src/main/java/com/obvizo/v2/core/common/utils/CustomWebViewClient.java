/*
 * Serves as a base WebViewClient for subclasses that logs page-load errors and SSL errors. Each is
 * then handed back to the default WebViewClient handling, which for SSL errors cancels the load.
 */
package com.obvizo.v2.core.common.utils;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class CustomWebViewClient extends WebViewClient {

	private static final String TAG = CustomWebViewClient.class.getSimpleName();

	
    @Override  
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
        GBLog.e(TAG, String.format("Received error %d : %s (url : %s)", errorCode, description, failingUrl));
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
    		SslError error) {
        // Only the primary error code and the URL are logged.
        GBLog.w(TAG, String.format("Received SSL error %d : %s", error.getPrimaryError(), error.getUrl()));
        super.onReceivedSslError(view, handler, error);
    }
}
