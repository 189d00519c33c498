/*
 * Shows a swipeable pager of coupons for one section, either the coupons available to the user or
 * the user's saved ones, and lets the user share or favorite the coupon on screen. Callers launch
 * it through the two static starters, which pack intent extras that onCreate reads back into
 * fields. setupUI then builds the navbar buttons, the adapter and the empty view, and ends by
 * calling loadAPIData. The coupon API manager answers through onSuccessResponse or
 * onFailedResponse, which fill the adapter, jump once to the opened coupon, switch between the
 * pager and the empty view, and refresh the navbar buttons. A local broadcast reloads the data
 * while the activity lives, and favoriting needs a logged-in user, reached through the login
 * screen with request code 3002.
 */
package com.obvizo.v2.core.couponing.details.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.NativeShareManager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager.OnCouponIsFavoriteListener;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager.OnCouponingApiResponseListener;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager.RequestType;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.adapters.CouponingDetailsPagerAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.activities.GBLoginActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.NavbarEffect;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the two right navbar buttons, as the response listener for
 * every coupon API call it makes, and as the listener for the banner ad manager.
 */
public class CouponingDetailsActivity extends GBNavbarActivity implements OnClickListener, OnCouponingApiResponseListener, AdsManagerListener {

	private static final String TAG = CouponingDetailsActivity.class.getSimpleName();

	//---------------------------------------------------------
	// Variables
	//---------------------------------------------------------

    protected AdsBannerManager adsBannerManager;

    /**
     * Holds the banner view: it is filled and shown when an ad view arrives and hidden when the ad
     * fails.
     */
    private	ViewGroup 								mAdsView;

	/**
	 * Created once in setupUI; every other pager method reads coupons and positions from it.
	 */
	private	CouponingDetailsPagerAdapter			mPagerAdapter;
	private ViewPager								mViewPager;
	private ViewGroup 								mViewPagerContainer;
	private CouponingListEmptyView					mCouponingListEmptyView;
	/**
	 * onClick tells these apart by reference, so they must stay the same instances that were added
	 * to the navbar.
	 */
	private CommonNavbarButton						mBtnToggleFavorite, mBtnShare;

	/**
	 * Coupon to show first; it is cleared once the pager has moved to it, so later reloads leave
	 * the user's position alone.
	 */
	private String 									mOpenedCouponId;
	/**
	 * Stays null unless a category extra was passed; otherwise it holds exactly that one category.
	 */
	private List<String> 							mListCategories;
	private	String 									mSortOrder;
	private String 									mContentUrl;
	/**
	 * Chooses both the API call in loadAPIData and the empty-view styling in setupUI.
	 */
	private	CouponingMinimalDetailsType				mCouponingMinimalDetailsType;
	/**
	 * Non-null only while registered, which keeps registering and unregistering from running
	 * twice.
	 */
	private BroadcastReceiver 						mBroadcastReceiver;

	/**
	 * Sent through the intent as a Serializable extra under EXTRA_DETAILS_TYPE.
	 */
	public enum CouponingMinimalDetailsType {
		SAVED_COUPONS, USER_AVAILABLE_COUPONS
	}


	//---------------------------------------------------------
	// Life Cycle
	//---------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Base setup runs first; the code below then inflates into mContent and setupUI uses
		// mNavBar and mSectionId.
		super.onCreate(savedInstanceState);

		// Getting intent params
		mOpenedCouponId 				= getIntent().getStringExtra("EXTRA_OPENED_COUPON_ID");
		// The cast yields null when the activity was launched without this extra, hence the
		// fallback on the next line.
		mCouponingMinimalDetailsType 	= (CouponingMinimalDetailsType) getIntent().getSerializableExtra("EXTRA_DETAILS_TYPE");
		// A missing type is treated as the available-coupons list.
		if (mCouponingMinimalDetailsType == null) mCouponingMinimalDetailsType = CouponingMinimalDetailsType.USER_AVAILABLE_COUPONS;

		mContentUrl = getIntent().getStringExtra("EXTRA_CONTENT_URL");
		// Only one category travels through the intent; it becomes a one-item list only when
		// Utils.isStringNonNull accepts it.
		String category = getIntent().getStringExtra("EXTRA_CATEGORY");
		if (Utils.isStringNonNull(category)) {
			mListCategories = new ArrayList<>();
			mListCategories.add(category);
		}
		// The key is spelled exactly as startActivityFromList writes it; both must change
		// together.
		mSortOrder = getIntent().getStringExtra("EXTRA_SORT_ODERDER");

