/*
 * Shows one event's detail screen: a banner header image, title, address and dates, an HTML
 * description in a WebView, action buttons and an optional map. onCreate restores the arguments,
 * builds the description HTML from a raw template, and pulls the header image out of it.
 * onCreateView then wires the views from the fields that step set. After the page finishes
 * loading, the event photos are fetched and each result is pushed into the page through
 * imageRetrieved. Scroll events resize the header and pass a header-relative offset to the hosting
 * activity. Links in the page and the YouTube player result go through shouldOverrideUrlLoading
 * and onActivityResult.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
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
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.models.GBItemPhoto;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventDetailBannerFragment extends Fragment implements
        ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener,
        GBLinksManager.DeepLinkListener {

    static final String TAG = "EventDetailBannerFragment";

    /**
     * Fade duration passed to the page's fadeIn script function for each photo injected by
     * imageRetrieved.
     */
    private static int FADE_IN_TIME = 100;

    private boolean mHasAdView;
    private String mSectionId;

    //Event
    private GBEvent mEvent;
    private boolean mIsRtl = false;
    private String mHtmlContent;
    /**
     * Set by getFirstImageAndReplaceInHTML in onCreate, either from the event's first photo or
     * from the first img src in the HTML; stays null when neither exists, which hides the header
     * in onCreateView.
     */
    private String mHeaderImageUrl = null;
    private String mHeaderImageId = null;
    private int navbarHeight;
    private float screenDensity;

    private boolean hasHeaderImage = true; //has an image header
    /**
     * Placeholder until onCreate replaces it with the header height dimension; onScroll measures
     * scroll positions against this value.
     */
    private float imageContainerInitialHeight = 1;

    //Youtube
    private String urlYoutubeVideoToRecover;

    //Views
    private WebView mWebView;
    private ImageView imageHeader;

    /**
     * Built in onCreate from the photo id-to-URL map. It serves both the page's "GalleryPicture"
     * JavaScript bridge and the header image click.
     */
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

    //Handler
    private Handler mHandler = new Handler();

    //Parallax VARIABLE
    private ObservableScrollView scrollView;

    //Images
    private boolean imagesRequested;

    // Constructors
    public EventDetailBannerFragment ()
    {
        super();
        // Fragment recreation uses this constructor; the field values are restored by the
        // recoverBundle call in onCreate.
        recoverBundle(getArguments());
    }

    public EventDetailBannerFragment(String sectionId, GBEvent event, boolean hasAdView)
    {
        super();
        // Values go into the arguments Bundle rather than fields so that they survive recreation
        // and are read back by recoverBundle.
        Bundle args = new Bundle();
        args.putBoolean("hasAdView", hasAdView);
        args.putString("section_id", sectionId);
        args.putParcelable("event", event);
        setArguments(args);
    }

    protected void recoverBundle(Bundle args)
    {
        if (args != null)
        {
            mHasAdView = args.getBoolean("hasAdView", false);
            mSectionId = args.getString("section_id");
            // Restores the original link of a YouTube video saved by startYoutubeStandAlonePlayer,
            // so onActivityResult can still open it in a browser after recreation.
            urlYoutubeVideoToRecover = args.getString("youtubeUrlRecover");
            mEvent = args.getParcelable("event");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must run first: mSectionId and mEvent feed every Settings lookup and the HTML building
        // below.
        recoverBundle(getArguments());

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        navbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);

        screenDensity = getResources().getDisplayMetrics().density;
        // The density is checked as a truncated int, so any density below 1 counts as zero; for
        // example 0.75 casts to 0 and the density becomes 1.
        if ((int)screenDensity == 0) {
            screenDensity = 1;
        }
        imageContainerInitialHeight = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height);

        String content = mEvent.getContent() != null ? mEvent.getContent().replace("\n", "<br />") : "";
        // formatHtml reads mIsRtl, so it must come after the RTL lookup above; [CONTENT] is the
        // only placeholder formatHtml leaves for this step.
        mHtmlContent = formatHtml().replace("[CONTENT]", content);
        // Sets mHeaderImageUrl and mHeaderImageId as a side effect. The fallback map entry below
        // and onCreateView both depend on those values.
        mHtmlContent = getFirstImageAndReplaceInHTML(mHtmlContent);

        GBLog.bigString(TAG, new StringBuilder(mHtmlContent));

        // Create the event image map
        LinkedHashMap<String, String> imagesMap = new LinkedHashMap<String, String>();
        // The LinkedHashMap keeps photo id to URL pairs in the event's order for the gallery; null
        // photo entries are skipped, and a duplicate id keeps its first position but takes the
        // later URL.
        if (mEvent != null && mEvent.getImages() != null && mEvent.getImages().size() != 0)
        {
        	for (int i = 0, len = mEvent.getImages().size(); i < len; ++i)
        	{
                if (mEvent.getImages().get(i) != null)
                    imagesMap.put(mEvent.getImages().get(i).getId(), mEvent.getImages().get(i).getUrl());
        	}
        }
        else
        {
            // With no event photos, only the header image found in the HTML goes into the gallery,
            // and only when both its id and URL are valid.
            if (Utils.areStringValid(mHeaderImageId, mHeaderImageUrl))
                imagesMap.put(mHeaderImageId, mHeaderImageUrl);
        }
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), imagesMap, this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = null;
        v = inflater.inflate(R.layout.event_detail_banner_fragment, container, false);
        scrollView = (ObservableScrollView) v.findViewById(R.id.event_scrollview);

        LinearLayout rootLayout = (LinearLayout) v.findViewById(R.id.event_detail_root);
        rootLayout.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

        imageHeader = (ImageView) v.findViewById(R.id.event_detail_banner_image_header);

        // SCROLLING
        scrollView.setOnScrollChangedCallback(this);

        Resources resources = getResources();

        GBLog.d(TAG, "!!! onCreateView mHasAdView = " + mHasAdView);

        imageHeader.setPadding(0, 0, 0, 0);
        // Root padding equal to the header height starts the content below the image; disabling
        // padding clipping lets that content scroll up over the padded area.
        scrollView.setClipToPadding(false);
        rootLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.article_content_detail_banner_image_header_height), 0, 0);

        //Remove padding of relative parent
        v.findViewById(R.id.event_rl_parent).setPadding(0, 0, 0, 0);

        // Load the main image header
        if (mHeaderImageUrl != null && mHeaderImageUrl.length() != 0)
            DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);


        //Listener on the Image to manage display full screen image
        if (Utils.isStringValid(mHeaderImageUrl) && !mHeaderImageUrl.equals("null"))
        {
        	imageHeader.setOnClickListener(new OnClickListener()
	        {
	            @Override
	            public void onClick(View v)
	            {
	                // Opens the gallery on the header's own id; the header's current height is
	                // passed as the image's on-screen height.
	                mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(),0,0);
	            }
	        });
        }
        else
        {
        	//There is no banner image so add a padding top of navbar height
        	imageHeader.setVisibility(View.GONE);
        	// Without a header, content starts below the navbar and gets a bottom padding instead
        	// of sitting under a banner.
        	rootLayout.setPadding(0, resources.getDimensionPixelSize(R.dimen.navbar_height)+0, 0, resources.getDimensionPixelSize(R.dimen.event_detail_padding_bottom));
        }


        // Set the title
        TextView tvTitle = (TextView) v.findViewById(R.id.event_title);
        tvTitle.setText(mEvent.getTitle());
        tvTitle.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        tvTitle.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        tvTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        // Set the subtitle infos
        int color = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        int textSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));

        TextView tvDates;
        TextView tvAddress = (TextView) v.findViewById(R.id.event_address);
        ImageView addressImage = (ImageView) v.findViewById(R.id.event_address_icon);

        // The container starts hidden in the layout and is revealed only for a non-empty address;
        // the text and icon are filled in either way.
        if (Utils.isStringValid(mEvent.getAddress())) {
            v.findViewById(R.id.event_detail_classic_fragment_address_container).setVisibility(View.VISIBLE);
        }

        tvAddress.setText(mEvent.getAddress());
        tvAddress.setTextColor(color);
        tvAddress.setTextSize(textSize);
        tvAddress.setTypeface(typeface);
        // The map icon is tinted with the subtitle color so it matches the address text.
        addressImage.setImageBitmap(UiUtils.createColoredBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.mygb_event_map), Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId)));



        tvDates = (TextView) v.findViewById(R.id.event_subtitle);
        ImageView datesImage = (ImageView) v.findViewById(R.id.event_subtitle_icon);

        // Same rule as the address: the dates row is shown only when the event has date text.
        if (Utils.isStringValid(mEvent.getDates())) {
            v.findViewById(R.id.event_detail_classic_fragment_subtitle_container).setVisibility(View.VISIBLE);
        }

        tvDates.setText(mEvent.getDates());
        tvDates.setTextColor(color);
        tvDates.setTextSize(textSize);
        tvDates.setTypeface(typeface);
        datesImage.setImageBitmap(UiUtils.createColoredBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.mygb_event_date), Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId)));

        // Load the content in the webview
        mWebView = (WebView) v.findViewById(R.id.event_description_text);
        // The WebView is set up only when the event has description text; otherwise it keeps its
        // layout visibility.
        if (Utils.isStringValid(mEvent.getContent()))
        {
            mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));
            mWebView.setVisibility(View.VISIBLE);
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");

            // Photos are requested at the full screen width, measured once here and captured by
            // the page-finished callback.
            final Point screenDimensions = UiUtils.getScreenDimensions(GBApplication.getAppContext());

            if(Utils.hasLollipop_API21()) {
                // Mixed-content mode exists from API 21, hence the version check; it lets the page
                // load http resources alongside other content.
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            mWebView.setWebViewClient(new CustomWebViewClient()
            {
            	@Override
            	public void onPageFinished(WebView view, String url)
                {
            		List<GBItemPhoto> images = mEvent.getImages();

            	    Utils.handleDetailIframes(mWebView, mSectionId);

                    // After the html has been fully loaded, fetch all related images
            		if (images != null && !imagesRequested)
            		{
                        for (GBItemPhoto image: images)
                        {
                        	if(Utils.isStringValid(image.getUrl()))
                        	{
                        		// Each fetched photo's URL is stripped from the stored HTML
                        		// string; the URL is quoted because replaceAll treats its first
                        		// argument as a regular expression.
                        		mHtmlContent = mHtmlContent.replaceAll(Pattern.quote(image.getUrl()), "");
                        		// Results come back asynchronously through imageRetrieved, which
                        		// injects each file into the page.
                        		DataManager.instance().getItemPhoto(image.getId(), image.getUrl(), EventDetailBannerFragment.this, screenDimensions.x, 10);
                        	}
                        }
                        imagesRequested = true;
                    }
            		super.onPageFinished(view, url);
            	}

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // Always returns true so the WebView never navigates by itself. Links are
                    // tried first as internal deep links, then as YouTube videos, and otherwise
                    // are handed to an external view action.
                    if (url != null && url.length() > 0)
                    {
                        GBLog.d(TAG, "override url: " + url);
                        try
                        {
                        	if(GBLinksManager.instance().launchInternalLinkChecking(getActivity(), EventDetailBannerFragment.this, url, mSectionId, false))
                        	    return true;
                            else
                            {
                                String youtubeurl = getYoutubeUrl(url);
                                if(youtubeurl != null)
                                    startYoutubeStandAlonePlayer(youtubeurl, url);
                                else
                                    IntentUtils.doActionView(getActivity(), url);
                            }
                        }
                        catch(Exception e)
                        {
                            // Any failure while routing the link is logged, and the click is still
                            // consumed.
                            GBLog.w(TAG, e.getMessage());
                        }
                    }
                    return true;
                }
            });

            // A null base URL loads the built HTML as inline data; the gallery bridge is
            // registered after loading is started.
            mWebView.loadDataWithBaseURL(null, mHtmlContent, "text/html", "utf-8", null);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");

        }

        // Display and set the website
        final String websiteUrl = mEvent.getEventUrl();
        if (websiteUrl != null && websiteUrl.length() > 0)
        {
        	// A link color of 0 means none is configured, so the subtitle color is used instead.
        	int linkcolor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
            if(linkcolor == 0)
                linkcolor = color;

            TextView textView = (TextView) v.findViewById(R.id.event_website);
            textView.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));
            textView.setTextColor(linkcolor);
            textView.setTextSize(textSize);
            textView.setTypeface(typeface);
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The website text opens the raw event URL with a plain view intent, bypassing
                    // the links manager used for page links.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
                    startActivity(intent);
                }
            });
        }

        // Add buttons and manage the line breaks
        LinearLayout linButtonsContainer = (LinearLayout) v.findViewById(R.id.maps_buttons_container);
        // Buttons are created before the map so they sit above it in the container.
        addButtons(linButtonsContainer);

        // Add the MAP and manage its size
        String latitude = mEvent.getLatitude();
        String longitude = mEvent.getLongitude();
        // Coordinates count as present only when both strings are non-empty and neither is exactly
        // "0"; addButtons uses the same test for the travel button.
        if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0 && ! latitude.equals("0") && !longitude.equals("0"))
        {

            RelativeLayout linMapContainer = (RelativeLayout) v.findViewById(R.id.map_container);
            linMapContainer.setVisibility(View.VISIBLE);

            DisplayMetrics displaymetrics = resources.getDisplayMetrics();
            int heightScreen = displaymetrics.widthPixels;
            // The map container is made square, using the screen width for both sides; for example
            // a 1080 pixel wide screen gives a 1080 by 1080 map.
            linMapContainer.setLayoutParams(new LinearLayout.LayoutParams(heightScreen, heightScreen));

            addMap(linMapContainer);
        }

        // For RTL
        if (mIsRtl)
        {
            // RTL sections right-align the root and the title, address and date texts; the HTML
            // body is aligned separately by formatHtml.
            rootLayout.setGravity(Gravity.RIGHT);
            tvTitle.setGravity(Gravity.RIGHT);
            tvAddress.setGravity(Gravity.RIGHT);
            tvDates.setGravity(Gravity.RIGHT);
        }
        return v;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Resetting here lets the page-finished callback fetch the photos again once the fragment
        // comes back.
        imagesRequested = false;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {
        super.onPause();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {
        super.onResume();
    }

    protected String formatHtml()
    {
        // Fills the raw HTML template's placeholders with section settings; [CONTENT] is left in
        // place for onCreate to fill.
        String html = DataManager.instance().getStringFromResources(R.raw.event_description_html);

        // The viewport fixes the scale at 1 and disables user zoom, so the text renders at device
        // width.
        String viewport = String.format("width=%s user-scalable=no, initial-scale=%s, maximum-scale=%s, minimum-scale=%s", "device-width", "1", "1", "1");
        html = html.replace("[VIEWPORT]", viewport);

        String fontFamily = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int color = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        // RTL sections always use right alignment, whatever alignment the section settings give.
        String align = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        String fontCss = Utils.fontCss(fontFamily, Settings.getGbsettingsSectionDetailTextfontSize(mSectionId), color, align);
        String fontCSS3Faces = String.format("%s\n", Utils.fontFaceCss(fontFamily, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId))));

        // Bracketed placeholders are quoted because replaceAll reads them as regex character
        // classes; the size is also written as a px value for [FONTSIZE].
        html = html.replace("[FONT-FACE]", fontCSS3Faces)
                .replaceAll(Pattern.quote("[TEXTFONT]"), fontCss)
                .replaceAll(Pattern.quote("[FONTSIZE]"), Settings.getGbsettingsSectionDetailTextfontSize(mSectionId)+"px");

        int linkcolor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // Same fallback as the website link: a configured link color of 0 falls back to the
        // subtitle font color.
        if(linkcolor == 0)
            linkcolor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);

        html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkcolor));

        html = html.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        return html;
    }

    /**
     * Picks the header image and removes or hides it in the HTML so it is not shown twice. The
     * first event photo wins, and its img tags are removed by id; otherwise the first img src in
     * the HTML is used.
     */
    private String getFirstImageAndReplaceInHTML(String html)
    {
        if (mEvent.getImages() != null && mEvent.getImages().size() > 0 && Utils.isStringValid(mEvent.getImages().get(0).getUrl()))
        {
            mHeaderImageUrl = mEvent.getImages().get(0).getUrl();
            mHeaderImageId = mEvent.getImages().get(0).getId();
            html = removeImageInHTMLWithID(html, mEvent.getImages().get(0).getId());
        }
        else if(html.contains("<img"))
        {
            Pattern p = Pattern.compile("<img[^>]*src=\"([^\"]+)\"[^>]*>");
            Matcher m = p.matcher(html);
            if (m.find())
            {
                mHeaderImageUrl = m.group(1);
                // Adds a display:none style after the src value; every occurrence of that URL
                // followed by a quote gets the style.
                html = html.replace(mHeaderImageUrl+"\"", mHeaderImageUrl+"\" style=\"display:none;\"");
                GBLog.d(TAG, "src found = "+m.group(1));
                // The id is taken from the first img tag in the HTML that has an id attribute;
                // when none has one, a fixed fallback id is used.
                p = Pattern.compile("<img[^>]*id=\"([^\"]+)\"[^>]*>");
                m = p.matcher(html);
                if(m.find())
                {
                    mHeaderImageId = m.group(1);
                    GBLog.d(TAG, "id found = "+m.group(1));
                }
                else
                {
                    mHeaderImageId = "gbbanner";
                }
            }
        }
        return html;
    }

    /**
     * Deletes every img tag whose id attribute equals the given id. The matcher scans the original
     * string while html is rebuilt with each matched tag removed.
     */
    private String removeImageInHTMLWithID(String html, String id)
    {
        Pattern p = Pattern.compile("<img[^>]*id=\""+id+"\"[^>]*>");
        Matcher m = p.matcher(html);
        while (m.find())
        {
            html = html.replace(m.group(), "");
            GBLog.d(TAG, "id found = " + id);
        }
        return html;
    }

    // DataManager Callbacks

    @Override
    public void imageRetrieved(String imageId, String filePath)
    {
        // Called by DataManager for each photo requested in onPageFinished, with the local file
        // path of the fetched photo.
        GBLog.i(TAG, "Image retrieved " + filePath);

        // Load the image in the webview
        if (mWebView != null)
        {
            String urlFile = "file://" + filePath;
            // Locale.US keeps the %d arguments in ASCII digits whatever the device locale; the
            // page's fadeIn receives the id, the file URL, the fade time and -1.
            String strCommand = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", imageId, urlFile, FADE_IN_TIME, -1);
            GBLog.d(TAG, "Load image in Webview : " + strCommand);
            mWebView.loadUrl(strCommand);
        }
        // One second after each photo, iframe handling runs again, since the injected image can
        // change the page layout.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

    private void startYoutubeStandAlonePlayer(String youtubeUrl, String url)
    {
        // The video id is one from getYoutubeUrl; url is the full link, kept as a browser
        // fallback.
        if(youtubeUrl != null && youtubeUrl.length() != 0)
        {
            Intent intent = YouTubeStandalonePlayer.createVideoIntent(
                    getActivity(), getActivity().getString(R.string.maps_api_key),
                    youtubeUrl);
            if (intent != null)
            {
                urlYoutubeVideoToRecover = url;
                // Written into the arguments too, so that recoverBundle restores it if the
                // fragment is recreated while the player is open.
                getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);
                if (canResolveIntent(intent))
                {
                    Utils.stopMusicService();
                    // Request code 101 is the one onActivityResult checks for a failed playback.
                    getActivity().startActivityForResult(intent, 101);
                }
                else
                {
                    // When no app can handle the player intent, the library's service-missing
                    // dialog is shown instead of launching.
                    YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
                }
            }
        }
    }

    private void addMap(RelativeLayout containerMap)
    {
        // The layout container gets an id from this fragment's hashCode so the transaction can
        // target it; the tag uses the same number.
        containerMap.setId(this.hashCode());

        // Create a map fragment and put it into the relative layout view
        EventDetailClassicFragment.EventMapFragment mapFragment = new EventDetailClassicFragment.EventMapFragment(mEvent);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(containerMap.getId(), mapFragment, "map" + this.hashCode());
        // Allows the commit to go through even after the activity has saved its state, at the cost
        // of losing it on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * A weight sum of 2 makes each weight-1 button from initButton take half the line width; lines
     * are spaced by a 7dp top margin.
     */
    private LinearLayout createButtonLineContainer()
    {
        LinearLayout result = new LinearLayout(getActivity());
        result.setWeightSum(2);
        result.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.topMargin = UiUtils.convertDpToPixel(7, getActivity());
        result.setLayoutParams(param);
        return result;
    }

    /**
     * A line holding more than one button is full. It is added to the parent and replaced by a
     * fresh empty line; otherwise the same line is returned to keep filling.
     */
    private LinearLayout checkAndManageFullLine(LinearLayout parent, LinearLayout buttonsLine)
    {
        if(buttonsLine.getChildCount() > 1)
        {
            parent.addView(buttonsLine);
            buttonsLine = createButtonLineContainer();
        }
        return buttonsLine;
    }

    /**
     * Builds one action button. For a lone button it is wrapped in a full-width FrameLayout that
     * takes the clicks, so the button stays centered at its own size while the whole row can be
     * pressed.
     */
    private View createButton(ButtonType type, boolean singleButtonInContainer)
    {
        Resources resources = getResources();
        Button button = new Button(getActivity());
        FrameLayout parent = null;
        if (singleButtonInContainer)
            parent = new FrameLayout(getActivity());

        // Set the icon, text and listener
        OnClickListener listener = null;
        switch (type)
        {
            case TICKET:
                initButton(R.drawable.buy_ticket, button, Settings.getGbsettingsSectionsInfosticketing(mSectionId));
                listener = ticketOnClickListener;
                break;

            case MAIL:
                initButton(R.drawable.map_mailicon, button, Settings.getGbsettingsSectionsSendMail(mSectionId));
                listener = mailOnClickListener;
                break;

            case TEL:
                initButton(R.drawable.event_tel_icon, button, mEvent.getPhoneNumber());
                listener = telOnClickListener;
                break;

            case TRAVEL:
                initButton(R.drawable.event_trip_icon, button, Settings.getGbsettingsSectionsInfostrip(mSectionId));
                listener = travelOnClickListener;
                break;

            default: break;
        }

        if (parent != null)
        {
            int padding =  resources.getDimensionPixelOffset(R.dimen.common_padding);

            parent.setOnClickListener(listener);

            // Inside the wrapper the button is non-clickable and has no background, so touches and
            // the pressed state belong to the frame.
            button.setFocusable(false);
            button.setClickable(false);
            button.setBackgroundDrawable(null);

            parent.setFocusable(true);
            parent.setClickable(true);

            LinearLayout.LayoutParams pb = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.map_detail_button_h));
            pb.rightMargin = padding;
            pb.leftMargin = padding;
            parent.setLayoutParams(pb);

            FrameLayout.LayoutParams pc = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pc.gravity = Gravity.CENTER;
            // Replaces the weighted LinearLayout params set by initButton, because the button now
            // lives in a FrameLayout.
            button.setLayoutParams(pc);

            parent.addView(button);
        }
        else
            button.setOnClickListener(listener);

        // The background bitmap is sized for the frame when wrapped, and for the bare button
        // otherwise.
        setBackgroundToButton(parent != null ? parent : button, parent != null, resources);

        return parent == null ? button : parent;
    }

    private void initButton(int drawable, Button button, String text)
    {
        Resources resources = getResources();
        // Width 0 with weight 1 lets the line's weight sum of 2 size each button to half the row.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, resources.getDimensionPixelSize(R.dimen.map_detail_button_h), 1);
        int padding = resources.getDimensionPixelOffset(R.dimen.common_padding);
        int paddingContent = resources.getDimensionPixelOffset(R.dimen.maps_detail_button_padding);

        param.leftMargin = padding;
        param.rightMargin = padding;
        button.setLayoutParams(param);

        int color = Settings.getGbsettingsSectionDetailButtoniconcolor(mSectionId);
        button.setGravity(Gravity.CENTER_VERTICAL);

        Bitmap bitmap = UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(drawable), color);
        Drawable buttonDrawable = new BitmapDrawable(resources, bitmap);
        // Explicit bounds are required because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws the icon at whatever bounds it carries.
        buttonDrawable.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.event_detail_icon_w), resources.getDimensionPixelSize(R.dimen.event_detail_icon_h));
        button.setCompoundDrawables(buttonDrawable, null, null, null);

        button.setCompoundDrawablePadding(padding);

        button.setPadding(paddingContent, 0, paddingContent, 0);
        button.setMaxLines(1);
        button.setSingleLine(true);
        button.setEllipsize(TextUtils.TruncateAt.END);

        // The text is kept to one ellipsized line at a fixed size so long phone numbers or labels
        // do not grow the button.
        button.setTextSize(12);
        button.setTextColor(color);
        button.setText(text);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroundToButton(View button, boolean isFullButton, Resources resources)
    {
        // A wrapped single button spans the screen width; a paired button gets half; for example
        // 1080 becomes 540.
        int width = isFullButton ? UiUtils.getScreenDimensions(getActivity()).x : UiUtils.getScreenDimensions(getActivity()).x / 2;

        // Get the colors and the background picture
        int backgroundButtonColor = Settings.getGbsettingsSectionDetailButtonbackgroundcolor(mSectionId);
        String backgroundPath = Settings.getGbsettingsSectionDetailButtonbackgroundtextureImageurl(mSectionId);

        // Create a bitmap from the background defined in the forms
        Bitmap formBackgroundBitmap = Bitmap.createBitmap(width, resources.getDimensionPixelSize(R.dimen.map_detail_button_h), Bitmap.Config.ARGB_8888);
        // A white form field shape is drawn into the bitmap and then used as the mask or base for
        // the textured or colored button fill.
        Drawable formBackgroundDrawable = FormFactory.createFieldBackground(button.getContext(), Color.WHITE, 0, true);
        Canvas canvas = new Canvas(formBackgroundBitmap);
        formBackgroundDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        formBackgroundDrawable.draw(canvas);

        Bitmap backgroundPicture  = DataManager.instance().getSettingsBitmap(backgroundPath);

        StateListDrawable drawable = new StateListDrawable();
        // Define the button in "selected" state
        Bitmap finalBackgroundButtonPressedBitmap = UiUtils.createTexturedOrColoredBitmap(formBackgroundBitmap, backgroundPicture, UiUtils.getDarkenColor(backgroundButtonColor));
        Drawable selectedFormBackground = new BitmapDrawable(resources, finalBackgroundButtonPressedBitmap);
        // The pressed state must be added before the empty state set, because a StateListDrawable
        // uses the first entry that matches and an empty set matches every state.
        drawable.addState(new int[] { android.R.attr.state_pressed }, selectedFormBackground);

        // Define the button in "default" state
        Bitmap finalBackgroundButtonBitmap = UiUtils.createTexturedOrColoredBitmap(formBackgroundBitmap, backgroundPicture, backgroundButtonColor);
        Drawable defaultFormBackground = new BitmapDrawable(resources, finalBackgroundButtonBitmap);
        drawable.addState(new int[0], defaultFormBackground);
        if(Utils.hasJellyBean_API17())
            button.setBackground(drawable);
        else
            button.setBackgroundDrawable(drawable);
    }

    /**
     * Lays out up to four buttons, two per line, in the order phone, ticket, travel, mail. For
     * example, with all four present, phone and ticket fill the first line, and travel and mail
     * fill the second.
     */
    private void addButtons(LinearLayout buttonsContainer)
    {
        String latitude = mEvent.getLatitude();
        String longitude = mEvent.getLongitude();
        int countButton = 0;
        boolean singleButtonInContainer;
        LinearLayout buttonsLine;

        if (Utils.isStringValid(mEvent.getPhoneNumber()))
            countButton++;
        if (Utils.isStringValid(mEvent.getShopUrl()))
            countButton++;
        if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0 && ! latitude.equals("0") && !longitude.equals("0"))
            countButton++;
        if (Utils.isStringValid(mEvent.getEmail()))
            countButton++;
        // A total of exactly one makes createButton wrap that button in a full-width frame.
        singleButtonInContainer = (countButton == 1) ? true : false;

        // Create the first line
        buttonsLine = createButtonLineContainer();
        if(Utils.isStringValid(mEvent.getPhoneNumber()))
            buttonsLine.addView(createButton(ButtonType.TEL, singleButtonInContainer));
        if(Utils.isStringValid(mEvent.getShopUrl()))
            buttonsLine.addView(createButton(ButtonType.TICKET, singleButtonInContainer));

        // Manage buttons, max 2 per line
        buttonsLine = checkAndManageFullLine(buttonsContainer, buttonsLine);

        // Add the Travel button if available
        if(latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0 && ! latitude.equals("0") && !longitude.equals("0"))
        {
            View travelButton = createButton(ButtonType.TRAVEL, singleButtonInContainer);
            buttonsLine.addView(travelButton);
        }
        // Manage buttons, max 2 per line
        buttonsLine = checkAndManageFullLine(buttonsContainer, buttonsLine);

        // Add the Email button if available
        if(Utils.isStringValid(mEvent.getEmail()))
        {
            View mailButton = createButton(ButtonType.MAIL, singleButtonInContainer);
            buttonsLine.addView(mailButton);
        }
        // Manage the last line to make it display as wrap content
        if(buttonsLine.getChildCount() == 1)
        {
            // No other line yet = single button so force weightsum to zero
            if(buttonsContainer.getChildCount() == 0)
                buttonsLine.setWeightSum(0);
            else
            {
                // Not empty (some buttons were here) so add a transparent view to make the button 1/2 sized
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, 1, 1);
                param.leftMargin = param.rightMargin = getResources().getDimensionPixelOffset(R.dimen.common_padding);
                buttonsLine.addView(new View(buttonsLine.getContext()), param);
            }
        }
        // An empty last line is not added; for example phone plus travel fill the first line, and
        // with no mail the fresh line stays empty.
        if(buttonsLine.getChildCount() > 0)
            buttonsContainer.addView(buttonsLine);
    }


    // Test if the given intent can be correctly handled by the phone
    private boolean canResolveIntent(Intent intent)
    {
    	// Asks the package manager for activities matching the intent; a null or empty result
    	// means nothing can open it.
    	List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
    	if (resolveInfo == null || resolveInfo.isEmpty())
    	{
    		return false;
    	}
    	return true;
    }

    private String getYoutubeUrl(String url)
    {
        String videourl = null;
        // Captures the value of the marked query parameter up to the next ? or &; for example a
        // link ending in "=abc&t=5" gives "abc", and no match gives null.
        Pattern p = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher m = p.matcher(url);
        if (m.find())
        {
            videourl = m.group(1);
        }
        return videourl;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            if(resultCode != Activity.RESULT_OK)
            {
                // Any non-OK result from the player is looked up as an initialization result.
                // Recoverable errors show the library's dialog; the others are only logged.
                YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
                if (errorReason.isUserRecoverableError())
                {
                    errorReason.getErrorDialog(getActivity(), 0).show();
                }
                else
                {
                    String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
                    GBLog.w(TAG, errorMessage);
                }

                //open youtube video in a new browser windows
                if(urlYoutubeVideoToRecover != null)
                    IntentUtils.doActionView(getActivity(), urlYoutubeVideoToRecover);

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //parallax above below
    @Override
    public void onScroll(int l, int t)
    {
        // Scroll events can arrive while the fragment is detached, when there is no activity to
        // notify.
        if (getActivity() == null)
        {
            return;
        }
        // The raw scroll value is kept because the header resize below uses it, while t and l are
        // shifted.
        int scrollY = t;
        float offset;
        float imageTranslationY;

    	// Manage by fragement or parent activity

        if(hasHeaderImage)
        {
        	// Shifts the scroll to be relative to the header's bottom edge under the navbar; for
        	// example a 300 pixel header, a 56 pixel navbar and t = 400 give 156.
        	offset = t - imageContainerInitialHeight + navbarHeight;
            t = (int) offset; //header offset from top
        }

        if(hasHeaderImage)
        {
            offset = l - imageContainerInitialHeight + navbarHeight;
            l = (int) offset; //header offset from top
        }

        if (getActivity() instanceof EventDetailActivity)
        {
            // Only positive offsets are forwarded; while the header still shows, the activity is
            // sent (0, 0).
            if (t > 0)
                ((EventDetailActivity) getActivity()).onScroll(l, t);
            else
                ((EventDetailActivity) getActivity()).onScroll(0, 0);
        }
        else if(getActivity() instanceof BookmarkDetailActivity)
        {
           if (t > 0)
                ((BookmarkDetailActivity) getActivity()).onScroll(l, t);
            else
                ((BookmarkDetailActivity) getActivity()).onScroll(0, 0);
        }

        if(hasHeaderImage)
        {
        	// Once scrolled past the header height the image is hidden; before that its height
        	// shrinks by the scroll; for example a 300 pixel header at scrollY 100 becomes 200
        	// pixels tall.
        	if(scrollY >= imageContainerInitialHeight)
        	{
        		imageHeader.setVisibility(View.INVISIBLE);
        	}
        	else
        	{
        		// Shrink the header image while scrolling
                imageHeader.setVisibility(View.VISIBLE);
        		imageTranslationY = (imageContainerInitialHeight - scrollY);
        		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageHeader.getLayoutParams();
                params.height = (int) imageTranslationY;
        		imageHeader.setLayoutParams(params);
        	}
        }
    }

    @Override
    public void onDeepLinkingFailed(String linktoOpen) {
        // Links that the links manager could not resolve internally are opened with an external
        // view action.
        IntentUtils.doActionView(getActivity(), linktoOpen);
    }

    public String getSectionId() {
        return mSectionId;
    }

    // PARALLAX FOR BOOKMARK =====================================================================================
    public int getWebViewTop() {
        // The WebView's offset on screen is the sum of its own top, its LinearLayout parent's top
        // and the scroll view's top.
        int top = mWebView.getTop() + ((LinearLayout)mWebView.getParent()).getTop() + scrollView.getTop();
        return top;
    }
    public int getScrollViewScrollY() {
        return scrollView.getScrollY();
    }
    public int getPaddingLeftOfWebView() {
        // Reads the WebView's left margin from its LinearLayout params, not its padding.
        return ((LinearLayout.LayoutParams)mWebView.getLayoutParams()).leftMargin;
    }
    public int getPaddingRightOfWebView() {
        return ((LinearLayout.LayoutParams)mWebView.getLayoutParams()).rightMargin;
    }


    /**
     * The button kinds createButton knows; each maps to an icon, a label and one of the listeners
     * below.
     */
    private enum ButtonType
    {
        TEL, MAIL, TRAVEL, TICKET
    }

    // LISTENERS

    private OnClickListener telOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            Intent phone_intent = new Intent(Intent.ACTION_DIAL, Uri.parse(mEvent.getPhoneNumberUrl()));
            startActivity(phone_intent);
        }
    };

    private OnClickListener mailOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            IntentUtils.sendMail(getActivity(), "", "", mEvent.getEmail());
        }
    };

    private OnClickListener ticketOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The shop URL goes through the links manager, so it may open inside the app or in an
            // external browser.
            GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(), mEvent.getShopUrl(), mSectionId);
        }
    };

    private OnClickListener travelOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Builds a maps directions link with the event's latitude and longitude as the
            // destination and opens it with a view intent.
            String uri = "http://maps.google.com/maps?daddr=" + mEvent.getLatitude() + "," + mEvent.getLongitude();
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(intent);
        }
    };
}
