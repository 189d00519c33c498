/*
 * Builds an HTML page for one map place, shows it in a WebView, then fills the page's images as
 * the photos download. onCreate reads the section id, place and ad flag from the arguments,
 * renders the page string with formatHtml and prepares the JavaScript bridge with the place's
 * photos by id. onStart sets up the web clients and loads the string. Once the page has finished,
 * each photo is requested, and imageRetrieved calls the page's fadeIn script with the local file.
 * Link taps go through GBLinksManager first and fall back to a view intent; scrolls are forwarded
 * to the hosting detail activity.
 */
package com.obvizo.v2.core.maps.detail.fragments;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItemPhoto;
import com.obvizo.v2.models.GBMaps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Place page of the HTML content template: the app's maps HTML template filled with the place
 * ([CONTENT], [ADDRESS], [PHONE], [MAIL], [WEBSITE], [LAT], [LONG], ...), shown in a web view
 * styled by the section detail settings.
 */
public class MapsDetailGridFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback,
        IDataManager.ImageListener, GBLinksManager.DeepLinkListener {

    private static final String TAG = "MapsDetailGridFragment";
    /**
     * Passed to the page's fadeIn script for each image that arrives.
     */
    private static final int FADE_IN_TIME = 100;
    /**
     * Written into the page as [BORDER_WIDTH], in CSS pixels.
     */
    private static final int BORDER_WIDTH = 1;

    private String mSectionId;
    private GBMaps mMapPoint;
    private boolean mHasAdView;
    private boolean mIsRtl;
    private String mHtmlContent;
    /**
     * Makes onPageFinished request the photos only once per start; reset in onStop.
     */
    private boolean imagesRequested;

    private WebView mWebView;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    /**
     * Bound to the looper of the thread that creates the fragment; the delayed iframe pass in
     * imageRetrieved runs there.
     */
    private final Handler mHandler = new Handler();

    public MapsDetailGridFragment() {
        super();
    }

    /**
     * Stores the values as arguments, which recoverBundle reads back. They survive a recreation
     * that goes through the no-argument constructor.
     */
    public MapsDetailGridFragment(String sectionId, GBMaps item, boolean hasAdView) {
        Bundle b = new Bundle();
        b.putBoolean("hasAdView", hasAdView);
        b.putString("section_index", sectionId);
        b.putParcelable("map", item);
        setArguments(b);
    }

    /**
     * With null arguments the fields keep their defaults. onCreate then uses mMapPoint directly,
     * so a place must be passed.
     */
    protected void recoverBundle(Bundle args) {
        if (args != null) {
            mHasAdView = args.getBoolean("hasAdView", false);
            mSectionId = args.getString("section_index");
            mMapPoint = (GBMaps) args.getParcelable("map");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        // The HTML is built once per fragment instance and reused by every onStart.
        mHtmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(mHtmlContent));

        // Photos keyed by id, in the place's order. A duplicate id keeps the last URL, and null
        // entries are skipped.
        LinkedHashMap<String, String> images = new LinkedHashMap<String, String>();
        if (mMapPoint.getImages() != null) {
            for (GBItemPhoto image : mMapPoint.getImages()) {
                if (image != null) {
                    images.put(image.getId(), image.getUrl());
                }
            }
        }
        // The interface gets this map so the page can open a photo by id; onStart exposes it to
        // the page as "GalleryPicture".
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), images, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.maps_detail_grid_fragment, container, false);

        ObservableScrollView scrollView = (ObservableScrollView) v.findViewById(R.id.map_scrollview);
        scrollView.setOnScrollChangedCallback(this);

        LinearLayout root = (LinearLayout) v.findViewById(R.id.maps_detail_root);
        root.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
        // The content starts below the navbar and, when one is present, below the ad view.
        int top = getResources().getDimensionPixelSize(R.dimen.navbar_height)
                + (mHasAdView ? getResources().getDimensionPixelSize(R.dimen.ad_view_height) : 0);
        root.setPadding(0, top, 0, 0);

        mWebView = (WebView) v.findViewById(R.id.map_content);
        mWebView.setLongClickable(false);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        return v;
    }

    @Override
    public void onStart() {
        // The screen width is used below as the requested photo width.
        final Point screenSize = UiUtils.getScreenDimensions(GBApplication.getAppContext());
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        if (Utils.hasLollipop_API21()) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load, before the photo requests.
                Utils.handleDetailIframes(mWebView, mSectionId);
                List<GBItemPhoto> images = mMapPoint.getImages();
                if (images != null && !imagesRequested) {
                    for (GBItemPhoto image : images) {
                        if (image != null && Utils.isStringValid(image.getUrl())) {
                            // The photo id is the image id, matching the keys of the photo map and
                            // the ids later passed to the page's fadeIn script.
                            DataManager.instance().getItemPhoto(image.getId(), image.getUrl(), MapsDetailGridFragment.this, screenSize.x, 10);
                        }
                    }
                    imagesRequested = true;
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL is handled here, and returning true tells the WebView not to load it
                // itself. An internal link is opened by GBLinksManager; any other goes to
                // IntentUtils.doActionView. Errors are logged and the tap is dropped.
                if (Utils.isStringValid(url)) {
                    try {
                        if (!GBLinksManager.instance().launchInternalLinkChecking(getActivity(), MapsDetailGridFragment.this, url, mSectionId, false)) {
                            IntentUtils.doActionView(getActivity(), url);
                        }
                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                    }
                }
                return true;
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Same colour as [BACKGROUNDCOLOR] in the page, so the root's section background shows
        // through both.
        mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));
        // Loaded again on each start, so the page and its photos are rebuilt after every stop.
        mWebView.loadDataWithBaseURL(null, mHtmlContent, "text/html", "UTF-8", null);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Lets the next onStart, which reloads the page, request the photos again.
        imagesRequested = false;
    }

    /**
     * The page body is the app's maps template filled with the place, or the place content when
     * the app has no template; it is then set in the detail page frame with the section styles.
     */
    private String formatHtml() {
        // A template, e.g. one with [ADDRESS], gets the place values through replaceTagsInString.
        // Without a valid template the raw place content is used, and a null body becomes an empty
        // div.
        String template = Settings.getGbsettingsMapshtmltemplate();
        String body = Utils.isStringValid(template) ? mMapPoint.replaceTagsInString(template) : mMapPoint.getContent();
        String content = "<div class=\"content\">" + (body != null ? body : "") + "</div>";
        // Pattern.quote makes the tag text literal; the added attributes are meant to keep images
        // and iframes within the page width.
        content = content.replaceAll(Pattern.quote("<img "), "<img max-width=\"100%\" height=auto ");
        content = content.replaceAll(Pattern.quote("<iframe "), "<iframe max-width=\"100%\" height=auto ");

        String base = DataManager.instance().getStringFromResources(R.raw.map_html);
        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        if (customCss != null) {
            // String.replace affects every "</style>" in the base page, so each closing style tag
            // is followed by a copy of the custom CSS.
            base = base.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
        }
        // The viewport turns off user zoom and fixes the scale at 1.
        base = base.replace("[VIEWPORT]", "width=device-width user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1");
        base = base.replace("[MARGINLEFT]", "0px").replace("[MARGINRIGHT]", "0px")
                .replace("[MARGINTOP]", "0px").replace("[MARGINBOTTOM]", "0px")
                .replace("[PADDINGLEFT]", "8px").replace("[PADDINGRIGHT]", "8px")
                .replace("[PADDINGTOP]", "8px").replace("[PADDINGBOTTOM]", "8px");

        String align = mIsRtl ? "right" : "left";
        String titleFontName = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        String subtitleFontName = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        String textFontName = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int textFontSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
        String fontFaces = String.format("%s\n%s\n%s\n",
                Utils.fontFaceCss(titleFontName, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId))),
                Utils.fontFaceCss(subtitleFontName, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId))),
                Utils.fontFaceCss(textFontName, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId))));
        base = base.replace("[FONT-FACE]", fontFaces)
                .replace("[TITLEFONT]", Utils.fontCss(titleFontName, Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId),
                        Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId), align))
                .replace("[SUBTITLEFONT]", Utils.fontCss(subtitleFontName, Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId),
                        Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId), align))
                .replace("[TEXTFONT]", Utils.fontCss(textFontName, textFontSize, Settings.getGbsettingsSectionDetailTextfontColor(mSectionId), align))
                .replace("[FONTSIZE]", textFontSize + "px");

        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // A link colour of 0 counts as unset, and the subtitle colour is used instead.
        if (linkColor == 0) {
            linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }
        base = base.replace("[LINKCOLOR]", UiUtils.colorForCss(linkColor))
                .replace("[BACKGROUNDCOLOR]", UiUtils.colorForCss(Color.parseColor("#01FFFFFF")))
                .replace("[BORDERCOLOR]", UiUtils.colorForCss(Settings.getGbsettingsSectionDetailBordercolor(mSectionId)))
                .replace("[BORDER_WIDTH]", BORDER_WIDTH + "px")
                .replace("[SEPARATORCOLOR]", UiUtils.colorForCss(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId)))
                .replace("[SEPARATORSTYLE]", UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId)))
                .replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
        if (mIsRtl) {
            // This only matches when the base page writes the body and main div exactly this way.
            // Otherwise only the text alignment follows right to left.
            base = base.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }
        // The place content goes in last, so bracketed text inside it, such as "[FONTSIZE]", is
        // left as written.
        return base.replace("[CONTENT]", content);
    }

    @Override
    public void onScroll(int l, int t) {
        // Scrolls are forwarded only when the host is the classic detail activity; other hosts
        // ignore them.
        if (getActivity() instanceof MapsDetailClassicActivity) {
            ((MapsDetailClassicActivity) getActivity()).onScroll(l, t);
        }
    }

    @Override
    public void imageRetrieved(String imageId, String path) {
        if (mWebView != null) {
            // The image id and the local file path are inserted into the script call as quoted
            // strings.
            mWebView.loadUrl(String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", imageId, "file://" + path, FADE_IN_TIME, -1));
        }
        // One second after each image, the iframe handling from onPageFinished runs again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

    @Override
    public void onDeepLinkingFailed(String url) {
        // When an internal link cannot be resolved, the URL is opened with a view intent, as
        // non-internal links are.
        IntentUtils.doActionView(getActivity(), url);
    }
}
