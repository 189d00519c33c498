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
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.music.ui.MediaBrowserProvider;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarAndroidActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarSwipeActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpActivity;
import com.obvizo.v2.core.sounds.list.adapters.SoundPodcastListClassicAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * List fragment for a podcast sound section with an optional search header. Rows refresh as the
 * media session's playback state changes.
 */
public class SoundPodcastListClassic extends SearchMulticatListFragment
{
    private final MediaControllerCompat.Callback mMediaControllerCallback = new MediaControllerCompat.Callback()
    {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state)
        {
            mAdapter.notifyDataSetChanged();
        }
    };

    private SoundPodcastListClassicAdapter  mAdapter;
    private ListView                        mSoundsList;
    private com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout mSwipeLayout;

    public SoundPodcastListClassic()
    {
    }

    public SoundPodcastListClassic(final String title, final int sectionId)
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
        final View    returnedView = super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the fragment layout
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        // With search enabled, the search header is at the top, so the configured top margin is
        // not applied to the list.
        final int marginTop     = mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        final int marginBottom  = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // Setup the (semi) transparent navbar
        mNavbar             = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
        // The view that scrolls under the navbar is the search bar when it exists, otherwise the
        // first cell.
        mUnderNavBarRef     = mSearchEnabled ? mSearchLL : mFirstCell;
        mNavbarDisparition  = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

        // Configure the pull to refresh
        mSwipeLayout = (SwipeRefreshLayout) returnedView.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId,
                mCategoryTemplate,
                Settings.getGbsettingsNavbarPulltorefresh(),
                Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);


        mSoundsList = (ListView) returnedView.findViewById(R.id.list);
        UiUtils.reinitListView(mSoundsList);
        mSoundsList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                marginTop,
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
                marginBottom);
        mSoundsList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);

        mAdapter = new SoundPodcastListClassicAdapter(this, mSectionId, getmItemsList());
        mSoundsList.setAdapter(mAdapter);

        // Configure the header of the list
        if (mSearchEnabled)
        {
            // Hide by default the header
            mSearchLL.setVisibility(View.GONE);
        }

        mSoundsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index;

                // The search header takes one extra row. For example, position 2 maps to item 0
                // with search and to item 1 without.
                if (mSearchEnabled)
                    index = position - 2;
                else
                    index = position - 1;
                if (index < 0)
                    return;

                // Check for the type of detail activity for this list
                SettingsConstants.TemplateType detailTemplateType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);

                // The detail screen depends on the section's detail template; article and sound
                // variants of a template open the same activity, and any other template falls back
                // to the toolbar-up activity.
                switch (detailTemplateType)
                {
                    case ARTICLE_DETAIL_TOOLBAR_SWIPE:
                    case SOUND_DETAIL_TOOLBAR_SWIPE:
                        SoundPodcastDetailToolbarSwipeActivity.startActivity(getActivity(),
                                getmItemsList(),
                                index,
                                mSectionId,
                                mSubsectionIndex);
                        break;

                    case ARTICLE_DETAIL_TOOLBAR_ANDROID:
                    case SOUND_DETAIL_TOOLBAR_ANDROID:
                        SoundPodcastDetailToolbarAndroidActivity.startActivity(getActivity(),
                                getmItemsList(),
                                index,
                                mSectionId,
                                mSubsectionIndex);
                        break;

                    default:
                        SoundPodcastDetailToolbarUpActivity.startActivity(getActivity(),
                                getmItemsList(),
                                index,
                                mSectionId,
                                mSubsectionIndex);
                        break;
                }
            }
        });
        mSoundsList.setOnScrollListener(this);


        // Ask to the data manager to get the items
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        return returnedView;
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
     * This is called when the fragment will be visible but not active
     */
    @Override
    public void onStart()
    {
        super.onStart();
        // Covers the case where the browser connected before this child started, so the parent's
        // callback has not reached it.
        if (((MediaBrowserProvider) getParentFragment()).getMediaBrowser().isConnected())
        {
            onConnected();
        }
    }

    /**
     * This is called when the fragment will not be visible anymore
     */
    @Override
    public void onStop()
    {
        // May be null after a suspended connection or if the browser never connected.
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
            mSwipeLayout.setRefreshing(false);
        }
        else if (mSwipeLayout.isLoadingMore())
        {
            mSwipeLayout.setLoadingMore(false);
        }

        // Check if the app is deactivate (GBWS - Gone fishing)
        if (DataManager.instance().isAppDeactivate())
        {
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
            // Restores the real adapter first so the later notify reaches the item list.
            unlockFromGoneFishing(mSoundsList, mAdapter);
        }

        // Disable the refresh animation if needed
        if (mSwipeLayout.isRefreshing())
        {
            mSwipeLayout.setRefreshing(false);

            // Clean the previous list
            getmItemsList().clear();
        }
        else if (mSwipeLayout.isLoadingMore())
        {
            // Load-more results are appended, not replacing the list.
            mSwipeLayout.setLoadingMore(false);
        }
        else if (!itemsContainer.isLoadMore) // Clean the previous list
        {
            // A container flagged as load more keeps the existing items even when no spinner is
            // active.
            getmItemsList().clear();
        }

        // Set the next page
        mNextPage = itemsContainer.nextPage;
        mSwipeLayout.setLoadMoreEnabled((mNextPage != null));

        // Set the new items
        getmItemsList().addAll(itemsContainer.items);
        ((BaseAdapter) mSoundsList.getAdapter()).notifyDataSetChanged();

        // Show the search bar
        if (!itemsContainer.isLoadMore && mSearchEnabled)
        {
            // The search bar stays hidden until the first page arrives, and is shown again on each
            // full reload.
            mSearchLL.setVisibility(View.VISIBLE);
            // Lets the search field inside the list take focus.
            mSoundsList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

            if (!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId))
            {
                // When the section's search bar should start hidden, the list scrolls so row 1 is
                // at the top and the search row sits just above view.
                mSoundsList.setSelectionFromTop(1, getCategoryOffset());
            }
        }
    }

    /**
     * Needs the activity's media controller to be set; the parent sets it before calling this.
     */
    public void onConnected()
    {
        MediaControllerCompat.getMediaController(getActivity()).registerCallback(mMediaControllerCallback);
    }
}
