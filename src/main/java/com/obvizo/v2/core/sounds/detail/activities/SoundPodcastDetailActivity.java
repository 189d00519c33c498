/*
 * Keeps the GBSound podcasts from the intent, one SoundPodcastDetailFragment per pager page, and
 * binds to MusicService through a MediaBrowserCompat that connects in onStart and disconnects in
 * onStop. Once a subclass has set its views it calls setupMiniPlayer. From then on, controller
 * callbacks and currentPosition decide whether the mini player shows the service's state or an
 * idle one. Play sends every podcast of the screen as a playlist keyed by section and subsection.
 * Setting shouldAutoplay starts that playback as soon as the connection is up. Toolbar clicks act
 * on the pager's current page for sharing, favorites with download-aware removal, comments and
 * purchase links.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.articles.detail.fragments.DetailWebFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastMiniPlayer;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBSound;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Parent of the podcast detail screens: one page per podcast, a mini player bound to the music
 * service, the toolbar actions (share, favorite, comments, purchase) and the ad banner. Subclasses
 * inflate their layout, set mNavbar, mPager, mAdView, mPodcastUnderNavbar and mMiniPlayer, and show
 * the state of a podcast in their toolbar in setCurrentSound.
 */
public abstract class SoundPodcastDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, AdsManagerListener {

    private static final String TAG = "SoundPodcastDetailActivity";

    protected List<GBSound> mSounds;
    protected int mSelectedIndex;
    /**
     * Set to -1 when the intent carries no subsection, and used in the playlist id.
     */
    protected int mSubsectionIndex;
    /** Plays the podcast shown as soon as the music service is connected */
    protected boolean shouldAutoplay;
    /** Index of the podcast shown */
    protected int currentPosition;

    protected View mPodcastUnderNavbar;
    protected SoundPodcastMiniPlayer mMiniPlayer;
    protected ViewGroup mAdView;
    protected AdsBannerManager bannerManager;

    private MediaBrowserCompat mMediaBrowser;
    /**
     * Fetched from the navbar once and then changed in place on each scroll.
     */
    private RelativeLayout.LayoutParams mNavbarParams;

