/*
 * Shows the first, full-width cell of the colour variant of the grid, using the image cover's
 * layout with its picture and gradient hidden. initUI must run first: it looks up the views,
 * records which of icon, title and subtitle are enabled, styles them, and places the text block
 * through NodeListUneGridCoverCell.alignTexts. refresh then fills only the enabled parts and
 * paints the container with the section's colour and opacity. setCustomCellHeight changes the
 * container height and needs mContainer, which initUI sets.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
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
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

/**
 * First, large cell of the colour "une" node grid: the first section's icon, title and the
 * optional template subtitle on its plain background colour.
 */
public class NodeListUneGridColorCoverCell extends CommonCell2 {

    /**
     * Carries the background colour and the custom height; looked up in initUI.
     */
    private RelativeLayout mContainer;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mSubtitle;
    /**
     * Flags fixed by initUI. refresh leaves disabled parts untouched, so they stay GONE.
     */
    private boolean mShowIcon;
    private boolean mShowTitle;
    private boolean mDisplaySubtitle;

    public NodeListUneGridColorCoverCell(Context context) {
        super(context);
        // The shared cover layout is inflated into mContent as soon as CommonCell2 is built, so
        // initUI can find its views.
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cover_cell, mContent, true);
    }

    public NodeListUneGridColorCoverCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cover_cell, mContent, true);
    }

    public void initUI(Typeface titleTypeface, int titleSize, Typeface subtitleTypeface, int subtitleSize, int subtitleColor, int borderColor,
                       boolean showIcon, boolean showTitle, boolean displaySubtitleOnFirst, VerticalAlign vAlign, HorizontalAlign hAlign,
                       boolean isRtl) {
        super.initUI(borderColor, SettingsConstants.SeparatorType.PLAIN, Color.TRANSPARENT);
        showDivider(false);

        mContainer = (RelativeLayout) findViewById(R.id.node_cover_container);
        LinearLayout textContainer = (LinearLayout) findViewById(R.id.node_cover_text_container);
        mIcon = (ImageView) findViewById(R.id.node_cover_icon);
        mTitle = (TextView) findViewById(R.id.node_cover_title);
        mSubtitle = (TextView) findViewById(R.id.node_cover_subtitle);
        // No image in colour mode
        findViewById(R.id.node_cover_picture).setVisibility(View.GONE);
        findViewById(R.id.node_cover_gradient).setVisibility(View.GONE);

        mShowIcon = showIcon;
        mShowTitle = showTitle;
        mDisplaySubtitle = displaySubtitleOnFirst;

        mTitle.setTypeface(titleTypeface);
        mTitle.setTextSize(titleSize);
        mTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        mSubtitle.setTypeface(subtitleTypeface);
        mSubtitle.setTextSize(subtitleSize);
        mSubtitle.setTextColor(subtitleColor);
        mSubtitle.setVisibility(displaySubtitleOnFirst ? View.VISIBLE : View.GONE);
        mIcon.setVisibility(showIcon ? View.VISIBLE : View.GONE);

        // Uses the same placement rules as the image cover cell, so both variants align their
        // texts alike.
        NodeListUneGridCoverCell.alignTexts(textContainer, mTitle, mSubtitle, vAlign, hAlign, isRtl);
    }

    public void setCustomCellHeight(int cellHeight) {
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        params.height = cellHeight;
        // Only the container height changes; the top padding set by refresh is added on top of it.
        mContainer.setLayoutParams(params);
    }

    /**
     * navbarHeight pads the cell so that the cover starts below the navbar.
     */
    public void refresh(String title, int titleColor, String subtitle, int backgroundColor, float backgroundOpacity, Drawable icon, int navbarHeight) {
        // Padding is set again on every refresh, so it can change from one bind to the next; zero
        // starts the cover at the top.
        setPadding(0, navbarHeight, 0, 0);
        // The opacity is combined with the colour through UiUtils.addOpacity before painting.
        mContainer.setBackgroundColor(UiUtils.addOpacity(backgroundColor, backgroundOpacity));

        if (mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(titleColor);
        }
        if (mDisplaySubtitle) {
            mSubtitle.setText(subtitle);
            // A null or empty subtitle hides the view even when subtitles are enabled, so no blank
            // line is left.
            mSubtitle.setVisibility(subtitle != null && subtitle.length() > 0 ? View.VISIBLE : View.GONE);
        }
        if (mShowIcon) {
            mIcon.setImageDrawable(icon);
            // A null icon hides the image view instead of leaving an empty slot.
            mIcon.setVisibility(icon != null ? View.VISIBLE : View.GONE);
        }
    }
}
