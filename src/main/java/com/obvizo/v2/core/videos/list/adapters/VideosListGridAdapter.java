/*
 * Shows a video section as a grid with two videos per row, after the superclass's first cell and,
 * when search is on, the search view at position 1. getCount turns the item count into a row
 * count, and getView maps each row to the item pair at indexes row * 2 and row * 2 + 1. A row
 * whose second slot has no item passes null for it. Style values are read once in the constructor,
 * and the fragment is kept as the GridUneListener given to each cell.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.videos.list.views.VideoListGridCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;

import java.util.List;

public class VideosListGridAdapter extends SearchMulticatListAdapter {

	private boolean mShowInfos;
	private boolean mShowSummary;
	private boolean mShowThumb;
	private Typeface mTitleTypeface;
	private int mTitleSize;
	private int mTitleColor;
	private Typeface mSubtitleTypeface;
	private int mSubtitleSize;
	private int mSubtitleColor;
	private int mCellBackgroundColor;
	private Bitmap mDefaultIcon;
	private int mCesureOffset;
	private int mBorderColor;
	private SettingsConstants.VideoItem mVideoItem;
	private int mMarginLeft;
	private boolean mIsRtl = false;
	/**
	 * The listener is the fragment itself, cast in the constructor and passed to every grid cell.
	 */
	private VideosListGridUneAdapter.GridUneListener mListener;

	public VideosListGridAdapter(SearchMulticatListFragment fragment, String sectionId, List<GBItem> videosList) {
		super(fragment, sectionId, videosList);

		mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
		mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionId);
		mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
		// The extra true argument is passed as it stands, and its meaning belongs to Settings.
		mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
		// The fragment must implement GridUneListener, or construction fails with a
		// ClassCastException.
		mListener = (VideosListGridUneAdapter.GridUneListener) fragment;
	}

	/**
	 * The item count is halved and rounded up for odd counts: 5 items give Math.round(2.5) = 3
	 * rows plus the first cell, so 4 positions, or 5 with search; 0 items leave only the first
	 * cell, or that cell and the search row.
	 */
	@Override
	public int getCount() {
		// Two videos per row, plus the first cell
		int count = Math.round(mItemsList.size() / 2f) + 1;
		if (mSearchEnabled) count++;
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup aParent) {
		View view = convertView;

		// First Cell
		if (getItemViewType(position) == 0)
		{
			if (view == null)
			{
				view = createAndParamFirstCell();
			}

		// Search
		}
		else if (mSearchEnabled && getItemViewType(position) == 1)
		{
			if (view == null)
			{
				view = mSearchView;
			}

		// List
		}
		else
		{
			if (view == null)
			{
				// The separator options are not read from the section settings; every grid cell
				// gets PLAIN and 0, and mMarginLeft is passed in two argument positions.
				view = new VideoListGridCell(mContext);
				((VideoListGridCell)view).initUI(mContext, mShowInfos, mShowSummary, mShowThumb, mCesureOffset, 
						mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, 
						mCellBackgroundColor, mBorderColor, SettingsConstants.SeparatorType.PLAIN, 0, mMarginLeft, mVideoItem, 
						mMarginLeft, mListener, mSectionId, mIsRtl);
			}
			
			// The row offset matches the header rows, then doubles for the pair: with search on,
			// position 3 is row 1, giving items 2 and 3.
			final int itemIndex1 = (mSearchEnabled ? (position - 2) : (position - 1)) * 2;
			final int itemIndex2 = itemIndex1 + 1;
			
			// Every item must be a GBVideo, or this cast throws.
			GBVideo video1 = (GBVideo) mItemsList.get(itemIndex1);
			// When the item count is odd, the last row has no second item, and video2 is null;
			// with 3 items, row 1 gets item 2 and null.
			GBVideo video2 = mItemsList.size() > itemIndex2 ? (GBVideo) mItemsList.get(itemIndex2) : null;
			((VideoListGridCell) view).refresh(video1, video2, mDefaultIcon, itemIndex1, itemIndex2);
		}

		return view;
	}
}
