/*
 * Shows a section's article as an HTML page in a WebView. onCreate reads the RTL flag, builds the
 * whole page with formatHtml and maps image ids to image URLs for the JavaScript interface;
 * onCreateView needs both, so onCreate must run first. formatHtml strips the image URLs from the
 * page, and each image is later given a local file path by showImage, both from onPageFinished and
 * from the imageRetrieved listener callback. Tapped links go to GBLinksManager first and otherwise
 * leave the app, so the page itself never navigates.
 */
package com.obvizo.v2.core.about.fragments;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * About page without banner: the section's article (title, content and images) in a web page
 * that starts below the navbar. The images are shown from the settings files and open the
 * gallery when tapped.
 */
public class AboutListClassic extends SimpleNavbarFragment implements IDataManager.ImageListener, GBLinksManager.DeepLinkListener {

    private static final String TAG = "AboutListClassic";
    /**
     * Fade duration that showImage passes to the page's fadeIn script.
     */
    private static final int FADE_IN_TIME = 100;
    private static final int BORDER_WIDTH = 1;
    /**
     * CSS pixels of padding on each side of the page; the top padding also adds the navbar height.
     */
    private static final int PADDING = 8;

    private WebView mWebView;
    private String mHtmlContent;
    private boolean mIsRtl;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    private final Handler mHandler = new Handler();

    /**
     * Passes the fragment's arguments to recoverBundle.
     */
    public AboutListClassic() {
        recoverBundle(getArguments());
    }

