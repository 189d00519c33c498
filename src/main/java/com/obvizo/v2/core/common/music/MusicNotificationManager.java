/*
 * Shows and refreshes the foreground media-style playback notification for MusicService, and turns
 * taps on its buttons back into transport commands on the media session. The constructor gets a
 * MediaControllerCompat on the service's session token and prepares one broadcast PendingIntent
 * per button. startNotification builds the first notification, registers this object both as a
 * broadcast receiver for those actions and as the controller callback, and moves the service to
 * the foreground. From then on the callback rebuilds and reposts the notification on each playback
 * state or metadata change, and stopNotification undoes the registrations. mStarted and
 * mRegistered record how far those steps got.
 */
package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class MusicNotificationManager extends BroadcastReceiver {

    /**
     * startForeground, notify and cancel all use this one id, so each rebuilt notification
     * replaces the one already shown instead of adding another.
     */
    private static final int NOTIFICATION_ID = 5;

    private final MusicService mMusicService;

    /**
     * updateSessionToken replaces the controller and its transport controls together whenever the
     * service's session token changes; onReceive sends button presses through mTransportControls.
     */
    private MediaControllerCompat mController;
    private MediaControllerCompat.TransportControls mTransportControls;

    /**
     * Latest playback state and metadata that createNotification reads; while either is null it
     * returns null and nothing is posted.
     */
    private PlaybackStateCompat mPlaybackState;
    private MediaMetadataCompat mMetadata;

    private NotificationManagerCompat mNotificationManager;

    private final PendingIntent mPauseIntent;
    private final PendingIntent mPlayIntent;
    private final PendingIntent mStopIntent;
    private final PendingIntent mPreviousIntent;
    private final PendingIntent mNextIntent;

    private final int mNotificationColor;

    /**
     * mStarted is set once the foreground notification is posted and cleared on stop; mRegistered
     * is set once the receiver and the controller callback are registered.
     */
    private boolean mStarted = false;
    private boolean mRegistered = false;

    /**
     * Cached from the metadata by createNotification. onReceive uses mSectionId for the stop
     * setting, startNotification compares mPlaylistId, and mIsLiveStream picks the stop or pause
     * button and the chronometer.
     */
    private String mSectionId;
    private String mPlaylistId;
    private boolean mIsLiveStream;

    private MediaSessionCompat.Token mSessionToken;

    public MusicNotificationManager(MusicService service) throws RemoteException{
        // Uses the same channel id as the builder in createNotification.
        NotificationUtils.checkNotificationChannels("media_channel");
        mMusicService = service;
        // Must run before any controller use, because it creates mController and
        // mTransportControls. mStarted is still false here, so no callback is registered yet.
        updateSessionToken();

        // Opaque dark grey: alpha FF with equal 0x44 red, green and blue.
        mNotificationColor = 0xFF444444;
        mNotificationManager = NotificationManagerCompat.from(service);

        String pkg = mMusicService.getPackageName();
        // Each button gets its own broadcast, limited to this package. They share request code
        // 100, but the different actions keep the PendingIntents distinct. FLAG_CANCEL_CURRENT
        // replaces any matching intent left by an earlier instance.
        mPauseIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.legacymygoodbarber.pause").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        mPlayIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.legacymygoodbarber.play").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        mStopIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.legacymygoodbarber.stop").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        mPreviousIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.legacymygoodbarber.prev").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        mNextIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.legacymygoodbarber.next").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Cancel all notifications to handle the case where the Service was killed and
        // restarted by the system.
        mNotificationManager.cancelAll();
    }

    /**
     * Returns at once when the section's setting disables the notification player. Otherwise it
     * rebuilds only on first start or when the playlist id differs from the one cached by the last
     * createNotification. For example, switching from playlist "a" to "b" while shown registers
     * everything again, and a second call for "a" does nothing.
     */
    public void startNotification(final String sectionId, final String playlistId) {
        if (Settings.getGbsettingsSectionsDisablenotificationplayer(sectionId)) {
            return;
        }

        if (!mStarted || !playlistId.equals(mPlaylistId)) {

            // Reads the state straight from the controller, because the callback that normally
            // keeps these fields current is registered only below.
            mMetadata = mController.getMetadata();
            mPlaybackState = mController.getPlaybackState();

            Notification notification = createNotification();
            if (notification != null) {
                // Unregisters first so that a restart for a new playlist does not register the
                // callback and receiver twice.
                if (mRegistered) {
                    mController.unregisterCallback(mCb);
                    mMusicService.unregisterReceiver(this);
                }
                mController.registerCallback(mCb);
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.obvizo.legacymygoodbarber.next");
                // The filter is built after createNotification has set mIsLiveStream. A live
                // stream listens for the stop action and any other section for pause, matching the
                // button that addPlayPauseAction chose.
                filter.addAction(mIsLiveStream ? "com.obvizo.legacymygoodbarber.stop" : "com.obvizo.legacymygoodbarber.pause");
                filter.addAction("com.obvizo.legacymygoodbarber.play");
                filter.addAction("com.obvizo.legacymygoodbarber.prev");
                mMusicService.registerReceiver(this, filter);
                mRegistered = true;

                mMusicService.startForeground(NOTIFICATION_ID, notification);
                mStarted = true;
            }
        }
    }

    /**
     * Runs when either flag is set and clears both before tearing down. The catch lets the cancel
     * and the receiver removal fail quietly when the receiver is not registered.
     */
    public void stopNotification() {
        if (mStarted || mRegistered) {
            mStarted = false;
            mRegistered = false;
            mController.unregisterCallback(mCb);
            mMusicService.stopForeground(true);
            try {
                mNotificationManager.cancel(NOTIFICATION_ID);
                mMusicService.unregisterReceiver(this);
            } catch (IllegalArgumentException ex) {
                // ignore if the receiver is not registered.
            }
        }
    }

    /**
     * MusicService clears this before stopping playback. setNotificationPlaybackState and the next
     * startNotification then treat the notification as not shown, while the receiver and callback
     * stay registered.
     */
    public void setStarted(boolean started) {
        mStarted = started;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Maps each button broadcast to a transport command. Play restarts the current item by the
        // media id in the cached metadata. Stop sends the custom action "ACTION_RESET" when the
        // section's setting asks for no buffering after a stop, and a plain stop otherwise.
        final String action = intent.getAction();
        switch (action) {
            case "com.obvizo.legacymygoodbarber.pause":
                mTransportControls.pause();
                break;
            case "com.obvizo.legacymygoodbarber.play":
                mTransportControls.playFromMediaId(mMetadata.getDescription().getMediaId(), null);
                break;
            case "com.obvizo.legacymygoodbarber.next":
                mTransportControls.skipToNext();
                break;
            case "com.obvizo.legacymygoodbarber.prev":
                mTransportControls.skipToPrevious();
                break;
            case "com.obvizo.legacymygoodbarber.stop":
                if (Settings.getGbsettingsSectionsLivenobufferwhenstopped(mSectionId)) {
                    mTransportControls.sendCustomAction("ACTION_RESET", null);
                } else {
                    mTransportControls.stop();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Update the state based on a change on the session token. Called either when
     * we are running for the first time or when the media session owner has destroyed the session
     * (see {@link android.media.session.MediaController.Callback#onSessionDestroyed()})
     */
    private void updateSessionToken() throws RemoteException {
        MediaSessionCompat.Token freshToken = mMusicService.getSessionToken();
        // True when a token appears for the first time or the service now reports a different or
        // null token; an equal token leaves the controller as it is.
        if (mSessionToken == null && freshToken != null ||
                mSessionToken != null && !mSessionToken.equals(freshToken)) {
            if (mController != null) {
                // Detaches the callback from the old controller so a stale session stops driving
                // the notification.
                mController.unregisterCallback(mCb);
            }
            mSessionToken = freshToken;
            if (mSessionToken != null) {
                mController = new MediaControllerCompat(mMusicService, mSessionToken);
                mTransportControls = mController.getTransportControls();
                // Registers again only while the notification is shown; otherwise
                // startNotification does the registration later.
                if (mStarted) {
                    mController.registerCallback(mCb);
                }
            }
        }
    }

    private PendingIntent createContentIntent(MediaDescriptionCompat description) {
        // Tapping the notification opens SplashscreenActivity as single top, with the deep link
        // from createInternalLink as its data.
        Intent openUI = new Intent(mMusicService, SplashscreenActivity.class);
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openUI.setData(Uri.parse(createInternalLink(description)));

        return PendingIntent.getActivity(mMusicService, 100, openUI,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Builds the link only when both the description's media id and the "__UNFORMATTED_ID__"
     * metadata string are non-empty. For example, media id "12" and item "34" give the custom
     * scheme followed by "#!section=12&item=34". In every other case it returns an empty string.
     */
    private String createInternalLink(final MediaDescriptionCompat description) {
        final String sectionId = description.getMediaId();
        final String elementId = mMetadata.getString("__UNFORMATTED_ID__");
        if(!TextUtils.isEmpty(sectionId) && !TextUtils.isEmpty(elementId)) {
            return String.format(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=%s&item=%s", sectionId, elementId);
        } else {
            return "";
        }
    }

    /**
     * Creates Notification Object to be used for startForeground.
     *
     * @return a Notification Object.
     */
    private Notification createNotification() {
        if (mMetadata == null || mPlaybackState == null) {
            return null;
        }
        mSectionId = mMetadata.getString("__SECTION_ID__");
        mPlaylistId = mMetadata.getString("__PLAYLIST_ID__");
        // String.valueOf turns a null section id into the text "null" before the lookup.
        mIsLiveStream = Settings.getGbsettingsSectionsType(String.valueOf(mSectionId)) == SettingsConstants.ModuleType.LIVE;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mMusicService,
                "media_channel");

        // Index of the play/pause action in the compact view. It stays 0 when play/pause is the
        // first action and becomes 1 when a previous button comes first, e.g. previous at 0 and
        // play/pause at 1.
        int playPauseButtonPosition = 0;

        // If skip to previous action is enabled
        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
            builder.addAction(R.drawable.ic_skip_previous_white_24dp,
                    mMusicService.getString(R.string.label_previous), mPreviousIntent);
            playPauseButtonPosition = 1;
        }

        addPlayPauseAction(builder);

        // If skip to next action is enabled
        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
            builder.addAction(R.drawable.ic_skip_next_white_24dp,
                    mMusicService.getString(R.string.label_next), mNextIntent);
        }

        MediaDescriptionCompat description = mMetadata.getDescription();

        // With a thumbnail URL, uses the cached big image or the audiotrack drawable until the
        // fetch below delivers the real art. Without a URL, uses the app icon.
        String largeThumbnail = mMetadata.getString("__LARGE_THUMBNAIL__");
        Bitmap largeImage;
        if(largeThumbnail != null && !largeThumbnail.isEmpty()) {
            largeImage = AlbumArtCache.getInstance().getBigImage(largeThumbnail);
            if(largeImage == null) {
                largeImage = BitmapFactory.decodeResource(mMusicService.getResources(), R.drawable.ic_audiotrack_white_24dp);
            }
        }else{
            largeImage = BitmapFactory.decodeResource(mMusicService.getResources(), R.drawable.icon);
        }

        // Attaching the session token lets the system media controls follow this session; the
        // cancel button fires the media-button intent from createActionIntent.
        builder
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(playPauseButtonPosition)
                        .setMediaSession(mSessionToken)
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(createActionIntent()))
                .setColor(mNotificationColor)
                .setSmallIcon(R.drawable.ic_audiotrack_white_24dp)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentIntent(createContentIntent(description))
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setLargeIcon(largeImage);

        if(!mIsLiveStream){
            builder.setUsesChronometer(true);
        }

        // Runs after the style is set and may override the chronometer and timestamp chosen above,
        // depending on the current state.
        setNotificationPlaybackState(builder);
        if (largeThumbnail != null) {
            fetchBitmapFromURLAsync(largeThumbnail, builder);
        }

        return builder.build();
    }

    /**
     * Builds a media-button broadcast, limited to this package, carrying an ACTION_DOWN key event
     * with KEYCODE_UNKNOWN.
     */
    private PendingIntent createActionIntent() {
        // Build the PendingIntent used by the cancel button of the notification
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setPackage(mMusicService.getPackageName());
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN));
        return PendingIntent.getBroadcast(mMusicService, 0, intent, 0);
    }

    private void addPlayPauseAction(NotificationCompat.Builder builder) {
        String label;
        int icon;
        PendingIntent intent;
        // While playing, the label is pause; live streams get the stop icon and stop intent, and
        // other sections the pause ones. In any other state the button plays.
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            label = mMusicService.getString(R.string.label_pause);
            icon = mIsLiveStream ? R.drawable.ic_stop_white_24dp : R.drawable.ic_pause_white_24dp;
            intent = mIsLiveStream ? mStopIntent : mPauseIntent;
        } else {
            label = mMusicService.getString(R.string.label_play);
            icon = R.drawable.ic_play_arrow_white_24dp;
            intent = mPlayIntent;
        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    private void setNotificationPlaybackState(NotificationCompat.Builder builder) {
        // Without a state, or when not started, the service leaves the foreground but keeps the
        // notification, and the builder settings stay as they are.
        if (mPlaybackState == null || !mStarted) {
            mMusicService.stopForeground(false);
            return;
        }
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING
                && mPlaybackState.getPosition() >= 0) {
            // when = now minus position, so the chronometer shows the elapsed time. For example, a
            // position of 90000 ms shows 1:30.
            builder
                    .setWhen(System.currentTimeMillis() - mPlaybackState.getPosition())
                    .setShowWhen(true);
            if (!mIsLiveStream) {
                builder.setUsesChronometer(true);
            }
        } else {
            builder
                    .setWhen(0)
                    .setShowWhen(false)
                    .setUsesChronometer(false);
        }

        // Make sure that the notification can be dismissed by the user when we are not playing:
        builder.setOngoing(mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING);
    }
    /**
     * STOPPED or NONE marks the notification as not started and leaves the foreground, keeping the
     * notification. Any other state rebuilds it and reposts it under the same id.
     */
    private final MediaControllerCompat.Callback mCb = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(@NonNull PlaybackStateCompat state) {
            mPlaybackState = state;
            if (state.getState() == PlaybackStateCompat.STATE_STOPPED ||
                    state.getState() == PlaybackStateCompat.STATE_NONE) {
                mStarted = false;
                mMusicService.stopForeground(false);
            } else {
                Notification notification = createNotification();
                if (notification != null) {
                    mNotificationManager.notify(NOTIFICATION_ID, notification);
                }
            }
        }

        @Override
        public void onMetadataChanged(@Nullable MediaMetadataCompat metadata) {
            // Null metadata makes createNotification return null, so nothing is reposted.
            mMetadata = metadata;
            Notification notification = createNotification();
            if (notification != null) {
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            // Picks up the new session token; on RemoteException the previous controller stays in
            // place.
            try {
                updateSessionToken();
            } catch (RemoteException ex) { }
        }
    };

    private void fetchBitmapFromURLAsync(final String bitmapUrl,
                                         final NotificationCompat.Builder builder) {
        // When the fetch completes, the art is applied only if the current metadata still names
        // the same thumbnail URL, so art from an earlier track does not replace the current one.
        // The builder from that createNotification call is reused and reposted.
        AlbumArtCache.getInstance().fetch(bitmapUrl, new AlbumArtCache.FetchListener() {
            @Override
            public void onFetched(String artUrl, Bitmap bitmap, Bitmap icon) {
                if (mMetadata != null && mMetadata.getString("__LARGE_THUMBNAIL__") != null &&
                        mMetadata.getString("__LARGE_THUMBNAIL__").equals(artUrl)) {
                    // If the media is still the same, update the notification:
                    builder.setLargeIcon(bitmap);
                    mNotificationManager.notify(NOTIFICATION_ID, builder.build());
                }
            }
        });
    }

}
