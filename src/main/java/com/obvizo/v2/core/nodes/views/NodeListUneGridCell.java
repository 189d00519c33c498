/*
 * Builds one horizontal row of the node grid out of two HalfCell sections split by a thin
 * separator view in the border colour, then fills the sections with data. initUI and
 * initUIColorMode both go through buildRow: the first passes an image effect that defaults to
 * NONE, the second passes a null effect. refresh and refreshColorMode use the cells that buildRow
 * creates, so one of the two init methods must run first. A last row hides the separator and the
 * right cell, and refreshRight then skips that hidden cell. In right-to-left layouts the children
 * are added in reverse order.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

/**
 * A row of the "une" node grid below the cover: two sections separated by a border line. The
 * single-section last row gives the whole width to its left section.
 */
public class NodeListUneGridCell extends CommonCell2 {

    /**
     * Left section of the row, created by buildRow and null until then; in right-to-left layouts
     * it is placed on the right side.
     */
    private NodeListGridCell.HalfCell mLeftCell;
    private NodeListGridCell.HalfCell mRightCell;

    public NodeListUneGridCell(Context context) {
        super(context);
    }

    public NodeListUneGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Image-mode setup: a null effect becomes EffectImage.NONE, so only the colour-mode path
     * passes null down to the half cells.
     */
    public void initUI(NodeListUneGridAdapter.NodeGridUneListener listener, Typeface titleTypeface, int titleSize, int borderColor,
                       EffectImage effectImage, boolean showIcon, boolean showTitle, VerticalAlign vAlign, HorizontalAlign hAlign,
                       boolean isLastCell, boolean isRtl) {
        buildRow(listener, titleTypeface, titleSize, borderColor, effectImage != null ? effectImage : EffectImage.NONE, showIcon, showTitle,
                vAlign, hAlign, isLastCell, isRtl);
    }

    /**
     * Colour-mode setup: passes a null effect to buildRow instead of an image effect.
     */
    public void initUIColorMode(NodeListUneGridAdapter.NodeGridUneListener listener, Typeface titleTypeface, int titleSize, int borderColor,
                                boolean showIcon, boolean showTitle, VerticalAlign vAlign, HorizontalAlign hAlign, boolean isLastCell, boolean isRtl) {
        buildRow(listener, titleTypeface, titleSize, borderColor, null, showIcon, showTitle, vAlign, hAlign, isLastCell, isRtl);
    }

    /**
     * A null effect builds colour cells.
     */
    private void buildRow(NodeListUneGridAdapter.NodeGridUneListener listener, Typeface titleTypeface, int titleSize, int borderColor,
                          EffectImage effectImage, boolean showIcon, boolean showTitle, VerticalAlign vAlign, HorizontalAlign hAlign,
                          boolean isLastCell, boolean isRtl) {
        // Transparent background and no divider, because the row draws its own separator between
        // the two sections.
        super.initUI(borderColor, SettingsConstants.SeparatorType.PLAIN, Color.TRANSPARENT);
        showDivider(false);

        int cellHeight = getResources().getDimensionPixelSize(R.dimen.node_grid_cell_height);
        int borderWidth = getResources().getDimensionPixelSize(R.dimen.common_cell_border_width);
        // The screen width sets the image width each half cell is given: half per section, or all
        // of it for a lone last section. For example, a 1080 px screen gives each half cell 540
        // px, and gives the left cell of a last row 1080 px.
        int screenWidth = UiUtils.getScreenDimensions(getContext()).x;

        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));

        mLeftCell = new NodeListGridCell.HalfCell(getContext());
        mLeftCell.initUI(listener, titleTypeface, titleSize, showIcon, showTitle, vAlign, hAlign, isRtl, effectImage,
                isLastCell ? screenWidth : screenWidth / 2, cellHeight);
        mLeftCell.setCellHeight(cellHeight);
        // Both cells have width 0 and weight 1, so they split the width left after the separator
        // equally. When the right cell is GONE, the left cell takes all of it.
        mLeftCell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        View separator = new View(getContext());
        separator.setBackgroundColor(borderColor);
        // Fixed-width separator between the two weighted cells, with the border width taken from
        // resources.
        separator.setLayoutParams(new LinearLayout.LayoutParams(borderWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        mRightCell = new NodeListGridCell.HalfCell(getContext());
        mRightCell.initUI(listener, titleTypeface, titleSize, showIcon, showTitle, vAlign, hAlign, isRtl, effectImage, screenWidth / 2, cellHeight);
        mRightCell.setCellHeight(cellHeight);
        mRightCell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // Single-section last row: GONE views take no space, so the left cell fills the whole row.
        if (isLastCell) {
            separator.setVisibility(View.GONE);
            mRightCell.setVisibility(View.GONE);
        }

        // Right to left: the left target of the row is shown on the right
        if (isRtl) {
            row.addView(mRightCell);
            row.addView(separator);
            row.addView(mLeftCell);
        } else {
            row.addView(mLeftCell);
            row.addView(separator);
            row.addView(mRightCell);
        }
        // The row goes into the content container inherited from CommonCell2.
        mContent.addView(row);
    }

    /**
     * Image-mode refresh: each section gets a transparent background at full opacity and its own
     * image URL. The right-hand values are dropped on a single-section row.
     */
    public void refresh(String leftTitle, int leftTitleColor, String leftImageUrl, Drawable leftIcon, String rightTitle, int rightTitleColor,
                        String rightImageUrl, Drawable rightIcon, String leftTarget, String rightTarget) {
        mLeftCell.refresh(leftTarget, leftTitle, leftTitleColor, Color.TRANSPARENT, 1.0f, leftImageUrl, leftIcon);
        refreshRight(rightTarget, rightTitle, rightTitleColor, Color.TRANSPARENT, 1.0f, rightImageUrl, rightIcon);
    }

    /**
     * Colour-mode refresh: no image URL is passed. Each section's background colour and opacity go
     * to its half cell instead.
     */
    public void refreshColorMode(String leftTitle, int leftTitleColor, int leftBackgroundColor, float leftOpacity, Drawable leftIcon,
                                 String rightTitle, int rightTitleColor, int rightBackgroundColor, float rightOpacity, Drawable rightIcon,
                                 String leftTarget, String rightTarget) {
        mLeftCell.refresh(leftTarget, leftTitle, leftTitleColor, leftBackgroundColor, leftOpacity, null, leftIcon);
        refreshRight(rightTarget, rightTitle, rightTitleColor, rightBackgroundColor, rightOpacity, null, rightIcon);
    }

    /**
     * Relies on the visibility that buildRow set rather than on a separate last-row flag, so it
     * works only after buildRow has run.
     */
    private void refreshRight(String target, String title, int titleColor, int backgroundColor, float opacity, String imageUrl, Drawable icon) {
        // The single-section row keeps its right cell gone
        if (mRightCell.getVisibility() != View.GONE) {
            mRightCell.refresh(target, title, titleColor, backgroundColor, opacity, imageUrl, icon);
        }
    }
}
