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
import com.obvizo.v2.core.users.list.views.UsersListGridNormalScreenCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBUser;

import java.util.List;

/**
 * Adapter for grid display with each row formated as Avatar - Name - Infos (date or distance) that
 * can be displayed or not depending on the chosen sorting mode.
 */
public class UsersListGridNormalScreenAdapter extends SearchMulticatListAdapter {

    private Typeface mTitleTypeface;
    private int mTitleSize;
    private int mTitleColor;
    private Typeface mSubtitleTypeface;
    private int mSubtitleSize;
    private int mSubtitleColor;
    private int mCellBackgroundColor;
    private Bitmap mDefaultIcon;
    private int mBorderColor;
    private boolean mShowThumb;
    private boolean mShowInfos;
    private boolean mIsRtl;
    private int mCellSpace;

    // Distance display
    private boolean mShowDistance = false;
    // Date display
    private boolean mShowDate = false;

    // Constant, number of user elements per row
    private static final int MAX_USER_PER_ROW_GRID_NORMAL_SCREEN = 2;

    private UsersListGridBigScreenAdapter.UserGridListener mListener;

    /**
     * Class constructor.
     *
     * @param context     The fragment in which the grid will be displayed
     * @param sectionId   The id of the section in which the grid will be displayed
     * @param items       The items that should be shown in the grid
     * @param sortingName The name of the current sorting mode
     */
    public UsersListGridNormalScreenAdapter(SearchMulticatListFragment context, String sectionId, List<GBItem> items, String sortingName) {
        super(context, sectionId, items);
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        mShowThumb = Settings.getGbsettingsSectionsThumbenabled(sectionId);
        mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        // This spacing is read from the fragment context's resources, using the normal-screen
        // margin dimension.
        mCellSpace = mContext.getResources().getDimensionPixelSize(R.dimen.user_grid_list_custom_margin);

        setInfosDisplayModeWithSortingName(sortingName);

        // To manage a callback
        mListener = (UsersListGridBigScreenAdapter.UserGridListener) context;

    }

    @Override
    public int getCount() {
        // Two users fit per row. Dividing by 2 always leaves either a whole number or exactly .5,
        // and round sends .5 up, so a half-filled last row is counted. For example, 5 users give
        // round(2.5) = 3 rows, plus 1 header, which is 4. An empty list gives 1.
        return Math.round((float)mItemsList.size() / (float)MAX_USER_PER_ROW_GRID_NORMAL_SCREEN) + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;

        if (type == 0) {
            if (view == null) {
                view = createAndParamFirstCell();
            }
        } else {
            if (view == null){
                GBLog.d(null, "!!! VERIF ConvertView NULL");
                view = createUserListGridCell();
            }

            // Row positions start after the header, so position 1 is grid row 0.
            int itemPosition = position - 1;
            // Determines the position of each cell to display depending on the parents position
            int i1 = itemPosition * MAX_USER_PER_ROW_GRID_NORMAL_SCREEN;
            // Grid row r covers items 2r and 2r + 1. For example, position 4 gives r = 3 and items
            // 6 and 7. The second slot is null when the list has an odd size, and the flat indexes
            // are passed so that clicks resolve to list positions.
            int i2 = itemPosition * MAX_USER_PER_ROW_GRID_NORMAL_SCREEN + 1;

            // Refreshes the UsersListGridNormalScreenCell with the new identifier
            ((UsersListGridNormalScreenCell) view).refresh(
                    (GBUser) mItemsList.get(i1),
                    mItemsList.size() > i2 ? (GBUser) mItemsList.get(i2) : null,
                    mDefaultIcon,
                    i1, i2);
        }

        return view;
    }

    /**
     * Create a UsersListGridNormalScreenCell UI and initializes it with its display parameters
     *
     * @return A UsersListGridNormalScreenCell
     */
    private UsersListGridNormalScreenCell createUserListGridCell(){
        // Styling and flags are fixed when the cell is created, and recycled cells keep them.
        UsersListGridNormalScreenCell cell = new UsersListGridNormalScreenCell(mContext);
        cell.initUI(mContext, mShowThumb, mShowInfos,
                mTitleTypeface, mTitleSize, mTitleColor,
                mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
                mCellBackgroundColor, mBorderColor, mCellSpace, mListener,
                mShowDistance, mShowDate, mIsRtl);
        return cell;
    }

    @Override
    protected View createAndParamFirstCell() {
        // The header reuses the single mFirstCell instance, sized to the bars stacked above the
        // grid.
        View view = mFirstCell;
        Resources res = mContext.getResources();
        int height = res.getDimensionPixelSize(R.dimen.navbar_height);

        SettingsConstants.CategoryTemplate template = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
        // Category bar height counts only with subsections enabled and more than one of them, and
        // only for the three listed templates.
        if(Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            if (template == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
                height += res.getDimensionPixelSize(R.dimen.circleband_height);
            } else if (template == SettingsConstants.CategoryTemplate.PAGER) {
                height += res.getDimensionPixelSize(R.dimen.category_pager_height);
            } else if (template == SettingsConstants.CategoryTemplate.DROPDOWN) {
                height += res.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
            }
        }

        // The sorting tab appears only when more than one sorting target is enabled.
        if(Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId).size() > 1) {
            height += res.getDimensionPixelSize(R.dimen.sorting_tab_height);
        }

        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    /**
     * Defining the appropriate display format associated with the chosen sorting mode.
     * The list can display either the distance or the date of each user
     *
     * @param sortingName The name of the current sorting mode
     */
    private void setInfosDisplayModeWithSortingName(String sortingName) {
        // "nearby" shows the distance and "recents" shows the date, never both. A null or other
        // name shows neither. This must run before cell creation.
        if(sortingName!=null){
            if(sortingName.contentEquals("nearby")){
                mShowDistance = true;
                mShowDate = false;
                return;
            }else if(sortingName.contentEquals("recents")) {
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
        // Position 0 is the header (type 0), and all other positions are grid rows (type 1).
        int res = 1;
        if(position == 0) {
            res = 0;
        }
        return res;
    }
}
