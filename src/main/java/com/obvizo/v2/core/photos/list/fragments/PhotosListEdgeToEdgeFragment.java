/*
 * Shows a section's photos as a full-width list with pull-to-refresh and load-more, driven by a
 * SwipeRefreshLayout. onCreateView builds the views from the settings for mSectionId and binds the
 * adapter to the shared list from getmItemsList(). It then asks DataManager for items and passes
 * this fragment as the receiver of the answer. DataManager answers through itemsRetrieved or
 * itemsNotRetrieved, and the swipe layout's state at that moment decides whether the list is
 * replaced or extended. The parent fragment must be a SimpleNavbarPagerFragment, because
 * onCreateView casts it to that type.
 */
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
import com.obvizo.v2.core.photos.list.adapters.PhotoListEdgeToEdgeAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class PhotosListEdgeToEdgeFragment extends SearchMulticatListFragment {

    private ViewGroup mRootView;
    private ListView mListView;
    private PhotoListEdgeToEdgeAdapter mListAdapter;
    private SwipeRefreshLayout mSwipeLayout;

    public PhotosListEdgeToEdgeFragment() {
        super();
    }

    public PhotosListEdgeToEdgeFragment(String articlesId, int subId) {
        super(articlesId, subId);
    }

    public static PhotosListEdgeToEdgeFragment newInstance(String articlesId, int subId) {
        return new PhotosListEdgeToEdgeFragment(articlesId, subId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The parent class builds the root and its content view, so this must run before
        // getContentView() is used below.
        mRootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        // With attachToRoot set to true, the photo layout becomes a child of the content view, so
        // the findViewById calls on mRootView can reach its views.
        inflater.inflate(R.layout.photo_list_common_fragment, getContentView(), true);

        ViewGroup viewFrameBackground = (ViewGroup) mRootView
                .findViewById(R.id.framePhotoListCommonFragmentBackground);
        viewFrameBackground.setBackgroundColor(Settings
                .getGbsettingsSectionsListbackgroundcolor(mSectionId));
        viewFrameBackground.setAlpha(Settings
                .getGbsettingsSectionsListbackgroundopacity(mSectionId));

        // pull to refresh
        mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
        // The view kept under the navbar is the search bar when search is enabled, and the first
        // cell otherwise.
        mUnderNavBarRef = mSearchEnabled ? mSearchLL : mFirstCell;

        // This is true only when the parent's navbar effect is HIDE.
        mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect
                == SettingsConstants.NavbarEffect.HIDE;

        mSwipeLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate,
                Settings.getGbsettingsNavbarPulltorefresh(),
                Settings.getGbsettingsLoadmoreTextcolor());
        // This fragment receives the refresh and load-more callbacks of the swipe layout.
        mSwipeLayout.setCallbacks(this);
        
        // listview
        mListView = (ListView) mRootView.findViewById(R.id.list);

        UiUtils.reinitListView(mListView);

        mListView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);

        // The adapter gets the same list object that itemsRetrieved later clears and fills.
        mListAdapter = new PhotoListEdgeToEdgeAdapter(this, mSectionId,
                getmItemsList());
        mListView.setAdapter(mListAdapter);
                
        // dataManager request
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        return mRootView;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
        // If we come from gone fishing unlock before adding items
        if (mListView.getAdapter() instanceof GoneFishingAdapter)
            unlockFromGoneFishing(mListView, mListAdapter);

        // A refresh replaces the items and a load-more appends to them. Any other answer, such as
        // the first load, also replaces them. For example, with 20 rows shown, a load-more of 20
        // gives 40 rows, while a refresh of 20 gives 20 rows.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else {
            getmItemsList().clear();
        }

        mNextPage = itemsContainer.nextPage;
        // Load-more stays enabled only while the answer names a next page, so a null nextPage ends
        // paging.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        getmItemsList().addAll(itemsContainer.items);

        // The adapter whose data changed is notified through the list's current adapter, which may
        // be a different object from mListAdapter.
        mListAdapter.updateListItems((List) getmItemsList());
        ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();

        // This runs only on a load that is not a load-more: it shows the search bar and lets focus
        // reach the rows. When the search bar setting is off, it places the row at index 1 at the
        // category offset, so the row at index 0 starts out scrolled out of view.
        if (!itemsContainer.isLoadMore && mSearchEnabled) {
            mSearchLL.setVisibility(View.VISIBLE);

            mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            if (!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId))
                mListView.setSelectionFromTop(1, getCategoryOffset());
        }
    }

    @Override
    public void itemsNotRetrieved() {
        // Whichever indicator is running is stopped so the user is not left waiting.
        if (mSwipeLayout.isRefreshing())
            mSwipeLayout.setRefreshing(false);
        else if (mSwipeLayout.isLoadingMore())
            mSwipeLayout.setLoadingMore(false);

        // If app deactivate
        if (DataManager.instance().isAppDeactivate()) {
            // Paging is turned off before the list is handed to processGoneFishing, and
            // itemsRetrieved later detects the GoneFishingAdapter and unlocks the list.
            mSwipeLayout.setLoadMoreEnabled(false);

            processGoneFishing(mListView);

        }
    }

}
