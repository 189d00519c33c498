/*
 * Feeds a three-column grid of user search results through a ListView. Position 0 is the
 * fragment's header view, and each later position is a row cell holding up to three consecutive
 * GBUser entries. Section fonts, colors, thumb options and the grid margin are read once in the
 * constructor and passed to each new cell. Recycled cells only receive new users.
 */
package com.obvizo.v2.core.users.search.adapters;

import android.content.Context;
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
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.list.views.UsersListGridBigScreenCell;
import com.obvizo.v2.core.users.search.fragments.UsersListGridResultFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBUser;

public class UsersListResultGridBigScreenAdapter extends BaseAdapter {

	/**
	 * Both flags stay false and are passed unchanged to every new cell's initUI.
	 */
	private boolean mShowDistance = false;
	private boolean mShowDate = false;
	
	private UsersListGridResultFragment mUsersListGrid;
	private Context mContext;
	
	private String mSectionId;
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

	
	public UsersListResultGridBigScreenAdapter(UsersListGridResultFragment usersListGridFragment, String sectionId) {
		mUsersListGrid = usersListGridFragment;
		mContext = mUsersListGrid.getActivity(); 
		mSectionId = sectionId;

		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);

		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
		mDefaultIcon =  DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);

		mShowThumb = Settings.getGbsettingsSectionsThumbenabled(sectionId);
		mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

		// Column spacing uses the big-screen margin dimension, read through the application's
		// resources rather than the fragment's.
		mCellSpace = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.user_grid_list_big_screens_custom_margin);

	}

	@Override
	public int getCount() {
		// Each row holds three users, rounded up, plus the header. For example, 7 users give
		// ceil(2.33)=3 rows plus 1, so 4; 6 users give 2 plus 1; no users give 1.
		return  (int) Math.ceil((mUsersListGrid.getmListItems().size()/(float)3)) + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Separate view types keep the header from being recycled into a user row and the reverse.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			if (convertView == null) {
				convertView = createAndParamFirstCell();
			} 

		} else {

			GBUser item = null;
			GBUser item2 = null;
			GBUser item3 = null;
			if (convertView == null) {
				GBLog.d(null, "!!! VERIF ConvertView NULL");
				// The cell is styled once on creation; recycled cells keep that styling.
				convertView = createUserListGridCell();
			} 		

			// Each row starts at three times its index after the header: position 3 starts at user
			// 6.
			int itemPosition = 3*(position-1);
			item = mUsersListGrid.getmListItems().get(itemPosition);
			// Trailing slots stay null when the last row is short: with 7 users, position 3 holds
			// user 6 and two nulls.
			if (mUsersListGrid.getmListItems().size() > itemPosition+1) {
				item2 = mUsersListGrid.getmListItems().get(itemPosition+1);
			} 
			if (mUsersListGrid.getmListItems().size() > itemPosition+2) {
				item3 = mUsersListGrid.getmListItems().get(itemPosition+2);
			} 
			((UsersListGridBigScreenCell)convertView).refresh(item, item2,item3, mDefaultIcon,itemPosition,itemPosition+1,itemPosition+2);
			((UsersListGridBigScreenCell)convertView).showBorders(false, false, false, false);

		}
		return convertView;
	}

	// Creates and styles a three-column grid cell
	private UsersListGridBigScreenCell createUserListGridCell() {
		UsersListGridBigScreenCell eventCell = new UsersListGridBigScreenCell(mContext );
		eventCell.initUI(mContext, mShowThumb, mShowInfos, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mBorderColor, mCellSpace,mUsersListGrid, mShowDistance, mShowDate, mIsRtl);
		return eventCell;
	}

	protected View createAndParamFirstCell() {
		// This reuses the fragment's header view, sized full width by the navbar height, with
		// list-type layout params.
		View cell = mUsersListGrid.mFirstCell;
		cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.navbar_height)));
		return cell;
	}



}
