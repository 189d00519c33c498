/*
 * Shows one event's detail screen: an optional cover image that shrinks as the page scrolls, the
 * title, address and dates, an HTML description in a WebView, contact and ticket buttons, and a
 * map. onCreate reads the event from the fragment arguments and fills an HTML template with
 * section font and color settings. It also pulls the first image out as the cover and maps image
 * ids to URLs for the gallery JavaScript bridge. onCreateView needs those results, picks cover or
 * no-cover views and loads the HTML; once the page finishes, photos are fetched and imageRetrieved
 * pushes each one into the page, while onScroll resizes the cover and forwards offsets to the host
 * activity.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.models.GBItemPhoto;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventDetailCoverFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener, GBLinksManager.DeepLinkListener {
	
	/**
	 * Kinds of action button that addButtons can create; createButton picks the icon, label and
	 * click listener from the value.
	 */
	private enum ButtonType {
		TEL,
		MAIL,
		TRAVEL,
		TICKET
	}

	final static String TAG = "EventDetailCoverFragment";

	private ObservableScrollView scrollView;
	private WebView mWebView;
	private ImageView imageHeader;
	private RelativeLayout mImageHeaderContainer;
	private GBEvent mEvent;

	/**
	 * Tell if the image were already requested.
	 */
	private boolean imagesRequested;
	/**
	 * Page HTML built in onCreate: the template with its placeholders filled, the content
	 * inserted, and the cover image hidden or removed. onPageFinished later strips the event photo
	 * URLs from it.
	 */
	private String mHtmlContent; 
	/**
	 * Full height in pixels of the cover container, loaded from dimens in onCreate; onScroll
	 * subtracts the scroll offset from it to shrink the cover, and compares against it to hide the
	 * cover.
	 */
	private float imageContainerInitialHeight = 1f;
	private final static int FADE_IN_TIME = 100;
	/**
	 * Posts the delayed iframe pass in imageRetrieved; it is bound to the thread that constructs
	 * the fragment.
	 */
	private Handler mHandler = new Handler();
	private int adviewHeight;

	private boolean mHasAdView;
	private String mSectionId;
	/**
	 * URL of the last video sent to the YouTube player, also stored in the arguments under
	 * youtubeUrlRecover so that onActivityResult can open it another way if the player fails.
	 */
	private String urlYoutubeVideoToRecover;
	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
	private int screenWidth;
	/**
	 * Set in onCreateView when there is no usable cover URL; addButtons and onScroll read it, so
	 * it must be decided before they run.
	 */
	private boolean noCover=false;
	private boolean mIsRtl = false;
	/**
	 * Cover image URL and id, filled by getFirstImageAndReplaceInHTML from the first event image
	 * or from the first img tag in the HTML; the id falls back to gbbanner when no tag carries
	 * one.
	 */
	private String mHeaderImageUrl = null;
	private String mHeaderImageId = null;
	private float screenDensity;
	private int navbarHeight;

	// ---- Construtor ----

	public EventDetailCoverFragment() {
		recoverBundle(getArguments());
	}

	/**
	 * Reads back the values that the three-argument constructor stores. The event is required
	 * afterwards, since onCreate and onCreateView dereference it.
	 */
	protected void recoverBundle(Bundle args) {
		if (args != null) {
			mHasAdView = args.getBoolean("hasAdView", false);
			mSectionId = args.getString("section_id");
			urlYoutubeVideoToRecover = args.getString("youtubeUrlRecover");
			mEvent=args.getParcelable("event");
		}
	}

	/**
	 * Stores the ad flag, section id and event in the arguments, so that recoverBundle can restore
	 * them when the system recreates the fragment.
	 */
	public EventDetailCoverFragment(String sectionId, GBEvent event, boolean hasAd) {
		Bundle args = new Bundle();
		args.putBoolean("hasAdView", hasAd);
		args.putString("section_id", sectionId);
		args.putParcelable("event", event);
		setArguments(args);
	}

	// ---- Lifecycle ----

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		recoverBundle(getArguments());

		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        Resources res = this.getResources();

        this.navbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);
        this.screenWidth = res.getDisplayMetrics().widthPixels;

        // Density is truncated to int only for the zero test: 0.75 becomes 0, so screens below 1.0
        // are treated as 1.0.
        this.screenDensity = this.getResources().getDisplayMetrics().density;
        if((int)this.screenDensity == 0)
        this.screenDensity = 1f;

		this.imageContainerInitialHeight =  this.getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height);
		// Newlines become <br /> so plain-text content keeps its line breaks in HTML.
		String content = mEvent.getContent() != null ? mEvent.getContent().replace("\n", "<br />") : "";
		mHtmlContent=formatHtml().replace("[CONTENT]", content);
		// Must run before the map is built below, because the map falls back to the cover id and
		// URL that this call sets.
		mHtmlContent=getFirstImageAndReplaceInHTML(mHtmlContent);

		GBLog.bigString(TAG, new StringBuilder(mHtmlContent));
		
		// Id-to-URL map handed to the gallery bridge, so a tapped image can be opened by id. With
		// event images, every non-null one is added in order; without them, only the cover found
		// in the HTML is added, and only if both its id and URL are valid.
		LinkedHashMap <String, String> map = new LinkedHashMap<String, String>();

		if(mEvent != null && mEvent.getImages() != null && mEvent.getImages().size() != 0) {
			for (int index = 0, nb = mEvent.getImages().size(); index < nb; index++) {
				if(mEvent.getImages().get(index) != null) {
					map.put(mEvent.getImages().get(index).getId(), mEvent.getImages().get(index).getUrl());
				}
			}
		} else if(Utils.areStringValid(mHeaderImageId, mHeaderImageUrl)) {
			map.put(mHeaderImageId, mHeaderImageUrl);
		}

		mOpenPhotoJavascriptInterface=new OpenPhotoJavascriptInterface(getActivity(),map, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.event_detail_cover_fragment, container, false);
		
		mImageHeaderContainer=(RelativeLayout) rootView.findViewById(R.id.event_detail_banner_image_cover_container);

		// Get the scrollview like on the bookmark detail
		scrollView = (ObservableScrollView) rootView.findViewById(R.id.event_scrollview);
		LinearLayout event_detail_root = (LinearLayout) rootView.findViewById(R.id.event_detail_root);
		event_detail_root.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

		scrollView.setOnScrollChangedCallback(this);
		Resources res = getResources();
		
		GBLog.d(TAG, "!!! onCreateView mHasAdView = " + mHasAdView);

		// The cover is pushed down by the ad height when an ad is shown, so the ad and the cover
		// do not overlap.
		int imageBackgroundTopPadding = (mHasAdView ? adviewHeight : 0);
		mImageHeaderContainer.setPadding(0, imageBackgroundTopPadding, 0, 0);

		scrollView.setClipToPadding(false);
		// Content starts after a gap as tall as the full cover height; onScroll uses the same
		// height as the point where the cover disappears.
		event_detail_root.setPadding(0, this.getResources().getDimensionPixelSize(R.dimen.article_content_detail_banner_image_header_height), 0, 0);
		View imagePlaceHolder = rootView.findViewById(R.id.event_rl_parent);
		imagePlaceHolder.setPadding(0, 0, 0, 0);

		imageHeader = (ImageView) rootView.findViewById(R.id.event_detail_banner_image_header);
		
		// DataManager loads the cover into imageHeader; with no URL the cover container is hidden.
		if(mHeaderImageUrl != null && mHeaderImageUrl.length() != 0) {
			DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);
		} else {
			mImageHeaderContainer.setVisibility(View.GONE);
		}
		
		// The literal string "null" also counts as no cover. The top padding then clears the nav
		// bar and the ad instead of the cover.
		if(!Utils.isStringValid(mHeaderImageUrl) || (mHeaderImageUrl.equals("null"))) {
			//No cover
			noCover = true;
			
			mImageHeaderContainer.setVisibility(View.GONE);
			
			event_detail_root.setPadding(0, res.getDimensionPixelSize(R.dimen.navbar_height) + (mHasAdView ? adviewHeight : 0), 0, res.getDimensionPixelSize(R.dimen.event_detail_padding_bottom));
		}
		if(!noCover) {
			imageHeader.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the gallery on the cover image and passes the header's current height.
					mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId,true,0,imageHeader.getHeight(),0, 0);
					
				}});
		}
		
		View coverGradientView = rootView.findViewById(R.id.event_detail_cover_image_gradient);

		TextView title;
		TextView  address;
		ImageView address_icon;
		TextView  dates;
		ImageView dates_icon;
		View classicDateLayout;
		View classicAddressLayout;
		// The layout holds two sets of title, address and date views, one for each mode; only the
		// set chosen here is shown and filled below.
		if(noCover) {

			mImageHeaderContainer.setVisibility(View.GONE);
			title = (TextView) rootView.findViewById(R.id.event_detail_no_cover_event_title);
			title.setVisibility(View.VISIBLE);
			address = (TextView) rootView.findViewById(R.id.event_detail_no_cover_event_address);
			address.setVisibility(View.VISIBLE);
			address_icon = (ImageView) rootView.findViewById(R.id.event_detail_no_cover_event_address_icon);
			address_icon.setVisibility(View.VISIBLE);
			dates = (TextView) rootView.findViewById(R.id.event_detail_no_cover_event_subtitle);
			dates.setVisibility(View.VISIBLE);
			dates_icon = (ImageView) rootView.findViewById(R.id.event_detail_no_cover_event_subtitle_icon);
			dates_icon.setVisibility(View.VISIBLE);
			classicDateLayout = rootView.findViewById(R.id.event_detail_no_cover_fragment_subtitle_container);
			classicAddressLayout = rootView.findViewById(R.id.event_detail_no_cover_fragment_address_container);
		} else {
			title = (TextView) rootView.findViewById(R.id.event_detail_cover_event_title);
			title.setVisibility(View.VISIBLE);
			address = (TextView) rootView.findViewById(R.id.event_detail_cover_event_address);
			address.setVisibility(View.VISIBLE);
			address_icon = (ImageView) rootView.findViewById(R.id.event_detail_cover_event_address_icon);
			address_icon.setVisibility(View.VISIBLE);
			dates = (TextView) rootView.findViewById(R.id.event_detail_cover_event_subtitle);
			dates.setVisibility(View.VISIBLE);
			dates_icon = (ImageView) rootView.findViewById(R.id.event_detail_cover_event_subtitle_icon);
			dates_icon.setVisibility(View.VISIBLE);
			classicDateLayout = rootView.findViewById(R.id.event_detail_classic_fragment_subtitle_container);
			classicAddressLayout = rootView.findViewById(R.id.event_detail_classic_fragment_address_container);
			
		}
		
		if(Settings.getGbsettingsSectionDetailHidegradient(mSectionId)) {
			coverGradientView.setVisibility(View.GONE);
		}
		title.setText(mEvent.getTitle());
		title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
		title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
		title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
		
		int subtitleFontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		int subtitleFontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
		Typeface subtitleFontTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));

		// The address and dates rows appear only when their text is valid, while the text views
		// are filled either way. The icons are tinted with the subtitle color so they match the
		// text.
		if(Utils.isStringValid(mEvent.getAddress())) {
			classicAddressLayout.setVisibility(View.VISIBLE);
		}
		address.setText(mEvent.getAddress());
		address.setTextColor(subtitleFontColor);
		address.setTextSize(subtitleFontSize);
		address.setTypeface(subtitleFontTypeface);
		Bitmap addressBM = BitmapFactory.decodeResource(getResources(), R.drawable.mygb_event_map);
		addressBM = UiUtils.createColoredBitmap(addressBM, Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
		address_icon.setImageBitmap(addressBM);

		if(Utils.isStringValid(mEvent.getDates())) {
			classicDateLayout.setVisibility(View.VISIBLE);
		}
		dates.setText(mEvent.getDates());
		dates.setTextColor(subtitleFontColor);
		dates.setTextSize(subtitleFontSize);
		dates.setTypeface(subtitleFontTypeface);
		Bitmap datesBM = BitmapFactory.decodeResource(getResources(), R.drawable.mygb_event_date);
		datesBM = UiUtils.createColoredBitmap(datesBM, Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
		dates_icon.setImageBitmap(datesBM);

		mWebView = (WebView) rootView.findViewById(R.id.event_description_text);

		// The WebView stays hidden unless the event has content. JavaScript is enabled because the
		// page calls the VideoHTML5 and GalleryPicture bridges registered here.
		if(Utils.isStringValid(mEvent.getContent())) {
			// Alpha 1 of 255 makes the page background almost fully transparent over the section
			// background.
			mWebView.setBackgroundColor(0x01FFFFFF);
			mWebView.setVisibility(View.VISIBLE);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
			mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
			
			// The screen width from these dimensions is the width requested for each photo in
			// onPageFinished.
			final Point dimensions = UiUtils.getScreenDimensions(GBApplication.getAppContext());
			
			// Lets the page load http resources alongside https ones on API 21 and later.
			if (Utils.hasLollipop_API21()) {
				mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}

			mWebView.setWebViewClient(new CustomWebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {

					List<GBItemPhoto> images= mEvent.getImages();
					
					Utils.handleDetailIframes(mWebView, mSectionId);

					// imagesRequested keeps each photo from being requested again when the page
					// finishes more than once. onStop clears it, so a later return to the screen
					// requests the photos again.
					if(images != null && !imagesRequested) {

						for(GBItemPhoto photo : images) {
							if(!Utils.isStringValid(photo.getUrl())) {
								continue;
							}
							// Pattern.quote makes the URL match literally, since URLs contain
							// regex characters such as . and ?.
							mHtmlContent = mHtmlContent.replaceAll(Pattern.quote(photo.getUrl()), "");
							// The fragment is the listener, so each finished photo arrives in
							// imageRetrieved.
							DataManager.instance().getItemPhoto(photo.getId(), photo.getUrl(), EventDetailCoverFragment.this, dimensions.x, 10);
						}

						imagesRequested = true;
					}
					super.onPageFinished(view, url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// Every link is handled here and true is returned on every path, so the
					// WebView itself never navigates. An internal link goes to the links manager,
					// a link carrying a YouTube id opens the player, and anything else goes to
					// IntentUtils.doActionView.
					if (url != null && url.length() > 0) {
						GBLog.d(TAG, "override url: "+ url);

						try {
							if (GBLinksManager.instance().launchInternalLinkChecking(getActivity(), EventDetailCoverFragment.this, url, mSectionId, false)) {

							} else {
								String youtubeVideoId = getYoutubeUrl(url);
								if (youtubeVideoId != null) {
									EventDetailCoverFragment.this.startYoutubeStandAlonePlayer(youtubeVideoId, url);
								} else {
									IntentUtils.doActionView(EventDetailCoverFragment.this.getActivity(), url);
								}
							}
						} catch (Exception e) {
							// A failure while dispatching a link is only logged, and the page
							// stays as it is.
							GBLog.w(TAG, e.getMessage());
						}
					}

					return true;
				}

			});

			// Loaded with a null base URL; event photos reach the page later through
			// imageRetrieved.
			mWebView.loadDataWithBaseURL(null, mHtmlContent, "text/html", "utf-8", null);		
		}

		String websiteUrl = mEvent.getEventUrl();
		if(websiteUrl != null && websiteUrl.length() > 0) {
			TextView website = (TextView) rootView.findViewById(R.id.event_website);
			int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
			// A link color of 0 is treated as unset and replaced by the subtitle color, the same
			// rule formatHtml applies.
			if(linkColor == 0) {
				linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
			}
			website.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));
			website.setTextColor(linkColor);
			website.setTextSize(subtitleFontSize);
			website.setTypeface(subtitleFontTypeface);
			website.setVisibility(View.VISIBLE);
			website.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent =  new Intent(Intent.ACTION_VIEW,
							Uri.parse(websiteUrl));
					EventDetailCoverFragment.this.startActivity(intent);					
				}
			});
		}

		// Buttons go either into the overlay on the cover or into rows in the buttons container;
		// addButtons makes the choice.
		LinearLayout containerButtons = (LinearLayout) rootView.findViewById(R.id.event_detail_cover_maps_buttons_container);
		RelativeLayout coverButtonsContainer=(RelativeLayout) rootView.findViewById(R.id.event_detail_cover_button_cover_container);
		addButtons(containerButtons, coverButtonsContainer);

		String latitude = mEvent.getLatitude();
		String longitude = mEvent.getLongitude();

		// The map shows only for non-empty coordinates other than the exact string 0; a value such
		// as 0.0 still passes. Its frame is square and as wide as the screen.
		if (latitude != null && longitude != null
				&& latitude.length() > 0 && longitude.length() > 0
				&& !latitude.equals("0") && !longitude.equals("0")) {

			RelativeLayout frameMaps = (RelativeLayout) rootView.findViewById(R.id.event_detail_cover_map_container);
			frameMaps.setVisibility(View.VISIBLE);

			int width = res.getDisplayMetrics().widthPixels;
			frameMaps.setLayoutParams(new LinearLayout.LayoutParams(width, width));

			addMap(frameMaps);
		}

		if(mIsRtl) {
			event_detail_root.setGravity(Gravity.RIGHT);
		}

		return rootView;

	}

	@Override
	public void onStop() {
		super.onStop();
		// Resetting here lets onPageFinished request the photos again after the fragment becomes
		// visible once more.
		this.imagesRequested = false;
	}

	@TargetApi(11)
	@Override
	public void onPause() {
		super.onPause();
	}

	@TargetApi(11)
	@Override
	public void onResume() {
		super.onResume();
	}

	// ---- Content formatting ----

	protected String formatHtml() {
		// Fixed device-width viewport with zoom disabled, so the description fits the screen
		// width.
		String viewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");
		String html = DataManager.instance().getStringFromResources(R.raw.event_description_html).replace("[VIEWPORT]", viewport);
		
		String keyTextFontName = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
		int keyTextFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
		
		String align = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
		String textFontCss = Utils.fontCss(keyTextFontName, Settings.getGbsettingsSectionDetailTextfontSize(mSectionId), 
				keyTextFontColor, align);
		String fontFace = Utils.fontFaceCss(keyTextFontName, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));

		// [FONT-FACE] uses replace. The other placeholders use replaceAll with Pattern.quote,
		// because the square brackets would otherwise form a regex character class.
		html = html.replace("[FONT-FACE]", String.format("%s\n", fontFace)).
				replaceAll(Pattern.quote("[TEXTFONT]"), textFontCss).
				replaceAll(Pattern.quote("[FONTSIZE]"), Settings.getGbsettingsSectionDetailTextfontSize(mSectionId) + "px");

		int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
		if(linkColor == 0) {
			linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		}
		html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));
		// In RTL sections the text is right-aligned and blockquotes use the RTL format.
		html = html.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

		return html;
	}

	/**
	 * Get first image <img> in the html and remove it
	 * @param html
	 * @return
	 * mHeaderImageUrl = image url
	 * mHeaderImageId = image data id or html id
	 */
	private String getFirstImageAndReplaceInHTML(String html) {
		// When the first event image has a valid URL, it becomes the cover and every img tag with
		// its id is removed. Example: with first image id 7, <p><img id="7" src="a.jpg"></p>
		// becomes <p></p>.
		if(this.mEvent.getImages() != null && this.mEvent.getImages().size()>0 && Utils.isStringValid(this.mEvent.getImages().get(0).getUrl())) {
            mHeaderImageUrl =  mEvent.getImages().get(0).getUrl();
            mHeaderImageId =  mEvent.getImages().get(0).getId();
            html=removeImageInHTMLWithID(html,mEvent.getImages().get(0).getId());
		} else if(html.contains("<img")) {
			// Without event images, the first img tag with a double-quoted src supplies the cover
			// URL. Example: <img src="a.jpg" id="p1"> gives a.jpg.
			final Pattern pattern = Pattern.compile("<img[^>]*src=\"([^\"]+)\"[^>]*>");
			final Matcher matcher = pattern.matcher(html);
			if (matcher.find()) {
				mHeaderImageUrl  = matcher.group(1);
				// Every occurrence of the URL followed by a quote gets display:none appended, so
				// the image is hidden in the page while it serves as the cover. Example:
				// src="a.jpg" style="display:none;" id="p1".
				html=html.replace(mHeaderImageUrl+"\"", mHeaderImageUrl + "\" style=\"display:none;\"");
				GBLog.d(TAG,"src found = "+ matcher.group(1));

				// Get the img id of image file
				final Pattern patternId = Pattern.compile("<img[^>]*id=\"([^\"]+)\"[^>]*>");
				final Matcher matcherId = patternId.matcher(html);
				if (matcherId.find()) {
					mHeaderImageId  = matcherId.group(1);
					GBLog.d(TAG,"id found = "+ matcherId.group(1));
				} else {
					mHeaderImageId = "gbbanner";
				}			
			}
		}
		
		return html;
	}
	private String removeImageInHTMLWithID(String html,String id) {
		// The id goes into the pattern as regex text, as is. The matcher scans the original
		// string, so replacing text in html does not disturb the search, and each matching tag is
		// deleted.
		final Pattern patternId = Pattern.compile("<img[^>]*id=\""+id+"\"[^>]*>");
		final Matcher matcherId = patternId.matcher(html);
		while (matcherId.find()) {
			html=html.replace(matcherId.group(), "");
			GBLog.d(TAG,"id found = "+ id);
		}
		return html;
	}

	@Override
	public void imageRetrieved(String id, String imagePath) {
		GBLog.i(TAG, "Image retrieved " + imagePath);

		if(mWebView != null) {
			String param = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", id, "file://" + imagePath, FADE_IN_TIME, -1);
			GBLog.d(TAG, "Load image in Webview : " + param);
			mWebView.loadUrl(param);
		}

		// Re-runs the iframe handling 1000 ms after each image arrives; with N images, N delayed
		// runs are posted.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Utils.handleDetailIframes(mWebView, mSectionId);
			}

		}, 1000);
	}

	// ---- Youtube management ----

	/**
	 * Construit l'intent YouTube et l'envoie
	 * 
	 * @param videoId
	 */
	private void startYoutubeStandAlonePlayer(String videoId, String url) {
		if (videoId == null || videoId.length() == 0) {
			return;
		}

		// Builds the standalone player intent with the maps_api_key string resource and the video
		// id.
		Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(),
				getActivity().getString(R.string.maps_api_key), videoId);
		if (intent != null) {
			// On enregistre l'url en cas d'erreur du player youtube
			urlYoutubeVideoToRecover = url;
			// Also written into the arguments, so the value survives recreation through
			// recoverBundle.
			getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);

			// Request code 101 is the value onActivityResult checks. When no activity can handle
			// the intent, the YouTube service-missing dialog is shown instead.
			if (canResolveIntent(intent)) {
				Utils.stopMusicService();
				getActivity().startActivityForResult(intent, 101);
			} else {
				// Si le player n'est pas présent on l'affiche
				YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
			}
		}
	}

	/**
	 * Ajout de la map
	 * 
	 * @param frame
	 *            container de la map
	 */
	private void addMap(RelativeLayout frame) {
		// The container gets the fragment's hash code as its view id, so the transaction has a
		// container id to add into; the fragment tag uses the same number.
		frame.setId(this.hashCode());

		EventDetailClassicFragment.EventMapFragment fragment = new EventDetailClassicFragment.EventMapFragment(mEvent);
		FragmentTransaction xactionss = this.getActivity().getSupportFragmentManager()
				.beginTransaction();
		xactionss.add(frame.getId(), fragment, "map"+this.hashCode());
		xactionss.commit();
	}
	
	/**
	 * Row for buttons: horizontal, with a weight sum of 2 so two weight-1 buttons split the width,
	 * and a 7dp top margin.
	 */
	private LinearLayout createButtonLineContainer() {
		LinearLayout container = new LinearLayout(getActivity());
		container.setWeightSum(2f);
		container.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = UiUtils.convertDpToPixel(7, getActivity());
		container.setLayoutParams(params);
		return container;
	}
	
	private View.OnClickListener telOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// ACTION_DIAL opens the dialer with the event's number filled in; it does not place
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, 
					Uri.parse(mEvent.getPhoneNumberUrl()));
			startActivity(intent);
		}
	};
	
	private View.OnClickListener mailOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {		
			// Opens a mail to the event address with an empty subject and body.
			IntentUtils.sendMail(getActivity(), "", "", mEvent.getEmail());
		}
	};
	
	private View.OnClickListener ticketOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(), mEvent.getShopUrl(), mSectionId);
		}
	};
	
	private View.OnClickListener travelOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Google Maps directions URL with the event's latitude and longitude as the
			// destination.
			String url = "http://maps.google.com/maps?daddr=" + mEvent.getLatitude() + "," +
					mEvent.getLongitude();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}
	};
	
	/**
	 * Here fullWidthButton means the icon-less variant: it rules out the text frame and is passed
	 * to initButton as noIcon. With a text frame, the frame takes the click and the background,
	 * and the centered button inside is neither clickable nor given a background. The method
	 * returns the frame or the bare button.
	 */
	private View createButton(ButtonType eventButton, boolean fullWidthButton, boolean needsTextFrame) {
		Resources res = getResources();
		Button button = new Button(getActivity());
		FrameLayout buttonTextFrame;
		View.OnClickListener listener = null;
		
		if(!needsTextFrame || fullWidthButton) {
			buttonTextFrame = null;
		} else {
			buttonTextFrame = new FrameLayout(getActivity());
		}
		
		switch (eventButton) {
		case TEL:
			initButton(R.drawable.event_tel_icon, button, mEvent.getPhoneNumber(), fullWidthButton);
			listener = telOnClickListener;
			break;
		case MAIL: 
			initButton(R.drawable.map_mailicon, button, Settings.getGbsettingsSectionsSendMail(mSectionId), fullWidthButton);
			listener = mailOnClickListener;
			break;
		case TICKET:
			initButton(R.drawable.buy_ticket, button, Settings.getGbsettingsSectionsInfosticketing(mSectionId), fullWidthButton);
			listener = ticketOnClickListener;
			break;
		case TRAVEL:
			initButton(R.drawable.event_trip_icon, button, Settings.getGbsettingsSectionsInfostrip(mSectionId), fullWidthButton);
			listener = travelOnClickListener;
			break;
		default:
			break;
		}
		
		if(buttonTextFrame != null) {
            int commonPadding = res.getDimensionPixelOffset(R.dimen.common_padding);
			buttonTextFrame.setOnClickListener(listener);
			button.setFocusable(false);
			button.setClickable(false);
			button.setBackgroundDrawable(null);
			buttonTextFrame.setFocusable(true);
			buttonTextFrame.setClickable(true);
			LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.map_detail_button_h));
			layoutParams.rightMargin=commonPadding;
			layoutParams.leftMargin=commonPadding;
			buttonTextFrame.setLayoutParams(layoutParams);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			button.setLayoutParams(params);
			buttonTextFrame.addView(button);
        } else {
        	button.setOnClickListener(listener);
        }

		// The second argument is true only when a text frame exists, which gives the background
		// the full screen width instead of half.
		setBackgroundToButton(buttonTextFrame != null ? buttonTextFrame : button, buttonTextFrame != null ? true : false, res);
		return buttonTextFrame != null ? buttonTextFrame : button;
	}
	
	private void initButton(int iconId, Button button, String label, boolean noIcon) {
		Resources res = getResources();
		// Width 0 with weight 1 makes buttons in a row share the row width equally.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, res.getDimensionPixelSize(R.dimen.map_detail_button_h), 1);
        int marginDpSpace = res.getDimensionPixelOffset(R.dimen.common_padding);
        int marginDpSpaceIcon = res.getDimensionPixelOffset(R.dimen.maps_detail_button_padding);
		layoutParams.leftMargin = marginDpSpace;
		layoutParams.rightMargin = marginDpSpace;
		button.setLayoutParams(layoutParams);

		int textColor = Settings.getGbsettingsSectionDetailButtoniconcolor(mSectionId);
		
		button.setGravity(Gravity.CENTER_VERTICAL);
		
		if(!noIcon) {
			Bitmap icon = DataManager.instance().getBitmapFromResources(iconId);
			icon = UiUtils.createColoredBitmap(icon, textColor);
			BitmapDrawable iconDrawable = new BitmapDrawable(res, icon);
			// Bounds are set explicitly because setCompoundDrawables uses the drawable's own
			// bounds.
			iconDrawable.setBounds(0, 0, res.getDimensionPixelSize(R.dimen.event_detail_icon_w), res.getDimensionPixelSize(R.dimen.event_detail_icon_h));
			button.setCompoundDrawables(iconDrawable, null, null, null);
			button.setCompoundDrawablePadding(marginDpSpace);
			button.setPadding(marginDpSpaceIcon, 0, marginDpSpaceIcon, 0);
		} else {
			button.setPadding(0, 0, 0, 0);
			button.setGravity(Gravity.CENTER);
		}
        
        button.setMaxLines(1);
        button.setSingleLine(true);
        button.setEllipsize(TextUtils.TruncateAt.END);
        button.setTextSize(12);

        button.setTextColor(textColor);
        button.setText(label);
	}
	
	@TargetApi(16)
	private void setBackgroundToButton(View v, boolean fullWidthButton, Resources res) {
		int dx;
		
		if(fullWidthButton){
			dx = UiUtils.getScreenDimensions(getActivity()).x;
		} else {
			dx = UiUtils.getScreenDimensions(getActivity()).x /  2;
		}
		
		
		int background_color = Settings.getGbsettingsSectionDetailButtonbackgroundcolor(mSectionId);
		String background_image_url = Settings.getGbsettingsSectionDetailButtonbackgroundtextureImageurl(mSectionId);
		
		Bitmap borderedBgBitmap = Bitmap.createBitmap(dx, res.getDimensionPixelSize(R.dimen.map_detail_button_h), Bitmap.Config.ARGB_8888);
		
		Drawable borderedBgFormFactory = FormFactory.createFieldBackground(v.getContext(), Color.WHITE, 0, true);
		borderedBgFormFactory.setBounds(0, 0, dx, res.getDimensionPixelSize(R.dimen.map_detail_button_h));
		
		Canvas c = new Canvas(borderedBgBitmap);
		borderedBgFormFactory.setBounds(0, 0, c.getWidth(), c.getHeight());
		borderedBgFormFactory.draw(c);
		
		
		Bitmap textureBitmap = DataManager.instance().getSettingsBitmap(background_image_url);
		// Create colored state
		
		StateListDrawable colorStates = new StateListDrawable();
		colorStates.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(borderedBgBitmap, textureBitmap, UiUtils.getDarkenColor(background_color))));
		// The empty state set matches any state. StateListDrawable uses the first match, so this
		// entry must follow the pressed one.
		colorStates.addState(new int[] { }, new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(borderedBgBitmap, textureBitmap, background_color)));

		//Apply
		if(Utils.hasJellyBean_API17()) {
			v.setBackground(colorStates);
		} else {
			v.setBackgroundDrawable(colorStates);
		}
	}
	
	/**
	 * Counts the buttons to show, then places them in the order ticket, phone, travel, mail.
	 * Example with a cover and with ticket, phone and email (count 3, so no text frame): the
	 * ticket goes icon-less into the overlay at a third of the screen width; the phone joins a
	 * row; the first check leaves that one-child row alone; the email joins it; the second check
	 * adds the two-button row and starts an empty one, which is then skipped.
	 */
	private void addButtons(LinearLayout containerButtons, RelativeLayout coverButtonsContainer) {
		LinearLayout currentLine = createButtonLineContainer();
		String latitude = mEvent.getLatitude();
		String longitude = mEvent.getLongitude();
		
		int buttonCount = 0;
		if(Utils.isStringValid(mEvent.getPhoneNumber())) {
			buttonCount++;
		}
		if(Utils.isStringValid(mEvent.getShopUrl())) {
			buttonCount++;
		}
		if (latitude != null && longitude != null
				&& latitude.length() > 0 && longitude.length() > 0
				&& !latitude.equals("0") && !longitude.equals("0")) {
			buttonCount++;
		}
		if(Utils.isStringValid(mEvent.getEmail())) {
			buttonCount++;
		}
		
		boolean needsTextFrame = false;
		boolean fullWidthButton = noCover;
		
		// A text frame is used for a lone button without a cover, or for two buttons with a cover,
		// where one goes into the overlay and one is left in the row.
		if((noCover && buttonCount == 1) || (!noCover && buttonCount == 2)) {
			needsTextFrame = true;
		}
		
		if(Utils.isStringValid(mEvent.getShopUrl())) {
		    // createButton receives the inverse flag: true for the overlay button, which has no
		    // icon and no frame, and false for row buttons.
		    View v = createButton(ButtonType.TICKET, fullWidthButton!=true, needsTextFrame);
			if(fullWidthButton) {
				currentLine.addView(v);
			} else {
				coverButtonsContainer.setVisibility(View.VISIBLE);
				coverButtonsContainer.addView(v,new RelativeLayout.LayoutParams(screenWidth / 3, getResources().getDimensionPixelSize(R.dimen.map_detail_cover_button_h)));
				// Only the first eligible button goes into the overlay; from here on, buttons go
				// into rows.
				fullWidthButton=true;
			}
		}
		if(Utils.isStringValid(mEvent.getPhoneNumber())) {
			View v = createButton(ButtonType.TEL, fullWidthButton!=true, needsTextFrame);
			if(fullWidthButton) {
				currentLine.addView(v);
			} else {
				coverButtonsContainer.setVisibility(View.VISIBLE);
				coverButtonsContainer.addView(v,new RelativeLayout.LayoutParams(screenWidth / 3, getResources().getDimensionPixelSize(R.dimen.map_detail_cover_button_h)));
				fullWidthButton=true;
			}
		}
		if (latitude != null && longitude != null
				&& latitude.length() > 0 && longitude.length() > 0
				&& !latitude.equals("0") && !longitude.equals("0")) {
			View v = createButton(ButtonType.TRAVEL, fullWidthButton!=true, needsTextFrame);
			if(fullWidthButton) {
				currentLine.addView(v);
			} else {
				coverButtonsContainer.setVisibility(View.VISIBLE);
				coverButtonsContainer.addView(v,new RelativeLayout.LayoutParams(screenWidth / 3, getResources().getDimensionPixelSize(R.dimen.map_detail_cover_button_h)));
				fullWidthButton=true;
			}
		}
		// Rows are flushed only here and after the email button, and only when they hold more than
		// one child.
		currentLine = checkAndManageFullLine(containerButtons, currentLine);
		if(Utils.isStringValid(mEvent.getEmail())) {
			View v = createButton(ButtonType.MAIL, fullWidthButton!=true, needsTextFrame);
			if(fullWidthButton) {
				currentLine.addView(v);
			} else {
				coverButtonsContainer.setVisibility(View.VISIBLE);
				coverButtonsContainer.addView(v,new RelativeLayout.LayoutParams(screenWidth / 3, getResources().getDimensionPixelSize(R.dimen.map_detail_cover_button_h)));
			}
		}
		currentLine = checkAndManageFullLine(containerButtons, currentLine);
		
		// An odd number of buttons leaves a single button on the last line
		if(currentLine.getChildCount() == 1) {
			if(containerButtons.getChildCount() == 0) {
				// A weight sum of 0 makes the row use its children's own weight total, so a lone
				// weight-1 button spans the full width instead of half.
				currentLine.setWeightSum(0f);
			} else {
				// Otherwise a 1px spacer with weight 1 and the same margins fills the other half,
				// so the lone button keeps the width of the buttons in the rows above.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 1,1);
				int marginDpSpace = getResources().getDimensionPixelOffset(R.dimen.common_padding);
				layoutParams.leftMargin = marginDpSpace;
				layoutParams.rightMargin = marginDpSpace;
				currentLine.addView(new View(currentLine.getContext()), layoutParams);
			}
		}
		
		if(currentLine.getChildCount() > 0) {
			containerButtons.addView(currentLine);
		}
	}
	
	private LinearLayout checkAndManageFullLine(LinearLayout containerButtons, LinearLayout line) {
		// Adds the row to the container and returns a fresh row when the row holds more than one
		// child; otherwise it returns the same row.
		if(line.getChildCount() > 1) {
			containerButtons.addView(line);
			line = createButtonLineContainer();
		}
		return line;
	}
	
	private boolean canResolveIntent(Intent intent) {
		// True when at least one installed activity can handle the intent.
		List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
		return !(resolveInfo == null || resolveInfo.isEmpty());
	}

	private String getYoutubeUrl(String url) {
		// On regarde si il ne s'agit pas d'une url youtube pour gerer le cas
		final String regex = "goodbarberyoutube=([^?&]+)";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(url);

		String ret = null;
		if (matcher.find()) {
			ret = matcher.group(1);
		}

		return ret;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Retrieve the error dialog in case of an error
		if (requestCode == 101) {
			// Any result other than RESULT_OK from the player counts as a failure. A recoverable
			// error shows the library's dialog, and any other error is logged.
			if (resultCode != Activity.RESULT_OK) {
				YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
				if (errorReason.isUserRecoverableError()) {
					errorReason.getErrorDialog(getActivity(), 0).show();
				} else {
					String errorMessage = String.format("Error initializing the YouTubePlayer (" + "%1$s" +")", errorReason.toString());
					GBLog.w(TAG, errorMessage);
				}
				
				// In both cases the stored link is then opened through IntentUtils, so the video
				// can still be reached.
				if(urlYoutubeVideoToRecover != null) {
					IntentUtils.doActionView(getActivity(), urlYoutubeVideoToRecover);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	public void onScroll(int l, int scrollY) {
		if(getActivity() == null) {
			return;
		}
		
		int scrolTop=scrollY;
		int scrollRight=l;
		if(!noCover) {
			// With a cover, offsets are measured from the point where the content passes under the
			// nav bar. Example: cover 200, nav bar 56, scrollY 100 gives -44, so the activity
			// receives (0, 0); at scrollY 180 it receives 36.
			scrolTop=(int) (scrollY- this.imageContainerInitialHeight + this.navbarHeight);
			
		}
		
		if(!noCover) {
			scrollRight=(int) (l- this.imageContainerInitialHeight + this.navbarHeight);
			
		}
		// Notifie l'activité
		if(this.getActivity() instanceof EventDetailActivity)
		{ if(scrolTop>0)
           ((EventDetailActivity) this.getActivity()).onScroll(scrollRight, scrolTop);
        else
            ((EventDetailActivity) this.getActivity()).onScroll(0, 0);
		}else if(this.getActivity() instanceof BookmarkDetailActivity){
			if(scrolTop>0)
           ((BookmarkDetailActivity) this.getActivity()).onScroll(scrollRight, scrolTop);
        else
            ((BookmarkDetailActivity)this.getActivity()).onScroll(0, 0);
		}
		
		// The cover shrinks by the scroll amount and turns INVISIBLE once fully scrolled past, so
		// it keeps its layout space. Example: cover 200 and scrollY 150 give height 50; scrollY
		// 200 or more hides it.
		if(!noCover) {
			// Notifie l'image headaer
	        if (scrollY >= this.imageContainerInitialHeight) {
	        	mImageHeaderContainer.setVisibility(View.INVISIBLE);
	        }
	        else
	        {
	        	mImageHeaderContainer.setVisibility(View.VISIBLE);
	        	RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) mImageHeaderContainer.getLayoutParams();
	        	layoutParams.height=(int) (this.imageContainerInitialHeight - scrollY);
	        	mImageHeaderContainer.setLayoutParams(layoutParams);
	        }
		}
	}

	@Override
	public void onDeepLinkingFailed(String link) {
		// A link the links manager cannot handle internally is opened through IntentUtils instead.
		IntentUtils.doActionView(getActivity(), link);
	}

	/**
	 * Return the section id of the current event.
	 * 
	 * @return
	 *			Section id of the current event
	 */
	public String getSectionId() {
		return this.mSectionId;
	}
	
	public int getWebViewTop() {
		// Adds the tops of the WebView, of its parent (which must be a LinearLayout) and of the
		// scroll view. This gives the WebView's offset inside the scroll view's parent without the
		// scroll position; that comes separately from getScrollViewScrollY.
		int webViewTop = mWebView.getTop();
		LinearLayout webViewContainer = (LinearLayout)mWebView.getParent();
		int webViewContainerTop = webViewContainer.getTop();
		int scrollViewTop = scrollView.getTop();
		return webViewTop + webViewContainerTop + scrollViewTop;
	}
	
	public int getScrollViewScrollY() {
		return scrollView.getScrollY();
	}
	
	public int getPaddingLeftOfWebView() {
		// Returns the WebView's side margin, which requires LinearLayout layout params.
		LinearLayout.LayoutParams webViewParam = (LinearLayout.LayoutParams)mWebView.getLayoutParams();
		return webViewParam.leftMargin;
	}
	
	public int getPaddingRightOfWebView() {
		LinearLayout.LayoutParams webViewParam = (LinearLayout.LayoutParams)mWebView.getLayoutParams();
		return webViewParam.rightMargin;
	}
}
