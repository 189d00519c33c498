/*
 * Shows one sound's detail page inside a scroll view: a cover, the title, an info subtitle and an
 * HTML body. The HTML is built once in onCreate from the section template and loaded into the web
 * view in onCreateView. When the host is SoundPodcastDetailActivity, the page hides its own play
 * button, and it also hides the cover when there is no cover URL. In any other host, the fragment
 * registers a MediaControllerCompat callback from onStart to onStop, so the button icon follows
 * the music service. A tap on that button pauses, resumes, or sends the sound to the service as a
 * one-item playlist. Scroll offsets are forwarded to the activity.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.articles.detail.fragments.DetailWebFragment;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItemPhoto;
import com.obvizo.v2.models.GBSound;

import java.util.ArrayList;
import java.util.List;

/**
 * Page of one podcast: cover, title, infos and description. On the podcast screens the mini player
 * of the screen plays it; elsewhere (favorites) the page has its own play button.
 */
public class SoundPodcastDetailFragment extends DetailWebFragment {

    static final String TAG = "SoundPodcastDetailFragment";

    /**
     * Bundle key under which the two-argument constructor stores the sound and onCreate reads it
     * back, so the sound survives fragment recreation.
     */
    private static final String ARG_SOUND = "sound";

    private GBSound mSound;
    /**
     * Built once in onCreate, so a recreated view loads the same page without rebuilding the
     * template.
     */
    private String mHtmlContent;

    private ObservableScrollView mScrollView;
    private ImageButton mPlayButton;
    /**
     * Controller whose callback is currently registered, kept so it can be unregistered in onStop
     * or when a different controller shows up, and so the same one is never registered twice.
     */
    private MediaControllerCompat mRegisteredController;

    /**
     * No-argument constructor for the framework to recreate the fragment; the sound then comes
     * back from the saved arguments.
     */
    public SoundPodcastDetailFragment() {
        super();
    }

    public SoundPodcastDetailFragment(String sectionId, GBSound sound) {
        super();
        // The parent builds the common arguments with the section's detail text size, and the
        // sound is added to the same bundle.
        Bundle args = createArguments(sectionId, Settings.getGbsettingsSectionDetailTextfontSize(sectionId), 0);
        args.putParcelable(ARG_SOUND, sound);
        setArguments(args);
    }

