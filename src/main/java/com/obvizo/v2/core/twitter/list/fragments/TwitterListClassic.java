/*
 * Shows a section's tweets in a plain pull-to-refresh list with no banner. onCreateView pads the
 * list with the section's margins, attaches the adapter, a click handler that opens the tweet
 * detail screen and the fragment itself as scroll listener, then requests items from DataManager.
 * itemsRetrieved replaces or appends the tweets and itemsNotRetrieved stops the indicators.
 */
package com.obvizo.v2.core.twitter.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.twitter.detail.activities.TweetDetailActivity;
import com.obvizo.v2.core.twitter.list.adapters.TwitterListClassicAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBTwitter;

import java.util.ArrayList;
import java.util.Collection;

public class TwitterListClassic extends SimpleMulticatListFragment 
{
	private static final String TAG = "TwitterListClassic";
	
	private ListView mTweetsList;
	private ArrayList<GBTwitter> mListTweets = new ArrayList<GBTwitter>(0);
	
	private TwitterListClassicAdapter mAdapter;
	private SwipeRefreshLayout mSwipeLayout;
	
	public TwitterListClassic()
	{
		super();
	}
	
	public TwitterListClassic(String title, int sectionIndex)
	{
		super(title, sectionIndex);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);
		
		// Padding
		int paddingLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		int paddingTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int paddingRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int paddingBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

		// The parent must be a SimpleNavbarPagerFragment or this cast throws; navbar hiding is on
		// only when its navbar effect is HIDE.
		mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
		mUnderNavBarRef = mFirstCell;
		mNavbarDisparition = (((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE);

		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(),
				Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);

		// ListView
		mTweetsList = (ListView) view.findViewById(R.id.list);
		UiUtils.reinitListView(mTweetsList);

		// Scrollbars are drawn at the view's edge, outside the margin padding set on the next
		// line.
		mTweetsList.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mTweetsList.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

		mAdapter = new TwitterListClassicAdapter(TwitterListClassic.this, getActivity(), mSectionId);
		mTweetsList.setAdapter(mAdapter);
		mTweetsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
				// List positions are one ahead of tweet indexes: position 1 opens tweet 0 and
				// position 0 is ignored. Only the classic detail template opens a screen.
				position -= 1;
				if(position < 0)
					return;
				if(templateType == SettingsConstants.TemplateType.TWITTER_DETAIL_CLASSIC)
				{
					Intent intentTweetDetails = new Intent(getActivity(), TweetDetailActivity.class);
					intentTweetDetails.putParcelableArrayListExtra("items", getmListTweets());
					intentTweetDetails.putExtra("selectedItem", position);
					
					intentTweetDetails.putExtra("sectionIndex", mSectionId);
					
					Activity activity = getActivity();
					GBLog.w(TAG, activity.getClass().getName());
					activity.startActivity(intentTweetDetails);
					activity.overridePendingTransition(R.anim.swipe_in_right_to_left,R.anim.swipe_out_right_to_left);
					
				}
			}
		});
		// Scroll events go straight to the base class handler, with no wait for a touch scroll.
		mTweetsList.setOnScrollListener(TwitterListClassic.this);

		// Get items
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

		return view;
	}
	
	public void itemsRetrieved(IDataManager.ItemsContainer retrievedContainer) {
		
		unlockFromGoneFishing(mTweetsList, mAdapter);
		
		// A refresh or a first load replaces the tweets; a load-more response appends to them.
		if(mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
			getmListTweets().clear();
		}
		else if(mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		} else getmListTweets().clear();
		
		mNextPage = retrievedContainer.nextPage;
		// Load more stays on only while the response names a next page.
		mSwipeLayout.setLoadMoreEnabled((mNextPage == null) ? false : true);
		
		getmListTweets().addAll((Collection<? extends GBTwitter>) (Collection) retrievedContainer.items);
		((BaseAdapter)mTweetsList.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Stops whichever indicator is running and keeps the current tweets; on a deactivated app it
	 * disables load more and puts the list in the gone-fishing state, which itemsRetrieved undoes.
	 */
	public void itemsNotRetrieved() {
		
		if(mSwipeLayout.isRefreshing())
			mSwipeLayout.setRefreshing(false);
		else if(mSwipeLayout.isLoadingMore())
			mSwipeLayout.setLoadingMore(false);
		
		if (DataManager.instance().isAppDeactivate()) {
			mSwipeLayout.setLoadMoreEnabled(false);
			processGoneFishing(mTweetsList);
		}
	}
	
	public ArrayList<GBTwitter> getmListTweets() {
		return mListTweets;
	}
}
