/*
 * Shows a section's tweets in a pull-to-refresh list under a profile banner that scrolls away with
 * a parallax offset. onCreateView measures the top margin, wires the list, adapter and scroll
 * listener, then asks DataManager for items. The answer comes back through itemsRetrieved or
 * itemsNotRetrieved, which reset the swipe indicators, replace or append tweets and rebuild the
 * banner from the page infos. listTotalTopMargin and firstCellHeight are shared by the layout, the
 * banner sizing and the scroll math, so the banner is placed against the same top edge the list is
 * padded to.
 */
package com.obvizo.v2.core.twitter.list.fragments;

import android.app.Activity;
import android.content.Intent;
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
import com.obvizo.v2.core.twitter.list.adapters.TwitterListBannerAdapter;
import com.obvizo.v2.core.twitter.list.views.TwitterListBannerCoverCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBTwitter;
import com.obvizo.v2.models.GBTwitterPageInfos;

import java.util.ArrayList;
import java.util.Collection;

public class TwitterListBanner extends SimpleMulticatListFragment implements SwipeRefreshLayout.HeaderListener {
	
	private static final String TAG = TwitterListPhoto.class.getSimpleName();
	
	private ListView mTweetsList;
	/**
	 * Exposed through getmListTweets; itemsRetrieved clears and refills this same instance instead
	 * of replacing it, and the tap handler sends it whole to the detail screen.
	 */
	private ArrayList<GBTwitter> mListTweets = new ArrayList<GBTwitter>(0);
	private GBTwitterPageInfos mPageInfos;
	private TwitterListBannerAdapter adapter;
	
	private TwitterListBannerCoverCell firstCell;
	private SwipeRefreshLayout mSwipeLayout;
	
	/**
	 * Banner height in pixels; initFirstCell drops it to 0 when no page infos arrived, and it
	 * stays 0 because only onCreateView sets it again.
	 */
	private int firstCellHeight;
	/**
	 * Pixel distance from the fragment top to the list content, shared by the list padding, the
	 * banner top margin and the scroll math.
	 */
	private int listTotalTopMargin;
	private int screenWidth;
	
	/**
	 * Value returned by isHeaderVisible; starts true and is recomputed on every banner scroll
	 * step.
	 */
	private boolean mVisible = true;
	
	public TwitterListBanner() {
		super();
	}
	
	public TwitterListBanner(String title, int sectionIndex) {
		super(title, sectionIndex);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_list_banner_separated_fragment, getContentView(), true);
		
	    firstCell = (TwitterListBannerCoverCell)view.findViewById(R.id.firstCell);
	    firstCell.setClickable(true);
	    
