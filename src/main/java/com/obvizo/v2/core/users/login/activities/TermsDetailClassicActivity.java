/*
 * Shows the terms HTML from the login settings in a WebView, on the login background color and
 * below a navbar with a back button. Links tapped inside the terms go to IntentUtils.doActionView
 * instead of loading in the WebView. Opening and closing use mirrored horizontal slides.
 */
package com.obvizo.v2.core.users.login.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.data.Settings;

/**
 * Terms of service of the app (login settings), shown before signing up.
 */
public class TermsDetailClassicActivity extends GBNavbarActivity {

    public static void startActivity(Activity callingActivity) {
        Intent intent = new Intent(callingActivity, TermsDetailClassicActivity.class);
        callingActivity.startActivity(intent);
        callingActivity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes into mContent, the content container that mNavBar and mSectionId also
        // come with from the GBNavbarActivity parent.
        getLayoutInflater().inflate(R.layout.terms_detail_classic_activity, mContent, true);

        mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
        // A stored color of 0 counts as unset and falls back to white.
        findViewById(R.id.terms_container).setBackgroundColor(backgroundColor == 0 ? Color.WHITE : backgroundColor);

        WebView webView = (WebView) findViewById(R.id.terms_webview);
        // Transparent, so the container color set above shows behind the text.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links of the terms open outside the app
                IntentUtils.doActionView(TermsDetailClassicActivity.this, url);
                // Returning true stops the WebView from loading the link itself.
                return true;
            }
        });

        // The body text color comes from the login text font color. The viewport meta fits the
        // page to the screen width at scale 1. The terms string goes into the body as is.
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/></head>"
                + "<body style=\"color:" + UiUtils.colorForCss(Settings.getGbsettingsLoginTextfontColor()) + ";\">"
                + Settings.getGbsettingsLoginTerms() + "</body></html>";
        // With a null base URL, relative links in the terms have nothing to resolve against.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }
}
