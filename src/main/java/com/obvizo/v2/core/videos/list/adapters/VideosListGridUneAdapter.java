/*
 * Builds the rows of a "une" grid list from a flat item list. After a header row (and a search row
 * when search is on), the first item gets a large lead cell, the next two share one pair cell, and
 * each remaining item gets its own single cell. All styling is read once from the section's
 * settings in the constructor and given to each cell when it is created; getView then only binds
 * items. getCount, getItemViewType and the index arithmetic in getView all follow this one layout,
 * so a change to one must be matched in the other two.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell1;
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell2;
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell3;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;

import java.util.List;

public class VideosListGridUneAdapter extends SearchMulticatListAdapter
{

    private boolean mShowInfos, mShowSummary, mShowThumb;

    private Typeface mTitleTypeface;
    private int mTitleSize, mTitleColor;

    private Typeface mSubtitleTypeface;
    private int mSubtitleSize, mSubtitleColor;

    private int mCellBackgroundColor;
    private Bitmap mDefaultIcon;

    private int mMarginLeft;

    private int margin;
    private int mCesureOffset;
    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;

    private Typeface mUneTitleTypeface;
    private int mUneTitleSize;
    private int mUneTitleColor;

    private SettingsConstants.VideoItem mVideoItem;

    private boolean mIsRtl = false;

    private GridUneListener mListener;
    
    public VideosListGridUneAdapter(SearchMulticatListFragment searchListFragment, String sectionId, List<GBItem> items)
    {
        super(searchListFragment, sectionId, items);

        mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
        mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionId);
        mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);

        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);

        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);

        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        // The list background color is combined with the section's list background opacity, and
        // the result is the background handed to all three cell kinds.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));

        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));

        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId,true);

        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);

        // The une font, size and color style the titles of the lead and pair cells; the single
        // cells use the regular title style above instead.
        mUneTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsUnefontUrl(sectionId));
        mUneTitleSize = Settings.getGbsettingsSectionsUnefontSize(sectionId);
        mUneTitleColor = Settings.getGbsettingsSectionsUnefontColor(sectionId);

        mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
        
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

        // The fragment passed in must implement GridUneListener or this cast throws
        // ClassCastException; only the pair cells receive the listener.
        mListener = (GridUneListener) searchListFragment;
        
    }

    @Override
    public int getCount()
    {
        int size = mItemsList.size();

        // Rows before the search row: one header plus the item rows. One item gives header and
        // lead cell (2); two or three items give header, lead and pair cell (3); from four items
        // on, the first three items fill two rows, so the rows equal the item count, e.g. 6 items
        // give header, lead, pair and 3 single cells = 6. An empty list gives only the header (1).
        int count = size == 1 ? 2 : (size == 2 || size == 3 ? 3 : Math.max(size - 1, 0) + 1);

        // The search row sits right after the header and pushes every later row down by one.
        return mSearchEnabled ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Type 0 is the header. With search on, type 1 is the search row, followed by lead (2),
        // pair (3) and single (4) cells; without search each cell type moves down by one, so
        // single cells are type 3.
        if(position == 0)
        {
            return 0;
        }
        else
        {
            if(mSearchEnabled)
            {
                switch(position)
                {
                    case 1:
                        return 1;
                    case 2:
                        return 2;
                    case 3:
                        return 3;
                    default:
                        return 4;
                }
            }
            else
            {
                return position == 1 ? 1 : position == 2 ? 2 : 3;
            }
        }
    }

    @Override
    public int getViewTypeCount()
    {
        return super.getViewTypeCount() + 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A view is built only when the list offers no recycled one; a recycled convertView is
        // reused as it is, because the list hands back only views of the same item type.
        if(getItemViewType(position) == 0)
        {
            if(convertView == null)
            {
                convertView = createAndParamFirstCell();
            }
        }
        else if(mSearchEnabled)
        {
            if(convertView == null)
            {
                if(getItemViewType(position) == 1)
                {
                    // The search row uses the mSearchView inherited from the superclass instead of
                    // building a new view.
                    convertView = mSearchView;
                }
                else if(getItemViewType(position) == 2)
                {
                    // Borders on all four sides are set once, when the cell is created; a recycled
                    // cell keeps them.
                    convertView = initCell1();
                    ((CommonSpacedCell) convertView).showBorders(true, true, true, true);
                }
                else if(getItemViewType(position) == 3)
                {
                    convertView = initCell2();
                    ((VideoListGridUneCell2) convertView).showBorders(true, true, true, true);
                }
                else
                {
                    convertView = initCell3();
                    ((CommonSpacedCell) convertView).showBorders(true, true, true, true);
                }
            }
        }
        else
        {
            if(convertView == null)
            {
                if(getItemViewType(position) == 1)
                {
                    convertView = initCell1();
                    ((CommonSpacedCell) convertView).showBorders(true, true, true, true);
                }
                else if(getItemViewType(position) == 2)
                {
                    convertView = initCell2();
                    ((VideoListGridUneCell2) convertView).showBorders(true, true, true, true);
                }
                else
                {
                    convertView = initCell3();
                    ((CommonSpacedCell) convertView).showBorders(true, true, true, true);
                }
            }
        }

        // Maps the row to the first item it shows, past the header and the optional search row:
        // with search on, row 2 holds item 0; without search, row 1 does.
        int dataPosition = mSearchEnabled ? position - 2 : position - 1;

        if(convertView instanceof VideoListGridUneCell1)
        {
            GBItem item1 = mItemsList.get(dataPosition);

            ((VideoListGridUneCell1) convertView).refresh(item1, mDefaultIcon);
        }
        else if(convertView instanceof VideoListGridUneCell2)
        {
            // The pair cell shows this item and the next one; the second is null when the list
            // holds only two items, e.g. size 2 without search puts item 1 and null in row 2.
            // Items in both slots must be GBVideo or the cast throws.
            int pos1 = dataPosition + 1;
            GBVideo item1 = (GBVideo) mItemsList.get(dataPosition);
            GBVideo item2 = mItemsList.size() > pos1 ? (GBVideo) mItemsList.get(pos1) : null;

            ((VideoListGridUneCell2) convertView).refresh(item1, item2, mDefaultIcon);
            ((VideoListGridUneCell2) convertView).showTopSpace(true);
        }
        else if(convertView instanceof VideoListGridUneCell3)
        {
            // Single cells skip one extra index because the pair cell used two items: without
            // search, row 3 has dataPosition 2 but shows item 3, and row 4 shows item 4.
            GBItem item1 = mItemsList.get(dataPosition + 1);

            ((VideoListGridUneCell3) convertView).refresh(item1, mDefaultIcon);
            ((VideoListGridUneCell3) convertView).showTopSpace(true);
        }

        return convertView;
    }

    private View initCell3()
    {
        VideoListGridUneCell3 cell3 = new VideoListGridUneCell3(mContext);

        cell3.initUI(mShowInfos, mShowSummary, mShowThumb,
                mTitleTypeface, mTitleSize, mTitleColor,
                mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
                mCellBackgroundColor,
                mCesureOffset, mBorderColor,
                mDividerType, mDividerColor,
                mVideoItem, mSectionId, mMarginLeft,
                mIsRtl);

        // Only the single cells get the common padding; the lead and pair cells are built without
        // it.
        cell3.addCommonPadding();

        return cell3;
    }

    private View initCell2()
    {
        VideoListGridUneCell2 cell2 = new VideoListGridUneCell2(mContext);

        cell2.initUI(mShowInfos, mShowSummary, mShowThumb,
                mCesureOffset,
                mUneTitleTypeface, mUneTitleSize, mUneTitleColor,
                mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
                mCellBackgroundColor,
                mBorderColor, mDividerType, mDividerColor,
                mMarginLeft, mVideoItem, margin, mListener, mSectionId,
                mIsRtl);

        return cell2;
    }

    private View initCell1()
    {
        VideoListGridUneCell1 cell1 = new VideoListGridUneCell1(mContext);

        cell1.initUI(mShowInfos, mShowSummary, mShowThumb,
                mCesureOffset,
                mUneTitleTypeface, mUneTitleSize, mUneTitleColor,
                mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
                mCellBackgroundColor,
                mBorderColor, mDividerType, mDividerColor,
                mVideoItem, margin, mSectionId,
                mIsRtl);

        return cell1;
    }
    
    /**
     * Implemented by the fragment given to the constructor and passed to the pair cells.
     */
    public interface GridUneListener
    {
        void onClickItem(int itemPosition);
    }

}
