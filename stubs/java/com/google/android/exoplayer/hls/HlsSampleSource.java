// Stand-in for the ExoPlayer r1 class of the same name: the media of an HLS playlist, played here
// by android.media.MediaPlayer from the playlist's url.
package com.google.android.exoplayer.hls;

import android.net.Uri;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.SampleSource;

public final class HlsSampleSource implements SampleSource {

    private final HlsChunkSource mChunkSource;

    public HlsSampleSource(HlsChunkSource chunkSource, DefaultLoadControl loadControl, int bufferSizeContribution) {
        // The load control and buffer size are ignored.
        mChunkSource = chunkSource;
    }

    @Override
    public Uri getUri() {
        return Uri.parse(mChunkSource.mPlaylist.baseUri);
    }
}
