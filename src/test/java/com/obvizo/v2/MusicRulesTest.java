/*
 * Builds three podcast items as JSON, turns each into MediaMetadataCompat through
 * MediaMetadataHelper, and checks the title and the stream URL that results. The same list then
 * feeds a QueueManager, where selecting by media id and skipping move the current position.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.media.MediaMetadataCompat;

import com.obvizo.v2.core.common.music.utils.MediaMetadataHelper;
import com.obvizo.v2.core.common.music.utils.QueueManager;
import com.obvizo.v2.models.GBSound;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicRulesTest {

    /** A podcast item becomes the metadata the service plays: its stream, else its download; the queue follows the media ids. */
    @Test
    public void testPodcastMetadataAndQueue() throws Exception {
        List<MediaMetadataCompat> playlist = new ArrayList<>();
        for (String id : new String[] {"a", "b", "c"}) {
            JSONObject item = new JSONObject().put("id", id).put("type", "sound").put("title", "Episode " + id)
                    .put("downloadUrl", "https://x.example/" + id + ".wav");
            // Item "c" gets no streamUrl, so its __STREAM_URL__ must fall back to its download
            // URL, as the check on "c" below expects.
            if (!"c".equals(id)) {
                item.put("streamUrl", "https://x.example/stream/" + id);
            }
            playlist.add(MediaMetadataHelper.createMediaMetadata(new GBSound(item)));
        }
        assertEquals("Episode b", playlist.get(1).getDescription().getTitle().toString());
        assertEquals("https://x.example/stream/b", playlist.get(1).getString("__STREAM_URL__"));
        assertEquals("https://x.example/c.wav", playlist.get(2).getString("__STREAM_URL__"));

        QueueManager queue = new QueueManager();
        queue.setQueue(playlist);
        // The media id is the type followed by the item id ("sound" + "b"), which puts "b" at
        // index 1.
        queue.setCurrentQueueItem("soundb");
        assertEquals(1, queue.getCurrentIndex());
        // This id is not in the queue, so the current item stays "soundb".
        queue.setCurrentQueueItem("live-29");
        assertEquals("soundb", queue.getCurrentMusic().getDescription().getMediaId());
        // From index 1 a skip of 1 reaches index 2 and returns true. Another skip of 1 would give
        // index 3, past the end, and -3 would give -1, so both return false and the current item
        // stays "soundc".
        assertTrue(queue.skipQueuePosition(1));
        assertFalse(queue.skipQueuePosition(1));
        assertFalse(queue.skipQueuePosition(-3));
        assertEquals("soundc", queue.getCurrentMusic().getDescription().getMediaId());
    }
}
