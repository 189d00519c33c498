/*
 * Builds a video detail page and plays its video. onCreate reads the video from the arguments,
 * computes the header height and composes the HTML body. onCreateView sizes the header, fills in
 * the thumbnail, duration and title, and loads that HTML into the web view. Playback takes one of
 * three routes: the YouTube player, the app's video player activity for a downloaded copy or a
 * media file URL, or an in-page web view. A Handler polls download progress while the page is
 * resumed, and scrolling shrinks the banner header and reports the offset to the activity.
 */
package com.obvizo.v2.core.videos.detail.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.articles.detail.fragments.DetailWebFragment;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItemPhoto;
import com.obvizo.v2.models.GBVideo;

import java.util.List;
import java.util.Locale;

/**
 * Classic video page: the video picture with its play button under the navbar, then the title,
 * the infos and the description. A favourite video of a section that allows downloads is kept on
 * the device when played, and played from there afterwards.
 */
public class VideoDetailClassicFragment extends DetailWebFragment {

    static final String TAG = "VideoDetailClassicFragment";

    /**
     * Key of the video in the fragment arguments.
     */
    private static final String ARG_VIDEO = "video";
    /**
     * Playback is started through the activity's startActivityForResult, so the result goes to the
     * activity.
     */
    protected static final int VIDEO_PLAYER_REQUEST_CODE = 1;
    /**
     * Milliseconds between two download progress checks.
     */
    private static final int DOWNLOAD_REFRESH_DELAY = 800;

    protected GBVideo mVideo;
    /**
     * Built once in onCreate and loaded by each onCreateView, so a recreated view does not rebuild
     * the page.
     */
    protected String mHtmlContent;
    protected int mNavbarHeight;
    protected int mHeaderHeight;

    /** Container of the screen in which a web player goes full screen; may be null */
    private RelativeLayout mFullscreenContainer;

    protected ObservableScrollView mScrollView;
    protected RelativeLayout mHeader;
    private WebView mPlayerWebView;
    private TextView mDownloadProgress;
    /**
     * Bound to the looper of the thread that creates the fragment. It carries the progress polling
     * runnable, and onPause clears it.
     */
    private final Handler mDownloadHandler = new Handler();

    public VideoDetailClassicFragment() {
        super();
    }

    public VideoDetailClassicFragment(String sectionId, GBVideo video, int textSize, int webviewAdditionalPadding, RelativeLayout fullscreenContainer) {
        super();
        Bundle args = createArguments(sectionId, textSize, webviewAdditionalPadding);
        args.putParcelable(ARG_VIDEO, video);
        setArguments(args);
        // The container is kept only in this field, not in the arguments. A fragment rebuilt
        // through the no-argument constructor therefore has none, and playInPlace falls back to
        // CustomWebChromeClient.
        mFullscreenContainer = fullscreenContainer;
    }

    /**
     * The banner page puts the picture in a header above the text instead of in the text.
     */
    protected boolean isBanner() {
        return false;
    }

    @Override
    protected List<GBItemPhoto> getItemImages() {
        return mVideo != null ? mVideo.getImages() : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The video is used below without a null check, so the arguments have to carry it.
        mVideo = getArguments().getParcelable(ARG_VIDEO);
        mNavbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);
        // The classic header is 16:9 of the screen width. For example, 1080 px gives 1080 * 9 / 16
        // = 607 with integer division. The banner header uses a fixed dimension.
        mHeaderHeight = isBanner()
                ? getResources().getDimensionPixelSize(R.dimen.article_content_detail_banner_image_header_height)
                : UiUtils.getScreenDimensions(getActivity()).x * 9 / 16;

