/*
 * Renders one coupon as a list row with a title, a shop-name subtitle, an infos line, a distance
 * badge and an optional thumbnail that sits in either a left or a right side container.
 * initializeLayout inflates the row once and binds the fixed views. initUI stores the display
 * settings, styles the text and separator, then calls setupThumbFormat and refreshUIContent.
 * setupThumbFormat chooses which side container supplies the thumbnail and distance views, so
 * those three references change with the thumbnail position and must be set before any content is
 * applied. A click goes to a registered listener if there is one, otherwise it opens the coupon
 * details activity.
 */
package com.obvizo.v2.core.couponing.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.couponing.GBCoupon;

public class CouponingListClassicItemView extends RelativeLayout implements View.OnClickListener {

    // Variable
    // // Logic
    private String sectionId;
    private String contentUrl;
    private GBCoupon gbCoupon;
    /**
     * Fallback image for the thumbnail loader; kept from initUI because refreshUIContent does not
     * take one.
     */
    private Bitmap defaultBitmap;

    // // UI
    protected ViewGroup viewMainContainer;
    protected ViewGroup viewLeftContainer;
    protected ViewGroup viewRightContainer;
    protected LinearLayout viewLLCenterContainer;
    protected GBTextView viewTVTitle;
    protected GBTextView viewTVSubtitle;
    protected GBTextView viewTVInfos;
    /**
     * Not bound in initializeLayout: setupThumbFormat assigns it, and the two fields below, from
     * whichever side container is active, so they stay null until that method has run.
     */
    protected ImageView viewIvThumb;
    protected ImageView viewIVBottomSeparator;
    protected ViewGroup viewDistanceContainer;
    protected GBTextView viewTVDistanceLabel;
    protected ViewGroup viewFrameBackground;

    // // Config
    private OnListClassicCouponClickListener onListClassicCouponClickListener;
    /**
     * These defaults apply when initUI receives a null format or position.
     */
    private SettingsConstants.ThumbFormat configThumbFormat = SettingsConstants.ThumbFormat.SQUARE;
    private SettingsConstants.ThumbPosition configThumbPosition = SettingsConstants.ThumbPosition.LEFT;
    private boolean configDisplayThumbnail = true;
    private boolean configDisplayInfos = true;
    /**
     * Passed to the coupon's getInfosText as its first argument when the infos line is built.
     */
    private String configDefaultInfos = null;

    // Constructor
    public CouponingListClassicItemView(Context context) {
        super(context);
        initializeLayout(context);
    }

