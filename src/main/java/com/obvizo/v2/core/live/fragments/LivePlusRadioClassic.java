/*
 * Extends the radio screen with a pager of song cells fed by the section's item feed. While the
 * fragment is resumed, a Handler chain asks DataManager for the items every FEED_REFRESH_DELAY ms.
 * itemsRetrieved keeps the GBLivePlus entries, fills the adapter, shows the newest cell and then
 * passes the newest song to the media controller. Sending depends on playback: updatePlaybackState
 * clears the last sent id on stop and retries on play, so the player gets each song once per run
 * of the stream.
 */
package com.obvizo.v2.core.live.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.live.adapters.LiveplusClassicInfosCellAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBLivePlus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Live radio with its "now playing" feed: the current song (jacket, title, artist, duration) with
 * the play button, and the previous songs in a pager when the history is on. The feed is read
 * again every 30 seconds, and the current song is sent to the player for its notification.
 */
public class LivePlusRadioClassic extends LiveRadioClassic implements IDataManager.ItemsListener {

    private static final String TAG = LivePlusRadioClassic.class.getSimpleName();
    private static final long FEED_REFRESH_DELAY = 30000;

    private ViewPager mPager;
    private LiveplusClassicInfosCellAdapter mAdapter;
    private GBLivePlus mCurrentSong;
    /**
     * Id of the song last given to the player; null means the next send is not skipped.
     */
    private String mLastSentSongId;
    private final Handler mFeedHandler = new Handler();
    /**
     * Reposts itself after each request, so one post starts a chain that runs until its callbacks
     * are removed.
     */
    private final Runnable mFeedRefresh = new Runnable() {
        @Override
        public void run() {
            DataManager.instance().getItems(LivePlusRadioClassic.this, mSectionId, -1, false);
            mFeedHandler.postDelayed(this, FEED_REFRESH_DELAY);
        }
    };

    public LivePlusRadioClassic() {
        super();
    }

    public LivePlusRadioClassic(String sectionId) {
        super(sectionId);
    }

    public LivePlusRadioClassic(String sectionId, Properties props) {
        super(sectionId, props);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The current song cell holds the play button
        mPlayArea.setVisibility(View.GONE);
        mPager = (ViewPager) rootView.findViewById(R.id.live_plus_pager);
        mPager.setVisibility(View.VISIBLE);

        int infosSize = Settings.getGbsettingsSectionsInfosfontSize(mSectionId);
        // Built after super.onCreateView because mPlayerColor is only set there.
        mAdapter = new LiveplusClassicInfosCellAdapter(this, mPlayerColor, infosSize,
                DataManager.instance().getTypeface(Settings.getGbsettingsSectionsInfosfontUrl(mSectionId)),
                Settings.getGbsettingsSectionsHistoryenabled(mSectionId), Settings.getGbsettingsSectionsLivedefaultthumbImageUrl(mSectionId));
        mPager.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing first keeps a single chain if onResume runs again without onPause; the
        // immediate post makes the first request at once rather than 30 s later.
        mFeedHandler.removeCallbacks(mFeedRefresh);
        mFeedHandler.post(mFeedRefresh);
    }

    @Override
    public void onPause() {
        // Stops the chain so no feed request is made while the screen is paused.
        mFeedHandler.removeCallbacks(mFeedRefresh);
        super.onPause();
    }

    /**
     * Play button of the current song cell.
     */
    public void onPlayClicked() {
        togglePlayback();
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
        // The adapter is null until onCreateView, so a feed answer that arrives before the view
        // exists is dropped.
        if (mAdapter == null || itemsContainer == null || itemsContainer.items == null) {
            return;
        }
        // The feed lists the songs from the newest; the pager shows the newest last
        List<GBLivePlus> songs = new ArrayList<GBLivePlus>();
        for (GBItem item : itemsContainer.items) {
            if (item instanceof GBLivePlus) {
                songs.add((GBLivePlus) item);
            }
        }
        if (songs.isEmpty()) {
            return;
        }
        // Taken before the reverse, so it is always the newest song whatever the history setting.
        mCurrentSong = songs.get(0);
        // Example: a feed of C, B, A (newest first) becomes A, B, C with history on, and just C
        // with it off.
        if (Settings.getGbsettingsSectionsHistoryenabled(mSectionId)) {
            Collections.reverse(songs);
        } else {
            songs = songs.subList(0, 1);
        }
        mAdapter.refresh(songs);
        mAdapter.notifyDataSetChanged();
        // The last index is the newest song in both cases: 2 for A, B, C and 0 for C alone; false
        // jumps there without a scroll animation.
        mPager.setCurrentItem(mAdapter.getCount() - 1, false);
        sendCurrentSongToPlayer();
    }

    @Override
    public void itemsNotRetrieved() {
        GBLog.w(TAG, "Now playing feed not retrieved for section " + mSectionId);
    }

    /**
     * Gives the current song to the player once per song, while this live plays.
     */
    private void sendCurrentSongToPlayer() {
        // Nothing is sent while the stream is stopped; updatePlaybackState calls this again once
        // playback reaches STATE_PLAYING.
        if (mCurrentSong == null || getActivity() == null || !(isPlaying() || isLoading())) {
            return;
        }
        // A song without an id is never skipped here.
        if (mCurrentSong.getId() != null && mCurrentSong.getId().equals(mLastSentSongId)) {
            return;
        }
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(getActivity());
        if (controller != null) {
            Bundle metadata = new Bundle();
            metadata.putString(MediaMetadataCompat.METADATA_KEY_TITLE, mCurrentSong.getTitle());
            metadata.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mCurrentSong.getArtist());
            metadata.putString("__LARGE_THUMBNAIL__", mCurrentSong.getSongImage());
            controller.getTransportControls().sendCustomAction("ACTION_UPDATE_LIVE_METADATA", metadata);
            // Recorded only after a send through a controller, so a missing controller leaves the
            // song to be sent on a later call.
            mLastSentSongId = mCurrentSong.getId();
        }
    }

    @Override
    protected void updatePlaybackState(PlaybackStateCompat state) {
        super.updatePlaybackState(state);
        if (state == null || state.getState() == PlaybackStateCompat.STATE_STOPPED) {
            // A new start of the stream gets the current song again
            mLastSentSongId = null;
        } else if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
            // Covers a feed answer that came while nothing was playing.
            sendCurrentSongToPlayer();
        }
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        if (mAdapter != null) {
            // Passes the same play and loading flags the base refreshUI used, so the cell's button
            // matches the stream state.
            mAdapter.refreshCurrentSongCellUI(isPlaying(), isLoading());
        }
    }
}
