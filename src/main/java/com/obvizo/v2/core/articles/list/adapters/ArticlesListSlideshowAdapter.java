package com.obvizo.v2.core.articles.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell1;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell2;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

/**
 * Adapter for the slideshow list
 *
 */
public class ArticlesListSlideshowAdapter extends SearchMulticatListAdapter {

	/**
	 * The slideshow cell holds at most this many articles; the rest are listed one per cell.
	 */
	private final int MAX_ARTICLES_IN_SLIDESHOW = 3 ;

	private boolean mShowInfos ;
	private boolean mShowSummary ;
	private boolean mShowThumb ;

	private Typeface mTitleTypeface ;
	private int mTitleSize ;
	private int mTitleColor ;

	private Typeface mSubtitleTypeface ;
	private int mSubtitleSize ;
	private int mSubtitleColor ;
	private int mCellBackgroundColor ;
	private SettingsConstants.ThumbFormat mThumbFormat ;
	private SettingsConstants.ThumbPosition mThumbPosition ;
	private Bitmap mDefaultIcon ;

	private int mCesureOffset ;

	private int mBorderColor ;

	private SettingsConstants.SeparatorType mDividerType ;
	private int mDividerColor ;

	private ArticleListSlideshowCell1.SlideshowListener mListener ;

