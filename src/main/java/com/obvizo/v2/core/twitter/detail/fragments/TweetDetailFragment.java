/*
 * Renders one tweet as styled HTML in a WebView, with themed quote, Twitter, reply and retweet
 * icons and a relative date. The section id and tweet travel in the fragment arguments. onCreate
 * reads them and builds the HTML once from a raw template, and onCreateView builds and styles the
 * views. onStart attaches the WebView clients, loads the HTML and sets the date, so it depends on
 * both earlier steps. Tweet text is escaped and its URLs, hashtags and mentions become anchors.
 * Tapped links go through in-app deep-link checking before falling back to an external view
 * action.
 */
package com.obvizo.v2.core.twitter.detail.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBTwitter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A fragment showing a single tweet detail screen.
 *
 */
public class TweetDetailFragment extends Fragment implements GBLinksManager.DeepLinkListener {

    static final String TAG = "TweetDetailFragment";

    /**
     * Three alternatives: a domain-like token with a two-to-four lowercase-letter ending and an
     * optional path (group 1, path in group 2); a hashtag, whose name is group 3; and a mention,
     * whose name is group 4. linkify tells the kinds apart by which group is non-null.
     */
    private static final Pattern LINK_PATTERN = Pattern.compile(
            "([-a-zA-Z0-9@:%_\\+.~#?&//=]{2,256}\\.[a-z]{2,4}\\b(\\/?[-a-zA-Z0-9@:%_\\+.~#?&//=]*)?)"
                    + "|#([a-zA-Z0-9_-]+)"
                    + "|@([a-zA-Z0-9_]+)");

    private WebView mWebView;
    private String mSectionId;
    private GBTwitter mTweet;
    private TextView date;

    /**
     * Page HTML built once in onCreate and loaded again in every onStart.
     */
    private String htmlContent;
    
    private boolean mIsRtl = false;

    
    public TweetDetailFragment() {
    	recoverBundle(getArguments());
    	
    }

    /**
     * The section id and tweet are stored in the arguments bundle, which the fragment keeps across
     * re-creation; onCreate copies them back into fields.
     */
    public TweetDetailFragment(String sectionId, GBTwitter item) {
        Bundle arguments = new Bundle();
        arguments.putString("section_id", sectionId);
        arguments.putParcelable("tweet", item);
        setArguments(arguments);
    }

    private void recoverBundle(Bundle bundle) {
        // Missing arguments leave the section id and tweet as they were.
        if (bundle == null) return;
        mSectionId = bundle.getString("section_id");
        mTweet = bundle.getParcelable("tweet");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        recoverBundle(getArguments());
        
        // The right-to-left flag is read before formatHtml, which uses it to right-align the CSS.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        htmlContent = formatHtml();

        GBLog.bigString(TAG, new StringBuilder(htmlContent));
    }

