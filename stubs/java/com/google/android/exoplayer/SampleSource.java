// Stand-in for the ExoPlayer r1 interface of the same name: where a renderer's media comes from;
// here, the uri that android.media.MediaPlayer opens.
package com.google.android.exoplayer;

import android.net.Uri;

public interface SampleSource {

    Uri getUri();
}
