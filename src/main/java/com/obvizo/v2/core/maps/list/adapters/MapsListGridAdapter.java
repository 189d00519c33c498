/*
 * Adapts a section's map items to a list whose item rows alternate between two cell classes. The
 * constructor reads the style settings once, builds a solid square default thumbnail and sets the
 * cell height to half the screen width. getItemViewType gives the header type 0, the search type 1
 * and then types 2 and 3 by item parity. getViewTypeCount adds those two types so that recycled
 * views match the cell class that getView casts them to.
 */
package com.obvizo.v2.core.maps.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.maps.list.views.MapsListGridLeftCell;
import com.obvizo.v2.core.maps.list.views.MapsListGridRightCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class MapsListGridAdapter extends SearchMulticatListAdapter {

    private Typeface mTitleTypeface;
    private int mTitleSize;
    private int mTitleColor;
    private Typeface mSubtitleTypeface;
    private int mSubtitleSize;
    private int mSubtitleColor;
    /**
     * Unlike the classic list, the text font is kept as separate typeface, size and colour values.
     */
    private Typeface mTextTypeface;
    private int mTextSize;
    private int mTextColor;
    private int mCellBackgroundColor;
    private SettingsConstants.ThumbFormat mThumbFormat;
    private SettingsConstants.ThumbPosition mThumbPosition;
    private Bitmap mDefaultIcon;
    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;
    private boolean mShowInfos;
    private boolean mShowThumb;
    private boolean mIsRtl;

    private int mCellHeight;

    public MapsListGridAdapter(SearchMulticatListFragment listFragment, String sectionId, List<GBItem> mItemsList) {
        super(listFragment, sectionId, mItemsList);

        // Initialise UI arguments from settings
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);

        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);

        mTextTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(sectionId));
        mTextSize = Settings.getGbsettingsSectionsTextfontSize(sectionId);
        mTextColor = Settings.getGbsettingsSectionsTextfontColor(sectionId);

        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));

        mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
        mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
        // The default thumbnail is a 100 by 100 bitmap filled with the detail button background
        // colour, not an image loaded from settings.
        mDefaultIcon = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        mDefaultIcon.eraseColor(Settings.getGbsettingsSectionDetailButtonbackgroundcolor(sectionId));

        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
        mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
        mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

        // Half the screen width, taken from the x of the screen dimensions: a 1080 px wide screen
        // gives 540 px cells.
        mCellHeight = UiUtils.getScreenDimensions(mContext).x / 2;
    }

    @Override
    public int getCount() {
        // Same row count as the classic list: items, plus the header, plus one more when search is
        // on.
        int count = mItemsList.size() + 1;
        if(mSearchEnabled)
            count += 1;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The parity test depends on search: search adds a row, which shifts every item position
        // by one.
        if(position == 0)
            return 0;
        // With search, position 2 (item 0) gives type 2 and position 3 (item 1) gives type 3.
        if(mSearchEnabled) {
            if(position == 1)
                return 1;
            else if(position % 2 == 0)
                return 2;
            else
                return 3;
        }
        else if (position % 2 == 0)
            return 3;
        return 2;
    }

    @Override
    public int getViewTypeCount() {
        // The two extra types are the right and left cells; without them a recycled view of one
        // cell class could reach the cast for the other.
        return super.getViewTypeCount() + 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        int type = getItemViewType(position);

        if(type == 0) {
            if(view == null) {
                view = createAndParamFirstCell();
            }
        }
        else if(mSearchEnabled && type == 1) {
            if(view == null) {
                view = mSearchView;
            }
        }
        else {
            // Type 2, the even item indexes, uses MapsListGridRightCell; the other branch uses
            // MapsListGridLeftCell.
            if(type == 2) {
                if(view == null) {
                    view = new MapsListGridRightCell(mContext);
                    ((MapsListGridRightCell)view).initUI(mCellHeight, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mTextTypeface, mTextSize, mTextColor, mCellBackgroundColor, mThumbFormat, mThumbPosition, mBorderColor, mShowInfos, mShowThumb, mDividerType, mDividerColor, mSectionId, mIsRtl);
                }
                // Offsets as in the classic list: position minus 2 with search, minus 1 without.
                int itemPosition = mSearchEnabled ? position - 2 : position - 1;
                GBLog.d(null, "itemPosition = " + itemPosition);
                ((MapsListGridRightCell)view).refresh(mItemsList.get(itemPosition), mDefaultIcon, itemPosition);
                ((MapsListGridRightCell)view).showBorders(false, false, false, false);
                ((MapsListGridRightCell)view).showDivider(false);
            }
            else {
                if(view == null) {
                    view = new MapsListGridLeftCell(mContext);
                    ((MapsListGridLeftCell)view).initUI(mCellHeight, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mTextTypeface, mTextSize, mTextColor, mCellBackgroundColor, mThumbFormat, mThumbPosition, mBorderColor, mShowInfos, mShowThumb, mDividerType, mDividerColor, mSectionId, mIsRtl);
                }
                // Type 3 rows, the odd item indexes, use the same offset to find their item.
                int itemPosition = mSearchEnabled ? position - 2 : position - 1;
                GBLog.d(null, "itemPosition = " + itemPosition);
                ((MapsListGridLeftCell)view).refresh(mItemsList.get(itemPosition), mDefaultIcon, itemPosition);
                ((MapsListGridLeftCell)view).showBorders(false, false, false, false);
                ((MapsListGridLeftCell)view).showDivider(false);
            }
        }

        return view;
    }

}
