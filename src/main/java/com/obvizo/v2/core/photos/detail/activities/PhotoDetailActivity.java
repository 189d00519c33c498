/*
 * Shows the photos of one section as swipeable pages, starting at the photo chosen in the caller's
 * list. The photos come from the data cache for the ids passed in the intent. The pager inherited
 * from DetailSwipeActivity builds its pages through newFragment and nbFragments. Each page change
 * refreshes the toolbar's favorite and comment state, the index in the navbar title and stats.
 * Toolbar clicks act on the photo currently shown. A banner ad is created on the first resume,
 * refreshed on later resumes and page changes, and stopped on stop.
 */
package com.obvizo.v2.core.photos.detail.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;
import com.obvizo.v2.core.photos.detail.views.PhotoDetailToolbarUp;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBPhoto;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetailActivity extends DetailSwipeActivity implements ViewPager.OnPageChangeListener, AbstractToolbar.CommonToolbarListener, AdsManagerListener {
	static final String TAG = PhotoDetailActivity.class.getSimpleName();



	private List<GBPhoto> mPhotos;
	private PhotoDetailToolbarUp mTb;
	private ImageView background;
	private Drawable backgroundDrawable;

	private TextView titleTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GBLog.i(TAG, "onCreate");

		int selectedItem;
		Bundle b = getIntent().getExtras();
		// The extra keyed "sectionIndex" supplies the section id used for all settings lookups
		// below.
		mSectionId = b.getString("sectionIndex");
		selectedItem = b.getInt("selectedItem");
		ArrayList<String> ids = b.getStringArrayList("items");
		mPhotos = (List<GBPhoto>) (List) DataManager.instance().getItemsFromCacheForDetails(ids);
		// The pager indexes mPhotos, not ids, so the caller's selection is recomputed against the
		// cached list before use.
		selectedItem = positionInCachedItems(ids, mPhotos, selectedItem);

		getLayoutInflater().inflate(R.layout.photo_detail_activity, mRootContainer, true);
		
		mNavbar = (CommonNavbar) findViewById(R.id.navbar);
		mNavbar.initUI(mSectionId, -1);
		
		CommonNavbarButton commonNavbarBtnBackUp = CommonNavbarButton.createBackButton(this, mSectionId);
		mNavbar.addLeftButton(commonNavbarBtnBackUp, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleTV = mNavbar.getTitle();
		String titleStr = Settings.getGbsettingsSectionDetailNavbartitletoken(mSectionId);
		// The title template is filled once here. For example, "[CURRENT] / [TOTAL]" with
		// selectedItem 2 and 5 photos becomes "3 / 5".
		titleStr = titleStr.replace("[CURRENT]", String.valueOf(selectedItem + 1))
				.replace("[TOTAL]", String.valueOf(mPhotos.size()));
		titleTV.setText(titleStr);

		mTb = new PhotoDetailToolbarUp(this);
		mTb.initUI(this, mSectionId, this);
		mNavbar.addToolbar(mTb, true, false);

		background = (ImageView) findViewById(R.id.main_background);
		backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
		background.setImageDrawable(backgroundDrawable);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter is attached and notified before setCurrentItem, because the page count comes
		// from mPhotos, which was only just loaded.
		mPager.setAdapter(mPagerAdapter);
		mPager.addOnPageChangeListener(this);
		mPagerAdapter.notifyDataSetChanged();
		mPager.setCurrentItem(selectedItem);

		// Guards against an empty cache, where get(currentItem) would throw.
		if (!mPhotos.isEmpty()) {
			boolean status = (mPhotos.get(mPager.getCurrentItem()).isCommentsEnabled() && Utils.isStringValid(mPhotos.get(mPager.getCurrentItem()).getCommentsUrl()));
			mTb.showCommentButton(status, true, mPhotos.get(mPager.getCurrentItem()).getNbComments() );
			mTb.setFavoriteSelected(DataManager.instance().isFavorite(mPhotos.get(mPager.getCurrentItem())));
		}

		mAdView = (ViewGroup) findViewById(R.id.ad_view);


	}


	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem item) {

		// Same empty-list guard as in onCreate, since every action needs the current photo.
		if (mPhotos.isEmpty()) return;
		GBPhoto photo = mPhotos.get(mPager.getCurrentItem());
		switch (item.getType()) {

		case SHARE:
			IntentUtils.share(this, photo.getTitle(), photo.getUrl(), photo.getId(), mSectionId);
			break;

		case COMMENT:
			CommentListActivity.startActivity(this, mSectionId, photo.getCommentsUrl(), photo.getCommentsPostUrl(), photo.getId(), photo.getTitle());
			break;

		case FAVORITE:
			// isSelected holds the state before this click, so a selected star means removing the
			// favorite.
			if (item.isSelected()) {
				DataManager.instance().deleteFavorite(photo);
			} else {
				DataManager.instance().addFavorite(photo, mSectionId);
				StatsManager.getInstance().trackItemFavorite(photo, mSectionId, photo.getUrlPhoto());
			}
			// The star is set from the stored favorite state, not simply flipped, so it matches
			// what DataManager actually holds.
			item.setSelected(DataManager.instance().isFavorite(photo));
			break;
		default:
			break;

		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		String titleStr = String.valueOf(titleTV.getText());

		GBPhoto photo = mPhotos.get(mPager.getCurrentItem());
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(photo));

		boolean status = photo.isCommentsEnabled() && Utils.isStringValid(photo.getCommentsUrl());
		mTb.showCommentButton(status, true, photo.getNbComments());

		// Rewrites the first run of digits in the shown title. For example, "3 / 5" becomes "4 /
		// 5" for position 3. This holds only while no digits come before the current index in the
		// template.
		titleStr = titleStr.replaceFirst("\\d+", String.valueOf(position + 1));
		titleTV.setText(titleStr);

		//Stats
		StatsManager.getInstance().trackPageView("PhotoDetail");
		StatsManager.getInstance().checkListAndAddItemForStats(photo, photo.getUrlPhoto(), mSectionId);
		// bannerManager stays null until the first onResume, so early page changes skip the
		// refresh.
		if (bannerManager != null) bannerManager.refreshBanner(this);
	}

	/**
	 * Refreshes the previous and next pages when they exist, so index 0 refreshes only the next
	 * page and the last index only the previous one. It then has the current page check its
	 * background.
	 */
	public void refreshUI() {
		if (mPager.getCurrentItem() != 0) {
			PhotoDetailFragment fav = (PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem() - 1);
			fav.refreshUI();
		}

		if (mPager.getCurrentItem() != mPagerAdapter.getCount() - 1) {
			PhotoDetailFragment fav = (PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem() + 1);
			fav.refreshUI();
		}
		PhotoDetailFragment fav = (PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem());
		fav.checkBackground();
	}

	@Override
	protected Fragment newFragment(int i) {
		return new PhotoDetailFragment(mSectionId, mPhotos.get(i));
	}

	@Override
	protected int nbFragments() {
		return mPhotos.size();
	}

	public CommonNavbar getDetailPhotoNavbar() {
		return mNavbar;
	}

	/**
	 * Clears the section image and shows plain black behind the pages.
	 */
	public void setBackgroundColor() {
		GBLog.i(TAG, "setBackgroundColor");
		background.setImageDrawable(null);
		background.setBackgroundColor(Color.BLACK);
	}



	/**
	 * Puts back the drawable computed in onCreate. The black background color set earlier stays
	 * underneath it.
	 */
	public void restoreBackground() {
		GBLog.i(TAG, "restoreBackground");
		background.setImageDrawable(backgroundDrawable);
	}


	protected AdsBannerManager bannerManager;
	protected ViewGroup mAdView;


	/**
	 * Animates only a banner that is visible, that is, one shown by onAdExists and not hidden by
	 * onAdFailed.
	 */
	public void animAdBanner(Animation anim) {
		if (mAdView.getVisibility() == View.VISIBLE) {
			mAdView.startAnimation(anim);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// The first resume creates the manager with this activity as listener; later resumes only
		// ask it to refresh.
		if (bannerManager == null)
			bannerManager = new AdsBannerManager(this, this, true, mSectionId);
		else
			bannerManager.refreshBanner(this);
	}

	@Override
	public void onAdExists(GBNativeAd gbNativeAd) {
		//Not used for banner
	}

	@Override
	public void onAdExists(View adView) {
		// Removes any earlier ad view so only the newest banner is shown.
		mAdView.removeAllViews();
		mAdView.addView(adView);
		mAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdFailed() {
		mAdView.setVisibility(View.GONE);
	}

	public void onCloseAd (){
		if (bannerManager != null)
			bannerManager.stopBanner();
	}


	@Override
	public void onStop() {
		super.onStop();
		// Stops the banner while the activity is not visible; onResume refreshes it on return.
		onCloseAd();
	}
}
