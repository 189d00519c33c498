/*
 * Renders one row of a visuals node list as a picture cell: a background image sized to the row,
 * an optional gradient or tinted band, an optional left icon and a title. initUI binds the child
 * views from the inflated layout and fixes the per-list styling, so it must run before refresh,
 * which uses the views it binds. refresh then fills the row with per-item text, colour, image and
 * padding, and can run again whenever the cell is reused for another item.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

/**
 * Cell for the Visuels node List (with the left icon)
 */
public class NodeListVisuelsCell extends RelativeLayout {

    /**
     * Effect chosen in initUI; refresh reads it to decide whether the gradient view follows the
     * row height.
     */
    private EffectImage mEffectImage;
    private boolean mShowIcon;
    private TextView mTitle;
    private ImageView mBackground;
    private View mGradient;
    private ImageView mIcon;
    private View mBandOverlay;
    private boolean mShowTitle;
    private RelativeLayout mContainer;
    private RelativeLayout mContainerWithIcon;
    /**
     * Screen width in pixels, captured in initUI and passed as the target width when the
     * background drawable is loaded.
     */
    private int mImageViewWidth;

    private double blurXInitPerc;
    private double blurYInitPerc;
    private double blurWidthPerc;
    private double blurHeightPerc;
    private int    radiusBlur;

