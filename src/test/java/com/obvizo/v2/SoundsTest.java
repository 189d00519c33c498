package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.sounds.detail.activities.SoundCloudDetailActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpActivity;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SoundsTest {

    /** Podcasts: list, detail with the mini player; SoundCloud: list with its page infos, track detail. */
    @Test
    public void testPodcastAndSoundCloudListsOpenTheirDetails() {
        bindMusicService();
        Device device = new Device();
        Activity root = Engine.open(device, "Pet Care");
        openFromMore(device, root, "14");
        AbsListView list = (AbsListView) VideosTest.find(root.getWindow().getDecorView(), AbsListView.class);
        assertNotNull(VideosTest.find(list, "Episode: the history of the salon"));
        VideosTest.tap(root, "Episode: talking style");
        Activity podcast = device.runUntil(SoundPodcastDetailToolbarUpActivity.class, 3000);
        assertEquals("Episode: talking style", ((TextView) podcast.findViewById(R.id.sound_miniplayer_title)).getText().toString());
        podcast.findViewById(R.id.sound_miniplayer_play).performClick();
        device.run(2000);
        podcast.finish();
        device.run(500);

        root.onBackPressed();
        device.run(1000);
        openFromMore(device, root, "15");
        list = (AbsListView) VideosTest.find(root.getWindow().getDecorView(), AbsListView.class);
        assertNotNull(VideosTest.find(list, "Evening groove"));
        VideosTest.tap(root, "Evening groove");
        Activity track = device.runUntil(SoundCloudDetailActivity.class, 3000);
        assertNotNull(VideosTest.find(track.getWindow().getDecorView(), "Evening groove"));
    }

    /** The engine's media browser reaches the app's own MusicService, as the system binds it on a device. */
    static MusicService bindMusicService() {
        MusicService service = Robolectric.setupService(MusicService.class);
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
        int position = Arrays.asList(Settings.getGbsettingsRootTargets()).indexOf(sectionId) - 4;
        others.performItemClick(others.getChildAt(position), position, position);
        device.run(3000);
    }
}
