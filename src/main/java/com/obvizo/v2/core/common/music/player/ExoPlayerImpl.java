/*
 * Adapts an ExoPlayer instance with one audio renderer to the Player interface and tracks its own
 * playback state in mState. prepare either builds the renderer at once from an extractor source
 * or, when HLS is used, first fetches the playlist and builds the renderer in onSingleManifest.
 * ExoPlayer state changes then reach onPlayerStateChanged, which turns them into prepared,
 * seek-complete and completion callbacks depending on mState. Playback errors and playlist fetch
 * failures both report onError(1, 4).
 */
package com.obvizo.v2.core.common.music.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.hls.DefaultHlsTrackSelector;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.hls.PtsTimestampAdjusterProvider;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;

public class ExoPlayerImpl extends Player implements ExoPlayer.Listener, ManifestFetcher.ManifestCallback<HlsPlaylist>{
	
	private ExoPlayer mExoplayer;
	private Context mContext;
	/** 0 idle, 1 seeking, 2 ready, 3 playing, 4 paused, 5 stopped, 6 released, 7 error */
	private int mState;
	private MediaCodecAudioTrackRenderer mAudioRenderer;
	private boolean mUseHLS;
	
	/**
	 * Constructor
	 * @param context a context, whose application context is kept
	 * @param useHLS defines whether it uses the HLS or not
	 */
	public ExoPlayerImpl(Context context, boolean useHLS) {
		// One renderer slot is asked for, matching the single audio renderer that prepare or
		// onSingleManifest later passes in.
		mExoplayer = ExoPlayer.Factory.newInstance(1);
		mExoplayer.addListener(this);
		mContext = context.getApplicationContext();
		mUseHLS = useHLS;
	}

	@Override
	void prepare(String url) {

		// State 0 is what lets onPlayerStateChanged fire the prepared callback on the next READY.
		mState = 0;
		
		if(mUseHLS) {
			ManifestFetcher<HlsPlaylist> playlistFetcher = new ManifestFetcher<HlsPlaylist>(url,new DefaultUriDataSource(mContext, getUserAgent(mContext)), new HlsPlaylistParser());
			// Preparing continues in onSingleManifest, or ends in onSingleManifestError, on the
			// main looper.
			playlistFetcher.singleLoad(mContext.getMainLooper(), this);
		} else {
			
			Uri uri = Uri.parse(url);
			
			DefaultAllocator allocator = new DefaultAllocator(65536);

			DefaultBandwidthMeter eventBandwidthMeter = new DefaultBandwidthMeter();

			DefaultUriDataSource dataSource = new DefaultUriDataSource(mContext, eventBandwidthMeter,
					getUserAgent(mContext));

			ExtractorSampleSource sampleSource = new ExtractorSampleSource(
					uri, dataSource, allocator, 16777216);
			
			mAudioRenderer = new MediaCodecAudioTrackRenderer(
					sampleSource, MediaCodecSelector.DEFAULT);
			
			mExoplayer.prepare(mAudioRenderer);
			// Playback is requested at once, so the track starts as soon as the player reaches
			// READY without waiting for play(); mState meanwhile goes from 0 to 2, not 3.
			mExoplayer.setPlayWhenReady(true);

		}
		
	}

	@Override
	void play() {

		mState = 3;
		mExoplayer.setPlayWhenReady(true);

	}

	@Override
	void pause() {

		mState = 4;
		mExoplayer.setPlayWhenReady(false);

	}

	@Override
	void stop() {

		mState = 5;
		mExoplayer.stop();

	}

	@Override
	void reset() {

		mState = 6;
		mExoplayer.seekTo(0);
		mExoplayer.stop();

	}

	@Override
	void release() {

		mState = 6;
		mExoplayer.release();

	}

	@Override
	long getDuration() {

		return mExoplayer.getDuration();

	}

	@Override
	void seekTo(int milliseconds) {
		
		mState = 1;
		mExoplayer.seekTo(milliseconds);

	}

