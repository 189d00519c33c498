/*
 * Draws a single row of the classic node list inside the content container supplied by
 * CommonCell2. initUI has to run once before either refresh method, because it looks up the child
 * views and stores the flags and image size that those methods read. It also fixes the layout for
 * the whole row: icon and title sides, alignment, and which views are visible. refresh fills a row
 * in image mode and refreshColorMode fills one in colour mode.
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
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Row of the classic node list: the section title over its background image, or, in colour
 * mode, the section icon beside the title. Rows are separated by the cell divider.
 */
public class NodeListClassicCell extends CommonCell2 {

    private ImageView mBackground;
    private ImageView mIcon;
    private TextView mTitle;
    private boolean mShowIcon;
    private boolean mShowTitle;
    private boolean mIsColorMode;
    private int mImageWidth;
    private int mCellHeight;

    public NodeListClassicCell(Context context) {
        super(context);
        // Inflated into mContent, the container supplied by CommonCell2, rather than into this
        // view directly.
        LayoutInflater.from(context).inflate(R.layout.node_list_classic_cell, mContent, true);
    }

    public NodeListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_classic_cell, mContent, true);
    }

    public void initUI(Typeface titleTypeface, int titleSize, int separatorColor, boolean showIcon, boolean showTitle, boolean isRtl, boolean isColorMode) {
        // Transparent background and a plain separator in the given colour; all borders are turned
        // off so that only the separator divides rows.
        super.initUI(Color.TRANSPARENT, SettingsConstants.SeparatorType.PLAIN, separatorColor);
        showBorders(false, false, false, false);

        mBackground = (ImageView) findViewById(R.id.node_classic_picture);
        mIcon = (ImageView) findViewById(R.id.node_classic_icon);
        mTitle = (TextView) findViewById(R.id.node_classic_title);
        mShowIcon = showIcon;
        mShowTitle = showTitle;
        mIsColorMode = isColorMode;
        // Background images are requested at the full screen width and the row height from
        // resources.
        mImageWidth = UiUtils.getScreenDimensions(getContext()).x;
        mCellHeight = getResources().getDimensionPixelSize(R.dimen.node_classic_cell_height);

        mTitle.setTypeface(titleTypeface);
        mTitle.setTextSize(titleSize);
        // INVISIBLE rather than GONE, so a hidden title still takes up its space in the layout.
        mTitle.setVisibility(showTitle ? View.VISIBLE : View.INVISIBLE);

        // The icon is only shown in colour mode; image mode shows the background instead
        mIcon.setVisibility(isColorMode && showIcon ? View.VISIBLE : View.GONE);
        mBackground.setVisibility(isColorMode ? View.GONE : View.VISIBLE);

        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) mIcon.getLayoutParams();
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
        // Right to left mirrors the row: the icon goes to the right edge, the title sits to its
        // left and its text is right-aligned.
        if (isRtl) {
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            titleParams.addRule(RelativeLayout.LEFT_OF, R.id.node_classic_icon);
            mTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.node_classic_icon);
            mTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        mIcon.setLayoutParams(iconParams);
        mTitle.setLayoutParams(titleParams);
    }

    public void refresh(String title, int titleColor, String backgroundImageUrl) {
        // A hidden title's text and colour are never updated.
        if (mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(titleColor);
        }
        if (backgroundImageUrl != null && !"".equals(backgroundImageUrl)) {
            mBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(backgroundImageUrl, mImageWidth, mCellHeight));
            mBackground.setVisibility(View.VISIBLE);
        } else {
            // Clearing the drawable stops the row from keeping the image set by an earlier
            // refresh.
            mBackground.setImageDrawable(null);
            mBackground.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null icon hides the icon view.
     */
    public void refreshColorMode(String title, int titleColor, Drawable icon) {
        if (mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(titleColor);
        }
        // Does nothing outside colour mode or when icons are off, so the icon stays hidden as
        // initUI set it.
        if (mIsColorMode && mShowIcon) {
            mIcon.setImageDrawable(icon);
            mIcon.setVisibility(icon != null ? View.VISIBLE : View.GONE);
        }
    }
}
