// Stand-in for the ExoPlayer r1 class of the same name: a media file at a uri, read here by
// android.media.MediaPlayer.
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

public final class ExtractorSampleSource implements SampleSource {

    private final Uri mUri;

    public ExtractorSampleSource(Uri uri, DefaultUriDataSource dataSource, DefaultAllocator allocator,
            int requestedBufferSize) {
        // The data source, allocator and buffer size are ignored.
        mUri = uri;
    }

    @Override
    public Uri getUri() {
        return mUri;
    }
}
