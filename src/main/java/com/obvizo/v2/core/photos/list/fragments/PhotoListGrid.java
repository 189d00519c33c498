package com.obvizo.v2.core.photos.list.fragments;

import android.app.Activity;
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
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.photos.list.adapters.PhotoListGridAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The fragment that shows a list of photos under a grid.<br/> Uses {@link DataManager} to retrieve its photos.
 * @see SwipeRefreshLayout
 *
 */
public class PhotoListGrid extends SearchMulticatListFragment {
    /** Tag for logging. */
    final static String TAG = "PhotoListGrid";
    /** The ListView that holds the list of photos (thumbnails). */
    private ListView mPhotosList;
    /** Adapter to display the cells in the list. */
    private PhotoListGridAdapter mAdapter;
    /** SwipeRefreshLayout offering pull to refresh and pull to load more. */
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Constructor
     * @param sectionName The name of the section
     * @param sectionId The id of the section
     */
    public PhotoListGrid(String sectionName, int sectionId) {
        super(sectionName, sectionId);
    }

    public PhotoListGrid() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View view = super.onCreateView(inflater, container, savedInstanceState);
        
        /* creation of the main layout */
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        /* caching some settings value */
        boolean offset = true;
        // With offset true, the section margins become the list's padding.
        int listLeftPadding = Settings.getGbsettingsSectionsMarginLeft(mSectionId, offset);
        // With search enabled, top padding is zero because the search bar sits above the list
        // instead of a top margin.
        int listTopPadding = mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, offset);
        int listRightPadding = Settings.getGbsettingsSectionsMarginRight(mSectionId, offset);
        int listBottomPadding = Settings.getGbsettingsSectionsMarginBottom(mSectionId, offset);
        
        /* manage the searchview */
        if (mSearchEnabled) {
            // The search bar stays hidden until the first non-load-more result arrives in
            // itemsRetrieved.
            mSearchLL.setVisibility(View.GONE);
        }

        /* manage the navbar */
        mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
        // The view whose position drives the navbar margin is the search bar when search is
        // enabled, else the first cell.
        mUnderNavBarRef = mSearchEnabled ? mSearchLL : mFirstCell;
        mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;
       
        /* setup of the pull to refresh / load more layout */
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        // The swipe layout must be initialised before its callbacks are set, since later refresh
        // and load-more events go back to this fragment.
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        /* initialization of the listview cells */
        mPhotosList = (ListView) view.findViewById(R.id.list);
        UiUtils.reinitListView(mPhotosList);
        mPhotosList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        mPhotosList.setPadding(listLeftPadding, listTopPadding, listRightPadding, listBottomPadding);
        // The adapter shares the fragment's item list, so clearing or filling getmItemsList()
        // followed by notifyDataSetChanged() is how the grid updates.
        mAdapter = new PhotoListGridAdapter(this, mSectionId, getmItemsList());
        mPhotosList.setAdapter(mAdapter);
        mPhotosList.setOnScrollListener(this);

        /* retrieving of the photos */
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
        
        return view;
    }

    /**
     * Handler for the retrieval of the photos. Prepares the listView and sets up its adapter using the received {@link IDataManager.ItemsContainer}.
     */
    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {

        /* processing of the gone fishing cell (if needed) */
        if (mPhotosList.getAdapter() instanceof GoneFishingAdapter) {
            // If a gone-fishing adapter replaced the grid, the photo adapter is put back before
            // any new items are shown.
            unlockFromGoneFishing(mPhotosList, mAdapter);
        }

        /* clearing data */
        if (mSwipeLayout.isRefreshing()) {
            // On a pull to refresh, old items are dropped and the new page replaces them.
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            // On load more, existing items are kept and the new page is appended.
            mSwipeLayout.setLoadingMore(false);
        } else {
            // Neither refreshing nor loading more means a first load, so the list starts empty.
            getmItemsList().clear();
        }

        /* saving of the next page link */
        mNextPage = itemsContainer.nextPage;
        // A null next page means the last page was reached, so load more is turned off.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        /* storing the retrieved photos */
        getmItemsList().addAll(itemsContainer.items);

        /* notifying data to the adapter */
        ((BaseAdapter) mPhotosList.getAdapter()).notifyDataSetChanged();

        /* takes care of the search if the request is not a load more */
        if (!itemsContainer.isLoadMore && mSearchEnabled) {
            // The search bar is shown only once, after a full load, not after each appended page.
            mSearchLL.setVisibility(View.VISIBLE);
            // Focus goes to descendants first so the search field inside the list can take focus.
            mPhotosList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            // correction of the margin if needed
            if (!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId)) mPhotosList.setSelectionFromTop(1, getCategoryOffset());
        }
    }

    @Override
    public void itemsNotRetrieved() {
        /* cleaning stuff */
        if (mSwipeLayout.isRefreshing()) {
            // Only the active spinner is stopped, and the current items stay as they are.
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }

        /* processing of the gone fishing cell */
        if (DataManager.instance().isAppDeactivate()) {
            // A deactivated app shows the gone-fishing cell, and load more is disabled so no
            // further page is requested.
            mSwipeLayout.setLoadMoreEnabled(false);
            processGoneFishing(mPhotosList);
        }
    }
    
    /**
     * Launches the photo detail screen with the list of photos and the position of the clicked one.
     * @param position The index of the clicked photo.
     */
    public void clickPhoto(int position) {
        // Negative positions (such as a header) are ignored.
        if(position < 0) return;
        Activity activity = getActivity();
        activity.startActivity(NavigationAndDetailsFactory.createPhotoDetailIntent(mSectionId, getmItemsList(), position, activity));
        // The transition has to be overridden right after startActivity to apply to this launch.
        activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
    }

}
