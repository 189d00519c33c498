/*
 * Draws one row of the main swipe menu: an icon or rounded custom image, a title, a background
 * image, and top and bottom separators, switched between selected and unselected looks. The three
 * constructors inflate root_swipe_menu_cell into the cell. initUI must run next, because it finds
 * the child views, stores the colors and backgrounds, and applies the right-to-left, no-icon and
 * cell-height settings. refresh or refreshWithCustomImage then set the title and on/off icons, and
 * setStillSelected or setStillSelectedWithCustomImage apply the state. The root no-icon setting is
 * read again on each call rather than stored.
 */
package com.obvizo.v2.core.roots.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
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

public class SwipeMenuCell extends RelativeLayout {

    private ImageView mBackground;
    private ImageView mIcon;
    private ImageView mDivider;
    private ImageView mTopDivider;
    private RoundedImageView mRoundedIcon;
    private TextView mTitle;
    private Drawable mIconOn;
    private Drawable mIconOff;
    private Drawable mBackgroundOn;
    private Drawable mBackgroundOff;
    private int mTitleColorOn;
    private int mTitleColorOff;
    private int mSelectedBackgroundColor;
    /**
     * Set by initUI and read only in refresh, when choosing the title padding.
     */
    private boolean mIsMyAccount = false;

    public SwipeMenuCell(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.root_swipe_menu_cell, this, true);
    }

    public SwipeMenuCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.root_swipe_menu_cell, this, true);
    }

    public SwipeMenuCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.root_swipe_menu_cell, this, true);
    }

    public void initUI(Context context, Drawable iconOn, Drawable iconOff, String title, int titleColorOn, int titleColorOff, int titleFontSize, Typeface typefaceReg, Drawable backgroundOn, Drawable backgroundOff, int hardcodedDividerHeight, SettingsConstants.SeparatorType separatorType, int selectedBackgroundColor,
                        boolean isMyAccount) {

        mBackground = (ImageView) findViewById(R.id.root_swipe_swipemenucell_background);
        mIcon = (ImageView) findViewById(R.id.root_swipe_swipemenucell_icon);
        mTitle = (TextView) findViewById(R.id.root_swipe_swipemenucell_title);
        mDivider = (ImageView) findViewById(R.id.root_swipe_swipemenucell_bottom_divider);
        mTopDivider = (ImageView) findViewById(R.id.root_swipe_swipemenucell_top_divider);
        mRoundedIcon = (RoundedImageView) findViewById(R.id.root_swipe_swipemenucell_icon_rounded);

        mSelectedBackgroundColor = selectedBackgroundColor;
        mTitleColorOn = titleColorOn;
        mTitleColorOff = titleColorOff;
        mBackgroundOn = backgroundOn;
        mBackgroundOff = backgroundOff;
        mTitle.setTypeface(typefaceReg);
        mTitle.setTextSize(titleFontSize);
        mTitle.setText(title);

        mIsMyAccount = isMyAccount;

        // In right-to-left mode the title is right-aligned, and its right padding is the screen
        // width beyond the menu width plus common_padding. A menu width of -1 means 80% of the
        // screen. For example, a 1080 px screen with width -1 gives a realWidth of 864 and a right
        // padding of 216 px plus common_padding.
        if (Settings.getGbsettingsIsrtl()) {
            mTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            int menuWidth = Settings.getGbsettingsRootMenuWidth();
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            int realWidth;
            if (menuWidth == -1) {
                realWidth = (int) (screenWidth * 0.8);
            } else {
                realWidth = menuWidth;
            }
            mTitle.setPadding(0, 0, screenWidth - realWidth + getContext().getResources().getDimensionPixelOffset(R.dimen.common_padding), 0);
        }

        // The no-icon setting removes the icon with GONE, and setStillSelected applies the same
        // rule again each time it runs.
        if (Settings.getGbsettingsRootMenuNoicon()) {
            mIcon.setVisibility(View.GONE);
        }

        // This runs before any icons exist: mIconOn and mIconOff are still null, so the icon shows
        // nothing until refresh and another state call.
        setStillSelected(false);

        int cellHeight = Settings.getGbsettingsRootMenuCellheight();
        // A value of -1 keeps the layout height. Other values are dp heights converted to pixels
        // on the background's layout params, and FIT_XY stretches the background image to the new
        // height.
        if (cellHeight != -1) {
            cellHeight = UiUtils.convertDpToPixel(cellHeight, context);
            ViewGroup.LayoutParams lp = mBackground.getLayoutParams();
            lp.height = cellHeight;
            mBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        mRoundedIcon.setImageRadius(1f);

        Drawable separator = UiUtils.getListSeparator(context, separatorType, hardcodedDividerHeight);
        mTopDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Both dividers receive the same separator Drawable instance; their visibility is
        // controlled separately through showTopDivider and showBottomDivider.
        mTopDivider.setImageDrawable(separator);
        mDivider.setImageDrawable(separator);
    }

    public void refresh(String title, Drawable iconOn, Drawable iconOff) {
        mTitle.setText(title);
        mIconOn = iconOn;
        mIconOff = iconOff;
        // Whether or not this is the account row, the no-icon setting gives the title a left
        // padding of twice swipe_menu_row_icon_padding. With icons on, the padding is left
        // untouched.
        if (!mIsMyAccount && Settings.getGbsettingsRootMenuNoicon()) {
            int padding = getResources().getDimensionPixelSize(R.dimen.swipe_menu_row_icon_padding) * 2;
            mTitle.setPadding(padding, 0, 0, 0);
        } else if (mIsMyAccount && Settings.getGbsettingsRootMenuNoicon()) {
            int padding = getResources().getDimensionPixelSize(R.dimen.swipe_menu_row_icon_padding) * 2;
            mTitle.setPadding(padding, 0, 0, 0);
        }
    }

    public void showBottomDivider(boolean show) {
        // INVISIBLE rather than GONE keeps the divider's height, so rows stay the same size
        // whichever dividers are shown.
        mDivider.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void showTopDivider(boolean show) {
        mTopDivider.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setStillSelected(boolean isSelected) {
        if (!Settings.getGbsettingsRootMenuNoicon()) {
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }
        mRoundedIcon.setVisibility(View.GONE);
        if (isSelected) {
            mIcon.setImageDrawable(mIconOn);
            mTitle.setTextColor(mTitleColorOn);
            mBackground.setImageDrawable(mBackgroundOn);
            // A selected cell paints mSelectedBackgroundColor behind the whole row; an unselected
            // one paints 0, which is transparent.
            setBackgroundColor(mSelectedBackgroundColor);
        } else {
            mIcon.setImageDrawable(mIconOff);
            mTitle.setTextColor(mTitleColorOff);
            mBackground.setImageDrawable(mBackgroundOff);
            setBackgroundColor(0);
        }
    }

    public void refreshWithCustomImage(String title, Bitmap placeholderBitmap, String imageUrl, Drawable iconOn, Drawable iconOff) {

        mTitle.setText(title);

        mIconOn = iconOn;
        mIconOff = iconOff;

        DataManager.instance().loadItemImage(imageUrl, mRoundedIcon, placeholderBitmap);

        // With no-icon on, the title padding is reset to zero, undoing the left padding that
        // refresh sets. The rounded image is still shown by setStillSelectedWithCustomImage
        // whatever this setting is.
        if (Settings.getGbsettingsRootMenuNoicon()) {
            mTitle.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Unlike setStillSelected, this ignores the no-icon setting: the plain icon is made INVISIBLE
     * and the rounded custom image VISIBLE.
     */
    public void setStillSelectedWithCustomImage(boolean isSelected) {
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
        mRoundedIcon.setVisibility(View.VISIBLE);
    }
}
