/*
 * Shows the first cell of the image variant of the grid: a picture, an optional gradient or blur
 * band, and an icon, title and subtitle placed by the alignment settings. initUI must run before
 * the other methods. It looks up the views inflated by the constructor, records the enabled parts
 * and the image size to request, and applies the effect. refresh then sets the top padding, fills
 * the enabled texts and icon, and loads the background image at mImageWidth by mCellHeight through
 * DataManager. alignTexts is static and package-visible, and the colour cover cell reuses it.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

/**
 * First, large cell of the "une" node grid: the first section's background image with its icon,
 * title and the optional template subtitle.
 */
public class NodeListUneGridCoverCell extends CommonCell2 {

    private RelativeLayout mContainer;
    private ImageView mPicture;
    private View mGradient;
    private LinearLayout mTextContainer;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mSubtitle;
    private boolean mShowIcon;
    private boolean mShowTitle;
    private boolean mDisplaySubtitle;
    /**
     * Size requested for the background image. It defaults to the screen width and the cover cell
     * height dimension; setCustomCellHeight, called after initUI, replaces the height.
     */
    private int mImageWidth;
    private int mCellHeight;

    public NodeListUneGridCoverCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cover_cell, mContent, true);
    }

    public NodeListUneGridCoverCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cover_cell, mContent, true);
    }

    public void initUI(Typeface titleTypeface, int titleSize, Typeface subtitleTypeface, int subtitleSize, int subtitleColor, int borderColor,
                       EffectImage effectImage, boolean showIcon, boolean showTitle, boolean displaySubtitleOnFirst, VerticalAlign vAlign,
                       HorizontalAlign hAlign, boolean isRtl) {
        super.initUI(borderColor, SettingsConstants.SeparatorType.PLAIN, Color.TRANSPARENT);
        showDivider(false);

        mContainer = (RelativeLayout) findViewById(R.id.node_cover_container);
        mPicture = (ImageView) findViewById(R.id.node_cover_picture);
        mGradient = findViewById(R.id.node_cover_gradient);
        mTextContainer = (LinearLayout) findViewById(R.id.node_cover_text_container);
        mIcon = (ImageView) findViewById(R.id.node_cover_icon);
        mTitle = (TextView) findViewById(R.id.node_cover_title);
        mSubtitle = (TextView) findViewById(R.id.node_cover_subtitle);

        mShowIcon = showIcon;
        mShowTitle = showTitle;
        mDisplaySubtitle = displaySubtitleOnFirst;
        // The picture spans the screen width, so that is the width requested from DataManager.
        mImageWidth = UiUtils.getScreenDimensions(getContext()).x;
        mCellHeight = getResources().getDimensionPixelSize(R.dimen.node_grid_cover_cell_height);

        mTitle.setTypeface(titleTypeface);
        mTitle.setTextSize(titleSize);
        mTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        mSubtitle.setTypeface(subtitleTypeface);
        mSubtitle.setTextSize(subtitleSize);
        mSubtitle.setTextColor(subtitleColor);
        mSubtitle.setVisibility(displaySubtitleOnFirst ? View.VISIBLE : View.GONE);
        mIcon.setVisibility(showIcon ? View.VISIBLE : View.GONE);

        // Only GRADIENT shows the gradient view; every other effect keeps it GONE.
        mGradient.setVisibility(effectImage == EffectImage.GRADIENT ? View.VISIBLE : View.GONE);
        // The blur effect is a light band behind the texts
        if (effectImage == EffectImage.BLUR && (showTitle || displaySubtitleOnFirst)) {
            // Skipped when both title and subtitle are off, so no empty band is drawn over the
            // picture.
            mTextContainer.setBackgroundColor(UiUtils.addOpacity(Color.WHITE, 0.2f));
        }

        alignTexts(mTextContainer, mTitle, mSubtitle, vAlign, hAlign, isRtl);
    }

    /**
     * Places the text block by the vertical alignment and aligns the texts horizontally.
     */
    static void alignTexts(LinearLayout textContainer, TextView title, TextView subtitle, VerticalAlign vAlign, HorizontalAlign hAlign, boolean isRtl) {
        // The cast requires the text container's parent to be a RelativeLayout, since these params
        // carry relative rules.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textContainer.getLayoutParams();
        // Any value other than TOP or CENTER anchors the block to the bottom.
        switch (vAlign) {
            case TOP:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                break;
            case CENTER:
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                break;
            default:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                break;
        }
        // Setting the params again makes the layout pick up the new rule.
        textContainer.setLayoutParams(params);

        int gravity;
        switch (hAlign) {
            case RIGHT:
                gravity = Gravity.RIGHT;
                break;
            case CENTER:
                gravity = Gravity.CENTER_HORIZONTAL;
                break;
            // Values other than RIGHT or CENTER follow the reading direction: Gravity.LEFT, or
            // Gravity.RIGHT when isRtl. RIGHT stays on the right in both directions.
            default:
                gravity = isRtl ? Gravity.RIGHT : Gravity.LEFT;
                break;
        }
        // The container and both texts get the same gravity, so the block and the lines inside it
        // line up on the same side.
        textContainer.setGravity(gravity);
        title.setGravity(gravity);
        subtitle.setGravity(gravity);
    }

    /**
     * Also stores the height, so the next refresh requests the image at the new height.
     */
    public void setCustomCellHeight(int cellHeight) {
        mCellHeight = cellHeight;
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        params.height = cellHeight;
        mContainer.setLayoutParams(params);
    }

    /**
     * Keeps the texts below a translucent navbar when the image goes under it.
     */
    public void setTitleTopMargin(int topMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTextContainer.getLayoutParams();
        // Only the top margin changes; the vertical rule set by alignTexts stays.
        params.topMargin = topMargin;
        mTextContainer.setLayoutParams(params);
    }

    /**
     * topOffset pads the cell so that the cover starts below the navbar.
     */
    public void refresh(String title, int titleColor, String subtitle, String backgroundImageUrl, Drawable icon, int topOffset) {
        setPadding(0, topOffset, 0, 0);

        if (mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(titleColor);
        }
        if (mDisplaySubtitle) {
            mSubtitle.setText(subtitle);
            mSubtitle.setVisibility(subtitle != null && subtitle.length() > 0 ? View.VISIBLE : View.GONE);
        }
        if (mShowIcon) {
            mIcon.setImageDrawable(icon);
            mIcon.setVisibility(icon != null ? View.VISIBLE : View.GONE);
        }

        // For a null or empty URL the picture is cleared and made INVISIBLE, which unlike GONE
        // keeps its place in the layout.
        if (backgroundImageUrl != null && !"".equals(backgroundImageUrl)) {
            // The drawable is taken from the return value of DataManager at the stored width and
            // height.
            mPicture.setImageDrawable(DataManager.instance().getSettingsDrawable(backgroundImageUrl, mImageWidth, mCellHeight));
            mPicture.setVisibility(View.VISIBLE);
        } else {
            mPicture.setImageDrawable(null);
            mPicture.setVisibility(View.INVISIBLE);
        }
    }
}
