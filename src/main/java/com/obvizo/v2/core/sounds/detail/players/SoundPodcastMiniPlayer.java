/*
 * A view that shows the picture, title and progress of one sound and reports the user's actions to
 * a listener. Each constructor inflates the layout into the view, but initUI must run before
 * setSound or setPlaybackState, because it looks up the child views. The host pushes each new
 * service state through setPlaybackState. Between two states, a Handler recomputes the position
 * every 500 ms from the last reported position, the elapsed clock time and the playback speed.
 * While the user drags the seek bar, automatic updates leave the bar alone, and the chosen
 * position is sent on release.
 */
package com.obvizo.v2.core.sounds.detail.players;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * Small player of the sound detail screens: picture and title of the sound shown, play/pause
 * button, elapsed time, seek bar and length. The screen gives it the state of the music service
 * and receives the user's actions.
 */
public class SoundPodcastMiniPlayer extends RelativeLayout {

    /**
     * Actions of the user on the player.
     */
    public interface Listener {
        void onPlayPauseClicked();

        /**
         * positionMs is the seek bar progress; the bar's max is the duration in milliseconds, so
         * progress is a position in milliseconds.
         */
        void onSeekRequested(long positionMs);
    }

    /**
     * Milliseconds between two position refreshes while playing.
     */
    private static final int PROGRESS_REFRESH_DELAY = 500;

    private ImageView mThumb;
    private TextView mTitle;
    private ImageButton mPlayButton;
    private ProgressBar mLoading;
    private TextView mElapsed;
    private TextView mTotal;
    private SeekBar mSeekBar;

    /**
     * Tinted copies built once in initUI and swapped on each state change.
     */
    private Bitmap mPlayIcon;
    private Bitmap mPauseIcon;
    private Listener mListener;

