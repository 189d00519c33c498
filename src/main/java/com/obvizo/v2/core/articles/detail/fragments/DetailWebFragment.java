/*
 * Shared base for item detail fragments that render their text in a web view. Subclasses put their
 * values into the arguments through createArguments. Their onCreate calls super.onCreate, builds
 * html with extractHeaderImage and formatPage, and then calls initGallery; their onCreateView
 * calls setupWebView before loadPage. When the page finishes loading, the web view client applies
 * the font size, handles iframes and requests the item images once per start. Each image that
 * arrives is faded into the page through JavaScript. Taps on links go through openLink, and
 * YouTube results come back through onActivityResult with a fallback to the web.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailActivity;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItemPhoto;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Common part of the item detail pages that show their text in a web view (articles, videos,
 * podcasts): page template, images fetched after load, gallery, links, YouTube links and font size.
 * Values are kept in the arguments so that a page recreated by the system gets them back.
 */
public abstract class DetailWebFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback,
        IDataManager.ImageListener, GBLinksManager.DeepLinkListener {

    private static final String TAG = "DetailWebFragment";

    /**
     * Fade duration handed to the page's fadeIn function for each injected image.
     */
    protected static final int FADE_IN_TIME = 100;
    /**
     * Request code for the YouTube player; onActivityResult only handles results carrying it.
     */
    protected static final int YOUTUBE_REQUEST_CODE = 101;

    protected static final String ARG_SECTION_ID = "section_id";
    protected static final String ARG_TEXT_SIZE = "text_size";
    protected static final String ARG_PADDING_BOTTOM = "padding_bottom";
    /**
     * Holds the pending YouTube url in the arguments so the web fallback still works after the
     * fragment is recreated.
     */
    private static final String ARG_YOUTUBE_RECOVER = "youtubeUrlRecover";

    protected String mSectionId;
    protected int mTextSize;
    protected int mPaddingBottom;
    /**
     * Read from the section settings; when true, it forces right alignment, rtl direction and the
     * RTL blockquote style in formatPage and on the banner title.
     */
    protected boolean mIsRtl;

    protected WebView mWebView;
    /**
     * Created by initGallery. setupWebView registers it only when it already exists, so
     * initGallery must run before onCreateView.
     */
    protected OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

    /** Image shown natively above the page, taken out of the html */
    protected String mHeaderImageUrl;
    protected String mHeaderImageId;

    /**
     * Guards against requesting the images again on each page load; onStop clears it.
     */
    private boolean mImagesRequested;
    private String mYoutubeUrlToRecover;
    /**
     * Created with the fragment on its thread, so the delayed iframe pass runs on the main thread.
     */
    private final Handler mHandler = new Handler();

    public DetailWebFragment() {
        super();
    }

    /**
     * Images of the item, fetched into the page once it is loaded. May be null.
     */
    protected abstract List<GBItemPhoto> getItemImages();

    /**
     * Subclass constructors start their arguments bundle from this and then add their own keys.
     */
    protected static Bundle createArguments(String sectionId, int textSize, int paddingBottom) {
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_ID, sectionId);
        args.putInt(ARG_TEXT_SIZE, textSize);
        args.putInt(ARG_PADDING_BOTTOM, paddingBottom);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mSectionId = args.getString(ARG_SECTION_ID);
            // Defaults apply when a key is missing: text size 15, bottom padding 0.
            mTextSize = args.getInt(ARG_TEXT_SIZE, 15);
            mPaddingBottom = args.getInt(ARG_PADDING_BOTTOM, 0);
            mYoutubeUrlToRecover = args.getString(ARG_YOUTUBE_RECOVER);
        }
        // Runs even without arguments; the section id is then null.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
    }

    /**
     * Builds the gallery of the page from the item images, the header image first when it is not
     * one of them.
     */
    protected void initGallery() {
        // A LinkedHashMap keeps insertion order, so the header image comes first. Images sharing
        // an id are kept once: header 7 plus item images 7 and 8 gives 7 and then 8.
        LinkedHashMap<String, String> imagesMap = new LinkedHashMap<String, String>();
        if (Utils.areStringValid(mHeaderImageId, mHeaderImageUrl)) {
            imagesMap.put(mHeaderImageId, mHeaderImageUrl);
        }
        List<GBItemPhoto> images = getItemImages();
        if (images != null) {
            for (GBItemPhoto image : images) {
                if (image != null && Utils.isStringValid(image.getUrl()) && !imagesMap.containsKey(image.getId())) {
                    imagesMap.put(image.getId(), image.getUrl());
                }
            }
        }
        // getActivity is used here during onCreate, while the fragment is attached.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), imagesMap, this);
    }

    /**
     * Takes the first image of the item (or else the first img tag of the html) out of the html,
     * to be shown as the header image.
     */
    protected String extractHeaderImage(String html) {
        List<GBItemPhoto> images = getItemImages();
        // The item's own first image has priority. Its url becomes the header, and every img tag
        // with its id is removed from the html.
        if (images != null && images.size() > 0 && images.get(0) != null && Utils.isStringValid(images.get(0).getUrl())) {
            mHeaderImageUrl = images.get(0).getUrl();
            mHeaderImageId = images.get(0).getId();
            // Pattern.quote lets ids holding regex characters such as dots match literally.
            Matcher m = Pattern.compile("<img[^>]*id=\"" + Pattern.quote(mHeaderImageId) + "\"[^>]*>").matcher(html);
            StringBuffer result = new StringBuffer();
            while (m.find()) {
                m.appendReplacement(result, "");
            }
            m.appendTail(result);
            return result.toString();
        }

        // Fallback with no usable item image: the first img tag with a src becomes the header. Its
        // id is used when present, and "gbbanner" is used otherwise.
        Matcher m = Pattern.compile("<img[^>]*src=\"([^\"]+)\"[^>]*>").matcher(html);
        if (m.find()) {
            String tag = m.group();
            mHeaderImageUrl = m.group(1);
            Matcher idMatcher = Pattern.compile("id=\"([^\"]+)\"").matcher(tag);
            mHeaderImageId = idMatcher.find() ? idMatcher.group(1) : "gbbanner";
            // String.replace removes every identical copy of that tag, not only the first.
            return html.replace(tag, "");
        }
        // With no image of either kind the html is returned unchanged and the header fields keep
        // their previous values.
        return html;
    }

    /**
     * Full html page around the body, styled from the detail settings of the section. Paddings are
     * in screen pixels.
     */
    protected String formatPage(String body, int paddingTopPx, int paddingBottomPx) {
        // A raw html resource with bracketed placeholders, filled by the replace chain below.
        String html = DataManager.instance().getStringFromResources(R.raw.article_detail_html);
        float density = getResources().getDisplayMetrics().density;
        // Guards the divisions by density below against a zero or negative value.
        if (density <= 0) {
            density = 1;
        }

        String viewport = String.format("width=%s, user-scalable=no, initial-scale=%s, maximum-scale=%s, minimum-scale=%s", "device-width", "1", "1", "1");

        String textFontFamily = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        String titleFontFamily = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        String subtitleFontFamily = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        String textAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        String titleAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTitlefontAlign(mSectionId);
        String subtitleAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailSubtitlefontAlign(mSectionId);

        StringBuilder fontFaces = new StringBuilder();
        fontFaces.append(Utils.fontFaceCss(textFontFamily, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)))).append('\n');
        fontFaces.append(Utils.fontFaceCss(titleFontFamily, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)))).append('\n');
        fontFaces.append(Utils.fontFaceCss(subtitleFontFamily, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)))).append('\n');

        String textFont = Utils.fontCss(textFontFamily, mTextSize, Settings.getGbsettingsSectionDetailTextfontColor(mSectionId), textAlign);
        String titleFont = Utils.fontCss(titleFontFamily, Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId),
                Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId), titleAlign);
        String subtitleFont = Utils.fontCss(subtitleFontFamily, Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId),
                Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId), subtitleAlign);

        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // A link color of 0 falls back to the subtitle color.
        if (linkColor == 0) {
            linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }

        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);

        // Iframes are wrapped so that they keep the page width
        Matcher m = Pattern.compile("<iframe .+?((/>)|(</iframe>))", Pattern.DOTALL).matcher(body);
        StringBuffer wrapped = new StringBuffer();
        while (m.find()) {
            // quoteReplacement keeps any dollar sign or backslash in the iframe markup from being
            // read as a group reference.
            m.appendReplacement(wrapped, Matcher.quoteReplacement("<div class=\"video-wrapper\">" + m.group() + "</div>"));
        }
        m.appendTail(wrapped);

        return html.replace("[VIEWPORT]", viewport)
                .replace("[FONT-FACE]", fontFaces.toString())
                .replace("[TEXTFONT]", textFont)
                .replace("[TITLEFONT]", titleFont)
                .replace("[SUBTITLEFONT]", subtitleFont)
                .replace("[FONTSIZE]", String.valueOf(mTextSize))
                .replace("[LINKCOLOR]", UiUtils.colorForCss(linkColor))
                .replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat())
                .replace("[PADDINGTOP]", String.valueOf(Math.round(paddingTopPx / density)))
                .replace("[PADDINGBOTTOM]", String.valueOf(Math.round((paddingBottomPx + padding) / density)))
                .replace("[PADDINGLEFT]", String.valueOf(Math.round(padding / density)))
                .replace("[PADDINGRIGHT]", String.valueOf(Math.round(padding / density)))
                .replace("[DIRECTION]", mIsRtl ? "rtl" : "ltr")
                .replace("[CUSTOMCSS]", customCss != null ? customCss : "")
                .replace("[BODY]", wrapped.toString());
    }

    /**
     * Web view settings, interfaces and clients shared by every page.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void setupWebView(WebView webView) {
        // Kept so that requestImages, imageRetrieved and updateFontSize can reach the page later.
        mWebView = webView;
        mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (Utils.hasLollipop_API21()) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.setLongClickable(false);
        // Returning true consumes every long press, so the web view's own long-press handling
        // never starts.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // These names are the JavaScript objects the page calls for videos and for opening
        // pictures.
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
        if (mOpenPhotoJavascriptInterface != null) {
            mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        }
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The size may have changed since the page was built
                view.loadUrl(String.format(Locale.US, "javascript:setFontSize(%d);", mTextSize));
                Utils.handleDetailIframes(mWebView, mSectionId);
                requestImages();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the web view from navigating itself; every link leaves
                // through openLink.
                openLink(url);
                return true;
            }
        });
    }

    protected void loadPage(String html) {
        GBLog.bigString(TAG, new StringBuilder(html));
        // The html is loaded from a string with no base url, as utf-8 text/html.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * Asks for the images of the item; each one comes back through imageRetrieved.
     */
    private void requestImages() {
        List<GBItemPhoto> images = getItemImages();
        // Runs at most once until onStop and needs an attached activity for the screen size.
        if (images == null || mImagesRequested || getActivity() == null) {
            return;
        }
        Point screen = UiUtils.getScreenDimensions(getActivity());
        for (GBItemPhoto image : images) {
            if (image != null && Utils.isStringValid(image.getUrl())) {
                // Images are requested at the screen width; each result arrives later through
                // imageRetrieved.
                DataManager.instance().getItemPhoto(image.getId(), image.getUrl(), this, screen.x, 10);
            }
        }
        mImagesRequested = true;
    }

    @Override
    public void imageRetrieved(String imageId, String filePath) {
        if (mWebView == null) {
            return;
        }
        String command = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", imageId, "file://" + filePath, FADE_IN_TIME, -1);
        GBLog.d(TAG, "Load image in Webview : " + command);
        mWebView.loadUrl(command);
        // One second later the iframe handling runs again, since images fading in can change the
        // page layout.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    Utils.handleDetailIframes(mWebView, mSectionId);
                }
            }
        }, 1000);
    }

    /**
     * Links of the page: internal links first, then YouTube links, then the custom browser or the
     * system.
     */
    protected void openLink(String url) {
        if (url == null || url.length() == 0 || getActivity() == null) {
            return;
        }
        GBLog.d(TAG, "override url: " + url);
        try {
            // Internal links take priority; when the links manager handles the url, nothing else
            // runs.
            if (GBLinksManager.instance().launchInternalLinkChecking(getActivity(), this, url, mSectionId, false)) {
                return;
            }
            String youtubeId = getYoutubeLinkId(url);
            // Order: marked YouTube links, then network urls in the custom browser when the
            // section asks for it, then a plain system view intent.
            if (youtubeId != null) {
                startYoutubeStandAlonePlayer(youtubeId, url);
            } else if (URLUtil.isNetworkUrl(url) && Settings.getGbsettingsSectionsOpenlinkoncustombrowser(mSectionId)) {
                IntentUtils.startCustomBrowser(getActivity(), url, mSectionId);
            } else {
                IntentUtils.doActionView(getActivity(), url);
            }
        } catch (Exception e) {
            GBLog.w(TAG, "Cannot open " + url + ": " + e.getMessage());
        }
    }

    /**
     * Video id of the links that the content marks to be played by YouTube ("...youtube=ID").
     */
    protected static String getYoutubeLinkId(String url) {
        Matcher m = Pattern.compile("youtube=([^?&]+)").matcher(url);
        return m.find() ? m.group(1) : null;
    }

    /**
     * Video id of a YouTube page url (watch?v=, youtu.be/, embed/), null for other urls.
     */
    protected static String getYoutubeVideoId(String url) {
        if (url == null) {
            return null;
        }
        Matcher m = Pattern.compile("(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/)|youtu\\.be/)([A-Za-z0-9_-]+)").matcher(url);
        return m.find() ? m.group(1) : null;
    }

    /**
     * Plays a YouTube video in the YouTube player; the result comes back to the activity under
     * request 101, which hands it to the current page.
     */
    protected void startYoutubeStandAlonePlayer(String videoId, String url) {
        Activity activity = getActivity();
        if (activity == null || videoId == null || videoId.length() == 0) {
            return;
        }
        Intent intent = YouTubeStandalonePlayer.createVideoIntent(activity, activity.getString(R.string.maps_api_key), videoId);
        if (intent == null) {
            return;
        }
        // Saved in the field and in the arguments before launching, so a failed result can still
        // reopen the url after recreation.
        mYoutubeUrlToRecover = url;
        if (getArguments() != null) {
            getArguments().putString(ARG_YOUTUBE_RECOVER, url);
        }
        // The player intent starts only when some activity can handle it, and the music service is
        // stopped first.
        if (Utils.canResolveIntent(activity, intent)) {
            Utils.stopMusicService();
            activity.startActivityForResult(intent, YOUTUBE_REQUEST_CODE);
        } else {
            YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(activity, 102).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only failed results for the YouTube request are handled; the super call below still runs
        // for every result.
        if (requestCode == YOUTUBE_REQUEST_CODE && resultCode != Activity.RESULT_OK && getActivity() != null) {
            YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
            if (errorReason != null && errorReason.isUserRecoverableError()) {
                errorReason.getErrorDialog(getActivity(), 0).show();
            } else {
                GBLog.w(TAG, String.format("Error initializing the YouTubePlayer (%1$s)", String.valueOf(errorReason)));
            }
            // The video is then opened on the web
            if (mYoutubeUrlToRecover != null) {
                // After any failure the original link opens in a system view as a fallback.
                IntentUtils.doActionView(getActivity(), mYoutubeUrlToRecover);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDeepLinkingFailed(String linkToOpen) {
        if (getActivity() != null) {
            // Links that the links manager could not open in the app go to the system instead.
            IntentUtils.doActionView(getActivity(), linkToOpen);
        }
    }

    /**
     * New text size of the page, applied at once.
     */
    public void updateFontSize(int textSize) {
        mTextSize = textSize;
        // Also saved in the arguments so a recreated page keeps the new size.
        if (getArguments() != null) {
            getArguments().putInt(ARG_TEXT_SIZE, textSize);
        }
        if (mWebView != null) {
            mWebView.loadUrl(String.format(Locale.US, "javascript:setFontSize(%d);", textSize));
        }
    }

    /**
     * Hands the page scroll to the detail screen, which moves its navbar.
     */
    protected void notifyActivityScroll(int x, int y) {
        Activity activity = getActivity();
        // Only these four detail screens receive the scroll; any other host activity ignores it.
        if (activity instanceof ArticleDetailActivity) {
            ((ArticleDetailActivity) activity).onScroll(x, y);
        } else if (activity instanceof VideoDetailActivity) {
            ((VideoDetailActivity) activity).onScroll(x, y);
        } else if (activity instanceof SoundPodcastDetailActivity) {
            ((SoundPodcastDetailActivity) activity).onScroll(x, y);
        } else if (activity instanceof BookmarkDetailActivity) {
            ((BookmarkDetailActivity) activity).onScroll(x, y);
        }
    }

    /**
     * Current vertical scroll of the page, used to put the navbar back when the page is shown again.
     */
    public abstract int getPageScrollY();

    @Override
    public void onStop() {
        // Clearing the flag lets the next page load after a restart inject the images again.
        super.onStop();
        // Images are injected again when the page is shown again
        mImagesRequested = false;
    }

    public String getSectionId() {
        return mSectionId;
    }
}
