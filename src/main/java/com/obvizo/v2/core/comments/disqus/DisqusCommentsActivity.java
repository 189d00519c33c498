/*
 * Shows the Disqus comment thread of one item in a WebView placed below the navbar set up by
 * GBNavbarActivity. startActivity packs the forum shortname, item url, title and optional thread
 * identifier into extras, and onCreate reads them back. onCreate then styles the container,
 * configures the WebView and loads the page built by buildHtml under a base URL on the forum's
 * disqus.com host. buildHtml passes every value through jsString before placing it in either the
 * settings template or the default embed page. Links on Disqus hosts stay in the WebView, other
 * links go to IntentUtils, and back walks WebView history before close plays the slide-down exit.
 */
package com.obvizo.v2.core.comments.disqus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

/**
 * Disqus comments of an item, in a web view under the section navbar.
 */
public class DisqusCommentsActivity extends GBNavbarActivity {

    private static final String TAG = "DisqusCommentsActivity";

    /**
     * Set in onCreate and nulled in onDestroy, which is why onBackPressed checks it for null.
     */
    private WebView mWebView;
    private ProgressBar mProgress;

    /**
     * @param disqusShortname name of the Disqus forum of the section
     * @param url             address of the item in the forum
     * @param disqusIdentifier identifier of the item thread, may be empty
     */
    public static void startActivity(Activity from, String sectionId, String disqusShortname, String url, String title, String disqusIdentifier) {
        // The extra keys must match the getString calls in onCreate; "sectionId" is read by
        // GBNavbarActivity into mSectionId, which styles the navbar and background.
        Intent intent = new Intent(from, DisqusCommentsActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("disqusShortname", disqusShortname);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("disqusIdentifier", disqusIdentifier);
        from.startActivity(intent);
        // The bottom-to-top entry slide is mirrored by the swipe_out_top_to_bottom exit in close.
        from.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras come from startActivity, so all four keys are present, though identifier may
        // be empty.
        Bundle extras = getIntent().getExtras();
        final String shortname = extras.getString("disqusShortname");
        String url = extras.getString("url");
        String title = extras.getString("title");
        String identifier = extras.getString("disqusIdentifier");

        // mContent and mNavBar are only assigned by GBNavbarActivity.onCreate, so super.onCreate
        // has to run before this line.
        getLayoutInflater().inflate(R.layout.disqus_comments_activity, mContent, true);

        mNavBar.overrideNavbarTextIfAny(Languages.getCommentsTitle());
        CommonNavbarButton okButton = CommonNavbarButton.createOkButton(this, mSectionId);
        mNavBar.addLeftButton(okButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        View container = findViewById(R.id.disqus_container);
        // The navbar covers the top of the content area, so the container is padded by the navbar
        // height to keep the thread visible below it.
        container.setPadding(0, getResources().getDimensionPixelSize(R.dimen.navbar_height), 0, 0);
        // The background is the section's list colour with the section's list opacity applied
        // through UiUtils.addOpacity.
        container.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));

        mProgress = (ProgressBar) findViewById(R.id.disqus_progress);
        mWebView = (WebView) findViewById(R.id.disqus_webview);
        WebSettings settings = mWebView.getSettings();
        // The embed page only builds the thread through script, so the page stays empty without
        // JavaScript.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // setMixedContentMode and setAcceptThirdPartyCookies exist only from API 21, so older
        // devices keep the WebView defaults.
        if (Utils.hasLollipop_API21()) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                // The spinner is shown when each page load starts and hidden when it finishes,
                // including loads of Disqus pages navigated to inside the WebView.
                mProgress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, pageUrl, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                mProgress.setVisibility(View.GONE);
                super.onPageFinished(view, pageUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
                // Disqus pages (login, thread) stay here; other links open outside
                String host = Uri.parse(pageUrl).getHost();
                // endsWith also accepts subdomains: "myforum.disqus.com" returns false and loads
                // here, while "example.org" is handed to IntentUtils and true stops the WebView
                // from loading it.
                if (host != null && (host.endsWith("disqus.com") || host.endsWith("disquscdn.com"))) {
                    return false;
                }
                IntentUtils.doActionView(DisqusCommentsActivity.this, pageUrl);
                return true;
            }
        });

        String html = buildHtml(shortname, url, title, identifier);
        GBLog.bigString(TAG, new StringBuilder(html));
        mWebView.loadDataWithBaseURL("https://" + shortname + ".disqus.com/", html, "text/html", "utf-8", null);
    }

    /**
     * The Disqus page of the app settings when there is one, else the standard Disqus embed.
     */
    private String buildHtml(String shortname, String url, String title, String identifier) {
        String safeUrl = jsString(url);
        String safeTitle = jsString(title);
        // When Utils.isStringValid rejects the identifier, the item url also serves as the thread
        // identifier.
        String safeIdentifier = jsString(Utils.isStringValid(identifier) ? identifier : url);
        String safeShortname = jsString(shortname);

        // String.replace swaps every occurrence of each placeholder, so a template may use a
        // placeholder more than once.
        String custom = Settings.getGbsettingsDisqusHtml();
        if (Utils.isStringValid(custom)) {
            return custom.replace("[SHORTNAME]", safeShortname)
                    .replace("[URL]", safeUrl)
                    .replace("[TITLE]", safeTitle)
                    .replace("[IDENTIFIER]", safeIdentifier);
        }

        // disqus_config hands url, identifier and title to the embed, then the inline function
        // appends a script loading embed.js from the forum host, tagged with the current time in
        // data-timestamp.
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\"/>"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>"
                + "</head><body>"
                + "<div id=\"disqus_thread\"></div>"
                + "<script type=\"text/javascript\">"
                + "var disqus_config = function () {"
                + "this.page.url = '" + safeUrl + "';"
                + "this.page.identifier = '" + safeIdentifier + "';"
                + "this.page.title = '" + safeTitle + "';"
                + "};"
                + "(function() {"
                + "var d = document, s = d.createElement('script');"
                + "s.src = 'https://" + safeShortname + ".disqus.com/embed.js';"
                + "s.setAttribute('data-timestamp', +new Date());"
                + "(d.head || d.body).appendChild(s);"
                + "})();"
                + "</script>"
                + "</body></html>";
    }

    /**
     * Makes a value fit inside a single-quoted JavaScript literal, and null becomes an empty
     * string. Backslashes are doubled first, so the backslashes added later for quotes are not
     * doubled again. For example, it's becomes it\'s, a line break becomes \n, carriage returns
     * are dropped, and "</script>" becomes "<\/script>" so the value cannot end the script block.
     */
    private static String jsString(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "").replace("</", "<\\/");
    }

    /**
     * Both the navbar OK button and back on the first page end here, so the exit animation is the
     * same for either.
     */
    private void close() {
        finish();
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages opened inside the thread, such as Disqus pages, and only
        // closes the screen once there is no history left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        close();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy, then nulled so later calls see
        // it as gone.
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
