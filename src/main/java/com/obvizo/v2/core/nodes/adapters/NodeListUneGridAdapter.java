/*
 * Builds a list-view adapter that shows a section's targets as one full-width cover cell followed
 * by rows of two cells each, styled either with background colors and opacity ("color mode") or
 * with background images. The constructor reads all styling and per-target data from Settings
 * once, into arrays parallel to mTargets. getView then maps each list row back to target indexes:
 * row 0 shows target 0, and row p shows targets 2p-1 and 2p. Cover height is computed so the cover
 * grows to fill any leftover screen height below the grid rows, depending on whether the
 * fragment's navbar is translucent.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.views.NodeListUneGridCell;
import com.obvizo.v2.core.nodes.views.NodeListUneGridColorCoverCell;
import com.obvizo.v2.core.nodes.views.NodeListUneGridCoverCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListUneGridAdapter extends BaseAdapter {

  private NodeGridUneListener mClickListener;
  /**
   * Target identifiers for the section; every per-target array below is indexed the same way, so
   * index i in each array describes mTargets[i].
   */
  private String[] mTargets;
  private String mSubtitle;
  private Typeface mTitleTypeface;
  private int mTitleSize;
  private Typeface mSubtitleTypeface;
  private int mSubtitleSize;
  private int mSubtitleColor;
  private Integer[] mTitleColorList;
  /**
   * Pixel sizes read once from resources in the constructor and used by the cover-height
   * calculations; mCellBorderSize holds twice the border width.
   */
  private int mBorderColor, mScreenHeight, mNavbarAndStatusbarHeight, mNavbarHeight, mCoverCellHeight, mCellHeight, mCellBorderSize;
  private boolean mShowIcon, mShowTitle, mImageUnderNavbar, mDisplaySubtitleOnFirst, mIsRtl;
  private boolean mIsColorMode = false;
  /**
   * Filled only in color mode; stays null otherwise, and is read only when mIsColorMode is true.
   */
  private Integer[] mCellBackgroundColorList;
  private Float[] mCellBackgroundOpacityList;
  private SettingsConstants.EffectImage mEffectImage;
  private SettingsConstants.VerticalAlign mVerticalAlign;
  private SettingsConstants.HorizontalAlign mHorizontalAlign;
  /**
   * Filled only outside color mode, together with mEffectImage; stays null in color mode.
   */
  private String[] mCellBackgroundImageList;
  /**
   * A null entry means the target has no icon image configured.
   */
  private Drawable[] mIcons;
  private SimpleNavbarFragment mFragment;


  /**
   * Precomputes everything getView needs so binding a row only reads arrays and Settings titles;
   * the branch on isColorMode decides which background arrays exist for the adapter's lifetime.
   */
  public NodeListUneGridAdapter(NodeGridUneListener listener, String sectionId, SimpleNavbarFragment fragment, boolean isColorMode) {
    mFragment = fragment;
    String template = Settings.getGbsettingsSectionsTemplateString(sectionId);
    mIsColorMode = isColorMode;
    mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, template));
    mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, template);
    mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenSubtitlefontUrl(sectionId, template));
    mSubtitleSize = Settings.getGbsettingsSectionsTemplatetokenSubtitlefontSize(sectionId, template);
    mSubtitleColor = Settings.getGbsettingsSectionsTemplatetokenSubtitlefontColor(sectionId, template);
    mSubtitle = Settings.getGbsettingsSectionsTemplatetokenSubtitle(sectionId, template);
    mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, template, isColorMode);
    mImageUnderNavbar = Settings.getGbsettingsSectionsImageundernavbar(sectionId);
    mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, template);
    mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, template);
    mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, template);
    mBorderColor = Settings.getGbsettingsSectionsTemplatetokenBordercolor(sectionId, template, Color.WHITE);
    mDisplaySubtitleOnFirst = Settings.getGbsettingsSectionsTemplatetokenDisplaysubtitleonfirst(sectionId, template);
    mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
    mTargets = Settings.getGbsettingsSectionsTargets(sectionId);
    // Sized from the target count before the loops below fill one entry per target.
    mTitleColorList = new Integer[mTargets.length];
    mIcons = new Drawable[mTargets.length];
    Resources resources = fragment.getResources();
    mScreenHeight = resources.getDisplayMetrics().heightPixels;
    mNavbarAndStatusbarHeight = resources.getDimensionPixelSize(R.dimen.navbar_plus_statusbar_height);
    mNavbarHeight = resources.getDimensionPixelSize(R.dimen.navbar_height);
    mCoverCellHeight = resources.getDimensionPixelSize(R.dimen.node_grid_cover_cell_height);
    mCellHeight = resources.getDimensionPixelSize(R.dimen.node_grid_cell_height);
    // Doubled to count a border on both sides of a cell, so each grid row takes mCellHeight +
    // mCellBorderSize pixels in the height formulas.
    mCellBorderSize = resources.getDimensionPixelSize(R.dimen.common_cell_border_width) * 2;

    // Color mode stores a background color and opacity per target; the other branch stores a
    // background image URL per target instead.
    if (isColorMode) {
      mCellBackgroundColorList = new Integer[mTargets.length];
      mCellBackgroundOpacityList = new Float[mTargets.length];

      for (int i = 0; i < mTargets.length; i++) {
        mCellBackgroundOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(sectionId, template, mTargets[i]);
        mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, template, mTargets[i]);
        mCellBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId, template,
            mTargets[i]);
        String imageUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
        String textureImageUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, template, mTargets[i]);
        // The texture bitmap is fetched only when a texture URL exists; otherwise null is passed
        // to the recoloring call below.
        Bitmap textureImage = (textureImageUrl != null) ? DataManager.instance().getSettingsBitmap(textureImageUrl) : null;
        int iconColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, template, mTargets[i]);
        if (imageUrl != null) {
          Bitmap image = DataManager.instance().getSettingsBitmap(imageUrl);
          // Icons flagged as already colored are wrapped unchanged; other icons are first rendered
          // with the target's texture or icon color.
          if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
            mIcons[i] = new BitmapDrawable(resources, image);
          } else {
            image = UiUtils.createTexturedOrColoredBitmap(image, textureImage, iconColor);
            mIcons[i] = new BitmapDrawable(resources, image);
          }
        } else {
          mIcons[i] = null;
        }
      }
    } else {
      // The image effect is read only outside color mode and passed to both cover and grid cells
      // at creation.
      mEffectImage = Settings.getGbsettingsSectionsTemplatetokenEffectImage(sectionId, template);
      mCellBackgroundImageList = new String[mTargets.length];

      for (int i = 0; i < mTargets.length; i++) {
        mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, template, mTargets[i]);
        mCellBackgroundImageList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId, template,
            mTargets[i]);
        String imageUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
        String textureImageUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, template, mTargets[i]);
        Bitmap textureImage = (textureImageUrl != null) ? DataManager.instance().getSettingsBitmap(textureImageUrl) : null;
        int iconColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, template, mTargets[i]);
        if (imageUrl != null) {
          Bitmap image = DataManager.instance().getSettingsBitmap(imageUrl);
          if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
            mIcons[i] = new BitmapDrawable(resources, image);
          } else {
            image = UiUtils.createTexturedOrColoredBitmap(image, textureImage, iconColor);
            mIcons[i] = new BitmapDrawable(resources, image);
          }
        } else {
          mIcons[i] = null;
        }

      }
    }
    mClickListener = listener;
  }

  /**
   * Receives the target of the tapped cell; cover cells call it from the click handler set in
   * getView, and grid cells receive it in initCell.
   */
  public interface NodeGridUneListener {
    void onClickItem(String internalURL);
  }

  @Override
  public int getCount() {
    // One cover row plus one row per pair of remaining targets: 5 targets give 5/2+1 = 3 rows (0 |
    // 1,2 | 3,4), and 4 targets also give 3 rows (0 | 1,2 | 3 alone).
    return (mTargets != null && mTargets.length > 0) ? (mTargets.length / 2 + 1) : 0;
  }

  @Override
  public String getItem(int position) {
    // Indexes mTargets directly with the list position passed in.
    return (mTargets != null) ? mTargets[position] : null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view;

    // A recycled convertView always has the same view type as the position, so reusing it keeps
    // the instanceof checks below consistent with the row kind.
    if (getItemViewType(position) == 0) {
      view = convertView == null ? initCellCover(parent.getContext()) : convertView;
    } else {
      view = convertView == null ? initCell(parent.getContext(), getItemViewType(position) == 1) : convertView;
    }

    if (view instanceof NodeListUneGridCoverCell) {
      String target = mTargets[position];
      NodeListUneGridCoverCell cell = ((NodeListUneGridCoverCell) view);
      // The title offset is 0 when the navbar is translucent and the image is meant to sit under
      // it; otherwise the navbar height is passed.
      cell.refresh(Settings.getGbsettingsSectionsPrettytitle(target), mTitleColorList[position], mSubtitle, mCellBackgroundImageList[position],
          mIcons[position], !isNavbarVisible() && mImageUnderNavbar ? 0 : mNavbarHeight);
      // The last flag is true only for the cover row when grid rows follow it.
      cell.showBorders(false, false, false, position == 0 && getCount() > 1);
      // Set on every bind, not only at creation, so a recycled cover cell reports the target of
      // its current position.
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mClickListener.onClickItem(target);
        }
      });
    }

    if (view instanceof NodeListUneGridCell) {
      // After the cover row, each row shows two targets: (position * 2 - 1) on the left and (position * 2) on the right
      String leftTarget, rightTarget;
      String rightTitle, rightImageName;
      int rightTitleColor;
      Drawable rightIcon;
      int rightCellBackgroundColor;
      float rightCellBackgroundOpacity;
      // Row 1 starts at target 1 because target 0 is used by the cover row; row 2 starts at target
      // 3.
      leftTarget = mTargets[position * 2 - 1];

      // View type 2 rows have a right-hand target; type 1 is the final row of an even-length
      // target list, which holds only one target.
      if (getItemViewType(position) != 1) {
        rightTarget = mTargets[position * 2];
        rightTitle = Settings.getGbsettingsSectionsPrettytitle(rightTarget);
        rightIcon = mIcons[(position * 2)];
        rightTitleColor = mTitleColorList[(position * 2)];

        if (mIsColorMode) {
          rightCellBackgroundColor = mCellBackgroundColorList[(position * 2)];
          rightCellBackgroundOpacity = mCellBackgroundOpacityList[(position * 2)];
          rightImageName = null;
        } else {
          // Outside color mode the color and opacity are unused placeholders, and the image URL
          // carries the background.
          rightCellBackgroundColor = 0;
          rightCellBackgroundOpacity = 1.0f;
          rightImageName = mCellBackgroundImageList[(position * 2)];
        }
      } else {
        // Empty right half: the cell receives null title, icon and target for that side.
        rightTarget = null;
        rightTitle = null;
        rightIcon = null;
        rightTitleColor = 0;
        rightImageName = null;
        rightCellBackgroundColor = 0;
        rightCellBackgroundOpacity = 1.0f;
      }

      // Both refresh variants receive the left and right target ids so the cell can report clicks
      // itself; after either call, borders are applied with the last flag false only on the final
      // row.
      if (mIsColorMode) {
        ((NodeListUneGridCell) view).refreshColorMode(Settings.getGbsettingsSectionsPrettytitle(leftTarget), mTitleColorList[(position * 2 - 1)],
            mCellBackgroundColorList[(position * 2 - 1)], mCellBackgroundOpacityList[(position * 2 - 1)], mIcons[(position * 2 - 1)], rightTitle,
            rightTitleColor, rightCellBackgroundColor, rightCellBackgroundOpacity, rightIcon, leftTarget, rightTarget);

      } else {
        ((NodeListUneGridCell) view).refresh(Settings.getGbsettingsSectionsPrettytitle(leftTarget), mTitleColorList[(position * 2 - 1)],
            mCellBackgroundImageList[(position * 2 - 1)], mIcons[(position * 2 - 1)], rightTitle, rightTitleColor, rightImageName, rightIcon,
            leftTarget, rightTarget);
      }

      ((NodeListUneGridCell) view).showBorders(false, true, false, position != getCount() - 1);
    }

    if (view instanceof NodeListUneGridColorCoverCell) {
      String target = mTargets[position];
      NodeListUneGridColorCoverCell cell = ((NodeListUneGridColorCoverCell) view);
      // Gets the same navbar-height dimension through the parent's resources and does not check
      // navbar translucency, unlike the image cover above.
      cell.refresh(Settings.getGbsettingsSectionsPrettytitle(target), mTitleColorList[(position)], mSubtitle, mCellBackgroundColorList[position],
          mCellBackgroundOpacityList[position], mIcons[(position)], parent.getResources().getDimensionPixelSize(R.dimen.navbar_height));
      cell.showBorders(false, false, false, position == 0 && getCount() > 1);
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mClickListener.onClickItem(target);
        }
      });
    }

    return view;
  }

  /**
   * Creates the cover view for the current mode; its height is fixed at creation from the
   * adapter's row count.
   */
  private View initCellCover(Context context) {
    if (mIsColorMode) {
      NodeListUneGridColorCoverCell cell = new NodeListUneGridColorCoverCell(context);
      cell.initUI(mTitleTypeface, mTitleSize, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mBorderColor, mShowIcon, mShowTitle,
          mDisplaySubtitleOnFirst, mVerticalAlign, mHorizontalAlign, mIsRtl);
      cell.setCustomCellHeight(getCoverCellColorHeight());
      return cell;
    }
    else {
      NodeListUneGridCoverCell cell = new NodeListUneGridCoverCell(context);
      cell.initUI(mTitleTypeface, mTitleSize, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mBorderColor, mEffectImage, mShowIcon, mShowTitle,
          mDisplaySubtitleOnFirst, mVerticalAlign, mHorizontalAlign, mIsRtl);
      cell.setCustomCellHeight(getCoverCellHeight());
      // With a translucent navbar and the image under it, the title is pushed down by the navbar
      // height so the navbar does not cover it.
      if (!isNavbarVisible() && mImageUnderNavbar) {
        cell.setTitleTopMargin(mNavbarHeight);
      }
      return cell;
    }
  }

  /**
   * With a translucent navbar, only the status bar part (mNavbarAndStatusbarHeight -
   * mNavbarHeight) is subtracted, so the cover extends under the navbar. Example, visible navbar:
   * screen 1920, bars 200, cover 600, cell 300, border 4, 3 rows: 600 + 2*304 = 1208 < 1720, so
   * cover = 1720 - 608 = 1112.
   */
  private int getCoverCellHeight() {
    if (!isNavbarVisible()) {
      return isFillScreenResizeNeeded() ? (mScreenHeight - (mNavbarAndStatusbarHeight - mNavbarHeight) - (getCount() - 1)
          * (mCellHeight + mCellBorderSize)) : mCoverCellHeight + mNavbarHeight;
    } else {
      return isFillScreenResizeNeeded() ? (mScreenHeight - mNavbarAndStatusbarHeight - (getCount() - 1) * (mCellHeight + mCellBorderSize))
          : mCoverCellHeight;
    }
  }


  /**
   * Same fill rule as the visible-navbar case of getCoverCellHeight, applied regardless of navbar
   * translucency.
   */
  private int getCoverCellColorHeight() {
    return isFillScreenResizeNeeded() ? (mScreenHeight - mNavbarAndStatusbarHeight - (getCount() - 1) * (mCellHeight + mCellBorderSize))
        : mCoverCellHeight;
  }

  /**
   * True when the space below the navbar and status bar is taller than the cover plus all grid
   * rows at their natural heights, meaning the cover must stretch to fill the gap.
   */
  private boolean isFillScreenResizeNeeded() {
    return (mScreenHeight - mNavbarAndStatusbarHeight) > (mCoverCellHeight + (getCount() - 1) * (mCellHeight + mCellBorderSize));
  }

  /**
   * isLastCell is true for view type 1, the single-target final row, and is fixed at creation.
   */
  private View initCell(Context context, boolean isLastCell) {
    NodeListUneGridCell cell = new NodeListUneGridCell(context);
    if (mIsColorMode) {
      cell.initUIColorMode(mClickListener, mTitleTypeface, mTitleSize, mBorderColor, mShowIcon, mShowTitle, mVerticalAlign,
          mHorizontalAlign, isLastCell, mIsRtl);
    }
    else {
      cell.initUI(mClickListener, mTitleTypeface, mTitleSize, mBorderColor, mEffectImage, mShowIcon, mShowTitle, mVerticalAlign,
          mHorizontalAlign, isLastCell, mIsRtl);
    }
    return cell;
  }

  @Override
  public int getViewTypeCount() {
    // Matches the three values getItemViewType returns: 0 cover, 1 single-target last row, 2
    // two-target row.
    return 3;
  }

  @Override
  public int getItemViewType(int position) {
    if (mTargets == null) {
      return 0;
    } else {
      if (position == 0) {
        return 0;
      }
      // Only an even target count leaves one target in the final row: with 4 targets, row 2 holds
      // target 3 alone and gets type 1; with 5 targets every grid row is type 2.
      return (mTargets.length % 2 == 0 && position == getCount() - 1) ? 1 : 2;
    }
  }

  private boolean isNavbarVisible() {
    // The navbar counts as visible whenever it is not translucent.
    return !mFragment.mNavbar.isNavbarTranslucent();
  }
}
