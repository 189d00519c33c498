/*
 * Runs audio playback as a media browser service. It owns the MediaSessionCompat, passes its
 * transport callbacks to PlaybackManager, and publishes PlaybackManager's state, metadata and
 * queue on the session. PlaybackManager reports back through the Callback methods, which lead to
 * updatePlaybackState or onUpdateMetadata; these start, refresh or drop the foreground
 * notification through MusicNotificationManager. A delayed handler, armed on each start command,
 * stops the service after 30 seconds unless playback is running.
 */
package com.obvizo.v2.core.common.music;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.atinternet.tracker.R;
import com.obvizo.v2.core.common.music.player.PlaybackManager;
import com.obvizo.v2.core.common.music.utils.QueueManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;
import java.util.List;

public class MusicService extends MediaBrowserServiceCompat implements PlaybackManager.Callback{
    public static final String TAG = "MusicService";

    private MediaSessionCompat mMediaSession;
    private PlaybackManager mPlaybackManager;
    private MusicNotificationManager mMusicNotificationManager;
    /**
     * Holds the service only through a weak reference, so a pending message does not keep a
     * destroyed service in memory.
     */
    private DelayedStopHandler mDelayedStopHandler = new DelayedStopHandler(this);
    /**
     * Set once onPlaybackStart has called startService, and cleared when the delayed handler stops
     * the service, so the next playback start calls startService again.
     */
    private boolean mServiceStarted;
    private QueueManager mQueueManager;

    @Override
    public void onCreate() {
        super.onCreate();

        mMediaSession = new MediaSessionCompat(this, TAG);
        mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        mMediaSession.setCallback(new MediaSessionCallback());
        // The token must be set before MusicNotificationManager is built, because its constructor
        // reads getSessionToken to create its controller.
        setSessionToken(mMediaSession.getSessionToken());

        try {
            // A RemoteException becomes an IllegalStateException, so onCreate fails instead of
            // running without a notification manager.
            mMusicNotificationManager = new MusicNotificationManager(this);
        } catch (RemoteException e) {
            throw new IllegalStateException("Could not create a MusicNotificationManager", e);
        }

        mQueueManager = new QueueManager();
        mPlaybackManager = new PlaybackManager(this, mQueueManager);
        mPlaybackManager.setCallback(this);

        // Publishes the initial state; this needs mPlaybackManager and mQueueManager, so it comes
        // last.
        updatePlaybackState(null);
    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        // An intent with action "ACTION_CMD" carries its command in the "CMD_NAME" extra: pause,
        // or stop with the notification removed. Any other intent goes to
        // MediaButtonReceiver.handleIntent, which passes media-button key events to the session
        // callback. A null intent skips both.
        if (startIntent != null) {
            final String action = startIntent.getAction();
            final String command = startIntent.getStringExtra("CMD_NAME");

            if ("ACTION_CMD".equals(action)) {
                if ("CMD_PAUSE".equals(command)) {
                    mPlaybackManager.pause(true);
                } else if ("CMD_STOP".equals(command)) {
                    mPlaybackManager.pause(false);
                    mPlaybackManager.stop(false);
                    mMusicNotificationManager.stopNotification();
                }
            } else {
                MediaButtonReceiver.handleIntent(mMediaSession, startIntent);
            }
        }
        // Each start command cancels any pending stop check and schedules a new one 30 seconds
        // ahead. START_STICKY asks the system to recreate the service after it is killed.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mDelayedStopHandler.sendEmptyMessageDelayed(0, DelayedStopHandler.TIMEOUT);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mMediaSession.release();
        mPlaybackManager.stop(false);
        mMusicNotificationManager.stopNotification();
        super.onDestroy();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid,
                                 @Nullable Bundle rootHints) {
        // Every client gets the same root, whose id is the app_name string, with no extras.
        return new BrowserRoot(getString(R.string.app_name), null);
    }

    @Override
    public void onLoadChildren(@NonNull final String parentMediaId,
                               @NonNull final Result<List<MediaBrowserCompat.MediaItem>> result) {
        // The result is detached and not sent by this method, so no children are delivered here.
        result.detach();
    }