    /**
     * Shows the podcast at position in the toolbar and makes it the current one.
     */
    public abstract void setCurrentSound(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        mSubsectionIndex = extras.getInt("subsectionIndex", -1);
        // The cast goes through a raw List because the extra comes back typed as a Parcelable
        // list. Every item must be a GBSound, or a later get fails with ClassCastException.
        mSounds = (List<GBSound>) (List) getIntent().getParcelableArrayListExtra("items");
        if (mSounds == null) {
            mSounds = new ArrayList<GBSound>();
        }
        // The first page shown is the selected item.
        currentPosition = mSelectedIndex;

        // No views exist yet at this point. Subclasses inflate their layout after super.onCreate
        // returns.
        mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, MusicService.class), mConnectionCallback, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!mMediaBrowser.isConnected()) {
            mMediaBrowser.connect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerManager == null) {
            bannerManager = new AdsBannerManager(this, this, true, mSectionId);
        } else {
            bannerManager.refreshBanner(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        if (controller != null) {
            controller.unregisterCallback(mControllerCallback);
        }
        mMediaBrowser.disconnect();
        // Also stops the ad banner, which onResume refreshes or recreates.
        onCloseAd();
    }

    @Override
    protected Fragment newFragment(int position) {
        return new SoundPodcastDetailFragment(mSectionId, mSounds.get(position));
    }

    @Override
    protected int nbFragments() {
        // Also guards the null case, although onCreate already replaces a missing list with an
        // empty one.
        return mSounds != null ? mSounds.size() : 0;
    }

    // --- Mini player ---

    /**
     * Binds the mini player to this screen; to be called once mMiniPlayer is set.
     */
    protected void setupMiniPlayer() {
        // mMiniPlayer must already be set, since it is used here without a null check.
        mMiniPlayer.initUI(mSectionId, new SoundPodcastMiniPlayer.Listener() {
            @Override
            public void onPlayPauseClicked() {
                playOrPauseCurrentSound();
            }

            @Override
            public void onSeekRequested(long positionMs) {
                MediaControllerCompat controller = MediaControllerCompat.getMediaController(SoundPodcastDetailActivity.this);
                if (controller != null && isCurrentSoundInService(controller)) {
                    controller.getTransportControls().seekTo(positionMs);
                }
            }
        });
        updateMiniPlayerThumbAndTitle();
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        // The browser may already be connected, so the player is brought up to date right away
        // instead of waiting for the next callback.
        updatePlaybackState(controller != null ? controller.getPlaybackState() : null);
    }

    protected void updateMiniPlayerThumbAndTitle() {
        // Returns while no subclass has set the player yet, or when the position is outside the
        // list.
        if (mMiniPlayer == null || currentPosition < 0 || currentPosition >= mSounds.size()) {
            return;
        }
        GBSound sound = mSounds.get(currentPosition);
        // Uses the small thumbnail when there is one, otherwise the regular thumbnail.
        String thumbnail = Utils.isStringNonNull(sound.getSmallThumbnail()) ? sound.getSmallThumbnail() : sound.getThumbnail();
        mMiniPlayer.setSound(thumbnail, sound.getTitle());
    }

    /**
     * Shows the state in the mini player when the service holds the podcast shown, and an idle
     * player otherwise.
     */
    protected void updatePlaybackState(PlaybackStateCompat state) {
        // Controller callbacks can arrive before a subclass has set the mini player.
        if (mMiniPlayer == null) {
            return;
        }
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        if (state != null && controller != null && isCurrentSoundInService(controller)) {
            MediaMetadataCompat metadata = controller.getMetadata();
            // When the service gives no metadata, the duration passed to the player is 0.
            long duration = metadata != null ? metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) : 0;
            mMiniPlayer.setPlaybackState(state, duration);
        } else {
            mMiniPlayer.setPlaybackState(null, 0);
        }
    }

    private boolean isCurrentSoundInService(MediaControllerCompat controller) {
        MediaMetadataCompat metadata = controller.getMetadata();
        // The match is by media id: only the page whose podcast id equals the service's current
        // media id shows live state.
        return metadata != null && metadata.getDescription() != null && currentPosition >= 0 && currentPosition < mSounds.size()
                && mSounds.get(currentPosition).getId().equals(metadata.getDescription().getMediaId());
    }

    private void playOrPauseCurrentSound() {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        if (controller == null) {
            Toast.makeText(this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
            return;
        }
        PlaybackStateCompat state = controller.getPlaybackState();
        if (isCurrentSoundInService(controller) && state != null) {
            // Playing or buffering pauses, and paused resumes. Any other state breaks out of the
            // switch and starts the podcast shown from a new playlist.
            switch (state.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
            case PlaybackStateCompat.STATE_BUFFERING:
                controller.getTransportControls().pause();
                return;
            case PlaybackStateCompat.STATE_PAUSED:
                controller.getTransportControls().play();
                return;
            default:
                break;
            }
        }
        playCurrentSound(controller);
    }

    /**
     * Gives the podcasts of the screen to the service as its playlist and plays the one shown.
     */
    private void playCurrentSound(MediaControllerCompat controller) {
        if (currentPosition < 0 || currentPosition >= mSounds.size()) {
            return;
        }
        // Ids are sent in list order, and BUNDLE_MEDIA_ID names the podcast to start from.
        ArrayList<String> ids = new ArrayList<String>(mSounds.size());
        for (GBSound sound : mSounds) {
            ids.add(sound.getId());
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", ids);
        bundle.putBoolean("BUNDLE_IS_BOOKMARK", false);
        bundle.putString("BUNDLE_MEDIA_ID", mSounds.get(currentPosition).getId());
        bundle.putString("BUNDLE_SECTION_ID", mSectionId);
        // For example, section "s12" with subsection 2 gives "s12-2", and with no subsection it
        // gives "s12--1".
        bundle.putString("BUNDLE_PLAYLIST_ID", mSectionId + "-" + mSubsectionIndex);
        controller.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", bundle);
        StatsManager.getInstance().trackEvent("Podcast", "Play", mSounds.get(currentPosition).getTitle());
    }

    private final MediaControllerCompat.Callback mControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updatePlaybackState(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(SoundPodcastDetailActivity.this);
            // A metadata change can change which podcast the service holds, so the current state
            // is re-read and checked against the page shown.
            updatePlaybackState(controller != null ? controller.getPlaybackState() : null);
        }
    };

    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            MediaControllerCompat controller;
            try {
                controller = new MediaControllerCompat(SoundPodcastDetailActivity.this, mMediaBrowser.getSessionToken());
            } catch (RemoteException e) {
                GBLog.e(TAG, "No media controller: " + e.getMessage());
                // Returning here leaves shouldAutoplay set, so the next successful connection
                // still starts playback.
                return;
            }
            MediaControllerCompat.setMediaController(SoundPodcastDetailActivity.this, controller);
            controller.registerCallback(mControllerCallback);
            updatePlaybackState(controller.getPlaybackState());
            if (shouldAutoplay) {
                // The flag is cleared before playing, so a reconnection after onStop and onStart
                // does not restart playback.
                shouldAutoplay = false;
                playCurrentSound(controller);
            }
        }

        @Override
        public void onConnectionSuspended() {
            // With the controller cleared, play shows the error toast and the mini player goes
            // idle until the next onConnected.
            MediaControllerCompat.setMediaController(SoundPodcastDetailActivity.this, null);
            updatePlaybackState(null);
        }

        @Override
        public void onConnectionFailed() {
            Toast.makeText(SoundPodcastDetailActivity.this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
        }
    };

    // --- Navbar ---

    /**
     * Puts the navbar in the place that the scroll of the page shown gives it.
     */
    protected void simulateScroll() {
        // The page entry can be missing, or its fragment already collected. Only DetailWebFragment
        // pages report a scroll, and any other page counts as scrolled to the top.
        WeakReference<Fragment> page = mFragList.get(mPager.getCurrentItem());
        int scrollY = 0;
        if (page != null && page.get() instanceof DetailWebFragment) {
            scrollY = ((DetailWebFragment) page.get()).getPageScrollY();
        }
        onScroll(0, scrollY);
    }

    /**
     * Navbar effect of the section while a page scrolls.
     */
    public void onScroll(float x, float y) {
        // Only the HIDE navbar effect moves the navbar; with any other effect it is left
        // untouched.
        if (mNavbar == null || mNavbar.mNavbarEffect != SettingsConstants.NavbarEffect.HIDE) {
            return;
        }
        if (mNavbarParams == null) {
            mNavbarParams = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();
        }
        int navbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);
        // Each ratio falls from 1 at offset 0 to 0 once the offset reaches NAVBAR_HEIGHT. For
        // example, an offset of half of NAVBAR_HEIGHT gives 0.5.
        float ratioY = 1.f - Math.min(Math.abs(y), CommonConstants.NAVBAR_HEIGHT) / CommonConstants.NAVBAR_HEIGHT;
        float ratioX = 1.f - Math.min(Math.abs(x), CommonConstants.NAVBAR_HEIGHT) / CommonConstants.NAVBAR_HEIGHT;
        // The margin follows -y until y passes the navbar's pixel height, then stays at minus that
        // height, so the bar sits just above the top edge. A negative y gives a positive margin.
        mNavbarParams.topMargin = y > navbarHeight ? -navbarHeight : (int) -y;
        mNavbar.setLayoutParams(mNavbarParams);
        mNavbar.setAspectScaleAnim(ratioX, ratioY);
    }

    // --- Toolbar ---

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem item) {
        if (mSounds.isEmpty()) {
            return;
        }
        // The pager's current item picks the podcast, not currentPosition.
        final GBSound sound = mSounds.get(mPager.getCurrentItem());

        switch (item.getType()) {
        case SHARE:
            if (item.isEnabled()) {
                IntentUtils.share(this, sound.getTitle(), sound.getUrl(), sound.getId(), mSectionId);
            }
            break;

        case FAVORITE:
            if (item.isSelected()) {
                // A selected item means the podcast is already a favorite. If it also has a
                // download, the user first chooses what to remove.
                if (GBDownloadManager.instance().isItemDownloadedOrDownloading(sound)) {
                    buildAlertDialogToRemoveSound(item, sound).show();
                } else {
                    DataManager.instance().deleteFavorite(sound);
                }
            } else {
                DataManager.instance().addFavorite(sound, mSectionId);
                StatsManager.getInstance().trackItemFavorite(sound, mSectionId, sound.getThumbnail());
            }
            // Re-read from DataManager, so the button shows the stored state. On the dialog path
            // the podcast is still a favorite at this point, so the dialog's own button updates
            // the item later.
            item.setSelected(DataManager.instance().isFavorite(sound));
            break;

        case COMMENT:
            if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
                // Disqus gets the podcast's Disqus URL when it has one, and its regular URL
                // otherwise.
                DisqusCommentsActivity.startActivity(this, mSectionId, Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
                        Utils.isStringValid(sound.getDisqusUrl()) ? sound.getDisqusUrl() : sound.getUrl(),
                        sound.getTitle(), sound.getDisqusIdentifier());
            } else {
                CommentListActivity.startActivity(this, mSectionId, sound.getCommentsUrl(), sound.getCommentsPostUrl(), sound.getId(), sound.getTitle());
            }
            break;

        case PURCHASE:
            String purchaseUrl = sound.getPurchaseUrl();
            // A podcast without a valid purchase URL makes the button do nothing, with no stats
            // event.
            if (Utils.isStringValid(purchaseUrl)) {
                StatsManager.getInstance().trackEvent("Podcast", "Purchase", sound.getTitle());
                GBLinksManager.instance().goToCustomOrExternalWeb(this, purchaseUrl, mSectionId);
            }
            break;

        default:
            break;
        }
    }

    /**
     * The button labelled with the favorites text removes both the favorite and the downloaded
     * file, then updates the toolbar item. The button labelled with the cache text deletes only
     * the file, so the podcast stays a favorite.
     */
    private AlertDialog.Builder buildAlertDialogToRemoveSound(final View item, final GBSound sound) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Languages.getRemoveFileOrFavorite());
        builder.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DataManager.instance().deleteFavorite(sound);
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(sound);
                item.setSelected(DataManager.instance().isFavorite(sound));
            }
        });
        builder.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(sound);
            }
        });
        return builder;
    }

    // --- Ads ---

    @Override
    public void onAdExists(View adView) {
        // Old views are removed first, so a new banner replaces the previous one instead of
        // stacking under it.
        mAdView.removeAllViews();
        mAdView.addView(adView);
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdExists(GBNativeAd nativeAd) {
        GBLog.v(TAG, "Native ads are not shown on podcast pages");
    }

    @Override
    public void onAdFailed() {
        // Hides the container, so no empty space is left when no banner loads.
        mAdView.setVisibility(View.GONE);
    }

    /**
     * Public, so callers other than onStop can also stop the banner. It does nothing before the
     * first onResume has created the manager.
     */
    public void onCloseAd() {
        if (bannerManager != null) {
            bannerManager.stopBanner();
        }
    }
}
