// Stand-in for the ExoPlayer r1 class of the same name: renders the media of a SampleSource; here
// the player binds it to the android.media.MediaPlayer that plays that media.
package com.google.android.exoplayer;

import android.media.MediaPlayer;

public abstract class TrackRenderer {

    final SampleSource mSource;
    MediaPlayer mMediaPlayer;

    protected TrackRenderer(SampleSource source) {
        mSource = source;
    }

    /** Called with the player's MediaPlayer when prepared, and with null when it goes. */
    void bind(MediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }
}
