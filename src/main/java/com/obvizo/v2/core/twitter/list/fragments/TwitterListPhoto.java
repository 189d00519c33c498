/*
 * Shows a section's tweets in a list under a cover banner that holds the profile images, name,
 * bio, counts and follow button, and shrinks and fades the banner as the list scrolls.
 * onCreateView wires up the swipe layout, the adapter, the item click and the scroll listener,
 * then asks DataManager for items. The answer arrives in itemsRetrieved or itemsNotRetrieved,
 * which fill the tweet list and rebuild the banner from the page infos. Each user scroll moves the
 * navbar and relays out the banner through onListScroll and setAnimationScrollingList, and
 * mVisible records whether the banner is fully shown.
 */
package com.obvizo.v2.core.twitter.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.twitter.detail.activities.TweetDetailActivity;
import com.obvizo.v2.core.twitter.list.adapters.TwitterListPhotoAdapter;
import com.obvizo.v2.core.twitter.list.views.TwitterListPhotoCoverCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBTwitter;
import com.obvizo.v2.models.GBTwitterPageInfos;

import java.util.ArrayList;
import java.util.Collection;

public class TwitterListPhoto extends SimpleMulticatListFragment implements SwipeRefreshLayout.HeaderListener {

	private static final String TAG = TwitterListPhoto.class.getSimpleName();

	private TwitterListPhotoCoverCell mBannerFirstCell;
	private TwitterListPhotoAdapter mAdapter;
	private ListView mTweetsListView;

	/**
	 * Both are set in onCreateView and bound every manual banner layout in
	 * setAnimationScrollingList.
	 */
	private int firstCellHeight, screenWidth;

	private SwipeRefreshLayout mSwipeLayout;
	private GBTwitterPageInfos mPageInfos;
	/**
	 * Refilled or appended to in itemsRetrieved; the whole list is handed to the detail activity
	 * on click.
	 */
	private ArrayList<GBTwitter> mListTweets = new ArrayList<GBTwitter>(0);
	/**
	 * Stays true until scrolling moves the banner, and is reported through isHeaderVisible.
	 */
	private boolean mVisible = true;

	public TwitterListPhoto() {

	}

	public TwitterListPhoto(String title, int id) {
		super(title, id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewFragment = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_list_separated_fragment, getContentView(), true);

		// FirstCell
		mBannerFirstCell = (TwitterListPhotoCoverCell) viewFragment.findViewById(R.id.twitter_list_photo_banner_first_cell);
		mBannerFirstCell.setClickable(true);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// The banner sits under the navbar, so its height includes it: a 200px cover with a 50px
		// navbar gives 250.
		firstCellHeight = getResources().getDimensionPixelSize(R.dimen.twitter_photo_cover_h) + mNavbarHeight;

		// Manage navbar stoping in place
		mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
		mUnderNavBarRef = mFirstCell;
		mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE ? true : false;

		mSwipeLayout = (SwipeRefreshLayout) viewFragment.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);
		mSwipeLayout.setHeaderListener(this);

		// ListView
		mTweetsListView = (ListView) viewFragment.findViewById(R.id.list);
		UiUtils.reinitListView(mTweetsListView);
		// Negative padding pulls the swipe layout up under the navbar, while the list's top
		// padding pushes the first row back down so rows scroll beneath the navbar.
		mSwipeLayout.setPadding(0, -mNavbarHeight, 0, 0);
		mTweetsListView.setPadding(0, mNavbarHeight, 0, 0);
		mAdapter = new TwitterListPhotoAdapter(this, getActivity(), mSectionId);
		mTweetsListView.setAdapter(mAdapter);
		mAdapter.setOnTwitterItemClick(new TwitterListPhotoAdapter.OnTwitterItemClick() {

			@Override
			public void onItemClick(int position) {
				// Negative positions are ignored, and only the classic detail template opens the
				// tweet detail; other templates do nothing on click.
				if(position >= 0){
					if (Settings.getGbsettingsSectionDetailTemplate(mSectionId) == SettingsConstants.TemplateType.TWITTER_DETAIL_CLASSIC) {
						Intent intent = new Intent(getActivity(), TweetDetailActivity.class);
						intent.putParcelableArrayListExtra("items", getmListTweets());
						intent.putExtra("selectedItem", position);
						intent.putExtra("sectionIndex", mSectionId);
						Activity activity = getActivity();
						GBLog.w(TAG, activity.getClass().getName());
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
					}
				}
			}
		});

		mTweetsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a touch drag sets mUserScrolled, so scroll callbacks that arrive before the
				// user first drags are ignored.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
					mUserScrolled = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				if(mUserScrolled){

					onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

					// Once the reference view is off screen, the under-navbar bar is hidden
					// completely by a negative margin of its full height.
					if(!(mUnderNavBarRef.isShown())){
						setUnderNavbarMargin(-mUnderNavbarHeight);
						if(mNavbarDisparition){
							setNavbarMargin(0);
						}
					}
					else{
						// The offset is clamped to 0..mUnderNavbarHeight; with navbar 50 and under
						// height 100, a reference bottom of 180 gives 130, capped to 100, and a
						// bottom of 80 gives 30.
						int offset = mUnderNavBarRef.getBottom() - mNavbarHeight;
						offset = (offset > mUnderNavbarHeight) ? mUnderNavbarHeight : offset;
						offset = (offset < 0) ? 0 : offset;
						setUnderNavbarMargin(offset);
						if(mNavbarDisparition){
							offset = (offset < 0) ? 0 : offset;
							offset = (offset > mUnderNavbarHeight) ? mUnderNavbarHeight : offset;
							setNavbarMargin(offset);
							// The navbar scale is offset over height, e.g. 30/100 gives 0.3,
							// animated from the previous scale.
							float scaleY = Math.abs((float)offset) / mUnderNavbarHeight;
							if(scaleY > 1f){
								scaleY = 1f;
							}
							mNavbar.setAspectScaleAnim(mPreviousScaleY, scaleY);
							mPreviousScaleY = scaleY;
							mNavbar.checkNavBarLayout(mUnderNavBarRef.getBottom() - mNavbarHeight);
						}
					}
				}
			}
		});


		// The result comes back through itemsRetrieved or itemsNotRetrieved.
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

		return viewFragment;
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer response) {
		GBLog.i(TAG, "itemsRetrieved");

		setmPageInfos((GBTwitterPageInfos) response.infos);
		unlockFromGoneFishing(mTweetsListView, mAdapter);

		// A pull-to-refresh replaces the list, a load-more appends to it, and a first load also
		// starts from an empty list.
		if(mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
			getmListTweets().clear();
		} else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		} else {
			//Init value
			getmListTweets().clear();
		}

		mNextPage = response.nextPage;
		// A null next page means no more pages, so load-more is turned off.
		mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

		// Items come through a raw cast, so every element must already be a GBTwitter.
		getmListTweets().addAll((Collection<? extends GBTwitter>) (Collection) response.items);
		((BaseAdapter) mTweetsListView.getAdapter()).notifyDataSetChanged();
		// The banner is rebuilt on every successful retrieval, including load-more pages.
		initFirstCell();

	}

	/**
	 * Reads this section's banner styling from Settings, fills the banner only when page infos
	 * exist, and always resets its height.
	 */
	private void initFirstCell() {
		GBLog.i(TAG, "initFirstCell");

		int titlefontcolor = Settings.getGbsettingsSectionsBannertitlefontColor(mSectionId);
		int titlefontsize = Settings.getGbsettingsSectionsBannertitlefontSize(mSectionId);
		Typeface titlefont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsBannertitlefontUrl(mSectionId));
		int subtitlefontcolor = Settings.getGbsettingsSectionsBannersubtitlefontColor(mSectionId);
		int subtitlefontsize = Settings.getGbsettingsSectionsBannersubtitlefontSize(mSectionId);
		Typeface subtitlefont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsBannersubtitlefontUrl(mSectionId));
		int bannerbackgroundcolor = Settings.getGbsettingsSectionsBannerbackgroundcolor(mSectionId);

		int infosfontcolor = Settings.getGbsettingsSectionsBannerinfosfontColor(mSectionId);
		int infosfontsize = Settings.getGbsettingsSectionsBannerinfosfontSize(mSectionId);
		Typeface infosfont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsBannerinfosfontUrl(mSectionId));

		int follownormalbutton = Settings.getGbsettingsSectionsFollowbuttoncoloroff(mSectionId);
		int follownormalshadowbutton = Settings.getGbsettingsSectionsFollowbuttonfillcolor(mSectionId);
		int followpushbutton = Settings.getGbsettingsSectionsFollowbuttoncoloron(mSectionId);
		// The profile picture stroke uses the same setting as the follow button's off color.
		int profilepicstroke = Settings.getGbsettingsSectionsFollowbuttoncoloroff(mSectionId);
		float profilepicradius = Settings.getGbsettingsSectionsProfilepicradius(mSectionId);

		if(getmPageInfos() != null){
			mBannerFirstCell.initUI(getActivity(), 
					getmPageInfos().getBannerImage(), 
					getmPageInfos().getLargethumbnail(),
					getmPageInfos().getFullName(), 
					titlefontcolor, 
					titlefont, 
					titlefontsize, 
					getmPageInfos().getBio(), 
					subtitlefontcolor, 
					subtitlefont, 
					subtitlefontsize, 
					getmPageInfos().getNbTweets(), 
					getmPageInfos().getNbFollowers(), 
					getmPageInfos().getNbFollowing(),
					infosfontcolor, 
					infosfont, 
					infosfontsize, 
					profilepicstroke,
					Color.TRANSPARENT,
					follownormalbutton, 
					follownormalshadowbutton,
					followpushbutton,
					profilepicradius, 
					bannerbackgroundcolor,
					getmPageInfos().getScreenName(),
					getmPageInfos().getUserId()
					);
		}

		// Assumes the banner's parent is a RelativeLayout; height returns to the full
		// firstCellHeight with no margins, undoing any shrink from scrolling.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBannerFirstCell.getLayoutParams();
		params.height = firstCellHeight;
		params.setMargins(0, 0, 0, 0);
		mBannerFirstCell.setLayoutParams(params);
	}

	@Override
	public void itemsNotRetrieved() {
		GBLog.i(TAG, "itemsNotRetrieved");

		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		} else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		}
		// GoneFishing
		if (DataManager.instance().isAppDeactivate()) {
			mSwipeLayout.setLoadMoreEnabled(false);
			processGoneFishing(mTweetsListView);
		}
	}

	public ArrayList<GBTwitter> getmListTweets() {
		return mListTweets;
	}

	public GBTwitterPageInfos getmPageInfos() {
		return mPageInfos;
	}

	public void setmPageInfos(GBTwitterPageInfos mPageInfos) {
		this.mPageInfos = mPageInfos;
	}

	/**
	 * Turns the first child's position into a scroll distance; for item 0 at top -40 with a 50px
	 * navbar that gives 90.
	 */
	public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		View v = mTweetsListView.getChildAt(0);
		if (v != null) {
			int visibleFirstItemHeight = -v.getTop() + mNavbarHeight;

			// Past item 0, the child's height is added, so item 1 at top -40 and 300px tall gives
			// 390.
			visibleFirstItemHeight = (firstVisibleItem == 0) ? visibleFirstItemHeight : visibleFirstItemHeight + v.getHeight();

			setAnimationScrollingList(visibleFirstItemHeight);
		}
	}

	/**
	 * A distance at or past firstCellHeight hides the banner but keeps its space; otherwise the
	 * banner is shrunk and its parts moved by that distance.
	 */
	public void setAnimationScrollingList(int visibleItemHeight){

		if (visibleItemHeight >= firstCellHeight){
			mBannerFirstCell.setVisibility(View.INVISIBLE);
			mVisible = false;
		} else {
			mBannerFirstCell.setVisibility(View.VISIBLE);

			// With firstCellHeight 250 and a distance of 90, the banner is laid out 160px tall.
			mBannerFirstCell.layout(0, 0, screenWidth, -visibleItemHeight + firstCellHeight);

			if(mBannerFirstCell.getBackgroundCover() != null){
				// The main container moves up by the distance and keeps its full height, since the
				// bottom works out to firstCellHeight.
				mBannerFirstCell.getMainContainer().layout(
						0,
						-visibleItemHeight,
						screenWidth,
						-visibleItemHeight + firstCellHeight + visibleItemHeight);

				// The cover images move down as the list scrolls up, for a parallax effect,
				// clipped by the shrunken banner.
				mBannerFirstCell.getBackgroundCover().layout(
						0,
						visibleItemHeight,
						screenWidth,
						-visibleItemHeight + firstCellHeight + visibleItemHeight);

				mBannerFirstCell.getBackgroundCoverBlur().layout(
						0,
						visibleItemHeight,
						screenWidth,
						-visibleItemHeight + firstCellHeight + visibleItemHeight);


				// The personal info moves down two thirds of the distance, plus the navbar height.
				mBannerFirstCell.getPersonalInfoContainer().layout(
						0,
						visibleItemHeight - visibleItemHeight/3 + mNavbarHeight,
						screenWidth,
						-visibleItemHeight + firstCellHeight + visibleItemHeight);
			}

			// Apply fade
			float percent = ((float) 1 - (visibleItemHeight*2f/firstCellHeight));
			percent = percent > 1f ? 1f : percent;
			percent = percent < 0f ? 0f : percent;
			mBannerFirstCell.setOpacity(percent);

			// True only when the banner's bottom is back at its full height, that is at the very
			// top of the list.
			mVisible = mBannerFirstCell.getBottom() == firstCellHeight ? true : false;
		}
	}


	public TwitterListPhotoCoverCell getTwitterListPhotoCoverCell() {
		return mBannerFirstCell;
	}

	/**
	 * Answers the swipe layout's header query, registered in onCreateView, with the last
	 * visibility worked out while scrolling.
	 */
	@Override
	public boolean isHeaderVisible() {
		return mVisible;
	}

	public int getFirstCellHeight() {
		return firstCellHeight;
	}

}
