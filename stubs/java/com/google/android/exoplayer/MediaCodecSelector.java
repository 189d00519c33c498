// Stand-in for the ExoPlayer r1 interface of the same name: chooses decoders; android.media
// .MediaPlayer chooses its own here, so only the default exists.
package com.google.android.exoplayer;

public interface MediaCodecSelector {

    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
