/*
 * Shows the detail screen for one map point: a collapsing header photo, the title and address, a
 * grid of action buttons, an HTML description in a WebView and a map with a marker. The point,
 * section id and ad flag travel in the fragment arguments and are read in onCreate. onCreate also
 * builds the HTML page and picks the header image, and onCreateView reads that choice. Each
 * onStart configures the WebView and loads the page; when it finishes, photos are requested one by
 * one and faded into the page by imageRetrieved. The map is fed the lifecycle calls it needs.
 */
package com.obvizo.v2.core.maps.detail.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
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
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.io.UnsupportedEncodingException;
import java.util.Formatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapsDetailFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener, GBLinksManager.DeepLinkListener {

	static final String TAG = "MapsDetailFragment";
	/**
	 * Width substituted for the [BORDER_WIDTH] placeholder, in pixels.
	 */
	private static int BORDER_WIDTH = 1;
	/**
	 * Last position reported by the map's location listener; it stays null until the first update
	 * arrives.
	 */
	protected Location userLocation;
	/**
	 * Fade duration passed to the page's fadeIn script for each retrieved photo.
	 */
	private static int FADE_IN_TIME = 100;

	private RelativeLayout mImageContainer;
	private ImageView imageHeader;
	/**
	 * Guards against requesting the photos again when the page reports finished more than once;
	 * onStop resets it so the next start requests them again.
	 */
	private boolean imagesRequested;

	/**
	 * Holds the gallery list of photo id to URL, in display order, and is exposed to page scripts
	 * as "GalleryPicture".
	 */
	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

	private GBMaps mMapPoint;
	private WebView mWebView;

	/**
	 * Built once in onCreate from the template; onStart loads it into the WebView on every start.
	 */
	private String mHtmlContent;

	private String mSectionId;

	private MapView mMapView;

	private boolean mIsRtl = false;
	/**
	 * Substituted into the template's [PADDINGLEFT] placeholder, in pixels; the right and bottom
	 * values are used the same way.
	 */
	private int mPaddingLeft = 8;
	private int mPaddingRight = 8;
	private int mPaddingBottom = 0;

	/**
	 * Header height in pixels; onScroll compares the scroll offset against it.
	 */
	private float imageHeight = 1.0f;

	private ObservableScrollView scrollView;

	/**
	 * Set by formatHtml from the first photo with a valid URL; while it stays null, onCreateView
	 * hides the header.
	 */
	private String mHeaderImageUrl = null;
	private String mHeaderImageId = null;
	private boolean hasHeaderImage = true;

	private float screenDensity;

	private boolean mHasAdView;
	private int adviewHeight;
	private int mNavbarHeight;

	private Handler mHandler = new Handler();

	private String urlYoutubeVideoToRecover;

	/**
	 * The system recreates the fragment through this constructor, and the values then come back
	 * from the saved arguments in onCreate.
	 */
	public MapsDetailFragment() {
		super();
	}

	/**
	 * Stores the values as arguments rather than fields so they survive recreation through the
	 * no-argument constructor.
	 */
	public MapsDetailFragment(String sectionId, GBMaps mapPoint, boolean hasAdView) { 
		Bundle b = new Bundle();
		b.putBoolean("hasAdView", hasAdView);
		b.putString("section_index", sectionId);
		b.putParcelable("map", mapPoint);
		setArguments(b);
	}

	/**
	 * Reads the keys written by the constructor; a missing ad flag defaults to false.
	 */
	protected void recoverBundle(Bundle args) {
		mHasAdView = args.getBoolean("hasAdView",false);
		mSectionId = args.getString("section_index");
		mMapPoint = (GBMaps) args.getParcelable("map");
	}

	/**
	 * Loads settings and dimensions, builds the page and the gallery list. It must run before
	 * onCreateView, which reads the header fields set during formatHtml.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recoverBundle(getArguments());

		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

		Resources res = getResources();
		mNavbarHeight = res.getDimensionPixelSize(R.dimen.navbar_height);

		adviewHeight = res.getDimensionPixelSize(R.dimen.ad_view_height);

		screenDensity = getResources().getDisplayMetrics().density;
		// Densities below 1 truncate to 0 and are replaced by 1; for example, 0.75 becomes 1,
		// while 2.0 is kept as it is.
		screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;

		imageHeight = getResources().getDimension(R.dimen.maps_detail_picture_height);

		// Besides producing the HTML, this call sets mHeaderImageUrl, mHeaderImageId and possibly
		// hasHeaderImage.
		mHtmlContent = formatHtml();

		GBLog.bigString(TAG, new StringBuilder(mHtmlContent));

		// Maps photo id to URL in list order and skips null entries; a repeated id keeps its first
		// position but takes the later URL.
		LinkedHashMap<String,String> mMapImages = new LinkedHashMap<String, String>();
		if (mMapPoint != null && mMapPoint.getImages() != null &&  mMapPoint.getImages().size() != 0) {
			int mapImagesSize = mMapPoint.getImages().size();
			for(int i = 0; i < mapImagesSize; i++){
				if(mMapPoint.getImages().get(i) != null )
					mMapImages.put(mMapPoint.getImages().get(i).getId(), mMapPoint.getImages().get(i).getUrl());
			}
		}

		mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), mMapImages, this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.maps_detail_fragment, container, false);

		scrollView = (ObservableScrollView) v.findViewById(R.id.map_scrollview);

		LinearLayout mapsRoot = ((LinearLayout) v.findViewById(R.id.maps_detail_root));
		mImageContainer = (RelativeLayout) v.findViewById(R.id.map_picture_container);

		mapsRoot.setBackgroundColor(
				UiUtils.addOpacity(
						Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
						Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

		scrollView.setOnScrollChangedCallback(this);
		Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

		TextView title = (TextView) v.findViewById(R.id.map_title);
		title.setText(mMapPoint.getTitle());
		title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
		title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
		title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

		int subtitleColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		float subtitleSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
		Typeface subtitleFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));

		TextView address = (TextView) v.findViewById(R.id.map_adress);
		address.setText(mMapPoint.getAddress());
		address.setTextColor(subtitleColor);
		address.setTextSize(subtitleSize);
		address.setTypeface(subtitleFont);

		mWebView = (WebView) v.findViewById(R.id.map_content);

		// The long click is consumed, so the WebView shows no selection or context menu.
		mWebView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		mWebView.setLongClickable(false);
		mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

		imageHeader = (ImageView) v.findViewById(R.id.map_picture);
		imageHeader.setScaleType(ScaleType.CENTER_CROP);

		// With a header URL, the photo is loaded into the header view and tapping it opens the
		// gallery at the header entry.
		if (mHeaderImageUrl != null && mHeaderImageUrl.length() != 0) {

			DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);

			// When the header id isn't a gallery key, the map is rebuilt so that "header" comes
			// first, because a LinkedHashMap keeps insertion order; the other entries follow in
			// their previous order.
			if (!mOpenPhotoJavascriptInterface.getmList().containsKey(mHeaderImageId)) {

				LinkedHashMap<String, String> clone = new LinkedHashMap<String, String>(mOpenPhotoJavascriptInterface.getmList());
				mOpenPhotoJavascriptInterface.getmList().clear();

				mOpenPhotoJavascriptInterface.getmList().put("header", mHeaderImageUrl);

				mOpenPhotoJavascriptInterface.getmList().putAll(clone);

				mHeaderImageId = "header";
			}

			imageHeader.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);

				}
			});
		} else {
			hasHeaderImage = false;
		}

		// Without a header, the image container is removed and the root is padded by the navbar
		// height so the title isn't drawn under the bar.
		if (!hasHeaderImage) {
			mImageContainer.setVisibility(View.GONE);
			mapsRoot.setPadding(0, mNavbarHeight, 0, 0);
		} else {
			boolean hideGradient = Settings.getGbsettingsSectionDetailHidegradient(mSectionId);

			if (hideGradient) {
				// Hide gradient
				v.findViewById(R.id.maps_gradient).setVisibility(View.INVISIBLE);
			}
		}

		LinearLayout buttonContainer = (LinearLayout) v.findViewById(R.id.maps_buttons_container);
		addLocationButtons(buttonContainer);

		mMapView = (MapView) v.findViewById(R.id.mapview);
		// The MapView must receive the fragment's lifecycle calls, starting with this one, before
		// it can show a map.
		mMapView.onCreate(savedInstanceState); 

		// With a header, the distance uses the white overlay views placed on the photo; otherwise
		// it uses the views below it, styled like the subtitle.
		if (Utils.isStringValid(mMapPoint.getDistanceString())) {
			TextView distance;
			if (hasHeaderImage) {
				distance = (TextView) v.findViewById(R.id.map_kilometer);
				distance.setTextColor(Color.WHITE);
				v.findViewById(R.id.map_kilometer_icon).setVisibility(View.VISIBLE);
			} else {
				ImageView distIcon = (ImageView) v.findViewById(R.id.map_kilometer_icon_no_image);
				distIcon.setColorFilter(subtitleColor);
				distIcon.setVisibility(View.VISIBLE);

				distance = (TextView) v.findViewById(R.id.map_kilometer_no_image);
				distance.setTextColor(subtitleColor);
				distance.setTextSize(subtitleSize);
				distance.setTypeface(subtitleFont);
			}
			distance.setVisibility(View.VISIBLE);
			distance.setText(mMapPoint.getDistanceString());
		}

		if (mIsRtl) {
			mapsRoot.setGravity(Gravity.RIGHT);
			title.setGravity(Gravity.RIGHT);
			address.setGravity(Gravity.RIGHT);
		}

		return v;
	}

	/**
	 * Forwards destruction to the MapView so it can release its resources.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMapView.onLowMemory();
	}

	/**
	 * Fills rows of at most two buttons: phone and route first, then website, then mail. For
	 * example, with all four, the first row holds phone and route, and the second holds website
	 * and mail. With only phone and website, the row holding both is flushed by the second check,
	 * and the new empty row is dropped at the end.
	 */
	private void addLocationButtons(LinearLayout buttonContainer) {
		LinearLayout line = createButtonLineContainer();

		if (Utils.isStringValid(mMapPoint.getPhoneNumber())) {
			line.addView(createButton(ButtonType.TEL));
		}

		final String latitude = String.valueOf(mMapPoint.getLatitude());
		final String longitude = String.valueOf(mMapPoint.getLongitude());

		// The route button is offered only when neither coordinate's text is "0".
		if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0 && !latitude.equals("0")
				&& !longitude.equals("0")) {
			line.addView(createButton(ButtonType.TRAVEL));
		}

		// Flushes a row that already holds two buttons, so the next button starts a new one.
		line = checkAndManageFullLine(buttonContainer, line);

		if (Utils.isStringValid(mMapPoint.getWebsite())) {
			line.addView(createButton(ButtonType.WEBSITE));
		}

		line = checkAndManageFullLine(buttonContainer, line);

		if (Utils.isStringValid(mMapPoint.getEmail())) {
			line.addView(createButton(ButtonType.MAIL));
		}

		// A lone button gets an empty spacer beside it so it keeps half of the line's width
		if (line.getChildCount() == 1) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 1, 1);
			params.leftMargin = params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.common_padding);
			line.addView(new View(line.getContext()), params);
		}

		// A row left empty after the last flush is not attached.
		if (line.getChildCount() > 0) {
			buttonContainer.addView(line);
		}
	}

	/**
	 * The weight sum of 2, combined with each button's weight of 1, gives every button half of the
	 * row.
	 */
	private LinearLayout createButtonLineContainer() {

		LinearLayout ligne = new LinearLayout(getActivity());
		ligne.setWeightSum(2);
		ligne.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		int margin = UiUtils.convertDpToPixel(7, getActivity());

		linLayoutParam.topMargin = margin;
		ligne.setLayoutParams(linLayoutParam);
		return ligne;
	}

	/**
	 * Returns either the same row, or a fresh one once the full row has been attached to the
	 * container.
	 */
	private LinearLayout checkAndManageFullLine(LinearLayout buttonContainer, LinearLayout ligne) {

		if (ligne.getChildCount() > 1) {
			buttonContainer.addView(ligne);

			ligne = createButtonLineContainer();
		}

		return ligne;
	}

	/**
	 * Builds a styled button for the given type and binds its action to the current map point.
	 */
	private Button createButton(final ButtonType buttonType) {
		final Button button = new Button(getActivity());

		switch (buttonType) {
		case TEL:
			initButton(R.drawable.event_tel_icon, button, mMapPoint.getPhoneNumber());

			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentUtils.dialNumber(getActivity(), mMapPoint.getPhoneNumberUrl());
				}
			});
			break;

		case TRAVEL:
			final String latitude = String.valueOf(mMapPoint.getLatitude());
			final String longitude = String.valueOf(mMapPoint.getLongitude());

			initButton(R.drawable.event_trip_icon, button, Settings.getGbsettingsSectionsInfostrip(mSectionId));

			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens a maps URL with the point's coordinates as the destination, through a
					// generic view intent.
					String dest = "daddr=" + latitude + "," + longitude;

					String newURI = "http://maps.google.com/maps?" + dest;
					Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(newURI));
					startActivity(myWebLink);

				}

			});
			break;

		case WEBSITE:
			initButton(R.drawable.map_webicon, button, Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));

			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Tries in-app link handling first. When that returns false, reports failure
					// through the listener, or throws an encoding error, the site opens as a
					// custom or external web page.
					try {
						if (!GBLinksManager.instance().launchInternalLinkChecking(getActivity(), new GBLinksManager.DeepLinkListener() {
							@Override
							public void onDeepLinkingFailed(String url) {
								GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(), mMapPoint.getWebsite(), mSectionId);
							}
						}, mMapPoint.getWebsite(), mSectionId, false)) {

							GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(), mMapPoint.getWebsite(), mSectionId);
						}

					} catch (UnsupportedEncodingException e) {
						GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(), mMapPoint.getWebsite(), mSectionId);
					}

				}

			});
			break;

		case MAIL:
			initButton(R.drawable.map_mailicon, button, Settings.getGbsettingsSectionsSendMail(mSectionId));

			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// send an email
					IntentUtils.sendMail(getActivity(), "", "", mMapPoint.getEmail());
				}
			});
			break;
		}

		return button;
	}

	/**
	 * Gives the button a textured or colored background with a darker pressed state, half-row
	 * weight and margins, an icon tinted with the text color, and the label.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initButton(int drawableResourceId, Button button, String text) {

		Resources res = getResources();
		int buttonBg = Settings.getGbsettingsSectionDetailButtonbackgroundcolor(mSectionId);
		String buttonTexture = Settings.getGbsettingsSectionDetailButtonbackgroundtextureImageurl(mSectionId);

		Bitmap textureBitmap = DataManager.instance().getBitmapFromResources(R.drawable.event_action_button);
		Bitmap cache = DataManager.instance().getSettingsBitmap(buttonTexture);

		StateListDrawable st = new StateListDrawable();
		// The pressed state must be added first: the list picks the first matching state, and the
		// empty state set matches every state.
		st.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(
				textureBitmap, cache,
				UiUtils.getDarkenColor(buttonBg))));

		st.addState(new int[] {}, new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(
				textureBitmap, cache, buttonBg)));

		// Uses setBackground when the helper reports support and the older setBackgroundDrawable
		// otherwise.
		if (Utils.hasJellyBean_API17()) {
			button.setBackground(st);
		} else {
			button.setBackgroundDrawable(st);
		}

		// A zero width with weight 1 lets the row's weight sum share its width between the
		// buttons.
		LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(0, res.getDimensionPixelSize(R.dimen.map_detail_button_h), 1f);

		int mapMarginLeft = res.getDimensionPixelOffset(R.dimen.common_padding);
		int mapPaddingLeft = res.getDimensionPixelOffset(R.dimen.maps_detail_button_padding);

		linLayoutParam.leftMargin = mapMarginLeft;
		linLayoutParam.rightMargin = mapMarginLeft;

		button.setLayoutParams(linLayoutParam);

		int textColor = Settings.getGbsettingsSectionDetailButtontextcolor(mSectionId);
		Bitmap bitmap = UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(drawableResourceId), textColor);

		BitmapDrawable telIcon = new BitmapDrawable(res, bitmap);
		// setCompoundDrawables uses the drawable's bounds, so the icon's size must be set here or
		// it won't show.
		telIcon.setBounds(0, 0, res.getDimensionPixelSize(R.dimen.map_detail_icon_w),
				res.getDimensionPixelSize(R.dimen.map_detail_icon_h));
		button.setCompoundDrawables(telIcon, null, null, null);

		button.setCompoundDrawablePadding(mapMarginLeft);
		button.setPadding(mapPaddingLeft, 0, mapPaddingLeft, 0);
		button.setTextSize(12);
		button.setGravity(Gravity.CENTER_VERTICAL);
		button.setTextColor(textColor);
		button.setText(text);
	}

	/**
	 * Forwards the scroll to a host of either known activity type, then shrinks the header as
	 * content scrolls over it. With imageHeight 200 and t 50, the container becomes 150 high with
	 * a top margin of 50; at t 200 or more it is hidden.
	 */
	@Override
	public void onScroll(int l, int t) {

		if (getActivity() instanceof MapsDetailClassicActivity) {
			((MapsDetailClassicActivity) getActivity()).onScroll(l, t);
		}
		if (getActivity() instanceof BookmarkDetailActivity) {
			((BookmarkDetailActivity) getActivity()).onScroll(l, t);
		}
		if (hasHeaderImage) {
			if (t >= imageHeight)
				mImageContainer.setVisibility(View.INVISIBLE);
			else {
				mImageContainer.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageContainer.getLayoutParams();
				params.height = (int) (imageHeight - t);
				params.topMargin = t;
				mImageContainer.setLayoutParams(params);
			}
		}
	}

	/**
	 * Resumes the map and, once it is ready, enables the location layer if permission is granted,
	 * tracks the user's location and centers on a marker for the point.
	 */
	@Override
	public void onResume() {
		mMapView.onResume();
		mMapView.getMapAsync(new OnMapReadyCallback() {

			@Override
			@SuppressWarnings("deprecation")
			public void onMapReady(GoogleMap googleMap) {
				if (googleMap != null) {
					if (PermissionsUtils.isLocationPermissionGranted()) {
						googleMap.setMyLocationEnabled(true);
					}
					googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
						@Override
						public void onMyLocationChange(Location location) {
							userLocation = location;
						}
					});

					// The coordinates are parsed as floats; a null title or address becomes an
					// empty string for the marker.
					float longitude = Float.valueOf(mMapPoint.getLongitude());
					float latitude = Float.valueOf(mMapPoint.getLatitude());
					String poiTitle = mMapPoint.getTitle();
					if (poiTitle == null)
						poiTitle = "";

					String poiAddress = mMapPoint.getAddress();
					if (poiAddress == null)
						poiAddress = "";

					LatLng ll = new LatLng(latitude, longitude);

					Marker m = googleMap.addMarker(new MarkerOptions().position(ll).title(poiTitle).snippet(poiAddress));
					// Opens the marker's info window at once, so the title and address show
					// without a tap.
					m.showInfoWindow();

					try {
						// Centers on the point at zoom level 14.
						CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(ll, 14);
						googleMap.moveCamera(cu);
					} catch (Exception e) {

					}
				} else {
					GBLog.w(TAG, "Map is null");
				}
			}
		});
		super.onResume();
	}

	/**
	 * With a null base URL, the page has no origin; the photos are injected later as file paths.
	 */
	private void loadWV() {
		mWebView.loadDataWithBaseURL(null, mHtmlContent,
				"text/html", "UTF-8", null);
	}

	/**
	 * Sets up the clients, settings and script interface before loading the page, so the handlers
	 * are in place when the page loads.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onStart() {

		final Point screenSize = UiUtils.getScreenDimensions(GBApplication.getAppContext());

		mWebView.setWebChromeClient(new CustomWebChromeClient());

		// Mixed-content mode only exists from API 21 on, so it is set only there.
		if (Utils.hasLollipop_API21()) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		mWebView.setWebViewClient(new CustomWebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {

				// After the page has loaded, iframes are adjusted and each photo with a valid URL
				// is requested at the screen width; each arrival comes back through
				// imageRetrieved.
				List<GBItemPhoto> images = mMapPoint.getImages();

				Utils.handleDetailIframes(mWebView, mSectionId);

				if (images != null && !imagesRequested) {
					for (GBItemPhoto curImage : images) {
						if (curImage != null && Utils.isStringValid(curImage.getUrl())) {
							// Also removes the URL from the stored HTML, so a reload on the next
							// start doesn't reference the remote file.
							mHtmlContent = mHtmlContent.replaceAll(Pattern.quote(curImage.getUrl()), "");
							DataManager.instance().getItemPhoto(curImage.getId(), curImage.getUrl(), MapsDetailFragment.this, screenSize.x,
									10);
						}
					}
					imagesRequested = true;
				}

				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				GBLog.d(TAG, " loading resource : " + url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Every link is handled here and never by the WebView: in-app handling first, then
				// the standalone video player when the URL carries a video id, and otherwise an
				// external view intent. Errors are only logged.
				if (url != null && url.length() > 0) {
					try {
						if (!GBLinksManager.instance().launchInternalLinkChecking(getActivity(),
								MapsDetailFragment.this, url, mSectionId, false)) {
							final String youtubeId = getYoutubeUrl(url);
							if (youtubeId != null) {
								startYoutubeStandAlonePlayer(youtubeId, url);
							} else {
								IntentUtils.doActionView(getActivity(), url);
							}
						}
					} catch (Exception e) {
						GBLog.w(TAG, e.getMessage());
					}
				}

				return true;
			}

		});

		mWebView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach the gallery list through this name.
		mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Uses the same color the template receives for [BACKGROUNDCOLOR], so the WebView and the
		// page background match.
		mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));

		loadWV();

		super.onStart();
	}

	/**
	 * Clears the request guard, because onStart reloads the page and the photos then have to be
	 * fetched again.
	 */
	@Override
	public void onStop() {
		super.onStop();
		imagesRequested = false;
	}

	/**
	 * Wraps the content, caps the width of img and iframe tags, picks the header photo, fills the
	 * template's placeholders, inserts the content and strips every photo URL from the page.
	 */
	private String formatHtml() {

		GBLog.i(TAG, "formatHtml ");

		String content = "<div class=\"content\">"
				+ mMapPoint.getContent() + "</div>";

		// Adds the attributes right after each tag name, so the caps apply to every image and
		// iframe tag in the content.
		content = content.replaceAll(Pattern.quote("<img "),
				"<img max-width=\"100%\" height=auto ");
		content = content.replaceAll(Pattern.quote("<iframe "),
				"<iframe max-width=\"100%\" height=auto ");

		// The first photo becomes the header only when its URL is valid; the img tag carrying its
		// id is then removed so the photo isn't shown twice.
		if (mMapPoint.getImages() != null && mMapPoint.getImages().size() > 0 && Utils.isStringValid(mMapPoint.getImages().get(0).getUrl())) {
			mHeaderImageUrl = mMapPoint.getImages().get(0).getUrl();
			mHeaderImageId = mMapPoint.getImages().get(0).getId();
			Matcher m = Pattern.compile("<img[^>]*id=\"" + mMapPoint.getImages().get(0).getId() + "\"[^>]*>").matcher(content);

			if (m.find()) {
				content = content.replace(m.group(0), "");
				GBLog.d(TAG, "id found = " + mMapPoint.getImages().get(0).getId());
			} else {
				GBLog.d(TAG, "src not found");
			}
		} else {
			hasHeaderImage = false;
		}

		String base = DataManager.instance().getStringFromResources(R.raw.map_html);

		String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);

		// String.replace affects every closing style tag, so the custom style block follows each
		// of them, and so comes after the template's rules.
		if (customCss != null) {
			base = base.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
		}

		base = base.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

		// Margins and top padding are fixed at 0 px; only the left, right and bottom padding come
		// from fields.
		base = base.replaceAll(Pattern.quote("[MARGINLEFT]"),
				0 + "px")
				.replaceAll(Pattern.quote("[MARGINRIGHT]"),
						0 + "px")
				.replaceAll(Pattern.quote("[MARGINTOP]"),
						0 + "px");
		base = base.replaceAll(Pattern.quote("[MARGINBOTTOM]"),
				0 + "px")
				.replaceAll(Pattern.quote("[PADDINGLEFT]"),
						mPaddingLeft + "px")
				.replaceAll(Pattern.quote("[PADDINGRIGHT]"),
						mPaddingRight + "px")
				.replaceAll(Pattern.quote("[PADDINGTOP]"),
						0.0f + "px")
				.replaceAll(Pattern.quote("[PADDINGBOTTOM]"),
						mPaddingBottom + "px");

		String titleFontName = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
		String titleCss = Utils.fontCss(
				titleFontName,
				Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId),
				Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId), mIsRtl ? "right" : "left");

		String titleFontFace = Utils.fontFaceCss(
				titleFontName,
				DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

		String subtitleFontName = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
		String subtitleCss = Utils.fontCss(
				subtitleFontName,
				Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId),
				Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId), mIsRtl ? "right" : "left");

		String subtitleFontFace = Utils.fontFaceCss(
				subtitleFontName,
				DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

		String contentFontName = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
		int contentFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
		int contentFontSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);

		String textCss = Utils.fontCss(
				contentFontName,
				contentFontSize,
				contentFontColor, mIsRtl ? "right" : "left");

		String textFontFace = Utils.fontFaceCss(
				contentFontName,
				DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));

		// The three font-face rules come first, followed by the title, subtitle and body font
		// rules and the base size in pixels.
		base = base.replace(
				"[FONT-FACE]",
				String.format("%s\n%s\n%s\n", titleFontFace, subtitleFontFace, textFontFace))
				.replaceAll(
						Pattern.quote("[TITLEFONT]"), titleCss)
						.replaceAll(
								Pattern.quote("[SUBTITLEFONT]"), subtitleCss)
								.replaceAll(
										Pattern.quote("[TEXTFONT]"), textCss)
										.replaceAll(
												Pattern.quote("[FONTSIZE]"), contentFontSize + "px");

		int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
		// A link color of 0 falls back to the subtitle color.
		linkColor = linkColor == 0 ? Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId) : linkColor;

		base = base.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor)).replaceAll(
				Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(Color.parseColor("#01FFFFFF")));

		int borderColor = Settings.getGbsettingsSectionDetailBordercolor(mSectionId);

		base = base.replaceAll(
				Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor)).replaceAll(
				Pattern.quote("[BORDER_WIDTH]"),
				BORDER_WIDTH + "px");

		int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);

		base = base.replaceAll(
				Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));

		String separatorType = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));


		base = base.replaceAll(
				Pattern.quote("[SEPARATORSTYLE]"), separatorType);

		base = base.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

		// The dir attribute is added only when the template has this exact text, with a single
		// newline between the body tag and the main div.
		if (mIsRtl) {
			base = base.replace("<body>\n" + "<div class=\"main\">", "<body>\n" + "<div class=\"main\" dir=\"rtl\">");
		}

		// The content goes in after the placeholders are filled, so placeholder-like text inside
		// the content is left as it is.
		base = base.replace("[CONTENT]", content);

		// Every photo URL is removed from the finished page so the browser doesn't fetch it; the
		// photos arrive later through imageRetrieved.
		final List<GBItemPhoto> mList = mMapPoint.getImages();
		if (mList != null)
			for (GBItemPhoto curImage : mList) {
				if (curImage != null && curImage.getUrl() != null)
					base = base.replaceAll(Pattern.quote(curImage.getUrl()), "");
			}

		return base;
	}

	/**
	 * Called when in-app handling of a page link fails; the URL opens through a view intent.
	 */
	@Override
	public void onDeepLinkingFailed(String url) {
		IntentUtils.doActionView(getActivity(), url);

	}

	/**
	 * Selects the icon, label and action in createButton.
	 */
	private enum ButtonType {
		TEL, MAIL, TRAVEL, WEBSITE
	}

	/**
	 * Runs the page's fadeIn script with the photo id, a file URL, the fade time and -1. After one
	 * second, iframe handling runs again, because the layout may change once the photo is in
	 * place.
	 */
	@Override
	public void imageRetrieved(String imageId, String path) {
		GBLog.i(TAG, "Image retrieved " + path);
		if (mWebView != null) {
			StringBuilder javascriptInstruction = new StringBuilder();
			// Locale.US keeps the %d values in ASCII digits whatever the device locale.
			Formatter f = new Formatter(javascriptInstruction, Locale.US);
			f.format("javascript:fadeIn('%s', '%s', %d, %d);", imageId, "file://" + path, FADE_IN_TIME, -1);

			f.close();

			GBLog.d(TAG, "Load image in Webview : " + javascriptInstruction);

			mWebView.loadUrl(javascriptInstruction.toString());
		}

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Utils.handleDetailIframes(mWebView, mSectionId);
			}
		}, 1000);
	}

	/**
	 * Opens the standalone player for the given video id. The page URL is stored in the arguments
	 * so it survives recreation, and the activity receives the player result.
	 */
	private void startYoutubeStandAlonePlayer(final String urlYoutube, final String api) {
		if (urlYoutube != null && urlYoutube.length() != 0) {
			Intent intent = YouTubeStandalonePlayer.createVideoIntent(
					getActivity(), getActivity().getString(R.string.maps_api_key), urlYoutube);
			if (intent != null) {
				urlYoutubeVideoToRecover = api;
				getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);
				// When no activity can handle the player intent, a service-missing error dialog is
				// shown instead.
				if (canResolveIntent(intent)) {
					Utils.stopMusicService();
					getActivity().startActivityForResult(intent, 101);
				} else {
					// Could not resolve the intent - must need to install or update the YouTube API service.
					YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(),
							102).show();
				}
			}
		}
	}

	/**
	 * True when at least one installed activity matches the intent.
	 */
	private boolean canResolveIntent(Intent intent) {
		List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
		return resolveInfo != null && !resolveInfo.isEmpty();
	}

	/**
	 * Returns the value of the named parameter up to the next ? or &; for example, a URL whose
	 * parameter reads =abc123&t=5 yields abc123. Returns null when the parameter is absent.
	 */
	private String getYoutubeUrl(String site) {
		Matcher m = Pattern.compile("goodbarberyoutube=([^?&]+)")
				.matcher(site);
		if (m.find()) {
			return m.group(1);
		}
		return null;
	}

	public String getSectionId() {
		return mSectionId;
	}

	/**
	 * Adds the WebView's top, its parent's top and the scroll view's top to get the WebView's
	 * offset in the scroll view's parent; the parent must be a LinearLayout.
	 */
	public int getWebViewTop() {
		return mWebView.getTop() + ((LinearLayout) mWebView.getParent()).getTop() + scrollView.getTop();
	}

	public int getScrollViewScrollY() {
		return scrollView.getScrollY();
	}
}
