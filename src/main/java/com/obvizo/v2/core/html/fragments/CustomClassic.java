/*
 * Shows a section's local HTML page in a WebView and links it to native features through a
 * JavaScript bridge. The constructor stores the module type, PluginParams and optional start page
 * in the fragment arguments, and recoverBundle reads them back. onCreateView then configures the
 * WebView, installs the bridge and the chrome and web clients, and calls loadPage, which injects a
 * script and loads the HTML with the plugin folder as base. Links the page follows go through
 * interpretUrl to intents or internal links. Bridge calls are checked against mParams by
 * isAllowed, UI work is posted to mHandler, and answers return through callPage, either at once or
 * from onActivityResult.
 */
package com.obvizo.v2.core.html.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.activities.GBLoginActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * Local HTML page of a custom or plugin section, read from the settings files and shown with the
 * section's plugin folder as base. The page talks to the app through the "AndroidFunction"
 * JavaScript interface; each of its functions works only when the matching PluginParams access is
 * granted (a custom section grants none). Answers are given back by calling the page's function
 * of the same purpose, when it defines one (e.g. gbRequestDidSuccess(tag, data)).
 */
public class CustomClassic extends SimpleNavbarFragment {

    private static final String TAG = "CustomClassic";

    /**
     * Request codes that onActivityResult checks to tell its own results apart; any other code is
     * passed to the superclass.
     */
    private static final int REQUEST_MEDIA = 3101;
    private static final int REQUEST_AUTHENTICATE = 3102;
    private static final int REQUEST_FILE_CHOOSER = 3103;

    /**
     * Capabilities granted to the page of the section.
     */
    public static class PluginParams implements Serializable {
        /**
         * Every flag defaults to false, so a PluginParams built with the no-argument constructor
         * grants nothing and each bridge function then only logs and returns.
         */
        public boolean LOCATION_ACCESS;
        public boolean MEDIA_ACCESS;
        public boolean ALERT_ACCESS;
        public boolean SHARE_ACCESS;
        public boolean AUTHENTICATE_ACCESS;
        public boolean HTTPREQUEST_ACCESS;
        public boolean NAVIGATION_PUSH_ACCESS;
        public boolean NAVIGATION_MODAL_ACCESS;
        public boolean NAVIGATION_BACK_ACCESS;
        public boolean GET_REACHABILITY_ACCESS;
        public boolean GET_PREFERENCES_ACCESS;
        public boolean SET_PREFERENCES_ACCESS;
        public boolean CREATE_SECTION_ACCESS;
        public boolean GET_PLAYING_LIVE_SECTION_ACCESS;
        /**
         * Unlike the other flags, this one and GET_USER_INFO have no _ACCESS suffix; they gate
         * gbGetTimezoneOffset and gbGetUser.
         */
        public boolean GET_TIMEZONE_OFFSET;
        public boolean GET_USER_INFO;

        /**
         * The class is Serializable so that a whole instance can be stored in the fragment Bundle
         * under "pluginParams".
         */
        public PluginParams() {
        }
    }

    /**
     * The next four fields are filled only by recoverBundle from the arguments. A null mStartPage
     * means the section page; a non-null one means a page pushed from it. That choice changes the
     * back button, the HTML source, the base URL, storage cleanup in onDestroy and the last step
     * of gbNavigateBack.
     */
    private SettingsConstants.ModuleType mType;
    private PluginParams mParams;
    private String mStartPage;
    private String mStartQuery;