    public AboutListClassic(final String sectionId) {
        super(sectionId, -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before formatHtml, which uses it for text alignment, the blockquote format and the
        // dir attribute.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        mHtmlContent = formatHtml();

        // A LinkedHashMap keeps the entries in settings-index order; keys are image ids, values
        // the image URLs from the settings.
        LinkedHashMap<String, String> imagesDataMap = new LinkedHashMap<String, String>();
        int imagesCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
        for (int i = 0; i < imagesCount; i++) {
            imagesDataMap.put(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i));
        }
        // Built here because onCreateView registers it on the web view as "GalleryPicture"; the
        // fragment itself, an ImageListener, is the third argument.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), imagesDataMap, this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.about_list_classic_fragment, getContentView(), true);
        // The under-navbar view is hidden; formatHtml instead adds the navbar height to the page's
        // top padding.
        mUnderNavbar.setVisibility(View.INVISIBLE);

        mWebView = (WebView) root.findViewById(R.id.about_classic_webview);
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        if (Utils.hasLollipop_API21()) {
            // From API 21 a WebView blocks mixed http/https content unless this mode is set.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.setWebViewClient(new CustomWebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The images come from the settings files
                int imagesCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
                for (int i = 0; i < imagesCount; i++) {
                    // Each image gets its absolute local path through showImage. formatHtml
                    // removed the settings URLs from the page, so this is where images get their
                    // source.
                    showImage(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i),
                            DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i)));
                }
                // Runs after the images are placed; imageRetrieved runs it again a second after
                // each later image.
                Utils.handleDetailIframes(mWebView, mSectionId);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // A non-empty URL goes to the internal link checker first. Only when that
                    // returns false does the URL leave the app: in the custom browser when the URL
                    // is valid and the section asks for it, otherwise through a view intent.
                    if (url != null && url.length() > 0
                            && !GBLinksManager.instance().launchInternalLinkChecking(getActivity(), AboutListClassic.this, url, mSectionId, false)) {
                        if (URLUtil.isValidUrl(url) && Settings.getGbsettingsSectionsOpenlinkoncustombrowser(mSectionId)) {
                            IntentUtils.startCustomBrowser(getActivity(), url, mSectionId);
                        } else {
                            IntentUtils.doActionView(getActivity(), url);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while opening the link is only logged; the tap still returns
                    // true below.
                    GBLog.w(TAG, e.getMessage());
                }
                // The about page itself never navigates away
                return true;
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        // The page's scripts reach the interface under the name "GalleryPicture"; this needs
        // JavaScript enabled on the line above.
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Section list colour with the section opacity applied.
        int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        // A fully transparent web view is not drawn: keep an almost transparent colour
        mWebView.setBackgroundColor(backgroundColor == 0 ? 0x01000000 : backgroundColor);
        mWebView.loadDataWithBaseURL(null, mHtmlContent, "text/html", "UTF-8", null);

        return root;
    }

    private void showImage(String id, String localPath) {
        if (mWebView != null) {
            String url = String.format(Locale.getDefault(), "javascript:fadeIn('%s', '%s', %d, %d);", id, "file://" + localPath, FADE_IN_TIME, -1);
            mWebView.loadUrl(url);
        }
    }

    /**
     * Builds the page from the about template: title, content and the section styles.
     */
    private String formatHtml() {
        String content = Settings.getGbsettingsSectionsArticleContent(mSectionId);
        String title = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
        // The h1 is added only when the title is valid; the content always goes in a div of class
        // "content".
        String article = (Utils.isStringValid(title) ? "<h1>" + title + "</h1>" : "") + "<div class=\"content\">" + content + "</div>";
        // Adds max-width and height attributes to each img tag written as "<img " with one space.
        article = article.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");

        // Iframes are put in a video wrapper
        Matcher m = Pattern.compile("<iframe .+?((/>)|(</iframe>))").matcher(article);
        while (m.find()) {
            article = article.replace(m.group(), "<div class=\"video-wrapper\">" + m.group() + "</div>");
        }

        // The template's placeholders, such as [CONTENT] and [FONTSIZE], are filled by the replace
        // calls that follow.
        String html = DataManager.instance().getStringFromResources(R.raw.about_html);
        String css = Settings.getGbsettingsSectionsCustomcss(mSectionId);
        if (css != null) {
            // The custom style block goes after every template </style>, so at equal specificity
            // its rules win.
            html = html.replace("</style>", "</style><style type=\"text/css\">" + css + "</style>");
        }
        html = html.replace("[VIEWPORT]", "width=device-width user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1");

        // The page starts below the navbar
        Resources res = getResources();
        float density = res.getDisplayMetrics().density;
        // A density whose integer part is 0, e.g. 0.75, is treated as 1; other densities keep
        // their fraction.
        density = (int) density == 0 ? 1 : density;
        html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"), PADDING + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGRIGHT]"), PADDING + "px");
        // Converts the navbar height from device pixels to CSS pixels and adds the padding: 168 px
        // at density 3 gives 56.0 + 8 = "64.0px".
        html = html.replaceAll(Pattern.quote("[PADDINGTOP]"), (res.getDimensionPixelSize(R.dimen.navbar_height) / density + PADDING) + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), PADDING + "px");

        String align = mIsRtl ? "right" : "left";
        String titleFont = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
        String subtitleFont = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);
        String textFont = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
        int fontSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
        // Joins the three @font-face rules, each followed by a newline.
        html = html.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n",
                Utils.fontFaceCss(titleFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId))),
                Utils.fontFaceCss(subtitleFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId))),
                Utils.fontFaceCss(textFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)))));
        html = html.replace("[TITLEFONT]", Utils.fontCss(titleFont, Settings.getGbsettingsSectionsTitlefontSize(mSectionId), Settings.getGbsettingsSectionsTitlefontColor(mSectionId), align));
        html = html.replace("[SUBTITLEFONT]", Utils.fontCss(subtitleFont, Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId), Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId), align));
        html = html.replace("[TEXTFONT]", Utils.fontCss(textFont, fontSize, Settings.getGbsettingsSectionsTextfontColor(mSectionId), align));
        html = html.replace("[FONTSIZE]", fontSize + "px");

        int linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
        // A link colour of 0 falls back to the subtitle colour.
        if (linkColor == 0) {
            linkColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
        }
        html = html.replace("[LINKCOLOR]", UiUtils.colorForCss(linkColor));
        // A transparent page lets the web view's background colour, set in onCreateView, show
        // through.
        html = html.replace("[BACKGROUNDCOLOR]", UiUtils.colorForCss(Color.TRANSPARENT));
        html = html.replace("[BORDERCOLOR]", UiUtils.colorForCss(Settings.getGbsettingsSectionsBordercolor(mSectionId)));
        html = html.replace("[BORDER_WIDTH]", BORDER_WIDTH + "px");
        html = html.replace("[SEPARATORCOLOR]", UiUtils.colorForCss(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId)));
        html = html.replace("[SEPARATORSTYLE]", UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId)));
        html = html.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
        if (mIsRtl) {
            // This only takes effect when the template holds exactly "<body>\n<div
            // class=\"main\">".
            html = html.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }
        // The article goes in after the other placeholders are filled, so placeholder-like text
        // inside it is not replaced.
        html = html.replace("[CONTENT]", article);

        // The images are loaded from local files once the page is shown
        int imagesCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
        for (int i = 0; i < imagesCount; i++) {
            String imageUrl = Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i);
            if (Utils.isStringValid(imageUrl)) {
                // Deletes each image URL everywhere on the page, e.g. src="<url>" becomes src="",
                // until a local file path is supplied.
                html = html.replace(imageUrl, "");
            }
        }
        return html;
    }

    @Override
    public void imageRetrieved(String id, String path) {
        // Listener callback carrying an image id and a local path.
        showImage(id, path);
        // mHandler was created with the fragment, so this runnable runs on that thread's looper
        // after 1000 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

    @Override
    public void onDeepLinkingFailed(String uri) {
        // When internal deep linking fails, the URI is handed to a view intent instead.
        IntentUtils.doActionView(getActivity(), uri);
    }
}
