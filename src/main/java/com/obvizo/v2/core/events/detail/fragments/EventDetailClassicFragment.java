/*
 * Builds the detail screen for one event: title, address, dates, an HTML description in a WebView,
 * a website link, a grid of action buttons and an embedded map. The section id, event and ad flag
 * travel in the arguments bundle. onCreate reads them and prepares the HTML and a photo id to URL
 * map. onCreateView styles every view from per-section Settings and loads the page. Once the page
 * finishes loading, the event photos are requested, and each one that arrives is pushed into the
 * page through a JavaScript fadeIn call. Description links are tried as deep links, then as tagged
 * YouTube ids, then as plain external views; the YouTube link is kept in the arguments so a failed
 * player launch can fall back to it.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.models.GBItemPhoto;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventDetailClassicFragment extends Fragment implements
        ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener, GBLinksManager.DeepLinkListener {
    /**
     * Logging tag, also used by the nested map fragment.
     */
    static final String TAG = "EventDetailClassicFragment";

    /**
     * Keys of the arguments bundle; the bundle is what the framework restores when it recreates
     * this fragment.
     */
    private final static String SECTION_ID = "section_id";

    private final static String EVENT = "event";
    private final static String HAS_AD_VIEW = "hasAdView";
    /**
     * Request code passed to startActivityForResult for the YouTube player and matched again in
     * onActivityResult.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 101;
    private final static String YOUTUBE_URL_TO_RECOVER = "youtubeUrlRecover";

    /**
     * Read from section settings in onCreate; it right-aligns the header views and forces
     * right-aligned text in the description CSS.
     */
    private boolean mIsRtl = false;
    private boolean mHasAdView;
    private GBEvent mEvent;
    private String mSectionId;
    private WebView mDescriptionWebview;
    private ObservableScrollView scrollView;
    /**
     * Built in onCreate. onPageFinished strips each photo URL from it, so a later onCreateView on
     * the same instance loads the stripped version.
     */
    private String htmlContent;
    /**
     * Passed as the third argument of the page's fadeIn script for each retrieved photo.
     */
    private static int FADE_IN_TIME = 100;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    /**
     * Ensures photos are requested only once per instance, even if onPageFinished fires again.
     */
    private boolean imagesRequested;
    /**
     * Posts the delayed iframe refresh after each retrieved image.
     */
    private Handler mHandler = new Handler();
    /**
     * Full link whose video id went to the standalone player; opened as a fallback when the player
     * reports a failure.
     */
    private String urlYoutubeVideoToRecover;

    /**
     * Top padding for the scroll view, so content starts below the navigation bar.
     */
    private int navbarHeight;

    /**
     * Needed so the framework can recreate the fragment. The fields are filled from the restored
     * arguments in onCreate.
     */
    public EventDetailClassicFragment() {
        recoverBundle(getArguments());
    }

    /**
     * Values go only into the arguments, not into fields, so the same onCreate path fills the
     * fields for both fresh and recreated instances.
     */
    public EventDetailClassicFragment(String sectionId, GBEvent event, boolean hasAdView) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(HAS_AD_VIEW, hasAdView);
        bundle.putString(SECTION_ID, sectionId);
        bundle.putParcelable(EVENT, event);

        setArguments(bundle);
    }

    /**
     * Missing keys leave the ad flag false and the strings and event null; a null bundle leaves
     * every field unchanged.
     */
    protected void recoverBundle(Bundle b) {
        if (b != null) {
            mHasAdView = b.getBoolean(HAS_AD_VIEW, false);
            mSectionId = b.getString(SECTION_ID);
            urlYoutubeVideoToRecover = b.getString(YOUTUBE_URL_TO_RECOVER);
            mEvent = b.getParcelable(EVENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything below, because mSectionId and mEvent are only set here for both
        // constructors.
        recoverBundle(getArguments());
        // Must be set before formatHtml, which picks the text alignment and blockquote style from
        // it.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        navbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);

        // HTML collapses raw line breaks, so "a\nb" becomes "a<br />b"; an event with no content
        // gives an empty description.
        final String description = mEvent.getContent() != null ? mEvent.getContent().replace("\n", "<br />") : "";
        // [CONTENT] is filled after formatHtml, so placeholder-like text inside the description
        // itself is never substituted.
        htmlContent = formatHtml().replace("[CONTENT]", description);

        // A LinkedHashMap keeps the photos in event order. Null entries are skipped, and a
        // repeated id keeps its first position but takes the last URL.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
        if (mEvent != null && mEvent.getImages() != null && mEvent.getImages().size() != 0) {
            for (int i = 0, size = mEvent.getImages().size(); i < size; i++) {
                if (mEvent.getImages().get(i) != null) {
                    linkedHashMap.put(mEvent.getImages().get(i).getId(), mEvent.getImages().get(i).getUrl());
                }

            }
        }

        // Exposed to the page as "GalleryPicture" in onCreateView.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(
                getActivity(),
                linkedHashMap,
                this);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.event_detail_classic_fragment, container, false);

        scrollView = (ObservableScrollView) v.findViewById(R.id.event_scrollview);

        LinearLayout lFadedLayout = (LinearLayout) v.findViewById(R.id.event_detail_root);
        lFadedLayout.setBackgroundColor(UiUtils.addOpacity(
                Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

        // Scroll positions reach the hosting activity through onScroll.
        scrollView.setOnScrollChangedCallback(this);

        final Resources resources = getResources();

        // The ad flag is only logged here; the top padding is always the navbar height.
        int curTopPadding = navbarHeight;

        GBLog.d(TAG, "!!! onCreateView mHasAdView = " + mHasAdView);

        scrollView.setPadding(0, curTopPadding, 0, 0);
        // With clipping off, content starts below the bar but can still scroll under it.
        scrollView.setClipToPadding(false);

        // One margin is used on all four sides, and it also sets the map size below.
        int margin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        View parentContainer = v.findViewById(R.id.event_rl_parent);
        parentContainer.setPadding(margin, margin, margin, margin);

        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        v.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
        v.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
        v.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
        // Only the left, top and right borders are coloured; the bottom one is hidden.
        v.findViewById(R.id.cell_border_bottom).setVisibility(View.GONE);

        TextView title = ((TextView) v.findViewById(R.id.event_title));
        title.setText(mEvent.getTitle());
        title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
        final int colorSubtitle = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        final int sizeSubtitle = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        final Typeface typefaceSubtitle = DataManager.instance()
                .getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));

        TextView address = ((TextView) v.findViewById(R.id.event_address));
        ImageView addressIcon = ((ImageView) v.findViewById(R.id.event_address_icon));
        // The container is only switched to visible here; otherwise it keeps the visibility the
        // layout gives it, while its text is still set.
        if (Utils.isStringValid(mEvent.getAddress())) {
            v.findViewById(R.id.event_detail_classic_fragment_address_container).setVisibility(
                    View.VISIBLE);
        }
        address.setText(mEvent.getAddress());
        address.setTextColor(colorSubtitle);
        address.setTextSize(sizeSubtitle);
        address.setTypeface(typefaceSubtitle);
        // The icon is tinted with the subtitle colour so it matches the address text.
        addressIcon.setImageBitmap(UiUtils.createColoredBitmap(
                BitmapFactory.decodeResource(getResources(),
                        R.drawable.mygb_event_map),
                Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId)));

        TextView subTitle = ((TextView) v.findViewById(R.id.event_subtitle));
        ImageView subtitleIcon = ((ImageView) v.findViewById(R.id.event_subtitle_icon));
        // The same show-only-if-valid rule used for the address applies to the dates row.
        if (Utils.isStringValid(mEvent.getDates())) {
            v.findViewById(R.id.event_detail_classic_fragment_subtitle_container).setVisibility(
                    View.VISIBLE);
        }
        subTitle.setText(mEvent.getDates());
        subTitle.setTextColor(colorSubtitle);
        subTitle.setTextSize(sizeSubtitle);
        subTitle.setTypeface(typefaceSubtitle);
        subtitleIcon.setImageBitmap(UiUtils.createColoredBitmap(
                BitmapFactory.decodeResource(getResources(),
                        R.drawable.mygb_event_date),
                Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId)));
        mDescriptionWebview = (WebView) v.findViewById(R.id.event_description_text);

        if (Utils.isStringValid(mEvent.getContent())) {

            // Alpha 0x01 makes the WebView almost fully transparent, so the section background
            // colour shows through.
            mDescriptionWebview.setBackgroundColor(Color.parseColor("#01FFFFFF"));
            mDescriptionWebview.setVisibility(View.VISIBLE);
            mDescriptionWebview.getSettings().setJavaScriptEnabled(true);
            // Name under which the page's scripts reach the HTML5 video bridge.
            mDescriptionWebview.addJavascriptInterface(new HTML5VideoInterface(getActivity()),
                    "VideoHTML5");
            // The screen width in pixels is sent as the requested width of each photo.
            final Point point = UiUtils.getScreenDimensions(GBApplication.getAppContext());
            // On API 21 and later, mixed content is allowed so http resources can load in the
            // page.
            if (Utils.hasLollipop_API21()) {
                mDescriptionWebview.getSettings().setMixedContentMode(
                        android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            mDescriptionWebview.setWebViewClient(new CustomWebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {

                    // Iframes are adjusted on every finish, but photos only on the first one. Each
                    // photo is requested from the data manager, and the result comes back through
                    // imageRetrieved.
                    List<GBItemPhoto> photos = mEvent.getImages();
                    Utils.handleDetailIframes(mDescriptionWebview, mSectionId);
                    if(photos != null && !imagesRequested) {
                        for (GBItemPhoto photo : photos) {
                            if (Utils.isStringValid(photo.getUrl())) {
                                // Pattern.quote makes characters such as '.' or '?' in the URL
                                // match literally.
                                htmlContent = htmlContent.replaceAll(
                                        Pattern.quote(photo.getUrl()), "");
                                DataManager.instance().getItemPhoto(photo.getId(),
                                        photo.getUrl(), EventDetailClassicFragment.this, point.x, 10);
                            }
                        }
                        imagesRequested = true;
                    }
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Every URL returns true, so the WebView never navigates by itself; null or
                    // empty URLs are simply ignored.
                    if (url != null && url.length() > 0) {
                        GBLog.d(TAG, "override url: " + url);
                        try {
                            // Deep link management
                            if (GBLinksManager.instance().launchInternalLinkChecking(getActivity(),
                                    EventDetailClassicFragment.this, url, mSectionId, false)) {
                                return true;
                            }

                            // For "...?goodbarberyoutube=abc123&x=1" this yields "abc123", and the
                            // full URL is kept as the fallback.
                            final String videoID = getYoutubeUrl(url);
                            if (videoID != null) {
                                startYoutubeStandAlonePlayer(videoID, url);
                            } else {
                                IntentUtils.doActionView(getActivity(), url);
                            }
                        } catch (Exception e) {
                            // Any failure while handling a link is logged instead of propagating
                            // out of the WebView callback.
                            GBLog.w(TAG, e.getMessage());
                        }
                    }
                    return true;
                }
            });

            // No base URL is given, and the content is loaded as UTF-8 HTML.
            mDescriptionWebview.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            mDescriptionWebview.getSettings().setJavaScriptEnabled(true);

            mDescriptionWebview.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");

        }

        // The website row appears only when the event has a non-empty URL; its label text comes
        // from section settings.
        final String websiteUrl = mEvent.getEventUrl();

        if (websiteUrl != null && websiteUrl.length() > 0) {
            int color = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
            // A link colour of 0 means unset, so the subtitle colour is used, the same rule
            // formatHtml applies to [LINKCOLOR].
            if (color == 0) {
                color = colorSubtitle;
            }

            TextView eventWebsite = (TextView) v.findViewById(R.id.event_website);
            eventWebsite.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));
            eventWebsite.setTextColor(color);
            eventWebsite.setTextSize(sizeSubtitle);
            eventWebsite.setTypeface(typefaceSubtitle);
            eventWebsite.setVisibility(View.VISIBLE);
            eventWebsite.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
                    startActivity(intent);
                }
            });
        }

        LinearLayout buttonsContainer = (LinearLayout) v.findViewById(R.id.maps_buttons_container);
        addButtons(buttonsContainer);

        // Coordinates count as present only when both are non-empty and neither is exactly "0";
        // "0.0" would pass. addButtons applies the same test.
        String latitude = mEvent.getLatitude();
        String longitude = mEvent.getLongitude();
        if (latitude != null && longitude != null && latitude.length() > 0
                && longitude.length() > 0 && !latitude.equals("0")
                && !longitude.equals("0")) {
            RelativeLayout mapContainer = (RelativeLayout) v.findViewById(R.id.map_container);
            mapContainer.setVisibility(View.VISIBLE);
            // The map is a square the width of the screen minus both margins, e.g. 1080 - 2*24 =
            // 1032 pixels per side.
            int imageSize = resources.getDisplayMetrics().widthPixels - 2 * margin;
            LinearLayout.LayoutParams mapLayoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            mapContainer.setLayoutParams(mapLayoutParams);
            addMap(mapContainer);
        }

        // Only the root and the three header texts are right-aligned here; the description is
        // handled by the CSS from formatHtml.
        if (mIsRtl) {
            lFadedLayout.setGravity(Gravity.RIGHT);
            title.setGravity(Gravity.RIGHT);
            address.setGravity(Gravity.RIGHT);
            subTitle.setGravity(Gravity.RIGHT);
        }

        return v;
    }

    /**
     * Loads the raw template and fills every placeholder except [CONTENT], which onCreate fills
     * afterwards.
     */
    private String formatHtml() {
        String html = DataManager.instance().getStringFromResources(R.raw.event_description_html);

        // Width is the device width and scale is fixed at 1, which disables pinch zoom.
        html = html.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, " +
                        "maximum-scale=1, minimum-scale=1", "device-width"));

        String fontType = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);

        // Text font css
        int colorF = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        // Right-to-left sections always get right alignment, overriding the configured value.
        String alignText = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        String css = Utils.fontCss(fontType,
                Settings.getGbsettingsSectionDetailTextfontSize(mSectionId),
                colorF,
                alignText);

        // [FONT-FACE] is replaced literally. The other placeholders go through replaceAll with
        // Pattern.quote, because their brackets would otherwise form a regex character class.
        html = html.replace("[FONT-FACE]",
                String.format("%s\n",
                        Utils.fontFaceCss(fontType,
                                DataManager.instance().getItemsAbsoluteUrl(Settings
                                        .getGbsettingsSectionDetailTextfontUrl(mSectionId)))))
                .replaceAll(Pattern.quote("[TEXTFONT]"), css)
                .replaceAll(Pattern.quote("[FONTSIZE]"),
                        Settings.getGbsettingsSectionDetailTextfontSize(mSectionId) + "px");

        // Link color
        int colorLink = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        if (colorLink == 0) {
            colorLink = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }

        html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(colorLink));
        // Blockquote styling is chosen by text direction.
        html = html.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        return html;
    }

    /**
     * Gives the container an id from this fragment's hashCode, so the transaction can target it
     * and the tag "map"+hash names it. The map fragment is added through the activity's fragment
     * manager. commitAllowingStateLoss avoids an exception if state was already saved, at the cost
     * of possibly losing the transaction.
     */
    private void addMap(RelativeLayout mapContainer) {
        mapContainer.setId(this.hashCode());
        EventMapFragment eventMapFragment = new EventMapFragment(mEvent);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.add(mapContainer.getId(), eventMapFragment, "map" + this.hashCode());
        transaction.commitAllowingStateLoss();
    }

    /**
     * A row with weight sum 2, so two weight-1 buttons each take half the width; rows are spaced
     * 7dp apart.
     */
    private LinearLayout createButtonLineContainer() {
        LinearLayout container = new LinearLayout(getActivity());
        container.setWeightSum(2);
        container.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = UiUtils.convertDpToPixel(7, getActivity());
        container.setLayoutParams(params);
        return container;
    }

    /**
     * Once a row holds two or more views it is attached to the parent and a new empty, unattached
     * row is returned. Otherwise the same row comes back unattached, so the caller must attach the
     * last row itself.
     */
    private LinearLayout checkAndManageFullLine(LinearLayout parent, LinearLayout lastLineAdded) {
        if (lastLineAdded.getChildCount() > 1) {
            parent.addView(lastLineAdded);
            lastLineAdded = createButtonLineContainer();
        }
        return lastLineAdded;
    }

    /**
     * Returns either the bare button or, when enlarged, a FrameLayout holding it.
     * enlargeIfPossible is true only when the event has exactly one button.
     */
    private View createButton(final ButtonType type, boolean enlargeIfPossible) {
        final Resources res = getResources();
        final Button button = new Button(getActivity());
        FrameLayout frameButton = null;

        if (enlargeIfPossible) {
            frameButton = new FrameLayout(getActivity());
        }

        View.OnClickListener listener = null;
        // Every ButtonType constant is handled, each setting the icon, label and matching click
        // listener.
        switch (type) {
            case TEL:
                initButton(R.drawable.event_tel_icon, button, mEvent.getPhoneNumber());
                listener = telOnClickListener;
                break;
            case MAIL:
                initButton(R.drawable.map_mailicon, button,
                        Settings.getGbsettingsSectionsSendMail(mSectionId));
                listener = mailOnClickListener;
                break;
            case TRAVEL:
                initButton(R.drawable.event_trip_icon, button,
                        Settings.getGbsettingsSectionsInfostrip(mSectionId));
                listener = travelOnClickListener;
                break;
            case TICKET:
                initButton(R.drawable.buy_ticket, button,
                        Settings.getGbsettingsSectionsInfosticketing(mSectionId));
                listener = ticketOnClickListener;
                break;
        }

        // When enlarged, the frame takes clicks and focus and spans the full row width at button
        // height. The button is centred inside it at its own size and loses its background, so
        // only the frame's background shows. These params replace the weighted ones from
        // initButton.
        if (frameButton != null) {
            final int borderSize = res.getDimensionPixelOffset(R.dimen.common_padding);
            frameButton.setOnClickListener(listener);
            button.setFocusable(false);
            button.setClickable(false);
            button.setBackgroundDrawable(null);
            frameButton.setFocusable(true);
            frameButton.setClickable(true);

            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    res.getDimensionPixelSize(R.dimen.map_detail_button_h));
            buttonParams.rightMargin = borderSize;
            buttonParams.leftMargin = borderSize;
            frameButton.setLayoutParams(buttonParams);

            FrameLayout.LayoutParams textViewParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewParams.gravity = Gravity.CENTER;
            button.setLayoutParams(textViewParams);

            frameButton.addView(button);

        } else {
            button.setOnClickListener(listener);
        }

        // The background goes on whichever view is returned, drawn at full screen width for a
        // frame and half width otherwise.
        setBackgroundToButton(frameButton != null ? frameButton : button, frameButton != null, res);
        return frameButton != null ? frameButton : button;
    }

    /**
     * Weight 1 with zero width lets buttons share a row equally. setCompoundDrawables uses the
     * drawable's bounds, which is why setBounds sizes the tinted icon first. Labels stay on one
     * line at 12sp, cut with an ellipsis.
     */
    private void initButton(int iconRes, Button button, String labelRes) {

        final Resources res = getResources();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0,
                res.getDimensionPixelSize(R.dimen.map_detail_button_h),
                1);
        int inset = res.getDimensionPixelOffset(R.dimen.common_padding);
        int padding = res.getDimensionPixelOffset(R.dimen.maps_detail_button_padding);
        params.leftMargin = inset;
        params.rightMargin = inset;
        button.setLayoutParams(params);

        int iconColor = Settings.getGbsettingsSectionDetailButtoniconcolor(mSectionId);

        button.setGravity(Gravity.CENTER_VERTICAL);
        Bitmap bitmap = UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(iconRes),
                iconColor);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(res, bitmap);
        bitmapDrawable.setBounds(0, 0, res.getDimensionPixelSize(R.dimen.event_detail_icon_w),
                res.getDimensionPixelSize(R.dimen.event_detail_icon_h));
        button.setCompoundDrawables(bitmapDrawable, null, null, null);
        button.setCompoundDrawablePadding(inset);

        button.setPadding(padding, 0, padding, 0);
        button.setMaxLines(1);
        button.setSingleLine(true);
        button.setEllipsize(TextUtils.TruncateAt.END);
        button.setTextSize(12);
        button.setTextColor(iconColor);
        button.setText(labelRes);
    }

    /**
     * Draws the white field shape from FormFactory into a bitmap of the button size, then builds a
     * normal version and a darker pressed version through createTexturedOrColoredBitmap, using the
     * section texture bitmap and colour.
     */
    @TargetApi(16)
    private void setBackgroundToButton(View bouton, boolean largeEnough, Resources res) {
        final int width = largeEnough ? UiUtils.getScreenDimensions(getActivity()).x
                : UiUtils.getScreenDimensions(getActivity()).x / 2;
        final int colorButton = Settings
                .getGbsettingsSectionDetailButtonbackgroundcolor(mSectionId);
        final String urlBackground = Settings
                .getGbsettingsSectionDetailButtonbackgroundtextureImageurl(mSectionId);

        Bitmap bmp1 = Bitmap.createBitmap(width,
                res.getDimensionPixelSize(R.dimen.map_detail_button_h), Bitmap.Config.ARGB_8888);
        final Drawable background = FormFactory.createFieldBackground(bouton.getContext(),
                Color.WHITE, 0, true);
        final Canvas c = new Canvas(bmp1);
        background.setBounds(0, 0, c.getWidth(), c.getHeight());
        background.draw(c);

        Bitmap bmp2 = DataManager.instance().getSettingsBitmap(urlBackground);
        Bitmap bitmapPressed = UiUtils.createTexturedOrColoredBitmap(bmp1, bmp2,
                UiUtils.getDarkenColor(colorButton));
        Drawable backgroundPressed = new BitmapDrawable(res, bitmapPressed);
        Bitmap bitmap = UiUtils.createTexturedOrColoredBitmap(bmp1, bmp2, colorButton);
        Drawable backgroundDrawable = new BitmapDrawable(res, bitmap);
        // The pressed state is added first because a StateListDrawable uses the first matching
        // entry, and the empty state array matches every state.
        StateListDrawable state = new StateListDrawable();
        state.addState(new int[] {
            android.R.attr.state_pressed
        }, backgroundPressed);
        state.addState(new int[] {}, backgroundDrawable);
        // Newer API levels use setBackground; older ones fall back to the deprecated
        // setBackgroundDrawable.
        if (Utils.hasJellyBean_API17()) {
            bouton.setBackground(state);
        } else {
            bouton.setBackgroundDrawable(state);
        }
    }

    /**
     * Buttons are first counted so a lone button can be enlarged, then placed in a fixed order:
     * phone and ticket, then travel, then mail. Rows are flushed after the first pair and after
     * travel. For example, with all four, [tel,ticket] is flushed and travel stays on a row that
     * mail then joins, giving [travel,mail].
     */
    private void addButtons(LinearLayout buttonsContainer) {
        String latitudeString = mEvent.getLatitude();
        String longitudeString = mEvent.getLongitude();
        int nbButton = 0;

        if (Utils.isStringValid(mEvent.getPhoneNumber())) {
            nbButton++;
        }
        if (Utils.isStringValid(mEvent.getShopUrl())) {
            nbButton++;
        }
        if (latitudeString != null && longitudeString != null && latitudeString.length() > 0 &&
                longitudeString.length() > 0 && !latitudeString.equals("0") &&
                !longitudeString.equals("0")) {
            nbButton++;
        }
        if (Utils.isStringValid(mEvent.getEmail())) {
            nbButton++;
        }
        // Exactly one button makes the single button span the full width.
        boolean maxOneButtonOnLine = nbButton == 1;

        LinearLayout lastLineAdded;
        lastLineAdded = createButtonLineContainer();
        if (Utils.isStringValid(mEvent.getPhoneNumber())) {
            View tel = createButton(ButtonType.TEL, maxOneButtonOnLine);
            lastLineAdded.addView(tel);
        }

        if (Utils.isStringValid(mEvent.getShopUrl())) {
            View ticket = createButton(ButtonType.TICKET, maxOneButtonOnLine);
            lastLineAdded.addView(ticket);
        }

        lastLineAdded = checkAndManageFullLine(buttonsContainer, lastLineAdded);
        if (latitudeString != null && longitudeString != null && latitudeString.length() > 0 &&
                longitudeString.length() > 0 && !latitudeString.equals("0") &&
                !longitudeString.equals("0")) {
            View trip = createButton(ButtonType.TRAVEL, maxOneButtonOnLine);
            lastLineAdded.addView(trip);
        }
        lastLineAdded = checkAndManageFullLine(buttonsContainer, lastLineAdded);

        if (Utils.isStringValid(mEvent.getEmail())) {
            View mail = createButton(ButtonType.MAIL, maxOneButtonOnLine);
            lastLineAdded.addView(mail);
        }

        // A leftover single button is handled in two ways. If it is the only button at all, weight
        // sum 0 lets it fill the row. Otherwise a weight-1 spacer keeps it at half width, e.g.
        // tel, ticket and mail give a second row of [mail, spacer].
        if (lastLineAdded.getChildCount() == 1) {
            // Single button overall: drop the weight sum so it fills the line
            if (buttonsContainer.getChildCount() == 0) {
                lastLineAdded.setWeightSum(0);
            } else {// add an empty view to fill the remaining space
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 1, 1);
                params.leftMargin = params.rightMargin = getResources().getDimensionPixelOffset(
                        R.dimen.common_padding);
                lastLineAdded.addView(new View(lastLineAdded.getContext()), params);
            }
        }

        // An empty last row, left after a flush, is not attached.
        if (lastLineAdded.getChildCount() > 0) {
            buttonsContainer.addView(lastLineAdded);
        }
    }

    @Override
    public void onScroll(int x, int y) {
        if (getActivity() instanceof MapsDetailClassicActivity) {
            ((MapsDetailClassicActivity) getActivity()).onScroll(x, y);
        }
        if (getActivity() instanceof BookmarkDetailActivity) {
            ((BookmarkDetailActivity) getActivity()).onScroll(x, y);
        }
    }

    /**
     * Both ad callbacks restore the same navbar-height top padding, whatever the ad result.
     */
    public void onAdRetrieved() {
        // Setting the padding top again
        if (scrollView != null) {
            scrollView.setPadding(0, navbarHeight, 0, 0);
        }
    }

    public void onAdNotRetrieved() {
        // Setting the padding top again
        if (scrollView != null) {
            scrollView.setPadding(0, navbarHeight, 0, 0);
        }
    }

    @Override
    public void onDeepLinkingFailed(String url) {
        IntentUtils.doActionView(getActivity(), url);
    }

    @Override
    public void imageRetrieved(String photoId, String urlLocal) {
        GBLog.i(TAG, "Image retrieved " + urlLocal);

        if(mDescriptionWebview != null) {
            final String url =
                    String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", photoId,
                            "file://" + urlLocal, FADE_IN_TIME, -1);
            GBLog.d(TAG, "Load image in Webview : " + url);
            mDescriptionWebview.loadUrl(url);
        }

        // Refresh the iframes after a delay
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mDescriptionWebview, mSectionId);
            }
        }, 1000);
    }

    /**
     * Returns the video id rather than a URL: the text after "goodbarberyoutube=" up to the next
     * '?' or '&', from the first match only. It returns null when the marker is absent.
     */
    private String getYoutubeUrl(String url) {
        String videoID;
        String pattern = "goodbarberyoutube=([^?&]+)";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(url);

        if(matcher.find())
        {
            videoID = matcher.group(1);
            return videoID;
        }

        return null;
    }

    /**
     * Saves the fallback URL in the field and the arguments before launching, so it survives
     * recreation. If an app can handle the intent, music is stopped and the player starts for a
     * result through the activity. Otherwise the SERVICE_MISSING error dialog is shown.
     */
    private void startYoutubeStandAlonePlayer(String videoID, String urlYoutubeVideoToRecover) {
        if (videoID != null && videoID.length() != 0) {
            Intent intent =
                    YouTubeStandalonePlayer.createVideoIntent(getActivity(),
                            getActivity().getString(R.string.maps_api_key), videoID);
            if (intent != null) {
                this.urlYoutubeVideoToRecover = urlYoutubeVideoToRecover;
                getArguments().putString(YOUTUBE_URL_TO_RECOVER, this.urlYoutubeVideoToRecover);
                if (IntentUtils.canResolveIntent(getActivity(), intent)) {
                    // YouTube app is available, so provide the video ID as extra data in an Intent
                    // to load the app
                    Utils.stopMusicService();
                    // Started from the activity, so the result reaches this fragment's
                    // onActivityResult only if the host forwards it.
                    getActivity().startActivityForResult(
                            intent,
                            PLAY_SERVICES_RESOLUTION_REQUEST);
                } else {
                    YouTubeInitializationResult result =
                            YouTubeInitializationResult.SERVICE_MISSING;
                    Dialog errorDialog = result.getErrorDialog(getActivity(),
                            102);
                    errorDialog.show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLAY_SERVICES_RESOLUTION_REQUEST) {
            if (resultCode != Activity.RESULT_OK) {
                YouTubeInitializationResult errorReason =
                        YouTubeStandalonePlayer.getReturnedInitializationResult(data);
                if (errorReason.isUserRecoverableError()) {
                    errorReason.getErrorDialog(
                            getActivity(), 0).show();
                } else {
                    String errorMessage = String.format(
                            "Error initializing the YouTubePlayer (%1$s)",
                            errorReason.toString());
                    GBLog.w(TAG, errorMessage);
                }

                if (urlYoutubeVideoToRecover != null) {
                    IntentUtils.doActionView(getActivity(), urlYoutubeVideoToRecover);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Adds the WebView's top within its LinearLayout parent, that parent's top and the scroll
     * view's top. This is only meaningful after onCreateView and layout.
     */
    public int getWebViewTop() {
        return mDescriptionWebview.getTop()
                + ((LinearLayout) mDescriptionWebview.getParent()).getTop()
                + scrollView.getTop();
    }

    public int getScrollViewScrollY() {
        return scrollView.getScrollY();
    }

    /**
     * Reads the WebView's left margin from its LinearLayout params; the cast requires the
     * WebView's parent to be a LinearLayout.
     */
    public int getPaddingLeftOfWebView() {
        return ((LinearLayout.LayoutParams) mDescriptionWebview.getLayoutParams()).leftMargin;
    }

    public int getPaddingRightOfWebView() {
        return ((LinearLayout.LayoutParams) mDescriptionWebview.getLayoutParams()).rightMargin;
    }

    /**
     * Shows one marker for the event, using the title, address and coordinates carried in its own
     * arguments bundle.
     */
    public static class EventMapFragment extends SupportMapFragment {
        private String mLocation;
        private String mAddress;
        private float mLongitude;
        private float mLatitude;

        public EventMapFragment() {
            recoverBundle(getArguments());
        }

        public EventMapFragment(GBEvent event) {
            Bundle bundle = new Bundle();
            bundle.putString("location", event.getTitle());
            bundle.putString("address", event.getAddress());
            // The coordinate strings must parse as floats; addMap is only reached after the
            // non-empty, non-"0" test.
            bundle.putFloat("longitude", Float.valueOf(event.getLongitude()));
            bundle.putFloat("latitude", Float.valueOf(event.getLatitude()));
            setArguments(bundle);
        }

        /**
         * Missing coordinate keys read as 0.
         */
        protected void recoverBundle(Bundle b) {
            if (b != null) {
                mLocation = b.getString("location");
                mAddress = b.getString("address");
                mLongitude = b.getFloat("longitude");
                mLatitude = b.getFloat("latitude");
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            recoverBundle(getArguments());
        }

        @Override
        public void onResume() {
            // The map is requested again on each resume. On ready it enables the my-location layer
            // only when permission is granted, shows the marker's info window, and jumps the
            // camera to zoom 14 with no animation.
            getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (googleMap != null) {
                        if (PermissionsUtils.isLocationPermissionGranted()) {
                            googleMap.setMyLocationEnabled(true);
                        }

                        final LatLng location = new LatLng(mLatitude, mLongitude);
                        Marker marker = googleMap.addMarker(new MarkerOptions()
                                .position(location)
                                .title(mLocation)
                                .snippet(mAddress));
                        marker.showInfoWindow();
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 14));

                    } else {
                        GBLog.w(TAG, "Map is null");
                    }
                }
            });

            super.onResume();
        }
    }

    /**
     * The listeners are built with the fragment and read mEvent when clicked. ACTION_DIAL only
     * opens the dialer with the number filled in.
     */
    private View.OnClickListener telOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            Intent intentPhone = new Intent(
                    Intent.ACTION_DIAL,
                    Uri.parse(mEvent.getPhoneNumberUrl()));
            startActivity(intentPhone);
        }
    };

    private View.OnClickListener mailOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // The event email is passed as the last argument, and both other arguments are empty
            // strings.
            IntentUtils.sendMail(
                    getActivity(),
                    "",
                    "",
                    mEvent.getEmail());
        }
    };

    private View.OnClickListener ticketOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // The shop URL goes through the links manager together with the section id.
            GBLinksManager.instance().goToCustomOrExternalWeb(
                    getActivity(),
                    mEvent.getShopUrl(),
                    mSectionId);
        }
    };

    private View.OnClickListener travelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            String uri = "http://maps.google.com/maps?daddr="
                    + mEvent.getLatitude() + "," + mEvent.getLongitude();
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(uri));
            startActivity(intent);
        }
    };

    /**
     * Selects icon, label and listener in createButton.
     */
    private enum ButtonType {
        TEL, MAIL, TRAVEL, TICKET
    }
}
