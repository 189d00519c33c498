/*
 * Shows a section's events in an expandable list grouped by an EventsListExpandableAdapter, and
 * opens a detail screen when an event is tapped. onCreateView builds the list and reads the
 * section's expand settings and margins. It wires the group and child click handlers, then asks
 * DataManager for items, with this fragment as the callback. itemsRetrieved replaces or extends
 * mListItems, drops finished events, sorts them and regroups them. itemsNotRetrieved can swap in a
 * placeholder adapter while the app is deactivated.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.adapters.ExpandableListGoneFishingAdapter;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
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

public class EventListExpandable extends SimpleMulticatListFragment {

    private ExpandableListView mEventsList;
    private SwipeRefreshLayout mSwipeLayout;
    private EventsListExpandableAdapter mAdapter;
    /**
     * The adapter is handed this same instance in onCreateView, so the list is cleared and
     * refilled in place and never reassigned.
     */
    private ArrayList<GBEvent> mListItems = new ArrayList<>(0); // List of items corresponding to the events of a section

    private SettingsConstants.StartExpandableMode mStartExpandableMode;
    private SettingsConstants.ExpandableMode mExpandableMode;

    private ExpandableListGoneFishingAdapter mExpandableGoneFishingAdapter;

    private static final String TAG = "EventListExpandable";

    public EventListExpandable (){
        super();
    }
    public EventListExpandable(String categoryTemplate, int sectionId){
        super(categoryTemplate, sectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mExpandableGoneFishingAdapter = new ExpandableListGoneFishingAdapter(getActivity(), mSectionId);
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Inflates the expandable list layout into the content container from the parent's
        // onCreateView; the swipe layout and list below are then found through the returned view.
        inflater.inflate(R.layout.common_listview_expandable_fragment, getContentView(), true);

        mStartExpandableMode = Settings.getGbsettingsSectionsStartexpandablemode(mSectionId);
        mExpandableMode = Settings.getGbsettingsSectionsExpandablemode(mSectionId);
        
        int paddingLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int paddingTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int paddingRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int paddingBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        
        
		// Both casts require the parent fragment to be a SimpleNavbarPagerFragment. Navbar hiding
		// is turned on only when the pager's effect is HIDE.
		this.mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
        this.mUnderNavBarRef = mFirstCell;
        this.mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

        mSwipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(this.mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        mEventsList = (ExpandableListView) view.findViewById(R.id.list);
        UiUtils.reinitListView(mEventsList);
        mEventsList.setGroupIndicator(null);

        // Horizontal margins go on the swipe layout and vertical ones on the list, so the top and
        // bottom margins apply inside the list.
        mSwipeLayout.setPadding(paddingLeft, 0, paddingRight, 0);
        mEventsList.setPadding(0, paddingTop, 0, paddingBottom);

        mAdapter = new EventsListExpandableAdapter(this, getActivity(), mSectionId, this.getmListItems());
        mEventsList.setAdapter(mAdapter);

        mEventsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning true marks the click as handled, so the list skips its own
                // expand/collapse toggle and manageOnGroupClick alone decides which groups change.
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

                // The detail screen gets a copy of the whole loaded list plus the tapped event's
                // index, found by comparing ids. Example: if the tapped event's id matches the
                // fourth item, selectedItem is 3. If no id matches, selectedItem is not sent.
                ArrayList items = new ArrayList<>();
                items.addAll(getmListItems());

                GBEvent item = mAdapter.getGbeventWithGroupAndChildPositions(groupPosition, childPosition);

                for (int i = 0; i < items.size(); i++) {
                    if (item.getId().contentEquals(((GBEvent) items.get(i)).getId())) {
                        intent.putExtra("selectedItem", i);
                        break;
                    }
                }

                intent.putParcelableArrayListExtra("items", items);
                intent.putExtra("sectionIndex", mSectionId);

                Activity activity = getActivity();
                // Starting through the fragment returns the result to this fragment. The
                // transition override comes right after the start so that it applies to this
                // launch.
                EventListExpandable.this.startActivityForResult(intent, 555);
                activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);

                return true;
            }
        });

        mEventsList.setOnScrollListener(this);
        
        GBLog.d(TAG, "mSubsectionIndex = " + mSubsectionIndex);
        DataManager.instance().getItems(EventListExpandable.this, mSectionId, mSubsectionIndex, true);

        return view;
    }

    @Override
    public void itemsNotRetrieved() {
        if(mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if(mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }

        // Only a deactivated app switches to the gone-fishing adapter; other failures just stop
        // the spinner and leave the shown list as it is.
        if(DataManager.instance().isAppDeactivate()) {
            mSwipeLayout.setLoadMoreEnabled(false);
            processExpandableGoneFishing();
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer result) {
        unlockExpandableFromGoneFishing();

        // A pull-to-refresh or the first load replaces the events, while a load-more result is
        // appended to those already held.
        if(mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            this.getmListItems().clear();
        } else if(mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else {
            this.getmListItems().clear();
        }

        // A null next page turns load-more off until a later result carries one again.
        mNextPage = result.nextPage;
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        this.getmListItems().addAll((Collection<? extends GBEvent>) (Collection) result.items);

        // Old events are removed and the rest sorted by GBEvent's natural order before the adapter
        // regroups, so the groups are built from the final list.
        this.removeOldEvents();
        Collections.sort(this.getmListItems());
        mAdapter.refreshDateGroups();
        mAdapter.notifyDataSetChanged();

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
    }

    /**
     * Removes events wholly in the past. The cutoff is today at 00:01 local time, with seconds
     * taken from now, and an event goes only when both its start and end are before it. Example:
     * an event from yesterday to tomorrow is kept, while one that started and ended yesterday is
     * removed. Walking backwards keeps remove(i) from shifting items not yet checked.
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
     * Changes groups 1 to getGroupCount()-1 and never touches group 0. Example: with 4 groups,
     * groups 1, 2 and 3 are expanded or collapsed.
     */
    private void openOrCloseAllGroups(boolean pIsOpen){
        for (int i=1; i < mAdapter.getGroupCount(); i++) {
            if(pIsOpen) mEventsList.expandGroup(i);
            else mEventsList.collapseGroup(i);
        }
    }

    /**
     * Tapping an open group closes it, or closes all groups from 1 in OPENING_ONE_OPENS_ALL.
     * Tapping a closed group opens all from 1 in that mode. In OPENING_ONE_CLOSE_OTHERS it closes
     * all from 1 and then opens the tapped group; otherwise it opens just that group. With
     * pIsKeepOpen true, an open group follows the opening path instead.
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

    private void processExpandableGoneFishing() {
        mSwipeLayout.setLoadMoreEnabled(false);
        mEventsList.setAdapter(mExpandableGoneFishingAdapter);

        // To avoid the scenario where the user comes back later with a connection
        // And then the swipeLayout pretend that the page is not complete
        DataManager.instance().clearItemsCache();
    }

    /**
     * The identity check makes this a no-op unless the placeholder is attached; rebinding then
     * makes the list show mAdapter again.
     */
    private void unlockExpandableFromGoneFishing() {
        if (mEventsList.getExpandableListAdapter() == mAdapter) return;
        mEventsList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }



}
