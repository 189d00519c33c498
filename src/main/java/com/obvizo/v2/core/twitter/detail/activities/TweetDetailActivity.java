/*
 * Shows a swipeable pager of tweet detail pages with an optional ad banner above them. onCreate
 * reads the section id, start position and tweet list from the intent extras, builds the navbar,
 * background and pager, and records the first shown tweet for statistics. Each later page
 * selection records again and refreshes the banner. The banner manager is created on the first
 * onResume, refreshed on later resumes and stopped in onStop. Its callbacks move the pager's top
 * padding between navbar height and navbar-plus-ad height.
 */
package com.obvizo.v2.core.twitter.detail.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.twitter.detail.fragments.TweetDetailFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBTwitter;

import java.util.List;

public class TweetDetailActivity extends DetailSwipeActivity implements AdsManagerListener {

	/**
	 * Tweets passed in the intent; pager positions index directly into this list.
	 */
	protected List<GBTwitter> mTweets;

	private ViewGroup mAdView;
	private AdsBannerManager bannerManager;
	
	/**
	 * A loaded banner replaces any previous ad view, and the pager's top padding grows to the
	 * navbar-plus-ad height so pages start below the banner.
	 */
	@Override
	public void onAdExists(View adView) {
		mAdView.removeAllViews();
		mAdView.addView(adView);
		mAdView.setVisibility(View.VISIBLE);
		mPager.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.navbar_plus_ad_view_height), 0, 0);
	}

	/**
	 * Native ads are ignored on this screen.
	 */
	@Override
	public void onAdExists(GBNativeAd nativeAd) {
	}

	/**
	 * Hides the banner slot and restores the navbar-only top padding.
	 */
	@Override
	public void onAdFailed() {
		mAdView.setVisibility(View.GONE);
		mPager.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.navbar_height), 0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int position;
		Bundle bundle = getIntent().getExtras();
		// The section id is read from the extra named sectionIndex; selectedItem is the tweet to
		// open first.
		mSectionId = bundle.getString("sectionIndex");
		position = bundle.getInt("selectedItem");
		mTweets = getIntent().getParcelableArrayListExtra("items");

		getLayoutInflater().inflate(R.layout.twitter_detail_classic_activity, mRootContainer, true);

		mNavbar = (CommonNavbar) findViewById(R.id.navbar);
		mNavbar.initUI(mSectionId, -1);

		final CommonNavbarButton homeButton = CommonNavbarButton.createBackButton(this, mSectionId);
		mNavbar.addLeftButton(homeButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

        ImageView mainBackground = (ImageView) findViewById(R.id.main_background);
        Drawable drawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), 
        		Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        mainBackground.setImageDrawable(drawable);
		
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(position);

        // The first page is counted here because the page change listener is only added
        // afterwards, so setCurrentItem above triggers no onPageSelected for it.
        StatsManager.getInstance().checkListAndAddItemForStats(mTweets.get(mPager.getCurrentItem()), mTweets.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);

		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Each newly selected page logs a page view and records its tweet. Once the banner
				// manager exists, it also refreshes the banner.
				StatsManager.getInstance().trackPageView("TweetDetail");
				StatsManager.getInstance().checkListAndAddItemForStats(mTweets.get(mPager.getCurrentItem()), mTweets.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
				if (bannerManager != null) {
					bannerManager.refreshBanner(TweetDetailActivity.this);
				}
			}
		});
		mPagerAdapter.notifyDataSetChanged();
		mPager.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.navbar_height), 0, 0);
		// The ad container is looked up here, while the banner manager is only created in
		// onResume, which runs after onCreate, so ad callbacks find this field set.
		mAdView = (ViewGroup) findViewById(R.id.ad_view);
	}

	@Override
	protected Fragment newFragment(int position) {
		// The page for a position is a new fragment built from the section id and the tweet at
		// that index.
		return new TweetDetailFragment(mSectionId, mTweets.get(position));
	}

	@Override
	protected int nbFragments() {
		// The page count equals the number of tweets received in the intent.
		return mTweets.size();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume creates the banner manager with this activity as context and listener.
		// Later resumes refresh the existing banner after the stop done in onStop.
		if(bannerManager == null)
			bannerManager = new AdsBannerManager(this,this,true, mSectionId);
		else {
			bannerManager.refreshBanner(this);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		onCloseAd();
	}
	
	public void onCloseAd() {
		if (bannerManager != null) {
			bannerManager.stopBanner();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Closing plays a left-to-right swipe transition.
		overridePendingTransition(R.anim.swipe_in_left_to_right,R.anim.swipe_out_left_to_right);
	}
}
