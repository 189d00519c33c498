/*
 * Shows a section's SoundCloud tracks in a swipe pager, one SoundCloudDetailFragment per track,
 * with a mini player under the navbar and an ad banner. startActivity keeps only GBSoundCloud
 * items and sends them in the intent, and onCreate reads them back and builds the navbar, mini
 * player and pager. A MediaBrowserCompat bound to MusicService connects in onStart and disconnects
 * in onStop. On connection a MediaControllerCompat is stored on the activity, and its callback
 * keeps the mini player current. The player shows the service's playback state only while the
 * service's current media id equals the id of the track on screen. Pressing play on another track
 * sends the whole list to the service as a playlist through a custom action.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.fragments.SoundCloudDetailFragment;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastMiniPlayer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSoundCloud;

import java.util.ArrayList;
import java.util.List;

/**
 * SoundCloud tracks of a section, one page per track, with a mini player bound to the music
 * service.
 */
public class SoundCloudDetailActivity extends DetailSwipeActivity implements AdsManagerListener {

    private static final String TAG = "SoundCloudDetailActivity";

    /**
     * Never null after onCreate, because a missing extra becomes an empty list.
     */
    private List<GBSoundCloud> mTracks;
    /**
     * Index of the page shown, updated from the pager listener. Each use checks it against mTracks
     * bounds, because the start value comes from the caller's extras.
     */
    private int mCurrentPosition;

    private SoundPodcastMiniPlayer mMiniPlayer;
    private ViewGroup mAdView;
    private AdsBannerManager bannerManager;
    private MediaBrowserCompat mMediaBrowser;

