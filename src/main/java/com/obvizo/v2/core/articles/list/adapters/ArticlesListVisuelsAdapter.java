/*
 * Binds one section's articles to list rows: the top cell at position 0, the search view at
 * position 1 when search is enabled, and an ArticleListVisuelsCell for each article after them.
 * The constructor reads fonts, colours, borders, dividers, summary options and the right-to-left
 * flag from Settings once. getView passes these values into every newly built cell. Row counting
 * and view types are inherited from the parent adapter.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.articles.list.views.ArticleListVisuelsCell;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class ArticlesListVisuelsAdapter extends SearchMulticatListAdapter {
	
	private boolean mShowInfos ;
	private boolean mShowSummary ;
	
	private Typeface mTitleTypeface ;
	private int mTitleSize ;
	private int mTitleColor ;
	
	private Typeface mSubtitleTypeface ;
	private int mSubtitleSize ;
	private int mSubtitleColor ;
	private int mCellBackgroundColor ;
	private Bitmap mDefaultIcon ;
	
	private int mCesureOffset ;
	
	private int mBorderColor ;
	
	private SettingsConstants.SeparatorType mDividerType ;
	private int mDividerColor ;
	
	/**
	 * Cell spacing in pixels, from the grid-une dimension resource, handed to each cell.
	 */
	private int mSpacing ;
	
	private boolean mIsRtl = false; 
	
	public ArticlesListVisuelsAdapter(SearchMulticatListFragment _context, String mSectionId, List<GBItem> _items) {
		super(_context, mSectionId, _items) ;
		
        mTitleTypeface      		= DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)) ;
        mTitleSize          		= Settings.getGbsettingsSectionsTitlefontSize(mSectionId) ;
        mTitleColor         		= Settings.getGbsettingsSectionsTitlefontColor(mSectionId) ;
        mSubtitleTypeface   		= DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)) ;
        mSubtitleSize       		= Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId) ;
        mSubtitleColor      		= Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId) ;
        mCellBackgroundColor 		= Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId) ;
        // Overwrites the raw colour with a version carrying the section's list background opacity.
        mCellBackgroundColor 		= UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)) ;
        mDefaultIcon 				= DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)) ;
        mBorderColor 				= Settings.getGbsettingsSectionsBordercolor(mSectionId) ;
        mDividerType 				= Settings.getGbsettingsSectionsSeparatortype(mSectionId) ;
        mDividerColor 				= Settings.getGbsettingsSectionsSeparatorcolor(mSectionId) ;
        mSpacing 					= GBApplication.getAppResources().getDimensionPixelSize(R.dimen.article_gridune_cell_spacing) ;
        mShowInfos        			= Settings.getGbsettingsSectionsShowinfos(mSectionId) ;
		mShowSummary        		= Settings.getGbsettingsSectionsShowsummary(mSectionId) ;
		mCesureOffset       		= Settings.getGbsettingsSectionsCesuresummary(mSectionId) ;
		mIsRtl 						= Settings.getGbsettingsSectionsIsrtl(mSectionId);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The top cell is built only when no recycled view is given; a recycled one is returned as
		// is.
		if (getItemViewType(position) == 0) {
			if (convertView == null)
				convertView = createAndParamFirstCell() ;
		} else if(mSearchEnabled && getItemViewType(position) == 1) {
			if (convertView == null) {
				// The base adapter's single search view is used as the row; a recycled view is
				// returned unchanged.
				convertView = mSearchView ;
			}
		}
		else {
			// Skips the header rows to find the item index: with search on, row 3 shows item 1;
			// without search, row 3 shows item 2.
			int pos = mSearchEnabled ? position - 2 : position - 1;
			
			// A new cell gets the full section styling and borders on all four sides before it is
			// bound.
			if(convertView == null) {
				convertView = new ArticleListVisuelsCell(mContext);
				((ArticleListVisuelsCell)convertView).initUI(
						mShowInfos,
						mShowSummary,
						mCesureOffset,
						mTitleTypeface,
						mTitleSize,
						mTitleColor,
						mSubtitleTypeface,
						mSubtitleSize,
						mSubtitleColor,
						mCellBackgroundColor,
						mBorderColor,
						mDividerType,
						mDividerColor,
						mSectionId,
						mSpacing,
						mIsRtl
				) ;
				((ArticleListVisuelsCell)convertView).showBorders(true, true, true, true);
			} else if(convertView instanceof ArticleListVisuelsCell && ((ArticleListVisuelsCell)convertView).getAd() != null){
				// A recycled cell that last showed an ad is not reused; a fresh cell is built with
				// the same setup instead.
				convertView = new ArticleListVisuelsCell(mContext);
				((ArticleListVisuelsCell)convertView).initUI(
						mShowInfos,
						mShowSummary,
						mCesureOffset,
						mTitleTypeface,
						mTitleSize,
						mTitleColor,
						mSubtitleTypeface,
						mSubtitleSize,
						mSubtitleColor,
						mCellBackgroundColor,
						mBorderColor,
						mDividerType,
						mDividerColor,
						mSectionId,
						mSpacing,
						mIsRtl
				) ;
				((ArticleListVisuelsCell)convertView).showBorders(true, true, true, true);
			}
			((ArticleListVisuelsCell)convertView).refresh(mItemsList.get(pos), mDefaultIcon) ;
			
			((CommonSpacedCell)convertView).showTopSpace(pos != 0);
		}
		
		// Article rows returned here were refreshed with their item and the default image, and
		// each has top spacing except the first article (pos 0).
		return convertView ;
	}

}
