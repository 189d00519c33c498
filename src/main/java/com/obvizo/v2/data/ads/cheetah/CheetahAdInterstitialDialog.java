/*
 * Shows a full-screen interstitial ad in a translucent dialog whose content is a WebView loading a
 * URL built from the ad item's pool id. showInterstitial sets the item and callback and calls
 * show, which runs onCreate; onCreate finds the views and starts the load in initAdInterstitial.
 * The WebView client then drives every visibility change through updateAdViewStateVisibility: the
 * dialog is hidden while a page loads, shown again only if an image resource was seen, and
 * dismissed on errors. A JavaScript bridge can also close it, and dismissal destroys the WebView
 * and tells the callback.
 */
package com.obvizo.v2.data.ads.cheetah;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;

@SuppressLint("SetJavaScriptEnabled")
public class CheetahAdInterstitialDialog extends Dialog implements DialogInterface.OnDismissListener,
        CheetahInterstitialJSHandler.OnJavaScriptInterstitialListener {

    private final static String TAG = "CheetahAdInterstitialDialog";

    private ImageView mIvCloseBtn;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Optional receiver of display and close events; every use is null-checked.
     */
    private OnCheetahAdInterstitialCallback mListener;
    /**
     * Must be set before the first show, because onCreate reads it through generateLoadUrl to
     * build the URL.
     */
    private CheetahAdItem mCheetahAdItem;
    /**
     * Page states that the WebView client passes to updateAdViewStateVisibility.
     */
    public enum AdVisibilityStateType {
        ON_LOADING,ON_ERROR,ON_DISPLAYED
    }

    public CheetahAdInterstitialDialog(Context context){
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ads_cheetah_insterstitial_layout);

        mIvCloseBtn = (ImageView) this.findViewById(R.id.ivAdsCheetahInterstitialCloseBtn);
        mWebView = (WebView) this.findViewById(R.id.wvAdsCheetahInterstitialWebview);
        mProgressBar = (ProgressBar) findViewById(R.id.progressAdsCheetahInterstitialLoading);

        // Must run after the findViewById calls, since it dereferences all three views.
        initAdInterstitial();
    }

    private void initAdInterstitial(){

        mWebView.clearCache(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setOnTouchListener(null);
        // Stays hidden until a finished page counts as displayed.
        mWebView.setVisibility(View.GONE);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {

            // Reset in onPageStarted, set on the first loaded URL ending in .png, .jpg or .gif,
            // and read in onPageFinished. For example, loads of "a.css" then "b.jpg" end as
            // ON_DISPLAYED, while "b.jpeg" or "b.png?x=1" alone end as ON_ERROR, because only the
            // exact suffix is checked.
            private boolean foundImageResource = false;

            @Override
            public void onLoadResource(WebView view, String url) {
                if(!foundImageResource) {
                    if (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".gif")) {
                        foundImageResource = true;
                    }
                }
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                updateAdViewStateVisibility(AdVisibilityStateType.ON_LOADING);
                foundImageResource = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if(foundImageResource){
                    // Banner load success
                    updateAdViewStateVisibility(AdVisibilityStateType.ON_DISPLAYED);
                }
                else{
                    updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default WebViewClient implementation cancels the load, and the dialog is
                // then dismissed.
                super.onReceivedSslError(view, handler, error);
                updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures dismiss the ad, so a failed sub-resource such as a
                // single image does not close it.
                if (request.isForMainFrame()) {
                    updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
                }
            }
        });
        CheetahInterstitialJSHandler javascriptInterstitialHandler = new CheetahInterstitialJSHandler(this);
        // Script in the page reaches the handler under the name "mraid". The handler was given
        // this dialog, so a close request arrives at onCloseInterstitial.
        mWebView.addJavascriptInterface(javascriptInterstitialHandler, "mraid");

        String loadUrl = generateLoadUrl();

        // With no URL the dialog is dismissed at once. The close button and dismiss listener are
        // only registered when there is a URL, so in that case onDismiss does not run and the
        // callback never hears of it.
        if (loadUrl != null) {
            mWebView.loadUrl(loadUrl);
            mIvCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheetahAdInterstitialDialog.this.dismiss();
                }
            });
            this.setOnDismissListener(this);
        }
        else{
            this.dismiss();
        }
    }

    /**
     * Any exception from view or window calls is caught and logged, so the WebView callbacks never
     * throw.
     */
    private void updateAdViewStateVisibility(AdVisibilityStateType type){

        try {
            switch (type) {
                case ON_DISPLAYED:
                    mProgressBar.setVisibility(View.GONE);
                    mIvCloseBtn.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.VISIBLE);

                    if(mListener != null){
                        // Fires on every finished page that loaded an image, so it can be called
                        // more than once per dialog.
                        mListener.onAdInterstitialDisplayed();
                    }

                    // Re-shows the dialog that ON_LOADING hid.
                    CheetahAdInterstitialDialog.this.show();
                    break;

                case ON_LOADING:
                    // hide keeps the window alive, unlike dismiss, so the WebView keeps loading
                    // while nothing is on screen.
                    CheetahAdInterstitialDialog.this.hide();
                    mProgressBar.setVisibility(View.VISIBLE);
                    mIvCloseBtn.setVisibility(View.GONE);
                    mWebView.setVisibility(View.GONE);
                    break;

                case ON_ERROR:
                    mProgressBar.setVisibility(View.GONE);
                    mIvCloseBtn.setVisibility(View.GONE);
                    mWebView.setVisibility(View.GONE);
                    // Dismissal leads to the WebView teardown in onDismiss when that listener was
                    // registered.
                    CheetahAdInterstitialDialog.this.dismiss();
                    break;
            }
        }catch(Exception e){
            GBLog.e(TAG,e.getMessage(),e);
        }
    }

    private String generateLoadUrl(){
        String url = null;
        // A null item or null pool id gives a null URL; an empty pool id is already rejected in
        // showInterstitial.
        if (mCheetahAdItem != null && mCheetahAdItem.getPoolId() != null) {
            url = "https://interstitial.mobpartner.mobi?disp_interstitial=1";
            url = CheetahUtils.buildUri(getContext(),url,mCheetahAdItem.getPoolId());
        } else {
            GBLog.e(TAG,"The PoolId on Cheetah Banner is invalid");
        }
        return url;
    }

    public static void showInterstitial(Context ctx,CheetahAdItem cheetahAdItem, OnCheetahAdInterstitialCallback listener){
        try {
            // Without a non-empty pool id nothing is created and no callback fires.
            if(cheetahAdItem != null && cheetahAdItem.getPoolId()!=null && !cheetahAdItem.getPoolId().isEmpty()) {
                CheetahAdInterstitialDialog dialog = new CheetahAdInterstitialDialog(ctx);
                dialog.setCheetahAdItem(cheetahAdItem);
                dialog.setOnCheetahAdInterstitialCallback(listener);
                // The first show calls onCreate, which starts loading the ad; failures here are
                // only logged.
                dialog.show();
            }
        }catch(Exception e){
            GBLog.e(TAG,e.getMessage(),e);
        }
    }

    @Override
    public void onCloseInterstitial() {
        CheetahAdInterstitialDialog.this.dismiss();
    }

    public void setCheetahAdItem(CheetahAdItem cheetahAdItem) {
        mCheetahAdItem = cheetahAdItem;
    }

    public void setOnCheetahAdInterstitialCallback(OnCheetahAdInterstitialCallback cb){
        mListener = cb;
    }

    /**
     * Cleans up the webview when the dialog is dismissed
     *
     * @param dialog
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

        // The null check keeps a later dismissal from touching the destroyed WebView.
        if (mWebView != null) {
            // The WebView is detached from its parent before destroy, as destroy expects a view
            // that is no longer attached.
            if (mWebView.getParent() != null && mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }

            mWebView.stopLoading();
            mWebView.destroy();
            // Cleared so later calls skip the teardown.
            mWebView = null;
        }

        if(mListener != null){
            // Runs for every dismissal this listener sees: the close button, a close from script,
            // or an error or imageless page.
            mListener.onAdInterstitialClosed();
        }
    }

    /**
     * Events sent to the caller of showInterstitial; either may come from the WebView callbacks or
     * from a dismissal.
     */
    public interface OnCheetahAdInterstitialCallback{
        void onAdInterstitialClosed();
        void onAdInterstitialDisplayed();
    }
}
