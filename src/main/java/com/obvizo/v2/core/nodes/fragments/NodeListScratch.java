/*
 * Shows a section's HTML home page in a WebView and turns taps inside that page into native
 * navigation. onCreateView fetches the section's HTML and inserts a small script before each
 * closing body tag. That script forwards page calls to gbGoToSection on the nested interface
 * object, which is registered as "AndroidFunction". Below API 19 it also adds a pixel font-size
 * style. Link clicks pass through shouldOverrideUrlLoading: an exact go-to-section request for the
 * URL's first digit run opens that section, and any other URL goes to interpretUrl, which
 * dispatches by scheme or prefix to the start helpers. The page bridge and the web client share
 * one interface instance, created in onCreateView before the page loads.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.roots.activities.FromScratchHomeActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NodeListScratch extends SimpleNavbarFragment {

    /**
     * Uses FromScratchHomeActivity's simple name, so log lines from this fragment and its nested
     * interface appear under that class's tag.
     */
    private static final String TAG = FromScratchHomeActivity.class.getSimpleName();
    /**
     * The section HTML after script injection; it stays null when DataManager returns null, and
     * that value is passed as is to loadDataWithBaseURL.
     */
    private String data;
    /**
     * Created in onCreateView and shared by the JavaScript bridge, shouldOverrideUrlLoading and
     * startSection.
     */
    private NodeScratchJavaScriptInterface mJavaScriptInterface;

    /**
     * Object exposed to page JavaScript; it keeps its own activity reference so it can start
     * screens without going through the fragment.
     */
    public static class NodeScratchJavaScriptInterface {
        public Activity mActivity;

        NodeScratchJavaScriptInterface(Activity a) {
            mActivity = a;
        }

        /**
         * Find the next activity to launch after the FromScratchActivity.
         *
         * @param sectionId The section id which allows to call the right activity.
         */
        @JavascriptInterface
        public void gbGoToSection(String sectionId) {
            // Click-to sections are handed to the links manager instead of being opened as a
            // screen; any other type starts HomeRootActivity with the id in the "sectionId" extra.
            GBLog.d(TAG, "Going to section " + sectionId);

            if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
                GBLinksManager.instance().manageClickToCallLink(mActivity, sectionId);
            } else {
                Intent intentEvent = new Intent(mActivity, HomeRootActivity.class);
                intentEvent.putExtra("sectionId", sectionId);
                mActivity.startActivity(intentEvent);
                // Must follow startActivity directly for the right-to-left slide to apply to that
                // launch.
                mActivity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
            }
        }
    }

    public NodeListScratch() {
        super();
    }

    public NodeListScratch(final String sectionId) {
        super(sectionId, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Attaches the layout to the base class content view, so the WebView is found below
        // through v.
        inflater.inflate(R.layout.node_from_scratch_fragment, getContentView(), true);
        this.mUnderNavbar.setVisibility(View.GONE);

        // Built before the client and bridge are installed, because both call it.
        mJavaScriptInterface = new NodeScratchJavaScriptInterface(getActivity());

        data = DataManager.instance().getHTML(Settings.getGbsettingsSectionsControllerurl(mSectionId));
        // Inject Javascript code for the online homescreen.
        if (data != null) {
            String script = getJavascriptForScratchHome();
            // replaceAll treats "</body>" as a regex and the script as a replacement string; the
            // script contains no "$" or backslash, so it is inserted literally before every
            // closing body tag, and HTML without one gets no bridge function.
            data = data.replaceAll("</body>", script + "</body>");

            // Android versions before KitKat don't support the viewport unit "vw". We use pixels instead.
            if (!Utils.hasKitkat_API19()) {
                data = replaceVW(data);
            }
            GBLog.d(TAG, data);
        }

        WebView webView = (WebView) v.findViewById(R.id.from_scratch_webview);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // This name must match the object the injected script calls.
        webView.addJavascriptInterface(mJavaScriptInterface, "AndroidFunction");
        webView.getSettings().setJavaScriptEnabled(true);
        // A trailing slash is appended so relative resource paths in the HTML resolve inside the
        // plugins folder rather than beside it.
        webView.loadDataWithBaseURL(DataManager.instance().getPluginsBaseUrl(mSectionId) + "/", data, "text/html", "UTF-8", null);

        if (Utils.hasLollipop_API21()) {
            // setMixedContentMode exists only from API 21; it lets the page load http resources
            // alongside https ones.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {

                // Check that it is not a go to section.
                Pattern regex = Pattern.compile("(\\d+)");
                Matcher m = regex.matcher(url);
                if (m.find()) {
                    String sectionId = m.group(1);
                    if (isRequestFormatCorrect(sectionId, url)) {
                        mJavaScriptInterface.gbGoToSection(sectionId);
                    } else {
                        interpretUrl(url);
                    }
                } else {
                    interpretUrl(url);
                }
                return true;
            }
        });

        //hack to adjust position within navbar with transparent effect settings
        if (mNavbar.isNavbarTranslucent()) {
            RelativeLayout.LayoutParams paramsWebcontent = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            // With a translucent navbar the top margin is cleared so the page starts behind the
            // navbar.
            paramsWebcontent.topMargin = 0;
        }

        // Disable scrollbar.
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // Removes the overscroll glow and the vertical scrollbar.
        webView.setVerticalScrollBarEnabled(false);

        return v;
    }

    /**
     * Computes 3.5% of the screen width in dp and emits it as px. For example, 1080 px at density
     * 3 gives 360 dp and about 12.6 px. String.replace inserts the style after every literal
     * "</style>"; HTML without a style block is left unchanged.
     */
    private String replaceVW(String html) {
        Point screensize = UiUtils.getScreenDimensions(getActivity());
        int screenWidthPx = screensize.x;
        float screenWidthDp = UiUtils.convertPixelsToDp(screenWidthPx, getActivity());
        float equivalentPixels = 0.035f * screenWidthDp;

        String style = "<style type=\"text/css\">.menu li a span {font-size: " + equivalentPixels + "px;}</style>";
        html = html.replace("</style>", "</style>" + style);
        return html;
    }

    private boolean isRequestFormatCorrect(final String sectionId, final String request) {
        final String method = "gbGoToSection('" + sectionId + "')";
        return (request.contentEquals(method) || request.contentEquals("obvizo://gotosection?id=" + sectionId));
    }

    /**
     * Percent-escapes are decoded before the prefix tests; a malformed escape raises
     * IllegalArgumentException and the raw URL is used instead. The http, mailto and openExternal
     * branches receive the raw input, while the others get the decoded form. Returns true for
     * every recognised prefix, the links manager's result otherwise, and false if that call
     * throws.
     */
    private boolean interpretUrl(final String inputUrl) {
        String url;
        try {
            url = URLDecoder.decode(inputUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            GBLog.e(TAG, "Impossible to decode URL", e);
            url = inputUrl;
        } catch (IllegalArgumentException e) {
            GBLog.e(TAG, "Impossible to decode URL", e);
            url = inputUrl;
        }

        // Checked first, so any http or https link opens in the custom browser even if it contains
        // other prefixes.
        if (url.startsWith("http")) {
            // Open new WebView.
            startCustomBrowser(inputUrl);
        } else if (url.contains("market://")) {
            // Go to Google Play.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                GBLog.w(TAG, e.getMessage());
            }
        } else if (url.startsWith("mailto:")) {
            startMail(inputUrl);
        } else if (url.startsWith("tel:")) {
            startTel(url);
        } else if (url.startsWith("sms:")) {
            startSMS(url);
        }
        // Custom obvizo:// links
        else if (url.startsWith("obvizo://maps")) {
            startMap(url);
        } else if (url.startsWith("obvizo://openapp")) {
            startApp(url);
        } else if (url.startsWith("obvizo://gotosection")) {
            startSection(url);
        } else if (url.startsWith("obvizo://share")) {
            share(url);
        } else if (url.startsWith("obvizo://openExternal")) {
            startExternalBrowser(inputUrl);
        }
        // open link in the app
        else {
            try {
                // Anything unrecognised is tried as an internal app link.
                return GBLinksManager.instance().launchInternalLinkChecking(getActivity(), null, url, null, false);
            } catch (Exception e) {
                GBLog.w(TAG, e.getMessage());
            }
            return false;
        }

        return true;
    }

    private void startExternalBrowser(String uri) {
        // Open external browser instead of Custom Browser.
        String url = findParam(uri, ".*[?&]url=([^&]+)", null);
        // Uses the first result as the default, so urlAndroid wins when both are present. Example:
        // "?url=a&urlAndroid=b" gives "b".
        url = findParam(uri, ".*[?&]urlAndroid=([^&]+)", url);
        if (url == null) {
            return;
        }
        try {
            // Input here is the raw URL, so the parameter value is still encoded and is decoded
            // once now.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            GBLog.e(TAG, "Impossible to decode URL", e);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starts only when some app can handle the intent; otherwise nothing happens.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void share(final String uri) {
        // Missing text or link parameters become empty strings; values are passed without
        // decoding.
        String message = findParam(uri, ".*[?&]text=([^&]+)", "");
        String url = findParam(uri, ".*[?&]link=([^&]+)", "");
        IntentUtils.share(getActivity(), message, url, "", null /* No image shared */);
    }

    /**
     * Returns group 1 of the first match, or defaultValue. Patterns starting with a greedy ".*"
     * make the last occurrence win: "?id=1&id=2" gives "2".
     */
    private String findParam(String inUrl, String regex, String defaultValue) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(inUrl);
        String result = defaultValue;
        if (matcher.find()) {
            result = matcher.group(1);
        }
        return result;
    }

    private void startSection(final String uri) {
        String sectionId = findParam(uri, ".*[?&]id=([^&]+)", null);
        // Without an id parameter nothing happens; the value is not checked to be numeric.
        if (sectionId != null) {
            mJavaScriptInterface.gbGoToSection(sectionId);
        }
    }

    private void startApp(final String uri) {
        String scheme = findParam(uri, ".*[?&]scheme=([^&]+)", "");
        String url = findParam(uri, ".*[?&]url=([^&]+)", "");
        // Tries to open the scheme parameter as a URI; if no app handles it, the url parameter
        // opens in the custom browser (an empty string when absent).
        Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        try {
            startActivity(launchIntent);
        } catch (ActivityNotFoundException e) {
            startCustomBrowser(url);
        }
    }

    private void startMap(final String url) {
        String googleMapsUrl = url.replaceFirst("obvizo://", "http://maps.google.com/");
        Intent intentMaps = new Intent(Intent.ACTION_VIEW, Uri.parse(googleMapsUrl));
        startActivity(intentMaps);
    }

    private void startTel(final String uri) {
        // The whole tel: URI is passed on unchanged.
        IntentUtils.dialNumber(getActivity(), uri);
    }

    private void startSMS(final String uri) {
        // Number is the text after "sms:" up to the first "&" or "?". Example:
        // "sms:0612?body=Hi%20there" gives "0612" and, after decoding, "Hi there".
        String number = findParam(uri, "sms:([^&\\?]+)", "");
        String message = findParam(uri, ".*[?&]body=([^&]+)", "");
        try {
            // The URL was already decoded once by interpretUrl; if this second pass fails, the
            // message keeps its current text.
            message = URLDecoder.decode(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            GBLog.w(TAG, e.getMessage());
        }

        final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", number);
        smsIntent.putExtra("sms_body", message);

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(smsIntent);
            }
        };

        // The SMS app opens only when the user taps OK in the alert showing the number.
        Utils.showAlert(getActivity(), Languages.getPluginAlertSMSTitle(), number, null, onClickListener, "OK", null, null);
    }

    private void startMail(final String uri) {
        // Receives the raw URI. Null subject or body becomes empty, and both are re-encoded so the
        // rebuilt mailto URI parses; the recipient is inserted as is.
        final MailTo mt = MailTo.parse(uri);
        Uri mailTo = Uri.parse(String.format("mailto:%s?subject=%s&body=%s", mt.getTo(),
                Uri.encode(mt.getSubject() == null ? "" : mt.getSubject()),
                Uri.encode(mt.getBody() == null ? "" : mt.getBody())));
        Intent mailToIntent = new Intent(Intent.ACTION_SENDTO);
        mailToIntent.setData(mailTo);
        // A chooser with no title lets the user pick the mail app.
        startActivity(Intent.createChooser(mailToIntent, null));
    }

    private void startCustomBrowser(final String uri) {
        Intent browserIntent = new Intent(getActivity(), CustomBrowserActivity.class);
        // Section id 0 and the URL are the extras the browser activity reads; the browser slides
        // in from the bottom with no exit animation.
        browserIntent.putExtra("section_id", 0);
        browserIntent.putExtra("url", uri);
        startActivity(browserIntent);
        getActivity().overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
    }

    /**
     * Inject a javascript code to allow communication between web version and native code.
     */
    private String getJavascriptForScratchHome() {
        // Defines a global page function, so gbGoToSection calls in the HTML reach the native
        // bridge.
        return "<script language=\"javascript\">function gbGoToSection(id_section) {AndroidFunction.gbGoToSection(id_section);}</script>";
    }
}
