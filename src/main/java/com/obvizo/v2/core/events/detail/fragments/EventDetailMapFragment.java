/*
 * Builds the event detail page whose banner is a map of the event place. The constructor packs the
 * section id, event and ad flag into the arguments; onCreate reads them back, fills the HTML
 * description template and maps photo ids to URLs for the gallery script interface; onCreateView
 * then builds the views, adds the map child fragment and the action buttons, and loads the
 * description WebView. When the page finishes loading, the photos are requested from DataManager
 * with this fragment as listener, and each one arriving in imageRetrieved is faded into the page
 * by script. The ad callbacks from the activity change only the top padding, and onStop clears the
 * request flag so the photos are asked for again on the next load.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.events.detail.activities.EventDetailMapActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.models.GBItemPhoto;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Event page of the banner detail template: a map of the event place as the banner, then the
 * title, dates, address, description, website and the action buttons (call, tickets, directions,
 * e-mail).
 */
public class EventDetailMapFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback,
        IDataManager.ImageListener, GBLinksManager.DeepLinkListener {

    static final String TAG = "EventDetailMapFragment";

    /**
     * Passed as the third argument of the page's fadeIn call in imageRetrieved.
     */
    private static final int FADE_IN_TIME = 100;

    /**
     * Read from the arguments, then overwritten by onAdRetrieved and onAdNotRetrieved; only
     * applyTopPadding reads it.
     */
    private boolean mHasAdView;
    private String mSectionId;
    private GBEvent mEvent;
    private boolean mIsRtl = false;
    /**
     * Built once in onCreate, loaded into the WebView by setupWebView.
     */
    private String mHtmlContent;
    /**
     * Keeps onPageFinished to a single batch of photo requests until onStop clears it.
     */
    private boolean imagesRequested;

    private ObservableScrollView scrollView;
    private LinearLayout mRootLayout;
    private WebView mWebView;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    /**
     * Defers the second iframe pass in imageRetrieved.
     */
    private final Handler mHandler = new Handler();

    /**
     * Needed when the system re-creates the fragment; the fields then come from the saved
     * arguments through recoverBundle.
     */
    public EventDetailMapFragment() {
        super();
    }

    /**
     * The values go into the arguments Bundle rather than fields so that they survive re-creation
     * through the no-argument constructor.
     */
    public EventDetailMapFragment(String sectionId, GBEvent event, boolean hasAdView) {
        super();
        Bundle args = new Bundle();
        args.putBoolean("hasAdView", hasAdView);
        args.putString("section_id", sectionId);
        args.putParcelable("event", event);
        setArguments(args);
    }

    protected void recoverBundle(Bundle args) {
        // With no arguments the fields keep their defaults: no ad, null section id and null event.
        if (args != null) {
            mHasAdView = args.getBoolean("hasAdView", false);
            mSectionId = args.getString("section_id");
            mEvent = args.getParcelable("event");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());

        // Must be read before formatHtml, which uses it for the text alignment and the blockquote
        // format.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        // The template is filled first, then "[CONTENT]" gets the description with each newline
        // turned into <br /> so line breaks show in HTML; a null description leaves an empty body.
        mHtmlContent = formatHtml().replace("[CONTENT]", mEvent.getContent() != null ? mEvent.getContent().replace("\n", "<br />") : "");

        // Pictures of the description, opened in the gallery when tapped
        LinkedHashMap<String, String> imagesMap = new LinkedHashMap<String, String>();
        // Null entries are skipped; the LinkedHashMap keeps photo order, and a repeated id keeps
        // its first position but takes the last URL.
        if (mEvent.getImages() != null) {
            for (GBItemPhoto image : mEvent.getImages()) {
                if (image != null) {
                    imagesMap.put(image.getId(), image.getUrl());
                }
            }
        }
        // Added to the WebView as "GalleryPicture" in setupWebView, so it must exist before
        // onCreateView runs.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), imagesMap, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.event_detail_map_fragment, container, false);
        Resources resources = getResources();

        scrollView = (ObservableScrollView) v.findViewById(R.id.event_scrollview);
        // Scroll positions are passed on to the activity in onScroll.
        scrollView.setOnScrollChangedCallback(this);

        LinearLayout rootLayout = (LinearLayout) v.findViewById(R.id.event_detail_root);
        mRootLayout = rootLayout;
        // The section list background colour with the section opacity applied.
        rootLayout.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
        // Must come after mRootLayout is set; applyTopPadding does nothing while it is null.
        applyTopPadding();

        // Banner: the map of the event place
        View mapHeader = v.findViewById(R.id.event_detail_map_header);
        // The map banner appears only when both coordinates parse to non-zero numbers; otherwise
        // its container takes no space.
        if (hasCoordinates()) {
            mapHeader.setVisibility(View.VISIBLE);
            // A re-created view can find the map fragment still held by the child fragment
            // manager, so a second one is added only when none is there; commitAllowingStateLoss
            // lets the add go through even after the state was saved.
            if (getChildFragmentManager().findFragmentById(R.id.event_detail_map_header) == null) {
                getChildFragmentManager().beginTransaction()
                        .add(R.id.event_detail_map_header, new EventDetailClassicFragment.EventMapFragment(mEvent))
                        .commitAllowingStateLoss();
            }
        } else {
            mapHeader.setVisibility(View.GONE);
        }

        // Title
        TextView tvTitle = (TextView) v.findViewById(R.id.event_title);
        tvTitle.setText(mEvent.getTitle());
        tvTitle.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        tvTitle.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        tvTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        // Dates and address
        int color = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        int textSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));

        TextView tvDates = (TextView) v.findViewById(R.id.event_subtitle);
        // setInfoLine hides the whole container, icon included, when the text is empty.
        setInfoLine(v.findViewById(R.id.event_detail_classic_fragment_subtitle_container), tvDates,
                (ImageView) v.findViewById(R.id.event_subtitle_icon), R.drawable.mygb_event_date, mEvent.getDates(), color, textSize, typeface);

        TextView tvAddress = (TextView) v.findViewById(R.id.event_address);
        setInfoLine(v.findViewById(R.id.event_detail_classic_fragment_address_container), tvAddress,
                (ImageView) v.findViewById(R.id.event_address_icon), R.drawable.mygb_event_map, mEvent.getAddress(), color, textSize, typeface);

        // Description
        mWebView = (WebView) v.findViewById(R.id.event_description_text);
        // With no description the WebView is hidden and never loaded, so onPageFinished never runs
        // and no photos are requested.
        if (Utils.isStringValid(mEvent.getContent())) {
            setupWebView();
        } else {
            mWebView.setVisibility(View.GONE);
        }

        // Website
        final String websiteUrl = mEvent.getEventUrl();
        TextView tvWebsite = (TextView) v.findViewById(R.id.event_website);
        if (Utils.isStringValid(websiteUrl)) {
            // A link colour of 0 counts as unset and falls back to the subtitle colour, as in
            // formatHtml.
            int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
            tvWebsite.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));
            tvWebsite.setTextColor(linkColor != 0 ? linkColor : color);
            tvWebsite.setTextSize(textSize);
            tvWebsite.setTypeface(typeface);
            tvWebsite.setVisibility(View.VISIBLE);
            tvWebsite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.doActionView(getActivity(), websiteUrl);
                }
            });
        } else {
            tvWebsite.setVisibility(View.GONE);
        }

        // Phone, tickets, directions and e-mail buttons, each only when the event has the matching
        // data.
        addButtons((LinearLayout) v.findViewById(R.id.maps_buttons_container));

        if (mIsRtl) {
            // RTL sections align the layout and the title, dates and address to the right.
            rootLayout.setGravity(Gravity.RIGHT);
            tvTitle.setGravity(Gravity.RIGHT);
            tvDates.setGravity(Gravity.RIGHT);
            tvAddress.setGravity(Gravity.RIGHT);
        }
        return v;
    }

    private void setInfoLine(View container, TextView textView, ImageView icon, int iconResource, String text,
                             int color, int textSize, Typeface typeface) {
        if (Utils.isStringValid(text)) {
            container.setVisibility(View.VISIBLE);
            textView.setText(text);
            textView.setTextColor(color);
            textView.setTextSize(textSize);
            textView.setTypeface(typeface);
            // The icon is decoded from resources and tinted with the same colour as its text.
            icon.setImageBitmap(UiUtils.createColoredBitmap(BitmapFactory.decodeResource(getResources(), iconResource), color));
        } else {
            container.setVisibility(View.GONE);
        }
    }

    private void setupWebView() {
        mWebView.setVisibility(View.VISIBLE);
        // White with an alpha of 1 out of 255, so the section background shows through the
        // description.
        mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21, so older systems skip it.
        if (Utils.hasLollipop_API21()) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The page's scripts can call these two objects under the names "VideoHTML5" and
        // "GalleryPicture".
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");

        // The screen width is the width asked for each photo in onPageFinished.
        final Point screenDimensions = UiUtils.getScreenDimensions(GBApplication.getAppContext());
        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Utils.handleDetailIframes(mWebView, mSectionId);
                // Once the page is there, the pictures are downloaded and faded in
                List<GBItemPhoto> images = mEvent.getImages();
                // onPageFinished can run for more than one load; the flag keeps the requests to
                // one batch, and results come back through imageRetrieved.
                if (images != null && !imagesRequested) {
                    for (GBItemPhoto image : images) {
                        if (image != null && Utils.isStringValid(image.getUrl())) {
                            DataManager.instance().getItemPhoto(image.getId(), image.getUrl(), EventDetailMapFragment.this, screenDimensions.x, 10);
                        }
                    }
                    imagesRequested = true;
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is intercepted and true is returned, so the WebView never
                // leaves the description; app-internal links are tried first and anything else
                // opens outside, with failures only logged.
                if (Utils.isStringValid(url)) {
                    try {
                        if (!GBLinksManager.instance().launchInternalLinkChecking(getActivity(), EventDetailMapFragment.this, url, mSectionId, false)) {
                            IntentUtils.doActionView(getActivity(), url);
                        }
                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                    }
                }
                return true;
            }
        });
        // Without a base URL the HTML is loaded from the string as UTF-8 text.
        mWebView.loadDataWithBaseURL(null, mHtmlContent, "text/html", "utf-8", null);
    }

    private String formatHtml() {
        // Fills the placeholders of the raw template with the section's text settings; "[CONTENT]"
        // is left for onCreate.
        String html = DataManager.instance().getStringFromResources(R.raw.event_description_html);

        // Width of the device and a scale fixed at 1, with zoom disabled.
        String viewport = String.format("width=%s user-scalable=no, initial-scale=%s, maximum-scale=%s, minimum-scale=%s", "device-width", "1", "1", "1");
        html = html.replace("[VIEWPORT]", viewport);

        String fontFamily = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int color = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        // RTL forces right alignment over the section setting.
        String align = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        String fontCss = Utils.fontCss(fontFamily, Settings.getGbsettingsSectionDetailTextfontSize(mSectionId), color, align);
        String fontFace = String.format("%s\n", Utils.fontFaceCss(fontFamily,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId))));

        html = html.replace("[FONT-FACE]", fontFace)
                .replaceAll(Pattern.quote("[TEXTFONT]"), fontCss)
                .replaceAll(Pattern.quote("[FONTSIZE]"), Settings.getGbsettingsSectionDetailTextfontSize(mSectionId) + "px");

        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // Example: link colour 0 uses the subtitle colour for links instead.
        if (linkColor == 0) {
            linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }
        html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));
        // The blockquote style follows the text direction.
        html = html.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
        return html;
    }

    //---------------------------------------------------------
    // BUTTONS
    //---------------------------------------------------------

    private boolean hasCoordinates() {
        // Both values must pass; a latitude without a longitude shows no map and no directions
        // button.
        return isCoordinate(mEvent.getLatitude()) && isCoordinate(mEvent.getLongitude());
    }

    /**
     * Values failing the Utils check, values that do not parse and values equal to zero all return
     * false; for example "48.85" gives true while "0" and "0.0" give false, so a place at 0,0
     * counts as none.
     */
    private static boolean isCoordinate(String value) {
        if (!Utils.isStringNonNull(value)) {
            return false;
        }
        try {
            return Float.parseFloat(value) != 0f;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private enum ButtonType {
        TEL, TICKET, TRAVEL, MAIL
    }

    /**
     * Two buttons per line; a lone last button keeps half the width.
     */
    private void addButtons(LinearLayout buttonsContainer) {
        // Example: phone, tickets and coordinates but no e-mail give TEL and TICKET on a full
        // first line, flushed at 826, then TRAVEL alone; 830 keeps it, and the spacer below holds
        // it at half width. With all four, 826 keeps TEL alone, TRAVEL fills it, 830 flushes it
        // and MAIL starts the second line.
        LinearLayout line = createButtonLineContainer();
        if (Utils.isStringValid(mEvent.getPhoneNumber())) {
            line.addView(createButton(ButtonType.TEL));
        }
        if (Utils.isStringValid(mEvent.getShopUrl())) {
            line.addView(createButton(ButtonType.TICKET));
        }
        line = checkAndManageFullLine(buttonsContainer, line);
        if (hasCoordinates()) {
            line.addView(createButton(ButtonType.TRAVEL));
        }
        line = checkAndManageFullLine(buttonsContainer, line);
        if (Utils.isStringValid(mEvent.getEmail())) {
            line.addView(createButton(ButtonType.MAIL));
        }
        if (line.getChildCount() == 1) {
            // A weight-1 spacer with the same side margins as a button takes the other half of the
            // two-weight line.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 1, 1);
            params.leftMargin = params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.common_padding);
            line.addView(new View(line.getContext()), params);
        }
        // A line left empty, as when the event has none of the four, is not added.
        if (line.getChildCount() > 0) {
            buttonsContainer.addView(line);
        }
    }

    private LinearLayout createButtonLineContainer() {
        LinearLayout line = new LinearLayout(getActivity());
        // Each button has weight 1, so two of them share the line equally.
        line.setWeightSum(2);
        line.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = UiUtils.convertDpToPixel(7, getActivity());
        line.setLayoutParams(params);
        return line;
    }

    private LinearLayout checkAndManageFullLine(LinearLayout parent, LinearLayout line) {
        // Two buttons fill a line: it is added to the container and a fresh line is returned;
        // otherwise the same line keeps filling.
        if (line.getChildCount() > 1) {
            parent.addView(line);
            return createButtonLineContainer();
        }
        return line;
    }

    private Button createButton(ButtonType type) {
        Button button = new Button(getActivity());
        switch (type) {
            case TEL:
                initButton(R.drawable.event_tel_icon, button, mEvent.getPhoneNumber());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_DIAL opens the dialer with the number filled in; the call is not
                        // placed.
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(mEvent.getPhoneNumberUrl())));
                    }
                });
                break;
            case TICKET:
                // The button label comes from the section settings, not from the event.
                initButton(R.drawable.buy_ticket, button, Settings.getGbsettingsSectionsInfosticketing(mSectionId));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(), mEvent.getShopUrl(), mSectionId);
                    }
                });
                break;
            case TRAVEL:
                initButton(R.drawable.event_trip_icon, button, Settings.getGbsettingsSectionsInfostrip(mSectionId));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Directions to the event coordinates; any app handling ACTION_VIEW for
                        // this URL may open it.
                        String uri = "http://maps.google.com/maps?daddr=" + mEvent.getLatitude() + "," + mEvent.getLongitude();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                    }
                });
                break;
            case MAIL:
                initButton(R.drawable.map_mailicon, button, Settings.getGbsettingsSectionsSendMail(mSectionId));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtils.sendMail(getActivity(), "", "", mEvent.getEmail());
                    }
                });
                break;
        }
        return button;
    }

    private void initButton(int drawableResource, Button button, String text) {
        Resources resources = getResources();
        int padding = resources.getDimensionPixelOffset(R.dimen.common_padding);
        int paddingContent = resources.getDimensionPixelOffset(R.dimen.maps_detail_button_padding);

        // Zero width with weight 1 makes the button half of its weight-2 line, at a fixed height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, resources.getDimensionPixelSize(R.dimen.map_detail_button_h), 1);
        params.leftMargin = padding;
        params.rightMargin = padding;
        button.setLayoutParams(params);

        // Background: the button texture in the section colour, darker when pressed
        int backgroundColor = Settings.getGbsettingsSectionDetailButtonbackgroundcolor(mSectionId);
        Bitmap texture = DataManager.instance().getBitmapFromResources(R.drawable.event_action_button);
        Bitmap customTexture = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailButtonbackgroundtextureImageurl(mSectionId));
        StateListDrawable background = new StateListDrawable();
        // The pressed state must come before the empty state set, which matches every state;
        // StateListDrawable picks the first match.
        background.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(resources,
                UiUtils.createTexturedOrColoredBitmap(texture, customTexture, UiUtils.getDarkenColor(backgroundColor))));
        background.addState(new int[]{}, new BitmapDrawable(resources,
                UiUtils.createTexturedOrColoredBitmap(texture, customTexture, backgroundColor)));
        button.setBackground(background);

        // The icon and the label share the section's icon colour.
        int color = Settings.getGbsettingsSectionDetailButtoniconcolor(mSectionId);
        Drawable icon = new BitmapDrawable(resources, UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(drawableResource), color));
        // setCompoundDrawables draws nothing useful without bounds, so the icon size is set here.
        icon.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.event_detail_icon_w), resources.getDimensionPixelSize(R.dimen.event_detail_icon_h));
        button.setCompoundDrawables(icon, null, null, null);
        button.setCompoundDrawablePadding(padding);
        button.setPadding(paddingContent, 0, paddingContent, 0);
        button.setGravity(Gravity.CENTER_VERTICAL);
        // A long label is cut with an ellipsis instead of growing the fixed-height button.
        button.setSingleLine(true);
        button.setEllipsize(TextUtils.TruncateAt.END);
        // The float overload of setTextSize uses scaled pixels, so this is 12 sp.
        button.setTextSize(12);
        button.setTextColor(color);
        button.setText(text);
    }

    //---------------------------------------------------------
    // CALLBACKS
    //---------------------------------------------------------

    /**
     * The page starts under the navbar, and under the ad banner when one is shown.
     */
    private void applyTopPadding() {
        // The ad callbacks can arrive before onCreateView; then only the flag changes, and the
        // padding is applied when onCreateView calls this.
        if (mRootLayout != null) {
            Resources resources = getResources();
            // Example: with an ad, the top padding is the navbar height plus the ad view height;
            // without one, the navbar height alone.
            int top = resources.getDimensionPixelSize(R.dimen.navbar_height)
                    + (mHasAdView ? resources.getDimensionPixelSize(R.dimen.ad_view_height) : 0);
            mRootLayout.setPadding(0, top, 0, resources.getDimensionPixelSize(R.dimen.event_detail_padding_bottom));
        }
    }

    /**
     * The activity's ad banner is shown.
     */
    public void onAdRetrieved() {
        mHasAdView = true;
        applyTopPadding();
    }

    /**
     * The activity has no ad banner.
     */
    public void onAdNotRetrieved() {
        mHasAdView = false;
        applyTopPadding();
    }

    @Override
    public void onScroll(int l, int t) {
        // Scrolls are passed on only when the host is EventDetailMapActivity.
        if (getActivity() instanceof EventDetailMapActivity) {
            ((EventDetailMapActivity) getActivity()).onScroll(l, t);
        }
    }

    @Override
    public void imageRetrieved(String imageId, String filePath) {
        if (mWebView != null) {
            // Locale.US keeps the numbers in ASCII digits whatever the device locale; the id and
            // the file URL go inside single quotes in the script call.
            String command = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", imageId, "file://" + filePath, FADE_IN_TIME, -1);
            mWebView.loadUrl(command);
        }
        // Each retrieved photo schedules another iframe pass one second later, after the one done
        // in onPageFinished.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

    @Override
    public void onDeepLinkingFailed(String url) {
        // A link that cannot be opened in the app is opened outside it.
        IntentUtils.doActionView(getActivity(), url);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag lets the next page load request the photos again.
        imagesRequested = false;
    }

    public String getSectionId() {
        return mSectionId;
    }
}
