/*
 * Renders one row of a visuals node list on a plain colour background, with an optional icon and a
 * title. initUI binds the title and icon views and fixes their font, visibility and alignment;
 * refresh relies on those bound views to set the per-item text, colour, icon, padding and
 * translucent background. setCustomCellHeight resizes the no-icon title to a given height.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

/**
 * Cell for the Visuels node List (plain color background)
 */
public class NodeListVisuelsColorCell extends FrameLayout {

    private TextView mTitle;
    private ImageView mIcon;
    private boolean mShowIcon;
    private boolean mShowTitle;

    public NodeListVisuelsColorCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.node_list_visuels_color_cell, this, true);
    }

    public NodeListVisuelsColorCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.node_list_visuels_color_cell, this, true);
    }

    public NodeListVisuelsColorCell(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.node_list_visuels_color_cell, this, true);
    }

    /**
     * Each refresh resets the whole cell background to bgStartColor combined with the opacity
     * through UiUtils.addOpacity, so a reused cell does not keep the previous row's colour. A null
     * icon leaves the current drawable in place.
     */
    public void refresh(String title, int fontColor, int bgStartColor, float opacity, Drawable icon, int topPadding) {
        setPadding(0, topPadding, 0, 0);
        if (mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(fontColor);
        }
        
        if (mShowIcon && icon != null) {
            mIcon.setImageDrawable(icon);
        }

        setBackgroundColor(UiUtils.addOpacity(bgStartColor, opacity));
    }

    /**
     * Bind the cell views and apply the title font, icon and title visibility and alignment.
     */
    public void initUI(Typeface typeface, int fontSize, boolean showIcon, boolean showTitle, VerticalAlign vAlign, HorizontalAlign hAlign, boolean sectionHasItem) {
        // Picks the with-icon title when showIcon is set and the plain title otherwise; only that
        // view is styled and filled later.
        mTitle = (TextView) findViewById(showIcon ? R.id.node_visuel_titlewithicon : R.id.node_visuel_title);
        mIcon = (ImageView) findViewById(R.id.node_visuel_icon);
        mShowIcon = showIcon;
        mShowTitle = showTitle;

        mTitle.setTypeface(typeface);
        mTitle.setTextSize(fontSize);

        if (!showIcon) {
            mIcon.setVisibility(View.GONE);
            // The gravity flags are applied only when there is no icon.
            mTitle.setGravity(getTitleAlign(vAlign, hAlign));
        }

        if (!showTitle) {
            // Here the hidden title is GONE, so it takes no space in the cell.
            mTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Get the alignment for the title in case there is no icon
     */
    private int getTitleAlign(VerticalAlign vertical, HorizontalAlign horizontal) {
        // Vertical and horizontal choices are ORed into one gravity value, defaulting to bottom
        // and left; CENTER with CENTER gives CENTER_VERTICAL | CENTER_HORIZONTAL.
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

    public void setCustomCellHeight(int cellSize){
    	// Always targets the no-icon title, whichever title initUI chose, and swaps its layout
    	// params for new ones of full width and cellSize height, dropping any margins or gravity
    	// the old params carried.
    	TextView label = (TextView) findViewById(R.id.node_visuel_title);
    	label.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, cellSize));
    }
}
