package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvizo.Device;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Links: a deep link with the app's scheme opens its item; a link of the app inside a page opens its section. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LinksTest {

    @Test
    public void aDeepLinkOpensItsItemAndAnInternalLinkItsSection() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Device device = new Device();
        // the system hands the link to the activity whose intent filter has the app's scheme
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mygoodbarber://section=11&item=11002"));
        device.start(link.setClass(RuntimeEnvironment.getApplication(), SplashscreenActivity.class));
        device.run(15000);
        // the root and the item, started together, come in reverse order here: the root is left as on a device
        if (device.top() instanceof RootActivity) {
            device.top().onBackPressed();
        }
        ArticleDetailActivity detail = device.runUntil(ArticleDetailActivity.class, 3000);
        assertTrue(detail.getIntent().getStringArrayListExtra("items").toString().contains("11002"));
        assertTrue(detail.getIntent().getBooleanExtra("isExternalDeepLink", false));

        device.run(2000);
        WebView page = webView(detail.getWindow().getDecorView());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mygoodbarber://section=26");
        HomeRootActivity section = device.runUntil(HomeRootActivity.class, 5000);
        assertEquals("26", section.getIntent().getStringExtra("sectionId"));
    }

    private static WebView webView(View view) {
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
