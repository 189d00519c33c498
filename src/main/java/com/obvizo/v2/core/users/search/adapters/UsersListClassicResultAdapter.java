/*
 * Feeds a ListView of search results in which position 0 is a header view owned by the results
 * fragment and every later position shows one GBItem in a classic row cell. The constructor reads
 * the section's fonts, colors, thumb and divider options once, and getView hands them to each new
 * cell through initUI. Rows read the fragment's current list on every call, so the adapter keeps
 * no copy of the data.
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
import com.obvizo.v2.core.users.list.views.UsersListClassicCell;
import com.obvizo.v2.core.users.search.fragments.UsersListClassicResultFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

public class UsersListClassicResultAdapter extends BaseAdapter {
	
	/**
	 * The owning fragment supplies both the result list, through getmListItems, and the header
	 * view mFirstCell.
	 */
	UsersListClassicResultFragment mUsersListClassic;
	private Context mContext;
	
	private String  mSectionId;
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
	
	public UsersListClassicResultAdapter(UsersListClassicResultFragment usersListClassicFragment, String sectionId) {
		mUsersListClassic = usersListClassicFragment;
		mContext = mUsersListClassic.getActivity(); 
		
		mSectionId = sectionId;
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
		
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		// The section's list opacity setting is applied to the background color before any cell
		// receives it.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
		mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
		
		mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
		mDefaultIcon =  DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
		mShowThumb = Settings.getGbsettingsSectionsThumbenabled(sectionId);
		mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
		mAvatarRounded = Settings.getGbsettingsSectionsRoundedavatar(sectionId);	
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
		
	}
	
	@Override
	public int getCount() {
		// The extra position is the header: 5 results give a count of 6, and an empty list still
		// gives 1, the header alone.
		return mUsersListClassic.getmListItems().size() + 1;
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
		// Two view types stop ListView, which recycles views per type, from handing a recycled
		// header to a result row or the reverse.
		return position == 0 ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (getItemViewType(position) == 0) {
			// The header is only fetched when nothing is recycled; a recycled header is returned
			// unchanged.
			if (convertView == null) {
				convertView = createAndParamFirstCell();
			} 
			
		} else {
			
			
			if (convertView == null) {
				
				// initUI runs once per new cell; recycled cells keep their styling and only get
				// new data below.
				convertView = new UsersListClassicCell(mContext);
				((UsersListClassicCell)convertView).initUI(mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mThumbFormat, mThumbPosition, mBorderColor, mAvatarRounded, mShowThumb, mShowInfos, mDividerType, mDividerColor, true, false, mSectionId, mIsRtl);
			
			} 		

			// This shifts past the header: position 1 shows item 0, and position 5 shows item 4.
			int itemPosition = position-1;
			GBLog.d(null, "itemPosition = " + itemPosition);
			((UsersListClassicCell)convertView).refresh((GBItem)mUsersListClassic.getmListItems().get(itemPosition), mDefaultIcon); 
			((UsersListClassicCell)convertView).showBorders(false, false, false, false);
			((UsersListClassicCell)convertView).showDivider(position != getCount() - 1);
			
		}
		
		return convertView;
	}

	protected View createAndParamFirstCell() {
		// This returns the fragment's own header view rather than a new one, sized full width by
		// the navbar height, with list-type layout params.
		View cell = mUsersListClassic.mFirstCell;
		cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.navbar_height)));
		return cell;
	}

}
