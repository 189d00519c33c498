/*
 * Builds the rows of a video section list: position 0 holds the first cell made by the superclass,
 * position 1 holds the shared search view when search is enabled, and each later position shows
 * one item in a VideoListClassicCell. The constructor reads every style option for the section
 * once. getView applies those values only to cells it creates. Recycled cells keep their setup,
 * and only their content, borders and divider are refreshed on each call.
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
import com.obvizo.v2.core.videos.list.views.VideoListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class VideosListClassicAdapter extends SearchMulticatListAdapter {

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
	private SettingsConstants.ThumbFormat mThumbFormat;
	private SettingsConstants.ThumbPosition mThumbPosition;
	private Bitmap mDefaultIcon;
	private int mCesureOffset;
	private int mBorderColor;
	private SettingsConstants.SeparatorType mDividerType;
	private int mDividerColor;
	private SettingsConstants.VideoItem mVideoItem;
	private boolean mIsRtl;

	/**
	 * Each style value is read here once for sectionId and then handed unchanged to every cell
	 * created later, so a settings change reaches the list only through a new adapter.
	 */
	public VideosListClassicAdapter(SearchMulticatListFragment fragment, String sectionId,
			List<GBItem> videosList) {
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
		// The colour read on the previous line is replaced by the same colour with the section's
		// opacity applied, so this line must come after that read.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
		mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
		mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
		// The default bitmap is loaded once and passed to every refresh call, not fetched per row.
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
		mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup aParent) {
		// A non-null convertView is reused as it is; only new views are configured, so the style
		// given to initUI stays with a cell across recycling.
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
				// Every search row gets the one mSearchView instance held by the superclass.
				view = mSearchView;
			}

		// List
		}
		else
		{
			if (view == null)
			{
				view = new VideoListClassicCell(mContext);
				((VideoListClassicCell)view).initUI(mShowInfos, mShowSummary, mShowThumb, mTitleTypeface, mTitleSize, 
						mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, 
						mThumbFormat, mThumbPosition, mCesureOffset, mBorderColor, mDividerType, 
						mDividerColor, mVideoItem, mSectionId, mIsRtl);
			}
			// Header rows come before the items, so the offset is 2 with search on and 1 with it
			// off: position 4 maps to item 2 with search and to item 3 without.
			final int itemIndex = mSearchEnabled ? (position - 2) : (position - 1);
			
			((VideoListClassicCell) view).refresh(mItemsList.get(itemIndex), mDefaultIcon);
			((VideoListClassicCell) view).showBorders(true, itemIndex == 0, true, itemIndex == (mItemsList.size() -1));
			((VideoListClassicCell) view).showDivider(itemIndex != (mItemsList.size() - 1));
		}

		return view;
	}

}
