/*
 * Lists a map section's places as one page of a pager and keeps them in sync with the pager's map.
 * onCreateView sets up the list, pull-to-refresh and the click handler, then asks DataManager for
 * items. DataManager answers through itemsRetrieved or itemsNotRetrieved, which update the shared
 * items list, paging state and adapter and pass the list to the map listener. Refresh, load-more
 * and search build request URLs from the section's content or search pattern, filling a [GEOLOC]
 * placeholder with the last known position. Tapping a row opens the detail activity with the ids
 * of all loaded items.
 */
package com.obvizo.v2.core.maps.list.fragments;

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
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.list.adapters.MapsListClassicAdapter;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.core.search.fragments.ResultSearchListWithMap;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MapsListClassic extends SearchMulticatListFragment {
    private static final String TAG = MapsListClassic.class.getSimpleName();

    private ListView mPlacesList;
    private MapsListClassicAdapter mAdapter;
    /**
     * Receives every retrieved item list so the pager's map can show the same places as this page.
     */
    private MapsListPagerAdapter.MapsListListener mListener;
    private SwipeRefreshLayout mSwipeLayout;

    public MapsListClassic() {
        super();
    }

    public MapsListClassic(String sectionID, int subsectionIndex, MapsListPagerAdapter.MapsListListener listener) {
        super(sectionID, subsectionIndex);
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_listview_fragment, this.getContentView(), true);
        // With search enabled the top margin is dropped, presumably because the search bar row is
        // the first element.
        final int marginTopSectionsPadding = mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        final int marginBottomSectionsPadding = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        final int marginRightSectionsPadding = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        final int marginLeftSectionsPadding = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        // The search bar stays hidden until the first page of results arrives and itemsRetrieved
        // shows it again.
        if (mSearchEnabled)
            mSearchLL.setVisibility(View.GONE);

        // Requires the parent fragment to be a SimpleNavbarPagerFragment; the cast fails
        // otherwise. The navbar and its hide effect are shared from it for scroll handling.
        mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;
        mUnderNavBarRef = mSearchEnabled ? mSearchLL : mFirstCell;
        mNavbarDisparition = (((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE);
        // A listener passed to the constructor wins; the parent's listener is used only when none
        // was given.
        if (mListener == null) {
            // A page that the system re-creates takes the map listener back from its pager.
            mListener = ((MapsListPagerFragment) getParentFragment()).mMapsListListener;
        }

        mSwipeLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        mPlacesList = (ListView)v.findViewById(R.id.list);

        UiUtils.reinitListView(mPlacesList);

        //LIST PADDING INIT
        mPlacesList.setPadding(marginLeftSectionsPadding, marginTopSectionsPadding, marginRightSectionsPadding, marginBottomSectionsPadding);

        // The adapter wraps the same list that itemsRetrieved fills, so notifying it after changes
        // is enough to redraw.
        mAdapter = new MapsListClassicAdapter(this, mSectionId, getmItemsList());
        mPlacesList.setAdapter(mAdapter);

        mPlacesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //For searchmulticatmapslist
                int index = mSearchEnabled ? (position - 2) : (position - 1);
                // Header rows come before the places: one, or two with search enabled. For
                // example, with search on, position 2 gives index 0, and any negative index means
                // a header was tapped.
                if (index < 0)
                    return;

                //Start the "little" activity that contains the Detail Fragment

                Intent lit = new Intent(getActivity(), MapsDetailClassicActivity.class);
                // All loaded item ids are sent, not just the tapped one, so the detail screen can
                // page through them starting at selectedItem.
                int length = getmItemsList().size();
                ArrayList<String> itemsId = new ArrayList<>(length);
                for (int i = 0; i < length; i++) itemsId.add(getmItemsList().get(i).getId());

                lit.putStringArrayListExtra("items", itemsId);
                lit.putExtra("subsectionIndex", mSubsectionIndex);
                lit.putExtra("selectedItem", index);
                // The key says index, but the value is the section id string.
                lit.putExtra("sectionIndex", mSectionId);

                Activity act = getActivity();
                GBLog.w(TAG, act.getClass().getName());

                act.startActivity(lit);
                act.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
            }
        });

        mPlacesList.setOnScrollListener(this);
        // The progress bar is shown before the request and hidden in either callback.
        showProgressBar();
        getMapItems(true);


        if(!PermissionsUtils.isLocationPermissionGranted())
            PermissionsUtils.showToastForLocationPermission();

        return v;
    }

    @Override
    public void itemsNotRetrieved() {

        hideProgressBar();
        // Only one of the two loading indicators is turned off, refresh taking priority over
        // load-more.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }

        // When the app is deactivated, paging is turned off and the gone-fishing view replaces the
        // list.
        if (DataManager.instance().isAppDeactivate()) {
            mSwipeLayout.setLoadMoreEnabled(false);
            processGoneFishing(mPlacesList);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {

        hideProgressBar();

        //Leave the Gone Fishing view if it was shown
        unlockFromGoneFishing(mPlacesList, mAdapter);

        // A refresh replaces the list and a load-more appends to it. Otherwise the container's own
        // load-more flag decides whether the old items are cleared first.
        if (mSwipeLayout.isRefreshing()){
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        } else if (mSwipeLayout.isLoadingMore()){
            mSwipeLayout.setLoadingMore(false);
        } else if (!itemsContainer.isLoadMore)
            getmItemsList().clear();

        // A null next page marks the last page and turns load-more off.
        mNextPage = itemsContainer.nextPage;
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        getmItemsList().addAll(itemsContainer.items);


        ((BaseAdapter)mPlacesList.getAdapter()).notifyDataSetChanged();

        // Only a first page, not an appended one, restores the search bar.
        if (!itemsContainer.isLoadMore)
        {
            if (mSearchEnabled) {
                mSearchLL.setVisibility(View.VISIBLE);
                //Sets the afterdescendants descendanfocuability on the listview in orrder to allow the clicks on the searchbar menu buttons
                mPlacesList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                // When the search bar is set as not visible, the list scrolls to its second row,
                // leaving the search row just above the top.
                if (!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId))
                    mPlacesList.setSelectionFromTop(1, getCategoryOffset()); // Second element of the list
            }
        }

        // The map listener receives the whole accumulated list with this page's subsection index.
        if (mListener != null)
            mListener.refreshMapPlaces(getmItemsList(), mSubsectionIndex);
    }

    @Override
    public void onRefresh() {

        StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        // Reloads the first page with the current location applied.
        getMapItems(true);
    }

    @Override
    public void onLoadMore() {

        // Without a next page there is nothing to fetch, and no request is made.
        if (mNextPage == null)
            return;

        Location geoloc = GBGeolocManager.getInstance().getLastLocation();

        // The placeholder becomes "latitude,longitude", for example "48.85,2.35", or is removed
        // when no location is known.
        String nextpage = geoloc != null ? mNextPage.replace("[GEOLOC]", geoloc.getLatitude() + "," + geoloc.getLongitude()) : mNextPage.replace("[GEOLOC]", "");

        DataManager.instance().getItems(this, nextpage, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false);
    }

    private void getMapItems(boolean applyNewLocation) {
        String places = null;

        // A subsection index of -1 selects the section's own content URL instead of a
        // subsection's.
        if (mSubsectionIndex == -1)
            places = Settings.getGbsettingsSectionsContentUrl(mSectionId);
        else
            places = Settings.getGbsettingsSectionsSubsectionsContentUrl(mSectionId, mSubsectionIndex);

        // With no valid URL the method returns without making a request.
        if (!Utils.isStringValid(places))
            return;

        // URLs with the placeholder are fetched with the location when applyNewLocation is true
        // and with the placeholder removed when it is false. URLs without it go through the plain
        // section request.
        if (hasGeolocPattern(places) && applyNewLocation) {
            //contenturl with [GEOLOC] pattern
            //apply it even if new location is equal to old location
            getItemsWithGeoloc(places);
        } else if (hasGeolocPattern(places)) {
            //contenturl with [GEOLOC] pattern, location not applied
            getItemsWithoutGeoloc(places);
        } else
            DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
    }

    private void getItemsWithGeoloc(String places) {
        DataManager.instance().getItemsByGeoloc(this, places, mSectionId, mSubsectionIndex, mSortingName, true, false, true);
    }

    private void getItemsWithoutGeoloc(String places) {
        DataManager.instance().getItems(this, places.replace("[GEOLOC]",""), mSectionId, mSubsectionIndex, mSortingName, true, false, true, false);
    }

    private boolean hasGeolocPattern(String places) {
        return places.contains("[GEOLOC]");
    }

    /**
     * Executes the search request built from the search url pattern
     */
    @Override
    public void search(String keywords) {
        try {
            // Keywords are URL-encoded, so "coffee shop" becomes "coffee+shop"; if encoding fails,
            // the raw text is used.
            keywords = URLEncoder.encode(keywords, "utf-8");
        } catch (UnsupportedEncodingException e) {
            GBLog.e(TAG, "impossible to encode keywords for search");
        }

        // Keywords are substituted first, then the location placeholder is filled the same way as
        // for load-more.
        String searchUrl = getSearchUrlPattern().replace("[KEYWORDS]", keywords);
        Location geoloc = GBGeolocManager.getInstance().getLastLocation();
        searchUrl = geoloc != null ? searchUrl.replace("[GEOLOC]", geoloc.getLatitude() + "," + geoloc.getLongitude())
                : searchUrl.replace("[GEOLOC]", "");
        // Results open in a separate fragment pushed on the root activity, with a back button
        // instead of the menu button and slide animations for both directions.
        ResultSearchListWithMap resultSearchListWithMap = new ResultSearchListWithMap(mSectionId, mSubsectionIndex);
        resultSearchListWithMap.setSearchUrl(searchUrl);
        resultSearchListWithMap.showMenuButton(false);
        resultSearchListWithMap.showBackButton(true);




        ((RootActivity)getActivity()).pushFragment(mSectionId, resultSearchListWithMap, R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left, R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }
}