    @Override
    public void onPlaybackStart() {
        // Cancels a pending stop check so the service is not stopped while playback begins.
        // startService is called only once, until the handler stops the service again.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        if (!mServiceStarted) {
            startService(new Intent(getApplicationContext(), MusicService.class));
            mServiceStarted = true;
        }
        updatePlaybackState(null);
    }

    @Override
    public void onPlaybackStatusChanged() {
        updatePlaybackState(null);
    }

    /**
     * Called when we receive an updated metadata. This can be when we switch from one song to another
     * or when we receive a metaData live update from server.
     *
     * @param metadata updated metadata
     * @param isLive if true, the current duration is added to the metadata when known
     */
    @Override
    public void onUpdateMetadata(@Nullable MediaMetadataCompat metadata, boolean isLive) {
        // Copies the incoming metadata, or starts empty when it is null, and adds the section and
        // playlist ids that MusicNotificationManager reads back. A live duration is added only
        // when it is known, meaning not -1.
        MediaMetadataCompat.Builder builder;
        if(metadata != null) {
            builder = new MediaMetadataCompat.Builder(metadata);
        }else{
            builder = new MediaMetadataCompat.Builder();
        }
        builder.putString("__SECTION_ID__", mPlaybackManager.getSectionId());
        builder.putString("__PLAYLIST_ID__", mPlaybackManager.getPlaylistId());

        if (isLive) {
            final long duration = mPlaybackManager.getDuration();
            if (duration != -1) {
                builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
            }
        }

        mMediaSession.setMetadata(builder.build());
        // After the new metadata is published, a playing or paused session gets startNotification,
        // which rebuilds the notification when the playlist id changed.
        PlaybackStateCompat state = mMediaSession.getController().getPlaybackState();
        if (state != null && (state.getState() ==  PlaybackStateCompat.STATE_PLAYING ||
                state.getState() ==  PlaybackStateCompat.STATE_PAUSED)) {
            mMusicNotificationManager.startNotification(mPlaybackManager.getSectionId(), mPlaybackManager.getPlaylistId());
        }
    }

    @Override
    public void onError(String error) {
        updatePlaybackState(error);
    }

    @Override
    public void onCompletion() {
        mMusicNotificationManager.stopNotification();
    }

    @Override
    public void onQueueUpdated() {
        mMediaSession.setQueue(mQueueManager.getPlayingQueue());
    }

    /**
     * Update the current media player state.
     *
     * This is called after a play, pause or stop command, and possibly skip command. It will trigger
     * the creation or update of the notification, depending on the new state.
     *
     * @param error if not null, error message to present to the user.
     */
    private void updatePlaybackState(String error) {
        // The position stays unknown while mPlaybackManager is null. Actions are set only when
        // getAvailableActions returns something other than -1. Any error message replaces the
        // state with STATE_ERROR.
        long position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
        if (mPlaybackManager != null) {
            position = mPlaybackManager.getCurrentStreamPosition();
        }
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        final long availableActions = getAvailableActions();
        if (availableActions != -1) {
            stateBuilder.setActions(availableActions);
        }
        int state = mPlaybackManager.getState();

        if (error != null) {
            stateBuilder.setErrorMessage(error);
            state = PlaybackStateCompat.STATE_ERROR;
        }
        MediaSessionCompat.QueueItem current = mQueueManager.getCurrentMusic();
        if (current != null) {
            stateBuilder.setActiveQueueItemId(current.getQueueId());
        }

        stateBuilder.setState(state, position, 1.0f, SystemClock.elapsedRealtime());
        mMediaSession.setPlaybackState(stateBuilder.build());

        // Playing or paused shows the notification and activates the session if it is inactive.
        if (state == PlaybackStateCompat.STATE_PLAYING ||
                state == PlaybackStateCompat.STATE_PAUSED) {
            mMusicNotificationManager.startNotification(mPlaybackManager.getSectionId(), mPlaybackManager.getPlaylistId());
            if (!mMediaSession.isActive()) {
                mMediaSession.setActive(true);
            }
        }

        if (state == PlaybackStateCompat.STATE_PAUSED ||
                state == PlaybackStateCompat.STATE_STOPPED) {
            // Take the mService out of the foreground, still keep the notification.
            stopForeground(false);
        }

        // startNotification rebuilds only when the notification manager is not started or the
        // playlist changed. For example, after handleStopRequest clears the started flag, a
        // STOPPED state reaching this point posts a fresh notification.
        if (state == PlaybackStateCompat.STATE_STOPPED) {
            // Create new notification
            mMusicNotificationManager.startNotification(mPlaybackManager.getSectionId(), mPlaybackManager.getPlaylistId());
        }
    }

    /**
     * Returns -1, meaning no actions are set, for section id "-1" and for section types other than
     * SOUND or LIVE. SOUND allows previous, next, play by media id, seek and play. LIVE allows
     * play by URI and play. Pause is added only while playing; for example, a playing SOUND
     * section gets those five flags plus pause. The previous and next flags decide whether the
     * notification shows those buttons.
     */
    private long getAvailableActions() {
        final String sectionId = mPlaybackManager.getSectionId();
        if(sectionId != null && sectionId.equals("-1")){
            return -1;
        }

        long actions = -1;
        SettingsConstants.ModuleType sectionType = Settings.getGbsettingsSectionsType(String.valueOf(sectionId));
        if(sectionType == SettingsConstants.ModuleType.SOUND) {
            actions =
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                    PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                    PlaybackStateCompat.ACTION_SEEK_TO |
                    PlaybackStateCompat.ACTION_PLAY;
        }
        else if(sectionType == SettingsConstants.ModuleType.LIVE) {
            actions =
                    PlaybackStateCompat.ACTION_PLAY_FROM_URI |
                    PlaybackStateCompat.ACTION_PLAY;
        }
        if (actions != -1 && mPlaybackManager.isPlaying()) {
                actions |= PlaybackStateCompat.ACTION_PAUSE;
        }

        return actions;
    }

    private void handlePlayRequest(@NonNull String event, @NonNull Bundle itemData) {
        mPlaybackManager.play(event, itemData);
    }

    private void handlePauseRequest() {
        mPlaybackManager.pause(true);
    }

    private void handleStopRequest() {
        mPlaybackManager.pause(false);
        // Clears the notification's started flag before stopping, so the stop and the state
        // updates that follow treat the notification as not shown.
        mMusicNotificationManager.setStarted(false);
        mPlaybackManager.stop(true);
    }

    private void handleSkipToPreviousRequest() {
        mPlaybackManager.skipToPrevious();
    }

    private void handleSkipToNextRequest() {
        mPlaybackManager.skipToNext();
    }

    private void handleSeekTo(int pos) {
        mPlaybackManager.seekTo(pos);
    }

    public void handleResetRequest() {
        // Resets the player first, then clears the started flag and stops. The live stop button
        // reaches this through the "ACTION_RESET" custom action.
        mPlaybackManager.reset();
        mMusicNotificationManager.setStarted(false);
        mPlaybackManager.stop(false);
    }

    private final class MediaSessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onCustomAction(@Nullable String action, Bundle extras) {
            // "ACTION_RESET" comes from the notification's live stop button.
            // "ACTION_SEND_PLAYLIST" stores the playlist from the extras and then plays the item
            // named by "BUNDLE_MEDIA_ID". Unknown actions are ignored.
            switch (action) {
                case "ACTION_RESET":
                    MusicService.this.handleResetRequest();
                    break;
                case "ACTION_UPDATE_LIVE_METADATA":
                    mPlaybackManager.updateLiveMetadata(extras);
                    break;
                case "ACTION_SEND_PLAYLIST":
                    mPlaybackManager.setPlaylist(extras);
                    mPlaybackManager.play(extras.getString("BUNDLE_MEDIA_ID"), extras);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlay() {
            // Replays the current media id with the stored extras; does nothing when there is no
            // current item.
            String mediaId = mPlaybackManager.getCurrentMediaId();
            if (mediaId != null) {
                MusicService.this.handlePlayRequest(mediaId, mPlaybackManager.getExtras());
            }
        }

       @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
           MusicService.this.handlePlayRequest(mediaId, extras);
        }

        @Override
        public void onPause() {
            // Live streams are not paused. They are reset when the section's setting asks for no
            // buffering after a stop, and stopped otherwise, which matches the notification's stop
            // branch.
            if (mPlaybackManager.isLiveStream()) {
                if (Settings.getGbsettingsSectionsLivenobufferwhenstopped(mPlaybackManager.getSectionId())) {
                    MusicService.this.handleResetRequest();
                } else {
                    MusicService.this.handleStopRequest();
                }
            } else {
                MusicService.this.handlePauseRequest();
            }
        }

        @Override
        public void onStop() {
            MusicService.this.handleStopRequest();
         }

        @Override
        public void onSkipToPrevious() {
            MusicService.this.handleSkipToPreviousRequest();
        }

        @Override
        public void onSkipToNext() {
            MusicService.this.handleSkipToNextRequest();
        }

        @Override
        public void onSeekTo(long pos) {
            // The long position is narrowed to int milliseconds; values above 2147483647 ms do not
            // fit in an int.
            MusicService.this.handleSeekTo((int)pos);
        }
    }

    /**
     * A simple handler that stops the service if playback is not active (playing)
     */
    private static class DelayedStopHandler extends Handler {
        /**
         * 30000 ms, that is 30 seconds between stop checks.
         */
        private static final int TIMEOUT = 30000;
        private final WeakReference<MusicService> mWeakReference;

        private DelayedStopHandler(MusicService service) {
            mWeakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicService service = mWeakReference.get();
            if (service != null && service.mPlaybackManager != null) {
                // While playing, the service stays alive. The check is posted again so that a later
                // pause still ends the service, and onPlaybackStart clears any pending one.
                if (service.mPlaybackManager.isPlaying()) {
                    sendEmptyMessageDelayed(0, TIMEOUT);
                    return;
                }
                // Also clears mServiceStarted so that the next onPlaybackStart calls startService
                // again.
                service.stopSelf();
                service.mServiceStarted = false;
            }
        }
    }
}