	public ArticlesListSlideshowAdapter(SearchMulticatListFragment _context, String mSectionId, List<GBItem> _items) {
		super(_context, mSectionId, _items) ;

		this.mSectionId = mSectionId ;
		mShowInfos        	= Settings.getGbsettingsSectionsShowinfos(mSectionId) ;
		mShowSummary        = Settings.getGbsettingsSectionsShowsummary(mSectionId) ;
		mShowThumb        	= Settings.getGbsettingsSectionsShowthumb(mSectionId) ;
		mTitleTypeface      = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)) ;
		mTitleSize          = Settings.getGbsettingsSectionsTitlefontSize(mSectionId) ;
		mTitleColor         = Settings.getGbsettingsSectionsTitlefontColor(mSectionId) ;
		mSubtitleTypeface   = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)) ;
		mSubtitleSize       = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId) ;
		mSubtitleColor      = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId) ;
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId) ;
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)) ;
		mThumbFormat        = Settings.getGbsettingsSectionsThumbformat(mSectionId) ;
		mThumbPosition      = Settings.getGbsettingsSectionsThumbposition(mSectionId) ;
		mDefaultIcon      	= DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)) ;
		mCesureOffset       = Settings.getGbsettingsSectionsCesuresummary(mSectionId) ;
		mBorderColor		= Settings.getGbsettingsSectionsBordercolor(mSectionId) ;
		mDividerType        = Settings.getGbsettingsSectionsSeparatortype(mSectionId) ;
		mDividerColor       = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId) ;
		// The fragment passed in must implement SlideshowListener, otherwise this cast throws.
		mListener           = (ArticleListSlideshowCell1.SlideshowListener) _context ;
	}

	@Override
	public int getCount() {
		/* The first cell is the top cell, the second one is a slideshow showing up to 3 articles,
		 * then we have all the other articles 1 by 1. So, if we have :
		 * 
		 * - 6 articles : top cell + slideshow with 3 articles + 3 cells -> 5 cells in the list view
		 * - 4 articles : top cell + slideshow with 3 articles + 1 cell  -> 3 cells in the list view
		 * - 3 articles : top cell + slideshow with 3 articles           -> 2 cells in the list view
		 * - 1 or 2 articles : top cell + slideshow                     -> 2 cells in the list view
		 * - 0 articles : no slideshow                                  -> 0 cells in the list view
		 * The search cell adds one more cell when enabled; with 0 articles the top cell and the
		 * search cell stay. */
		
		int count ;
		int size = mItemsList.size() ;
		// Example: 6 items give 6 - 3 + 2 = 5 cells. With 0 items the formula gives -1, clamped to
		// 0 below; 1 or 2 items give 2 cells.
		if (size == 0 || size >= 3)
			count = size - 3 + 1 + 1 ;
		else
			count = 2 ;
		
		// With search enabled and 0 items the top cell and the search cell remain.
		return size == 0 && mSearchEnabled ? 2 : Math.max(mSearchEnabled ? count + 1 : count, 0) ;
	}

	public int getCountSlideShow() {
		int count = Math.min(mItemsList.size(), MAX_ARTICLES_IN_SLIDESHOW) ;
		return count ;
	}

	/*
	 * ITEM VIEW TYPE
	 * - 0 : cellTop
	 * - 1 : slideshow (search cell when search is enabled)
	 * - 2 : other cells (slideshow when search is enabled)
	 * - 3 : other cells when search is enabled
	 */
	@Override
	public int getItemViewType(int position) {
		if(position == 0)
			return 0;
		// Search inserts its cell at position 1 and pushes the slideshow to 2, so types 1 and 2
		// mean different cells depending on mSearchEnabled.
		return mSearchEnabled ? (position == 1 ? 1 : (position == 2 ? 2 : 3)) : (position == 1 ? 1 : 2);
	}

	@Override
	public int getViewTypeCount() {
		// One extra type beyond the base adapter's, for the fourth type used when search is
		// enabled.
		return super.getViewTypeCount() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Index relative to the slideshow cell: 0 is the slideshow, 1 the first article after it.
		int pos = mSearchEnabled ? position-2 : position-1 ;

		if (getItemViewType(position) == 0) {
			if (convertView == null)
				convertView = createAndParamFirstCell() ;
		} else {
			if (mSearchEnabled) {
				if (convertView == null) {
					if (getItemViewType(position) == 1) {
						convertView = mSearchView ;
					} else if (getItemViewType(position) == 2) {
						convertView = initCellSlideshow(pos) ;
					} else {
						convertView = initOtherCells() ;
					}
				} else {
					// A recycled cell that showed an ad is not reused; a fresh cell is built so ad
					// bindings do not carry over.
					if (
							convertView instanceof ArticleListSlideshowCell2
							&& ((ArticleListSlideshowCell2)convertView).getAd() != null
					) {
						convertView = initOtherCells() ;
					}
				}
			} else {
				// No Search Enabled
				if (convertView == null) {
					if (getItemViewType(position) == 1) {
						convertView = initCellSlideshow(pos) ;
					} else {
						convertView = initOtherCells() ;
					}
				} else {
					if (
							convertView instanceof ArticleListSlideshowCell2
							&& ((ArticleListSlideshowCell2)convertView).getAd() != null
					) {
						convertView = initOtherCells() ;
					}
				}
			}
		}

		if (convertView instanceof ArticleListSlideshowCell1) {
			ArticleListSlideshowCell1 slideShowCell1 = (ArticleListSlideshowCell1)convertView ;
			slideShowCell1.refresh(mItemsList.subList(0, getCountSlideShow())) ;
			// pos is 0 here, so the divider is hidden only when the list holds exactly one item.
			slideShowCell1.showDivider(pos != mItemsList.size() - 1);
		} else if (convertView instanceof ArticleListSlideshowCell2) {
			ArticleListSlideshowCell2 otherCell = (ArticleListSlideshowCell2)convertView ;

			// Articles after the slideshow start at index getCountSlideShow(); example with 3 in
			// the slideshow, pos 1 maps to item 3.
			otherCell.refresh(mItemsList.get(getCountSlideShow()+pos-1), mDefaultIcon) ;
			otherCell.showDivider(getCountSlideShow()+pos-1 != mItemsList.size() - 1);
			// The bottom border is drawn only on the cell showing the last item.
			otherCell.showBorders(true, false, true, pos + getCountSlideShow() -1 == mItemsList.size() - 1);
		}

		return convertView ;
	}

	private View initOtherCells() {
		ArticleListSlideshowCell2 cell = new ArticleListSlideshowCell2(mContext) ;
		cell.initUI(
				mShowInfos,
				mShowSummary,
				mShowThumb,
				mTitleTypeface,
				mTitleSize,
				mTitleColor,
				mSubtitleTypeface,
				mSubtitleSize,
				mSubtitleColor,
				mCellBackgroundColor,
				mThumbFormat,
				mThumbPosition,
				mCesureOffset,
				mBorderColor,
				mDividerType,
				mDividerColor,
				mSectionId
		) ;
		return cell ;
	}

	private View initCellSlideshow(int position) {
		ArticleListSlideshowCell1 cell = new ArticleListSlideshowCell1(mContext) ;
		cell.initUI(mSectionId, mBorderColor, mDividerType, mDividerColor, true, mListener, mCellBackgroundColor) ;
		// A transparent border color means no borders at all; otherwise the bottom border is left
		// to the cells below.
		if (mBorderColor == Color.TRANSPARENT)
			cell.showBorders(false, false, false, false);
		else
			cell.showBorders(true, true, true, false);
		return cell ;
	}

}
