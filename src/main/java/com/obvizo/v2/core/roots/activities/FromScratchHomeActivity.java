/*
 * Shows a cached HTML home page in a WebView and turns the page's section requests and link clicks
 * into app navigation. onCreate reads the page from DataManager and injects a script before the
 * closing body tag. That script defines gbGoToSection as a call into the
 * ScratchJavaScriptInterface bridge. The page is then loaded with the cached scratch folder as its
 * base URL. Bridge calls are moved to the UI thread before goToSection runs. Links the page
 * follows go to interpretUrl, which routes them by prefix to a section, the browser, the dialer,
 * mail, SMS or the internal link handler.
 */
package com.obvizo.v2.core.roots.activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.HomeBaseActivity;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Home root built by the app owner in HTML: shows the cached page gbsettings.root.scratch.controllerUrl,
 * whose gbGoToSection(id) calls open sections as the other home roots do.
 */
public class FromScratchHomeActivity extends HomeBaseActivity {

    private static final String TAG = FromScratchHomeActivity.class.getSimpleName();

    /**
     * Bridge named "AndroidFunction" in the page.
     */
    public class ScratchJavaScriptInterface {

        @JavascriptInterface
        public void gbGoToSection(final String sectionId) {
            GBLog.d(TAG, "Going to section " + sectionId);
            // Calls from the page arrive on a background thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This runs on the main thread, where the activity may change its views.
                    goToSection(sectionId);
                }
            });
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is attached to the base class's mMainContainer right away, so the
        // findViewById on the next line can find the web view.
        getLayoutInflater().inflate(R.layout.from_scratch_home_activity, mMainContainer, true);
        WebView webView = (WebView) findViewById(R.id.from_scratch_home_webview);

        // The cache lookup can return null. In that case nothing is injected, and the null is
        // passed on to loadDataWithBaseURL below.
        String data = DataManager.instance().getHTML(Settings.getGbsettingsRootScratchControllerurl());
        if (data != null) {
            // replaceAll reads "</body>" as a regex, which matches it literally. Every occurrence
            // gets the script, and a page without a closing body tag gets none, so gbGoToSection
            // is undefined in that page.
            data = data.replaceAll("</body>", getJavascriptForScratchHome() + "</body>");
        } else {
            GBLog.w(TAG, "Scratch home page missing from the cache");
        }

        webView.setBackgroundColor(Color.TRANSPARENT);
        // JavaScript is needed by both the page and the injected wrapper. DOM storage lets the
        // page use localStorage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The name must match the object that the injected script calls,
        // AndroidFunction.gbGoToSection.
        webView.addJavascriptInterface(new ScratchJavaScriptInterface(), "AndroidFunction");
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Utils.hasLollipop_API21()) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        webView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps each followed link inside interpretUrl, so the WebView
                // never navigates away from the loaded page itself.
                interpretUrl(url);
                return true;
            }
        });

        // Relative urls of the page resolve in the cached scratch folder.
        webView.loadDataWithBaseURL(DataManager.instance().getRootScratchBaseUrl() + "/", data, "text/html", "UTF-8", null);

        // Opened on a section, as the other home roots are.
        String firstSection = getIntent().getStringExtra("sectionId");
        if (firstSection != null) {
            goToSection(firstSection);
        }
    }

    private void interpretUrl(String inputUrl) {
        String url;
        try {
            // Decoding first lets an encoded link such as gbGoToSection(%2712%27) match the branch
            // below as gbGoToSection('12'). A malformed escape such as a stray % throws
            // IllegalArgumentException and leaves the raw URL in use.
            url = URLDecoder.decode(inputUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            url = inputUrl;
        } catch (IllegalArgumentException e) {
            url = inputUrl;
        }

        if (url.startsWith("obvizo://gotosection")) {
            String sectionId = Utils.findParamInUrl(url, ".*[?&]id=([^&]+)", null);
            if (sectionId != null) {
                goToSection(sectionId);
            }
        } else if (url.contains("gbGoToSection('")) {
            // A link written as the page's own call, e.g. gbGoToSection('12').
            String sectionId = Utils.findParamInUrl(url, ".*gbGoToSection\\('([^']+)'\\).*", null);
            if (sectionId != null) {
                goToSection(sectionId);
            }
        } else if (url.startsWith("http")) {
            // The decoded URL chooses the branch, but the browser gets the original, still-encoded
            // URL. The "http" prefix also covers https.
            IntentUtils.startCustomBrowser(this, inputUrl, null);
        } else if (url.startsWith("tel:")) {
            IntentUtils.dialNumber(this, url);
        } else if (url.startsWith("mailto:")) {
            IntentUtils.sendMail(this, "", "", url);
        } else if (url.startsWith("sms:")) {
            IntentUtils.sendSMS(this, url, "");
        } else {
            // Any other scheme goes to the app's link handler first. An exception there is logged
            // and counts as not handled, which falls back to an ACTION_VIEW intent.
            boolean handled = false;
            try {
                handled = GBLinksManager.instance().launchInternalLinkChecking(this, null, url, null, false);
            } catch (Exception e) {
                GBLog.w(TAG, "Internal link not handled: " + url);
            }
            if (!handled) {
                IntentUtils.doActionViewAndGetCanResolveIntent(this, url);
            }
        }
    }

    private String getJavascriptForScratchHome() {
        // Defines a global function in the page, so the page's own gbGoToSection('id') calls reach
        // the Java bridge.
        return "<script language=\"javascript\">function gbGoToSection(id_section) {AndroidFunction.gbGoToSection(id_section);}</script>";
    }
}
