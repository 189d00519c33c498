/*
 * Builds the rows of a section's user list: position 0 is a header view sized from the section's
 * bar settings, and each later position shows one user in a UsersListClassicCell. The constructor
 * reads the section's fonts, colours, thumbnail, divider and layout settings once, and sets the
 * distance and date flags from the sorting name. getView passes those stored values to each new
 * cell and then fills it with its item. Because the header takes position 0, the item index is
 * always the list position minus one, and the row count is the item count plus one.
 */
package com.obvizo.v2.core.users.list.adapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.list.views.UsersListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

/**
 * Adapter for simple list display with each row formated as Avatar - Name - Infos (date or
 * distance) that can be displayed or not depending on the chosen sorting mode.
 */
public class UsersListClassicAdapter extends SearchMulticatListAdapter {

    // Basic display infos
    private Typeface mTitleTypeface;
    private int mTitleSize;
    private int mTitleColor;
    private Typeface mSubtitleTypeface;
    private int mSubtitleSize;
    private int mSubtitleColor;
    private int mCellBackgroundColor;
    private SettingsConstants.ThumbFormat mThumbFormat;
    private SettingsConstants.ThumbPosition mThumbPosition;
    private Bitmap mDefaultIcon;
    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;
    private boolean mShowThumb;
    private boolean mShowInfos;
    private boolean mAvatarRounded;
    private boolean mIsRtl;

    // To manage different displays associated with current sorting mode
    private boolean mShowDistance = false;
    private boolean mShowDate = false;

    /**
     * Class constructor
     *
     * @param context     The fragment in which the list will be displayed
     * @param sectionId   The id of the section in which the list will be displayed
     * @param items       The userslist items that should be displayed
     * @param sortingName The name of the currently chosen sorting mode
     */
    public UsersListClassicAdapter(SearchMulticatListFragment context, String sectionId, List<GBItem> items, String sortingName) {
        super(context, sectionId, items);
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        // The opacity setting is applied on top of the configured background colour, so this
        // overwrites the raw colour read just before.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
        mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
        mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
        // Falls back to the bundled placeholder when the section has no default thumbnail bitmap,
        // so refresh always receives a default icon.
        if(mDefaultIcon == null) {
            mDefaultIcon = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);
        }
        // The border colour is fully transparent in ARGB, so the borders turned on in getView take
        // space but draw no visible colour.
        mBorderColor = 0x00000000;
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
        mShowThumb = Settings.getGbsettingsSectionsThumbenabled(sectionId);
        mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
        mAvatarRounded = Settings.getGbsettingsSectionsRoundedavatar(sectionId);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        // This must run in the constructor because getView passes mShowDistance and mShowDate to
        // initUI when it creates each cell.
        setInfosDisplayModeWithSortingName(sortingName);
    }

    @Override
    public int getCount() {
        // One extra row for the header, so an empty item list still yields a count of 1, which is
        // the header alone.
        return mItemsList.size() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        View view = convertView;

        // The header is only built when there is no view to reuse, and a reused header is returned
        // unchanged.
        if(type == 0) {
            if(view == null) {
                view = createAndParamFirstCell();
            }
        } else {

            if(view == null) {
                // initUI styles a cell only when it is created, and a reused cell keeps the
                // styling it was given then. Only refresh below changes what a cell shows.
                view = new UsersListClassicCell(mContext);

                ((UsersListClassicCell)view).initUI(mTitleTypeface, mTitleSize, mTitleColor,
                        mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor,
                        mThumbFormat, mThumbPosition, mBorderColor,
                        mAvatarRounded, mShowThumb, mShowInfos,
                        mDividerType, mDividerColor,
                        mShowDistance, mShowDate, mSectionId, mIsRtl);

            }

            int itemPosition = position;
            // Removes the header offset, so list position 1 maps to item 0.
            itemPosition = itemPosition - 1;
            GBLog.d(null, "itemPosition = "+itemPosition);

            ((UsersListClassicCell)view).refresh(mItemsList.get(itemPosition), mDefaultIcon);

            // Managing bordering element if necessary
            boolean isTopBorder = position == 1;
            // The last list position equals the item count. With 3 items, rows 1 to 3 are users,
            // row 1 gets the top border and row 3 gets the bottom border and no divider.
            boolean isBottomBorder = position == getCount() - 1;
            ((UsersListClassicCell)view).showBorders(true, isTopBorder, true, isBottomBorder);

            //Shows the divider
            if (position != getCount()-1) {
                ((UsersListClassicCell)view).showDivider(true);
            } else {
                ((UsersListClassicCell)view).showDivider(false);
            }
        }

        return view;
    }

    @Override
    protected View createAndParamFirstCell() {
        // mFirstCell comes from the superclass. This method only sets its layout size and does not
        // create a view.
        View view = mFirstCell;
        Resources res = mContext.getResources();
        // The header height starts at the navigation bar height, and the category and sorting bar
        // heights are added to it below.
        int height = res.getDimensionPixelSize(R.dimen.navbar_height);

        SettingsConstants.CategoryTemplate template = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
        // A category bar adds height only when subsections are enabled and there is more than one.
        // Any template other than these three adds nothing.
        if(Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            if (template == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
                height += res.getDimensionPixelSize(R.dimen.circleband_height);
            } else if (template == SettingsConstants.CategoryTemplate.PAGER) {
                height += res.getDimensionPixelSize(R.dimen.category_pager_height);
            } else if (template == SettingsConstants.CategoryTemplate.DROPDOWN) {
                height += res.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
            }
        }

        // The sorting tab height is added only when more than one sorting target is enabled.
        if(Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId).size() > 1) {
            height += res.getDimensionPixelSize(R.dimen.sorting_tab_height);
        }

        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    private void setInfosDisplayModeWithSortingName(String sortingName) {
        // Defining the appropriate display format
        if (sortingName != null) {
            // contentEquals is an exact, case-sensitive match. Any other name, including null,
            // falls through and turns off both distance and date.
            if (sortingName.contentEquals("nearby")) {
                mShowDistance = true;
                mShowDate = false;
                return;
            } else if (sortingName.contentEquals("recents")) {
                mShowDistance = false;
                mShowDate = true;
                return;
            }
        }
        mShowDistance = false;
        mShowDate = false;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is type 0, the header, and every other position is type 1, a user cell, which
        // is what getView branches on.
        int res = 1;
        if(position == 0) {
            res = 0;
        }
        return res;
    }
}
