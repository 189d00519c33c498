/*
 * Lays out a section's video list as one large visual cell per item. A header cell sits at
 * position 0 and, when search is enabled, a search row at position 1. Section styling is read once
 * in the constructor and handed to each new cell, and each getView call rebinds the cell to the
 * item for its position. Row count and view types come from the parent adapter.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.videos.list.views.VideoListVisuelsCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class VideosListVisuelsAdapter extends SearchMulticatListAdapter {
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
	private SettingsConstants.VideoItem mVideoItem;
	private int mMarginLeft;
	private boolean mShowInfos;
	private int mSpacing;
	private boolean mIsRtl = false;

	public VideosListVisuelsAdapter(SearchMulticatListFragment frag, String sectionId, List<GBItem> items) {
		super(frag, sectionId, items);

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
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
		mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
		mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
		// Pixel spacing between cells, read from a dimension resource and passed to each cell's
		// initUI.
		mSpacing = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.article_gridune_cell_spacing);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

		mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			convertView = convertView == null ? createAndParamFirstCell() : convertView;
		}
		else {
			// Any row that is neither the header nor the search row is an item cell.
			if (!(mSearchEnabled && getItemViewType(position) == 1)) {
				// Subtracts the header and, when present, the search row; with search on, position
				// 2 maps to item 0.
				int index = position - 1;

				if (mSearchEnabled) {
					index--;
				}

				// Styling and borders are set only when a cell is created. A recycled cell keeps
				// them and is only rebound below, and the cast relies on the parent's view types
				// keeping header and search views out of item rows.
				if (convertView == null) {
					convertView = new VideoListVisuelsCell(mContext);
					VideoListVisuelsCell cell = (VideoListVisuelsCell) convertView;
					cell.initUI(mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor,
							mBorderColor, mDividerType, mDividerColor, mShowInfos, mVideoItem, mMarginLeft, mSectionId, mIsRtl, mSpacing);
					cell.showBorders(true, true, true, true);
				}

				VideoListVisuelsCell cell = (VideoListVisuelsCell) convertView;
				cell.refresh(mItemsList.get(index), mDefaultIcon);
				// Only the first item drops its top spacing, so gaps appear between cells but not
				// above the first one.
				cell.showTopSpace(index == 0 ? false : true);
			}
			else {
				// The search row always uses the shared mSearchView.
				convertView = convertView == null ? mSearchView : convertView;
			}
		}

		return convertView;
	}
}