    @Override
    protected List<GBItemPhoto> getItemImages() {
        // Returns null until onCreate has read the sound from the arguments.
        return mSound != null ? mSound.getImages() : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by the two-argument constructor; every later step reads
        // mSound.
        mSound = getArguments().getParcelable(ARG_SOUND);
        // Falls back to 15 when the section gives no positive text size.
        if (mTextSize <= 0) {
            mTextSize = 15;
        }
        // The section's HTML template, with the sound's tags replaced by its values, becomes the
        // page body.
        String body = mSound.replaceTagsInString(Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId));
        mHtmlContent = formatPage(body, 0, mPaddingBottom);
        // Runs after mSound is assigned, because getItemImages above returns null before that.
        initGallery();
    }

    private boolean isInPodcastScreen() {
        // The type of the host activity chooses the mode; with no activity attached, instanceof
        // yields false.
        return getActivity() instanceof SoundPodcastDetailActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sound_podcast_detail_fragment, container, false);

        mScrollView = (ObservableScrollView) view.findViewById(R.id.podcast_scrollview);
        // Scroll changes come back to onScroll at the bottom of this class.
        mScrollView.setOnScrollChangedCallback(this);

        LinearLayout content = (LinearLayout) view.findViewById(R.id.podcast_content);
        content.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
        // Out of the podcast screens, the page starts under the navbar
        int paddingTop = isInPodcastScreen() ? 0 : getResources().getDimensionPixelSize(R.dimen.navbar_height);
        content.setPadding(0, paddingTop, 0, 0);

        View coverContainer = view.findViewById(R.id.podcast_cover_container);
        ImageView cover = (ImageView) view.findViewById(R.id.podcast_cover);
        String coverUrl = mSound.getOriginalThumbnail();
        if (Utils.isStringNonNull(coverUrl)) {
            ViewGroup.LayoutParams params = coverContainer.getLayoutParams();
            // The cover height is the smaller of the screen width and the max dimension; for
            // example, a 1080 px wide screen with a 720 px max gives 720.
            params.height = Math.min(UiUtils.getScreenDimensions(getActivity()).x,
                    getResources().getDimensionPixelSize(R.dimen.sound_podcast_detail_cover_max_height));
            coverContainer.setLayoutParams(params);
            // The section's default thumbnail is passed as the fallback bitmap for the cover.
            DataManager.instance().loadItemImage(coverUrl, cover,
                    DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));
        } else if (isInPodcastScreen()) {
            coverContainer.setVisibility(View.GONE);
        }

        TextView title = (TextView) view.findViewById(R.id.podcast_title);
        title.setText(mSound.getTitle());
        title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        TextView subtitle = (TextView) view.findViewById(R.id.podcast_subtitle);
        String infos = mSound.formatSubtitle(mSectionId);
        if (Utils.isStringValid(infos)) {
            // The text may hold the two characters backslash and n, which are turned into real
            // line breaks.
            subtitle.setText(infos.replace("\\n", "\n"));
            subtitle.setTextColor(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
            subtitle.setTextSize(Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId));
            subtitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));
        } else {
            subtitle.setVisibility(View.GONE);
        }
        if (mIsRtl) {
            title.setGravity(Gravity.RIGHT);
            subtitle.setGravity(Gravity.RIGHT);
        }

        mPlayButton = (ImageButton) view.findViewById(R.id.podcast_play_button);
        // On podcast screens the screen's mini player plays the sound, so this page needs no
        // button.
        if (isInPodcastScreen()) {
            mPlayButton.setVisibility(View.GONE);
        } else {
            mPlayButton.setVisibility(View.VISIBLE);
            mPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playOrPause();
                }
            });
        }

        // The web view is set up before the page is loaded into it.
        setupWebView((WebView) view.findViewById(R.id.podcast_webview));
        loadPage(mHtmlContent);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on each start so the icon matches the service after the page comes back; it is
        // also public for when the controller becomes available later.
        onMediaControllerConnected();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering stops service callbacks while stopped; clearing the field lets the next
        // onStart register again.
        if (mRegisteredController != null) {
            mRegisteredController.unregisterCallback(mControllerCallback);
            mRegisteredController = null;
        }
    }

    /**
     * Follows the music service once the screen is connected to it (favorites screen only).
     */
    public void onMediaControllerConnected() {
        // Podcast screens have no button to follow, and a detached fragment has no activity to get
        // a controller from.
        if (isInPodcastScreen() || getActivity() == null) {
            return;
        }
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(getActivity());
        // A controller that is already registered is left alone; a different one replaces the old
        // registration.
        if (controller != null && controller != mRegisteredController) {
            if (mRegisteredController != null) {
                mRegisteredController.unregisterCallback(mControllerCallback);
            }
            controller.registerCallback(mControllerCallback);
            mRegisteredController = controller;
        }
        // Runs even without a controller, which leaves the play icon showing.
        refreshPlayButton();
    }

    private boolean isThisSoundInService(MediaControllerCompat controller) {
        MediaMetadataCompat metadata = controller.getMetadata();
        // The sound counts as loaded only when the service's current metadata carries this sound's
        // id as its media id.
        return metadata != null && metadata.getDescription() != null
                && mSound.getId().equals(metadata.getDescription().getMediaId());
    }

    private void refreshPlayButton() {
        if (mPlayButton == null || getActivity() == null) {
            return;
        }
        boolean playing = false;
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(getActivity());
        if (controller != null && controller.getPlaybackState() != null && isThisSoundInService(controller)) {
            int state = controller.getPlaybackState().getState();
            // Buffering counts as playing, so the pause icon shows while the sound loads.
            playing = state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING;
        }
        mPlayButton.setImageResource(playing ? R.drawable.ic_pause_white_24dp : R.drawable.ic_play_arrow_white_24dp);
    }

    /**
     * Plays this podcast alone, as a favorite, or pauses it.
     */
    private void playOrPause() {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(getActivity());
        if (controller == null) {
            return;
        }
        PlaybackStateCompat state = controller.getPlaybackState();
        // Pause and resume apply only when the service holds this sound; any other state, or
        // another sound, falls through to sending a new playlist.
        if (state != null && isThisSoundInService(controller)) {
            if (state.getState() == PlaybackStateCompat.STATE_PLAYING || state.getState() == PlaybackStateCompat.STATE_BUFFERING) {
                controller.getTransportControls().pause();
                return;
            }
            if (state.getState() == PlaybackStateCompat.STATE_PAUSED) {
                controller.getTransportControls().play();
                return;
            }
        }
        // Builds a one-item playlist in which the track list, media id and playlist id are all
        // this sound's id, flagged as a bookmark and tagged with the section, and sends it to the
        // service through a custom action.
        ArrayList<String> ids = new ArrayList<String>(1);
        ids.add(mSound.getId());
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", ids);
        bundle.putBoolean("BUNDLE_IS_BOOKMARK", true);
        bundle.putString("BUNDLE_MEDIA_ID", mSound.getId());
        bundle.putString("BUNDLE_SECTION_ID", mSectionId);
        bundle.putString("BUNDLE_PLAYLIST_ID", mSound.getId());
        controller.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", bundle);
    }

    /**
     * The icon depends on both the playback state and which sound is loaded, so both kinds of
     * change refresh it.
     */
    private final MediaControllerCompat.Callback mControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            refreshPlayButton();
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            refreshPlayButton();
        }
    };

    @Override
    public void onScroll(int oldt, int t) {
        // Only the new vertical offset is passed on, with 0 for x.
        notifyActivityScroll(0, t);
    }

    @Override
    public int getPageScrollY() {
        // Returns 0 before the view exists.
        return mScrollView != null ? mScrollView.getScrollY() : 0;
    }
}
