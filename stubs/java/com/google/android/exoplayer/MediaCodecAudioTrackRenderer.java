// Stand-in for the ExoPlayer r1 class of the same name: the audio renderer; its volume message sets
// the volume of the MediaPlayer it is bound to (kept for a later binding).
package com.google.android.exoplayer;

import android.media.MediaPlayer;

public class MediaCodecAudioTrackRenderer extends TrackRenderer implements ExoPlayer.ExoPlayerComponent {

    /** The message is a Float from 0 to 1. */
    public static final int MSG_SET_VOLUME = 1;

    private float mVolume = 1f;

    /**
     * The codec selector is ignored; MediaPlayer picks its own decoder.
     */
    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector) {
        super(source);
    }

    @Override
    void bind(MediaPlayer mediaPlayer) {
        super.bind(mediaPlayer);
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(mVolume, mVolume);
        }
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        if (messageType == MSG_SET_VOLUME) {
            mVolume = (Float) message;
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(mVolume, mVolume);
            }
        }
    }
}
