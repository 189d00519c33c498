// Stand-in for the ExoPlayer r1 class of the same name: bandwidth estimate. android.media
// .MediaPlayer picks stream qualities on its own here, so nothing is measured.
package com.google.android.exoplayer.upstream;

public final class DefaultBandwidthMeter {

    public DefaultBandwidthMeter() {
        // nothing is measured
    }
}
