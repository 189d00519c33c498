/*
 * Shows a section's videos through a VideosListGridAdapter in a ListView under a
 * SimpleNavbarPagerFragment parent. onCreateView sets up the padding, the swipe layout and the
 * scroll listener, then asks DataManager for items. The answer lands in itemsRetrieved or
 * itemsNotRetrieved. The list has no item click listener. Selection is reported through
 * onClickItem from VideosListGridUneAdapter.GridUneListener, and the position is passed on as the
 * selected index without any header offset.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.core.videos.list.adapters.VideosListGridAdapter;
import com.obvizo.v2.core.videos.list.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

public class VideosListGrid extends SearchMulticatListFragment implements VideosListGridUneAdapter.GridUneListener 
{
	private VideosListGridAdapter mAdapter;
	private ListView mVideosList;

	private SwipeRefreshLayout mSwipeLayout;
	
	public VideosListGrid(String title, int mSectionId) 
	{
		super(title, mSectionId);
	}
	
	public VideosListGrid() 
	{
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);
		
		// Search removes only the top padding. The other sides always follow the section margins.
		int paddingTop = (mSearchEnabled) ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int paddingBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

		// Requires a SimpleNavbarPagerFragment parent, otherwise the cast throws
		// ClassCastException.
		mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;
		mUnderNavBarRef = (mSearchEnabled) ? mSearchLL : mFirstCell;
		mNavbarDisparition = (((SimpleNavbarPagerFragment)getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE);

		mSwipeLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);

		mVideosList = (ListView)v.findViewById(R.id.list);
		UiUtils.reinitListView(mVideosList);
		mVideosList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), paddingTop, Settings.getGbsettingsSectionsMarginRight(mSectionId, true), paddingBottom);
		mVideosList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);

		// Passing this gives the adapter the fragment, and getmItemsList hands it the list that
		// the callbacks below modify in place.
		mAdapter = new VideosListGridAdapter(this, mSectionId, getmItemsList());
		mVideosList.setAdapter(mAdapter);

		// Kept hidden until a result that is not load more arrives in itemsRetrieved.
		if (mSearchEnabled)
			mSearchLL.setVisibility(View.GONE);


		mVideosList.setOnScrollListener(this);

		// The result is delivered later through the callbacks, not returned here.
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);

		return v;
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) 
	{
		// A GoneFishingAdapter left by itemsNotRetrieved is swapped back for mAdapter before the
		// update.
		if (mVideosList.getAdapter() instanceof GoneFishingAdapter)
			unlockFromGoneFishing(mVideosList, mAdapter);
		
		// The branch that runs decides whether old items go. A refresh or a result that is not
		// load more clears them, and a load more keeps them. For example, 12 items plus a load
		// more of 12 give 24.
		if (mSwipeLayout.isRefreshing())
		{
			mSwipeLayout.setRefreshing(false);
			getmItemsList().clear();
		}
		else if (mSwipeLayout.isLoadingMore())
			mSwipeLayout.setLoadingMore(false);
		else if (!container.isLoadMore)
			getmItemsList().clear();

		//Set up info for Load More
		mNextPage = container.nextPage;
		//Set enableLoadMore to true or false, depending if we have a next page to load or not
		mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

		// The clear above happens before this add, so new items never mix with a replaced page.
		getmItemsList().addAll(container.items);
		((BaseAdapter)mVideosList.getAdapter()).notifyDataSetChanged();

		// Search bar setup runs only for a fresh page, so load-more results leave the scroll
		// position alone.
		if (!container.isLoadMore && mSearchEnabled)
		{
			mSearchLL.setVisibility(View.VISIBLE);
			mVideosList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			if (!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId))
				mVideosList.setSelectionFromTop(1, getCategoryOffset());
		}
	}

	@Override
	public void itemsNotRetrieved() 
	{
		// Only the running spinner is stopped, with refresh taking priority.
		if (mSwipeLayout.isRefreshing())
			mSwipeLayout.setRefreshing(false);
		else if (mSwipeLayout.isLoadingMore())
			mSwipeLayout.setLoadingMore(false);

		// Other failures leave the current items and load more as they were.
		if (DataManager.instance().isAppDeactivate())
		{
			//Disable load more 
			mSwipeLayout.setLoadMoreEnabled(false);

			processGoneFishing(mVideosList);
		}
	}

	@Override
	public void onClickItem(int position) 
	{
		// No header offset is subtracted, so callers must pass an index into the items list.
		// Negative values are ignored.
		if (position < 0)
			return;

		Intent i = null;
		// Article and video variants of the same toolbar style map to one activity. Unmatched or
		// null templates open VideoDetailClassicActivity.
		SettingsConstants.TemplateType t = Settings.getGbsettingsSectionDetailTemplate(mSectionId);

		//Depending on the choosen template, we do not load the same intent
		if (t == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP || t == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBARUP)
			i = new Intent(getActivity(), VideoDetailToolbarUpActivity.class);
		else if (t == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE || t == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_SWIPE)
			i = new Intent(getActivity(), VideoDetailToolbarSwipeActivity.class);
		else if (t == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID || t == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_ANDROID)
			i = new Intent(getActivity(), VideoDetailToolbarAndroidActivity.class);
		else
			i = new Intent(getActivity(), VideoDetailClassicActivity.class);

		// All ids are sent so the detail screen receives the whole list, with selectedItem
		// indexing into it.
		int ks = getmItemsList().size();
		ArrayList<String> itemIds = new ArrayList<String>(ks);
		for (int id = 0; id < ks; id++)
		{
			itemIds.add(getmItemsList().get(id).getId());
		}

		i.putStringArrayListExtra("items", itemIds);
		i.putExtra("selectedItem", position);
		i.putExtra("sectionIndex", mSectionId);
		Activity act = getActivity();

		act.startActivity(i);
		// Must follow startActivity to animate this launch.
		act.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
	}
}
