// Stand-in for the ExoPlayer r1 class of the same name: buffering control. android.media
// .MediaPlayer buffers on its own here, so it only keeps its allocator.
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.DefaultAllocator;

public final class DefaultLoadControl {

    private final DefaultAllocator mAllocator;

    public DefaultLoadControl(DefaultAllocator allocator) {
        mAllocator = allocator;
    }
}
