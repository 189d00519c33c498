/*
 * Feeds a two-column grid of user search results through a ListView. Position 0 is the fragment's
 * header view. Each later position is one row cell showing two consecutive GBUser entries from the
 * fragment's list. The constructor reads section fonts, colors, thumb options and the grid margin
 * once and hands them to each new cell. A recycled row is only refreshed with the users for its
 * position, so styling is applied once per cell.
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
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.list.views.UsersListGridNormalScreenCell;
import com.obvizo.v2.core.users.search.fragments.UsersListGridResultFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBUser;

public class UsersListGridResultNormalScreenAdapter extends BaseAdapter {
	
	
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
	
	
	
	public UsersListGridResultNormalScreenAdapter(  UsersListGridResultFragment usersListGridFragment , String sectionId) {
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
		
		// Spacing between columns is a dimension resource in pixels, read through the fragment's
		// resources.
		mCellSpace = usersListGridFragment.getResources().getDimensionPixelSize(R.dimen.user_grid_list_custom_margin);
		
	}
	
	@Override
	public int getCount() {
		// Each row holds two users, so the count is half the users rounded, plus the header. For
		// example, 5 users give round(2.5)=3 rows plus 1, so 4; 4 users give 2 plus 1; no users
		// give 1.
		return  Math.round(mUsersListGrid.getmListItems().size()/(float)2) + 1;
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
			
			if (convertView == null) {
				GBLog.d(null, "!!! VERIF ConvertView NULL");
				// A new cell is styled once through initUI; recycled cells skip this.
				convertView = createArticleListGridCell2();
			} 		

			// Each row starts at twice its index after the header: position 3 starts at user 4 and
			// shows users 4 and 5.
			int itemPosition = 2*(position-1);
			item = mUsersListGrid.getmListItems().get(itemPosition);
			// The second slot stays null when the last row is alone with an odd user count: with 5
			// users, position 3 shows only user 4.
			if (mUsersListGrid.getmListItems().size() > itemPosition+1) {
				item2 = mUsersListGrid.getmListItems().get(itemPosition+1);
			} 			
			((UsersListGridNormalScreenCell)convertView).refresh(item, item2, mDefaultIcon, itemPosition, itemPosition+1);
			((UsersListGridNormalScreenCell)convertView).showBorders(false, false, false, false);
			
		}
		return convertView;
	}

	// Creates and styles a two-column grid cell
	private UsersListGridNormalScreenCell createArticleListGridCell2() {

		UsersListGridNormalScreenCell articleCell = new UsersListGridNormalScreenCell(mContext);
		articleCell.initUI(mContext, mShowThumb, mShowInfos, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mBorderColor, mCellSpace,mUsersListGrid, true, false, mIsRtl);

		return articleCell;
	}
	
	private View createAndParamFirstCell() {
		// This reuses the fragment's header view, sized full width by the navbar height.
		View cell = mUsersListGrid.mFirstCell;
		cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.navbar_height)));
		return cell;
	}

}
