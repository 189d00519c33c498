// Stand-in for the ExoPlayer r1 class of the same name: the segments of an HLS playlist; here it
// keeps the playlist, whose url android.media.MediaPlayer plays.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

public final class HlsChunkSource {

    final HlsPlaylist mPlaylist;

    public HlsChunkSource(boolean isMaster, DefaultUriDataSource dataSource, HlsPlaylist playlist,
            DefaultHlsTrackSelector trackSelector, DefaultBandwidthMeter bandwidthMeter,
            PtsTimestampAdjusterProvider timestampAdjusterProvider, int adaptiveMode) {
        // Every argument but the playlist is ignored here.
        mPlaylist = playlist;
    }
}
