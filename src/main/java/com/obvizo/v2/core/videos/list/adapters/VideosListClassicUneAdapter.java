/*
 * Lays out a video section as a classic list whose first video uses a separate layout from the
 * rest, which is selected in initCell by the position == 0 flag. Position 0 is the superclass's
 * first cell, position 1 is the search view when search is on, and the videos follow.
 * getItemViewType gives the first video its own view type, and getViewTypeCount adds one type for
 * it. This keeps a cell built with that layout from being recycled into another row. Style values
 * are read once in the constructor and passed to each cell as it is created.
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
import com.obvizo.v2.core.videos.list.views.VideoListClassicUneCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class VideosListClassicUneAdapter extends SearchMulticatListAdapter {

	private boolean mShowInfos;
	private boolean mShowSummary;
	private boolean mShowThumb;
	private Typeface mSubtitleTypeface;
	private int mSubtitleSize;
	private int mSubtitleColor;
	private int mCellBackgroundColor;
	private SettingsConstants.ThumbFormat mThumbFormat;
	private SettingsConstants.ThumbPosition mThumbPosition;
	private Bitmap mDefaultIcon;
	private int mCesureOffset;
	private int mBorderColor;
	private SettingsConstants.SeparatorType mDividerType;
	private int mDividerColor;
	private Typeface mUneTitleTypeface;
	private int mUneTitleSize;
	private int mUneTitleColor;
	private Typeface mTitleTypeface;
	private int mTitleSize;
	private int mTitleColor;
	private SettingsConstants.VideoItem mVideoItem;
	/**
	 * The false initializer is always overwritten by the constructor.
	 */
	private boolean mIsRtl = false;

	public VideosListClassicUneAdapter(SearchMulticatListFragment fragment, String sectionId,
			List<GBItem> videosList) {
		super(fragment, sectionId, videosList);

		mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
		mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionId);
		mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
		mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
		mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
		// The une font settings are kept alongside the regular title settings, and initCell passes
		// both sets to every cell it builds.
		mUneTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsUnefontUrl(sectionId));
		mUneTitleSize = Settings.getGbsettingsSectionsUnefontSize(sectionId);
		mUneTitleColor = Settings.getGbsettingsSectionsUnefontColor(sectionId);
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
	}

	/**
	 * Gives the first video its own type: with search on, positions 0, 1 and 2 get types 0, 1 and
	 * 2, and every later position gets 3; with search off, positions 0 and 1 get 0 and 1, and the
	 * rest get 2.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0)
		{
			return 0;
		}
		
		if (mSearchEnabled)
		{
			switch (position)
			{
			case 1:
				return 1;
			case 2:
				return 2;
			default:
				return 3;
			}
		}
		
		if (position == 1)
		{
			return 1;
		}
		else
		{
			return 2;
		}
	}

	/**
	 * Adds one type for the first video, because Android adapters must return view types from 0 to
	 * getViewTypeCount() - 1, and getItemViewType here can return one more value.
	 */
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup aParent) {
		View view = convertView;

		// The index is computed before the branch, so header rows get negative values, such as -1
		// at position 0 with search off; the index is only used inside the instanceof block below.
		final int itemIndex;
		if (mSearchEnabled)
		{
			itemIndex = position - 2;
		}
		else
		{
			itemIndex = position - 1;
		}
		
		// First Cell
		if (getItemViewType(position) == 0)
		{
			if (view == null)
			{
				view = createAndParamFirstCell();
			}

		}
		else
		{
			// Search
			if (mSearchEnabled && getItemViewType(position) == 1)
			{
				if (view == null)
				{
					view = mSearchView;
				}
			}
			else
			{
				// Video
				if (view == null)
				{
					// Because recycled views come back only for the same view type, the cell built
					// here for item 0 with the une layout is reused only for item 0.
					view = initCell(itemIndex);
				}
			}
		}
		
		// The refresh is limited to VideoListClassicUneCell views, which keeps the negative header
		// indexes away from mItemsList.
		if (view instanceof VideoListClassicUneCell)
		{
			((VideoListClassicUneCell) view).refresh(mItemsList.get(itemIndex), mDefaultIcon);
			((VideoListClassicUneCell) view).showBorders(true, itemIndex == 0, true, position == (getCount() - 1));
			((VideoListClassicUneCell) view).showDivider(!(position == (getCount() - 1 )));
		}

		return view;
	}

	/**
	 * Initialize the cell
	 * @param position index of the item in the list; the first item gets the "une" layout
	 * @return view
	 */
	private View initCell(int position) {
		View view = new VideoListClassicUneCell(mContext);
		((VideoListClassicUneCell)view).initUI(mShowInfos, mShowSummary, mShowThumb, mUneTitleTypeface, mUneTitleSize, 
				mUneTitleColor, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, 
				mCellBackgroundColor, mThumbFormat, mThumbPosition, mCesureOffset, mBorderColor, mDividerType, 
				mDividerColor, position == 0, mVideoItem, mSectionId, mIsRtl);
		return view;
	}
}
