/*
 * Shows a section's videos in a ListView that lives inside a SimpleNavbarPagerFragment parent.
 * onCreateView sets up the swipe layout and the list, binds a VideosListClassicAdapter to the
 * shared list from getmItemsList, and asks DataManager for items. The answer comes back through
 * itemsRetrieved or itemsNotRetrieved, which stop the active spinner, replace or extend the items,
 * and switch load more on or off. A tap turns the list position into an item index and opens the
 * detail activity chosen by the section's detail template.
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
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.core.videos.list.adapters.VideosListClassicAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

public class VideosListClassic extends SearchMulticatListFragment 
{
	private static final String TAG = VideosListClassic.class.getSimpleName();
	
	private VideosListClassicAdapter mAdapter;
	private ListView mVideosList;
	
	private SwipeRefreshLayout mSwipeLayout;
	
	public VideosListClassic(String title, int mSectionId) 
	{
		super(title, mSectionId);
	}
	
	public VideosListClassic() 
	{
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

		int paddingTop = (mSearchEnabled) ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int paddingBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		
		// The cast requires the parent to be a SimpleNavbarPagerFragment, otherwise a
		// ClassCastException is thrown. The navbar and whether it hides are both read from that
		// parent.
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
		
		// The adapter and the callbacks share the one list from getmItemsList, so later updates
		// only change that list and call notifyDataSetChanged.
		mAdapter = new VideosListClassicAdapter(this, mSectionId, getmItemsList());
		mVideosList.setAdapter(mAdapter);
		
		// The search bar stays hidden until the first result that is not load more, when
		// itemsRetrieved shows it again.
		if (mSearchEnabled)
			mSearchLL.setVisibility(View.GONE);
		
		mVideosList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				//If searchbar is enabled, the position is raised as two elements are popped at position 0
				int itemPosition = (mSearchEnabled) ? position - 2 : position - 1;
				
				// Taps on the leading rows give a negative index and are dropped. For example,
				// with search on, position 1 gives -1 and position 2 gives item 0.
				if (itemPosition < 0)
					return;
				
				Intent i = null;
				// Article and video variants of the same toolbar style open the same activity. Any
				// other value, null included, falls through to VideoDetailClassicActivity.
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
				
				// Every loaded id is sent, not just the tapped one, and selectedItem is the index
				// into that id list.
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
				
				GBLog.w(TAG, act.getClass().getName());
				act.startActivity(i);
				// Called right after startActivity so the slide animation applies to this launch.
				act.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
			}
		});
		
		mVideosList.setOnScrollListener(this);
		
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
		
		return v;
	}
	
	/*****************************************************
	 * 					REFRESH OF ITEMS
	 ******************************************************/
	@Override
	public void itemsNotRetrieved() 
	{
		// At most one spinner is stopped, and if neither was running nothing is reset.
		if (mSwipeLayout.isRefreshing())
			mSwipeLayout.setRefreshing(false);
		else if (mSwipeLayout.isLoadingMore())
			mSwipeLayout.setLoadingMore(false);

		// Only a deactivated app switches the list to the gone-fishing view. Any other failure
		// leaves the current items on screen.
		if (DataManager.instance().isAppDeactivate())
		{
			//Disable load more 
			mSwipeLayout.setLoadMoreEnabled(false);

			processGoneFishing(mVideosList);
		}
	}
	
	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) 
	{
		// After a gone-fishing failure the list holds a GoneFishingAdapter, so mAdapter is handed
		// back before new items arrive.
		if (mVideosList.getAdapter() instanceof GoneFishingAdapter)
			unlockFromGoneFishing(mVideosList, mAdapter);
		
		// A refresh replaces the items and a load more appends them. With no spinner active, the
		// container's isLoadMore flag decides. For example, with 20 items shown, a refresh of 20
		// leaves 20 and a load more of 20 leaves 40.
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
		//Enable or Disabled load more (depending if an item is defined for the "next page")
		mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

		getmItemsList().addAll(container.items);
		((BaseAdapter)mVideosList.getAdapter()).notifyDataSetChanged();

		//We handle the position of the listview if search is enabled
		if (!container.isLoadMore && mSearchEnabled)
		{
			// Runs only on a fresh first page. FOCUS_AFTER_DESCENDANTS lets views in the rows,
			// such as the search bar, take focus before the list does.
			mSearchLL.setVisibility(View.VISIBLE);
			mVideosList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			//If the searchbar is not meant to be visible, scroll past it
			if (!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId))
				mVideosList.setSelectionFromTop(1, getCategoryOffset());
		}
	}
}
