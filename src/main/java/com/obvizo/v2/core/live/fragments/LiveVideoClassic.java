/*
 * Reuses the radio layout for a video live. The loading spinner, the equalizer and the HTML web
 * view are hidden, and the play button only launches VideoPlayerActivity with the section's
 * Android stream URL. No playback state is kept here: manageIsLiveUI stores mIsLive and swaps the
 * player and live-off containers, and refreshUI turns that flag into an enabled or dimmed button.
 * startVideo checks the same flag, so a tap does nothing outside the schedule.
 */
package com.obvizo.v2.core.live.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * Live video screen: the live title and a play button that opens the stream in the video player.
 * Nothing starts by itself. Outside the broadcast schedule the "live off" view is shown.
 */
public class LiveVideoClassic extends LiveClassic {

    private View mPlayerContainer;
    private View mLiveOffContainer;
    private ImageButton mPlayButton;
    /**
     * Starts true, so the button is usable until manageIsLiveUI reports the live as off.
     */
    private boolean mIsLive = true;

    public LiveVideoClassic() {
        super();
    }

    public LiveVideoClassic(String sectionId) {
        super(sectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.live_classic_fragment, getContentView(), true);

        mPlayerContainer = rootView.findViewById(R.id.live_player_container);
        mLiveOffContainer = rootView.findViewById(R.id.live_off_container);
        mPlayButton = (ImageButton) rootView.findViewById(R.id.live_play_button);
        // The shared layout also holds radio-only views, which are hidden here and never used.
        rootView.findViewById(R.id.live_loading).setVisibility(View.GONE);
        rootView.findViewById(R.id.live_equalizer).setVisibility(View.GONE);
        rootView.findViewById(R.id.live_off_webview).setVisibility(View.GONE);

        TextView title = (TextView) rootView.findViewById(R.id.live_title);
        title.setText(Settings.getGbsettingsSectionsLivetitle(mSectionId));
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
        title.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
        title.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));

        final int playerColor = Settings.getGbsettingsSectionsPlayertintcolor(mSectionId);
        // Always the play icon, since this screen never shows a pause state.
        mPlayButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        mPlayButton.setColorFilter(playerColor, PorterDuff.Mode.SRC_IN);
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideo();
            }
        });

        ImageButton shareButton = (ImageButton) rootView.findViewById(R.id.live_share_button);
        if (Settings.getGbsettingsSectionsShowshare(mSectionId)) {
            shareButton.setColorFilter(playerColor, PorterDuff.Mode.SRC_IN);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same choice as the radio screen: the section URL when valid, otherwise the
                    // stream URL.
                    String url = Settings.getGbsettingsSectionsSectionurl(mSectionId);
                    if (!Utils.isStringValid(url)) {
                        url = Settings.getGbsettingsSectionsStreamurlandroid(mSectionId);
                    }
                    IntentUtils.share(getActivity(), Settings.getGbsettingsSectionsLivetitle(mSectionId), url, mSectionId, mSectionId);
                }
            });
        } else {
            shareButton.setVisibility(View.GONE);
        }

        String backgroundUrl = Settings.getGbsettingsSectionsLiveoffBackgroundimageImageurl(mSectionId);
        if (backgroundUrl != null) {
            ((ImageView) rootView.findViewById(R.id.live_off_background))
                    .setImageDrawable(DataManager.instance().getSettingsDrawable(backgroundUrl));
        }
        TextView offText = (TextView) rootView.findViewById(R.id.live_off_text);
        // The live-off description is always plain text here, with the text colour and size from
        // settings but no font.
        offText.setText(Settings.getGbsettingsSectionsLiveoffdescription(mSectionId));
        offText.setTextColor(Settings.getGbsettingsSectionsTextfontColor(mSectionId));
        offText.setTextSize(Settings.getGbsettingsSectionsTextfontSize(mSectionId));

        return rootView;
    }

    /**
     * Plays the stream in the video player; a radio of the app is stopped first.
     */
    private void startVideo() {
        String streamUrl = Settings.getGbsettingsSectionsStreamurlandroid(mSectionId);
        // Returns without feedback when the stream URL is not valid or the live is off; in the
        // second case refreshUI has also disabled the button.
        if (!Utils.isStringValid(streamUrl) || !mIsLive) {
            return;
        }
        Utils.stopMusicService();
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        intent.putExtra("player_url", streamUrl);
        startActivity(intent);
    }

    @Override
    protected void manageIsLiveUI(boolean isLive) {
        mIsLive = isLive;
        if (getView() == null) {
            return;
        }
        // The player and live-off containers are exclusive, so exactly one of them is visible.
        mPlayerContainer.setVisibility(isLive ? View.VISIBLE : View.GONE);
        mLiveOffContainer.setVisibility(isLive ? View.GONE : View.VISIBLE);
        refreshUI();
    }

    @Override
    protected void updatePlaybackState(PlaybackStateCompat state) {
        // The video plays in another activity, so a playback change only redraws the button.
        refreshUI();
    }

    /**
     * The play button is only usable while the live is on.
     */
    @Override
    protected void refreshUI() {
        if (getView() == null) {
            // mPlayButton is only set in onCreateView, so a call without a view returns.
            return;
        }
        mPlayButton.setEnabled(mIsLive);
        // Dimmed to 40 % opacity when disabled, so the off state is visible.
        mPlayButton.setAlpha(mIsLive ? 1f : 0.4f);
    }
}