    /**
     * Last state pushed by the host; refreshProgress uses it as the base for estimating the
     * position.
     */
    private PlaybackStateCompat mState;
    private long mDuration;
    /**
     * True while the finger is on the seek bar, so refreshProgress does not move the thumb under
     * it.
     */
    private boolean mUserSeeking;
    /**
     * Runs the updater on the thread that created the view.
     */
    private final Handler mHandler = new Handler();

    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            refreshProgress();
            // Reposts itself only while playing, so the loop ends by itself on pause or stop;
            // setPlaybackState starts it again.
            if (mState != null && mState.getState() == PlaybackStateCompat.STATE_PLAYING) {
                mHandler.postDelayed(this, PROGRESS_REFRESH_DELAY);
            }
        }
    };

    public SoundPodcastMiniPlayer(Context context) {
        super(context);
        // The layout is inflated with this view as its parent and attached to it.
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_mini_player, this, true);
    }

    public SoundPodcastMiniPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_mini_player, this, true);
    }

    public SoundPodcastMiniPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_mini_player, this, true);
    }

    /**
     * Colors from the detail settings of the section, and the receiver of the actions.
     */
    public void initUI(String sectionId, Listener listener) {
        mListener = listener;

        mThumb = (ImageView) findViewById(R.id.sound_miniplayer_thumb);
        mTitle = (TextView) findViewById(R.id.sound_miniplayer_title);
        mPlayButton = (ImageButton) findViewById(R.id.sound_miniplayer_play);
        mLoading = (ProgressBar) findViewById(R.id.sound_miniplayer_loading);
        mElapsed = (TextView) findViewById(R.id.sound_miniplayer_elapsed);
        mTotal = (TextView) findViewById(R.id.sound_miniplayer_total);
        mSeekBar = (SeekBar) findViewById(R.id.sound_miniplayer_seekbar);

        // One tint color is used for the icons, texts, seek bar and spinner.
        int tintColor = Settings.getGbsettingsSectionDetailPlayertintcolor(sectionId);
        setBackgroundColor(Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(sectionId));

        mPlayIcon = UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.ic_play_arrow_white_24dp), tintColor);
        mPauseIcon = UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.ic_pause_white_24dp), tintColor);
        mPlayButton.setImageBitmap(mPlayIcon);

        mTitle.setTextColor(tintColor);
        mTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(sectionId)));
        mElapsed.setTextColor(tintColor);
        mTotal.setTextColor(tintColor);
        mSeekBar.getProgressDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        mLoading.getIndeterminateDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);

        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPlayPauseClicked();
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only the user's drags update the elapsed text here; programmatic progress
                    // changes come from refreshProgress, which sets the text itself.
                    mElapsed.setText(Utils.milliSecondsToTimer(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mUserSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mUserSeeking = false;
                if (mListener != null) {
                    // A seek is requested once, on release, with the final progress in
                    // milliseconds.
                    mListener.onSeekRequested(seekBar.getProgress());
                }
            }
        });

        // Starts in the no-state look: play icon, no spinner, seek bar disabled and empty times.
        setPlaybackState(null, 0);
    }

    /**
     * Picture and title of the sound shown by the screen.
     */
    public void setSound(String thumbnailUrl, String title) {
        mTitle.setText(title);
        DataManager.instance().loadItemImage(thumbnailUrl, mThumb,
                DataManager.instance().getBitmapFromResources(R.drawable.ic_audiotrack_white_24dp));
    }

    /**
     * State of the sound shown; null when the service plays nothing of it.
     *
     * @param durationMs length of the sound, 0 when not known yet
     */
    public void setPlaybackState(PlaybackStateCompat state, long durationMs) {
        mState = state;
        // A negative or zero duration is stored as 0, meaning unknown.
        mDuration = durationMs > 0 ? durationMs : 0;
        // Any pending updater is removed so that at most one refresh loop runs after the next
        // post.
        mHandler.removeCallbacks(mProgressUpdater);

        // A null state is handled as STATE_NONE.
        int playbackState = state != null ? state.getState() : PlaybackStateCompat.STATE_NONE;
        boolean playing = playbackState == PlaybackStateCompat.STATE_PLAYING;
        // Buffering and connecting show the pause icon along with the spinner, since playback has
        // been asked for.
        boolean loading = playbackState == PlaybackStateCompat.STATE_BUFFERING || playbackState == PlaybackStateCompat.STATE_CONNECTING;
        mPlayButton.setImageBitmap(playing || loading ? mPauseIcon : mPlayIcon);
        mLoading.setVisibility(loading ? View.VISIBLE : View.GONE);

        // Seeking needs both a state and a known length.
        mSeekBar.setEnabled(state != null && mDuration > 0);
        mSeekBar.setMax((int) mDuration);
        // The total time is blank while the length is unknown.
        mTotal.setText(mDuration > 0 ? Utils.milliSecondsToTimer(mDuration) : "");
        refreshProgress();
        if (playing) {
            // The refresh loop starts only while playing.
            mHandler.postDelayed(mProgressUpdater, PROGRESS_REFRESH_DELAY);
        }
    }

    private void refreshProgress() {
        long position = 0;
        if (mState != null) {
            // While playing, the position is extrapolated: reported position plus elapsed time
            // since the last update, times speed. For example, 10000 ms reported 1500 ms ago at
            // speed 1.0 gives 11500, and at speed 2.0 gives 13000.
            position = mState.getPosition();
            if (mState.getState() == PlaybackStateCompat.STATE_PLAYING) {
                long elapsed = SystemClock.elapsedRealtime() - mState.getLastPositionUpdateTime();
                position += (long) (elapsed * mState.getPlaybackSpeed());
            }
        }
        // The estimate is capped at a known length; for example, 60400 with a duration of 60000
        // shows 60000.
        if (mDuration > 0 && position > mDuration) {
            position = mDuration;
        }
        if (!mUserSeeking) {
            mSeekBar.setProgress((int) position);
            // The elapsed text is blank when there is no state.
            mElapsed.setText(mState != null ? Utils.milliSecondsToTimer(position) : "");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so nothing is posted for a view that is gone.
        mHandler.removeCallbacks(mProgressUpdater);
        super.onDetachedFromWindow();
    }
}
