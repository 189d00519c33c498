/*
 * Shows a section's events in an expandable list and passes each loaded list to a MapsListListener
 * that places them on a map. onCreateView builds the list, reads the expand settings and margins,
 * wires the click handlers and asks DataManager for items, with this fragment as the callback.
 * itemsRetrieved replaces or extends mListItems, drops finished events, sorts them, regroups them
 * and then hands them to the listener. Refresh and load-more build request URLs from the section
 * settings, filling a "[GEOLOC]" marker with the last known position or an empty string. If a load
 * fails while the app is deactivated, a placeholder adapter takes over until a later load
 * succeeds.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.adapters.ExpandableListGoneFishingAdapter;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.events.detail.activities.EventDetailMapActivity;
import com.obvizo.v2.core.events.list.adapters.EventsListExpandableAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public class EventListMapExpandable extends SimpleMulticatListFragment {

    private ExpandableListView mEventsList;
    private SwipeRefreshLayout mSwipeLayout;
    private EventsListExpandableAdapter mAdapter;
    /**
     * The same instance is given to mAdapter and passed to the map listener, so it is cleared and
     * refilled in place and never reassigned.
     */
    private ArrayList<GBEvent> mListItems = new ArrayList<GBEvent>(0); // List of items corresponding to the events of a section

    private SettingsConstants.StartExpandableMode mStartExpandableMode;
    private SettingsConstants.ExpandableMode mExpandableMode;

    /**
     * Set by the three-argument constructor; with the no-argument constructor it is taken from
     * the parent pager in onCreateView.
     */
    private EventListMapPagerFragment.MapsListListener mListener;

    private ExpandableListGoneFishingAdapter mExpandableGoneFishingAdapter;

    private static final String TAG = "EventListMapExpandable";

    public EventListMapExpandable (){
        super();
    }
    public EventListMapExpandable(String categoryTemplate, int sectionId, EventListMapPagerFragment.MapsListListener listener){
        super(categoryTemplate, sectionId);
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mExpandableGoneFishingAdapter = new ExpandableListGoneFishingAdapter(getActivity(), mSectionId);
        View view = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.common_listview_expandable_fragment, getContentView(), true);

        mStartExpandableMode = Settings.getGbsettingsSectionsStartexpandablemode(mSectionId);
        mExpandableMode = Settings.getGbsettingsSectionsExpandablemode(mSectionId);
        
        int paddingLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int paddingTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int paddingRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int paddingBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        
        
		// The casts need the parent to be a SimpleNavbarPagerFragment, and the listener lookup
		// below also needs it to be an EventListMapPagerFragment.
		this.mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
        this.mUnderNavBarRef = mFirstCell;
        this.mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;
        if (mListener == null) {
            // A page that the system re-creates takes the map listener back from its pager.
            mListener = ((EventListMapPagerFragment) getParentFragment()).mMapsListListener;
        }

        mSwipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(this.mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        mEventsList = (ExpandableListView) view.findViewById(R.id.list);
        UiUtils.reinitListView(mEventsList);
        mEventsList.setGroupIndicator(null);

        mSwipeLayout.setPadding(paddingLeft, 0, paddingRight, 0);
        mEventsList.setPadding(0, paddingTop, 0, paddingBottom);

        mAdapter = new EventsListExpandableAdapter(this, getActivity(), mSectionId, this.getmListItems());
        mEventsList.setAdapter(mAdapter);

        mEventsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                manageOnGroupClick(parent, groupPosition, false);
                return true;
            }
        });

        mEventsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
                Intent intent = null;

                if(templateType == SettingsConstants.TemplateType.AGENDA_DETAIL_CLASSIC)
                    intent = new Intent(getActivity(), EventDetailActivity.class);
                else if (templateType == SettingsConstants.TemplateType.AGENDA_DETAIL_BANNER)
                    intent = new Intent(getActivity(), EventDetailMapActivity.class);
                else
                    intent = new Intent(getActivity(), EventDetailActivity.class); // This case should not happen, in case add new detail template to the agenda

                // The detail screen receives only the tapped event, as a one-item list, and no
                // selectedItem index is sent.
                ArrayList items = new ArrayList<>(1);
                items.add(mAdapter.getGbeventWithGroupAndChildPositions(groupPosition, childPosition));

                intent.putParcelableArrayListExtra("items", items);
                intent.putExtra("sectionIndex", mSectionId);

                Activity activity = getActivity();
                // Starting through the fragment returns the result here. The transition override
                // follows right away so that it applies to this launch.
                EventListMapExpandable.this.startActivityForResult(intent, 555);
                activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);

                return true;
            }
        });

        mEventsList.setOnScrollListener(this);
        
        GBLog.d(TAG, "mSubsectionIndex = " + mSubsectionIndex);
        DataManager.instance().getItems(EventListMapExpandable.this, mSectionId, mSubsectionIndex, true);

        return view;
    }

    @Override
    public void itemsNotRetrieved() {
        if(mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if(mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }

        // Only a deactivated app switches to the placeholder; other failures just stop the spinner
        // and keep the shown list.
        if(DataManager.instance().isAppDeactivate()) {
            mSwipeLayout.setLoadMoreEnabled(false);
            processExpandableGoneFishing();
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer result) {
        unlockExpandableFromGoneFishing();

        // A refresh or the first load replaces the events; a load-more page is appended to them.
        if(mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            this.getmListItems().clear();
        } else if(mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else {
            this.getmListItems().clear();
        }

        mNextPage = result.nextPage;
        // Load-more stays on only while the result carries a next page. onLoadMore calls replace
        // on mNextPage, so it relies on this being non-null whenever load-more can fire.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        this.getmListItems().addAll((Collection<? extends GBEvent>) (Collection) result.items);

        // Past events are removed and the rest sorted before regrouping, so both the groups and
        // the map get the final list.
        this.removeOldEvents();
        Collections.sort(this.getmListItems());

        // Groups are rebuilt first. The change is then signalled through the adapter the list view
        // currently exposes, cast to BaseAdapter, rather than through mAdapter directly.
        mAdapter.refreshDateGroups();
        ((BaseAdapter) mEventsList.getAdapter()).notifyDataSetChanged();

        // An empty result leaves the groups as they are. Otherwise the start mode opens none,
        // opens all from group 1, or by default opens only group 1.
        if(this.getmListItems().size() != 0){
            switch (mStartExpandableMode) {
                case NONE_OPENED:
                    this.openOrCloseAllGroups(false);
                    break;
                case ALL_OPENED :
                    this.openOrCloseAllGroups(true);
                    break;

                default:
                    this.openOrCloseAllGroups(false);
                    mEventsList.expandGroup(1);
                    break;
            }
        }

        // The map is refreshed after the list, with the filtered list and the subsection index,
        // and only when a listener is set.
        if(mListener!=null)
            mListener.refreshMapPlaces(mListItems, mSubsectionIndex);
    }

    /**
     * Drops events wholly in the past. The cutoff is today at 00:01 local time, with seconds from
     * now, and an event goes only if both its start and end are before it. Example: yesterday to
     * tomorrow stays, yesterday to yesterday goes. The reverse loop keeps remove(i) from shifting
     * items not yet checked.
     */
    private void removeOldEvents() {
        Date currentDate = new Date();
        currentDate.setHours(0);
        currentDate.setMinutes(1);
        for (int i = this.getmListItems().size() - 1; i >= 0; i--)
            if (this.getmListItems().get(i).getDateObject(this.getmListItems().get(i).getDate()).before(currentDate)) {
                if (this.getmListItems().get(i).getDateObject(this.getmListItems().get(i).getEndDate()).before(currentDate)) {
                    this.getmListItems().remove(i);
                }

            }
    }

    public ArrayList<GBEvent> getmListItems() {
        return mListItems;
    }

    /**
     * The group count is read once and group 0 is never touched. Example: with count 5, groups 1
     * to 4 change.
     */
    private void openOrCloseAllGroups(boolean pIsOpen){
        int count = mAdapter.getGroupCount();
        for (int i=1; i < count; i++) {
        	if(pIsOpen) this.mEventsList.expandGroup(i);
            else this.mEventsList.collapseGroup(i);
        }
    }

    /**
     * Tapping an open group closes it, or closes all groups from 1 in OPENING_ONE_OPENS_ALL.
     * Tapping a closed group opens all from 1 in that mode. In OPENING_ONE_CLOSE_OTHERS it closes
     * all from 1 and then opens the tapped group; otherwise it opens only that group. With
     * pIsKeepOpen true, an open group takes the opening path.
     */
    private void manageOnGroupClick(ExpandableListView parent, int groupPosition, boolean pIsKeepOpen){

        if (parent.isGroupExpanded(groupPosition) && !pIsKeepOpen) {

            if(mExpandableMode == SettingsConstants.ExpandableMode.OPENING_ONE_OPENS_ALL) this.openOrCloseAllGroups(false);
            else parent.collapseGroup(groupPosition);
        } else if(mExpandableMode == SettingsConstants.ExpandableMode.OPENING_ONE_OPENS_ALL) {
            this.openOrCloseAllGroups(true);
        } else if(mExpandableMode == SettingsConstants.ExpandableMode.OPENING_ONE_CLOSE_OTHERS) {
            this.openOrCloseAllGroups(false);
            parent.expandGroup(groupPosition);
        } else parent.expandGroup(groupPosition);

    }

    /**
     * A pull-to-refresh is recorded as a "Section"/"Refreshed" stats event under the section
     * title, then items reload through getMapItems with refresh set.
     */
    @Override
    public void onRefresh() {
        StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        getMapItems(true);
    }

    /**
     * Fills the "[GEOLOC]" marker in mNextPage with "latitude,longitude" from the last known
     * location, or removes it when there is none. Example: latitude 48.85 and longitude 2.35 give
     * "48.85,2.35" in place of the marker.
     */
    @Override
    public void onLoadMore() {
        Location location = GBGeolocManager.getInstance().getLastLocation();
        String nextpage;

        if (location != null) {
            nextpage = mNextPage.replace("[GEOLOC]", location.getLatitude() + "," + location.getLongitude());
        } else {
            nextpage = mNextPage.replace("[GEOLOC]", "");
        }

        DataManager.instance().getItems(this, nextpage, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false);
    }
    /**
     * Uses the section URL, or the subsection URL when mSubsectionIndex is not -1; an invalid URL
     * ends here with no request. A URL containing "[GEOLOC]" goes to the geoloc request on
     * refresh, or has the marker stripped otherwise. Any other URL uses the plain section request.
     */
    private void getMapItems(boolean refresh){
        String url = null;

        if (this.mSubsectionIndex == -1) {
            url = Settings.getGbsettingsSectionsContentUrl(mSectionId);
        } else {
            url = Settings.getGbsettingsSectionsSubsectionsContentUrl(mSectionId, this.mSubsectionIndex);
        }

        if (!Utils.isStringValid(url)) {
            return;
        }

        if (hasGeolocPattern(url) && refresh) {
            getItemsWithGeoloc(url);
        } else if (hasGeolocPattern(url)) {
            getItemsWithoutGeoloc(url);
        } else {
            DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
        }

    }

    private void getItemsWithGeoloc(String url) {
        DataManager.instance().getItemsByGeoloc(this, url, mSectionId, mSubsectionIndex, mSortingName, true, false, true);
    }

    /**
     * Replacing the marker with an empty string sends the request with no position in it.
     */
    private void getItemsWithoutGeoloc(String url) {
        url = url.replace("[GEOLOC]", "");
        DataManager.instance().getItems(this, url, mSectionId, mSubsectionIndex, mSortingName, true, false, true, false);
    }

    private boolean hasGeolocPattern(String url) {
        return url.contains("[GEOLOC]");
    }

    private void processExpandableGoneFishing() {
        mSwipeLayout.setLoadMoreEnabled(false);
        mEventsList.setAdapter(mExpandableGoneFishingAdapter);

        // To avoid the scenario where the user comes back later with a connection
        // And then the swipeLayout pretend that the page is not complete
        DataManager.instance().clearItemsCache();
    }

    /**
     * The identity check makes this a no-op unless the placeholder is attached; rebinding and
     * notifying then redraw the list from mListItems.
     */
    private void unlockExpandableFromGoneFishing() {
        if (mEventsList.getExpandableListAdapter() == mAdapter) return;
        mEventsList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}
