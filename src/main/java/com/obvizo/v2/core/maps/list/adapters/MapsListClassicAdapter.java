/*
 * Adapts a section's map items to a single-column list. The constructor reads every font, colour,
 * thumbnail and separator setting once and keeps them in fields. getView then hands these to each
 * new MapsListClassicCell and refreshes the cell with one item. Rows start with a header cell,
 * then the search view when search is enabled, then one row per item, so item indexes are offset
 * by one or two.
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
import com.obvizo.v2.core.maps.list.views.MapsListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSettingsFont;

import java.util.List;

public class MapsListClassicAdapter extends SearchMulticatListAdapter {

    /**
     * These style fields are read once in the constructor; later changes to the settings only
     * reach a new adapter.
     */
    private Typeface mTitleTypeface;
    private int mTitleSize;
    private int mTitleColor;
    private Typeface mSubtitleTypeface;
    private int mSubtitleSize;
    private int mSubtitleColor;
    private GBSettingsFont mTextFont;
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

    public MapsListClassicAdapter(SearchMulticatListFragment listFragment, String sectionId, List<GBItem> mItemsList) {
        super(listFragment, sectionId, mItemsList);

        // Initialise UI arguments from settings
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);

        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
        mTextFont = Settings.getGbsettingsSectionsTextfont(sectionId);

        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        // The list opacity setting is merged into the background colour so that cells receive a
        // single colour value.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));

        mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
        mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
        // Used as the thumbnail for items that have no image of their own.
        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));

        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
        mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
        mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

    }

    @Override
    public int getCount() {
        // The added 1 is the header row, and search adds one more: five items with search give 7
        // rows.
        int count = mItemsList.size() + 1;
        if(mSearchEnabled)
            count += 1;
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // Type 0 is the header row; a recycled view of that type is reused as is.
        if(getItemViewType(position) == 0) {
            if (view == null) {
                view = createAndParamFirstCell();
            }
        }
        else if(mSearchEnabled && getItemViewType(position) == 1) {
            if(view == null) {
                // The same mSearchView instance is returned whenever no view is recycled, so this
                // row never gets a second search view.
                view = mSearchView;
            }
        }
        else {
            if (view == null) {
                // A cell is styled once, when it is created; recycled cells keep that styling and
                // only get new content below.
                view = new MapsListClassicCell(mContext);
                ((MapsListClassicCell)view).initUI(mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mTextFont, mCellBackgroundColor, mThumbFormat, mThumbPosition, mBorderColor, mShowInfos, mShowThumb, mDividerType, mDividerColor, mSectionId, mIsRtl);
            }
            // Removes the leading rows: with search on, position 2 is item 0; without it, position
            // 1 is item 0.
            int itemPosition = mSearchEnabled ? position - 2 : position - 1;
            GBLog.d(null, "itemPosition = " + itemPosition);
            ((MapsListClassicCell)view).refresh(mItemsList.get(itemPosition), mDefaultIcon, itemPosition);
            // The top border goes on the first item row and the bottom border on the last row, and
            // the last row also has its divider hidden.
            boolean first = mSearchEnabled ? position == 2 : position == 1;
            ((MapsListClassicCell)view).showBorders(true, first, true, position == getCount() - 1);
            ((MapsListClassicCell)view).showDivider(position == getCount() - 1 ? false : true);
        }

        return view;
    }

}
