/*
 * Shows a section's users as a grid, built on a ListView whose adapter is chosen by screen width.
 * getUsersItems builds the first-page URL from settings by filling its [SORT], [GROUP] and
 * [GEOLOC] tokens, and DataManager answers through itemsRetrieved or itemsNotRetrieved.
 * itemsRetrieved replaces or appends the shared item list, refreshes the adapter and hands the
 * list to the map listener. Pull-to-refresh and load-more come from the SwipeRefreshLayout
 * callbacks. Taps arrive from the adapter through onClickItem, which opens the public profile
 * screen.
 */
package com.obvizo.v2.core.users.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.list.adapters.UsersListGridBigScreenAdapter;
import com.obvizo.v2.core.users.list.adapters.UsersListGridNormalScreenAdapter;
import com.obvizo.v2.core.users.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.core.users.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class UsersListGrid extends SearchMulticatListFragment implements UsersListGridBigScreenAdapter.UserGridListener {

    private ListView mUsersList;
    private UsersListPagerAdapter.UsersListMapListener mListener;
    private SwipeRefreshLayout mSwipeLayout;

    public UsersListGrid() {
    }

    /**
     * Stores the sort name in the inherited field. The no-argument constructor leaves both the
     * listener and the sort unset.
     */
    public UsersListGrid(String mSectionId, int subsectionIndex, String sortingTarget, UsersListPagerAdapter.UsersListMapListener mListener) {
        super(mSectionId, subsectionIndex);
        this.mListener = mListener;
        this.mSortingName = sortingTarget;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The layout goes into the superclass content view, so super.onCreateView must run first.
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        // This width in dp picks both the margin and the adapter. At 360 both are the
        // normal-screen ones and at 400 both are the big-screen ones. At exactly 380 the
        // big-screen margin is paired with the normal-screen adapter.
        int screenWidth = (int) UiUtils.convertPixelsToDp(UiUtils.getScreenDimensions(v.getContext()).x, v.getContext());
        int padding;

        if (screenWidth < 380) {
            padding = getResources().getDimensionPixelSize(R.dimen.user_grid_list_custom_margin);
        } else {
            padding = getResources().getDimensionPixelSize(R.dimen.user_grid_list_big_screens_custom_margin);
        }

        // Requires the parent fragment to be a SimpleNavbarPagerFragment, otherwise this cast
        // throws.
        mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
        mUnderNavBarRef = mFirstCell;
        mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE ? true : false;

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        mUsersList = (ListView) v.findViewById(R.id.list);
        UiUtils.reinitListView(mUsersList);
        mUsersList.setPadding(padding, padding, padding, padding);

        if (screenWidth > 380) {
            // Both adapters share the list returned by getmItemsList, so itemsRetrieved only has
            // to change it and notify.
            mUsersList.setAdapter(new UsersListGridBigScreenAdapter(this, mSectionId, getmItemsList(), mSortingName));
        } else {
            mUsersList.setAdapter(new UsersListGridNormalScreenAdapter(this, mSectionId, getmItemsList(), mSortingName));
        }

        // The progress bar stays up until one of the two result callbacks hides it.
        showProgressBar();

        mUsersList.setOnScrollListener(this);

        getUsersItems(true);
        return v;

    }

    @Override
    public void itemsNotRetrieved() {
        hideProgressBar();

        // Only one indicator is cleared, and refresh takes precedence over load-more.
        if (mSwipeLayout.isRefreshing())
            mSwipeLayout.setRefreshing(false);
        else if (mSwipeLayout.isLoadingMore())
            mSwipeLayout.setLoadingMore(false);

        // When the app is deactivated, load-more is turned off and the list is switched to the
        // gone-fishing state.
        if (DataManager.instance().isAppDeactivate()) {
            mSwipeLayout.setLoadMoreEnabled(false);
            processGoneFishing(mUsersList);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
        hideProgressBar();

        // There is no adapter field, so the adapter set on the ListView is passed.
        unlockFromGoneFishing(mUsersList, (BaseAdapter) mUsersList.getAdapter());

        // A pull refresh clears the old items and a load-more appends to them. Any other answer
        // replaces the list unless the container marks itself as load-more.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        } else if (mSwipeLayout.isLoadingMore())
            mSwipeLayout.setLoadingMore(false);
        else if (!itemsContainer.isLoadMore)
            getmItemsList().clear();

        mNextPage = itemsContainer.nextPage;
        // A next-page URL that is not a valid string turns load-more off. onLoadMore also returns
        // early when it is null.
        mSwipeLayout.setLoadMoreEnabled(Utils.isStringValid(mNextPage));


        getmItemsList().addAll(itemsContainer.items);
        ((BaseAdapter) mUsersList.getAdapter()).notifyDataSetChanged();

        // The listener receives the whole accumulated list, tagged with this page's subsection
        // index and sort.
        if (mListener != null)
            mListener.refreshMapPoints(getmItemsList(), mSubsectionIndex, mSortingName);
    }

    @Override
    public void onRefresh() {
        StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        getUsersItems(true);
    }

    @Override
    public void onLoadMore() {
        if (mNextPage == null) {
            return;
        }

        Location loc = GBGeolocManager.getInstance().getLastLocation();
        // A last location of 48.5, 2.3 turns [GEOLOC] into "48.5,2.3". Without a last location the
        // token becomes empty.
        String urlLoadMore = loc != null ? mNextPage.replace("[GEOLOC]", loc.getLatitude() + "," + loc.getLongitude()) : mNextPage.replace("[GEOLOC]", "");

        DataManager.instance().getItems(this, urlLoadMore, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false);

    }

    /**
     * A subsection index of -1 selects the section URL; any other index selects that subsection's
     * URL. The [GEOLOC] token then decides which DataManager call runs. Both callers in this class
     * pass true.
     */
    private void getUsersItems(boolean useGeoloc) {
        String urlItems = "";

        if (mSubsectionIndex == -1) {
            urlItems = Settings.getGbsettingsSectionsContentUrl(mSectionId);
        } else {
            urlItems = Settings.getGbsettingsSectionsSubsectionsContentUrl(mSectionId, mSubsectionIndex);
        }

        if (!Utils.isStringValid(urlItems)) {
            // Without a valid URL no request is made.
            return;
        }

        urlItems = urlItems.replace("[SORT]", mSortingName);
        if (mSubsectionIndex != -1) {
            urlItems = urlItems.replace("[GROUP]", Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, mSubsectionIndex));
        }

        // With no [GEOLOC] token, the request is made by section and subsection alone, and the URL
        // built above is not passed.
        if (hasGeolocPattern(urlItems) && useGeoloc)
            getItemsWithGeoloc(urlItems);
        else if (hasGeolocPattern(urlItems))
            getItemsWithoutGeoloc(urlItems);
        else
            DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
    }

    private void getItemsWithGeoloc(String urlItems) {
        DataManager.instance().getItemsByGeoloc(this, urlItems, mSectionId, mSubsectionIndex, mSortingName, true, false, true);
    }

    private void getItemsWithoutGeoloc(String urlItems) {
        // Without geolocation, the token is removed entirely.
        DataManager.instance().getItems(this, urlItems.replace("[GEOLOC]", ""), mSectionId, mSubsectionIndex, mSortingName, true, false, true, false);
    }

    private boolean hasGeolocPattern(String url) {
        return url.contains("[GEOLOC]");
    }

    @Override
    public void onClickItem(int position) {
        Intent i = new Intent(getActivity(), ProfilPublicDetailActivity.class);
        i.putParcelableArrayListExtra("items", getmItemsList());
        i.putExtra("selectedItem", position);
        i.putExtra("sectionIndex", mSectionId);
        final Activity activity = getActivity();
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
    }

}
