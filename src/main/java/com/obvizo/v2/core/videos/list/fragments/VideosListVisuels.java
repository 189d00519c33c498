/*
 * Shows a section's videos as a padded list of VideosListVisuelsAdapter cells, with
 * pull-to-refresh, load-more paging and an optional search bar from SearchMulticatListFragment.
 * onCreateView builds the list and its adapter over the list from getmItemsList(), then asks
 * DataManager for items. DataManager answers through itemsRetrieved, which clears or appends to
 * that list and notifies the adapter, or through itemsNotRetrieved, which stops the indicators and
 * may switch to the gone-fishing view. The row click handler maps a tapped row to an item index
 * and opens a detail activity picked from the section's detail template, passing the IDs of all
 * loaded items.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import com.obvizo.v2.core.videos.list.adapters.VideosListVisuelsAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

public class VideosListVisuels extends SearchMulticatListFragment {

    static final String TAG = "VideosListVisuels";

    private SwipeRefreshLayout mSwipeLayout;
    private ListView mVideosList;
    private VideosListVisuelsAdapter mAdapter;

	public VideosListVisuels() {}

	public VideosListVisuels(final String aCategoryTemplate, final int aSectionId) {
		super(aCategoryTemplate, aSectionId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);
		// The section's top margin becomes list padding only when search is off. With search on,
		// the top padding is 0.
		int lPaddingTop = mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int lPaddingBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		// The parent fragment must be a SimpleNavbarPagerFragment, or these casts throw a
		// ClassCastException. The view tracked under the navbar is the search bar when search is
		// on and the first cell otherwise.
		mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
        mUnderNavBarRef = mSearchEnabled ? mSearchLL : mFirstCell;
        mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;


		// Swipe Layout UI initialization plus adding listener
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        // This fragment receives the refresh and load-more callbacks, and these set the states
        // that itemsRetrieved checks.
        mSwipeLayout.setCallbacks(this);

		// the list
		mVideosList = (ListView) view.findViewById(R.id.list);
		UiUtils.reinitListView(mVideosList);
		mVideosList.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		// The section margins become list padding. SCROLLBARS_OUTSIDE_OVERLAY draws the scrollbar
		// at the view's edge, over that padding, rather than inside the padded area.
		mVideosList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
							   lPaddingTop,
							   Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
							   lPaddingBottom);
		mVideosList.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // The adapter is given the list returned by getmItemsList(). itemsRetrieved clears and
        // fills that same list and then calls notifyDataSetChanged.
        mAdapter = new VideosListVisuelsAdapter(this, mSectionId, getmItemsList());
        mVideosList.setAdapter(mAdapter);

		// The search bar stays hidden until the first response that is not a load-more page
		// reaches itemsRetrieved.
		if (mSearchEnabled) { mSearchLL.setVisibility(View.GONE); }
		mVideosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aId) {

                // Removes the rows above the items: two with search on, one otherwise. For
                // example, with search on, row 2 maps to item 0, and rows 0 and 1 give negative
                // values, which are ignored below.
                int position = mSearchEnabled ? aPosition - 2 : aPosition - 1;

				if(position < 0 )
					return;

				Intent intent;
				// The ARTICLE_ and VIDEO_ variants of each toolbar template open the same video
				// detail activity. Any other template falls back to the classic activity.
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

				// The detail screen receives the IDs of all loaded items in list order, the tapped
				// index into that list, and the section ID.
				final int size = getmItemsList().size();
				final ArrayList<String> itemsIds = new ArrayList<String>(size);
				for (int i = 0; i < size; i++) {
					itemsIds.add(getmItemsList().get(i).getId());
				}
				intent.putStringArrayListExtra("items", itemsIds);
				intent.putExtra("selectedItem", position);
		    	intent.putExtra("sectionIndex", mSectionId);

		    	Activity activity = getActivity();
	            activity.startActivity(intent);
	            // Set right after startActivity so that the new screen slides in from right to
	            // left.
	            activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
	        }

		});
		mVideosList.setOnScrollListener(this);

		// Requests items for this section and subsection. The answer arrives through
		// itemsRetrieved or itemsNotRetrieved.
		DataManager.instance().getItems(VideosListVisuels.this, mSectionId, mSubsectionIndex, true);

		return view;
	}

    @Override
    public void itemsRetrieved(final IDataManager.ItemsContainer aItemsContainer) {
        // A deactivated-app failure may have installed a GoneFishingAdapter. Receiving data
        // restores the real adapter before the list is changed.
        if (mVideosList.getAdapter() instanceof GoneFishingAdapter) {
            unlockFromGoneFishing(mVideosList, mAdapter);
        }

        // A refresh replaces the list, a load-more appends to it, and any other non-load-more
        // response replaces it. For example, a load-more page of 10 items after 20 already loaded
        // leaves 30 items.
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
        // A null next page means no further pages, so load-more is disabled.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        // Refresh list content with new received data
        getmItemsList().addAll(aItemsContainer.items);
        ((BaseAdapter) mVideosList.getAdapter()).notifyDataSetChanged();
        
        // After a load that replaces the list with search on, the search bar is shown. If settings
        // don't keep it visible, row 1 is placed getCategoryOffset() pixels from the top, which
        // scrolls row 0 out of view.
        if (!aItemsContainer.isLoadMore && mSearchEnabled) {
        	mSearchLL.setVisibility(View.VISIBLE);
            mVideosList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

            if (!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId))
            	mVideosList.setSelectionFromTop(1, getCategoryOffset());
        }
    }

	/**
	 * {@inheritDoc}
	 */
    @Override
    public void itemsNotRetrieved() {

        // Only the active indicator is stopped, and the loaded items stay as they were.
        if (mSwipeLayout.isRefreshing())
            mSwipeLayout.setRefreshing(false);
        else if (mSwipeLayout.isLoadingMore())
            mSwipeLayout.setLoadingMore(false);

        // When the app is deactivated, paging is turned off and processGoneFishing takes over the
        // list. A later itemsRetrieved undoes this.
        if(DataManager.instance().isAppDeactivate()){
            mSwipeLayout.setLoadMoreEnabled(false);
            processGoneFishing(mVideosList);
        }
    }
}
