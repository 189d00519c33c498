/*
 * Feeds the rows of a feed list whose data lives in a FacebookListCover fragment; its item list
 * and page info are read again on every call. Row 0 is a spacer sized to the header shown above
 * the list. When page info exists, row 1 is a page-info cell, and the remaining rows map to items
 * shifted by one or by two. The constructor reads the section's fonts, colours, borders and
 * spacing from Settings once, and getView passes them to each newly built cell through initUI
 * before refreshing it with the row's content.
 */
package com.obvizo.v2.core.facebook.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.facebook.fragments.FacebookListCover;
import com.obvizo.v2.core.facebook.views.FacebookListClassicLinkCell;
import com.obvizo.v2.core.facebook.views.FacebookListClassicPhotoCell;
import com.obvizo.v2.core.facebook.views.FacebookListClassicStatusCell;
import com.obvizo.v2.core.facebook.views.FacebookListClassicVideoCell;
import com.obvizo.v2.core.facebook.views.FacebookListCoverPageInfosCell;
import com.obvizo.v2.core.facebook.views.FacebookListCoverPageInfosCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBLink;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.models.GBStatus;
import com.obvizo.v2.models.GBVideo;

public class FacebookListCoverAdapter extends BaseAdapter {

    private Context mContext;
    private final FacebookListCover facebookListCover;
    protected String mSectionId;
    private Typeface mTitleTypeface;
    private int mTitleSize;
    private int mTitleColor;
    private Typeface mSubtitleTypeface;
    private int mSubtitleSize;
    private int mSubtitleColor;
    private Typeface mTextTypeface;
    private int mTextSize;
    private int mTextColor;
    private int mCellBackgroundColor;
    private int mBorderColor;
    private int mDividerColor;
    private SettingsConstants.SeparatorType mDividerType;
    /**
     * Passed to the page-info, link, video and status cells when they are built; photo cells don't
     * receive it.
     */
    private Bitmap mDefaultThumb;
    private int mSpacing;
    private boolean mIsRtl = false;


