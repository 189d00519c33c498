/*
 * Shows the users that match a keyword search in a pull-to-refresh list, with optional dropdown
 * filters and paged loading. The section id and search text come from the fragment arguments.
 * onCreateView builds the navbar and the list and fires the first search. DataManager answers
 * through itemsRetrieved or itemsNotRetrieved, which fill, replace or append to mUsersList. Each
 * response's next-page URL drives onLoadMore, and mSearchRequested makes later refreshes and pages
 * resend the current filter values. When the app is deactivated, the list adapter is swapped for a
 * gone-fishing adapter until data arrives again.
 */
package com.obvizo.v2.core.users.search.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.core.users.search.adapters.UsersListClassicResultAdapter;
import com.obvizo.v2.core.users.search.views.GBSearch;
import com.obvizo.v2.core.users.search.views.GBSearchBasic;
import com.obvizo.v2.core.users.search.views.GBSearchDropdown;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UsersListClassicResultFragment extends SimpleNavbarFragment
        implements SwipeRefreshLayout.Callbacks,
        IDataManager.ItemsListener {

    private static final String TAG = "UsersListClassicResultFragment";

    private ListView usersList;

    /**
     * Backing list shown by the list view and handed out live by getmListItems. A refresh or a new
     * search replaces its contents, while load more appends to it.
     */
    private ArrayList<GBUser> mUsersList= new ArrayList<GBUser>();
    /**
     * Next-page URL taken from the last response. Null disables load more and makes onLoadMore
     * return at once. It may hold a [GEOLOC] placeholder, which onLoadMore fills in.
     */
    protected String mNextPage;

    private SwipeRefreshLayout mSwipeLayout;
    private UsersListClassicResultAdapter adapter;
    protected GoneFishingAdapter mGoneFishingAdapter;

    /** Category info */
    protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;

    /** Search info */
    private boolean mSearchRequested = false;

    /**
     * Keyword text from the arguments. It is used as the navbar title and sent as "keywords" in
     * every request.
     */
    private String mSearch;

    private UsersListClassicResultFragment(String sectionId) {
        // init class info
        super(sectionId, -1);
    }

    public UsersListClassicResultFragment() {
        // The section id is read back from the arguments in onCreate
        this(null);
    }

    /**
     * Stores both values in the arguments so they survive re-creation through the public no-arg
     * constructor, which passes a null section id; onCreate reads them back.
     */
    public static Fragment newInstance(String sectionId, String people) {
        Fragment fragment = new UsersListClassicResultFragment(sectionId);

        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        args.putString("search", people);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must have been set, as newInstance does; without them getArguments() returns
        // null and this line throws.
        mSectionId = getArguments().getString("sectionId");
        mSearch= getArguments().getString("search");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Initialiser les conteneurs et ajouter la navbar
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Inflates the list layout into the content view; the swipe_layout and list ids looked up
        // below come from it.
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        // Init the layout of the list
        mGoneFishingAdapter = new GoneFishingAdapter(getActivity(), mSectionId);

        // Init the elements of the navbar
        mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
        mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);
        mUnderNavBarRef = mFirstCell;
        // The navbar hides on scroll only when the section's effect is HIDE.
        mNavbarDisparition = (mNavBarEffect == SettingsConstants.NavbarEffect.HIDE);
        this.showBackButton(false);
        this.showMenuButton(false);
        this.showHomeButton(false);
        this.showProfileButton(false);

        // Back button
        mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getActivity(), mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Set the title
        mNavbar.setTitle(mSearch, 0);

        // Set the drop down search filter
        mSearchFilter.initUI(getActivity(), mSectionId);

        // The filter button is added only when the filter has fields. The first press expands the
        // filter; the next press collapses it and runs a fresh search with the chosen values.
        if (mSearchFilter.hasFilters()) {
            // Add a filter button
            mNavbar.addRightButton(CommonNavbarButton.createFilterButton(getActivity(), mSectionId), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A search will be requested
                    mSearchRequested = true;

                    if (mIsSearchFilterShown) {
                        collapseSearchFilter();
                        searchUsers(true, getFilters());
                    } else {
                        expandSearchFilter();
                    }
                }
            });
        }

        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        // Init the UI of the list's fragment
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI("", SettingsConstants.CategoryTemplate.NONE, Settings.getGbsettingsNavbarPulltorefresh(),
                Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        usersList = (ListView) view.findViewById(R.id.list);
        UiUtils.reinitListView(usersList);

        // Set the paddings
        usersList.setPadding(marginLeft, marginTop, marginRight, marginBottom);

        adapter = new UsersListClassicResultAdapter(this, mSectionId);
        usersList.setAdapter(adapter);

        usersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Activity mActivity = getActivity();

                ArrayList<GBUser> items = getmListItems();

                // The selected index is the list position minus one, so the row at position 1 maps
                // to item 0 of the whole list passed to the detail screen.
                Intent intent = new Intent(mActivity, ProfilPublicDetailActivity.class).putParcelableArrayListExtra("items", items).putExtra("selectedItem", position - 1)
                        .putExtra("sectionIndex", mSectionId);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
            }
        });

        usersList.setOnScrollListener(this);

        // Request data for the fragment
        searchUsers(true, null);

        return view;
    }

    /**
     * Stops whichever indicator is running. Only when the app is deactivated is load more turned
     * off and the gone-fishing page shown; otherwise the current list stays as it is.
     */
    @Override
    public void itemsNotRetrieved() {
        // Stop the refresh indicator
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }

        // We display a Gone Fishing page if the app is deactivated
        if (DataManager.instance().isAppDeactivate()) {
            // "No more users" state
            mSwipeLayout.setLoadMoreEnabled(false);

            //Display the gone fishing page
            processGoneFishing(usersList);
        }
    }

    /**
     * Restores the real adapter first, in case the gone-fishing page was showing.
     */
    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer data) {
        //hide gone fishing page if it is shown
        unlockFromGoneFishing(usersList, adapter);

        // Pull-to-refresh replaces the list; load more appends to it; a plain search, such as the
        // first one or a filter search, replaces it unless the response is flagged as load more.
        // For example, 20 shown users plus a 20-user second page give 40.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmListItems().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else if (!data.isLoadMore) {
            getmListItems().clear();
        }

        // Recording the next page (for pagination)
        mNextPage = data.nextPage;
        // If there is a next page loadMore is enable
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        // The items are cast through a raw Collection because their declared element type is not
        // GBUser.
        getmListItems().addAll((Collection<? extends GBUser>) (Collection) data.items);
        ((BaseAdapter) usersList.getAdapter()).notifyDataSetChanged();

        // Lets rows receive focus again after a fresh, non-paged result.
        if ( !data.isLoadMore ) {
            usersList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
    }

    /**
     * Returns the field itself, not a copy, so callers that clear or add change what the list
     * shows.
     */
    public ArrayList<GBUser> getmListItems() {
        return mUsersList;
    }


    /******************
     * Swipes refresh *
     ******************/

    @Override
    public void onRefresh() {
        // Swipe for refresh
        StatsManager.getInstance().trackEvent("Section", "Refreshed",
                Settings.getGbsettingsSectionsTitle(mSectionId));

        // Keeps filtered mode once the filter button has been used, re-reading the current field
        // values each time.
        if (mSearchRequested) {
            searchUsers(true, getFilters());
        } else {
            searchUsers(true, null);
        }
    }

    /*****************
     * Pagination(s) *
     *****************/

    @Override
    public void onLoadMore() {

        // No next page means there is nothing more to load.
        if (mNextPage == null) {
            return;
        }

        String nextPage;
        // Initializing keys values
        Map<String, String> keysValues = new HashMap<String, String>();
        keysValues.put("keywords", mSearch);

        // Add the validated search filters
        if (mSearchRequested) {
            keysValues.put("filters", getFilters());
        }

        // Recovering geolocation
        Location loc = GBGeolocManager.getInstance().getLastLocation();

        // Fills the placeholder with "latitude,longitude", e.g. 48.85 and 2.35 give "48.85,2.35".
        // Without a location the placeholder is simply removed.
        if (loc != null) {
            String geoloc = String.valueOf(loc.getLatitude()) + ',' + String.valueOf(loc.getLongitude());
            nextPage = mNextPage.replace("[GEOLOC]", geoloc);
        } else {
            nextPage = mNextPage.replace("[GEOLOC]", "");
        }

        // Call the webservice for next items
        DataManager.instance().searchUsers(this, nextPage, mSectionId, mSubsectionIndex, null, false, true, false,
                false, keysValues);
    }

    /********************
     * Data Manager Gbs *
     ********************/

    private void searchUsers(final boolean withGeoloc, String filters) {

        // The section's search URL comes from the settings; with no valid URL no request is made
        // and no callback follows.
        String url = Settings.getGbsettingsSectionsSearchurl(mSectionId);

        // Nothing to search without a valid url
        if (!Utils.isStringValid(url)) {
            return;
        }

        // Initializing keys values
        Map<String, String> keysValues = new HashMap<String, String>();
        keysValues.put("keywords", mSearch);

        // Add the search filters
        if (filters != null) {
            keysValues.put("filters", filters);
        }

        // Three cases: a URL with the placeholder and geolocation allowed goes to the geolocated
        // request; a URL with the placeholder without geolocation has it filled with a bare comma;
        // a URL without the placeholder uses the section's default search call, which is not given
        // the URL.
        if (hasGeolocPattern(url) && withGeoloc) {
            searchUsersWithGeoloc(url, keysValues);
        } else if (hasGeolocPattern(url)) {
            searchUsersWithoutGeoloc(url, keysValues);
        } else {
            DataManager.instance().searchUsers(this, mSectionId, mSubsectionIndex, false, keysValues);
        }
    }

    private void searchUsersWithGeoloc(String url, Map<String, String> keysValues) {
        DataManager.instance().searchUsersByGeoloc(this, url, mSectionId, mSubsectionIndex, null, false, false, false,
                keysValues);
    }

    private void searchUsersWithoutGeoloc(String url, Map<String, String> keysValues) {
        // Fills the placeholder with a comma, leaving both latitude and longitude empty.
        url = url.replace("[GEOLOC]", ",");
        DataManager.instance().searchUsers(this, url, mSectionId, mSubsectionIndex, null, false, false, false, false,
                keysValues);
    }

    private boolean hasGeolocPattern(String url) {
        return (url.contains("[GEOLOC]"));
    }

    /**
     * Displays the Gone fishing screen
     */
    protected void processGoneFishing(ListView list) {
        // Replaces the user adapter rather than clearing the list, so unlockFromGoneFishing can
        // restore it later; the shared item cache is also dropped.
        list.setAdapter(mGoneFishingAdapter);
        DataManager.instance().clearItemsCache();
    }

    /**
     * Re-inits the adapter of the list, keeping the scroll position
     */
    protected void unlockFromGoneFishing(ListView list, BaseAdapter adapter) {
        // Reads the first visible position and its child's top offset before setAdapter resets the
        // scroll, then restores them. For example, with row 12 first and its top at -30, row 12 is
        // placed 30 pixels above the top edge. At position 0 nothing is restored.
        int top=0;

        View v1 = list.getChildAt(0);

        if ( v1 != null) {
            top = v1.getTop();
        }

        int idx = list.getFirstVisiblePosition();

        list.setAdapter(adapter);

        if ( idx != 0 ) {
            list.setSelectionFromTop(idx, top);
        }
    }

    /*****************
     * Search filter *
     *****************/

    /**
     * Create an animation for displaying the dropdown search filter view
     */
    protected void expandSearchFilter() {
        mIsSearchFilterShown = true;
        mSearchFilter.setVisibility(View.VISIBLE);

        // Scales the height from 0 to 1 around a pivot at 0,0, so the filter grows downward from
        // its top edge over 300 ms.
        ScaleAnimation animation = new ScaleAnimation(1, 1, 0, 1, 0, 0);
        animation.setDuration(300); // animation duration in milliseconds
        mSearchFilter.startAnimation(animation);
    }

    /**
     * Create an animation for hiding the dropdown search filter view
     */
    protected void collapseSearchFilter() {
        mIsSearchFilterShown = false;

        // Shrinks from full height to 0 toward the top edge. The view is set to GONE right after
        // the animation starts.
        ScaleAnimation animation = new ScaleAnimation(1, 1, 1, 0, 0, 0);
        animation.setDuration(300); // animation duration in milliseconds
        mSearchFilter.startAnimation(animation);

        mSearchFilter.setVisibility(View.GONE);
    }

    /**
     * Get the json formatted string containing filters data.
     * @return the json string with filters values
     */
    protected String getFilters() {
        // Get the filters from the drop down search field
        LinearLayout filtersView = mSearchFilter.getSearchFields();

        // Returns null when the filter has no fields. Otherwise it returns {"arrayFields":[...]},
        // holding only dropdown and basic fields whose simple value is not empty, so the array may
        // be empty. Every child of the fields layout must be a GBSearch, or the cast throws.
        final int nbFields = filtersView.getChildCount();

        if (nbFields > 0) {

            //Iterate the fields
            ArrayNode arrayNode = JsonNodeFactory.instance.arrayNode();
            for (int i = 0; i < nbFields; i++) {
                GBSearch child = (GBSearch) filtersView.getChildAt(i);

                // Fill data for each kind of fields
                if ((child instanceof GBSearchDropdown || child instanceof GBSearchBasic) &&
                        !child.getFieldDataAsSimpleString().isEmpty() ) {
                    arrayNode.add(child.getFieldDataAsJson());
                }
            }

            // Create the nested result string
            ObjectNode object = JsonNodeFactory.instance.objectNode();
            object.set("arrayFields", arrayNode);

            return object.toString();
        } else {
            return null;
        }
    }

    /******/
    /*UI Utilities*/
    /******/
    @Override
    protected void computeUnderNavbarHeight() {
        // Content starts directly below the navbar, with no extra offset.
        mUnderNavbarHeight = mNavbarHeight ;
    }
}
