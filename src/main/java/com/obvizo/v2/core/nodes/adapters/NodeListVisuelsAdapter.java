/*
 * Builds one list cell per target section of a given section, in either a color mode or an image
 * mode chosen at construction. The constructor reads the per-target settings up front into arrays
 * indexed by list position: title colors, background colors or images, and prepared icon
 * drawables. getView only reads the title and these arrays. When no view is recycled, it creates a
 * NodeListVisuelsColorCell or a NodeListVisuelsCell. It stretches that cell when an equal share of
 * the screen below the navbar is taller than the default cell height, then refreshes the cell with
 * the position's values.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.views.NodeListVisuelsCell;
import com.obvizo.v2.core.nodes.views.NodeListVisuelsColorCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListVisuelsAdapter extends BaseAdapter {

    /**
     * Section ids shown by the list. Every per-position array below has the same length and the
     * same index order as this one.
     */
    private String[] mTargets;
    private Integer[] mTitleColorList;
    private Integer[] mCellBackgroundColorList;
    /**
     * Allocated only in color mode, like the background color array. In image mode they stay null
     * and getView never reads them.
     */
    private Float[] mCellBackgroundOpacityList;
    /**
     * Allocated only in image mode, together with mEffectImage.
     */
    private String[] mCellBackgroundImageList;
    /**
     * An entry is null when its target has no icon URL.
     */
    private Drawable[] mIcons;
    private Typeface mTitleTypeface;
    private int mTitleSize;
    private boolean mShowTitle;
    private boolean mShowIcon;
    private boolean mImageUnderNavbar;
    private SettingsConstants.VerticalAlign mVerticalAlign;
    private SettingsConstants.HorizontalAlign mHorizontalAlign;
    private SettingsConstants.EffectImage mEffectImage;
    private boolean mIsRtl;
    /**
     * Raw pixel sizes that getView uses to decide whether to stretch cells so they fill the
     * screen.
     */
    private int mScreenHeight;
    private int mCellHeight;
    private int mNavbarAndStatusBarHeight;

    private boolean mIsColorMode = false;
    /**
     * Read on each image-mode bind to check whether the navbar is translucent.
     */
    private SimpleNavbarFragment mFragment;

    public NodeListVisuelsAdapter(Context context, String sectionId, SimpleNavbarFragment fragment, boolean isColorMode) {

        // Récupérer le type de template maître
        String masterTemplateType = Settings.getGbsettingsSectionsTemplateString(sectionId);

        mFragment = fragment;
        mIsColorMode = isColorMode;

        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, masterTemplateType));
        mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, masterTemplateType);
        // Unlike the other title settings, whether to show the icon also depends on the color
        // mode.
        mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, masterTemplateType, mIsColorMode);
        mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, masterTemplateType);

        mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, masterTemplateType);
        mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, masterTemplateType);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

        mImageUnderNavbar = Settings.getGbsettingsSectionsImageundernavbar(sectionId);
        mTargets = Settings.getGbsettingsSectionsTargets(sectionId);
        // A null target list gives zero-length arrays, so both loops below are skipped and the
        // list is empty.
        int size = mTargets != null ? mTargets.length : 0;
        mTitleColorList = new Integer[size];
        mIcons = new Drawable[size];

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        mScreenHeight = metrics.heightPixels;
        mCellHeight = resources.getDimensionPixelSize(R.dimen.node_visual_cell_height);
        mNavbarAndStatusBarHeight = resources.getDimensionPixelSize(R.dimen.navbar_plus_statusbar_height);

        if (mIsColorMode) { // Color
            mCellBackgroundColorList = new Integer[size];
            mCellBackgroundOpacityList = new Float[size];

            // Opacities are read in their own pass before the colors and icons.
            for (int i = 0; i < size; i++) { // Récupération des opacités
                mCellBackgroundOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(sectionId, masterTemplateType, mTargets[i]);
            }

            for (int i = 0; i < size; i++) { // Récupération des autres paramètres
                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, masterTemplateType, mTargets[i]);
                mCellBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId, masterTemplateType, mTargets[i]);

                String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
                String textureUrl =  Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, masterTemplateType, mTargets[i]);
                // With no texture URL, the null texture is passed on, and only the color can apply
                // to an uncolored icon.
                Bitmap textureBmp = textureUrl != null ? DataManager.instance().getSettingsBitmap(textureUrl) : null;
                int color = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, masterTemplateType, mTargets[i]);

                if (iconUrl != null) {
                    Bitmap bmp = DataManager.instance().getSettingsBitmap(iconUrl);

                    // Icons flagged as already colored are used as loaded. The others are
                    // recolored with the per-target texture or icon color.
                    if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
                        mIcons[i] = new BitmapDrawable(resources, bmp);
                    } else {
                        mIcons[i] = new BitmapDrawable(resources, UiUtils.createTexturedOrColoredBitmap(bmp, textureBmp, color));
                    }
                } else {
                    mIcons[i] = null;
                }
            }

        } else { // Image
            // The image effect and the background image URLs exist only in image mode. Apart from
            // that, this loop prepares titles and icons the same way as the color branch.
            mEffectImage = Settings.getGbsettingsSectionsTemplatetokenEffectImage(sectionId, masterTemplateType);
            mCellBackgroundImageList = new String[size];

            for (int i = 0; i < size; i++) {
                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, masterTemplateType, mTargets[i]);
                mCellBackgroundImageList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId, masterTemplateType, mTargets[i]);

                String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
                String textureUrl =  Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, masterTemplateType, mTargets[i]);
                Bitmap textureBmp = textureUrl != null ? DataManager.instance().getSettingsBitmap(textureUrl) : null;
                int color = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, masterTemplateType, mTargets[i]);

                if (iconUrl != null) {
                    Bitmap bmp = DataManager.instance().getSettingsBitmap(iconUrl);

                    if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
                        mIcons[i] = new BitmapDrawable(resources, bmp);
                    } else {
                        mIcons[i] = new BitmapDrawable(resources, UiUtils.createTexturedOrColoredBitmap(bmp, textureBmp, color));
                    }
                } else {
                    mIcons[i] = null;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mTargets != null ? mTargets.length : 0;
    }

    @Override
    public String getItem(int position) {
        // Any position must be below getCount(), otherwise the array access throws.
        return mTargets != null ? mTargets[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions and convertView follow the usual adapter contract. A recycled view keeps the
        // cell type it was built with, and that type depends only on mIsColorMode.
        String section = mTargets[position];
        View v = convertView;
        int cellHeight = mCellHeight;

        // Cell setup and the stretch check run only for newly built views. A recycled cell keeps
        // its earlier configuration.
        if (convertView == null) {

            if (mIsColorMode) {
                NodeListVisuelsColorCell colorCell = new NodeListVisuelsColorCell(parent.getContext());
                v = colorCell;
                colorCell.initUI(mTitleTypeface, mTitleSize, mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign, mIsRtl);

                // Integer share of the space below the navbar and status bar. For example, a 1920
                // px screen minus a 200 px bar leaves 1720 px. With 4 targets each share is 430
                // px, and that replaces a 300 px default height.
                if ((mScreenHeight - mNavbarAndStatusBarHeight) / getCount() > mCellHeight) {
                    colorCell.setCustomCellHeight((mScreenHeight - mNavbarAndStatusBarHeight) / getCount());
                }
            }
            else {
                NodeListVisuelsCell imgCell = new NodeListVisuelsCell(parent.getContext());
                v = imgCell;
                imgCell.initUI(mTitleTypeface, mTitleSize, mEffectImage, mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign, mIsRtl);

                // The image cell receives its height through refresh rather than a setter, so the
                // stretched value is kept in the local cellHeight.
                if ((mScreenHeight - mNavbarAndStatusBarHeight) / getCount() > mCellHeight) {
                    cellHeight = (mScreenHeight - mNavbarAndStatusBarHeight) / getCount();
                }
            }
        }

        // The first row gets a top offset equal to the navbar height, so it starts below the bar.
        // In image mode there is one exception: the navbar is translucent and the image goes under
        // it. Then the first row has no offset and is taller by the navbar height, so its image
        // runs behind the bar.
        if (mIsColorMode) {
            ((NodeListVisuelsColorCell) v).refresh(Settings.getGbsettingsSectionsPrettytitle(section),
                    mTitleColorList[position], mCellBackgroundColorList[position], mCellBackgroundOpacityList[position],
                    mIcons[position], position == 0 ? parent.getContext().getResources().getDimensionPixelSize(R.dimen.navbar_height) : 0);
        }

        else {
            ((NodeListVisuelsCell) v).refresh(Settings.getGbsettingsSectionsPrettytitle(section), mTitleColorList[position], mCellBackgroundImageList[position], mIcons[position],
                    position == 0 && (!mFragment.mNavbar.isNavbarTranslucent() || !mImageUnderNavbar) ? parent.getResources().getDimensionPixelSize(R.dimen.navbar_height) : 0,
                    (position == 0 && mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar ? cellHeight + parent.getResources().getDimensionPixelSize(R.dimen.navbar_height) : cellHeight));
        }

        // The tag carries the section id, so code holding only the view can find out which target
        // it shows.
        v.setTag(section);
        return v;
    }
}
