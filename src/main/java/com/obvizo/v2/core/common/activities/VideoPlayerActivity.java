/*
 * Plays one video from the launching intent in a VideoView with a MediaController. It uses the
 * "media_path" extra as a file path, and otherwise parses "player_url" as a URI. The progress bar
 * is hidden once the player is prepared and shown again on any error. The playback position
 * survives recreation through currentPosition: onSaveInstanceState records it, onCreate or
 * onRestoreInstanceState reads it back, and onPrepared seeks there before starting and then clears
 * it to -1. onStart and onStop pair up around a GBApplication counter, so StatsManager tracking is
 * started when needed and stopped when the counter reports zero.
 */
package com.obvizo.v2.core.common.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;

/**
 * VideoPlayerActivity : plays a local or streamed video in a VideoView
 */
public class VideoPlayerActivity extends Activity implements OnErrorListener, OnInfoListener, OnPreparedListener
{
    // Class Objects
    private VideoView   videoView;
    private ProgressBar progress;
    /**
     * Saved playback position in milliseconds; -1 or 0 means start from the beginning, since
     * onPrepared only seeks when the value is greater than zero.
     */
    private int         currentPosition = -1;

    private static final String TAG     = VideoPlayerActivity.class.getSimpleName();

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_player_activity);

        progress = (ProgressBar) findViewById(R.id.video_progress);

        // Check if the Activity was destroyed
        // And get the current position of the media player
        if (savedInstanceState != null)
        {
            // Falls back to the current value, -1, when the bundle has no "currentPosition" key.
            currentPosition = savedInstanceState.getInt("currentPosition", currentPosition);
        }

        videoView = (VideoView) findViewById(R.id.video_player);
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        // The info listener is attached only when Utils.hasJellyBean_API17 returns true; on other
        // devices onInfo is never called.
        if (Utils.hasJellyBean_API17())
            videoView.setOnInfoListener(this);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        // Check if the url is a local (downloaded) one or a stream url
        if (getIntent().getStringExtra("media_path") != null) {
        	videoView.setVideoPath(getIntent().getStringExtra("media_path"));
        } else {
            if (Utils.isStringValid(getIntent().getStringExtra("player_url")))
                videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("player_url")));
        }

        videoView.requestFocus();
    }

    @Override
    public void onStart()
    {
		GBApplication.incrementCounter();
		// Tracking is started only if StatsManager is not already tracking, so an activity
		// starting while tracking runs does not start it a second time.
		if (!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking();
		StatsManager.getInstance().startTrackingExternStats(this);
        
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Analytics and external services
		StatsManager.getInstance().trackPageView("PlayerVideo");
		StatsManager.getInstance().trackEvent("Video player view", "Did Appear","");
        FacebookManager.getInstance().activateInstallTracker(VideoPlayerActivity.this);
    }

    @Override
    protected void onPause()
    {
        // Pausing stops playback while the activity is hidden; the position itself is saved
        // separately in onSaveInstanceState.
        videoView.pause();
        super.onPause();
    }

    @Override
    public void onStop()
    {
		GBApplication.decrementCounter();
		// Paired with the increment in onStart: tracking stops only when
		// getCounterStateForBackground reports zero after this decrement.
		if (GBApplication.getCounterStateForBackground() == 0)
		    StatsManager.getInstance().stopTracking();

		StatsManager.getInstance().stopTrackingExternStats(this);

        super.onStop();
    }

    /**
     * Info listener : logs the media player info events
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra)
    {
        String inf;
        switch (what)
        {
        case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
            inf = "Bad interleaving";
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            inf = "Buffering end";
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            inf = "Buffering start";
            break;
        case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
            inf = "Metadata update";
            break;
        case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
            inf = "Not seekable";
            break;
        case MediaPlayer.MEDIA_INFO_UNKNOWN:
            inf = "Unknown";
            break;
        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            inf = "Video rendering start";
            break;
        case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
            inf = "Video track lagging";
            break;
        default:
            inf = "Unknown";
        }
        GBLog.i(TAG, "[Player info] " + inf);

        // Returning true marks the info event as handled; the log line is its only effect here.
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        // The progress bar is shown again for every error, whichever branch follows.
        progress.setVisibility(View.VISIBLE);

        String extraStr;
        String whatStr;

        // Switches on extra, which carries the detailed error code, while what carries the general
        // category handled in the second switch.
        switch (extra)
        {
        case MediaPlayer.MEDIA_ERROR_IO:
            extraStr = "Error IO";
            break;
        case MediaPlayer.MEDIA_ERROR_MALFORMED:
            extraStr = "Malformed";
            // A malformed source is reloaded from the "player_url" extra and restarted; if
            // preparation then succeeds, onPrepared hides the progress bar and, with
            // currentPosition already reset, starts from the beginning.
            videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("player_url")));
            videoView.start();
            break;
        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
            extraStr = "Timed out";
            break;
        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            extraStr = "Unsupported";
            break;
        default:
            extraStr = "Unknown";
            // Any extra code not listed above closes the player and returns RESULT_OK with the
            // launching intent to the caller.
            setResult(RESULT_OK, getIntent());
            finish();
            break;
        }

        switch (what)
        {
        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            whatStr = "Server died";
            break;
        default:
            whatStr = "Unknown";
        }

        GBLog.e(TAG, "[Player error] " + whatStr + " [Extra] " + extraStr);

        // Returning true tells MediaPlayer the error was handled, so VideoView shows no error
        // dialog of its own and the completion listener is not called.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        progress.setVisibility(View.GONE);
        // With a restored position, playback starts only once the seek completes, so the video
        // does not briefly play from the start; e.g. 42000 seeks to 42 s, then starts.
        if (currentPosition > 0)
        {
            mp.setOnSeekCompleteListener(new OnSeekCompleteListener()
            {
                @Override
                public void onSeekComplete(MediaPlayer mp)
                {
                    videoView.start();
                }
            });
            videoView.seekTo(currentPosition);
        }
        else
        {
            videoView.start();
        }
        // Reset so that any later preparation in this instance, such as the malformed-source
        // reload, starts from the beginning rather than seeking again.
        currentPosition = -1;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Also stored in the field, so if this same instance is prepared again, playback resumes
        // from here.
        currentPosition = videoView.getCurrentPosition();
        outState.putInt("currentPosition", currentPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Reads the bundle only when onCreate has not already supplied a positive position, so a
        // value restored there is not overwritten.
        if (currentPosition <= 0)
        {
            currentPosition = savedInstanceState.getInt("currentPosition", currentPosition);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
}
