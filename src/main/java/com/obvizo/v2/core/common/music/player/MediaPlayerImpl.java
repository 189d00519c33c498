/*
 * Adapts the platform MediaPlayer to the Player interface on the music stream. The constructor
 * registers this object as the player's info, prepared, completion, error and seek listener, and
 * each callback forwards to the matching Player listener when one is set. mIsPlaying is set by
 * play and cleared by pause, stop, reset, release and completion.
 */
package com.obvizo.v2.core.common.music.player;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class MediaPlayerImpl extends Player implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener{
	
	private MediaPlayer mMediaPlayer;
	
	/**
	 * Constructor
	 */
	public MediaPlayerImpl() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnInfoListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnSeekCompleteListener(this);
	}

	@Override
	void prepare(String url) throws IOException {

		mMediaPlayer.setDataSource(url);
		// Preparation is asynchronous: onPrepared fires later, and start should wait for it; an
		// IOException from setDataSource propagates to the caller.
		mMediaPlayer.prepareAsync();
		
	}

	@Override
	void play() {

		mIsPlaying = true;
		mMediaPlayer.start();

	}

	@Override
	void pause() {

		mIsPlaying = false;
		mMediaPlayer.pause();

	}

	@Override
	void stop() {
		
		mIsPlaying = false;
		mMediaPlayer.stop();

	}

	@Override
	void reset() {
		
		mIsPlaying = false;
		mMediaPlayer.reset();

	}

	@Override
	void release() {
		
		mIsPlaying = false;
		mMediaPlayer.release();

	}
	
	@Override
	long getDuration() {

		return mMediaPlayer.getDuration();

	}

	@Override
	void seekTo(int milliseconds) {

		mMediaPlayer.seekTo(milliseconds);
		
	}

	@Override
	long getCurrentPosition() {

		return mMediaPlayer.getCurrentPosition();

	}

	@Override
	void setVolume(float leftVolume, float rightVolume) {

		mMediaPlayer.setVolume(leftVolume, rightVolume);

	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		if(mOnInfoListener != null) {
			mOnInfoListener.onInfo(what, extra);
			// Returning true tells MediaPlayer the info was handled.
			return true;
		} else {
			return false;
		}

	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		if(mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared();
		}
		
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		mIsPlaying = false;
		if(mOnCompletionListener != null) {
			mOnCompletionListener.onCompletion();
		}
		
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		if(mOnErrorListener != null) {
			
			// Example: what MEDIA_ERROR_UNKNOWN with extra MEDIA_ERROR_TIMED_OUT maps to type 1,
			// reason 3; any unlisted extra gives reason 4.
			int type = what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ? 0 : 1;
			
			int reason;
			
			switch (extra) {
			case MediaPlayer.MEDIA_ERROR_IO:
				reason = 0;
				break;
			case MediaPlayer.MEDIA_ERROR_MALFORMED:
				reason = 1;
				break;
			case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
				reason = 2;
				break;
			case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				reason = 3;
				break;
			default:
				reason = 4;
			}
			
			mOnErrorListener.onError(type,  reason);
			// Returning true stops MediaPlayer from also calling onCompletion; with no listener it
			// returns false, so onCompletion follows and clears mIsPlaying.
			return true;
		} else {
			return false;
		}
		
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {

		if(mOnSeekCompleteListener != null) {
			mOnSeekCompleteListener.onSeekComplete();
		}
		
	}
	
}