    public CouponingListClassicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout(context);
    }

    public CouponingListClassicItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeLayout(context);
    }

    /************************************************************************************************/
    // Private methods

    private void initializeLayout(Context context) {
        // Attaching to this view puts the inflated children directly under it, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.couponing_list_classic_item, this, true);

        // Reference view from xml
        viewMainContainer = (ViewGroup) findViewById(R.id.layoutCouponingListClassicItemInfoContainer);
        viewLeftContainer = (ViewGroup) findViewById(R.id.frameCouponingListClassicItemLeftContainer);
        viewRightContainer = (ViewGroup) findViewById(R.id.frameCouponingListClassicItemRightContainer);
        viewLLCenterContainer = (LinearLayout) findViewById(R.id.frameCouponingListClassicItemCenterContainer);
        viewTVTitle = (GBTextView) findViewById(R.id.tvCouponingListClassicTitle);
        viewTVSubtitle = (GBTextView) findViewById(R.id.tvCouponingListClassicSubtitle);
        viewTVInfos = (GBTextView) findViewById(R.id.tvCouponingListClassicInfos);
        viewIVBottomSeparator = (ImageView) findViewById(R.id.ivCouponingListClassicItemBottomSeparator);
        viewFrameBackground = (ViewGroup) findViewById(R.id.frameCouponingListClassicBackground);

    }

    /************************************************************************************************/
    // Public methods


    public void initUI(String sectionId, GBCoupon coupon, Bitmap defaultBitmap, String contentUrl,
                       GBSettingsFont titleFont, GBSettingsFont subtitleFont, GBSettingsFont infosFont,
                       SettingsConstants.ThumbFormat thumbFormat, SettingsConstants.ThumbPosition thumbPosition, boolean displayThumbnail,
                       int bgColor, float bgOpacity, boolean displayInfos, String infosDefaultText) {
    	
    	// Colour and opacity go on the background frame rather than on this row view.
    	viewFrameBackground.setBackgroundColor(bgColor);
    	viewFrameBackground.setAlpha(bgOpacity);

        // Reference to data
        if(thumbFormat != null) {
            this.configThumbFormat = thumbFormat;
        }
        if(thumbPosition != null) {
            this.configThumbPosition = thumbPosition;
        }
        this.configDisplayThumbnail = displayThumbnail;
        this.configDisplayInfos = displayInfos;
        this.configDefaultInfos = infosDefaultText;

        // With no thumbnail the position is forced to RIGHT, so the right container still holds
        // the distance badge and the left one is hidden; for example displayThumbnail false with
        // LEFT ends up as RIGHT.
        if (!this.configDisplayThumbnail) {
            this.configThumbPosition = SettingsConstants.ThumbPosition.RIGHT;
        }
        this.sectionId = sectionId;
        this.defaultBitmap = defaultBitmap;
        this.contentUrl = contentUrl;
        this.gbCoupon = coupon;

        // Style
        // // Text
        viewTVTitle.setGBSettingsFont(titleFont);
        viewTVSubtitle.setGBSettingsFont(subtitleFont);
        viewTVInfos.setGBSettingsFont(infosFont);
        // // Separator
        Drawable separator = UiUtils.getListSeparator(
                getContext(),
                Settings.getGbsettingsSectionsSeparatortype(sectionId),
                Settings.getGbsettingsSectionsSeparatorcolor(sectionId));
        // The separator drawable is built from the section's separator type and colour settings.
        viewIVBottomSeparator.setImageDrawable(separator);

        // Apply data
        setupThumbFormat(sectionId);
        // refreshUIContent runs setupThumbFormat again before binding the text and image.
        refreshUIContent(sectionId, coupon, contentUrl);
        // onClick only reacts when the clicked view is this row.
        setOnClickListener(this);
    }

    /**
     * Rebinds a recycled row to a new coupon without restyling it, reusing defaultBitmap and the
     * settings from the last initUI; coupon is dereferenced, so it must not be null.
     * setupThumbFormat runs first so the thumbnail and distance views exist before setDistanceText
     * uses them.
     */
    public void refreshUIContent(String sectionId, GBCoupon coupon, String contentUrl) {
        // Reference to data
        this.gbCoupon = coupon;
        this.contentUrl = contentUrl;

        // Apply data
        setupThumbFormat(sectionId);
        setTitleText(coupon.getTitle());
        setSubtitleText(coupon.getShopName());
        // setInfosText also hides the line when infos are turned off, whatever this call returns.
        setInfosText(coupon.getInfosText(configDefaultInfos, true));
        setDistanceText(coupon.getDistanceMeters());
        if(configDisplayThumbnail) {
            // The image is loaded when Utils.isStringNonNull accepts the thumbnail or a default
            // bitmap exists; otherwise the thumbnail is hidden.
            if(Utils.isStringNonNull(coupon.getThumbnail()) || defaultBitmap != null) {
                DataManager.instance().loadItemImage(coupon.getThumbnail(), viewIvThumb, defaultBitmap);
            } else {
                viewIvThumb.setVisibility(View.GONE);
                viewIvThumb.setVisibility(View.GONE);
            }
        } else {
            viewIvThumb.setVisibility(View.GONE);
            viewIvThumb.setVisibility(View.GONE);
        }
    }
    
    public void setTitleText(String content) {
        // GONE rather than INVISIBLE, so an empty title takes no space in the row.
        if(!Utils.isStringNonNull(content)) {
            viewTVTitle.setVisibility(GONE);
        } else {
            viewTVTitle.setVisibility(VISIBLE);
            viewTVTitle.setText(content);
        }
    }
    
    public void setSubtitleText(String content) {
        if(!Utils.isStringNonNull(content)) {
            viewTVSubtitle.setVisibility(GONE);
        } else {
            viewTVSubtitle.setVisibility(VISIBLE);
            viewTVSubtitle.setText(content);
        }
    }

    public void setInfosText(String content) {
        // The infos line is hidden when its text is rejected or when infos display is off, even if
        // the text is valid.
        if (!Utils.isStringNonNull(content) || !configDisplayInfos) {
            viewTVInfos.setVisibility(GONE);
        } else {
            viewTVInfos.setVisibility(VISIBLE);
            viewTVInfos.setText(content);
        }
    }

    /**
     * Negative means no distance: -1 hides the badge, while 0 shows the formatted distance. This
     * uses the views bound by setupThumbFormat, so calling it before that method has run throws a
     * NullPointerException.
     */
    public void setDistanceText(int distanceMeters) {
        if(distanceMeters >= 0) {
            viewTVDistanceLabel.setText(Utils.getDistanceString(distanceMeters));
            viewDistanceContainer.setVisibility(VISIBLE);
        } else {
            viewDistanceContainer.setVisibility(GONE);
        }
    }
    
    /************************************************************************************************/
    // Internal methods
    protected void setupThumbFormat(String sectionId) {
        // Select Container
        switch (configThumbPosition) {
            // Both side containers hold views with the same ids, and searching inside the chosen
            // container picks that side's copies. A position other than LEFT or RIGHT leaves the
            // previous references in place.
            case LEFT:
                viewIvThumb = (ImageView) viewLeftContainer.findViewById(R.id.ivCouponingListClassicItemThumb);
                viewTVDistanceLabel = (GBTextView) viewLeftContainer.findViewById(R.id.tvCouponingDistanceLabelLayoutDistanceLabel);
                viewDistanceContainer = (ViewGroup) viewLeftContainer.findViewById(R.id.layoutCouponingListClassicDistanceContainer);

                viewLeftContainer.setVisibility(VISIBLE);
                // Only one side container is visible at a time.
                viewRightContainer.setVisibility(GONE);
                break;
            case RIGHT:
                viewIvThumb = (ImageView) viewRightContainer.findViewById(R.id.ivCouponingListClassicItemThumb);
                viewTVDistanceLabel = (GBTextView) viewRightContainer.findViewById(R.id.tvCouponingDistanceLabelLayoutDistanceLabel);
                viewDistanceContainer = (ViewGroup) viewRightContainer.findViewById(R.id.layoutCouponingListClassicDistanceContainer);
                viewLeftContainer.setVisibility(GONE);
                viewRightContainer.setVisibility(VISIBLE);
                break;
        }

        // Apply format
        switch (configThumbFormat) {
            case WIDE:
                // The cast requires the thumbnail's parent to be a RelativeLayout. Only the width
                // is changed; the height comes from the layout.
                RelativeLayout.LayoutParams paramsWide = (RelativeLayout.LayoutParams) viewIvThumb.getLayoutParams();
                paramsWide.width = (getResources().getDimensionPixelSize(R.dimen.couponing_list_classic_image_width_wide));
                viewIvThumb.setLayoutParams(paramsWide);
                viewIvThumb.invalidate();
                break;
            case SQUARE:
                RelativeLayout.LayoutParams paramsSquare = (RelativeLayout.LayoutParams) viewIvThumb.getLayoutParams();
                // SQUARE uses the height dimension as the width, so the thumbnail is as wide as
                // that dimension.
                paramsSquare.width = (getResources().getDimensionPixelSize(R.dimen.couponing_list_classic_image_height));
                viewIvThumb.setLayoutParams(paramsSquare);
                viewIvThumb.invalidate();
                break;
        }

        // Visibility is reapplied on every call, so a thumbnail hidden for an earlier coupon comes
        // back when display is on.
        if (configDisplayThumbnail) {
            viewIvThumb.setVisibility(View.VISIBLE);
        } else {
            viewIvThumb.setVisibility(View.GONE);
        }

        this.invalidate();
    }


    @Override
    public void onClick(View v) {
        if(v == this) {
            // A registered listener takes precedence over opening the details screen. Either
            // branch needs gbCoupon, which initUI sets.
            if(getOnListClassicCouponClickListener() != null) {
                getOnListClassicCouponClickListener().onClick(gbCoupon);
            } else {
                CouponingDetailsActivity.startActivityFromList(getContext(), sectionId, String.valueOf(gbCoupon.getId()), contentUrl, gbCoupon.getListCategories(), gbCoupon.getSortRequested());
            }
        }
    }

    /************************************************************************************************/
    // Click Listener Interface
    public static interface OnListClassicCouponClickListener {
        /**
         * Receives the coupon bound to the clicked row.
         */
        public void onClick(GBCoupon Coupon);
    }

    public OnListClassicCouponClickListener getOnListClassicCouponClickListener() {
        return onListClassicCouponClickListener;
    }

    public void setOnListClassicCouponClickListener(OnListClassicCouponClickListener onListClassicCouponClickListener) {
        this.onListClassicCouponClickListener = onListClassicCouponClickListener;
    }
}
