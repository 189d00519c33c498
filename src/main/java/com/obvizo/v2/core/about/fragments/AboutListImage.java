/*
 * Shows a section's about article as an HTML page in a web view inside a parallax scroll view,
 * with an optional header image above it. onCreate builds the page once from settings and the
 * about_html template, and builds an ordered map from image id to URL for the gallery JavaScript
 * bridge. onCreateView wires the views, the header image and the title, and onStart sets up the
 * web clients and the bridge, then loads the page. When a page load finishes, and whenever an
 * image arrives through imageRetrieved, the page's fadeIn function is called with a local file
 * path. Scroll callbacks move and fade the navbar and shrink the header, and tapped links are
 * routed to internal links, YouTube, a custom browser or a view intent.
 */
package com.obvizo.v2.core.about.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.about.views.AboutScrollView;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItemPhoto;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AboutListImage extends SimpleNavbarFragment implements AboutScrollView.OnScrollChangedCallback, IDataManager.ImageListener, GBLinksManager.DeepLinkListener {

	/**
	 * Built once in onCreate by formatHtml and reloaded unchanged on every onStart.
	 */
	private       String                   htmlContent;
	static final  String                   TAG   = "AboutListImage";
	/**
	 * Header height in pixels, taken from a dimension in onCreate. It sets the header container
	 * height, the HTML top padding and the thresholds in onScroll.
	 */
	private       float                    imageHeight           = 1.0f;
	private       float                    screenDensity;
	/**
	 * Checked in onPageFinished: while it is false, each page load pushes fadeIn calls for all
	 * images. onStop clears it.
	 */
	private       boolean                  imagesRequested;
	/**
	 * Set false by formatHtml when there is no valid first image URL, then set again in
	 * onCreateView from the image count alone.
	 */
	private       boolean                  hasImage              = true;
	private static int                     FADE_IN_TIME          = 100;
	private static int                     BORDER_WIDTH          = 1;
	private       int                      mNavbarHeight;
	private       AboutScrollView          mAboutContainer;
	private       ObservableWebView        mWebView;
	/**
	 * Left, right and bottom paddings are written into the template as CSS pixel values.
	 */
	private       int                      mPaddingLeft          = 8;
	private       int                      mPaddingRight         = 8;
	private       int                      mPaddingBottom        = 0;
	private       boolean                  mIsRtl                = false;
	/**
	 * Original link URL of the YouTube video, so onActivityResult can still open it with a view
	 * intent if the player fails.
	 */
	private       String                   urlYoutubeVideoToRecover;
	private       RelativeLayout           mHeaderContainer;
	private       ImageView                imageHeader;
	/**
	 * These two fields are filled by formatHtml from the first article image; onCreateView may
	 * replace the id with "header".
	 */
	private       String                   mHeaderImageUrl       = null;
	private       String                   mHeaderImageId        = null;
	/**
	 * Exposed to the page as "GalleryPicture"; its id-to-URL map is also used when the native
	 * header image is clicked.
	 */
	private       OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
	private       Handler                  mHandler = new Handler();

	/**
	 * Empty constructor
	 */
	public AboutListImage() {
		recoverBundle(getArguments());
	}

	/**
	 * Constructs an AboutListImage for the given section
	 * @param sectionId
	 */
	public AboutListImage(final String sectionId) {
		super(sectionId, -1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before formatHtml because it selects text alignment, the blockquote format and the
		// dir attribute.
		mIsRtl	       = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		final Resources res = getResources();
		this.mNavbarHeight     = res.getDimensionPixelSize(R.dimen.navbar_height);
		this.screenDensity     = res.getDisplayMetrics().density;
		// Densities below 1.0 truncate to 0 and are forced to 1, e.g. 0.75 becomes 1. Values from
		// 1.0 up are kept as they are, e.g. 1.5, so the divisions in formatHtml never divide by
		// zero.
		this.screenDensity     = (int)this.screenDensity == 0 ? 1 : this.screenDensity;
		// Must be set before formatHtml, which derives the top padding from it.
		imageHeight            = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height);
		// Also sets mHeaderImageUrl and mHeaderImageId and may clear hasImage, all of which
		// onCreateView reads later.
		htmlContent            = formatHtml();
		GBLog.bigString(TAG, new StringBuilder(htmlContent));
		int imgSize = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
		// A LinkedHashMap keeps the settings index order for the gallery; a duplicate id keeps its
		// first position but takes the later URL.
		LinkedHashMap<String, String> imagesDataMap = new LinkedHashMap<String, String>();

		if(imgSize != 0) {
			for (int i = 0; i < imgSize; i++) {
				imagesDataMap.put(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i));
			}
		}
		// The fragment is passed as the ImageListener, so retrieved images come back through
		// imageRetrieved.
		mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), imagesDataMap, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View       root  = super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup  view  = getContentView();

		// Inflates the fragment layout into the parent navbar fragment's content view and attaches
		// it there.
		inflater.inflate(R.layout.about_list_image_fragment, view, true);

		mUnderNavbar.setVisibility(View.INVISIBLE);

		//detail html elements
		TextView      titleTextView         = (TextView)             root.findViewById(com.obvizo.legacymygoodbarber.R.id.title);
		View          gradientView          =                        root.findViewById(com.obvizo.legacymygoodbarber.R.id.gradient);
		mAboutContainer                     = (AboutScrollView)      root.findViewById(R.id.about_container);
		mHeaderContainer                    = (RelativeLayout)       root.findViewById(R.id.header_container);
		// Pixel height from the dimension; onScroll later shrinks this same height as the content
		// scrolls.
		mHeaderContainer.getLayoutParams().height = (int) imageHeight;
		mWebView                            = (ObservableWebView)    root.findViewById(R.id.article_webview);
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consumes the long press so no selection or context menu starts.
				return true;
			}
		});

		//on ne veut pas qu'un click maintenu selection du texte
		mWebView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for ACTION_MOVE consumes drags before the web view's own touch
				// handling. Down, up and other actions return false and are handled normally, so
				// taps on links still work.
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}});

		//disable overscroll
		mAboutContainer.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mWebView.setLongClickable(false);

		// Scroll changes of the container reach this fragment through onScroll.
		mAboutContainer.setOnScrollChangedCallback(this);
		//navbar
		mUnderNavbar.setVisibility(View.INVISIBLE);
		imageHeader = (ImageView) root.findViewById(R.id.image_header);
		imageHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Uses the image count only; with images but an empty first URL this is true while
		// mHeaderImageUrl stays null, so the check below still hides the header.
		hasImage = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) < 1 ? false : true;
		RelativeLayout.LayoutParams header_container_layout = (RelativeLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		if (hasImage) {
			// Parallax is applied only when there is a header image; otherwise the container gets
			// null.
			mAboutContainer.setHeaderToParallax(mHeaderContainer);;
		}
		else {
			mAboutContainer.setHeaderToParallax(null);
		}
		mHeaderContainer.setLayoutParams(header_container_layout);

		//Title textview
		titleTextView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
		titleTextView.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
		titleTextView.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));

		// The header is shown only when formatHtml found a valid first image URL.
		if (mHeaderImageUrl != null && mHeaderImageUrl.length() != 0 && hasImage) {
			DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));
			// If the header id is missing from the gallery map, the map is rebuilt with "header"
			// first. Copying to tmpMap and clearing is needed because a LinkedHashMap appends new
			// keys at the end: {a, b} becomes {header, a, b}.
			if (!mOpenPhotoJavascriptInterface.getmList().containsKey(mHeaderImageId)) {
				LinkedHashMap<String, String> tmpMap = new LinkedHashMap<>(mOpenPhotoJavascriptInterface.getmList());
				mOpenPhotoJavascriptInterface.getmList().clear();
				mOpenPhotoJavascriptInterface.getmList().put("header", mHeaderImageUrl);
				mOpenPhotoJavascriptInterface.getmList().putAll(tmpMap);
				mHeaderImageId = "header";
			}
			imageHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the gallery at the header entry, which onCreate or the rebuild above
					// placed in the bridge's map.
					mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);
				}
			});
		}
		else {
			mHeaderContainer.setVisibility(View.GONE);
		}

		//if title no longer displayed, invisible TextView and Gradient
		if (Settings.getGbsettingsSectionsTemplate(mSectionId) != SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE) {
			titleTextView.setVisibility(View.INVISIBLE);
			gradientView.setVisibility(View.INVISIBLE);
		} else {

			// is title string reference valid?
			String titleString =  Settings.getGbsettingsSectionsArticleTitle(mSectionId);
			// A null or empty title leaves the text unset and hides the gradient as well.
			if (titleString != null && titleString.length() > 0) {

				if (mIsRtl) {
					titleTextView.setGravity(Gravity.RIGHT);
				}
				titleTextView.setText(titleString);
			} else {
				// title displayed but empty: hide the gradient
				gradientView.setVisibility(View.INVISIBLE);
			}

		}

		return root;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onStart() {
		// Clients are set up again on each onStart, and the page is reloaded at the end of this
		// method.
		mWebView.setWebChromeClient(new CustomWebChromeClient());

		if (Utils.hasLollipop_API21()) {
			// Lets http resources load on API 21 and later, where this setting exists.
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		mWebView.setWebViewClient(new CustomWebViewClient(){

			public void onPageFinished(WebView view, String url) {
				// Rebuilds the image list from settings on every finished load.
				int imageCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
				ArrayList<GBItemPhoto> detailItemImage = new ArrayList<GBItemPhoto>(imageCount);
				for (int i = 0; i < imageCount; i++) {
					GBItemPhoto item = new GBItemPhoto(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i));
					detailItemImage.add(item);
				}

				// Iframes are handled now and once more 1000 ms later through mHandler.
				Utils.handleDetailIframes(mWebView, mSectionId);

				if(detailItemImage != null) {
					if(!imagesRequested){
						for(GBItemPhoto item : detailItemImage) {
							if(mWebView != null) {
								String url2 = String.format(Locale.getDefault(), "javascript:fadeIn('%s', '%s', %d, %d);", item.getId(), "file://" + DataManager.instance().getItemsAbsoluteUrl(item.getUrl()), FADE_IN_TIME, -1);
								GBLog.d(TAG, "Load image in Webview : " + url2);
								mWebView.loadUrl(url2);
							}
						}
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Utils.handleDetailIframes(mWebView, mSectionId);
							}
						}, 1000);
					}
				}

				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every URL returns true, so the web view never navigates by itself. The order is
				// internal link check, then the YouTube marker, then the custom browser for a
				// valid URL when the section enables it, else a view intent. Exceptions are logged
				// and still return true.
				try {
					if(url != null && url.length() > 0) {
						 if(GBLinksManager.instance().launchInternalLinkChecking(getActivity(), AboutListImage.this, url, mSectionId, false)) {
							return true;
						}
						else {
							String youtubeVideoId = getYoutubeUrl(url);
							if (youtubeVideoId != null) {
								startYoutubeStandAlonePlayer(youtubeVideoId, url);
							}
							else {
								// isValidUrl requires a known scheme, so, e.g., "mailto:x" goes to
								// doActionView.
								if (URLUtil.isValidUrl(url) && Settings.getGbsettingsSectionsOpenlinkoncustombrowser(mSectionId)) {
									IntentUtils.startCustomBrowser(getActivity(), url, mSectionId);
								}
								else {
									IntentUtils.doActionView(getActivity(), url);
								}
							}
						}
					}
				}
				catch(Exception e) {
					GBLog.w(TAG, e.getMessage());
				}
				return true;
			}

		});

		// JavaScript must be on for fadeIn and the bridge; both are set before loadWV, so the page
		// sees GalleryPicture.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		//Set background for webview
		int bgColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));

		if (bgColor == 0) {
			// Evaluates to 0x01000000, black with alpha 1 of 255, so a configured color of 0
			// becomes a nearly invisible but non-zero background.
			bgColor = (0 & 0x00FFFFFF) | 0x01000000;
		}

		mWebView.setBackgroundColor(bgColor);
		loadWV(mNavbarHeight);
		super.onStart();
	}


	@Override
	public void onStop() {
		super.onStop();
		// Cleared so the load in the next onStart pushes the fadeIn calls again.
		imagesRequested = false;
	}

	private void loadWV(int navbarHeight) {

		mWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);

	}

	/**
	 * Format the incoming html string coming from the CMS formatting it to be compatible with our needs
	 * @return the complete html page to load in the webview
	 */
	private String formatHtml() {
		GBLog.i(TAG, "formatHtml ");
		String formattedArticle;
		String htmlTemplate;
		String articleTitle;
		// With the banner-title template and a valid first image, the title is left out of the
		// HTML because the native title view shows it. Otherwise an h1 is added when the title is
		// valid.
		if(Settings.getGbsettingsSectionsTemplate(mSectionId) == SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE && Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) > 0 && Utils.isStringValid(Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, 0))){
			formattedArticle = "<div class=\"content\">"+Settings.getGbsettingsSectionsArticleContent(mSectionId)+"</div>";			
		} else {
			articleTitle = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
			if(Utils.isStringValid(articleTitle)){
				formattedArticle = "<h1>"+articleTitle+"</h1>"+"<div class=\"content\">"+Settings.getGbsettingsSectionsArticleContent(mSectionId)+"</div>";
			} else {
				formattedArticle = "<div class=\"content\">"+Settings.getGbsettingsSectionsArticleContent(mSectionId)+"</div>";
			}
		}
		// Only the lowercase "<img " with a trailing space matches: '<img src="a">' becomes '<img
		// max-width="100%" height=auto src="a">'.
		formattedArticle = formattedArticle.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");

		//on inclut les iframes dans une div video-wrapper
		Pattern regex = Pattern.compile("<iframe .+?((/>)|(</iframe>))");
		Matcher m = regex.matcher(formattedArticle);
		while (m.find()) {
			formattedArticle = formattedArticle.replace(m.group(), "<div class=\"video-wrapper\">"+m.group()+"</div>");
		}

		int imgSize = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
		if (imgSize > 0 && Utils.isStringValid(Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, 0))) {
			mHeaderImageUrl = Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, 0);
			mHeaderImageId = Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0);
			String imgTag = null;
			// Drops the img tag of the first image from the body so it is not shown twice; replace
			// removes every identical copy of the matched tag text.
			Pattern p = Pattern.compile("<img[^>]*id=\"" + Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0) + "\"[^>]*>");
			Matcher m2 = p.matcher(formattedArticle);
			if (m2.find()) {
				imgTag = m2.group(0);
				formattedArticle = formattedArticle.replace(imgTag, "");
				GBLog.d(TAG, "id found = " + Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0));
			} else {
				GBLog.d(TAG, "src not found");
			}
		}
		else {
			// With no valid first image, the top padding becomes the navbar height instead of 8px.
			hasImage = false;
		}

		htmlTemplate = DataManager.instance().getStringFromResources(R.raw.about_html);
		//insertion CSS utilisateur
		String css = Settings.getGbsettingsSectionsCustomcss(mSectionId);
		if(css != null) {
			// The custom CSS is added after every "</style>", so it comes later in the cascade
			// than the template rules.
			htmlTemplate = htmlTemplate.replace("</style>", "</style><style type=\"text/css\">" + css + "</style>");
		}
		// Fixes the page scale at 1 and disables zoom.
		String viewportWith     = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");
		//viewport width
		htmlTemplate = htmlTemplate.replace("[VIEWPORT]", viewportWith);
		/* INPUTS CSS
		 * 
		 * [PADDINGLEFT]
		 * [PADDINGRIGHT]
		 * [PADDINGTOP]          
		 * [PADDINGBOTTOM]   
		 * [BORDERCOLOR]
		 * [LINKCOLOR]                          
		 * [SEPARATORCOLOR]
		 * [SEPARATORSTYLE]
		 * [BACKGROUNDCOLOR]			    => TRANSPARENT
		 */
		//padding
		htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
		htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
		float padding = hasImage ? (Settings.getGbsettingsSectionsNavbarEffect(mSectionId) == SettingsConstants.NavbarEffect.TRANSPARENT ? imageHeight / screenDensity : imageHeight / screenDensity) : mNavbarHeight / screenDensity;
		// Without an image, the navbar height is converted to CSS pixels, e.g. 132 / 3.0 gives
		// "44.0px"; with an image the placeholder becomes 8px.
		htmlTemplate = !hasImage ? htmlTemplate.replaceAll(Pattern.quote("[PADDINGTOP]"), padding + "px") : htmlTemplate.replaceAll(Pattern.quote("[PADDINGTOP]"), "8px");
		htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

		//fonts
		//title
		String fontTypeCodeFigure = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
		// fontCss gets "right" alignment for RTL sections and "left" otherwise; the same applies
		// to the subtitle and text fonts below.
		String fontTitleCss        = Utils.fontCss(fontTypeCodeFigure, Settings.getGbsettingsSectionsTitlefontSize(mSectionId), Settings.getGbsettingsSectionsTitlefontColor(mSectionId), mIsRtl ? "right" : "left");
		String fontTitleFace       = Utils.fontFaceCss(fontTypeCodeFigure, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
		//subtitle
		fontTypeCodeFigure = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);
		String fontSubtitleCss     = Utils.fontCss(fontTypeCodeFigure, Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId), Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId), mIsRtl ? "right" : "left");
		String fontSubtitleFace    = Utils.fontFaceCss(fontTypeCodeFigure, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));
		//text
		fontTypeCodeFigure = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
		int textColor             = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
		int fontSize              = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
		String fontTextCss        = Utils.fontCss(fontTypeCodeFigure, fontSize, textColor, mIsRtl ? "right" : "left");
		String fontTextFace       = Utils.fontFaceCss(fontTypeCodeFigure, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));
		// The three @font-face blocks go in title, subtitle, text order, separated by newlines.
		htmlTemplate = htmlTemplate.replace("[FONT-FACE]",String.format("%s\n%s\n%s\n", fontTitleFace, fontSubtitleFace, fontTextFace));
		htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[TITLEFONT]"), fontTitleCss);
		htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[SUBTITLEFONT]"), fontSubtitleCss);
		htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[TEXTFONT]"), fontTextCss);
		htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[FONTSIZE]"), "" + fontSize +"px");

		int linkcolor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
		// A link color of 0 is treated as unset and falls back to the subtitle color.
		if(linkcolor == 0) {
			linkcolor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
		}
		htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkcolor));
		htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(Color.TRANSPARENT));

		int bordercolor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(bordercolor));
		htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");
		int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
		htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));
		String separatorType = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
		htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorType);
		String blockquoteFormat = mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat();
		htmlTemplate = htmlTemplate.replace("[BLOCKQUOTE]", blockquoteFormat);
		// The dir attribute is added only if the template contains exactly "<body>\n<div
		// class=\"main\">".
		htmlTemplate = mIsRtl ? htmlTemplate.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">") : htmlTemplate;
		// Content goes in last, so bracketed placeholders inside the article text are never
		// substituted, while placeholders inside the custom CSS above are.
		htmlTemplate = htmlTemplate.replace("[CONTENT]", formattedArticle);

		int imageCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
		ArrayList<GBItemPhoto> detailItemImage = new ArrayList<GBItemPhoto>(imageCount);
		for (int i = 0; i < imageCount; i++) {
			GBItemPhoto item = new GBItemPhoto(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i));
			detailItemImage.add(item);
		}

		if(detailItemImage != null) {
			for (GBItemPhoto item : detailItemImage) {
				// Strips every occurrence of each image URL from the page, src values included, so
				// img tags stay empty until fadeIn supplies the local file path. The URL is quoted
				// because URLs contain regex characters such as '.' and '?'.
				htmlTemplate = htmlTemplate.replaceAll(Pattern.quote(item.getUrl()), "");
			}
		}
		return htmlTemplate;
	}

	/**
	 * Does nothing for a null or empty id. The URL is stored in the field and in the arguments, so
	 * getArguments must be non-null; an exception here is caught by shouldOverrideUrlLoading.
	 */
	private void startYoutubeStandAlonePlayer(String VideoId, String urlToRecover) {
		if (VideoId == null || VideoId.length() == 0)
			return;
		Intent intent = YouTubeStandalonePlayer.createVideoIntent( getActivity(), getActivity().getString(com.obvizo.legacymygoodbarber.R.string.maps_api_key), VideoId);
		if (intent != null) {
			urlYoutubeVideoToRecover = urlToRecover;
			getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);

			if (canResolveIntent(intent)) {
				Utils.stopMusicService();
				// Request code 101 is the value onActivityResult checks.
				getActivity().startActivityForResult(intent, 101);
			}
			else {
				// Could not resolve the intent - must need to install or update the YouTube API service.
				YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
			}
		}
	}

	private boolean canResolveIntent(Intent intent) {
		// With flags 0, a non-empty list means at least one activity can handle the intent.
		List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
		return resolveInfo != null && !resolveInfo.isEmpty();
	}

	private String getYoutubeUrl(String videoUrl) {
		// Takes the marker parameter's value up to the next '?' or '&', e.g. "...=abc123&t=1"
		// gives "abc123". With no match, the link takes the browser path.
		Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
		Matcher matcher = pattern.matcher(videoUrl);

		return matcher.find() ? matcher.group(1) : null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On a non-OK result it shows the recoverable-error dialog or logs the reason, then opens
		// the saved URL as a fallback.
		if (requestCode == 101) {
			// Youtube player intent here
			if (resultCode != Activity.RESULT_OK) {
				YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
				if (errorReason.isUserRecoverableError()) {
					errorReason.getErrorDialog(getActivity(), 0).show();
				} else {
					String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
					GBLog.w(TAG, errorMessage);
				}
				if(urlYoutubeVideoToRecover != null) {
					IntentUtils.doActionView(getActivity(), urlYoutubeVideoToRecover);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

 	/**
 	 * Runs only for the HIDE navbar effect. l goes through the same alpha formula as t to give the
 	 * old alpha, while t alone sets the margin and the header height.
 	 */
 	@Override
	public void onScroll(int l, int t) {
		if (mNavbar.mNavbarEffect == SettingsConstants.NavbarEffect.HIDE) {
			if (hasImage) {
				// Example with imageHeight 600 and navbar 150: the threshold is 225. At t = 250,
				// alpha is 1 - 25/150*2 ≈ 0.67 and the margin is -50. At t = 300, alpha is 0 and
				// the margin is -150. At t ≤ 225, the margin is 0 and alpha is 1.
				int   checkNavbarOffset  = (int) (-t + imageHeight / 2.0f);

				if (t > (imageHeight - (float) mNavbarHeight) / 2.0f) {
					float newAlpha = 1.0f - Math.abs(t - (imageHeight - (float) mNavbarHeight) / 2.0f) / (float) (mNavbarHeight) * 2.0f;
					float oldAlpha = 1.0f - Math.abs(l - (imageHeight - (float) mNavbarHeight) / 2.0f) / (float) (mNavbarHeight) * 2.0f;
					RelativeLayout.LayoutParams navbarParams = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();
					// The int cast truncates (225 - t) before doubling. Alpha is not clamped, so
					// past t = 300 it goes below 0.
					navbarParams.topMargin = (int) ((imageHeight - mNavbarHeight) / 2.0f - t) * 2;
					if(navbarParams.topMargin > 0) navbarParams.topMargin = 0;
					mNavbar.setLayoutParams(navbarParams);
					mNavbar.setAspectScaleAnim(oldAlpha, newAlpha);
				} else {
					RelativeLayout.LayoutParams navbarParams = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();
					navbarParams.topMargin = 0;
					mNavbar.setLayoutParams(navbarParams);
					mNavbar.setAspectScaleAnim(1f, 1f);
				}
				mNavbar.checkNavBarLayout(checkNavbarOffset);
			} else {
				// Without an image the navbar slides up one to one: with a navbar of 150 and t =
				// 75, the margin is -75 and alpha is 0.5. Above 150, the margin is no longer
				// updated.
				int checkNavbarOffset = -t + mNavbarHeight;

				if (t <= (float) mNavbarHeight) {
					float newAlpha = 1.0f - ((float) t / (float) mNavbarHeight);
					float oldAlpha = 1.0f - ((float) l/ (float) mNavbarHeight);
					RelativeLayout.LayoutParams navbarParams = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();
					navbarParams.topMargin = -t;
					if(navbarParams.topMargin > 0) navbarParams.topMargin = 0;
					mNavbar.setLayoutParams(navbarParams);
					mNavbar.setAspectScaleAnim(oldAlpha, newAlpha);
				}
				mNavbar.checkNavBarLayout(checkNavbarOffset);
			}
		}
		// The header shrinks as the content scrolls, e.g. 600 - 200 = 400 at t = 200; at t = 0 or
		// beyond imageHeight the height is left as it was.
		if(t > 0 && t <= (int)imageHeight && hasImage) {
			ViewGroup.LayoutParams headerParams = mHeaderContainer.getLayoutParams();
			headerParams.height = (int)imageHeight - t;
			mHeaderContainer.setLayoutParams(headerParams);
		}

	}

	@Override
	public void onDeepLinkingFailed(String uri) {
		// Links that deep linking cannot handle are opened with a generic view intent.
		IntentUtils.doActionView(getActivity(), uri);		
	}

	public String getSectionId() {
		return mSectionId;
	}
	
	public int getWebViewTop() {
		RelativeLayout container = (RelativeLayout) mWebView.getParent();
		// Each getTop is relative to its own parent, so the web view's, its container's and the
		// scroll view's tops are summed.
		int webviewDecalY = mWebView.getTop() + container.getTop(); 
		return webviewDecalY + mAboutContainer.getTop();
	}

	public int getScrollViewScrollY() {
		// Adds the outer container's scroll offset and the web view's own scroll offset.
		return mAboutContainer.getScrollY() + mWebView.getScrollY();
	}

	/**
	 * Called through ImageListener when an image file is ready: fades it in by id with its local
	 * path, then handles iframes again after 1000 ms.
	 */
	@Override
    public void imageRetrieved(String id, final String path) {
        GBLog.i(TAG, "Image retrieved "+ path);
        if(mWebView != null) {
            //TODO check if it's ok with the transition effect
            String url = String.format(Locale.getDefault(), "javascript:fadeIn('%s', '%s', %d, %d);", id, "file://" + path, FADE_IN_TIME, -1);
            GBLog.d(TAG, "Load image in Webview : " + url);
            mWebView.loadUrl(url);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);

	}
}
