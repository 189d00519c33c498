// Stand-in for the ExoPlayer r1 interface of the same name: the player, its states and listener.
// Factory.newInstance returns a small player that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer;

import android.os.Looper;

public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    /** Returned for a duration that is not known yet. */
    long UNKNOWN_TIME = -1;

    final class Factory {

        private Factory() {
        }

        /** Listeners are called on the creating thread's looper (the main looper if it has none). */
        public static ExoPlayer newInstance(int rendererCount) {
            // rendererCount is ignored here, unlike in ExoPlayer.
            return new MediaPlayerExoPlayer();
        }
    }

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    /** Something that takes messages sent through sendMessage. */
    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }

    void addListener(Listener listener);

    void prepare(TrackRenderer... renderers);

    void setPlayWhenReady(boolean playWhenReady);

    void seekTo(long positionMs);

    void stop();

    void release();

    long getDuration();

    long getCurrentPosition();

    Looper getPlaybackLooper();

    void sendMessage(ExoPlayerComponent target, int messageType, Object message);
}
