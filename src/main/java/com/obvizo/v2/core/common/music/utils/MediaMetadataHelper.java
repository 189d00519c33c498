/*
 * Turns the sound models and a section's live-stream settings into MediaMetadataCompat objects.
 * They use the standard media id, title, artist and duration keys plus four private string keys
 * for the stream url, a large thumbnail, an unformatted id and a section id. The two item builders
 * pick the first usable thumbnail among several candidates through firstValid. The live builder
 * takes its stream url from the section settings and lets play-request extras override the title.
 */
package com.obvizo.v2.core.common.music.utils;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBSoundCloud;

/**
 * Builds the MediaMetadataCompat that MusicService plays and shows. The media id is the item id
 * (the section id for a live stream); the custom keys below are read by PlaybackManager and
 * MusicNotificationManager.
 */
public class MediaMetadataHelper {

    /**
     * The literal values are what readers look up, so they must not change independently. Within
     * this class only createLiveMediaMetadata sets the section id key.
     */
    private static final String KEY_STREAM_URL = "__STREAM_URL__";
    private static final String KEY_LARGE_THUMBNAIL = "__LARGE_THUMBNAIL__";
    private static final String KEY_UNFORMATTED_ID = "__UNFORMATTED_ID__";
    private static final String KEY_SECTION_ID = "__SECTION_ID__";

    public static MediaMetadataCompat createMediaMetadata(GBSound sound) {
        // A podcast without a stream url is played from its download url.
        String streamUrl = !TextUtils.isEmpty(sound.getStreamUrl()) ? sound.getStreamUrl() : sound.getDownloadUrl();
        // Preference order is large, then original, then plain thumbnail.
        String largeThumbnail = firstValid(sound.getLargeThumbnail(), sound.getOriginalThumbnail(), sound.getThumbnail());

        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, sound.getId())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, sound.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, sound.getAuthor())
                .putString(KEY_STREAM_URL, streamUrl)
                .putString(KEY_LARGE_THUMBNAIL, largeThumbnail)
                .putString(KEY_UNFORMATTED_ID, sound.getUnformattedId())
                .build();
    }

    public static MediaMetadataCompat createMediaMetadata(GBSoundCloud sound) {
        // Preference order is large, then the 300 cover, then plain thumbnail.
        String largeThumbnail = firstValid(sound.getLargeThumbnail(), sound.getCover300(), sound.getThumbnail());

        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, sound.getId())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, sound.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, sound.getAuthor())
                .putString(KEY_STREAM_URL, sound.getStreamUrl())
                .putString(KEY_LARGE_THUMBNAIL, largeThumbnail)
                .putString(KEY_UNFORMATTED_ID, sound.getUnformattedId());
        // A duration of zero or less leaves the key out instead of publishing it.
        if (sound.getDuration() > 0) {
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, sound.getDuration());
        }
        return builder.build();
    }

    /**
     * Metadata of the live stream of a section. Title, artist and picture come from the extras of
     * the play request when given; the title falls back to the section's live title.
     */
    public static MediaMetadataCompat createLiveMediaMetadata(String mediaId, String sectionId, Bundle bundle) {
        String title = Settings.getGbsettingsSectionsLivetitle(sectionId);
        String artist = null;
        String largeThumbnail = null;
        if (bundle != null) {
            // Bundle.getString with a default keeps the settings title when the extras have no
            // title or a null one.
            title = bundle.getString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
            artist = bundle.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
            // The picture is read from the extras under this class's private key, so callers must
            // put it under the same string.
            largeThumbnail = bundle.getString(KEY_LARGE_THUMBNAIL);
        }

        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putString(KEY_STREAM_URL, Settings.getGbsettingsSectionsStreamurlandroid(sectionId))
                .putString(KEY_LARGE_THUMBNAIL, largeThumbnail)
                .putString(KEY_SECTION_ID, sectionId)
                .build();
    }

    /**
     * Returns the first value that is neither null, empty nor the text "null"; for example "",
     * "null", "a.jpg" gives "a.jpg", and a list with no usable value gives null.
     */
    private static String firstValid(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                return value;
            }
        }
        return null;
    }
}
