/*
 * Lists a section's videos with a VideosListClassicUneAdapter inside a parent that must be a
 * SimpleNavbarPagerFragment. onCreateView pads and wires the list, sends the swipe layout's
 * callbacks and the scroll events to this fragment, then requests items from DataManager.
 * itemsRetrieved and itemsNotRetrieved settle the spinner state and update the shared items list
 * and load more. A row tap launches the detail activity that the section's template selects.
 */
package com.obvizo.v2.core.videos.list.fragments;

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
import com.obvizo.v2.core.videos.list.adapters.VideosListClassicUneAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

public class VideosListClassicUne extends SearchMulticatListFragment 
{
	private VideosListClassicUneAdapter mAdapter;
	private ListView mVideosList;
	
	private SwipeRefreshLayout mSwipeLayout;
	
	public VideosListClassicUne(String title, int mSectionId) 
	{
		super(title, mSectionId);
	}
	
	public VideosListClassicUne() 
	{
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);
		
		// Top padding is 0 when search is enabled. The bottom, left and right margins come from
		// the section settings in every case.
		int paddingTop = (mSearchEnabled) ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int paddingBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

		// The navbar and its hide effect are borrowed from the parent, and a parent of any other
		// type fails the cast with ClassCastException.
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
		
		// The adapter receives the list returned by getmItemsList, the same list the callbacks
		// below clear and fill.
		mAdapter = new VideosListClassicUneAdapter(this, mSectionId, getmItemsList());
		mVideosList.setAdapter(mAdapter);
		
		// Stays hidden until itemsRetrieved gets a result that is not load more.
		if (mSearchEnabled)
			mSearchLL.setVisibility(View.GONE);
		
		mVideosList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				//If searchbar is enabled, the position is raised as two elements are popped at position 0
				int itemPosition = ((mSearchEnabled) ? position - 2 : position - 1);
				
				// Header taps yield a negative index and are ignored. Without search, position 0
				// gives -1 and position 1 gives item 0.
				if (itemPosition < 0)
					return;
				
				Intent i = null;
				// The template is read on each tap, so a change in settings applies from the next
				// tap on.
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
				
				// All loaded ids go to the detail screen, and itemPosition indexes into that list.
				int ks = getmItemsList().size();
				ArrayList<String> itemIds = new ArrayList<String>(ks);
				for (int index = 0; index < ks; index++)
				{
					itemIds.add(getmItemsList().get(index).getId());
				}
				
				i.putStringArrayListExtra("items", itemIds);
				i.putExtra("selectedItem", itemPosition);
				i.putExtra("sectionIndex", mSectionId);
				Activity act = getActivity();

				act.startActivity(i);
				// Must follow startActivity to set the animation of this launch.
				act.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
			}
		});
		
		mVideosList.setOnScrollListener(this);
		
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
		
		return v;
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) 
	{
		if (mVideosList.getAdapter() instanceof GoneFishingAdapter)
			unlockFromGoneFishing(mVideosList, mAdapter);
		
		// A refresh clears and then refills, while a load more only appends. With neither spinner
		// active, the container's isLoadMore flag chooses. For example, 30 items and a load more
		// of 10 give 40.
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

		// Items are added after the clear above, so a refresh never keeps old rows.
		getmItemsList().addAll(container.items);
		((BaseAdapter)mVideosList.getAdapter()).notifyDataSetChanged();

		// Only a fresh page shows the search bar and lets row views take focus before the list.
		// Load-more results leave both alone.
		if (!container.isLoadMore && mSearchEnabled)
		{
			mSearchLL.setVisibility(View.VISIBLE);
			mVideosList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			// Without a visible search bar the list starts at row 1, placed getCategoryOffset
			// pixels from the top.
			if (!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId))
				mVideosList.setSelectionFromTop(1, getCategoryOffset());
		}
	}

	@Override
	public void itemsNotRetrieved() 
	{
		// Stops whichever spinner is running, checking refresh first.
		if (mSwipeLayout.isRefreshing())
			mSwipeLayout.setRefreshing(false);
		else if (mSwipeLayout.isLoadingMore())
			mSwipeLayout.setLoadingMore(false);

		// Only a deactivated app triggers the gone-fishing view, and itemsRetrieved swaps mAdapter
		// back on a later success.
		if (DataManager.instance().isAppDeactivate())
		{
			//Disable load more 
			mSwipeLayout.setLoadMoreEnabled(false);

			processGoneFishing(mVideosList);
		}
	}
}
