/*
 * Runs the podcast and SoundCloud sections end to end, with three shadows that carry the app's
 * media controls to the session MusicService creates. SessionService keeps the last constructed
 * MediaSession and the metadata last set on it in static fields. SessionController answers every
 * controller's metadata query from those fields, and SessionControls turns each transport command
 * into a reflective call of that session's dispatch method. Because of this, bindMusicService must
 * run before the engine opens, so that a session exists before any command is sent. openFromMore
 * is also used by VideosTest.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager.RemoteUserInfo;
import android.os.Bundle;
import android.os.Process;
import android.os.Parcelable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.sounds.detail.activities.SoundCloudDetailActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBSound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SoundsTest.SessionService.class, SoundsTest.SessionController.class, SoundsTest.SessionControls.class})
public class SoundsTest {

    /**
     * Podcasts: list, detail whose mini player plays, pauses and seeks the sound through MusicService;
     * SoundCloud: list with its page infos, track detail.
     */
    @Test
    public void testListsDetailsAndTheMiniPlayerPlayingThroughMusicService() {
        // The binding is registered before the app starts, so the media browser the engine
        // connects gets this MusicService.
        bindMusicService();
        Device device = new Device();
        Activity root = Engine.open(device, "Pet Care");
        openFromMore(device, root, "14");
        // find matches a Class only on a shown view, so this is the first visible list or grid in
        // the tab's window.
        AbsListView list = (AbsListView) VideosTest.find(root.getWindow().getDecorView(), AbsListView.class);
        // A width above zero shows the row holding this title has been laid out.
        assertTrue(VideosTest.find(list, "Episode: the history of the salon").getWidth() > 0); // a row shows its title
        VideosTest.tap(root, "Episode: talking style");
        Activity podcast = device.runUntil(SoundPodcastDetailToolbarUpActivity.class, 3000);
        assertEquals("Episode: talking style", ((TextView) podcast.findViewById(R.id.sound_miniplayer_title)).getText().toString());
        // the media player reads the stand-in's audio of each podcast: 21 min, prepared in 0.3 s
        for (Parcelable sound : podcast.getIntent().getParcelableArrayListExtra("items")) {
            // Each item the detail can play gets a duration of 1,260,000 ms (21 min) and a 300 ms
            // preparation delay in the shadowed media player. The seek bar's maximum and the seek
            // below depend on that duration.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((GBSound) sound).getStreamUrl()), new ShadowMediaPlayer.MediaInfo(1260000, 300));
        }
        ImageButton play = (ImageButton) podcast.findViewById(R.id.sound_miniplayer_play);
        SeekBar seekBar = (SeekBar) podcast.findViewById(R.id.sound_miniplayer_seekbar);
        // The play icon's bitmap is kept and compared by identity. After play it must be a
        // different bitmap; after pause it must be this same one again.
        Object playIcon = ((BitmapDrawable) play.getDrawable()).getBitmap();
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(podcast);
        play.performClick();
        // Two seconds cover the 300 ms preparation and the playback-state update that reaches the
        // controller.
        device.run(2000);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        assertEquals("Episode: talking style", controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertNotSame(playIcon, ((BitmapDrawable) play.getDrawable()).getBitmap());
        // The seek bar's maximum is the track length in milliseconds, as registered above.
        assertEquals(1260000, seekBar.getMax());

        play.performClick();
        device.run(500);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.getPlaybackState().getState());
        assertSame(playIcon, ((BitmapDrawable) play.getDrawable()).getBitmap());

        // The listener the mini player installed is driven as a finger drag would drive it: start
        // tracking, move to 600,000 ms (10 min), then stop. This is how the seek reaches the
        // session.
        SeekBar.OnSeekBarChangeListener seeking = shadowOf(seekBar).getOnSeekBarChangeListener();
        seeking.onStartTrackingTouch(seekBar);
        seekBar.setProgress(600000);
        seeking.onStopTrackingTouch(seekBar);
        device.run(500);
        // The playback state reports the seek position, and the bar keeps it rather than jumping
        // back.
        assertEquals(600000, controller.getPlaybackState().getPosition());
        assertEquals(600000, seekBar.getProgress());
        podcast.finish();
        device.run(500);

        // Back leaves the podcast section, so the "More" tab can be opened again for the next
        // section.
        root.onBackPressed();
        device.run(1000);
        openFromMore(device, root, "15");
        list = (AbsListView) VideosTest.find(root.getWindow().getDecorView(), AbsListView.class);
        assertTrue(VideosTest.find(list, "Evening groove").getWidth() > 0);
        VideosTest.tap(root, "Evening groove");
        Activity track = device.runUntil(SoundCloudDetailActivity.class, 3000);
        assertNotNull(VideosTest.find(track.getWindow().getDecorView(), "Evening groove"));
    }

    /** The engine's media browser reaches the app's own MusicService, as the system binds it on a device. */
    static MusicService bindMusicService() {
        // setupService builds the service and runs its onCreate, so its media session is
        // constructed here.
        MusicService service = Robolectric.setupService(MusicService.class);
        // Any bindService for MusicService's component returns the binder onBind gives for the
        // media browser action.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                service.onBind(new Intent("android.media.browse.MediaBrowserService")));
        return service;
    }

    /** Opens a section listed under the tab bar's "More" tab. */
    static void openFromMore(Device device, Activity root, String sectionId) {
        VideosTest.find(root.getWindow().getDecorView(), "others").performClick();
        device.run(1000);
        ListView others = (ListView) root.findViewById(R.id.other_list);
        // The row is the section's index in the root targets minus 4. For example, a section at
        // index 5 gives row 1. getChildAt counts visible children, so this matches the adapter
        // position only while the list is at its top.
        int position = Arrays.asList(Settings.getGbsettingsRootTargets()).indexOf(sectionId) - 4;
        others.performItemClick(others.getChildAt(position), position, position);
        device.run(3000);
    }

    /** The system's session service: the app's controllers reach MusicService's session and read its metadata. */
    @Implements(MediaSession.class)
    public static class SessionService extends ShadowMediaSession {
        /**
         * Static, so the controller and controls shadows reach them. Each new MediaSession
         * replaces the stored session and clears the stored metadata.
         */
        static MediaSession session;
        static MediaMetadata metadata;
        @RealObject MediaSession real;

        @Override
        @Implementation
        protected void __constructor__(Context context, String tag) {
            super.__constructor__(context, tag);
            session = real;
            metadata = null;
        }

        /**
         * Stores the metadata instead of running the shadow's own handling, so SessionController
         * can return it.
         */
        @Implementation
        protected void setMetadata(MediaMetadata value) {
            metadata = value;
        }
    }

    // Every controller returns the metadata last set on the most recently built session, whichever
    // session it was made for.
    @Implements(MediaController.class)
    public static class SessionController extends ShadowMediaController {
        @Override
        @Implementation
        protected MediaMetadata getMetadata() {
            return SessionService.metadata;
        }
    }

    /** Commands go to the session's callback on its own handler, as the session service sends them. */
    @Implements(MediaController.TransportControls.class)
    public static class SessionControls {
        @Implementation
        protected void play() {
            send("dispatchPlay");
        }

        @Implementation
        protected void pause() {
            send("dispatchPause");
        }

        @Implementation
        protected void seekTo(long position) {
            send("dispatchSeekTo", ClassParameter.from(long.class, position));
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle args) {
            send("dispatchCustomAction", ClassParameter.from(String.class, action), ClassParameter.from(Bundle.class, args));
        }

        /**
         * Builds the argument list with a RemoteUserInfo for the app's own package, pid and uid
         * placed first, then the command's own arguments. For example, seekTo(600000) becomes
         * dispatchSeekTo(info, 600000L) on the stored session. A session must have been
         * constructed before any command is sent.
         */
        private static void send(String dispatch, ClassParameter<?>... args) {
            ClassParameter<?>[] all = new ClassParameter<?>[args.length + 1];
            all[0] = ClassParameter.from(RemoteUserInfo.class, new RemoteUserInfo(RuntimeEnvironment.getApplication().getPackageName(), Process.myPid(), Process.myUid()));
            System.arraycopy(args, 0, all, 1, args.length);
            ReflectionHelpers.callInstanceMethod(SessionService.session, dispatch, all);
        }
    }
}
