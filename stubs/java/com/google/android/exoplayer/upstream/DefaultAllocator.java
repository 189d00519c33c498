// Stand-in for the ExoPlayer r1 class of the same name: buffer memory. android.media.MediaPlayer
// buffers on its own here, so it only keeps the segment size it was given.
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator {

    private final int mIndividualAllocationSize;

    public DefaultAllocator(int individualAllocationSize) {
        mIndividualAllocationSize = individualAllocationSize;
    }
}
