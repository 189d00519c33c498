/*
 * Lays out a section's video list as rows: a header cell at position 0, an optional search row,
 * one slideshow row carrying up to the first three items, then one row per remaining item.
 * getCount, getItemViewType and getView share this position arithmetic, so any change to the row
 * order must be made in all three. Styling values are read from the section settings once in the
 * constructor and passed to each new row cell. Recycled views are rebound to fresh items on every
 * getView call.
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
import com.obvizo.v2.core.videos.list.views.VideoListSlideshowCell1;
import com.obvizo.v2.core.videos.list.views.VideoListSlideshowCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class VideosListSlideshowAdapter extends SearchMulticatListAdapter {
	/**
	 * Number of leading items shown inside the slideshow row rather than as separate rows.
	 */
	private final int MAX_ARTICLES_IN_SLIDESHOW = 3;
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
	private int mMarginLeft;
	private VideoListSlideshowCell1.SlideshowListener mListener;
	private boolean mIsRtl = false;

	public VideosListSlideshowAdapter(SearchMulticatListFragment frag, String sectionId, List<GBItem> items) {
		super(frag, sectionId, items);
		mSectionId = sectionId;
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
		mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
		mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
		mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
		mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
		// The fragment must implement SlideshowListener; otherwise this cast throws when the
		// adapter is built.
		mListener = (VideoListSlideshowCell1.SlideshowListener) frag;
	}

	@Override
	public int getCount() {
		int size = mItemsList.size();
		int first = 0;
		int slideshow = 0;

		// first is the number of items taken by the slideshow. An empty list also takes this
		// branch, which makes result negative before it is clamped.
		if (size == 0 || size >= MAX_ARTICLES_IN_SLIDESHOW) {
			first += MAX_ARTICLES_IN_SLIDESHOW;
			slideshow = 1;
		}
		else {
			// every item fits in the slideshow: header cell + slideshow cell
			first = size;
			slideshow = 1;
		}

		// Slideshow row, plus remaining items, plus header. With 5 items this gives 1 + 5 - 3 + 1
		// = 4 rows, with 2 items 1 + 2 - 2 + 1 = 2, and with 0 items 1 + 0 - 3 + 1 = -1.
		int result = slideshow + size - first + 1;

		if (mSearchEnabled) {
			result++;
		}

		// Clamps the empty-list case to zero rows, or to the header and search rows when search is on.
		return size == 0 && mSearchEnabled ? 2 : Math.max(result, 0);
	}

	public int getCountSlideShow() {
		return Math.min(mItemsList.size(), MAX_ARTICLES_IN_SLIDESHOW);
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the header. With search on, 1 is the search row, 2 the slideshow and 3 a
		// regular item. Without search, 1 is the slideshow and 2 a regular item, so the same
		// number means different rows in the two modes.
		if (position == 0) {
			return 0;
		}

		if (mSearchEnabled) {
			switch (position) {
			case 1:
				return 1;
			case 2:
				return 2;
			default:
				return 3;
			}
		}

		return position == 1 ? 1 : 2;
	}

	@Override
	public int getViewTypeCount() {
		// Adds one to the parent's count to make room for the extra row type this adapter uses.
		return super.getViewTypeCount() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// index counts rows after the header and any search row: 0 is the slideshow row and 1 the
		// first item after the slideshow.
		int index = position - 1;

		if (mSearchEnabled) {
			index--;
		}

		if (getItemViewType(position) == 0) {
			convertView = convertView == null ? createAndParamFirstCell() : convertView;
		}
		else {
			if (mSearchEnabled) {
				if (convertView == null) {
					// The cell class is chosen by position only for new views; a recycled
					// convertView is kept as it is and bound below according to its class.
					convertView = position == 1 ? mSearchView : position == 2 ? initCellSlideshow() : initOtherCells();
				}
			}
			else {
				convertView = convertView == null ? position == 1 ? initCellSlideshow() : initOtherCells() : convertView;
			}
		}

		if (convertView instanceof VideoListSlideshowCell1) {
			VideoListSlideshowCell1 cell = (VideoListSlideshowCell1) convertView;
			cell.refresh(mItemsList.subList(0, getCountSlideShow()));

			// index is 0 on this row, so the divider is hidden only when the list holds a single
			// item.
			cell.showDivider(index != mItemsList.size() - 1 ? true : false);
		}
		else {
			if (convertView instanceof VideoListSlideshowCell2) {
				VideoListSlideshowCell2 cell = (VideoListSlideshowCell2) convertView;
				// Maps the row to the items after the slideshow. With 5 items and no search,
				// position 2 gives index 1 and item 3 + 1 - 1 = 3.
				cell.refresh(mItemsList.get(getCountSlideShow() + index - 1), mDefaultIcon);

				cell.showDivider(getCountSlideShow() + index - 1 != mItemsList.size() - 1);
				// The fourth flag is set only on the row that shows the list's last item.
				cell.showBorders(true, false, true, index + getCountSlideShow() - 1 == mItemsList.size() - 1);
			}
		}

		return convertView;
	}

	private View initOtherCells() {
		VideoListSlideshowCell2 otherCell = new VideoListSlideshowCell2(mContext);
		otherCell.initUI(mShowInfos, mShowSummary, mShowThumb, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize,
				mSubtitleColor, mCellBackgroundColor, mThumbFormat, mThumbPosition, mCesureOffset, mBorderColor, mDividerType, mDividerColor,
				mVideoItem,  mSectionId, mIsRtl);

		return otherCell;
	}

	private View initCellSlideshow() {
		VideoListSlideshowCell1 cellSlideshow = new VideoListSlideshowCell1(mContext);
		cellSlideshow.initUI(mSectionId, mBorderColor, mDividerType, mDividerColor, mListener, mCellBackgroundColor);

		// A border colour of 0 turns every border off; otherwise the first three borders are on
		// and the fourth stays off.
		if (mBorderColor == 0) {
			cellSlideshow.showBorders(false, false, false, false);
		}
		else {
			cellSlideshow.showBorders(true, true, true, false);
		}

		return cellSlideshow;
	}
}
