/*
 * An in-app browser that shows the "url" extra in a WebView below the section navbar. The navbar
 * back button finishes the screen, home reloads the starting url, and previous and next move
 * through WebView history. Those two stay disabled until onPageFinished sets them from the
 * history. The WebViewClient keeps http and https pages in the WebView and sends tel, mailto and
 * sms links to IntentUtils. Any other scheme is tried first as an internal link and otherwise
 * given to an outside app. The onStart and onStop methods keep the shared screen counter and
 * StatsManager tracking in step, and finish opens the app root first when the screen came from a
 * notification.
 */
package com.obvizo.v2.core.common.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;

/**
 * In-app browser: a WebView under the section navbar, with close, home (first page), previous and
 * next buttons. Extras: "url", optional "sectionId", "isNotification".
 */
public class CustomBrowserActivity extends GBNavbarActivity {

    private static final String TAG = CustomBrowserActivity.class.getSimpleName();

    private WebView mWebView;
    private ProgressBar mProgress;
    /**
     * The starting address, kept so the home button can reload it; null when the intent had no
     * "url" extra.
     */
    private String mUrl;
    /**
     * True when the browser was opened from a push notification, read in finish to decide whether
     * to open the app root.
     */
    private boolean mIsNotification;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUrl = getIntent().getStringExtra("url");
        mIsNotification = getIntent().getBooleanExtra("isNotification", false);

        getLayoutInflater().inflate(R.layout.custom_browser_activity, mContent, true);
        mWebView = (WebView) findViewById(R.id.custom_browser_webview);
        mProgress = (ProgressBar) findViewById(R.id.custom_browser_progress);

        // The left navbar button closes the whole browser, unlike the system back key, which first
        // walks history in onBackPressed.
        mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNavBar.addRightButton(CommonNavbarButton.createHomeButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUrl != null) {
                    mWebView.loadUrl(mUrl);
                }
            }
        });

        final CommonNavbarButton previous = CommonNavbarButton.createPreviousButton(this, mSectionId);
        mNavBar.addRightButton(previous, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.goBack();
            }
        });

        final CommonNavbarButton next = CommonNavbarButton.createNextButton(this, mSectionId);
        mNavBar.addRightButton(next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.goForward();
            }
        });
        // Both start disabled because the WebView has no history until the first onPageFinished.
        previous.setEnabled(false);
        next.setEnabled(false);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Pinch zoom works without drawing the on-screen zoom buttons.
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        // Together with overview mode, pages are laid out at their own viewport width and then
        // zoomed out to fit the screen.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; the bar shows while loading and hides at 100.
                mProgress.setProgress(newProgress);
                mProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });

        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web pages stay in this browser; other schemes go to the app that handles them.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // False lets the WebView load the web page itself.
                    return false;
                }
                if (url.startsWith("tel:")) {
                    IntentUtils.dialNumber(CustomBrowserActivity.this, url);
                } else if (url.startsWith("mailto:")) {
                    // The whole mailto URL is passed as the last argument, with empty strings for
                    // the first two.
                    IntentUtils.sendMail(CustomBrowserActivity.this, "", "", url);
                } else if (url.startsWith("sms:")) {
                    IntentUtils.sendSMS(CustomBrowserActivity.this, url, "");
                } else if (!openInternalLink(url)) {
                    IntentUtils.doActionViewAndGetCanResolveIntent(CustomBrowserActivity.this, url);
                }
                // True for every non-web scheme, so the WebView never tries to load tel, mailto,
                // sms or custom links itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // History buttons are updated after each finished page, so they follow links, back
                // and forward alike.
                previous.setEnabled(view.canGoBack());
                next.setEnabled(view.canGoForward());
                // A page without a valid title leaves the previous navbar title in place.
                if (Utils.isStringValid(view.getTitle())) {
                    mNavBar.setTitle(view.getTitle());
                }
            }
        });

        if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        } else {
            GBLog.w(TAG, "No url to show");
        }
    }

    /**
     * Any exception from GBLinksManager is logged and reported as false, so the caller falls back
     * to IntentUtils.doActionViewAndGetCanResolveIntent.
     */
    private boolean openInternalLink(String url) {
        try {
            return GBLinksManager.instance().launchInternalLinkChecking(this, null, url, mSectionId, false);
        } catch (Exception e) {
            GBLog.w(TAG, "Internal link not handled: " + url);
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onStart() {
        // The shared counter goes up before the tracking check, and tracking is started only if no
        // other screen started it already.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsManager.getInstance().trackPageView("CustomBrowser");
        FacebookManager.getInstance().activateInstallTracker(this);
    }

    @Override
    public void onStop() {
        // When the shared counter falls to 0 in getCounterStateForBackground, the app is treated
        // as being in background and StatsManager stops tracking.
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public void finish() {
        // Opened from a push, the browser may be the only screen: closing it leads into the app.
        if (mIsNotification) {
            // Started before super.finish so that the user lands in the app instead of leaving it;
            // when the factory returns null, no root is opened.
            Intent rootIntent = NavigationAndDetailsFactory.getNavigationIntent(this, null);
            if (rootIntent != null) {
                startActivity(rootIntent);
            }
        }
        super.finish();
        // The current screen stays while the browser slides out downward.
        overridePendingTransition(R.anim.stay_animation, R.anim.swipe_out_top_to_bottom);
    }
}