	    // Example: a 56 px navbar with the pager template and a 40 px category pager gives 96;
	    // with subsections off, only one subsection, or another template, the margin stays at the
	    // navbar height.
	    listTotalTopMargin = mNavbarHeight;
	    
	    
		if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
			if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
				listTotalTopMargin += getResources().getDimensionPixelSize(R.dimen.circleband_height);
			} else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
				listTotalTopMargin += getResources().getDimensionPixelSize(R.dimen.category_pager_height);
			} else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
				listTotalTopMargin += getResources().getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
			}
		}
	    firstCellHeight = getResources().getDimensionPixelSize(R.dimen.twitter_banner_h);
	    
	    screenWidth = getResources().getDisplayMetrics().widthPixels;
	    
		// The parent must be a SimpleNavbarPagerFragment or this cast throws; navbar hiding is on
		// only when the parent's navbar effect is HIDE.
		mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;
		mUnderNavBarRef = mFirstCell;
		mNavbarDisparition = (((SimpleNavbarPagerFragment)getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE);
		
	    mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
	    mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor() );
	    mSwipeLayout.setCallbacks(this);
	    // Lets the swipe layout ask isHeaderVisible.
	    mSwipeLayout.setHeaderListener(this);
	    
	    mTweetsList = (ListView) view.findViewById(R.id.list);
	    UiUtils.reinitListView(mTweetsList);
	    
	    // Only the list is shifted down, so its content starts at listTotalTopMargin, the same
	    // line initFirstCell gives the banner as its top margin.
	    mSwipeLayout.setPadding(0,0,0,0);
		mTweetsList.setPadding(0, listTotalTopMargin, 0, 0);
	    
		adapter = new TwitterListBannerAdapter(TwitterListBanner.this, getActivity(), mSectionId);
		adapter.setOnTwitterItemClick(new TwitterListBannerAdapter.OnTwitterItemClick() {
			public void onItemClick(int position) {
				// Negative positions are ignored, and only the classic detail template opens a
				// screen; under any other template the tap does nothing. The detail activity gets
				// the full tweet list, the tapped index and the section index.
				if (position >= 0) {
					SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
					if (templateType == SettingsConstants.TemplateType.TWITTER_DETAIL_CLASSIC) {
						Intent intentTweetDetails = new Intent(getActivity(), TweetDetailActivity.class);
						intentTweetDetails.putParcelableArrayListExtra("items", getmListTweets());
						intentTweetDetails.putExtra("selectedItem", position);
						
						intentTweetDetails.putExtra("sectionIndex", mSectionId );
						
						Activity activity = getActivity();
						GBLog.w(TAG, activity.getClass().getName());
						activity.startActivity(intentTweetDetails);
						activity.overridePendingTransition(R.anim.swipe_in_right_to_left,R.anim.swipe_out_right_to_left);
						
					}
				}
			}
		});
		mTweetsList.setAdapter(adapter);
		mTweetsList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			// mUserScrolled is set on the first touch scroll and never cleared here, so scroll
			// callbacks fired by layout before the user touches the list leave the banner in
			// place.
			public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                    mUserScrolled = true;
            }
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				if (mUserScrolled) {
					onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
					// The banner is repositioned before the base class handles the same scroll
					// event.
					TwitterListBanner.super.onScroll(view,firstVisibleItem, visibleItemCount, totalItemCount);
				}
				
			}
		});
		
		/** 
		 * get items
		 */
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
		
		return view;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if (mTweetsList != null)
			mTweetsList.requestFocus();
		
	}
	
	public void itemsRetrieved(IDataManager.ItemsContainer retrievedContainer) {
		
		// Stored first so that initFirstCell, at the end of this method, builds the banner from
		// this response's profile.
		setmPageInfos((GBTwitterPageInfos)retrievedContainer.infos);
		
		unlockFromGoneFishing(mTweetsList, adapter);
		
		/**
		 * clear list if pull to refresh or first request
		 */
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
			getmListTweets().clear();
		} else 	if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		} else 	getmListTweets().clear();
		
		// A load-more response keeps the current tweets and appends: 20 shown plus a page of 20
		// gives 40, while a refresh of 20 leaves 20.
		mNextPage = retrievedContainer.nextPage;
		mSwipeLayout.setLoadMoreEnabled((mNextPage != null));
		
		// The items are cast through a raw Collection, so every element is taken to be a GBTwitter
		// without a check.
		getmListTweets().addAll((Collection<? extends GBTwitter>) (Collection) retrievedContainer.items);		
		((BaseAdapter)mTweetsList.getAdapter()).notifyDataSetChanged();
		
		initFirstCell();
	}

	/**
	 * Styles the banner from this section's settings and fills it from the page infos, or with
	 * empty values and zero height when there are none, then sets its height and a top margin that
	 * puts it just under the navbar and category control.
	 */
	private void initFirstCell() {
		
		int profiletitlefontColor   = Settings.getGbsettingsSectionsProfiletitlefontColor(mSectionId);
		int profiletitlefontSize  = Settings.getGbsettingsSectionsProfiletitlefontSize(mSectionId);
		Typeface profiletitlefontTypeface = DataManager.instance().getTypeface( Settings.getGbsettingsSectionsProfiletitlefontUrl(mSectionId) );
		
		int profileBgColor = Settings.getGbsettingsSectionsBannerbackgroundcolor(mSectionId);
		
		Typeface stateTypeface = DataManager.instance().getTypeface( Settings.getGbsettingsSectionsProfilesubtitlefontUrl(mSectionId) );
		int stateFontColor = Settings.getGbsettingsSectionsProfilesubtitlefontColor(mSectionId);
		int stateFontSize = Settings.getGbsettingsSectionsProfilesubtitlefontSize(mSectionId);
		int statsColor = Settings.getGbsettingsSectionsFollowbuttoncoloroff(mSectionId);
		int subBtnBgColor = Settings.getGbsettingsSectionsFollowbuttonfillcolor(mSectionId);
		int subBtnColor = Settings.getGbsettingsSectionsFollowbuttoncoloron(mSectionId);
		int subBtnFontColor = Settings.getGbsettingsSectionsFollowbuttoncoloroff(mSectionId);
		float profilePhotoRadius = Settings.getGbsettingsSectionsProfilepicradius(mSectionId);
		
		if(getmPageInfos()!=null)
			firstCell.initUI(getActivity(), profileBgColor, getmPageInfos().getLargethumbnail(), profilePhotoRadius,
				getmPageInfos().getFullName(), profiletitlefontColor, profiletitlefontTypeface, profiletitlefontSize,
				getmPageInfos().getNbTweets(), getmPageInfos().getNbFollowers(), getmPageInfos().getNbFollowing(), stateFontColor, 
				stateTypeface, stateFontSize, subBtnFontColor, 0, statsColor, subBtnBgColor, subBtnColor, getmPageInfos().getScreenName(), getmPageInfos().getUserId());
		else {
			firstCell.initUI(getActivity(), profileBgColor, null, profilePhotoRadius,
					null, profiletitlefontColor, profiletitlefontTypeface, profiletitlefontSize,
					null, null, null, stateFontColor,
					stateTypeface, stateFontSize, subBtnFontColor, 0, statsColor, subBtnBgColor, subBtnColor, "", "");
			
			// With zero height, setAnimationScrollingList hides the banner as soon as the scroll
			// reaches listTotalTopMargin.
			firstCellHeight = 0;
			// This keeps the list top padding at the navbar and category margin set in
			// onCreateView.
			mTweetsList.setPadding(0, listTotalTopMargin, 0, 0);
		}
		
		RelativeLayout.LayoutParams firstCellLP = (RelativeLayout.LayoutParams) firstCell.getLayoutParams();
		firstCellLP.height = firstCellHeight;
		firstCellLP.setMargins(0, listTotalTopMargin, 0, 0);
		firstCell.setLayoutParams(firstCellLP);
		
	}

	/**
	 * Stops whichever indicator is running and leaves the current tweets in place. On a
	 * deactivated app, load more is turned off and the list enters the gone-fishing state, which
	 * itemsRetrieved undoes through unlockFromGoneFishing.
	 */
	public void itemsNotRetrieved() {
		if (mSwipeLayout.isRefreshing())
			mSwipeLayout.setRefreshing(false);
		else if (mSwipeLayout.isLoadingMore())
			mSwipeLayout.setLoadingMore(false);
		
		if (DataManager.instance().isAppDeactivate()) {
			mSwipeLayout.setLoadMoreEnabled(false);
			processGoneFishing(mTweetsList);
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
	 * Estimates the scroll in pixels from the first child; at rest its top equals the list's top
	 * padding, giving 0. With a 96 px margin and the first row at top 56 the result is 40; with
	 * firstVisibleItem 3 at top -20 it is 20 + 96 + 2 * 96 = 308. With no children the banner is
	 * left as is.
	 */
	public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int firstScroll = 0;
		
		View item = mTweetsList.getChildAt(0);
		if (item != null) {
			if (firstVisibleItem == 0) firstScroll = - item.getTop() + listTotalTopMargin;
			else firstScroll = - item.getTop() + listTotalTopMargin + (firstVisibleItem - 1) * listTotalTopMargin;
			setAnimationScrollingList(firstScroll);
		}

	}
	
	
	/**
	 * The banner stays shown until the scroll reaches firstCellHeight + listTotalTopMargin. Its
	 * top rises at a quarter of the scroll and its bottom at full speed: height 200, margin 96 and
	 * scroll 80 give top 76 and bottom 216, and a scroll of 296 hides it.
	 */
	public void setAnimationScrollingList(int screenScroll) {
		
		if (screenScroll >=  firstCellHeight + listTotalTopMargin) {
			firstCell.setVisibility(View.INVISIBLE);
			mVisible = false;
		}
		else {
			firstCell.setVisibility(View.VISIBLE);
			int firstCellBottom = - screenScroll + firstCellHeight + listTotalTopMargin;
			firstCell.layout(0, listTotalTopMargin - (screenScroll/4), screenWidth, firstCellBottom);
			// The header counts as visible only while the banner top sits exactly at the total
			// top margin, which holds at zero scroll.
			mVisible = (firstCell.getTop() == listTotalTopMargin);
		}	
	}
	
	@Override
	public boolean isHeaderVisible() {return mVisible;}
	
	/* getters */
	
	public TwitterListBannerCoverCell getTwitterListBannerCoverCell() {
		return firstCell;
	}
	/**
	 * Returns 0 after a response without page infos.
	 */
	public int getFirstCellHeight() {
		return firstCellHeight;
	}
}