    private WebView mWebView;
    private ImageView mLoadingOrErrorImage;
    /**
     * Set when gbGetMedia starts the picture chooser, and used for REQUEST_MEDIA when the result
     * Intent carries no data URI.
     */
    private Uri mCapturedImageUri;
    /**
     * Pending callback from onShowFileChooser. It must receive exactly one onReceiveValue, either
     * from a newer chooser (null) or from the REQUEST_FILE_CHOOSER result, and it is cleared after
     * that.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Bridge methods run on a background thread, so every step that touches views, starts
     * activities or loads into the WebView is posted to this main-looper handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public CustomClassic() {
        // Runs recoverBundle on whatever arguments are set at construction; when none are present,
        // recoverBundle still leaves mParams as an empty PluginParams.
        recoverBundle(getArguments());
    }

    public CustomClassic(String sectionId, int subsection, SettingsConstants.ModuleType type) {
        // A section built this way grants no bridge access and shows the section page.
        this(sectionId, subsection, type, new PluginParams(), null, null);
    }

    /**
     * @param startPage  page of the plugin folder to show instead of the section page (null for the section page)
     * @param startQuery query string given to that page (null for none)
     */
    public CustomClassic(String sectionId, int subsection, SettingsConstants.ModuleType type, PluginParams params, String startPage, String startQuery) {
        super(sectionId, subsection);
        // Reuses the superclass bundle so that values it stored stay beside these; the four keys
        // must match the ones recoverBundle reads.
        Bundle args = createOrGetBundle();
        args.putSerializable("moduleType", type);
        args.putSerializable("pluginParams", params);
        args.putString("startPage", startPage);
        args.putString("startQuery", startQuery);
        setArguments(args);
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        // A null bundle leaves the four fields unchanged.
        if (bundle != null) {
            mType = (SettingsConstants.ModuleType) bundle.getSerializable("moduleType");
            mParams = (PluginParams) bundle.getSerializable("pluginParams");
            mStartPage = bundle.getString("startPage");
            mStartQuery = bundle.getString("startQuery");
        }
        // Ensures mParams is never null, so later reads such as mParams.LOCATION_ACCESS cannot
        // throw.
        if (mParams == null) {
            mParams = new PluginParams();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the navbar frame; the WebView layout is then inflated into its
        // content view and attached at once.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // A pushed page goes back to the page that opened it
        if (mStartPage != null) {
            showBackButton(true);
        }

        inflater.inflate(R.layout.custom_classic_fragment, getContentView(), true);
        mLoadingOrErrorImage = (ImageView) v.findViewById(R.id.custom_loading_or_error_image);
        // The section's loading placeholder stays visible until onPageFinished hides it.
        mLoadingOrErrorImage.setBackgroundDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsLoadingplaceholderImageurl(mSectionId)));

        mWebView = (WebView) v.findViewById(R.id.custom_webview);
        // 0 is a fully transparent color, so the page background lets the fragment's background
        // show.
        mWebView.setBackgroundColor(0);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The page can use browser geolocation only when the section has LOCATION_ACCESS; the
        // chrome client also checks it.
        webSettings.setGeolocationEnabled(mParams.LOCATION_ACCESS);
        webSettings.setAllowFileAccess(true);
        // Zoom is on unless the section disables it. Hiding the display controls leaves only pinch
        // zoom.
        if (!Settings.getGbsettingsSectionsDisablewebviewzoom(mSectionId)) {
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
        }
        if (Settings.getGbsettingsSectionsScalespagetofit(mSectionId)) {
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
        }
        // setMixedContentMode only exists from API 21, hence the version guard.
        if (Utils.hasLollipop_API21()) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // CookieManager is a process-wide singleton, so this section setting applies to every
        // WebView of the app from now on.
        CookieManager.getInstance().setAcceptCookie(Settings.getGbsettingsSectionsAcceptcookies(mSectionId));

