/*
 * Feeds the hosting fragment's search results to a ListView with one extra leading row. Position 0
 * (type 0) is the fragment's own mFirstCell, sized to the navbar height. Positions 1 to n show
 * items 0 to n-1 in ResultSearchCell rows (type 1). All style values are read once from the
 * section settings in the constructor. They are applied to a row only when it is first created,
 * and recycled rows get only new content, borders and divider.
 */
package com.obvizo.v2.core.search.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.adapters.SearchListAdapter;
import com.obvizo.v2.core.common.fragments.SearchNavbarListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.search.views.ResultSearchCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ResultSearchListAdapter extends SearchListAdapter {
	private String mSectionId;
	private boolean mShowInfos;
	private boolean mShowSummary;
	private int mCesureOffset;
	private Typeface mTitleTypeface;
	private int mTitleSize;
	private int mTitleColor;
	private Typeface mSubtitleTypeface;
	private int mSubtitleSize;
	private int mSubtitleColor;
	private int mCellBackgroundColor;
	private Bitmap mDefaultIcon;
	private int mBorderColor;
	private SettingsConstants.SeparatorType mDividerType;
	private int mDividerColor;
	private boolean mIsRtl = false;
	
	/**
	 * Settings are read once here, so later changes to the section settings do not reach an
	 * adapter that already exists.
	 */
	public ResultSearchListAdapter(SearchNavbarListFragment searchFragment, String sectionId) {
		super(searchFragment, sectionId);
		mSectionId = sectionId;
		
		mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
		mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionId);
		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		// The list background color gets the section's separate opacity setting combined into it,
		// and that result is used for every row.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
	}
	
	@Override
	public int getCount() {
		// With an empty result list the count is 1, so only the leading spacer row is shown.
		return mSearchFragment.getmItemsList().size() + 1; // + 1 pour la première celulle;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed for any position. Click handling reads the fragment's list by
		// position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let the ListView recycle the spacer row only into position 0 and result
		// rows only among themselves, so the casts in getView hold.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0)
			return 0;
		else
			return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		int p = position;
		if (getItemViewType(p) == 0) {
			
    		if (convertView == null) {
    			// The spacer is not inflated here. The fragment's single mFirstCell instance is
    			// handed to the list and given the navbar_height dimension as its height.
    			v = mSearchFragment.mFirstCell;
    		    v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
    		    		, mContext.getResources().getDimensionPixelSize(R.dimen.navbar_height)));
    		} else {
    			v = convertView;
    		}
		} else {
			// Turns the list position into an item index: position 1 maps to item 0.
			p--;
			
    		if (convertView == null) {
    			v = new ResultSearchCell(mContext);
    			((ResultSearchCell) v).initUI(mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor, mShowInfos, mShowSummary, mCesureOffset, mIsRtl);
    		} else {
    			v = convertView;
    		}
	    	((ResultSearchCell) v).refresh(mSearchFragment.getmItemsList().get(p), mDefaultIcon, mSectionId);
	    	
	    	//Borders
			boolean hasLeftBorder = true;
			boolean hasRightBorder = true;
			// For 3 items at positions 1 to 3, p runs 0 to 2. The row with p 0 gets the top
			// border, and the row with p 2 gets the bottom border and no divider. The middle row
			// gets only side borders and a divider.
			boolean hasTopBorder = ( p == 0 ) ? true : false;
			boolean hasBottomBorder = ( p == mSearchFragment.getmItemsList().size() - 1 ) ? true : false;
			((ResultSearchCell) v).showBorders(hasLeftBorder, hasTopBorder, hasRightBorder, hasBottomBorder);
			
			//Divider
	    	((ResultSearchCell) v).showDivider(!(p == mSearchFragment.getmItemsList().size() - 1));
		}
    	return v;
	}

}
