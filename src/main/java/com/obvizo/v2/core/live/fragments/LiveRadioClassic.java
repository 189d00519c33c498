/*
 * Builds the radio screen from the section settings inside the content view given by LiveClassic,
 * then keeps it in step with playback and the broadcast schedule. The play button, the share
 * button and the live-off view are set up once in onCreateView. Later, updatePlaybackState and
 * manageIsLiveUI both end in refreshUI, which reads isPlaying and isLoading to choose the button
 * icon, the spinner and whether the equalizer moves. mIsLive, written by manageIsLiveUI, is shared
 * with refreshUI and with subclasses.
 */
package com.obvizo.v2.core.live.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Live radio screen: the live title, a play/pause button with its loading state, an equalizer
 * animated while the stream plays, an optional share button, and the "live off" view shown
 * outside the broadcast schedule.
 */
public class LiveRadioClassic extends LiveClassic {

    /**
     * Number of bars built in initEqualizer, and also the modulus of the per-bar durations in
     * setEqualizerRunning.
     */
    private static final int EQUALIZER_BARS = 5;

    protected View mPlayerContainer;
    protected View mPlayArea;
    protected ImageButton mPlayButton;
    protected ProgressBar mLoading;
    protected LinearLayout mEqualizer;
    protected View mLiveOffContainer;
    /**
     * Tint from the section settings, read in onCreateView; subclasses use it after calling super.
     */
    protected int mPlayerColor;
    /**
     * Starts true, so the equalizer may run before the schedule is first reported.
     */
    protected boolean mIsLive = true;
    /**
     * Mirrors whether the bars animate, so repeated refreshUI calls do not restart them.
     */
    private boolean mEqualizerRunning;

    public LiveRadioClassic() {
        super();
    }

    public LiveRadioClassic(String sectionId) {
        super(sectionId);
    }

