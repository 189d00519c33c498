/*
 * Base class for the playback engines that PlaybackManager drives. It keeps the five event
 * listeners and a playing flag, and it declares the package-private control operations that each
 * engine implements. Engines report prepared, completion, seek, error and info events through
 * these interfaces, which PlaybackManager implements and registers in configurePlayer.
 */
package com.obvizo.v2.core.common.music.player;

import java.io.IOException;

public abstract class Player {

    /**
     * isPlaying returns this flag and nothing here changes it, so each subclass must keep it in
     * step with the real engine.
     */
    protected boolean mIsPlaying;
    protected OnInfoListener mOnInfoListener;
    protected OnErrorListener mOnErrorListener;
    protected OnPreparedListener mOnPreparedListener;
    protected OnCompletionListener mOnCompletionListener;
    protected OnSeekCompleteListener mOnSeekCompleteListener;

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    /**
     * These operations are package-private, so only engines in this package can implement them.
     */
    abstract void play();

    abstract void pause();

    abstract void prepare(String url) throws IOException;

    abstract void seekTo(int pos);

    abstract void setVolume(float leftVolume, float rightVolume);

    abstract void release();

    abstract void reset();

    abstract void stop();

    abstract long getDuration();

    public boolean isPlaying() {
        return mIsPlaying;
    }

    abstract long getCurrentPosition();

    public interface OnInfoListener {

        void onInfo(int frameworkWhat, int extra);
    }

    /**
     * PlaybackManager.onError turns what 0 and extras 0 to 3 into readable text.
     */
    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete();
    }
}