    @SuppressLint("NewApi")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.tweet_detail_classic_fragment, container, false);
        
        int paddingTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int paddingBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int paddingLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int paddingRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        rootView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        
        ViewGroup detailContainer = (ViewGroup) rootView.findViewById(R.id.tweet_main_container);
        Bitmap bitmap = DataManager.instance().getBitmapFromResources(R.drawable.block_arrow2);
		// The container background is the block_arrow2 nine-patch, tinted with the section's list
		// background colour after the configured opacity is applied to it.
		Drawable background = UiUtils.getNinePatchColored(bitmap, UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
        detailContainer.setBackground(background);

        mWebView = (WebView) rootView.findViewById(R.id.tweet_webview);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // ARGB value with alpha 1, so the WebView is almost fully transparent and the tinted
        // container shows through.
        mWebView.setBackgroundColor(0x01000000);

        // Each icon below follows the same steps: image and texture bitmaps are taken from
        // settings and combined with the normal colour into one bitmap by
        // createTexturedOrColoredBitmap.
        ImageView twitterIcon = (ImageView) rootView.findViewById(R.id.tweet_detail_quote1_icon);
        Bitmap quote1 = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsQuoteicon1ImageImageUrl(mSectionId));
        Bitmap quote1for = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsQuoteicon1NormaltextureImageurl(mSectionId));
        Bitmap newQuoteBitmap = UiUtils.createTexturedOrColoredBitmap(quote1, quote1for, Settings.getGbsettingsSectionsQuoteicon1Normalcolor(mSectionId)); 
        twitterIcon.setImageBitmap(newQuoteBitmap);

        twitterIcon = (ImageView) rootView.findViewById(R.id.tweet_detail_quote2_icon);
        Bitmap quote2 = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsQuoteicon2ImageImageUrl(mSectionId));
        Bitmap quote2for = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsQuoteicon2NormaltextureImageurl(mSectionId));
        Bitmap newQuote2Bitmap = UiUtils.createTexturedOrColoredBitmap(quote2, quote2for, Settings.getGbsettingsSectionsQuoteicon2Normalcolor(mSectionId));
        twitterIcon.setImageBitmap(newQuote2Bitmap);

        twitterIcon = (ImageView) rootView.findViewById(R.id.tweet_detail_twitter_icon);
        Bitmap twitter = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsTwittericonImageImageUrl(mSectionId));
        Bitmap twitterfor = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsTwittericonNormaltextureImageurl(mSectionId));
        Bitmap newTwitterBitmap = UiUtils.createTexturedOrColoredBitmap(twitter, twitterfor, Settings.getGbsettingsSectionsTwittericonNormalcolor(mSectionId)); 
        twitterIcon.setImageBitmap(newTwitterBitmap);

        ImageButton replyButton = (ImageButton) rootView.findViewById(R.id.tweet_detail_reply_button);
        Bitmap reply = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsReplyiconImageImageUrl(mSectionId));
        Bitmap replyfor = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsReplyiconNormaltextureImageurl(mSectionId));
        Bitmap newReplyBitmap = UiUtils.createTexturedOrColoredBitmap(reply, replyfor, Settings.getGbsettingsSectionsReplyiconNormalcolor(mSectionId));
        replyButton.setImageBitmap(newReplyBitmap);
        // Reply and retweet open a Twitter URL built from the tweet's unformatted id through a
        // view action.
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.doActionView(v.getContext(), TwitterSharer.getReplyUrlForActionView(mTweet.getUnformattedId()));
            }
        });
        ImageButton retweetButton = (ImageButton) rootView.findViewById(R.id.tweet_detail_retweet_button);
        Bitmap retweet =  DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsRetweeticon2ImageImageUrl(mSectionId));
        Bitmap retweetfor =  DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsRetweeticon2NormaltextureImageurl(mSectionId));
        Bitmap newRetweetBitmap = UiUtils.createTexturedOrColoredBitmap(retweet, retweetfor, Settings.getGbsettingsSectionsRetweeticon2Normalcolor(mSectionId));
        retweetButton.setImageBitmap(newRetweetBitmap);
        retweetButton.setOnClickListener((new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                IntentUtils.doActionView(v.getContext(), TwitterSharer.getRetweetUrlForActionView(mTweet.getUnformattedId()));
			}
		}));

        date = (TextView) rootView.findViewById(R.id.tweet_date);
        Typeface font = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));
        int color = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        date.setTypeface(font);
        date.setTextColor(color);

        // Only the font, colour and RTL alignment of the date are set here; its text is filled in
        // onStart.
        if (mIsRtl) {
        	date.setGravity(Gravity.RIGHT);
        }


        return rootView;
    }

    @Override
    public void onStart() {
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new CustomWebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                	// Internal deep links are tried first. When the links manager handles the URL
                	// nothing else happens; otherwise the URL goes to an external view action.
                	if (GBLinksManager.instance().launchInternalLinkChecking(getActivity(), TweetDetailFragment.this, url, mSectionId, false)) {
                        return true;
                    }

                    IntentUtils.doActionView(getActivity(), url);
                } catch (Exception e) {
                    GBLog.w(TAG, e.getMessage());
                }

                // Returning true in every branch, including after an exception, keeps the WebView
                // from navigating away from the tweet page itself.
                return true;
            }
        });

        // The prepared HTML is loaded with no base URL, as UTF-8 text/html.
        mWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);

        date.setText(mTweet.getAgoString());

        super.onStart();
    }

    /**
     * Fills the raw tweet_html template by replacing its bracketed placeholders with the viewport,
     * font-face rules, text and link CSS, link colour and the linkified tweet text.
     */
    private String formatHtml() {

        String html = DataManager.instance().getStringFromResources(R.raw.tweet_html);

        // The viewport pins the width to the device width and disables zooming.
        String viewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");

        html = html.replace("[VIEWPORT]", viewport);

        //Title
        String fontType = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
        String fontUrl = Settings.getGbsettingsSectionsTitlefontUrl(mSectionId);
        int fontColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
        // The size is scaled by 1.5 and truncated to a whole number; for example, 13 becomes 19.5
        // and then 19. The link size below is computed the same way.
        float fontSize = (int)(Settings.getGbsettingsSectionsTitlefontSize(mSectionId) * 1.5F);

        String css = Utils.fontCss(fontType, fontSize, fontColor);

        // The font-face rule points at the absolute URL of the configured title font; the link
        // font gets the same treatment below.
        String fontFaceCss = Utils.fontFaceCss(fontType, DataManager.instance().getItemsAbsoluteUrl(fontUrl));

        //Link
        int linkColor = Settings.getGbsettingsSectionsLinkfontColor(mSectionId);
        String linkFontType = Settings.getGbsettingsSectionsLinkfontFonttype(mSectionId);
        String linkFontUrl = Settings.getGbsettingsSectionsLinkfontUrl(mSectionId);
        int linkFontColor = Settings.getGbsettingsSectionsLinkfontColor(mSectionId);
        float linkFontSize = (int)(Settings.getGbsettingsSectionsLinkfontSize(mSectionId) * 1.5F);

        String linkCss = Utils.fontCss(linkFontType, linkFontSize, linkFontColor);

        String linkFontFaceCss = Utils.fontFaceCss(linkFontType, DataManager.instance().getItemsAbsoluteUrl(linkFontUrl));

        // Right-to-left sections rebuild both CSS blocks with a right alignment argument,
        // replacing the ones made above.
        if (mIsRtl) {
        	linkCss = Utils.fontCss(linkFontType, linkFontSize, linkFontColor, "right");
        	css = Utils.fontCss(fontType, fontSize, fontColor, "right");
        }
        
        //Replace
        html = html.replace("[FONT-FACE]", String.format("%s\n%s", fontFaceCss, linkFontFaceCss));
        // Pattern.quote makes the bracketed placeholder match literally; unquoted, the brackets
        // would form a character class.
        html = html.replaceAll(Pattern.quote("[TEXTFONT]"), css);
        html = html.replaceAll(Pattern.quote("[LINKFONT]"), linkCss);
        html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));


        //Checking declared URLs and automatically adding into links
        String urlHtml = linkify(mTweet.getContent());

        // Content is inserted last, so bracketed text inside a tweet is never taken for one of the
        // placeholders above.
        html = html.replace("[CONTENT]", urlHtml);

        return html;
    }

    private static String linkify(String content) {
        String openingTag = "<a href=\"";
        String closingTag = "</a>";

        Matcher matcher = LINK_PATTERN.matcher(content);
        StringBuilder sb = new StringBuilder();
        // Index just past the previous match. The text between it and the next match start is
        // copied escaped.
        int last = 0;
        while (matcher.find()) {
            sb.append(TextUtils.htmlEncode(content.substring(last, matcher.start())));
            String href;
            // URL-like matches link to themselves as written. Hashtag names go into a search URL
            // with the hash sign percent-encoded as %23. Mention names are appended to the profile
            // base path.
            if (matcher.group(1) != null) {
                href = matcher.group(1);
            } else if (matcher.group(3) != null) {
                href = "https://twitter.com/#!/search/%23" + matcher.group(3);
            } else {
                href = "https://twitter.com/#!/" + matcher.group(4);
            }
            // Both the href and the visible text are HTML-escaped, so a character such as & in a
            // URL becomes &amp; inside the attribute.
            sb.append(openingTag).append(TextUtils.htmlEncode(href)).append("\">")
                    .append(TextUtils.htmlEncode(matcher.group())).append(closingTag);
            last = matcher.end();
        }
        // The text after the last match, or the whole text when nothing matched, is appended
        // escaped.
        sb.append(TextUtils.htmlEncode(content.substring(last)));
        return sb.toString();
    }

    /**
     * Failure callback for deep links: the link is opened with an external view action instead.
     */
    @Override
    public void onDeepLinkingFailed(String link) {
        IntentUtils.doActionView(getActivity(), link);
    }
}
