/*
 * Shows a section's videos in a ListView inside a pull-to-refresh layout and opens a detail screen
 * when an item is tapped. onCreateView builds the list, attaches VideosListGridUneAdapter to the
 * items list from getmItemsList() and asks DataManager for items. DataManager reports back through
 * itemsRetrieved or itemsNotRetrieved, which update that list, the load-more state and the
 * gone-fishing view. Row taps are turned into item indices and passed to onClickItem, which also
 * implements GridUneListener for the fragment handed to the adapter. The detail activity receives
 * the IDs of every loaded item plus the chosen index.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.obvizo.v2.core.videos.list.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

public class VideosListGridUne extends SearchMulticatListFragment implements VideosListGridUneAdapter.GridUneListener {

    /**
     * Pull-to-refresh and load-more container; its refreshing and loading-more flags tell
     * itemsRetrieved whether to replace or append items.
     */
    private SwipeRefreshLayout mSwipeLayout;
    private ListView mVideosList;
    /**
     * Held apart from mVideosList.getAdapter() because the list may hold a GoneFishingAdapter
     * instead; itemsRetrieved hands this adapter to unlockFromGoneFishing.
     */
    private VideosListGridUneAdapter mAdapter;

    public VideosListGridUne(String tag, int seconds) {
        super(tag, seconds);
    }

    public VideosListGridUne(){
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        // Top padding is zero when search is enabled; otherwise both vertical paddings come from
        // the section settings.
        final int marginTop = mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        final int marginBot = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        //UNDERNAVBAR
        mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
        // mNavbar and mNavBarEffect are read from the parent fragment cast to
        // SimpleNavbarPagerFragment, so this fragment must be hosted by one or the cast throws
        // ClassCastException.
        mUnderNavBarRef = mSearchEnabled ? mSearchLL : mFirstCell;

        //NAVBAR EFFECT
        mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        // Set up before the data request at the end of this method, because the result callbacks
        // read its refreshing and loading-more state.
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate,
                            Settings.getGbsettingsNavbarPulltorefresh(),
                            Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        mVideosList = (ListView) view.findViewById(R.id.list);
        UiUtils.reinitListView(mVideosList);
        mVideosList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                               marginTop,
                               Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
                               marginBot);
        mVideosList.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY); //allow to have the scrollbar outside of the padding
        // A transparent divider removes the visible line between rows.
        mVideosList.setDivider(new ColorDrawable(Color.TRANSPARENT));

        // The adapter reads the same list that itemsRetrieved fills, so notifyDataSetChanged is
        // enough to show new items.
        mAdapter = new VideosListGridUneAdapter(this, mSectionId, getmItemsList());
        mVideosList.setAdapter(mAdapter);

        //SEARCH BAR
        if(mSearchEnabled) {
            // The search row stays hidden until a result that is not a load-more page arrives in
            // itemsRetrieved.
            mSearchLL.setVisibility(View.GONE);
        }

        mVideosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are shifted by two with search enabled and by one without before
                // being mapped to item indices.
                int pos;
                if (mSearchEnabled) {
                    pos = position - 2;
                } else {
                    pos = position - 1;
                }
                if (pos == 1) {
                    return; //the second element is not clickable
                }
                // Adjusted position 0 opens item 0 and any other position p opens item p + 1. For
                // example, with search disabled a tap on row 3 gives pos 2 and opens item 3, so
                // indices 1 and 2 are never produced here.
                if (pos == 0) {
                    onClickItem(0);
                } else {
                    onClickItem(pos + 1);
                }
            }
        });
        mVideosList.setOnScrollListener(this);

        // Results come back to this fragment through itemsRetrieved or itemsNotRetrieved.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        return view;
    }

    @Override
    public void onClickItem(int index) {
        // Negative indices return without opening anything; with search enabled a tap on row 0
        // arrives here as -1.
        if (index < 0)
            return;

        // The ARTICLE and VIDEO variants of each detail template open the same activity; any other
        // template falls back to VideoDetailClassicActivity.
        SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);

        Intent detailIntent;
        if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP || templateType == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBARUP) {
            detailIntent = new Intent(getActivity(), VideoDetailToolbarUpActivity.class);
        } else if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE || templateType == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_SWIPE) {
            detailIntent = new Intent(getActivity(), VideoDetailToolbarSwipeActivity.class);
        } else if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID || templateType == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_ANDROID) {
            detailIntent = new Intent(getActivity(), VideoDetailToolbarAndroidActivity.class);
        } else {
            detailIntent = new Intent(getActivity(), VideoDetailClassicActivity.class);
        }

        int length;
        length = getmItemsList().size();

        /*
         * Filling an ArrayList of String with the IDs of the items retrieved. That
         * provides an easy way to work inside the detail activity
         */
        ArrayList<String> itemIds = new ArrayList<String>(length);
        // IDs are copied in list order so that selectedItem indexes into this array just as it
        // does into the loaded items.
        for (int i = 0; i < length; i++) {
            itemIds.add(getmItemsList().get(i).getId());
        }

        detailIntent.putStringArrayListExtra("items", itemIds);
        detailIntent.putExtra("selectedItem", index);
        detailIntent.putExtra("sectionIndex", mSectionId);
        Activity activity = getActivity();
        activity.startActivity(detailIntent);
        // The transition override applies to the activity start just above, so it must come after
        // startActivity.
        activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // If the gone-fishing adapter is installed, unlockFromGoneFishing is given the list and
        // mAdapter before any items are added.
        if (mVideosList.getAdapter() instanceof GoneFishingAdapter) {
            unlockFromGoneFishing(mVideosList, mAdapter);
        }

        // A pull-to-refresh replaces the list and a load-more appends to it. Any other result
        // replaces the list unless the container marks it as a load-more page.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else if(!container.isLoadMore){
            getmItemsList().clear();
        }
        mNextPage = container.nextPage;
        // A null nextPage means there are no more pages, so load-more is disabled.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
        getmItemsList().addAll(container.items);

        ((BaseAdapter)mVideosList.getAdapter()).notifyDataSetChanged();

        //SEARCH BAR
        if (!container.isLoadMore && mSearchEnabled) {
            // Only a result that is not a load-more page re-shows the search row; load-more pages
            // leave it as it is.
            mSearchLL.setVisibility(View.VISIBLE);
            // FOCUS_AFTER_DESCENDANTS lets the search field inside the list take focus before the
            // list itself.
            mVideosList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

            if (!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId)) {
                // When the section hides the search bar, row 1 is scrolled to getCategoryOffset()
                // pixels from the top, so the row above it starts out of view.
                mVideosList.setSelectionFromTop(1, getCategoryOffset());
            }
        }
    }

    @Override
    public void itemsNotRetrieved() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }

        // Only when the app is deactivated does a failure disable load-more and pass the list to
        // processGoneFishing; other failures just stop the spinners.
        if (DataManager.instance().isAppDeactivate()) {
            mSwipeLayout.setLoadMoreEnabled(false);
            processGoneFishing(mVideosList);
        }
    }
}
