/*
 * Shows a banner ad in a hidden WebView inside a FrameLayout and reports display, failure and
 * clicks to an optional listener. Callers set a pool id and a listener, then call show(), which
 * installs the WebView clients and loads a URL built from the pool id. refreshBanner() only
 * reloads that URL and installs no clients, so the state callbacks run only after show() has been
 * called once. Page callbacks go through updateAdViewStateVisibility, which keeps the whole view
 * gone until a load finishes without error. When first attached under a RelativeLayout, the banner
 * pins itself to the parent's bottom.
 */
package com.obvizo.v2.data.ads.cheetah;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;

public class CheetahAdBannerView extends FrameLayout {

    private static final String TAG = "CheetahAdBannerView";

    /**
     * onAdLoadFailed fires both when no URL can be built and when the page reports an error, and
     * onAdClicked fires only after an external activity was started for the link.
     */
    public interface CheetahAdBannerLitener {
        void onAdDisplayed();

        void onAdLoadFailed();

        void onAdClicked(String url);
    }

    private CheetahAdBannerLitener mListener;
    private WebView mWebView;
    /**
     * Set once bottom-aligned layout params have been applied, so later re-attachments keep
     * whatever params are in place by then.
     */
    private boolean mAlreadyFitParent = false;
    private String mPoolId;

    public enum AdVisibilityStateType {
        ON_LOADING, ON_ERROR, ON_DISPLAYED
    }

    /**
     * Starts as ON_LOADING, and once ON_ERROR is reached it changes again only when a new page
     * start sets ON_LOADING.
     */
    private AdVisibilityStateType currentAdVisibilityStateType = AdVisibilityStateType.ON_LOADING;

    public CheetahAdBannerView(Context context) {
        super(context);
        initAdBanner();
    }

    public CheetahAdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdBanner();
    }

    public CheetahAdBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAdBanner();
    }

    private void initAdBanner() {
        // These generic params are replaced in onAttachedToWindow when the parent is a
        // RelativeLayout, keeping the same height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , getResources().getDimensionPixelSize(R.dimen.ads_cheetah_banner_height)));

        mWebView = new WebView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.ads_cheetah_banner_height));
        mWebView.setLayoutParams(lp);
        mWebView.clearCache(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setOnTouchListener(null);
        // The WebView stays gone until a finished load moves the state to ON_DISPLAYED.
        mWebView.setVisibility(View.GONE);
        addView(mWebView);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mAlreadyFitParent) {
            View parentView = (View) getParent();
            // Any parent other than a RelativeLayout leaves the flag false, so the check runs
            // again on the next attach.
            if (parentView != null && parentView instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.ads_cheetah_banner_height));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                setLayoutParams(layoutParams);
                mAlreadyFitParent = true;
            }
        }
    }


    public void show() {
        if (mWebView == null) {
            initAdBanner();
        }

        String loadUrl = generateLoadUrl();
        if (loadUrl != null) {
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        GBLog.e(TAG, "No activity found to open the Cheetah Banner link");
                        return true;
                    }
                    if (mListener != null) {
                        mListener.onAdClicked(url);
                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Each new page load hides the banner and clears a previous ON_ERROR, since
                    // ON_LOADING always overwrites the state.
                    updateAdViewStateVisibility(AdVisibilityStateType.ON_LOADING);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // onPageFinished also runs after a failed load, and this check keeps such a
                    // load from being shown. For example, start sets ON_LOADING, an error sets
                    // ON_ERROR, and finish then sees ON_ERROR and does nothing.
                    if (currentAdVisibilityStateType == AdVisibilityStateType.ON_LOADING) {
                        updateAdViewStateVisibility(AdVisibilityStateType.ON_DISPLAYED);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                    // Any SSL error is treated as a failed ad load and hides the banner.
                    updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Failures of subresources such as images or scripts do not fail the ad, and
                    // only a main-frame failure hides the banner.
                    if (request.isForMainFrame()) {
                        updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
                    }
                }
            });
            mWebView.loadUrl(loadUrl);
        } else {
            if (mListener != null) {
                mListener.onAdLoadFailed();
            }
            GBLog.e(TAG, "Impossible to generate a valid loadURL to Cheetah Banner");
        }
    }

    /**
     * Applies the visibility for the given state and calls the listener on display or error, then
     * records the new state unless it must stay ON_ERROR.
     */
    private void updateAdViewStateVisibility(AdVisibilityStateType type) {
        switch (type) {
            case ON_DISPLAYED:
                setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.VISIBLE);
                if (mListener != null) {
                    mListener.onAdDisplayed();
                }
                break;
            case ON_LOADING:
                setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                break;
            case ON_ERROR:
                if (mListener != null) {
                    mListener.onAdLoadFailed();
                }
                setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // ON_ERROR is sticky: after ON_LOADING, ON_ERROR, then ON_DISPLAYED, the stored state
        // stays ON_ERROR, and only ON_LOADING replaces it.
        if (currentAdVisibilityStateType != AdVisibilityStateType.ON_ERROR
                || type == AdVisibilityStateType.ON_LOADING) {
            currentAdVisibilityStateType = type;
        }
    }

    public void refreshBanner() {
        if (mWebView == null) {
            initAdBanner();
        }

        String loadUrl = generateLoadUrl();
        if (loadUrl != null) {
            // Reuses whatever WebViewClient is already installed, so the loading, display and
            // error handling here depends on an earlier show() call.
            mWebView.loadUrl(loadUrl);
        } else {
            if (mListener != null) {
                mListener.onAdLoadFailed();
            }
            GBLog.e(TAG, "Impossible to generate a valid loadURL to Cheetah Banner");
        }

    }

    private String generateLoadUrl() {
        String loadUrl = null;
        // A null pool id yields a null URL, and show() and refreshBanner() then report
        // onAdLoadFailed without loading anything.
        if (mPoolId != null) {
            loadUrl = CheetahUtils.buildUri(getContext(),
                    "https://banner.mobpartner.mobi", mPoolId);
        } else {
            GBLog.e(TAG, "The PoolId on Cheetah Banner is invalid");
        }
        return loadUrl;
    }

    public void stopAdBanner() {
        if (mWebView != null) {
            // Stopping the load does not touch the visibility state, so the banner keeps whatever
            // visibility it had.
            mWebView.stopLoading();
        }
    }

    public void setCheetahAdBannerLitener(CheetahAdBannerLitener listener) {
        mListener = listener;
    }

    public String getPoolId() {
        return mPoolId;
    }

    public void setPoolId(String poolId) {
        // A new pool id takes effect only on the next show() or refreshBanner() call.
        this.mPoolId = poolId;
    }

}