    public static void startActivity(Activity from, ArrayList<GBItem> items, int selectedItem, String sectionId) {
        // Keeps only GBSoundCloud items, in their original order, so the pager holds exactly one
        // page per track.
        ArrayList<GBSoundCloud> tracks = new ArrayList<GBSoundCloud>(items.size());
        for (GBItem item : items) {
            if (item instanceof GBSoundCloud) {
                tracks.add((GBSoundCloud) item);
            }
        }
        Intent intent = new Intent(from, SoundCloudDetailActivity.class);
        intent.putParcelableArrayListExtra("items", tracks);
        intent.putExtra("selectedItem", selectedItem);
        // The section id travels under the key "sectionIndex", which is the key onCreate reads
        // back.
        intent.putExtra("sectionIndex", sectionId);
        from.startActivity(intent);
        // The transition is set right after startActivity so that it applies to this launch.
        from.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString("sectionIndex");
        mCurrentPosition = extras.getInt("selectedItem");
        mTracks = getIntent().getParcelableArrayListExtra("items");
        if (mTracks == null) {
            mTracks = new ArrayList<GBSoundCloud>();
        }

        // Inflated into the base class's mRootContainer first, so the findViewById calls below can
        // find their views.
        getLayoutInflater().inflate(R.layout.sound_cloud_detail_activity, mRootContainer, true);

        mNavbar = (CommonNavbar) findViewById(R.id.navbar);
        mNavbar.initUI(mSectionId, -1);
        mNavbar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.podcast_undernavbar).setBackgroundColor(Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mSectionId));
        mAdView = (ViewGroup) findViewById(R.id.ad_view);

        mMiniPlayer = (SoundPodcastMiniPlayer) findViewById(R.id.sound_miniplayer);
        // Seeking acts only when the service holds this page's track, so a seek on one page never
        // moves another track that is playing.
        mMiniPlayer.initUI(mSectionId, new SoundPodcastMiniPlayer.Listener() {
            @Override
            public void onPlayPauseClicked() {
                playOrPauseCurrentTrack();
            }

            @Override
            public void onSeekRequested(long positionMs) {
                MediaControllerCompat controller = MediaControllerCompat.getMediaController(SoundCloudDetailActivity.this);
                if (controller != null && isCurrentTrackInService(controller)) {
                    controller.getTransportControls().seekTo(positionMs);
                }
            }
        });

        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        // The start page is set before the listener is added, so this jump fires no
        // onPageSelected. showCurrentTrack is called explicitly further down instead.
        mPager.setCurrentItem(mCurrentPosition);
        mPagerAdapter.notifyDataSetChanged();
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position is updated before showCurrentTrack, since both it and
                // isCurrentTrackInService read mCurrentPosition.
                mCurrentPosition = position;
                showCurrentTrack();
                // bannerManager stays null until the first onResume, so swipes before that refresh
                // nothing.
                if (bannerManager != null) {
                    bannerManager.refreshBanner(SoundCloudDetailActivity.this);
                }
            }
        });
        showCurrentTrack();

        // Only created here. connect() happens in onStart and disconnect() in onStop, so the
        // binding follows the activity's visible lifetime.
        mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, MusicService.class), mConnectionCallback, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reconnects each time the activity starts again after onStop disconnected it.
        if (!mMediaBrowser.isConnected()) {
            mMediaBrowser.connect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume creates the banner manager, and each later resume only refreshes its
        // banner.
        if (bannerManager == null) {
            bannerManager = new AdsBannerManager(this, this, true, mSectionId);
        } else {
            bannerManager.refreshBanner(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The callback is unregistered before disconnecting, so no state updates reach the stopped
        // screen.
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        if (controller != null) {
            controller.unregisterCallback(mControllerCallback);
        }
        mMediaBrowser.disconnect();
        if (bannerManager != null) {
            bannerManager.stopBanner();
        }
    }

    @Override
    protected Fragment newFragment(int position) {
        // The pager asks only for positions from 0 to nbFragments() - 1, which are valid indexes
        // into mTracks.
        return new SoundCloudDetailFragment(mSectionId, mTracks.get(position));
    }

    @Override
    protected int nbFragments() {
        return mTracks.size();
    }

    /**
     * Mini player, stats and navbar title for the track shown.
     */
    private void showCurrentTrack() {
        // Also returns on an empty list, where position 0 is already out of range.
        if (mCurrentPosition < 0 || mCurrentPosition >= mTracks.size()) {
            return;
        }
        GBSoundCloud track = mTracks.get(mCurrentPosition);
        mMiniPlayer.setSound(track.getCover300(), track.getTitle());
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        // Before the first connection there is no controller, so the mini player is shown idle.
        updatePlaybackState(controller != null ? controller.getPlaybackState() : null);
        // Stats are sent each time a track is shown, including on every swipe.
        StatsManager.getInstance().trackPageView("SoundCloudDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(track, track.getThumbnail(), mSectionId);
    }

    /**
     * Matches by media id. For example, if the service plays track "abc", only the page whose
     * track id is "abc" counts as current. A null metadata or description means no match.
     */
    private boolean isCurrentTrackInService(MediaControllerCompat controller) {
        MediaMetadataCompat metadata = controller.getMetadata();
        return metadata != null && metadata.getDescription() != null && mCurrentPosition >= 0 && mCurrentPosition < mTracks.size()
                && mTracks.get(mCurrentPosition).getId().equals(metadata.getDescription().getMediaId());
    }

    private void updatePlaybackState(PlaybackStateCompat state) {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        if (state != null && controller != null && isCurrentTrackInService(controller)) {
            MediaMetadataCompat metadata = controller.getMetadata();
            // A duration of 0 or less from the service is treated as unknown, and the track's own
            // duration is used instead.
            long duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
            if (duration <= 0) {
                duration = mTracks.get(mCurrentPosition).getDuration();
            }
            mMiniPlayer.setPlaybackState(state, duration);
        } else {
            // When the service holds another track or is not connected, the player is reset to an
            // idle state with no duration.
            mMiniPlayer.setPlaybackState(null, 0);
        }
    }

    /**
     * If the service holds this track, playing or buffering pauses it and paused resumes it. Any
     * other state, or any other track, falls through to sending a new playlist that starts at this
     * track.
     */
    private void playOrPauseCurrentTrack() {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        if (controller == null) {
            // Without a connected controller nothing can be played, so the only response is an
            // error toast.
            Toast.makeText(this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
            return;
        }
        PlaybackStateCompat state = controller.getPlaybackState();
        if (state != null && isCurrentTrackInService(controller)) {
            if (state.getState() == PlaybackStateCompat.STATE_PLAYING || state.getState() == PlaybackStateCompat.STATE_BUFFERING) {
                controller.getTransportControls().pause();
                return;
            }
            if (state.getState() == PlaybackStateCompat.STATE_PAUSED) {
                controller.getTransportControls().play();
                return;
            }
        }
        if (mCurrentPosition < 0 || mCurrentPosition >= mTracks.size()) {
            return;
        }
        // The tracks of the screen become the playlist of the service
        ArrayList<String> ids = new ArrayList<String>(mTracks.size());
        for (GBSoundCloud track : mTracks) {
            ids.add(track.getId());
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", ids);
        bundle.putBoolean("BUNDLE_IS_BOOKMARK", false);
        bundle.putString("BUNDLE_MEDIA_ID", mTracks.get(mCurrentPosition).getId());
        bundle.putString("BUNDLE_SECTION_ID", mSectionId);
        bundle.putString("BUNDLE_PLAYLIST_ID", mSectionId);
        controller.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", bundle);
        StatsManager.getInstance().trackEvent("SoundCloud", "Play", mTracks.get(mCurrentPosition).getTitle());
    }

    /**
     * Registered in onConnected and removed in onStop.
     */
    private final MediaControllerCompat.Callback mControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updatePlaybackState(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // A metadata change can change which track the service holds, so the current state is
            // re-read and checked against the page shown.
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(SoundCloudDetailActivity.this);
            updatePlaybackState(controller != null ? controller.getPlaybackState() : null);
        }
    };

    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            try {
                // Built from the session token of the connected browser. If this fails, no
                // controller is stored, and play only shows the error toast.
                MediaControllerCompat controller = new MediaControllerCompat(SoundCloudDetailActivity.this, mMediaBrowser.getSessionToken());
                // Storing the controller on the activity is what lets every
                // MediaControllerCompat.getMediaController(this) call in this class find it.
                MediaControllerCompat.setMediaController(SoundCloudDetailActivity.this, controller);
                controller.registerCallback(mControllerCallback);
                updatePlaybackState(controller.getPlaybackState());
            } catch (RemoteException e) {
                GBLog.e(TAG, "No media controller: " + e.getMessage());
            }
        }

        @Override
        public void onConnectionSuspended() {
            // With the controller cleared, play shows the error toast and the mini player goes
            // idle until the next onConnected.
            MediaControllerCompat.setMediaController(SoundCloudDetailActivity.this, null);
            updatePlaybackState(null);
        }

        @Override
        public void onConnectionFailed() {
            Toast.makeText(SoundCloudDetailActivity.this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onAdExists(View adView) {
        // Old views are removed first, so a new banner replaces the previous one instead of
        // stacking under it.
        mAdView.removeAllViews();
        mAdView.addView(adView);
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdExists(GBNativeAd nativeAd) {
        GBLog.v(TAG, "Native ads are not shown on track pages");
    }

    @Override
    public void onAdFailed() {
        // Hides the container, so no empty space is left when no banner loads.
        mAdView.setVisibility(View.GONE);
    }
}
