package com.obvizo.v2.core.photos.list.fragments;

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
import com.obvizo.v2.core.photos.list.adapters.PhotoListInstagramAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The fragment that shows a list of photos in the Instagram style.<br/> Uses {@link DataManager} to retrieve its photos.
 * @see SwipeRefreshLayout
 *
 */
public class PhotoListInstagram extends SearchMulticatListFragment {
    /** Tag for logging. */
    final static String TAG = "PhotoListInstagram";
    /** The ListView that holds the list of photos. */
    private ListView mPhotosList;
    /** Adapter to display the cells in the list. */
    private PhotoListInstagramAdapter mAdapter;
    /** SwipeRefreshLayout offering pull to refresh and pull to load more. */
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Constructor
     * @param sectionName The name of the section
     * @param sectionId The id of the section
     */
    public PhotoListInstagram(String sectionName, int sectionId) {
        super(sectionName, sectionId);
    }

    public PhotoListInstagram() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        /* creation of the main layout */
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        boolean offset = true;
        // With offset true, the section margins become the list's padding.
        int listLeftPadding = Settings.getGbsettingsSectionsMarginLeft(mSectionId, offset);
        // With search enabled, top padding is zero because the search bar sits above the list
        // instead of a top margin.
        int listTopPadding = mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, offset);
        int listRightPadding = Settings.getGbsettingsSectionsMarginRight(mSectionId, offset);
        int listBottomPadding = Settings.getGbsettingsSectionsMarginBottom(mSectionId, offset);

        /* manage the navbar */
        mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
        // The view whose position drives the navbar margin is the search bar when search is
        // enabled, else the first cell.
        mUnderNavBarRef = mSearchEnabled ? mSearchLL : mFirstCell;
        mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

        /* setup of the pull to refresh / load more layout */
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        /* initialization of the listview cells */
        mPhotosList = (ListView) view.findViewById(R.id.list);
        UiUtils.reinitListView(mPhotosList);
        mPhotosList.setPadding(listLeftPadding, listTopPadding, listRightPadding, listBottomPadding);

        mPhotosList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The adapter shares the fragment's item list, so changes to getmItemsList() reach the
        // list after notifyDataSetChanged().
        mAdapter = new PhotoListInstagramAdapter(this, mSectionId, getmItemsList());
        mPhotosList.setAdapter(mAdapter);
        if (mSearchEnabled) {
            // The search bar stays hidden until the first non-load-more result arrives.
            mSearchLL.setVisibility(View.GONE);
        }
        mPhotosList.setOnScrollListener(this);

        /* retrieving of the photos */
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
        return view;
    }

    /**
     * Handler for the retrieval of the photos. Prepares the listView and sets up its adapter using the received {@link IDataManager.ItemsContainer}.
     */
    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer aItemsContainer) {
        /* processing of the gone fishing cell (if needed) */
        if (mPhotosList.getAdapter() instanceof GoneFishingAdapter) {
            // If the gone-fishing adapter replaced the list, the photo adapter is restored before
            // new items are added.
            unlockFromGoneFishing(mPhotosList, mAdapter);
        }

        /* clearing data */
        if (mSwipeLayout.isRefreshing()) {
            // A refresh replaces the items, a load more appends them, and a first load starts
            // empty.
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else {
            getmItemsList().clear();
        }

        /* saving of the next page link */
        mNextPage = aItemsContainer.nextPage;
        // A null next page disables load more.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        /* storing the retrieved photos */
        getmItemsList().addAll(aItemsContainer.items);

        /* notifying data to the adapter */
        ((BaseAdapter) mPhotosList.getAdapter()).notifyDataSetChanged();

        /* takes care of the search if the request is not a load more */
        if (!aItemsContainer.isLoadMore && mSearchEnabled) {
            // The search bar is shown after a full load only, never after an appended page.
            mSearchLL.setVisibility(View.VISIBLE);
            // correction of the margin if needed
            if (!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId)) mPhotosList.setSelectionFromTop(1, getCategoryOffset());
        }
    }

    @Override
    public void itemsNotRetrieved() {
        /* cleaning stuff */
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }

        /* processing of the gone fishing cell */
        if (DataManager.instance().isAppDeactivate()) {
            // A deactivated app disables load more and swaps in the gone-fishing cell.
            mSwipeLayout.setLoadMoreEnabled(false);
            processGoneFishing(mPhotosList);
        }
    }
    
    /**
     * Exposes the list view so other classes can reach the Instagram list.
     */
    public ListView getInstagramListView(){
    	return mPhotosList;
    }

}