    public FacebookListCoverAdapter(FacebookListCover facebookListCover, Context context, String sectionId) {
        this.facebookListCover = facebookListCover;
        this.mContext = context;
        this.mSectionId = sectionId;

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
        // Applies the section's list background opacity to the colour read just before, replacing
        // the opaque value.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));

        mDefaultThumb = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));

        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);

        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);

        // Spacing passed to every newly built item cell, including the bare fallback cell.
        mSpacing = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.facebook_list_cell_spacing);

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
    }

    @Override
    public int getCount() {
        // One row for the spacer, plus one for page info when it exists. Example: 10 items with
        // page info give 10 + 1 + 1 = 12 rows, and 11 rows without page info.
        int count = facebookListCover.getmItemsList().size() + 1;

        if (facebookListCover.getmPageInfos() != null){
            count++;
        }


        return count;
    }

    @Override
    public Object getItem(int position) {
        return facebookListCover.getmItemsList().get(position-1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to be below this count, so the
        // fragment's item type index has to stay within 0 to 4.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        GBItem item;
        // realPosition skips the spacer row, and with page info one more row is skipped before
        // indexing items. Example: position 3 maps to item 1 with page info and to item 2 without.
        int realPosition = position -1;
        if (position == 0){
            return 0;
        }
        else {
            if (facebookListCover.getmPageInfos() != null){
                if (realPosition == 0){
                    return 1;
                }
                else{
                    item = facebookListCover.getmItemsList().get(realPosition - 1);
                    return 1 + facebookListCover.getItemsTypes().get(item.getType());
                }
            }
            else{
                item = facebookListCover.getmItemsList().get(realPosition);
                return 1 + facebookListCover.getItemsTypes().get(item.getType());
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == 0){
            if(convertView == null) {
                // When no view is offered for reuse, the spacer row uses the fragment's own
                // mFirstCell instead of creating a view.
                convertView = facebookListCover.mFirstCell;
            }
            // Calculate the size of the first cell
            Resources res = mContext.getResources();
            // Height starts at the navigation bar height, or at the page-info cover height when
            // page info exists. It then grows by the category control's height when subsections
            // are enabled and more than one exists.
            int height;
            if(facebookListCover.getmPageInfos() == null) {
                height = res.getDimensionPixelSize(R.dimen.navbar_height);
            }
            else {
                height = res.getDimensionPixelSize(R.dimen.facebook_cell_pageinfo_cover_h);
            }

            SettingsConstants.CategoryTemplate template = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);

            // Only the CIRCLEBAND, PAGER and DROPDOWN templates add height; any other template
            // leaves it unchanged.
            if(Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
                if(template == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
                    height += res.getDimensionPixelSize(R.dimen.circleband_height);
                }
                else if(template == SettingsConstants.CategoryTemplate.PAGER) {
                    height += res.getDimensionPixelSize(R.dimen.category_pager_height);
                }
                else if(template == SettingsConstants.CategoryTemplate.DROPDOWN) {
                    height += res.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
                }
            }

            // AbsListView.LayoutParams is used because this view is placed directly inside the
            // list.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        }
        else {
            GBItem containedItem;
            int realPosition = position - 1;
            // Same index shift as in getItemViewType; containedItem stays null for the page-info
            // row.
            if (facebookListCover.getmPageInfos() != null){
                if (realPosition == 0){
                    containedItem = null;
                }
                else {
                    containedItem = facebookListCover.getmItemsList().get(realPosition - 1);
                }
            }
            else {
                containedItem = facebookListCover.getmItemsList().get(realPosition);
            }

            // Cells are built only when nothing is offered for reuse. ListView offers back only
            // views of the same view type, so a reused view already has its class and its initUI
            // styling.
            if(convertView == null) {
                if (realPosition == 0 && facebookListCover.getmPageInfos() != null) {
                    // The page-info cell takes the section's top margin from Settings instead of
                    // mSpacing.
                    convertView = new FacebookListCoverPageInfosCell2(mContext);
                    ((FacebookListCoverPageInfosCell2)convertView).initUI(mDefaultThumb, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mTextTypeface, mTextSize, mTextColor, mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor,  Settings.getGbsettingsSectionsMarginTop(mSectionId, true), mSectionId, mIsRtl);
                }
                else if(containedItem instanceof GBPhoto) {
                    convertView = new FacebookListClassicPhotoCell(mContext);
                    ((FacebookListClassicPhotoCell)convertView).initUI(mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mTextTypeface, mTextSize, mTextColor, mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor, mSpacing, mSectionId, mIsRtl);
                }
                else if(containedItem instanceof GBLink) {
                    convertView = new FacebookListClassicLinkCell(mContext);
                    ((FacebookListClassicLinkCell)convertView).initUI(mDefaultThumb, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mTextTypeface, mTextSize, mTextColor, mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor, mSpacing, mSectionId, mIsRtl);
                }
                else if(containedItem instanceof GBVideo) {
                    convertView = new FacebookListClassicVideoCell(mContext);
                    ((FacebookListClassicVideoCell)convertView).initUI(mDefaultThumb, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mTextTypeface, mTextSize, mTextColor, mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor, mSpacing, mSectionId, mIsRtl);
                }
                else if(containedItem instanceof GBStatus) {
                    convertView = new FacebookListClassicStatusCell(mContext);
                    ((FacebookListClassicStatusCell)convertView).initUI(mDefaultThumb, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mTextTypeface, mTextSize, mTextColor, mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor, mSpacing, mSectionId, mIsRtl);
                }
                else {
                    // An item that is not a photo, link, video or status gets a bare
                    // CommonSpacedCell, and none of the refresh branches below fills it.
                    convertView = new CommonSpacedCell(mContext);
                    ((CommonSpacedCell)convertView).initUI(0, SettingsConstants.SeparatorType.PLAIN, 0, mCellBackgroundColor, mSpacing);
                }

                // The casts require every cell built above to be a CommonSpacedCell; padding and
                // all four borders are set only once, at creation.
                int itemPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.facebook_list_cell_common_margin);
                ((CommonSpacedCell)convertView).setCustomPadding(itemPadding, itemPadding, itemPadding, itemPadding);
                ((CommonSpacedCell)convertView).showBorders(true, true, true, true);
            }

            // The page thumbnail and cover come from page info and stay null without it; the
            // thumbnail is passed to every content cell's refresh.
            String userThumbnail = null;

            if (facebookListCover.getmPageInfos() != null){
                userThumbnail = facebookListCover.getmPageInfos().getThumbnail();
            }

            String coverUrl = null;

            if (facebookListCover.getmPageInfos() != null){
                coverUrl = facebookListCover.getmPageInfos().getCover();
            }

            // Refresh cell with content
            if (!(convertView instanceof FacebookListCoverPageInfosCell)){
                ((CommonSpacedCell)convertView).showTopSpace(true);
            }

            // Each branch requires both the cell class and the item class to match. Photo, link
            // and video refreshes receive null as their second argument.
            if (convertView instanceof FacebookListClassicPhotoCell && containedItem instanceof GBPhoto) {
                ((FacebookListClassicPhotoCell)convertView).refresh((GBPhoto)containedItem, null, userThumbnail);
            } else if (convertView instanceof FacebookListClassicLinkCell && containedItem instanceof GBLink) {
                ((FacebookListClassicLinkCell)convertView).refresh((GBLink)containedItem, null, userThumbnail);
            } else if (convertView instanceof FacebookListClassicVideoCell && containedItem instanceof GBVideo) {
                ((FacebookListClassicVideoCell)convertView).refresh((GBVideo)containedItem, null, userThumbnail);
            } else if (convertView instanceof FacebookListClassicStatusCell && containedItem instanceof GBStatus){
                ((FacebookListClassicStatusCell)convertView).refresh((GBStatus)containedItem, userThumbnail);
            } else if (convertView instanceof FacebookListCoverPageInfosCell2) {
                ((FacebookListCoverPageInfosCell2)convertView).refresh(facebookListCover.getmPageInfos(), userThumbnail, coverUrl);
            }
            // Logs the row index without the spacer row.
            GBLog.d(null, "! POSITION = " + realPosition);
        }

        // The spacer row also returns through here, after its layout params are set.
        return convertView;
    }
}
