// Stand-in for the ExoPlayer r1 class of the same name: picks HLS variants; android.media
// .MediaPlayer picks them on its own here.
package com.google.android.exoplayer.hls;

import android.content.Context;

public final class DefaultHlsTrackSelector {

    private DefaultHlsTrackSelector() {
    }

    public static DefaultHlsTrackSelector newDefaultInstance(Context context) {
        return new DefaultHlsTrackSelector();
    }
}