    protected LiveRadioClassic(String sectionId, Properties props) {
        super(sectionId, props);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Attached to the base screen's content view, so the findViewById calls below on rootView
        // only find these views after this inflate.
        inflater.inflate(R.layout.live_classic_fragment, getContentView(), true);

        mPlayerColor = Settings.getGbsettingsSectionsPlayertintcolor(mSectionId);
        mPlayerContainer = rootView.findViewById(R.id.live_player_container);
        mPlayArea = rootView.findViewById(R.id.live_play_area);
        mPlayButton = (ImageButton) rootView.findViewById(R.id.live_play_button);
        mLoading = (ProgressBar) rootView.findViewById(R.id.live_loading);
        mEqualizer = (LinearLayout) rootView.findViewById(R.id.live_equalizer);
        mLiveOffContainer = rootView.findViewById(R.id.live_off_container);

        // Title
        TextView title = (TextView) rootView.findViewById(R.id.live_title);
        title.setText(Settings.getGbsettingsSectionsLivetitle(mSectionId));
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
        title.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
        title.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));

        // Play / pause
        mPlayButton.setColorFilter(mPlayerColor, PorterDuff.Mode.SRC_IN);
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        mLoading.getIndeterminateDrawable().setColorFilter(mPlayerColor, PorterDuff.Mode.SRC_IN);

        initEqualizer();
        initShareButton((ImageButton) rootView.findViewById(R.id.live_share_button));
        initLiveOffView(rootView);

        return rootView;
    }

    /**
     * Starts the stream, or stops it when it plays or loads.
     */
    protected void togglePlayback() {
        // Loading counts as playing, so a tap while the stream buffers calls pause.
        if (isPlaying() || isLoading()) {
            pause();
        } else {
            play(getCurrentItemInfo());
        }
    }

    /**
     * Bars of the equalizer, in the equalizer colour; hidden when the section turns it off.
     */
    private void initEqualizer() {
        if (!Settings.getGbsettingsSectionsEqualizerenabled(mSectionId)) {
            mEqualizer.setVisibility(View.GONE);
            return;
        }
        int barColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsEqualizercolor(mSectionId), Settings.getGbsettingsSectionsEqualizeropacity(mSectionId));
        int barWidth = getResources().getDimensionPixelSize(R.dimen.live_equalizer_bar_width);
        for (int i = 0; i < EQUALIZER_BARS; i++) {
            View bar = new View(getActivity());
            bar.setBackgroundColor(barColor);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(barWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            // Half a bar width on each side leaves a full bar width between neighbours: with 8 px
            // bars, 4 + 4 = 8 px.
            params.setMargins(barWidth / 2, 0, barWidth / 2, 0);
            bar.setLayoutParams(params);
            // Bars rest at a fifth of their height, the same scale the animation starts from.
            bar.setScaleY(0.2f);
            mEqualizer.addView(bar);
        }
        // Bottom gravity keeps the bars on one baseline as they scale from their bottom edge.
        mEqualizer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    private void setEqualizerRunning(boolean running) {
        // refreshUI calls this on every state change; returning when nothing changed keeps running
        // animations from starting over.
        if (running == mEqualizerRunning) {
            return;
        }
        mEqualizerRunning = running;
        for (int i = 0; i < mEqualizer.getChildCount(); i++) {
            View bar = mEqualizer.getChildAt(i);
            if (running) {
                // Each bar moves at its own pace, from its bottom edge
                ScaleAnimation animation = new ScaleAnimation(1f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
                // The factor 3 is coprime with 5, so the five bars get distinct durations: 300,
                // 630, 410, 740 and 520 ms for bars 0 to 4.
                animation.setDuration(300 + 110 * ((i * 3) % EQUALIZER_BARS));
                animation.setRepeatCount(Animation.INFINITE);
                animation.setRepeatMode(Animation.REVERSE);
                // The animated scale applies on top of the view's own scale, so the view is set to
                // 1 for the bar to swing between 0.2 and full height.
                bar.setScaleY(1f);
                bar.startAnimation(animation);
            } else {
                bar.clearAnimation();
                // Back to the resting height once the animation no longer scales the bar.
                bar.setScaleY(0.2f);
            }
        }
    }

    private void initShareButton(ImageButton shareButton) {
        if (!Settings.getGbsettingsSectionsShowshare(mSectionId)) {
            shareButton.setVisibility(View.GONE);
            return;
        }
        shareButton.setColorFilter(mPlayerColor, PorterDuff.Mode.SRC_IN);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The section URL is shared when it is valid; otherwise the Android stream URL is
                // shared.
                String url = Settings.getGbsettingsSectionsSectionurl(mSectionId);
                if (!Utils.isStringValid(url)) {
                    url = Settings.getGbsettingsSectionsStreamurlandroid(mSectionId);
                }
                IntentUtils.share(getActivity(), Settings.getGbsettingsSectionsLivetitle(mSectionId), url, mSectionId, mSectionId);
            }
        });
    }

    /**
     * The "live off" view: its background image and the description, as HTML (images taken from
     * the settings files) or as plain text.
     */
    private void initLiveOffView(View rootView) {
        ImageView background = (ImageView) rootView.findViewById(R.id.live_off_background);
        String backgroundUrl = Settings.getGbsettingsSectionsLiveoffBackgroundimageImageurl(mSectionId);
        // Without an image URL the ImageView is left unchanged.
        if (backgroundUrl != null) {
            background.setImageDrawable(DataManager.instance().getSettingsDrawable(backgroundUrl));
        }

        String description = Settings.getGbsettingsSectionsLiveoffdescription(mSectionId);
        TextView text = (TextView) rootView.findViewById(R.id.live_off_text);
        WebView webView = (WebView) rootView.findViewById(R.id.live_off_webview);
        // HTML needs both the description flag from LiveClassic and a non-null description;
        // otherwise the plain TextView shows it, even when it is null.
        if (mLiveOffDescriptionEnabled && description != null) {
            text.setVisibility(View.GONE);
            // A zero colour makes the WebView background transparent.
            webView.setBackgroundColor(0);
            webView.loadDataWithBaseURL(null, localizeImages(description), "text/html", "UTF-8", null);
        } else {
            webView.setVisibility(View.GONE);
            text.setText(description);
            text.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));
            text.setTextSize(Settings.getGbsettingsSectionsTextfontSize(mSectionId));
            text.setTextColor(Settings.getGbsettingsSectionsTextfontColor(mSectionId));
        }
    }

    /**
     * Points the img sources of the description to the files saved with the settings.
     */
    private String localizeImages(String html) {
        Matcher matcher = Pattern.compile(IMR_SRC_PATTERN).matcher(html);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String localPath = DataManager.instance().getItemsAbsoluteUrl(matcher.group(2));
            // quoteReplacement stops a $ or a backslash in the path from being read as a group
            // reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement(matcher.group(1) + "file://" + localPath + matcher.group(3)));
        }
        // Copies the text after the last match, or the whole string when nothing matched.
        matcher.appendTail(result);
        return result.toString();
    }

    @Override
    protected void manageIsLiveUI(boolean isLive) {
        // Stored even without a view, so the next refreshUI after the view exists uses the latest
        // value.
        mIsLive = isLive;
        if (getView() == null) {
            return;
        }
        mPlayerContainer.setVisibility(isLive ? View.VISIBLE : View.GONE);
        mLiveOffContainer.setVisibility(isLive ? View.GONE : View.VISIBLE);
        // The stream stops when the broadcast slot ends
        if (!isLive && (isPlaying() || isLoading())) {
            pause();
        }
        refreshUI();
    }

    @Override
    protected void updatePlaybackState(PlaybackStateCompat state) {
        // Only redraws; the state is read back through isPlaying and isLoading, not from the given
        // object.
        refreshUI();
    }

    @Override
    protected void refreshUI() {
        // The view fields are set only in onCreateView, so a call without a view returns.
        if (getView() == null) {
            return;
        }
        boolean playing = isPlaying();
        boolean loading = isLoading();
        // The pause icon also shows while loading, matching togglePlayback, which pauses in that
        // case.
        mPlayButton.setImageResource(playing || loading ? R.drawable.ic_pause_white_24dp : R.drawable.ic_play_arrow_white_24dp);
        mLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        // The bars move only while the stream plays during the broadcast slot, not while it loads.
        setEqualizerRunning(playing && mIsLive);
    }
}