        StringBuilder body = new StringBuilder();
        // The title goes into the HTML only on the classic page. The banner page shows it over the
        // picture instead.
        if (!isBanner() && Utils.isStringValid(mVideo.getTitle())) {
            body.append("<h1 class=\"title\">").append(TextUtils.htmlEncode(mVideo.getTitle())).append("</h1>");
        }
        String infos = mVideo.formatSubtitle(mSectionId);
        if (Utils.isStringValid(infos)) {
            // The infos are HTML-encoded first. Encoding leaves backslashes alone, so the literal
            // two-character sequence backslash-n survives and is then turned into a line break.
            body.append("<div class=\"infos\">").append(TextUtils.htmlEncode(infos).replace("\\n", "<br/>")).append("</div>");
        }
        // The section's HTML template, with the video's tags replaced.
        body.append(mVideo.replaceTagsInString(Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId)));
        mHtmlContent = formatPage(body.toString(), 0, mPaddingBottom);
        initGallery();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(isBanner() ? R.layout.video_detail_banner_fragment : R.layout.video_detail_classic_fragment, container, false);

        mScrollView = (ObservableScrollView) view.findViewById(R.id.video_scrollview);
        mScrollView.setOnScrollChangedCallback(this);
        LinearLayout content = (LinearLayout) view.findViewById(R.id.video_content);
        content.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

        mHeader = (RelativeLayout) view.findViewById(R.id.video_header);
        ViewGroup.LayoutParams headerParams = mHeader.getLayoutParams();
        headerParams.height = mHeaderHeight;
        if (isBanner()) {
            ((RelativeLayout.LayoutParams) headerParams).topMargin = mNavbarHeight;
            content.setPadding(0, mNavbarHeight + mHeaderHeight, 0, 0);
        } else {
            content.setPadding(0, mNavbarHeight, 0, 0);
        }
        mHeader.setLayoutParams(headerParams);

        ImageView thumbnail = (ImageView) view.findViewById(R.id.video_thumbnail);
        // The large thumbnail is used when it is non-null, otherwise the normal one. The section's
        // default thumbnail is the placeholder.
        String thumbnailUrl = Utils.isStringNonNull(mVideo.getLargeThumbnail()) ? mVideo.getLargeThumbnail() : mVideo.getThumbnail();
        DataManager.instance().loadItemImage(thumbnailUrl, thumbnail,
                DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));

        TextView duration = (TextView) view.findViewById(R.id.video_duration);
        // The duration is shown only for a positive length.
        if (mVideo.getLength() > 0) {
            duration.setText(mVideo.getDuration());
            duration.setVisibility(View.VISIBLE);
        } else {
            duration.setVisibility(View.GONE);
        }

        TextView title = (TextView) view.findViewById(R.id.title_over_image);
        // Only layouts that contain this view show the title over the image.
        if (title != null) {
            title.setText(mVideo.getTitle());
            title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
            title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
            title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
            if (mIsRtl) {
                title.setGravity(Gravity.RIGHT);
            }
        }

        mPlayerWebView = (WebView) view.findViewById(R.id.video_player_webview);
        mDownloadProgress = (TextView) view.findViewById(R.id.video_download_progress);

        View.OnClickListener playListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        };
        view.findViewById(R.id.video_play_button).setOnClickListener(playListener);
        thumbnail.setOnClickListener(playListener);

        setupWebView((WebView) view.findViewById(R.id.video_webview));
        loadPage(mHtmlContent);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlayerWebView != null) {
            // The player web view is paused and resumed with the fragment.
            mPlayerWebView.onResume();
        }
        // Restarts the progress polling that onPause stopped.
        refreshDownloadProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        mDownloadHandler.removeCallbacksAndMessages(null);
        if (mPlayerWebView != null) {
            mPlayerWebView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPlayerWebView != null) {
            mPlayerWebView.destroy();
            // Nulling the field makes onResume and onPause skip the destroyed view until a new one
            // is created.
            mPlayerWebView = null;
        }
    }

    /**
     * Downloads follow the favourites, in sections that allow them.
     */
    private boolean isDownloadEnabled() {
        return Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)
                && !Settings.getGbsettingsSectionsDownloaddisabled(mSectionId);
    }

    /**
     * Matches on the extension only, ignoring case and anything after '?'. For example,
     * "Clip.MP4?t=1" becomes "clip.mp4", which matches.
     */
    private static boolean isMediaFile(String url) {
        String path = url.toLowerCase(Locale.US);
        int query = path.indexOf('?');
        if (query != -1) {
            path = path.substring(0, query);
        }
        return path.endsWith(".mp4") || path.endsWith(".m4v") || path.endsWith(".3gp") || path.endsWith(".webm")
                || path.endsWith(".mkv") || path.endsWith(".mov") || path.endsWith(".m3u8");
    }

    /**
     * YouTube videos go to the YouTube player; files (downloaded or streamed) to the video player;
     * other video pages play in place.
     */
    protected void playVideo() {
        if (getActivity() == null) {
            return;
        }
        String url = mVideo.getVideoUrl();
        // The YouTube id is looked for in the video URL first, then in the page URL. A found id
        // takes priority even when the video URL is empty.
        String youtubeId = getYoutubeVideoId(url);
        if (youtubeId == null) {
            youtubeId = getYoutubeVideoId(mVideo.getUrl());
        }
        if (youtubeId != null) {
            startYoutubeStandAlonePlayer(youtubeId, url);
            return;
        }
        if (!Utils.isStringNonNull(url)) {
            GBLog.w(TAG, "No url to play video " + mVideo.getId());
            return;
        }

        String localPath = GBDownloadManager.instance().getDownloadedItemPath(mVideo);
        // A local copy or a media file URL goes to the video player; any other URL plays in the
        // page.
        if (localPath != null || isMediaFile(url)) {
            // A download starts only when there is no local copy yet, downloads are enabled and
            // the video is a favourite. This time the video still plays from the URL, because
            // media_path is added only when a local copy already exists.
            if (localPath == null && isDownloadEnabled() && DataManager.instance().isFavorite(mVideo)) {
                GBDownloadManager.instance().downloadItem(mVideo, url);
                refreshDownloadProgress();
            }
            Utils.stopMusicService();
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            intent.putExtra("player_url", url);
            if (localPath != null) {
                intent.putExtra("media_path", localPath);
            }
            getActivity().startActivityForResult(intent, VIDEO_PLAYER_REQUEST_CODE);
        } else {
            playInPlace(url);
        }
    }

    /**
     * Plays a video page in the header; its full screen goes over the screen's container.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void playInPlace(String url) {
        Utils.stopMusicService();
        // The player view becomes visible on the first play. Its settings and clients are set
        // again on every call.
        mPlayerWebView.setVisibility(View.VISIBLE);
        mPlayerWebView.setBackgroundColor(Color.BLACK);
        mPlayerWebView.getSettings().setJavaScriptEnabled(true);
        mPlayerWebView.getSettings().setDomStorageEnabled(true);
        mPlayerWebView.setWebViewClient(new WebViewClient());
        // With a fullscreen container, full-screen views from the page go into it. Without one,
        // CustomWebChromeClient handles them.
        if (mFullscreenContainer != null) {
            mPlayerWebView.setWebChromeClient(new WebChromeClient() {
                private View mCustomView;
                private CustomViewCallback mCallback;

                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    // A second full-screen request while one is showing is refused at once through
                    // its own callback.
                    if (mCustomView != null) {
                        callback.onCustomViewHidden();
                        return;
                    }
                    mCustomView = view;
                    mCallback = callback;
                    mFullscreenContainer.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mFullscreenContainer.setVisibility(View.VISIBLE);
                    mFullscreenContainer.bringToFront();
                }

                @Override
                public void onHideCustomView() {
                    if (mCustomView == null) {
                        return;
                    }
                    // Removes the view, hides the container, tells the WebView, then clears the
                    // state so the next request is accepted.
                    mFullscreenContainer.removeView(mCustomView);
                    mFullscreenContainer.setVisibility(View.GONE);
                    mCallback.onCustomViewHidden();
                    mCustomView = null;
                    mCallback = null;
                }
            });
        } else {
            mPlayerWebView.setWebChromeClient(new CustomWebChromeClient());
        }
        mPlayerWebView.loadUrl(url);
    }

    /**
     * Shows the progress of a running download, checked again until it ends.
     */
    private void refreshDownloadProgress() {
        // Can run before the view exists, through playVideo or onResume, so it returns when either
        // is missing.
        if (mDownloadProgress == null || mVideo == null) {
            return;
        }
        // Pending checks are removed first, so calls from playVideo and from onResume never start
        // two polling chains.
        mDownloadHandler.removeCallbacksAndMessages(null);
        long reference = GBDownloadManager.instance().getReferenceOfItemIfInQueue(mVideo);
        // -1 means the video is not in the download queue, so the text is hidden and polling
        // stops.
        if (reference == -1) {
            mDownloadProgress.setVisibility(View.GONE);
            return;
        }
        int progress = GBDownloadManager.instance().getDownloadProgress(reference);
        // A negative progress shows the text without a percentage; a progress of 42 adds " 42%".
        mDownloadProgress.setText(Languages.getDownloadInProgress() + (progress >= 0 ? " " + progress + "%" : ""));
        mDownloadProgress.setVisibility(View.VISIBLE);
        // Reschedules itself every 800 ms until the video leaves the queue or onPause clears the
        // handler.
        mDownloadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshDownloadProgress();
            }
        }, DOWNLOAD_REFRESH_DELAY);
    }

    @Override
    public void onScroll(int oldt, int t) {
        if (getActivity() == null || mHeader == null) {
            return;
        }
        if (isBanner()) {
            // The header follows the top of the text, down to nothing
            int height = mHeaderHeight - t;
            // For example, with a 200 px header, t = 150 leaves 50 px, and any t of 200 or more
            // hides the header.
            if (height <= 0) {
                mHeader.setVisibility(View.INVISIBLE);
            } else {
                mHeader.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeader.getLayoutParams();
                params.height = height;
                mHeader.setLayoutParams(params);
            }
            // The activity gets only the scroll past the header. For example, t = 250 with a 200
            // px header gives 50, and 0 before that. The classic page passes t unchanged.
            int offset = t - mHeaderHeight;
            notifyActivityScroll(0, offset > 0 ? offset : 0);
        } else {
            notifyActivityScroll(0, t);
        }
    }

    @Override
    public int getPageScrollY() {
        // Returns 0 while there is no scroll view.
        return mScrollView != null ? mScrollView.getScrollY() : 0;
    }
}
