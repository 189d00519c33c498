// Stand-in for the ExoPlayer r1 class of the same name: aligns segment timestamps; android.media
// .MediaPlayer does that on its own here.
package com.google.android.exoplayer.hls;

public final class PtsTimestampAdjusterProvider {

    public PtsTimestampAdjusterProvider() {
        // nothing to align here
    }
}