        // The name "AndroidFunction" must match the object that the script from
        // getJavascriptForPlugin calls.
        mWebView.addJavascriptInterface(new PluginJavascriptInterface(), "AndroidFunction");
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants the origin only when the section has access and the runtime permission is
                // held; false as the last argument means the answer is not remembered.
                callback.invoke(origin, mParams.LOCATION_ACCESS && PermissionsUtils.isLocationPermissionGranted(), false);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning false tells the WebView the chooser was not handled, so it does not
                // wait for this callback.
                if (!mParams.MEDIA_ACCESS) {
                    return false;
                }
                // A chooser that is still pending is answered with null before it is replaced,
                // since the WebView waits for each callback to be answered.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("*/*");
                // The chosen file comes back in onActivityResult under REQUEST_FILE_CHOOSER.
                startActivityForResult(Intent.createChooser(contentSelectionIntent, Languages.getPluginChoosePicture()), REQUEST_FILE_CHOOSER);
                return true;
            }
        });

        mWebView.setWebViewClient(new CustomWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pages of the plugin folder are opened in place
                if (url.startsWith("file://")) {
                    // Returning false lets the WebView load the URL itself.
                    return false;
                }
                // interpretUrl returns true when it handled the URL natively, which stops the
                // WebView from loading it.
                return interpretUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Any finished load, including in-place navigation, hides the placeholder and
                // reveals the WebView.
                mLoadingOrErrorImage.setVisibility(View.INVISIBLE);
                mWebView.setVisibility(View.VISIBLE);
                Utils.handleDetailIframes(view, mSectionId);
            }
        });

        // Called after both clients are set so that the first load already goes through them.
        loadPage();
        return v;
    }

    /**
     * Loads the section page (or the start page) with the script that links it to the app; the
     * error image is shown when the page is not in the settings files.
     */
    private void loadPage() {
        // null when the settings give no page or the file cannot be read.
        String html = readPageHtml();
        if (html == null) {
            GBLog.w(TAG, "No page for section " + mSectionId);
            // The loading placeholder is replaced by the section's connection-error image and the
            // WebView stays hidden.
            mLoadingOrErrorImage.setBackgroundDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsConnectionerrorplaceholderImageurl(mSectionId)));
            mLoadingOrErrorImage.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.INVISIBLE);
            return;
        }
        String script = getJavascriptForPlugin();
        // String.replace changes every "</body>", so "<p>x</p></body>" becomes
        // "<p>x</p><script…></script></body>"; a page without that tag gets the script appended at
        // the end.
        html = html.contains("</body>") ? html.replace("</body>", script + "</body>") : html + script;

        // The trailing "/" makes relative links and resources resolve inside the plugin folder.
        String baseUrl = DataManager.instance().getPluginsBaseUrl(mSectionId) + "/";
        if (mStartPage != null) {
            // Example: start page "list.html" with query "a=1" gives a base ending in
            // "/list.html?a=1", so the page's own location carries its query; an empty query adds
            // no "?".
            baseUrl += mStartPage + (Utils.isStringValid(mStartQuery) ? "?" + mStartQuery : "");
        }
        // Passing null as the history URL means no extra history entry is given for this load.
        mWebView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }

    private String readPageHtml() {
        // The section page is looked up through the section URL in the settings; a null URL gives
        // null without a lookup.
        if (mStartPage == null) {
            String sectionUrl = Settings.getGbsettingsSectionsSectionurl(mSectionId);
            return sectionUrl != null ? DataManager.instance().getHTML(sectionUrl) : null;
        }
        // A pushed page is read as a file named by mStartPage inside the section's plugin
        // directory.
        File page = new File(DataManager.instance().getPluginsBasePathWithSectionId(mSectionId), mStartPage);
        try {
            InputStream in = new FileInputStream(page);
            try {
                return Utils.getTextFromStream(in);
            } finally {
                // The stream is closed in finally so it is released even when reading throws.
                in.close();
            }
        } catch (Exception e) {
            // Any failure, such as a missing file, is logged and turned into null, which makes
            // loadPage show the error image.
            GBLog.w(TAG, "Plugin page impossible to read " + page);
            return null;
        }
    }

    private String getJavascriptForPlugin() {
        // Defines a global gbGoToSection so the page can call it without the AndroidFunction
        // prefix; the bridge still checks CREATE_SECTION_ACCESS.
        return "<script language=\"javascript\">function gbGoToSection(id_section) {AndroidFunction.gbGoToSection(id_section);}</script>";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without persistence, the storage of the section's pages (files of this app) lasts as long
        // as the page; a pushed page leaves it to the page that opened it, which is still open.
        if (mStartPage == null && !Settings.getGbsettingsSectionsLocalstoragepersistent(mSectionId)) {
            WebStorage.getInstance().deleteOrigin("file://");
        }
    }

    //============================================================================================
    // URLs of the page
    //============================================================================================

    private boolean interpretUrl(String urlString) {
        // The URL is decoded once here; when decoding fails, the raw string is used as it is.
        String url;
        try {
            url = URLDecoder.decode(urlString, "UTF-8");
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to decode URL", e);
            url = urlString;
        }

        if (url.endsWith(".mp3")) {
            startView(url, "audio/*");
        } else if (url.endsWith(".mp4") || url.endsWith(".3gp")) {
            startView(url, "video/*");
        } else if (url.contains("market://")) {
            IntentUtils.doActionViewAndGetCanResolveIntent(getActivity(), url);
        } else if (url.startsWith("tel:")) {
            IntentUtils.dialNumber(getActivity(), url);
        } else if (url.startsWith("mailto:")) {
            // The mailto and openExternal branches get the undecoded string; startExternalBrowser
            // decodes its parameter after extracting it.
            startMail(urlString);
        } else if (url.startsWith("sms:")) {
            startSMS(url);
        } else if (url.startsWith("obvizo://openExternal")) {
            startExternalBrowser(urlString);
        } else if (url.startsWith("obvizo://maps")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("obvizo://", "http://maps.google.com/"))));
        } else if (url.startsWith("obvizo://openapp")) {
            startApp(url);
        } else if (url.startsWith("obvizo://gotosection")) {
            // No id parameter means nothing happens, but the URL still counts as handled.
            String sectionId = Utils.findParamInUrl(url, ".*[?&]id=([^&]+)", null);
            if (sectionId != null) {
                goToSection(sectionId);
            }
        } else if (url.startsWith("obvizo://share")) {
            // Missing text or link parameters are passed as empty strings.
            IntentUtils.share(getActivity(), Utils.findParamInUrl(url, ".*[?&]text=([^&]+)", ""), Utils.findParamInUrl(url, ".*[?&]link=([^&]+)", ""), "", mSectionId);
        } else if (url.startsWith("http") && !Settings.getGbsettingsSectionsDisablecustombrowser(mSectionId)) {
            startCustomBrowser(urlString);
        } else {
            try {
                // Its result decides whether the WebView loads the URL; an exception is logged and
                // gives false, so the WebView loads it.
                return GBLinksManager.instance().launchInternalLinkChecking(getActivity(), null, url, mSectionId, false);
            } catch (Exception e) {
                GBLog.w(TAG, e.getMessage());
            }
            return false;
        }
        // Every branch above except the last one counts as handled, even when it did nothing.
        return true;
    }

    private void startView(String url, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), type);
        startActivity(intent);
    }

    private void startMail(String urlString) {
        MailTo mailTo = MailTo.parse(urlString);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // The mailto URI is rebuilt with the subject and body re-encoded, with null parts turned
        // into "".
        emailIntent.setData(Uri.parse(String.format("mailto:%s?subject=%s&body=%s", mailTo.getTo(),
                Uri.encode(mailTo.getSubject() == null ? "" : mailTo.getSubject()),
                Uri.encode(mailTo.getBody() == null ? "" : mailTo.getBody()))));
        startActivity(Intent.createChooser(emailIntent, null));
    }

    private void startSMS(String url) {
        // Example: "sms:0612?body=Hi%20there" gives phone "0612" and content "Hi there"; missing
        // parts become "".
        String phone = Utils.findParamInUrl(url, "sms:([^&\\?]+)", "");
        String content = Utils.findParamInUrl(url, ".*[?&]body=([^&]+)", "");
        try {
            // The URL was already decoded once in interpretUrl, so this is a second decoding. A
            // stray "%" throws IllegalArgumentException, and the content is then kept as
            // extracted.
            content = URLDecoder.decode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            GBLog.w(TAG, e.getMessage());
        } catch (IllegalArgumentException e) {
            GBLog.w(TAG, e.getMessage());
        }
        final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", phone);
        smsIntent.putExtra("sms_body", content);
        // The message is sent only after the user confirms a dialog that shows the phone number;
        // the intent starts when the positive button is pressed.
        Utils.showAlert(getActivity(), Languages.getPluginAlertSMSTitle(), phone, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(smsIntent);
            }
        }, "OK", null, null);
    }

    private void startExternalBrowser(String urlString) {
        String url = Utils.findParamInUrl(urlString, ".*[?&]urlAndroid=([^&]+)", Utils.findParamInUrl(urlString, ".*[?&]url=([^&]+)", null));
        if (url == null) {
            return;
        }
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            GBLog.e(TAG, "Impossible to decode URL", e);
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The intent starts only if some activity can resolve it, so a URL with no handler is
        // silently ignored.
        if (browserIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(browserIntent);
        }
    }

    private void startApp(String url) {
        String scheme = Utils.findParamInUrl(url, ".*[?&]scheme=([^&]+)", "");
        String httpUrl = Utils.findParamInUrl(url, ".*[?&]url=([^&]+)", "");
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + httpUrl.replace("https://", "").replace("http://", ""))));
        } catch (ActivityNotFoundException e) {
            startCustomBrowser(httpUrl);
        }
    }

    private void startCustomBrowser(String url) {
        Intent customBrowserIntent = new Intent(getActivity(), CustomBrowserActivity.class);
        customBrowserIntent.putExtra("sectionId", mSectionId);
        customBrowserIntent.putExtra("url", url);
        startActivity(customBrowserIntent);
        // The custom browser slides in from the bottom.
        getActivity().overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
    }

    private void goToSection(String sectionId) {
        // A CLICKTO section is handled by the link manager instead of being opened as a screen.
        if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
            GBLinksManager.instance().manageClickToCallLink(getActivity(), sectionId);
        } else {
            // Any other section opens in a new HomeRootActivity that receives its id.
            Intent intent = new Intent(getActivity(), HomeRootActivity.class);
            intent.putExtra("sectionId", sectionId);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
        }
    }

    //============================================================================================
    // Answers to the page
    //============================================================================================

    /**
     * Calls the page function with the arguments given as JavaScript strings, if the page has it.
     */
    private void callPage(String function, String... arguments) {
        // Example: callPage("f", "a", null) builds "javascript:if(typeof f ===
        // 'function'){f(\"a\",null);}". The typeof guard means a page that lacks f simply gets no
        // answer.
        StringBuilder js = new StringBuilder("javascript:if(typeof ").append(function).append(" === 'function'){").append(function).append('(');
        for (int i = 0; i < arguments.length; i++) {
            if (i > 0) {
                js.append(',');
            }
            // JSONObject.quote wraps each argument in double quotes and escapes quotes and
            // backslashes, so the text stays a single JavaScript string.
            js.append(arguments[i] == null ? "null" : JSONObject.quote(arguments[i]));
        }
        js.append(");}");
        final String script = js.toString();
        // Callers include the bridge thread, the request thread and the media callbacks, so the
        // script is always run from the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.loadUrl(script);
                }
            }
        });
    }

    private boolean isAllowed(boolean access, String function) {
        // A denied call is logged with the section and function name; each caller then returns
        // without acting.
        if (!access) {
            GBLog.w(TAG, "Section " + mSectionId + " has no access to " + function);
        }
        return access;
    }

    private SharedPreferences getPluginPreferences() {
        // One preferences file per section, named with the sandbox prefix and the section id, so
        // sections never see each other's keys.
        return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_PLUGIN_PREFERENCES_" + mSectionId, Context.MODE_PRIVATE);
    }

    private String getUserJson() {
        GBAppApiUser user = GBAppApiUser.instance();
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so user fields that are null are
            // left out of the JSON.
            json.put("id", user.getGBUserId());
            json.put("login", user.getLogin());
            json.put("email", user.getEmail());
            json.put("displayName", user.getDisplayName());
            json.put("avatar", user.getProfilePictureUrl());
        } catch (JSONException e) {
            GBLog.w(TAG, e.getMessage());
        }
        return json.toString();
    }

    /**
     * Runs the request off the main thread and gives the body to the page; with cache, the body is
     * kept and given back when the network fails.
     */
    private void runRequest(final String url, final String tag, final boolean cache, final Map<String, String> postParams) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: a URL whose hashCode is 255 is cached as "requests/<section>/ff"; a
                // negative hash gives eight hex digits.
                String cacheName = "requests/" + mSectionId + "/" + Integer.toHexString(url.hashCode());
                // Stays 0 when the request throws before a response, so the failure answer then
                // carries "0".
                int code = 0;
                try {
                    HttpResult result = postParams == null ? GBNetworkManager.instance().get(url, null) : GBNetworkManager.instance().post(url, postParams);
                    code = result.getHTTPCode();
                    // A non-2XX response skips to the cache or failure path below and keeps its
                    // HTTP code.
                    if (result.is2XX()) {
                        String body = Utils.getTextFromStream(result.getDownloadStream());
                        if (cache) {
                            DataManager.instance().savePluginDataRequest(body, cacheName);
                        }
                        // The body is saved before the page is answered, so a later failure can
                        // fall back to it.
                        callPage("gbRequestDidSuccess", tag, body);
                        return;
                    }
                } catch (Exception e) {
                    GBLog.w(TAG, "Plugin request failed " + url);
                }
                // The cache is only read when this request asked for caching; otherwise any
                // failure answers gbRequestDidFail.
                String cached = cache ? DataManager.instance().getPluginDataRequest(cacheName) : null;
                if (cached != null) {
                    callPage("gbRequestDidSuccess", tag, cached);
                } else {
                    callPage("gbRequestDidFail", tag, String.valueOf(code));
                }
            }
        }).start();
    }

    /**
     * Asks the music service which live section plays, if any.
     */
    private void findPlayingLiveSection() {
        final Context context = GBApplication.getAppContext();
        // A one-slot array lets the callback reach the browser that is created in the same
        // expression.
        final MediaBrowserCompat[] browser = new MediaBrowserCompat[1];
        browser[0] = new MediaBrowserCompat(context, new ComponentName(context, MusicService.class), new MediaBrowserCompat.ConnectionCallback() {
            @Override
            public void onConnected() {
                String playingSection = "";
                try {
                    MediaControllerCompat controller = new MediaControllerCompat(context, browser[0].getSessionToken());
                    MediaMetadataCompat metadata = controller.getMetadata();
                    PlaybackStateCompat state = controller.getPlaybackState();
                    // Only a playing state counts, and only when its media id names a LIVE
                    // section; paused or other media give "".
                    if (metadata != null && state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                        String mediaId = metadata.getDescription().getMediaId();
                        if (mediaId != null && Settings.getGbsettingsSectionsType(mediaId) == SettingsConstants.ModuleType.LIVE) {
                            playingSection = mediaId;
                        }
                    }
                } catch (RemoteException e) {
                    GBLog.w(TAG, e.getMessage());
                }
                // The browser is disconnected after a single query, and the page is answered after
                // that.
                browser[0].disconnect();
                callPage("gbDidSuccessGetPlayingLiveSection", playingSection);
            }

            @Override
            public void onConnectionFailed() {
                // A failed connection answers "" just like "nothing playing".
                callPage("gbDidSuccessGetPlayingLiveSection", "");
            }
        }, null);
        browser[0].connect();
    }

    private Location getLastLocation() {
        LocationManager locationManager = (LocationManager) GBApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Only enabled providers are checked. The newest fix by time wins: if one fix is 10 s old
        // and another 2 s old, the 2 s one is returned. With no fix, the result is null.
        for (String provider : locationManager.getProviders(true)) {
            @SuppressLint("MissingPermission")
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    //============================================================================================
    // Results
    //============================================================================================

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_MEDIA) {
            // A URI in the result Intent wins over the one saved when the chooser started.
            Uri uri = (data != null && data.getData() != null) ? data.getData() : mCapturedImageUri;
            if (resultCode == Activity.RESULT_OK && uri != null) {
                try {
                    // The picture is stored under the section's media folder and named with the
                    // current time in milliseconds.
                    String fileName = "media/" + mSectionId + "/" + System.currentTimeMillis() + ".jpg";
                    InputStream in = getActivity().getContentResolver().openInputStream(uri);
                    DataManager.instance().savePluginDataMedia(in, fileName);
                    in.close();
                    callPage("gbDidSuccessGetMedia", "file://" + DataManager.instance().getPluginAbsoluteMediaPath(fileName));
                } catch (Exception e) {
                    GBLog.w(TAG, "Media impossible to save " + uri);
                    callPage("gbDidFailGetMedia");
                }
            } else {
                callPage("gbDidFailGetMedia");
            }
        } else if (requestCode == REQUEST_AUTHENTICATE) {
            // Success needs both RESULT_OK and a valid logged user; cancelling the login answers
            // failure.
            if (resultCode == Activity.RESULT_OK && GBAppApiUser.instance().isValid()) {
                callPage("gbDidSuccessAuthenticate", getUserJson());
            } else {
                callPage("gbDidFailAuthenticate");
            }
        } else if (requestCode == REQUEST_FILE_CHOOSER) {
            if (mFilePathCallback != null) {
                Uri[] results = null;
                // A cancelled or empty result hands null to the callback, which ends the WebView's
                // file request.
                if (resultCode == Activity.RESULT_OK && data != null && data.getDataString() != null) {
                    results = new Uri[]{Uri.parse(data.getDataString())};
                }
                mFilePathCallback.onReceiveValue(results);
                // Cleared so that the next onShowFileChooser does not answer an already finished
                // request.
                mFilePathCallback = null;
            }
        } else {
            // Any other request code is passed on to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //============================================================================================
    // JavaScript interface
    //============================================================================================

    /**
     * Functions of the page's "AndroidFunction" object. They are called on a background thread.
     */
    private class PluginJavascriptInterface {

        @JavascriptInterface
        public void gbGoToSection(final String sectionId) {
            if (isAllowed(mParams.CREATE_SECTION_ACCESS, "gbGoToSection")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked because the fragment may be detached by the time the posted
                        // runnable runs.
                        if (getActivity() != null) {
                            goToSection(sectionId);
                        }
                    }
                });
            }
        }

        /**
         * Answers gbDidSuccessGetLocation(latitude, longitude) or gbDidFailGetLocation().
         */
        @JavascriptInterface
        public void gbGetLocation() {
            if (!isAllowed(mParams.LOCATION_ACCESS, "gbGetLocation")) {
                return;
            }
            // The permission request shows later and is not awaited; the page gets a failure now
            // and must call again once access is granted.
            if (!PermissionsUtils.isLocationPermissionGranted()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            PermissionsUtils.requestLocationPermissionFromActivity(getActivity());
                        }
                    }
                });
                callPage("gbDidFailGetLocation");
                return;
            }
            // Uses the last known fix only; no new location update is requested.
            Location location = getLastLocation();
            if (location != null) {
                callPage("gbDidSuccessGetLocation", String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
            } else {
                callPage("gbDidFailGetLocation");
            }
        }

        /**
         * Lets the user pick or take a picture; answers gbDidSuccessGetMedia(fileUrl) or gbDidFailGetMedia().
         */
        @JavascriptInterface
        public void gbGetMedia() {
            if (isAllowed(mParams.MEDIA_ACCESS, "gbGetMedia")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            // The returned URI is kept for onActivityResult, which uses it when
                            // the result has no data.
                            mCapturedImageUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(CustomClassic.this, REQUEST_MEDIA);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void gbAlert(final String title, final String message) {
            if (isAllowed(mParams.ALERT_ACCESS, "gbAlert")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            Utils.showAlert(getActivity(), title, message, null, null, Languages.getOk(), null, null);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void gbShare(final String text, final String link) {
            if (isAllowed(mParams.SHARE_ACCESS, "gbShare")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            IntentUtils.share(getActivity(), text, link, "", mSectionId);
                        }
                    }
                });
            }
        }

        /**
         * Logs the user in if needed; answers gbDidSuccessAuthenticate(userJson) or gbDidFailAuthenticate().
         */
        @JavascriptInterface
        public void gbAuthenticate() {
            if (!isAllowed(mParams.AUTHENTICATE_ACCESS, "gbAuthenticate")) {
                return;
            }
            // A user who is already logged gets the answer at once, without the login screen.
            if (GBAppApiUser.instance().isValid()) {
                callPage("gbDidSuccessAuthenticate", getUserJson());
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        GBLoginActivity.startActivityFromFragment(getActivity(), CustomClassic.this, REQUEST_AUTHENTICATE);
                    }
                }
            });
        }

        /**
         * GET request; answers gbRequestDidSuccess(tag, body) or gbRequestDidFail(tag, httpCode).
         */
        @JavascriptInterface
        public void gbRequest(String url, String tag, boolean cache) {
            if (isAllowed(mParams.HTTPREQUEST_ACCESS, "gbRequest")) {
                // Always a GET; the cache flag from the page decides whether the body is saved for
                // offline use.
                runRequest(url, tag, cache, null);
            }
        }

        /**
         * POST request of the parameters of a JSON object; same answers as gbRequest.
         */
        @JavascriptInterface
        public void gbPostRequest(String url, String tag, String jsonParams) {
            if (!isAllowed(mParams.HTTPREQUEST_ACCESS, "gbPostRequest")) {
                return;
            }
            // Parameters are sent as strings through optString, so {"n":1} sends "1". Invalid JSON
            // is logged and the request is still sent with the parameters read so far.
            Map<String, String> params = new HashMap<String, String>();
            if (Utils.isStringValid(jsonParams)) {
                try {
                    JSONObject json = new JSONObject(jsonParams);
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        params.put(key, json.optString(key));
                    }
                } catch (JSONException e) {
                    GBLog.w(TAG, "Invalid request parameters " + jsonParams);
                }
            }
            // POST bodies are never cached.
            runRequest(url, tag, false, params);
        }

        /**
         * Opens another page of the plugin folder in a new screen.
         */
        @JavascriptInterface
        public void gbNavigatePush(final String page, final String query) {
            if (isAllowed(mParams.NAVIGATION_PUSH_ACCESS, "gbNavigatePush")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // openPage pushes a new fragment when the activity is a RootActivity;
                        // otherwise the page loads in this WebView.
                        openPage(page, query, R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
                    }
                });
            }
        }

        /**
         * Opens another page of the plugin folder over the current one, from the bottom.
         */
        @JavascriptInterface
        public void gbNavigateModal(final String page, final String query) {
            if (isAllowed(mParams.NAVIGATION_MODAL_ACCESS, "gbNavigateModal")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same as gbNavigatePush except for the enter and exit animations.
                        openPage(page, query, R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
                    }
                });
            }
        }

        @JavascriptInterface
        public void gbNavigateBack() {
            if (isAllowed(mParams.NAVIGATION_BACK_ACCESS, "gbNavigateBack")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        // Back goes first through the WebView history (pages loaded in place),
                        // then pops a pushed page in a RootActivity, and otherwise acts as the
                        // system back button.
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        } else if (mStartPage != null && getActivity() instanceof RootActivity) {
                            ((RootActivity) getActivity()).popFragments();
                        } else {
                            getActivity().onBackPressed();
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public boolean gbIsReachable() {
            // Returns false both when access is denied and when there is no network.
            return isAllowed(mParams.GET_REACHABILITY_ACCESS, "gbIsReachable") && GBNetworkManager.isNetworkAvailable();
        }

        /**
         * Value saved by the page under the key, null if none.
         */
        @JavascriptInterface
        public String gbGetPreference(String key) {
            // Denied access also returns null, so the page cannot tell it apart from a missing
            // key.
            return isAllowed(mParams.GET_PREFERENCES_ACCESS, "gbGetPreference") ? getPluginPreferences().getString(key, null) : null;
        }

        @JavascriptInterface
        public void gbSetPreference(String key, String value) {
            if (isAllowed(mParams.SET_PREFERENCES_ACCESS, "gbSetPreference")) {
                // apply writes asynchronously; a gbGetPreference that follows at once still reads
                // the new value from the in-memory copy.
                getPluginPreferences().edit().putString(key, value).apply();
            }
        }

        /**
         * Answers gbDidSuccessGetPlayingLiveSection(sectionId), "" when no live plays.
         */
        @JavascriptInterface
        public void gbGetPlayingLiveSection() {
            if (isAllowed(mParams.GET_PLAYING_LIVE_SECTION_ACCESS, "gbGetPlayingLiveSection")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the main thread because the media browser callbacks come back
                        // on the thread that connected.
                        findPlayingLiveSection();
                    }
                });
            }
        }

        /**
         * Offset of the device time zone from UTC, in minutes.
         */
        @JavascriptInterface
        public int gbGetTimezoneOffset() {
            if (!isAllowed(mParams.GET_TIMEZONE_OFFSET, "gbGetTimezoneOffset")) {
                return 0;
            }
            // getOffset includes daylight saving at the current time. Example: UTC+2 gives 7 200
            // 000 ms / 60000 = 120; zones west of UTC give negative values. Denied access returns
            // 0, the same as UTC.
            return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        }

        /**
         * The logged user as JSON (id, login, email, displayName, avatar), null when nobody is logged.
         */
        @JavascriptInterface
        public String gbGetUser() {
            // Denied access and no logged user both return null.
            if (!isAllowed(mParams.GET_USER_INFO, "gbGetUser") || !GBAppApiUser.instance().isValid()) {
                return null;
            }
            return getUserJson();
        }
    }

    /**
     * Shows a page of the plugin folder: in a new screen of the root, or in place elsewhere.
     */
    private void openPage(String page, String query, int inAnimation, int outAnimation) {
        // An empty or missing page name, or a detached fragment, does nothing.
        if (getActivity() == null || !Utils.isStringValid(page)) {
            return;
        }
        if (getActivity() instanceof RootActivity) {
            // The new fragment keeps the section, subsection, type and params, so a pushed page
            // has the same bridge access as the page that opened it.
            CustomClassic fragment = new CustomClassic(mSectionId, mSubsectionIndex, mType, mParams, page, query);
            ((RootActivity) getActivity()).pushFragment(mSectionId, fragment, inAnimation, outAnimation,
                    R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
        } else {
            // Outside a RootActivity the page replaces the current one in this WebView; the query
            // is added only when it is not empty.
            mWebView.loadUrl(DataManager.instance().getPluginsBaseUrl(mSectionId) + "/" + page + (Utils.isStringValid(query) ? "?" + query : ""));
        }
    }
}
