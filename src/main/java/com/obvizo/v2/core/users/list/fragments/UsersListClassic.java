/*
 * Shows a section's users in a ListView and keeps that list filled from DataManager. getUsersItems
 * builds the first-page URL from settings by filling its [SORT], [GROUP] and [GEOLOC] tokens.
 * Results come back through itemsRetrieved or itemsNotRetrieved. itemsRetrieved replaces or
 * appends the shared item list, refreshes the adapter and forwards the list to the map listener.
 * The SwipeRefreshLayout drives onRefresh and onLoadMore, and tapping a row opens the public
 * profile screen with the whole list.
 */
package com.obvizo.v2.core.users.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.obvizo.v2.core.users.list.adapters.UsersListClassicAdapter;
import com.obvizo.v2.core.users.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.core.users.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class UsersListClassic extends SearchMulticatListFragment {

    private static final String TAG = "UsersListClassic";

    private ListView mUsersList;
    private UsersListClassicAdapter mAdapter;
    private UsersListPagerAdapter.UsersListMapListener mListener;
    private SwipeRefreshLayout mSwipeLayout;

    public UsersListClassic() {
    }

    /**
     * Stores the sort name in the inherited field. The no-argument constructor leaves both the
     * listener and the sort unset.
     */
    public UsersListClassic(String mSectionId, int mSubSectionIndex, String sortingTarget, UsersListPagerAdapter.UsersListMapListener mListener) {
        super(mSectionId, mSubSectionIndex);
        this.mListener = mListener;
        this.mSortingName = sortingTarget;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The list layout is inflated into the content view that the superclass provides, so
        // super.onCreateView must run first.
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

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
        mUsersList.setPadding(marginLeft, marginTop, marginRight, marginBottom);
        // The adapter shares the list returned by getmItemsList, so itemsRetrieved only has to
        // change that list and notify.
        mAdapter = new UsersListClassicAdapter(this, mSectionId, getmItemsList(), mSortingName);
        mUsersList.setAdapter(mAdapter);

        mUsersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent i = new Intent(getActivity(), ProfilPublicDetailActivity.class);
                i.putParcelableArrayListExtra("items", getmItemsList());
                // The row position is shifted down by one, so list position 1 opens item 0 of the
                // list passed in the intent.
                i.putExtra("selectedItem", pos - 1);
                i.putExtra("sectionIndex", mSectionId);
                final Activity activity = getActivity();
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
            }
        });
        // The progress bar stays up until itemsRetrieved or itemsNotRetrieved hides it.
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

        unlockFromGoneFishing(mUsersList, mAdapter);

        // A pull refresh clears the old items and a load-more keeps them, so the new page is
        // appended. Any other answer replaces the list unless the container marks itself as
        // load-more.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        } else if (mSwipeLayout.isLoadingMore())
            mSwipeLayout.setLoadingMore(false);
        else if (!itemsContainer.isLoadMore)
            getmItemsList().clear();

        mNextPage = itemsContainer.nextPage;
        // A next-page URL that is not a valid string ends pagination. onLoadMore also returns
        // early when it is null.
        mSwipeLayout.setLoadMoreEnabled(Utils.isStringValid(mNextPage));

        getmItemsList().addAll(itemsContainer.items);
        ((BaseAdapter) mUsersList.getAdapter()).notifyDataSetChanged();

        // The listener receives the whole accumulated list, not just the new page.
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

        // An invalid sort name empties the [SORT] token.
        urlItems = urlItems.replace("[SORT]", Utils.isStringValid(mSortingName) ? mSortingName : "");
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
        // Without geolocation, the token is replaced by a bare comma.
        DataManager.instance().getItems(this, urlItems.replace("[GEOLOC]", ","), mSectionId, mSubsectionIndex, mSortingName, true, false, true, false);
    }

    private boolean hasGeolocPattern(String url) {
        return url.contains("[GEOLOC]");
    }
}
