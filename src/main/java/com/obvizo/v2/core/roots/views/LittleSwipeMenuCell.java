/*
 * Draws one row of the little swipe menu, with an icon, an optional title, a background image and
 * a separator, and switches it between selected and unselected looks. All three constructors
 * inflate the same root_little_swipe_list_cell layout into the cell itself. initUI must run first,
 * because it looks up the child views and stores the colors and backgrounds that later calls read.
 * refresh or refreshWithCustomImage then supply the title and the on/off icons. setStillSelected
 * or setStillSelectedWithCustomImage apply the state, with the plain icon or the rounded,
 * URL-loaded icon respectively.
 */
package com.obvizo.v2.core.roots.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class LittleSwipeMenuCell extends RelativeLayout {

    private ImageView mBackground;
    private ImageView mIcon;
    private ImageView mDivider;
    private RoundedImageView mRoundedIcon;
    private TextView mTitle;
    /**
     * These hold the icons for the selected and unselected states. Only refresh and
     * refreshWithCustomImage assign them, so they are null until one of those runs.
     */
    private Drawable mIconOn;
    private Drawable mIconOff;
    private Drawable mBackgroundOn;
    private Drawable mBackgroundOff;
    private int mTitleColorOn;
    private int mTitleColorOff;
    /**
     * This color is painted behind the whole cell when it is selected; the unselected state paints
     * 0, which Android draws as transparent.
     */
    private int mSelectedBackgroundColor;

    public LittleSwipeMenuCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.root_little_swipe_list_cell, this, true);
    }

    public LittleSwipeMenuCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.root_little_swipe_list_cell, this, true);
    }

    public LittleSwipeMenuCell(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.root_little_swipe_list_cell, this, true);
    }

    public void initUI(Context context, Drawable iconOn, Drawable iconOff, String title, int titleColorOn, int titleColorOff, int titleFontSize, Typeface typefaceReg, Drawable backgroundOn, Drawable backgroundOff, int backgroundResourceOff, int hardcodedDividerHeight, SettingsConstants.SeparatorType separatorType,
                        int selectedBackgroundColor, boolean isLandscape) {
        mBackground = (ImageView) findViewById(R.id.background);
        mIcon = (ImageView) findViewById(R.id.icon);
        mIcon.setAdjustViewBounds(true);
        mRoundedIcon = (RoundedImageView) findViewById(R.id.icon_rounded);
        mRoundedIcon.setAdjustViewBounds(true);
        mTitle = (TextView) findViewById(R.id.title);
        mDivider = (ImageView) findViewById(R.id.cell_divider);
        Drawable separator = UiUtils.getListSeparator(context, separatorType, hardcodedDividerHeight);
        mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mDivider.setImageDrawable(separator);

        // initUI does not store any icons, so its closing setStillSelected(false) shows the null
        // mIconOff. Callers must reapply the state after refresh or refreshWithCustomImage to see
        // an icon.
        mTitleColorOn = titleColorOn;
        mTitleColorOff = titleColorOff;
        mBackgroundOn = backgroundOn;
        mBackgroundOff = backgroundOff;
        mSelectedBackgroundColor = selectedBackgroundColor;
        mTitle.setTypeface(typefaceReg);
        mTitle.setTextSize(titleFontSize);
        mTitle.setText(title);

        int cellHeight = Settings.getGbsettingsRootLittlemenuCellheight();
        // A value of -1 keeps the layout's own height. Any other value is a dp height: it is
        // converted to pixels, set on the background's layout params, and the background image is
        // stretched with FIT_XY to fill it.
        if (cellHeight != -1) {
            cellHeight = UiUtils.convertDpToPixel(cellHeight, context);
            ViewGroup.LayoutParams lp = mBackground.getLayoutParams();
            lp.height = cellHeight;
            mBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        int maxHeight = getResources().getDimensionPixelSize(R.dimen.little_menu_icon_heigth_with_text);
        // Landscape shows the title and caps the icon at the with-text dimension. Portrait hides
        // the title with GONE, so it takes no space, and uses the without-text cap.
        if (isLandscape) {
            mTitle.setVisibility(View.VISIBLE);
        } else {
            maxHeight = getResources().getDimensionPixelSize(R.dimen.little_menu_icon_heigth_without_text);
            mTitle.setVisibility(View.GONE);
        }

        // The width uses the same cap as the height, so the icon fits within a square of that
        // size.
        mIcon.setMaxHeight(maxHeight);
        mIcon.setMaxWidth(maxHeight);

        mRoundedIcon.setImageRadius(1f);

        setStillSelected(false);
    }

    public void refresh(String title, Drawable iconOn, Drawable iconOff) {
        mTitle.setText(title);
        mIconOn = iconOn;
        mIconOff = iconOff;
    }

    public void refreshWithCustomImage(String title, Bitmap placeholderBitmap, String imageUrl, Drawable iconOn, Drawable iconOff) {

        mTitle.setText(title);

        mIconOn = iconOn;
        mIconOff = iconOff;

        // The image for imageUrl, with placeholderBitmap, is handed to DataManager for the rounded
        // icon; that icon is visible only after setStillSelectedWithCustomImage.
        DataManager.instance().loadItemImage(imageUrl, mRoundedIcon, placeholderBitmap);
    }

    /**
     * In custom-image mode the rounded icon is shown and the plain icon is made INVISIBLE, so it
     * still holds its layout space. The background, title color and cell color follow the
     * selection as in setStillSelected.
     */
    public void setStillSelectedWithCustomImage(boolean isSelected) {
        mRoundedIcon.setVisibility(View.VISIBLE);
        if (isSelected) {
            mBackground.setImageDrawable(mBackgroundOn);
            mIcon.setImageDrawable(mIconOn);
            mTitle.setTextColor(mTitleColorOn);
            setBackgroundColor(mSelectedBackgroundColor);
        } else {
            mBackground.setImageDrawable(mBackgroundOff);
            mIcon.setImageDrawable(mIconOff);
            mTitle.setTextColor(mTitleColorOff);
            setBackgroundColor(0);
        }
        mIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * In plain-icon mode, the reverse of setStillSelectedWithCustomImage, the plain icon is
     * visible and the rounded one is GONE.
     */
    public void setStillSelected(boolean isSelected) {
        mIcon.setVisibility(View.VISIBLE);
        mRoundedIcon.setVisibility(View.GONE);
        if (isSelected) {
            mIcon.setImageDrawable(mIconOn);
            mTitle.setTextColor(mTitleColorOn);
            mBackground.setImageDrawable(mBackgroundOn);
            setBackgroundColor(mSelectedBackgroundColor);
        } else {
            mIcon.setImageDrawable(mIconOff);
            mTitle.setTextColor(mTitleColorOff);
            mBackground.setImageDrawable(mBackgroundOff);
            setBackgroundColor(0);
        }

    }

    public void showDivider(boolean show) {
        mDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
