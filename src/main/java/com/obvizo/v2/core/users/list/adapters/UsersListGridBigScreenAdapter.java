package com.obvizo.v2.core.users.list.adapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.list.views.UsersListGridBigScreenCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBUser;

import java.util.List;

/**
 * Adapter for grid display with each row formated as Avatar - Name - Infos (date or distance) that
 * can be displayed or not depending on the chosen sorting mode.
 */
public class UsersListGridBigScreenAdapter extends SearchMulticatListAdapter {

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
    private static final int MAX_USER_PER_ROW_GRID_BIG_SCREEN = 3;

    
    private UserGridListener mListener;
    
    /**
     * Class constructor.
     *
     * @param context     The fragment in which the grid will be displayed
     * @param sectionId   The id of the section in which the grid will be displayed
     * @param items       The items that should be shown in the grid
     * @param sortingName The name of the current sorting mode
     */
    public UsersListGridBigScreenAdapter(SearchMulticatListFragment context, String sectionId, List<GBItem> items, String sortingName) {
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
        // This spacing comes from application resources, while the normal-screen grid reads its
        // own value from the fragment context. Each grid has its own margin dimension.
        mCellSpace = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.user_grid_list_big_screens_custom_margin);

        setInfosDisplayModeWithSortingName(sortingName);
        
        // To manage a callback
        mListener = (UserGridListener) context;
        
    }

    /**
     * Each row after the header packs MAX_USER_PER_ROW_GRID_BIG_SCREEN users, and a partly filled
     * last row still counts. For example, 7 users give ceil(7 / 3) = 3 rows, plus 1 header, which
     * is 4. An empty list gives 1.
     */
    @Override
    public int getCount() {
        return (int)(Math.ceil( (float)mItemsList.size() / (float)MAX_USER_PER_ROW_GRID_BIG_SCREEN ) + 1);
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
            
            // Row positions start after the header, so row position 1 is grid row 0.
            int itemPosition = position - 1;
            // Determines the position of each cell to display depending on the parents position
            int i1 = itemPosition * MAX_USER_PER_ROW_GRID_BIG_SCREEN;
            // Grid row r covers items 3r, 3r + 1 and 3r + 2. For example, position 3 gives r = 2
            // and items 6, 7 and 8.
            int i2 = itemPosition * MAX_USER_PER_ROW_GRID_BIG_SCREEN + 1;
            // Only the first slot is read without a check, since every counted row has at least
            // one user. The second and third slots pass null when the list ends early. The flat
            // indexes are passed too, so a click can name the user's position in mItemsList.
            int i3 = itemPosition * MAX_USER_PER_ROW_GRID_BIG_SCREEN + 2;
            // Refreshes the UserListGridBigScreenCell with the new identifier
            ((UsersListGridBigScreenCell) view).refresh(
                    (GBUser) mItemsList.get(i1),
                    mItemsList.size() > i2 ? (GBUser) mItemsList.get(i2) : null,
                    mItemsList.size() > i3 ? (GBUser) mItemsList.get(i3) : null,
                    mDefaultIcon,
                    i1, i2, i3);
        }

       return view;
    }

    /**
     * Create a UsersListGridBigScreenCell UI and initializes it with its display parameters
     *
     * @return A UsersListGridBigScreenCell
     */
    private UsersListGridBigScreenCell createUserListGridCell(){
        // Every shared setting is handed over at creation. The cell keeps them, so changing a
        // field later does not affect cells that already exist.
        UsersListGridBigScreenCell cell = new UsersListGridBigScreenCell(mContext);
        cell.initUI(mContext, mShowThumb, mShowInfos,
                mTitleTypeface, mTitleSize, mTitleColor,
                mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
                mCellBackgroundColor, mBorderColor, mCellSpace, mListener,
                mShowDistance, mShowDate, mIsRtl);
        return cell;
    }

    @Override
    protected View createAndParamFirstCell() {
        // The header reuses the single mFirstCell instance and only resizes it. Its height adds
        // the bar heights to the navbar height.
        View view = mFirstCell;
        Resources res = mContext.getResources();
        int height = res.getDimensionPixelSize(R.dimen.navbar_height);

        SettingsConstants.CategoryTemplate template = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
        // Category bars add height only when subsections are enabled and there is more than one.
        // Other templates add nothing.
        if(Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            if (template == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
                height += res.getDimensionPixelSize(R.dimen.circleband_height);
            } else if (template == SettingsConstants.CategoryTemplate.PAGER) {
                height += res.getDimensionPixelSize(R.dimen.category_pager_height);
            } else if (template == SettingsConstants.CategoryTemplate.DROPDOWN) {
                height += res.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
            }
        }

        // The sorting tab adds its height only when more than one sorting target is enabled.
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
        // At most one of the two flags is set, and a null or unknown name leaves both false. This
        // must run before cells are built, since initUI reads the flags.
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
        // The header is type 0 and every grid row is type 1, so recycled views only swap between
        // rows of the same kind.
        int res = 1;
        if(position == 0) {
            res = 0;
        }
        return res;
    }

    /**********************************************************************************************/
    /***********************************     INNER LISTENER     ***********************************/
    /**********************************************************************************************/


    /**
     * Listener for user picture click in the grid. Allows to propagate the click to the
     * appropriate user in the adapter
     */
    public interface UserGridListener {
        
       /**
        * The argument is the flat index of the user in the adapter's item list, not the grid row
        * position.
        */
       public void onClickItem(int position);
       
    }
    
    
}
