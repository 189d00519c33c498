/*
 * Opens sections of the demo app with NodesTest's helpers and checks what each page type loads or
 * starts: web content, browser and SMS links, dial and mail intents, and a settings detail. page()
 * returns the first WebView's HTML data, or its loaded URL when no data was given. canOpen
 * registers a handler so dial and mail intents can be started. The last test edits a section
 * through EngineRulesTest.changeSection before opening it.
 */
package com.obvizo.v2;

import static com.obvizo.v2.NodesTest.canOpen;
import static com.obvizo.v2.NodesTest.open;
import static com.obvizo.v2.NodesTest.page;
import static com.obvizo.v2.NodesTest.tap;
import static com.obvizo.v2.NodesTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.settings.activities.SettingsDetailClassicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /** Custom URL (with the device id), custom HTML, plugin and shop pages load what the stand-in serves. */
    @Test
    public void customPluginShopAndUrlPagesLoad() {
        Device device = new Device();
        Engine.open(device, "Pet Care");
        // The page URL gets the device id appended as udid. The pattern wants 36 hex digits and
        // hyphens, the length of a hyphenated UUID.
        assertTrue(page(open(device, "22")).matches("https://petcare.apps.example/pages/info.html\\?udid=[0-9a-f-]{36}"));
        assertTrue(page(open(device, "23")).contains("Pet Care started in a small shop in 2001."));
        String plugin = page(open(device, "24"));
        // The plugin HTML must keep its script tag and also contain the gbGoToSection bridge call.
        // The page text is the failure message.
        assertTrue(plugin, plugin.contains("<script src=\"plugin.js\"></script>") && plugin.contains("AndroidFunction.gbGoToSection"));
        // An exact match on the URL, so this page is loaded by URL rather than given as HTML data.
        assertEquals("https://petcare.apps.example/pages/shop.html", page(open(device, "25")));
    }

    /** Links tapped in a custom URL page: a web link opens in the in-app browser as written; an SMS link keeps its "10% off". */
    @Test
    public void customUrlPageLinksKeepTheirEncodedText() {
        Device device = new Device();
        Engine.open(device, "Pet Care");
        WebView web = MapsTest.find(open(device, "22").getWindow().getDecorView(), WebView.class);
        // Calling the WebViewClient directly acts as a tapped link. The encoded %26 must reach the
        // browser's "url" extra unchanged, not decoded to '&'.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://petcare.apps.example/pages/shop.html?q=cats%26dogs");
        Activity browser = device.runUntil(CustomBrowserActivity.class, 3000);
        assertEquals("https://petcare.apps.example/pages/shop.html?q=cats%26dogs", browser.getIntent().getStringExtra("url"));
        // The browser is finished so the next link acts on the page again.
        browser.finish();
        device.run(500);

        // The SMS link's body has an encoded percent sign and space, and the app asks for
        // confirmation before sending.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sms:+33400000001?body=10%25%20off");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog button, so the SMS activity
        // start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // sms_body must be decoded exactly once: "10%25%20off" becomes "10% off".
        assertEquals("10% off", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("sms_body"));
    }

    /** About (banner with title, classic), contact (classic: phone; buttons: mail, map link) and settings credits. */
    @Test
    public void aboutContactAndSettings() {
        Device device = new Device();
        Engine.open(device, "Pet Care");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Registers handlers for the dial and mail intents so the app has an activity to start for
        // them.
        canOpen(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+33400000001")));
        canOpen(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:hello@example.com")));

        Activity about = open(device, "26");
        assertNotNull(withText(about.getWindow().getDecorView(), "About us"));
        assertTrue(page(about).contains("in the city centre since 2001."));
        // Section 77 is the classic about page and shares the banner page's article text.
        assertTrue(page(open(device, "77")).contains("in the city centre since 2001."));

        View contact = open(device, "27").getWindow().getDecorView();
        assertNotNull(withText(contact, "We answer within a day"));
        tap(withText(contact, "Call us"));
        assertEquals("tel:+33400000001", app.getNextStartedActivity().getDataString());

        View buttons = open(device, "78").getWindow().getDecorView();
        tap(withText(buttons, "Write to us"));
        // The started intent wraps the mailto intent in EXTRA_INTENT, so the data is read from the
        // inner intent.
        Intent mail = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:hello@example.com", mail.getDataString());
        tap(withText(buttons, "Find us"));
        Activity browser = device.runUntil(CustomBrowserActivity.class, 3000);
        // The map link opens in the in-app browser, with the address as the query and spaces
        // written as '+'.
        assertEquals("https://maps.google.com/maps?q=12+Main+Street+Lyon", browser.getIntent().getStringExtra("url"));
        browser.finish();
        device.run(500);

        // In the settings section, the Credits row opens SettingsDetailClassicActivity with the
        // credits text.
        tap(withText(open(device, "28").getWindow().getDecorView(), "Credits"));
        Activity credits = device.runUntil(SettingsDetailClassicActivity.class, 3000);
        assertNotNull(withText(credits.getWindow().getDecorView(), "Demo app served by the local test server."));
    }

    /** About with banner and title, to which the back office gives no image: its title shows in the page. */
    @Test
    public void aboutWithTitleAndNoImageShowsItsTitle() {
        Device device = new Device();
        Engine.open(device, "Pet Care");
        // The article node is cast to ObjectNode so its "images" can be removed. Without an image,
        // the about page renders its title as an h1.
        EngineRulesTest.changeSection("26", section -> ((ObjectNode) section.get("article")).remove("images"));
        assertTrue(page(open(device, "26")).contains("<h1>About us</h1>"));
    }
}
