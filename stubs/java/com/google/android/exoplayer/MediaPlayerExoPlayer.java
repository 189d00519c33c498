// Part of the ExoPlayer r1 stand-in: the player made by ExoPlayer.Factory. It plays the uri of the
// first renderer's SampleSource with android.media.MediaPlayer and reports the ExoPlayer states
// (PREPARING, READY, BUFFERING while seeking, ENDED, IDLE after stop or an error) to its listeners.
package com.google.android.exoplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

final class MediaPlayerExoPlayer implements ExoPlayer, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    private final Handler mHandler;
    private final CopyOnWriteArrayList<Listener> mListeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mMediaPlayer;
    private TrackRenderer mRenderer;
    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;
    private boolean mPrepared;
    private long mPendingSeekMs = -1;

    MediaPlayerExoPlayer() {
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    @Override
    public void prepare(final TrackRenderer... renderers) {
        runOnPlaybackThread(new Runnable() {
            @Override
            public void run() {
                releaseMediaPlayer();
                mRenderer = null;
                for (TrackRenderer renderer : renderers) {
                    if (renderer != null && renderer.mSource != null) {
                        mRenderer = renderer;
                        break;
                    }
                }
                if (mRenderer == null) {
                    fail(new ExoPlaybackException("No renderer with a source"));
                    return;
                }
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnPreparedListener(MediaPlayerExoPlayer.this);
                mediaPlayer.setOnCompletionListener(MediaPlayerExoPlayer.this);
                mediaPlayer.setOnErrorListener(MediaPlayerExoPlayer.this);
                mediaPlayer.setOnSeekCompleteListener(MediaPlayerExoPlayer.this);
                mMediaPlayer = mediaPlayer;
                mRenderer.bind(mediaPlayer);
                setState(STATE_PREPARING);
                try {
                    mediaPlayer.setDataSource(mRenderer.mSource.getUri().toString());
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    fail(new ExoPlaybackException(e));
                }
            }
        });
    }

    @Override
    public void setPlayWhenReady(final boolean playWhenReady) {
        runOnPlaybackThread(new Runnable() {
            @Override
            public void run() {
                if (mPlayWhenReady != playWhenReady) {
                    mPlayWhenReady = playWhenReady;
                    if (mPrepared) {
                        if (playWhenReady) {
                            mMediaPlayer.start();
                        } else if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                        }
                    }
                    for (Listener listener : mListeners) {
                        listener.onPlayerStateChanged(mPlayWhenReady, mState);
                    }
                }
                for (Listener listener : mListeners) {
                    listener.onPlayWhenReadyCommitted();
                }
            }
        });
    }

    @Override
    public void seekTo(final long positionMs) {
        runOnPlaybackThread(new Runnable() {
            @Override
            public void run() {
                if (mPrepared) {
                    mMediaPlayer.seekTo((int) positionMs);
                    setState(STATE_BUFFERING);
                } else {
                    // applied once prepared
                    mPendingSeekMs = positionMs;
                }
            }
        });
    }

    @Override
    public void stop() {
        runOnPlaybackThread(new Runnable() {
            @Override
            public void run() {
                releaseMediaPlayer();
                if (mState != STATE_IDLE) {
                    setState(STATE_IDLE);
                }
            }
        });
    }

    @Override
    public void release() {
        runOnPlaybackThread(new Runnable() {
            @Override
            public void run() {
                releaseMediaPlayer();
                mListeners.clear();
                mState = STATE_IDLE;
            }
        });
    }

    @Override
    public long getDuration() {
        if (!mPrepared) {
            return UNKNOWN_TIME;
        }
        int duration = mMediaPlayer.getDuration();
        return duration < 0 ? UNKNOWN_TIME : duration;
    }

    @Override
    public long getCurrentPosition() {
        if (mPrepared) {
            return mMediaPlayer.getCurrentPosition();
        }
        return mPendingSeekMs >= 0 ? mPendingSeekMs : 0;
    }

    @Override
    public Looper getPlaybackLooper() {
        // This is the looper of the creating thread (or the main looper), not a separate playback
        // thread as in ExoPlayer r1. Anything posted to it shares a thread with the code that
        // created the player.
        return mHandler.getLooper();
    }

    @Override
    public void sendMessage(final ExoPlayerComponent target, final int messageType, final Object message) {
        if (target == null) {
            return;
        }
        runOnPlaybackThread(new Runnable() {
            @Override
            public void run() {
                try {
                    target.handleMessage(messageType, message);
                } catch (ExoPlaybackException e) {
                    fail(e);
                }
            }
        });
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (mediaPlayer != mMediaPlayer) {
            return;
        }
        mPrepared = true;
        if (mPendingSeekMs >= 0) {
            mediaPlayer.seekTo((int) mPendingSeekMs);
            mPendingSeekMs = -1;
        }
        if (mPlayWhenReady) {
            mediaPlayer.start();
        }
        setState(STATE_READY);
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        if (mediaPlayer == mMediaPlayer && mState == STATE_BUFFERING) {
            setState(STATE_READY);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (mediaPlayer == mMediaPlayer) {
            setState(STATE_ENDED);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (mediaPlayer == mMediaPlayer) {
            fail(new ExoPlaybackException("MediaPlayer error " + what + " (" + extra + ")"));
        }
        return true;
    }

    /**
     * Calls made on the creating thread's looper run at once, before the call returns, and calls
     * from any other thread are posted to that looper. ExoPlayer r1 instead queues playback work
     * for an internal thread of its own.
     */
    private void runOnPlaybackThread(Runnable task) {
        if (Looper.myLooper() == mHandler.getLooper()) {
            task.run();
        } else {
            mHandler.post(task);
        }
    }

    private void setState(int state) {
        mState = state;
        for (Listener listener : mListeners) {
            listener.onPlayerStateChanged(mPlayWhenReady, state);
        }
    }

    private void fail(ExoPlaybackException error) {
        releaseMediaPlayer();
        for (Listener listener : mListeners) {
            listener.onPlayerError(error);
        }
        setState(STATE_IDLE);
    }

    private void releaseMediaPlayer() {
        mPrepared = false;
        if (mRenderer != null) {
            mRenderer.bind(null);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
