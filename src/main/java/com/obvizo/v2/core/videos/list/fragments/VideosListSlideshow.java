/*
 * Shows a section's videos in a list backed by VideosListSlideshowAdapter, with pull-to-refresh,
 * load-more paging and an optional search bar inherited from SearchMulticatListFragment.
 * onCreateView wires the swipe layout, the list and the adapter to the item list from
 * getmItemsList(), then asks DataManager for items. DataManager answers through itemsRetrieved,
 * which clears or appends to that list and refreshes the adapter, or through itemsNotRetrieved. A
 * row tap is turned into an item index and passed to onClickItem, which opens a detail activity
 * chosen from the section's detail template and passes the IDs of every loaded item.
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
import com.obvizo.v2.core.videos.list.adapters.VideosListSlideshowAdapter;
import com.obvizo.v2.core.videos.list.views.VideoListSlideshowCell1;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

public class VideosListSlideshow extends SearchMulticatListFragment implements VideoListSlideshowCell1.SlideshowListener {
	private SwipeRefreshLayout mSwipeLayout;
    private ListView mVideosList;
    private VideosListSlideshowAdapter mAdapter;
	
	public VideosListSlideshow(){}
	
	public VideosListSlideshow(final String aCategoryTemplate, final int aSectionId) {
		super(aCategoryTemplate, aSectionId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);
		removeSearchViewMargin();
		// The parent fragment must be a SimpleNavbarPagerFragment, or these casts throw a
		// ClassCastException. The view tracked under the navbar is the search bar when search is
		// on and the first cell otherwise.
		mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
        mUnderNavBarRef = mSearchEnabled ? mSearchLL : mFirstCell;
        mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;
        

		// Swipe Layout UI initialization plus adding listener
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        // The fragment itself receives the refresh and load-more callbacks, which is why
        // itemsRetrieved and itemsNotRetrieved check isRefreshing and isLoadingMore.
        mSwipeLayout.setCallbacks(this);

		// the list
		mVideosList = (ListView) view.findViewById(R.id.list);
        UiUtils.reinitListView(mVideosList);
		mVideosList.setPadding(0, 0, 0, 0);

        // The adapter is given the list returned by getmItemsList(). That is the same list
        // itemsRetrieved later clears and fills before it calls notifyDataSetChanged.
        mAdapter = new VideosListSlideshowAdapter(this, mSectionId, getmItemsList());
        mVideosList.setAdapter(mAdapter);

		// The search bar stays hidden until the first response that is not a load-more page
		// reaches itemsRetrieved.
		if (mSearchEnabled) { mSearchLL.setVisibility(View.GONE); }
		mVideosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
			public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aId) {
                // Removes the rows ahead of the items (two with search on, one otherwise), then
                // shifts by getCountSlideShow() minus one. For example, with search on, a tap on
                // row 3 with a count of 4 gives 3 - 2 = 1, then 1 + 4 - 1 = 4. With search off and
                // a count of 1, row 0 gives -1, which onClickItem ignores.
                int position = mSearchEnabled ? aPosition - 2 : aPosition - 1;
				onClickItem(position + mAdapter.getCountSlideShow() - 1);
			}

		});
		mVideosList.setOnScrollListener(this);

		// Requests items for this section and subsection. The result comes back through
		// itemsRetrieved or itemsNotRetrieved.
		DataManager.instance().getItems(VideosListSlideshow.this, mSectionId, mSubsectionIndex, true);

		return view;
	}

    @Override
    public void itemsRetrieved(final IDataManager.ItemsContainer aItemsContainer) {
        // A failure while the app was deactivated may have swapped in a GoneFishingAdapter.
        // Receiving data puts the real adapter back before the list is changed.
        if (mVideosList.getAdapter() instanceof GoneFishingAdapter) {
            unlockFromGoneFishing(mVideosList, mAdapter);
        }

        // A pull-to-refresh replaces the whole list and a load-more appends to it. Any other
        // response that is not itself a load-more page, such as the first load, also replaces the
        // list.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else if (!aItemsContainer.isLoadMore) {
            getmItemsList().clear();
        }

        // Updating loadmore availability and nextPage
        mNextPage = aItemsContainer.nextPage;
        // A null next page means there are no more pages, so load-more is switched off.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        // Refresh list content with new received data
        getmItemsList().addAll(aItemsContainer.items);
        ((BaseAdapter) mVideosList.getAdapter()).notifyDataSetChanged();

        // After a load that replaces the list with search enabled, the search bar is shown. If the
        // section's settings don't keep it visible, row 1 is placed getCategoryOffset() pixels
        // from the top, which scrolls row 0 out of view.
        if (!aItemsContainer.isLoadMore && mSearchEnabled) {
        	mSearchLL.setVisibility(View.VISIBLE);
            mVideosList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

            if (!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId))
            	mVideosList.setSelectionFromTop(1, getCategoryOffset());
        }
    }

	@Override
	public void itemsNotRetrieved() {

	        // Only the active indicator is stopped, and the list contents are left unchanged.
	        if (mSwipeLayout.isRefreshing())
	            mSwipeLayout.setRefreshing(false);
	        else if (mSwipeLayout.isLoadingMore())
	            mSwipeLayout.setLoadingMore(false);

	        // When the app is deactivated, paging is disabled and processGoneFishing takes over
	        // the list. A later itemsRetrieved restores the real adapter.
	        if(DataManager.instance().isAppDeactivate()){
	            mSwipeLayout.setLoadMoreEnabled(false);
	            processGoneFishing(mVideosList);
	        }

	}


	@Override
	public void onClickItem(int aPosition) {

			// Negative indices come from taps on rows above the items and are ignored.
			if(aPosition < 0 )
				return;

			Intent intent;
			// The ARTICLE_ and VIDEO_ variants of each toolbar template open the same video detail
			// activity. Any other template falls back to the classic activity.
			final SettingsConstants.TemplateType articleDetailTemplate = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
			if(articleDetailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP || articleDetailTemplate == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBARUP){
				intent = new Intent(getActivity(), VideoDetailToolbarUpActivity.class);
			}
			else if(articleDetailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE || articleDetailTemplate == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_SWIPE){
				intent = new Intent(getActivity(), VideoDetailToolbarSwipeActivity.class);
			}
			else if(articleDetailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID || articleDetailTemplate == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_ANDROID){
				intent = new Intent(getActivity(), VideoDetailToolbarAndroidActivity.class);
			}
			else{
				intent = new Intent(getActivity(), VideoDetailClassicActivity.class);
			}

			// The detail screen receives every loaded item's ID in list order, the tapped index
			// into that list, and the section ID.
			final int size = getmItemsList().size();
			final ArrayList<String> itemsIds = new ArrayList<String>(size);
			for (int i = 0; i < size; i++) {
				itemsIds.add(getmItemsList().get(i).getId());
			}
			intent.putStringArrayListExtra("items", itemsIds);
			intent.putExtra("selectedItem", aPosition);
			intent.putExtra("sectionIndex", mSectionId);

			Activity activity = getActivity();
	        activity.startActivity(intent);
	        // Set right after startActivity so that the new screen slides in from right to left.
	        activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);

	    }
}
