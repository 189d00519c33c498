package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.URLUtil;

import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.data.links.GBLinksManager;

import java.io.UnsupportedEncodingException;

/**
 * Entry for a deep link opened from outside the app (extra "externalLinkIntentData"): starts the
 * app's root, then hands the link to GBLinksManager, which opens its section, item or page on top.
 */
public class DeepLinkActivity extends Activity implements GBLinksManager.DeepLinkListener {

    private static final String TAG = DeepLinkActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String link = getIntent().getStringExtra("externalLinkIntentData");
        GBLog.i(TAG, "Deep link " + link);

        // The root goes first so that the linked screen is stacked above it.
        Intent rootIntent = NavigationAndDetailsFactory.getNavigationIntent(this, null);
        if (rootIntent != null) {
            startActivity(rootIntent);
        }

        try {
            // Passing this as the listener makes unknown targets call onDeepLinkingFailed. A false
            // result leaves only the root that was already started.
            if (!GBLinksManager.instance().launchInternalLinkChecking(this, this, link, null, true)) {
                GBLog.w(TAG, "Deep link not recognised, the root is shown: " + link);
            }
        } catch (UnsupportedEncodingException e) {
            GBLog.e(TAG, "Deep link could not be decoded: " + link, e);
        }
        // This screen has none of its own and finishes at once. The root and the linked screen
        // stay.
        finish();
    }

    @Override
    public void onDeepLinkingFailed(String url) {
        GBLog.w(TAG, "Deep link target not found: " + url);
        // A web address that matches nothing in the app is shown in the in-app browser.
        if (URLUtil.isValidUrl(url)) {
            // Only valid URLs open in the browser. For anything else just the root remains.
            IntentUtils.startCustomBrowser(this, url, null);
        }
    }
}