	@Override
	long getCurrentPosition() {

		return mExoplayer.getCurrentPosition();

	}

	@Override
	void setVolume(float leftVolume, float rightVolume) {

		// mAudioRenderer is null until prepare (or the HLS manifest callback) has built it;
		// a call before then is ignored. rightVolume is ignored and only leftVolume is sent.
		if(mAudioRenderer == null)
			return;
		mExoplayer.sendMessage(mAudioRenderer, MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, leftVolume);

	}
	
	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

		// Completion is reported only if play() or a seek during playback left the state at 3 and
		// playback is still requested; an ENDED reached while paused or stopped is ignored.
		if(playbackState == ExoPlayer.STATE_ENDED && mState == 3 && playWhenReady && mOnCompletionListener != null) {
			mState = 5;
			mOnCompletionListener.onCompletion();
		} else if(playbackState == ExoPlayer.STATE_READY && mState == 0 && mOnPreparedListener != null) {
			// Leaving 0 means a later READY, for example after rebuffering, does not fire
			// onPrepared again; when no prepared listener is set this branch is skipped and the
			// state stays 0.
			mState = 2;
			mOnPreparedListener.onPrepared();
		} else if(playbackState == ExoPlayer.STATE_READY && mState == 1) {
			// Example: a seek while paused leaves playWhenReady false, so READY after the seek
			// gives 2; a seek during playback gives 3.
			mState = playWhenReady ? 3 : 2;
			if(mOnSeekCompleteListener != null)
				mOnSeekCompleteListener.onSeekComplete();
		}
		
	}
	
	private String getUserAgent(Context context) {

		// The version name falls back to "?" when the package lookup fails; the result has the
		// form prefix/versionName (Linux;Android release) ExoPlayerLib/1.5.8.
		String versionName = "?";
		try {
			versionName = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// keep the "?" placeholder
		}
		return "com.obvizo.legacymygoodbarber/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
				+ ") " + "ExoPlayerLib/1.5.8";
	}
	
	@Override
	public void onPlayWhenReadyCommitted() {

	}

	@Override
	public void onPlayerError(ExoPlaybackException e) {

		// Codes 1 and 4 are the pair MediaPlayerImpl.onError gives for a non-server error with an
		// unrecognised extra, so listeners see the same generic failure from either player.
		mState = 7;
		
		if(mOnErrorListener != null)
			mOnErrorListener.onError(1, 4);
		
	}

	@Override
	public boolean isPlaying() {
		// play() sets state 3, as does a completed seek while playback is requested; completion,
		// stop, pause and errors clear it.
		return mState == 3;
	}
	
	@Override
	public void onSingleManifest(HlsPlaylist manifest) {

		// The HLS path wraps the allocator in a DefaultLoadControl, which HlsSampleSource takes in
		// place of a bare allocator.
		DefaultLoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(65536));
		DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
		DefaultUriDataSource dataSource = new DefaultUriDataSource(mContext, bandwidthMeter, getUserAgent(mContext));
		
		// The same bandwidth meter feeds both the data source and the chunk source, so measured
		// download speed can guide which playlist variant is loaded.
		HlsChunkSource chunkSource = new HlsChunkSource(true, dataSource, manifest, DefaultHlsTrackSelector.newDefaultInstance(mContext), bandwidthMeter, new PtsTimestampAdjusterProvider(), 1);
		HlsSampleSource sampleSource = new HlsSampleSource(chunkSource , loadControl ,  16777216);
		mAudioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT);

		mExoplayer.prepare(mAudioRenderer);
		mExoplayer.setPlayWhenReady(true);
		
	}

	@Override
	public void onSingleManifestError(IOException e) {
	
		// mState stays 0 here, so no prepared callback can follow; the same generic codes as
		// onPlayerError are reported.
		if(mOnErrorListener != null)
			mOnErrorListener.onError(1, 4);
	}

}