    public NodeListVisuelsCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attaching the inflated layout to this view (third argument true) is what lets initUI
        // find the children by id on this cell.
        LayoutInflater.from(context).inflate(R.layout.node_list_visuels_cell, this, true);
    }

    public NodeListVisuelsCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.node_list_visuels_cell, this, true);
    }

    public NodeListVisuelsCell(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.node_list_visuels_cell, this, true);
    }

    /**
     * Fills the cell for one item. The background params get their height set to cellHeight before
     * anything else, and the gradient is given that same params object, so both match the row
     * height. A null or empty bg_url hides the image as INVISIBLE, keeping its place in the
     * layout, and a null icon leaves the drawable the icon view already holds.
     */
    public void refresh(String title, int fontColor, String bg_url, Drawable icon, int topPadding, int cellHeight) {
        LayoutParams imageLayoutParams = (LayoutParams) mBackground.getLayoutParams();
        imageLayoutParams.height = cellHeight;

        // Top padding goes on the cell and, when the icon layout is in use, also on both inner
        // containers.
        setPadding(0, topPadding, 0, 0);
        if (mShowIcon) {
            mContainer.setPadding(0, topPadding, 0, 0);
            mContainerWithIcon.setPadding(0, topPadding, 0, 0);
        }

        if (mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(fontColor);
        }

        if (bg_url != null && !"".equals(bg_url)) {
            mBackground.setLayoutParams(imageLayoutParams);
            // The drawable is requested with the screen width and the cell height as its target
            // size.
            Drawable d = DataManager.instance().getSettingsDrawable(bg_url, mImageViewWidth, cellHeight);
            mBackground.setImageDrawable(d);
            mBackground.setVisibility(View.VISIBLE);
        } else {
            mBackground.setVisibility(View.INVISIBLE);
        }

        if (mEffectImage == EffectImage.GRADIENT) {
            mGradient.setLayoutParams(imageLayoutParams);
        }

        if (mShowIcon && icon != null) {
            mIcon.setImageDrawable(icon);
        }
    }

    /**
     * Bind the cell views and apply the title font, image effect, icon and title visibility and alignment.
     */
    public void initUI(Typeface typeface, int fontSize, EffectImage effectImage, boolean showIcon, boolean showTitle
            , VerticalAlign vAlign, HorizontalAlign hAlign, boolean sectionHasItem) {
        // The layout holds separate title views for the icon and no-icon arrangements; only the
        // one picked by showIcon is styled and filled from here on.
        mTitle = (TextView) findViewById(showIcon ? R.id.node_visuel_titlewithicon : R.id.node_visuel_title);
        mBackground = (ImageView) findViewById(R.id.node_visuel_picture);
        mGradient = findViewById(R.id.node_visuel_gradient);
        mIcon = (ImageView) findViewById(R.id.node_visuel_icon);
        mBandOverlay = findViewById(R.id.node_visuel_band);
        mContainer = (RelativeLayout) findViewById(R.id.node_visuel_container);
        mContainerWithIcon = (RelativeLayout) findViewById(R.id.node_visuel_containerwithicon);

        mEffectImage = effectImage;
        mShowIcon = showIcon;
        mShowTitle = showTitle;

        mTitle.setTypeface(typeface);
        mTitle.setTextSize(fontSize);

        // Gravity is only computed for the no-icon title; with an icon the title keeps the gravity
        // from the layout.
        if (!showIcon) {
            mIcon.setVisibility(View.GONE);
            mTitle.setGravity(getTitleAlign(vAlign, hAlign));
        }

        if (!showTitle) {
            // INVISIBLE rather than GONE keeps the title's space; the band is hidden too, so no
            // band shows without a title.
            mTitle.setVisibility(View.INVISIBLE);
            mBandOverlay.setVisibility(View.GONE);
        }

        if (mEffectImage != EffectImage.GRADIENT) {
            mGradient.setVisibility(View.GONE);
        }
       
        // The band survives only for the BLUR effect, which then gets its position and white tint
        // from setBlurParams.
        if (mEffectImage != EffectImage.BLUR) {
            mBandOverlay.setVisibility(View.GONE);
        } else {
            setBlurParams(vAlign, Color.WHITE, 0.2f);
        }

        // Takes the x, that is the width, of the screen dimensions.
        mImageViewWidth = UiUtils.getScreenDimensions(mTitle.getContext()).x;
    }
    
    /**
     * Pins the band to the top, centre or bottom with a RelativeLayout rule and tints it with the
     * colour at the given opacity. The recorded fractions give a band a quarter of the cell high:
     * for CENTER its top is at 0.375, so it spans 0.375 to 0.625 around the middle; for any value
     * other than CENTER or TOP it starts at 0.75 and reaches the bottom edge.
     */
    private void setBlurParams(VerticalAlign verticalAlign, int color, float opacity) {
        LayoutParams params = (LayoutParams) mBandOverlay.getLayoutParams();
        switch (verticalAlign) {
            case CENTER:
                blurYInitPerc = 0.375;
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                break;
            case TOP:
                blurYInitPerc = 0;
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                break;
            default:
                blurYInitPerc = 0.75;
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                break;
        }
        blurXInitPerc = 0;
        blurWidthPerc = 1;
        blurHeightPerc = 0.25;
        radiusBlur = 20;
        mBandOverlay.setLayoutParams(params);
        mBandOverlay.setBackgroundColor(UiUtils.addOpacity(color, opacity));
    }

    /**
     * Get the alignment for the title in case there is no icon
     */
    private int getTitleAlign(VerticalAlign vertical, HorizontalAlign horizontal) {
        // Builds the result by ORing one vertical and one horizontal Gravity flag; TOP with RIGHT
        // gives Gravity.TOP | Gravity.RIGHT, and any unlisted value falls back to bottom and left.
        // A null argument makes the switch throw NullPointerException.
        int alignmentFlag = 0;

        switch (vertical) {
            case TOP:
                alignmentFlag |= Gravity.TOP;
                break;
            case CENTER:
                alignmentFlag |= Gravity.CENTER_VERTICAL;
                break;
            case BOTTOM:
                alignmentFlag |= Gravity.BOTTOM;
                break;
            default:
                alignmentFlag |= Gravity.BOTTOM;
                break;
        }

        switch (horizontal) {
            case LEFT:
                alignmentFlag |= Gravity.LEFT;
                break;
            case RIGHT:
                alignmentFlag |= Gravity.RIGHT;
                break;
            case CENTER:
                alignmentFlag |= Gravity.CENTER_HORIZONTAL;
                break;
            default:
                alignmentFlag |= Gravity.LEFT;
                break;
        }

        return alignmentFlag;
    }
}