		// Inflating the Main Content on the top of the GBActivity
		getLayoutInflater().inflate(R.layout.couponing_details_activity_layout, mContent, true);
		// Looked up after inflation so that views from the inflated layout can be found.
		mAdsView = (ViewGroup) findViewById(R.id.ad_view);

		// setupUI ends by starting the API load, so the receiver is registered right after the
		// first request has been sent.
		setupUI();

		// Adding the Broadcast Receiver
		registerBroadcastReceiver();
	}

	/**
	 * Native ad objects are ignored; only ready-made ad views are shown.
	 */
	@Override
	public void onAdExists(GBNativeAd nativeAd) { }
	@Override
	public void onAdExists(View nativeAdView) {
		// Clearing first makes a refreshed banner replace the old one instead of stacking under
		// it.
		mAdsView.removeAllViews();
		mAdsView.addView(nativeAdView);
		mAdsView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdFailed() {
		mAdsView.setVisibility(View.GONE);
	}

	
	@Override
	public void onResume() {
		// Page view and install tracking run on every resume, before the base resume.
		StatsManager.getInstance().trackPageView("CouponDetail");
		FacebookManager.getInstance().activateInstallTracker(this);
		super.onResume();
		
		// The first resume builds the banner manager with this activity as listener; later resumes
		// only ask it to refresh.
		if(adsBannerManager == null) { adsBannerManager = new AdsBannerManager(this, this, true, mSectionId); }
		else { adsBannerManager.refreshBanner(this); }

	}


	@Override
	public void onStart() {
		super.onStart();
		// Paired with the decrement in onStop; global stats tracking starts here if it is not
		// already running.
		GBApplication.incrementCounter();
		if (!StatsManager.getInstance().getIfStatManagerIsTracking()) { StatsManager.getInstance().startTracking(); }
		StatsManager.getInstance().startTrackingExternStats(this);
	}


	@Override
	public void onStop() {
		GBApplication.decrementCounter();
		// Global tracking stops only when the shared counter falls back to zero after this
		// activity's decrement.
		if (GBApplication.getCounterStateForBackground() == 0) { StatsManager.getInstance().stopTracking(); }
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}



	//---------------------------------------------------------
	// UI methods
	//---------------------------------------------------------

	private void setupUI() {

		mViewPagerContainer = (ViewGroup) findViewById(R.id.frameCouponingDetailListContainer);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mCouponingListEmptyView = (CouponingListEmptyView) findViewById(R.id.viewCouponingListTemplateEmptyView);
		// The empty view stays hidden until a response decides between pager and empty view.
		displayEmptyView(false);

		// Setup Navbar buttons (Share / Favorite)
		mBtnShare = CommonNavbarButton.createShareBigButton(CouponingDetailsActivity.this, mSectionId);
		mNavBar.addRightButton(mBtnShare, this);

		mBtnToggleFavorite = CommonNavbarButton.createFavoriteButton(CouponingDetailsActivity.this, mSectionId);
		mNavBar.addRightButton(mBtnToggleFavorite, this);

		// Adding margin between Share icon and the more left navbar button
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mBtnShare.getLayoutParams();
		// Adds a 15dp right margin, converted to pixels, to the share button.
		params.setMargins(0, 0, UiUtils.convertDpToPixel(15.0f, getBaseContext()), 0);
		mBtnShare.setLayoutParams(params);
		mBtnShare.invalidate();

		// The back button goes through onBackPressed so the left-to-right exit animation plays.
		CommonNavbarButton navbarBackButton = CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);
		mNavBar.addLeftButton(navbarBackButton, new OnClickListener() {
			@Override public void onClick(View v) { onBackPressed(); } // Generating a BackPress action (Shared through the app behavior)
		});

		// The adapter is reused if one already exists, so setupUI does not discard loaded coupons.
		if (mPagerAdapter == null) mPagerAdapter = new CouponingDetailsPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		// Both selection and scroll callbacks refresh the buttons, so during a swipe
		// updateActionBarButtons, and its isCouponFavorite query, runs on each scroll callback.
		mViewPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				updateActionBarButtons();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				updateActionBarButtons();
			}

			@Override
			public void onPageScrollStateChanged(int state) { }
		});

		// --- Background Implementation ----
		switch(Settings.getGbsettingsSectionsDetailTemplate(mSectionId)) {
			// The minimal template uses a plain background color, the banner template a color plus
			// opacity; other templates keep the layout's background.
			case COUPONING_DETAIL_MINIMAL:
				findViewById(R.id.frameCouponingDetailsActivityBackground).setBackgroundColor(Settings.getGbsettingsSectionsDetailMinimalListbackgroundColor(mSectionId));
				break;
			case COUPONING_DETAIL_BANNER:
				findViewById(R.id.frameCouponingDetailsActivityBackground).setBackgroundColor(Settings.getGbsettingsSectionsDetailListbackgroundColor(mSectionId));
				findViewById(R.id.frameCouponingDetailsActivityBackground).setAlpha(Settings.getGbsettingsSectionsDetailListbackgroundOpacity(mSectionId));
				break;

			default:
				break;
		}

		// Each branch clears the navbar text, styles the empty view from section settings, then
		// loads data.
		switch (mCouponingMinimalDetailsType) {
			case USER_AVAILABLE_COUPONS:

				mNavBar.overrideNavbarTextIfAny("");

				switch(Settings.getGbsettingsSectionsDetailTemplate(mSectionId)) {
					case COUPONING_DETAIL_MINIMAL:
						GBSettingsFont minimalDetailsTitleFont = Settings.getGbsettingsSectionsDetailMinimalTitleFont(mSectionId);
						// The title and subtitle fonts are passed to the empty view with their
						// size set to 0; only the infos font's color and the list background color
						// are taken from the other settings.
						minimalDetailsTitleFont.setSize(0);
						GBSettingsFont minimalDetailsSubtitleFont = Settings.getGbsettingsSectionsDetailMinimalSubtitleFont(mSectionId);
						minimalDetailsSubtitleFont.setSize(0);

						mCouponingListEmptyView.setupUI(minimalDetailsTitleFont, minimalDetailsSubtitleFont, Settings.getGbsettingsSectionsDetailMinimalInfosFont(mSectionId).getColor(), Settings.getGbsettingsSectionsDetailMinimalListbackgroundColor(mSectionId));
						mCouponingListEmptyView.setTitleText(Languages.getNoCouponsAvailable());
						mCouponingListEmptyView.setSubtTitleText(Languages.getComeBackLater());
						break;

					case COUPONING_DETAIL_BANNER:

						GBSettingsFont detailsTitleFont = Settings.getGbsettingsSectionsDetailTitleFont(mSectionId);
						detailsTitleFont.setSize(0);
						GBSettingsFont detailsSubtitleFont = Settings.getGbsettingsSectionsDetailSubtitleFont(mSectionId);
						detailsSubtitleFont.setSize(0);

						mCouponingListEmptyView.setupUI(detailsTitleFont, detailsSubtitleFont, Settings.getGbsettingsSectionsDetailInfosFont(mSectionId).getColor(), Settings.getGbsettingsSectionsDetailListbackgroundColor(mSectionId));
						mCouponingListEmptyView.setTitleText(Languages.getNoCouponsAvailable());
						mCouponingListEmptyView.setSubtTitleText(Languages.getComeBackLater());
						break;

					default:
						break;
				}
				// Loading starts after the empty view is styled, so even an immediate empty answer
				// shows a styled view.
				loadAPIData();
				break;

			case SAVED_COUPONS:

				mNavBar.overrideNavbarTextIfAny("");

				// Saved coupons use the Saved fonts and colors whatever the detail template is.
				GBSettingsFont savedTitleFont = Settings.getGbsettingsSectionsSavedTitleFont(mSectionId);
				savedTitleFont.setSize(0);
				GBSettingsFont savedSubTitleFont = Settings.getGbsettingsSectionsSavedSubtitleFont(mSectionId);
				savedSubTitleFont.setSize(0);

				mCouponingListEmptyView.setupUI(savedTitleFont, savedSubTitleFont, Settings.getGbsettingsSectionsSavedInfosFont(mSectionId).getColor(), Settings.getGbsettingsSectionsSavedListbackgroundColor(mSectionId));
				mCouponingListEmptyView.setTitleText(Languages.getNoCouponSaved());
				mCouponingListEmptyView.setSubtTitleText(Languages.getComeBackLater());
				loadAPIData();
				break;

			default:
				break;
		}
	}



	//---------------------------------------------------------
	// PRIVATE METHODS
	//---------------------------------------------------------

	private void loadAPIData() {
		// Both requests report back to this activity through onSuccessResponse or
		// onFailedResponse; the available-coupons call also forwards the category list (possibly
		// null), the content URL and the sort order.
		switch (mCouponingMinimalDetailsType) {
		case USER_AVAILABLE_COUPONS:
			GBCouponingApiManager.getInstance(getBaseContext()).getUserAvailableCoupons(CouponingDetailsActivity.this, mSectionId, mListCategories, true, mContentUrl, mSortOrder, CouponingDetailsActivity.this);
			break;
		case SAVED_COUPONS:
			GBCouponingApiManager.getInstance(getBaseContext()).getUserFavoriteCoupons(mSectionId, CouponingDetailsActivity.this, true, CouponingDetailsActivity.this);
			break;
		default:
			break;
		}	
	}


	// display template pager
	private void displayMinimalTemplatePager(boolean display) {

		// Does nothing until both views are bound; true shows the pager and hides the empty view,
		// false does the reverse.
		if (mViewPagerContainer != null && mCouponingListEmptyView != null) {
			if (display) {
				mViewPagerContainer.setVisibility(View.VISIBLE);
				mCouponingListEmptyView.setVisibility(View.GONE);
			} else {
				mViewPagerContainer.setVisibility(View.GONE);
				mCouponingListEmptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	// display the empty template
	private void displayEmptyView(boolean display) {
		// Unlike displayMinimalTemplatePager, this only touches the empty view and leaves the
		// pager container as it is.
		if (mCouponingListEmptyView != null) {
			if (display) {
				mCouponingListEmptyView.setVisibility(View.VISIBLE);
			} else {
				mCouponingListEmptyView.setVisibility(View.GONE);
			}
		}
	}


	// Refresh Pager Dots counter with pager data
	private void refreshPagerCount(boolean dontUpdatePosition) {

		// Dots are built only for two or more coupons, each a diameter-sized oval ImageView.
		if (mPagerAdapter.getCount() > 1) {
			
			//setting the local var
			int margin = getResources().getDimensionPixelOffset(R.dimen.slate_menu_dots_pager_spacing);
			int diameter = getResources().getDimensionPixelOffset(R.dimen.slate_menu_dots_pager_diameter);
			
			for (int i = 0; i < mPagerAdapter.getCount(); ++i) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						diameter, diameter);
				// Every dot except the last gets a right margin; with 3 coupons, dots 0 and 1 get
				// the spacing and dot 2 none.
				if (i < (mPagerAdapter.getCount() - 1)) {
					layoutParams.setMargins(0, 0, margin, 0);
				}

				/* ---------------*/
				/* displaying dot */
				/* ---------------*/

				ImageView dot = new ImageView(getBaseContext());
				dot.setLayoutParams(layoutParams);
				ShapeDrawable oval = new ShapeDrawable(new OvalShape());

				oval.setIntrinsicHeight(diameter);
				oval.setIntrinsicWidth(diameter);

				dot.setImageDrawable(oval);
			}
		}

		// Select a specific Item in case use clicked on a Coupon in the List
		if (mOpenedCouponId != null && !dontUpdatePosition) {
			// A negative position means the coupon is not in the new list; the id then stays
			// pending so a later load can still find it.
			int selectedPosition = mPagerAdapter.getPostionOfCouponId(mOpenedCouponId);
			if (selectedPosition >= 0 && mViewPager != null) {
				mViewPager.setCurrentItem(selectedPosition);
				mOpenedCouponId = null;
			}
		}
	}


	//---------------------------------------------------------
	// API METHODS
	//---------------------------------------------------------

	@Override
	public void onSuccessResponse(RequestType requestType, GBCouponingResponse responseData, boolean keepPosition) {

		// Both list requests rebuild the pager the same way; a null response or list yields an
		// empty list, and entries that are not GBCoupon are dropped.
		switch (requestType) {
			case GET_USER_AVAILABLE_COUPONS:
			case GET_USER_FAVORITE_COUPONS:

				// Updating the data in the Pager Adapter
				List<GBCoupon> listData = new ArrayList<>();
				if (responseData != null && responseData.getResponseListObjects() != null) {
					for (Object couponObj : responseData.getResponseListObjects()) {
						if (couponObj instanceof GBCoupon) {
							listData.add(((GBCoupon)couponObj));
						}
					}
				}

				// The adapter gets the new list before refreshPagerCount so the position lookup
				// sees the new data.
				mPagerAdapter.setListCoupons(CouponingDetailsActivity.this, mSectionId, listData);
				// keepPosition is passed as dontUpdatePosition, so a response that asks to keep
				// the position skips the jump.
				refreshPagerCount(keepPosition);

				// listData is never null here, so the test comes down to whether any coupon was
				// returned.
				if (listData != null && !listData.isEmpty()) {
					displayMinimalTemplatePager(true);
					displayEmptyView(false);
				} else {
					displayMinimalTemplatePager(false);
					displayEmptyView(true);
				}
				updateActionBarButtons();
				break;

			// A favorite change only refreshes the buttons, which queries the favorite state again
			// and resets the star's alpha.
			case POST_ADD_FAVORITE_COUPON:
			case POST_REMOVE_FAVORITE_COUPON:
				updateActionBarButtons();
				break;

			default: break;
		}
	}



	@Override
	public void onFailedResponse(RequestType requestType, GBCouponingResponse responseData) {
		// On a failed reload, coupons already loaded stay visible; the empty view is shown only
		// when the adapter holds none.
		if (mPagerAdapter.getCount() == 0) {
			displayEmptyView(true);
		}
		updateActionBarButtons();
		// Passing false lets the pager still move to a pending opened coupon if the adapter
		// already has it.
		refreshPagerCount(false);

		// Only favorite add or remove failures show a toast; list load failures show at most the
		// empty view.
		if (requestType == RequestType.POST_ADD_FAVORITE_COUPON || requestType == RequestType.POST_REMOVE_FAVORITE_COUPON) {
			Toast.makeText(getApplicationContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
		}
	}




	//---------------------------------------------------------
	// FAVORITE / SHARE ACTIONS
	//---------------------------------------------------------

	private GBCoupon getCurrentFragmentCouponObject() {
		// Returns null before the pager and adapter exist; otherwise it is the adapter's data for
		// the current page.
		if (mViewPager != null && mPagerAdapter != null) {
			int currentPosition = mViewPager.getCurrentItem();
			GBCoupon couponObject = mPagerAdapter.getItemData(currentPosition);
			return couponObject;
		}
		return null;
	}


	private String getCurrentFragmentCouponId() {
		GBCoupon currentDisplayedCoupon =  getCurrentFragmentCouponObject();
		if (currentDisplayedCoupon != null) {
			// The id is turned into a String with String.valueOf so it can be passed to the API
			// manager and compared with the opened id.
			return String.valueOf(currentDisplayedCoupon.getId());
		}
		return null;
	}


	private void updateActionBarButtons() {
		// A null id, meaning no coupon on screen, hides both buttons; otherwise both are shown and
		// the favorite state is fetched.
		String couponId = getCurrentFragmentCouponId();


		if (couponId != null) {
			if (mBtnToggleFavorite != null) mBtnToggleFavorite.setVisibility(View.VISIBLE);
			if (mBtnShare != null) mBtnShare.setVisibility(View.VISIBLE);

			// Updating alpha of Favorite Button depending if the coupon is already Favorited
			GBCouponingApiManager.getInstance(getBaseContext()).isCouponFavorite(CouponingDetailsActivity.this, mSectionId, couponId, new GBCouponingApiManager.OnCouponIsFavoriteListener() {
				@Override public void onCouponIsFavorite(boolean isFavorite) {
					updateUIFavoriteBtn(isFavorite);
				}
			});
		}
		
		// Hide the Buttons if no coupon is currently displayed
		else {
			// Hidden rather than disabled so no share or favorite action can run without a coupon.
			if (mBtnToggleFavorite != null) mBtnToggleFavorite.setVisibility(View.GONE);
			if (mBtnShare != null) mBtnShare.setVisibility(View.GONE);
		}
	}



	private void updateUIFavoriteBtn(boolean isFavorite) {
		if (mBtnToggleFavorite != null) {
			if (!isFavorite) {
				// A dimmed button (0.5 alpha) marks a coupon that is not a favorite; full opacity
				// marks one that is.
				mBtnToggleFavorite.setAlpha(0.5f);
			} else {
				mBtnToggleFavorite.setAlpha(1.0f);
			}
		}
	}



	//---------------------------------------------------------
	// LISTENERS
	//---------------------------------------------------------
	
	
	private void registerBroadcastReceiver() {
		// Registers at most once; a second call does nothing while a receiver is held.
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					// The action is compared ignoring case, and the reload uses the current
					// details type.
					if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase(GBCouponingApiManager.BROADCAST_ACTION_UPDATE_COUPONS)) {
						GBLog.d(TAG, "Received broadcast message to update Coupons");
						loadAPIData();
					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction(GBCouponingApiManager.BROADCAST_ACTION_UPDATE_COUPONS);
			// Registered with LocalBroadcastManager on the application context, so only broadcasts
			// sent within the app reach it; onDestroy unregisters it.
			LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBroadcastReceiver, filter);
		}
	}
	
	
	private void unRegisterBroadcastReceiver() {
		if (mBroadcastReceiver != null) {
			// The field is cleared after unregistering so a later registerBroadcastReceiver can
			// run again.
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here keeps the receiver live until the activity is destroyed, so
		// background updates still reload the list.
		unRegisterBroadcastReceiver();
	}


	/**
	 * Launches the available-coupons view; context, section id, opened coupon id and content URL
	 * must all be present or it only logs an error and returns.
	 */
	public static void startActivityFromList(Context context, String sectionId, String openedCouponId, String contentUrl, List<String> category, String order) {

		if (context == null || !Utils.isStringNonNull(sectionId) || !Utils.isStringNonNull(openedCouponId) || !Utils.isStringNonNull(contentUrl)) {
			GBLog.e(TAG, "Unable to start Coupon Details because one of the params are Null");
			return;
		}

		Intent detailsActivityIntent = new Intent(context, CouponingDetailsActivity.class);
		detailsActivityIntent.putExtra("sectionId", sectionId);
		detailsActivityIntent.putExtra("EXTRA_OPENED_COUPON_ID", openedCouponId);
		detailsActivityIntent.putExtra("EXTRA_CONTENT_URL", contentUrl);
		detailsActivityIntent.putExtra("EXTRA_DETAILS_TYPE", CouponingMinimalDetailsType.USER_AVAILABLE_COUPONS);
		detailsActivityIntent.putExtra("EXTRA_SORT_ODERDER", order);
		// Only the first category is forwarded, since the activity reads back a single category
		// string.
		if (category != null && !category.isEmpty()) {
			detailsActivityIntent.putExtra("EXTRA_CATEGORY", category.get(0));
		}
		context.startActivity(detailsActivityIntent);
		// The slide-in animation can only be set when the caller is an Activity.
		if (context instanceof Activity) { ((Activity)context).overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);}
	}


	/**
	 * Launches the saved-coupons view; it needs no content URL, category or sort order because
	 * loadAPIData asks for the user's favorites.
	 */
	public static void startActivityFromFavoriteCoupons(Context context, String sectionId, String openedCouponId) {
		if (context == null || !Utils.isStringNonNull(sectionId) || !Utils.isStringNonNull(openedCouponId)) {
			GBLog.e(TAG, "Unable to start Coupon Details because one of the params are Null");
			return;
		}

		Intent detailsActivityIntent = new Intent(context, CouponingDetailsActivity.class);
		detailsActivityIntent.putExtra("sectionId", sectionId);
		detailsActivityIntent.putExtra("EXTRA_OPENED_COUPON_ID", openedCouponId);
		detailsActivityIntent.putExtra("EXTRA_DETAILS_TYPE", CouponingMinimalDetailsType.SAVED_COUPONS);
		context.startActivity(detailsActivityIntent);
		if (context instanceof Activity) { ((Activity)context).overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);}
	}

	@Override
	public void onClick(View v) {

		// SHARE button Clicked
		if (v == mBtnShare) {
			// Nothing is shared when no coupon is on screen or the coupon has no share URL for
			// this section.
			GBCoupon currentDisplayedCoupon = getCurrentFragmentCouponObject();
			if (currentDisplayedCoupon != null) {
				String hyperlink = currentDisplayedCoupon.getCouponShareUrl(mSectionId);
				if (hyperlink != null) {
					// Passes the localized share label, the coupon's share URL and its title to
					// the native share helper.
					NativeShareManager.doNativeShareURL(CouponingDetailsActivity.this, Languages.getShare(), hyperlink, currentDisplayedCoupon.getTitle());
				}
			}
		}

		// FAVORITE button Clicked 
		else if (v == mBtnToggleFavorite) {
			onToggleFavoriteButtonClick();
		}
	}


	/**
	 * With the HIDE navbar effect, scale comes from yRatio and alpha from xRatio, each as 1 minus
	 * the absolute ratio divided by NAVBAR_HEIGHT; a ratio of half NAVBAR_HEIGHT gives 0.5.
	 */
	public void onScroll(float xRatio, float yRatio) {
		// In case Navbar effect is HIDE, the navbar slides and scales with the scroll
		if (mNavBar.mNavbarEffect == NavbarEffect.HIDE) {
			float scale = (1 - Math.abs(yRatio) / CommonConstants.NAVBAR_HEIGHT);
			float alpha = (1 - Math.abs(xRatio) / CommonConstants.NAVBAR_HEIGHT);

			// Set slide effect
			RelativeLayout.LayoutParams layoutParamsNavbar = (RelativeLayout.LayoutParams) mNavBar.getLayoutParams();
			// The top margin follows the scroll but is clamped at minus the navbar height: with a
			// height of 100, yRatio 40 gives -40 and yRatio 150 gives -100.
			layoutParamsNavbar.topMargin = yRatio > mNavBar.getNavBarHeight() ? -mNavBar.getNavBarHeight() : (int) -yRatio;
			mNavBar.setLayoutParams(layoutParamsNavbar);

			// Set aspect scale anim if any
			mNavBar.setAspectScaleAnim(alpha, scale);
		}
	}


	/**
	 * Without a valid user the login screen opens with request 3002, and onActivityResult retries
	 * the toggle after a successful login.
	 */
	private void onToggleFavoriteButtonClick() {

		// No User is logged, open Login page
		if (!GBAppApiUser.instance().isValid()) { GBLoginActivity.startActivity(CouponingDetailsActivity.this, 3002);}

		else {
			String couponId = getCurrentFragmentCouponId();

			// Adding or removing coupon from Favorite list depending if the current Coupon is already favorited by user
			if (couponId != null) {

				// The current favorite state is fetched first, so one tap either removes or adds
				// the coupon.
				GBCouponingApiManager.getInstance(getBaseContext()).isCouponFavorite(CouponingDetailsActivity.this, mSectionId, couponId, new OnCouponIsFavoriteListener() {
					
					@Override
					public void onCouponIsFavorite(boolean isFavorite) {
						
						// Coupon is already favorite, we need to remove it via API
						if (isFavorite == true) {
							// The button changes before the API call returns; a failed call
							// triggers onFailedResponse, whose updateActionBarButtons queries the
							// state again and resets the alpha.
							updateUIFavoriteBtn(false);
							GBCouponingApiManager.getInstance(getBaseContext()).postRemoveFavoriteCoupon(mSectionId, getCurrentFragmentCouponId(), CouponingDetailsActivity.this);
						}

						// Coupon is not already in the Favorite list, we add it via API
						else {
							updateUIFavoriteBtn(true);
							GBCouponingApiManager.getInstance(getBaseContext()).postAddFavoriteCoupon(mSectionId, getCurrentFragmentCouponId(), CouponingDetailsActivity.this);
						}
					}
				});
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 3002 matches the login request above; the toggle is retried only if the user is now
		// valid, so a cancelled login does nothing.
		if (requestCode == 3002) {
			if (GBAppApiUser.instance().isValid()) {
				onToggleFavoriteButtonClick();
			}
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the left-to-right exit animation, matching the right-to-left entry set by the
		// starters.
		overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
	}

	@Override
	public void finish() {
		super.finish();
		// Any other path that finishes the activity plays the same exit animation.
		overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
	}


}
