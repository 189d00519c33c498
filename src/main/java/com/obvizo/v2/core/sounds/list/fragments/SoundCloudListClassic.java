package com.obvizo.v2.core.sounds.list.fragments;

import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.music.ui.MediaBrowserProvider;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.sounds.detail.activities.SoundCloudDetailActivity;
import com.obvizo.v2.core.sounds.list.adapters.SoundCloudListClassicAdapter;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell1;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSoundCloudPageinfo;

/**
 * List fragment for a SoundCloud section that refreshes its rows whenever the media session's
 * playback state changes, so the rows can reflect what is playing.
 */
public class SoundCloudListClassic extends SimpleMulticatListFragment
{
    /**
     * Registered in onConnected and unregistered in onStop, so it only fires while the fragment is
     * started and the browser is connected.
     */
    private final MediaControllerCompat.Callback mMediaControllerCallback = new MediaControllerCompat.Callback()
    {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state)
        {
            // Redraws every row so a playback indicator follows the current state; mAdapter is set
            // in onCreateView, before any registration can happen.
            mAdapter.notifyDataSetChanged();
        }
    };

    private SoundCloudListClassicAdapter    mAdapter;
    private ListView                        mSoundsList;
    private com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout mSwipeLayout;
    private GBSoundCloudPageinfo            mPageInfos;


    public SoundCloudListClassic()
    {
    }

    public SoundCloudListClassic(final String title, final int sectionId)
    {
        super(title, sectionId);
    }

    /**
     * Creates the view of the fragment
     *
     * @param inflater The layout inflater to inflate the fragment's view
     * @param container The container that will be used in the view hierarchy
     * @param savedInstanceState If the fragment is restored you can find the bundle here
     *
     * @return The view of the fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View returnedView = super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the fragment layout
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        final int marginLeft    = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        final int marginTop     = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        final int marginRight   = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        final int marginBottom  = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // Setup the (semi) transparent navbar
        mNavbar                 = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
        // The first cell is the view that scrolls under the navbar, since this list has no search
        // header.
        mUnderNavBarRef         = mFirstCell;
        mNavbarDisparition      = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

        // Configure the pull to refresh
        mSwipeLayout = (SwipeRefreshLayout) returnedView.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId,
                mCategoryTemplate,
                Settings.getGbsettingsNavbarPulltorefresh(),
                Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        mSoundsList = (ListView) returnedView.findViewById(com.obvizo.legacymygoodbarber.R.id.list);
        UiUtils.reinitListView(mSoundsList);
        mSoundsList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        mSoundsList.setPadding(marginLeft, marginTop, marginRight, marginBottom);

        // Initialize the list
        mAdapter = new SoundCloudListClassicAdapter(this, getActivity(), mSectionId);
        mSoundsList.setAdapter(mAdapter);

        mSoundsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Position 0 is a header row, so the item index starts one lower; a tap on the
                // header gives -1 and is ignored.
                int index = position - 1;
                if (index < 0)
                    return;

                // Taps on this cell type open nothing.
                if (view instanceof SoundCloudListClassicCell1)
                    return;

                // When page infos are present, one more row sits before the items, so the index
                // shifts again. For example, position 3 gives index 2 without infos and 1 with
                // them.
                if (mPageInfos != null)
                    index--;

                SoundCloudDetailActivity.startActivity(getActivity(), getmItemsList(), index, mSectionId);
            }
        });
        mSoundsList.setOnScrollListener(this);

        // Ask to the data manager to get the items
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        return returnedView;
    }

    /**
     * This is called when the fragment will be visible but not active
     */
    @Override
    public void onStart()
    {
        super.onStart();
        // If the parent browser connected before this fragment started, the connection callback
        // has already fired, so the controller callback is registered here instead.
        if (((MediaBrowserProvider) getParentFragment()).getMediaBrowser().isConnected())
        {
            onConnected();
        }
    }

    /**
     * This is called when the fragment will become active on the screen
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This is called when the fragment will not be visible anymore
     */
    @Override
    public void onStop()
    {
        // The controller may be null if the browser never connected or the connection was
        // suspended.
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(getActivity());
        if (controller != null)
        {
            controller.unregisterCallback(mMediaControllerCallback);
        }
        super.onStop();
    }

    /**
     * The items could not be retrieved
     */
    @Override
    public void itemsNotRetrieved()
    {
        // Disable the refresh animation if needed
        if (mSwipeLayout.isRefreshing())
        {
            // Only one of the refresh or load-more spinners is stopped, checked in that order.
            mSwipeLayout.setRefreshing(false);
        }
        else
        {
            if (mSwipeLayout.isLoadingMore())
            {
                mSwipeLayout.setLoadingMore(false);
            }
        }

        // Check if the app is deactivate (GBWS - Gone fishing)
        if (DataManager.instance().isAppDeactivate())
        {
            // While the app is deactivated there are no further pages to load.
            mSwipeLayout.setLoadMoreEnabled(false);

            // Show the gone fishing cell
            processGoneFishing(mSoundsList);
        }
    }

    /**
     * The items were retrieved
     */
    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer)
    {
        // Check if the app is deactivate (GBWS - Gone fishing)
        // Remove the gone fishing cell if needed
        if (mSoundsList.getAdapter() instanceof GoneFishingAdapter)
        {
            // Puts the real adapter back before the list is updated, so the notify below reaches
            // it.
            unlockFromGoneFishing(mSoundsList, mAdapter);
        }

        // Disable the refresh animation if needed
        if (mSwipeLayout.isRefreshing())
        {
            // A pull to refresh replaces the list, so the old items are dropped.
            mSwipeLayout.setRefreshing(false);
            // Clean the previous list
            getmItemsList().clear();
        }
        else
        {
            // A load-more response is appended, so the items are kept; any other response replaces
            // the list.
            if (mSwipeLayout.isLoadingMore())
            {
                mSwipeLayout.setLoadingMore(false);
            }
            else
            {
                // Clean the previous list
                getmItemsList().clear();
            }
        }

        // Set the nextpage
        mNextPage = itemsContainer.nextPage;
        // A null next page means the last page has been reached, so load more is turned off.
        mSwipeLayout.setLoadMoreEnabled((mNextPage != null));

        // Set the new items
        getmItemsList().addAll(itemsContainer.items);

        // The cast expects this section's container to carry SoundCloud page infos or null; the
        // value also decides the index shift when a row is tapped.
        mPageInfos = (GBSoundCloudPageinfo) itemsContainer.infos;

        // Update the list
        ((BaseAdapter)mSoundsList.getAdapter()).notifyDataSetChanged();
    }

    public GBSoundCloudPageinfo getmPageInfos() {
        return mPageInfos;
    }

    /**
     * Called from onStart or by the parent's connection callback; it needs a media controller
     * already set on the activity.
     */
    public void onConnected()
    {
        MediaControllerCompat.getMediaController(getActivity()).registerCallback(mMediaControllerCallback);
    }
}
