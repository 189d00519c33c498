/*
 * Runs one audio playback session for the music service. It turns cached items into a metadata
 * playlist, picks a player engine per section and moves mState through the PlaybackStateCompat
 * buffering, playing, paused and stopped states. play() starts or resumes playback, requests audio
 * focus and listens for noisy-audio broadcasts; the player's prepared, completion, seek and error
 * events come back through the listener methods, and results go out through Callback. mState,
 * mAudioFocus and mPlayOnFocusGain are shared between the command methods and the focus handler,
 * and non-live queue and URL lookups read mPlaylist, which setPlaylist fills.
 */
package com.obvizo.v2.core.common.music.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.utils.MediaMetadataHelper;
import com.obvizo.v2.core.common.music.utils.QueueManager;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBSoundCloud;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlaybackManager implements Player.OnCompletionListener, Player.OnErrorListener, AudioManager.OnAudioFocusChangeListener, Player.OnPreparedListener, Player.OnSeekCompleteListener, Player.OnInfoListener {

    // Internal audio focus states
    private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    /**
     * With CAN_DUCK, configMediaPlayerState keeps playing at volume 0.2; with NO_DUCK, it pauses a
     * playing session.
     */
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    private static final int AUDIO_FOCUSED = 2;

    /**
     * Starts as NullPlayerImpl and goes back to one in releaseResources(true); every assignment
     * creates a new instance, so calls on it need no null check.
     */
    private Player mPlayer;

    private final QueueManager mQueueManager;

    private Callback mCallback;

    private final MusicService mService;

    /**
     * "-1" means no section; isLiveStream looks the section type up by this id.
     */
    private String mSectionId;

    /**
     * createPlayerAndPlaylistIfNeeded compares the incoming playlist id with this one to decide
     * whether to build a new player or reuse the current one.
     */
    private String mPlaylistId;

    /**
     * Set once prepare succeeds, or early in play when the queue has a current item and the id
     * differs.
     */
    private String mCurrentMediaId;

    /**
     * Items that are neither GBSound nor GBSoundCloud are dropped, so positions here can differ
     * from the id list given to setPlaylist.
     */
    private List<MediaMetadataCompat> mPlaylist;

    /**
     * Used only for live sections; a non-live rebuild sets it to null.
     */
    private MediaMetadataCompat mLiveMediaMetadata;

    private int mState;

    private int mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;

    private WifiManager.WifiLock mWifiLock;

    /**
     * Marks a start that is still pending: set by play and by focus loss while playing, cleared in
     * onPrepared or when configMediaPlayerState resumes. isPlaying reports true while it is set.
     */
    private boolean mPlayOnFocusGain;

    /**
     * Guards against registering or unregistering the receiver twice.
     */
    private volatile boolean mAudioNoisyReceiverRegistered;

    private final IntentFilter mAudioNoisyIntentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    private AudioManager mAudioManager;

    private Bundle mExtras;

    /**
     * Forces the next play to build a new player even when the playlist id is unchanged; that
     * rebuild clears it.
     */
    private boolean mIsBookmark;

    /**
     * When audio output becomes noisy during playback, sends a CMD_PAUSE command to MusicService
     * instead of pausing here, so the service runs its own pause path.
     */
    private BroadcastReceiver mAudioNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) && isPlaying()) {
                Intent cmdIntent = new Intent(context, MusicService.class);
                cmdIntent.setAction("ACTION_CMD");
                cmdIntent.putExtra("CMD_NAME", "CMD_PAUSE");
                context.startService(cmdIntent);
            }
        }
    };

    /**
     * The Wi-Fi lock is created here but not acquired until playback is prepared or resumed.
     */
    public PlaybackManager(MusicService service, QueueManager queueManager) {
        mPlayer = new NullPlayerImpl();
        mSectionId = "-1";
        mPlaylistId = "-1";
        mState = PlaybackStateCompat.STATE_NONE;
        mService = service;
        mQueueManager = queueManager;
        mAudioManager = (AudioManager) mService.getSystemService(Context.AUDIO_SERVICE);
        WifiManager wifiManager = (WifiManager) mService.getSystemService(Context.WIFI_SERVICE);
        mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, MusicService.TAG);
    }

    /**
     * Resolves the track ids in the bundle against the data cache, then reads the bookmark flag
     * that the next play will use.
     */
    public void setPlaylist(Bundle data) {
        List<GBItem> list = DataManager.instance().getItemsFromCacheForDetails(data.getStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS"));
        createPlaylist(list);
        mIsBookmark = data.getBoolean("BUNDLE_IS_BOOKMARK");
    }

    private void createPlaylist(List<GBItem> list) {
        int length = list.size();
        mPlaylist = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            GBItem item = list.get(i);
            if (item instanceof GBSound)
                mPlaylist.add(MediaMetadataHelper.createMediaMetadata((GBSound) list.get(i)));
            else if (item instanceof GBSoundCloud)
                mPlaylist.add(MediaMetadataHelper.createMediaMetadata((GBSoundCloud) list.get(i)));
        }
    }

    /**
     * If the session is paused on the same media, it resumes; otherwise it tears down and prepares
     * anew, and sound starts only in onPrepared. Example: paused on "a", play("a") resumes, but
     * play("b") restarts.
     */
    public void play(String mediaId, Bundle bundle) {
        mPlayOnFocusGain = true;
        requestAudioFocus();
        registerAudioNoisyReceiver();
        // When the queue has no current item, mediaChanged stays false, so a paused session
        // resumes whatever id is passed.
        boolean mediaChanged = (mQueueManager.getCurrentMusic() != null
                && !TextUtils.equals(mediaId, mCurrentMediaId));
        if (mediaChanged)
            mCurrentMediaId = mediaId;
        mExtras = bundle;
        if (mState == PlaybackStateCompat.STATE_PAUSED && !mediaChanged) {
            if (this.isLiveStream()) {
                updateLiveMetadata(bundle);
                if (mCallback != null) {
                    mCallback.onUpdateMetadata(mLiveMediaMetadata, false);
                }
            }
            if (!mWifiLock.isHeld())
                mWifiLock.acquire();
            // Focus is normally held and mPlayOnFocusGain was just set, so this call restarts the
            // player and sets mState to PLAYING.
            configMediaPlayerState();
        } else {
            mState = PlaybackStateCompat.STATE_STOPPED;
            // Passing false drops only the Wi-Fi lock; the player is kept so that
            // createPlayerAndPlaylistIfNeeded can reset or replace it.
            releaseResources(false);
            try {
                String gbsettingsSectionsStreamurlandroid = null;
                String gbsettingsPlaylistsStreamurlandroid = null;
                if (bundle != null) {
                    gbsettingsSectionsStreamurlandroid = bundle.getString("BUNDLE_SECTION_ID");
                    gbsettingsPlaylistsStreamurlandroid = bundle.getString("BUNDLE_PLAYLIST_ID");
                }
                // Must run before isLiveStream below, because it may change mSectionId, which
                // decides whether the section is live.
                createPlayerAndPlaylistIfNeeded(mediaId, gbsettingsSectionsStreamurlandroid, gbsettingsPlaylistsStreamurlandroid, bundle);
                // Stays BUFFERING until onPrepared switches to PLAYING.
                mState = PlaybackStateCompat.STATE_BUFFERING;
                String mediaUrl;
                if (this.isLiveStream()) {
                    mediaUrl = Settings.getGbsettingsSectionsStreamurlandroid(mediaId);
                } else {
                    mediaUrl = getMusicUrl(mediaId);
                }

                // getMusicUrl returns "" rather than null for an id not in mPlaylist, so only a
                // missing stream-URL value reaches this branch.
                if (mediaUrl == null) {
                    if (mCallback != null) {
                        mCallback.onError(Languages.getErrorTitle());
                    }
                    return;
                }
                mPlayer.prepare(mediaUrl);
                // The wifi lock is taken after prepare succeeded or on resume; every pause, stop and
                // restart releases it through releaseResources.
                mWifiLock.acquire();
                mCurrentMediaId = mediaId;
                if (mCallback != null) {
                    if (this.isLiveStream()) {
                        mCallback.onUpdateMetadata(mLiveMediaMetadata, false);
                    } else {
                        if (mPlaylist != null) {
                            // Sends false for isPreLoadPhoto here; onPrepared later sends the same
                            // item with true.
                            mCallback.onUpdateMetadata(mPlaylist.get(mQueueManager.getCurrentIndex()), false);
                        }
                    }
                    mCallback.onPlaybackStatusChanged();
                }
            } catch (IOException ex) {
                if (mCallback != null) {
                    mCallback.onError(ex.getMessage());
                }
            }
        }
    }

    /**
     * Scans mPlaylist linearly for a matching media id and returns its custom "__STREAM_URL__"
     * value.
     */
    private String getMusicUrl(String mediaId) {
        if (mPlaylist != null) {
            for (int i = 0, size = mPlaylist.size(); i < size; ++i) {
                MediaMetadataCompat mediaMetadataCompat = mPlaylist.get(i);
                if (mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).equals(mediaId))
                    return mediaMetadataCompat.getString("__STREAM_URL__");
            }
        }
        return "";
    }

    /**
     * The player is paused and the lock and focus are released only when mState is PLAYING, but
     * mState becomes PAUSED in every case; for example, a pause during BUFFERING just marks the
     * state.
     */
    public void pause(boolean updatePlaybackState) {
        if (mState == PlaybackStateCompat.STATE_PLAYING) {
            if (mPlayer.isPlaying())
                mPlayer.pause();
            releaseResources(false);
            giveUpAudioFocus();
        }
        mState = PlaybackStateCompat.STATE_PAUSED;
        if (mCallback != null && updatePlaybackState)
            mCallback.onPlaybackStatusChanged();
        unregisterAudioNoisyReceiver();
    }

    /**
     * The flag maps inversely onto releaseResources: stop(true) stops the player but keeps its
     * instance, while stop(false) discards it for a NullPlayerImpl and resets mState to NONE and
     * the ids.
     */
    public void stop(boolean releasePlayer) {
        mState = PlaybackStateCompat.STATE_STOPPED;
        if (releasePlayer)
            mPlayer.stop();
        if (mCallback != null)
            mCallback.onPlaybackStatusChanged();
        giveUpAudioFocus();
        unregisterAudioNoisyReceiver();
        releaseResources(!releasePlayer);
    }

    public void reset() {
        mPlayer.reset();
    }

    /**
     * Does nothing at the start of the queue. play receives a null bundle, so section and playlist
     * ids are null, and unless a bookmark is pending the current player is only reset. A local
     * CMD_PREV broadcast then carries the new media id.
     */
    public void skipToPrevious() {
        if (mQueueManager.skipQueuePosition(-1)) {
            this.play(mQueueManager.getCurrentMusic().getDescription().getMediaId(), null);
            Intent intent = new Intent("ACTION_CMD");
            intent.putExtra("CMD_NAME", "CMD_PREV");
            intent.putExtra("EXTRA_MEDIA_ID", mQueueManager.getCurrentMusic().getDescription().getMediaId());
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
            if (mCallback != null) {
                mCallback.onPlaybackStatusChanged();
            }
        }
    }

    /**
     * Mirrors skipToPrevious, moving one item forward and broadcasting CMD_NEXT.
     */
    public void skipToNext() {
        if (mQueueManager.skipQueuePosition(1)) {
            this.play(mQueueManager.getCurrentMusic().getDescription().getMediaId(), null);
            Intent intent = new Intent("ACTION_CMD");
            intent.putExtra("CMD_NAME", "CMD_NEXT");
            intent.putExtra("EXTRA_MEDIA_ID", mQueueManager.getCurrentMusic().getDescription().getMediaId());
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
            if (mCallback != null) {
                mCallback.onPlaybackStatusChanged();
            }
        }
    }

    /**
     * Marking BUFFERING while playing makes onSeekComplete restart playback; a paused seek leaves
     * mState alone, so playback stays paused.
     */
    public void seekTo(int position) {
        if (mPlayer.isPlaying())
            mState = PlaybackStateCompat.STATE_BUFFERING;
        mPlayer.seekTo(position);
        if (mCallback != null)
            mCallback.onPlaybackStatusChanged();
    }

    /**
     * true also replaces the player with a NullPlayerImpl and clears the session ids, so the next
     * play builds a new player; the Wi-Fi lock is released in both cases.
     */
    public void releaseResources(boolean releasePlayer) {
        if (releasePlayer) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = new NullPlayerImpl();
            mState = PlaybackStateCompat.STATE_NONE;
            resetPlayerValues();
        }
        if (mWifiLock.isHeld())
            mWifiLock.release();
    }

    public void resetPlayerValues() {
        mSectionId = "-1";
        mPlaylistId = "-1";
        mCurrentMediaId = null;
        mExtras = null;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public String getPlaylistId() {
        return mPlaylistId;
    }

    /**
     * A pending start counts as playing, so the noisy receiver can pause it before sound begins.
     */
    public boolean isPlaying() {
        return (mPlayOnFocusGain || mPlayer.isPlaying());
    }

    public String getCurrentMediaId() {
        return mCurrentMediaId;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public int getState() {
        return mState;
    }

    public long getCurrentStreamPosition() {
        return mPlayer.getCurrentPosition();

    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public void onCompletion() {
        // Advances like skipToNext; at the end of the queue it stops, clears the metadata and
        // reports completion.
        if (mQueueManager.skipQueuePosition(1)) {
            this.play(mQueueManager.getCurrentMusic().getDescription().getMediaId(), null);
            Intent intent = new Intent("ACTION_CMD");
            intent.putExtra("CMD_NAME", "CMD_PREV");
            intent.putExtra("EXTRA_MEDIA_ID", mQueueManager.getCurrentMusic().getDescription().getMediaId());
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
        } else {
            stop(true);
            if (mCallback != null) {
                mCallback.onUpdateMetadata(null, false);
                mCallback.onCompletion();
            }
        }
    }

    /**
     * Only code 0 is named for what, and extras 0 to 3 are named; everything else reads "Unknown",
     * for example (0, 3) gives "Server died [Extra] Timed out". Nothing is reported without a
     * callback.
     */
    @Override
    public void onError(int what, int extra) {
        if (mCallback != null) {
            String what_error;
            switch (what) {
                case 0:
                    what_error = "Server died";
                    break;
                default:
                    what_error = "Unknown";
                    break;
            }
            String ex;
            switch (extra) {
                case 0:
                    ex = "Error IO";
                    break;
                case 1:
                    ex = "Malformed";
                    break;
                case 3:
                    ex = "Timed out";
                    break;
                case 2:
                    ex = "Unsupported";
                    break;
                default:
                    ex = "Unknown";
                    break;
            }
            String exception = "[Player error] " + what_error + " [Extra] "
                    + ex;
            mCallback.onError(exception);
        }

    }

    /**
     * Any loss except can-duck while PLAYING sets resume-on-gain. Example: LOSS_TRANSIENT pauses;
     * a later GAIN sets FOCUSED, restores volume 1.0 and restarts playback.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            mAudioFocus = AUDIO_FOCUSED;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            mAudioFocus = (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
                    ? AUDIO_NO_FOCUS_CAN_DUCK : AUDIO_NO_FOCUS_NO_DUCK;
            if (mState == PlaybackStateCompat.STATE_PLAYING && mAudioFocus == AUDIO_NO_FOCUS_NO_DUCK)
                mPlayOnFocusGain = true;
        }
        configMediaPlayerState();
    }

    /**
     * Starts the freshly prepared player and clears the pending start; non-live metadata goes out
     * with isPreLoadPhoto true.
     */
    @Override
    public void onPrepared() {
        mPlayer.play();
        mPlayOnFocusGain = false;
        mState = PlaybackStateCompat.STATE_PLAYING;
        if (mCallback != null) {
            if (isLiveStream())
                mCallback.onUpdateMetadata(mLiveMediaMetadata, false);
            else
                mCallback.onUpdateMetadata(mPlaylist.get(mQueueManager.getCurrentIndex()), true);
            mCallback.onPlaybackStart();
        }
    }

    @Override
    public void onSeekComplete() {
        if (mState == PlaybackStateCompat.STATE_BUFFERING) {
            mPlayer.play();
            mState = PlaybackStateCompat.STATE_PLAYING;
        }
        if (mCallback != null) {
            mCallback.onPlaybackStatusChanged();
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Depends on mSectionId, so the answer can change after createPlayerAndPlaylistIfNeeded
     * switches the section.
     */
    public boolean isLiveStream() {
        return (Settings.getGbsettingsSectionsType(String.valueOf(mSectionId)) == SettingsConstants.ModuleType.LIVE);
    }

    /**
     * Rebuilds when a bookmark is pending or when a non-null playlist id differs from the stored
     * one. Example: "7" against "-1" rebuilds, and a repeated "7" or null only resets. A rebuild
     * releases the old player, picks a new one, sets the live metadata or the queue, and reports
     * onQueueUpdated. The current queue item is set in every case.
     */
    private void createPlayerAndPlaylistIfNeeded(String mediaId, String sectionId, String playlistId, Bundle bundle) {
        if (mIsBookmark || playlistId != null && !playlistId.equals(mPlaylistId)) {
            mIsBookmark = false;
            mPlayer.release();
            mSectionId = sectionId;
            mPlaylistId = playlistId;
            configurePlayer();
            if (this.isLiveStream()) {
                createLiveMediaMetadata(mediaId, bundle);
            } else {
                mLiveMediaMetadata = null;
                mQueueManager.setQueue(mPlaylist);
            }
            if (mCallback != null) {
                mCallback.onQueueUpdated();
            }
        } else {
            mPlayer.reset();
        }
        mQueueManager.setCurrentQueueItem(mediaId);
    }

    /**
     * Chooses ExoPlayer or MediaPlayer from section settings and registers this object for all
     * five player events, which routes them to the listener methods here.
     */
    private void configurePlayer() {
        if (Settings.getGbsettingsSectionsEnableexoplayer(mSectionId)) {
            mPlayer = new ExoPlayerImpl(GBApplication.getAppContext(), Settings.getGbsettingsSectionsEnablehls(mSectionId));
        } else {
            mPlayer = new MediaPlayerImpl();
        }
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnSeekCompleteListener(this);
    }

    /**
     * Applies mAudioFocus: without focus a playing session is paused, otherwise volume is set to
     * 0.2 or 1.0 and a pending start is carried out. The callback is notified in every case.
     */
    private void configMediaPlayerState() {
        if (mAudioFocus == AUDIO_NO_FOCUS_NO_DUCK) {
            if (mState == PlaybackStateCompat.STATE_PLAYING) {
                pause(true);
            }
        } else {
            if (mAudioFocus == AUDIO_NO_FOCUS_CAN_DUCK) {
                mPlayer.setVolume(.2f, .2f);
            } else {
                mPlayer.setVolume(1.0f, 1.0f);
            }
            if (mPlayOnFocusGain) {
                if (!mPlayer.isPlaying()) {
                    mPlayer.play();
                    mState = PlaybackStateCompat.STATE_PLAYING;
                }
                mPlayOnFocusGain = false;
            }
        }
        if (mCallback != null) {
            mCallback.onPlaybackStatusChanged();
        }
    }

    private void createLiveMediaMetadata(String mediaId, Bundle bundle) {
        mLiveMediaMetadata = MediaMetadataHelper.createLiveMediaMetadata(mediaId, mSectionId, bundle);
    }

    /**
     * Builds on the existing live metadata; the title falls back to the section's live title
     * setting, and a null bundle changes nothing.
     */
    public void updateLiveMetadata(Bundle bundle) {
        if (bundle != null) {
            mLiveMediaMetadata = new MediaMetadataCompat.Builder(mLiveMediaMetadata)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE,
                            bundle.getString(MediaMetadataCompat.METADATA_KEY_TITLE, Settings.getGbsettingsSectionsLivetitle(mSectionId)))
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST,
                            bundle.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))
                    .putString("__LARGE_THUMBNAIL__",
                            bundle.getString("__LARGE_THUMBNAIL__"))
                    .build();
            if (mCallback != null)
                mCallback.onUpdateMetadata(mLiveMediaMetadata, false);
        }
    }

    /**
     * If the request is denied, mAudioFocus keeps its previous value.
     */
    private void requestAudioFocus() {
        if (mAudioFocus != AUDIO_FOCUSED) {
            int result = mAudioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = AUDIO_FOCUSED;
            }
        }
    }

    /**
     * The state returns to NO_DUCK only when the system grants the abandon request.
     */
    private void giveUpAudioFocus() {
        if (mAudioFocus == AUDIO_FOCUSED) {
            if (mAudioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;
            }
        }
    }

    private void registerAudioNoisyReceiver() {
        if (!mAudioNoisyReceiverRegistered) {
            mService.registerReceiver(mAudioNoisyReceiver, mAudioNoisyIntentFilter);
            mAudioNoisyReceiverRegistered = true;
        }
    }

    private void unregisterAudioNoisyReceiver() {
        if (mAudioNoisyReceiverRegistered) {
            mService.unregisterReceiver(mAudioNoisyReceiver);
            mAudioNoisyReceiverRegistered = false;
        }
    }

    /**
     * Info events are received but ignored.
     */
    @Override
    public void onInfo(int frameworkWhat, int extra) {

    }

    /**
     * Every call on it in PlaybackManager is guarded by a null check, so running without a
     * callback is allowed.
     */
    public interface Callback {

        void onPlaybackStart();

        void onQueueUpdated();

        void onPlaybackStatusChanged();

        /**
         * isPreLoadPhoto is true only in onPrepared's non-live call; every other call passes
         * false.
         */
        void onUpdateMetadata(MediaMetadataCompat metadata, boolean isPreLoadPhoto);

        void onCompletion();

        void onError(String error);

    }
}
