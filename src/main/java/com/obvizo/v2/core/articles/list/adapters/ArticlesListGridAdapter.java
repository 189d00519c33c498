/*
 * Feeds a list view with rows that hold two articles side by side, after a header row and, when
 * search is on, a search row. The constructor reads the section's style settings once into fields,
 * and every new grid cell is built from those fields. getView leaves the header and search rows to
 * views from the superclass. For article rows it maps the list position to a pair of item indexes
 * and refreshes the cell with them. The inherited getItemViewType decides which of these kinds a
 * position is.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.articles.list.views.ArticleListGridCell;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.videos.list.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class ArticlesListGridAdapter extends SearchMulticatListAdapter
{
	// Section params
	private boolean                     mShowInfos ;
	private boolean                     mShowSummary ;
	private boolean                     mShowThumb ;

	private Typeface                    mTitleTypeface ;
	private int                         mTitleSize ;
	private int                         mTitleColor ;

	private Typeface                    mSubtitleTypeface ;
	private int                         mSubtitleSize ;
	private int                         mSubtitleColor ;
	private int                         mCellBackgroundColor ;
	private int                         mBorderColor ;

	private int                         mMarginLeft ;                           

	// Section common data
	private Bitmap                      mDefaultIcon ;
	private int                         mCesureOffset ;

	// Cells
	private VideosListGridUneAdapter.GridUneListener mListener ;
	
	private boolean mIsRtl = false;


	// ************************************************************************************************
	// INIT
	// ************************************************************************************************
	// <editor-fold defaultstate="collapsed" desc="INIT">
	public ArticlesListGridAdapter(SearchMulticatListFragment fragment, String sectionId, List<GBItem> itemsList)
	{
		super(fragment, sectionId, itemsList) ;

		// Settings are read only here, so later changes to the section's settings reach the cells
		// only through a new adapter.
		mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId) ;
		mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionId) ;
		mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId) ;

		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId) ;
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId) ;

		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId)) ;
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId) ;
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId) ;
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId) ;
		// Overwrites the plain colour read just above with the same colour carrying the section's
		// list opacity.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId)) ;

		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId)) ;
		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId) ;
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId) ;
		mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

		// The fragment must implement VideosListGridUneAdapter.GridUneListener, or this cast
		// throws ClassCastException while the adapter is built; every grid cell gets this
		// listener.
		mListener = (VideosListGridUneAdapter.GridUneListener) fragment ;
	}
	//</editor-fold>

	// ************************************************************************************************
	// ADAPTER OVERRIDE
	// ************************************************************************************************
	// <editor-fold defaultstate="collapsed" desc="ADAPTER OVERRIDE">
	@Override
	public int getCount()
	{
		// Two items per row, with Math.round taking a half upward: 5 items give 2.5, so 3 rows,
		// the last with only a left article; 4 items give 2, and an empty list gives no article
		// rows.
		int size =  Math.round(mItemsList.size() / 2f);
		// One more row for the header and another for the search view when search is on, so 5
		// items with search give a count of 5.
		return mSearchEnabled ? size + 2 : size + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		GBArticle leftArticle ;
		GBArticle rightArticle ;

		// The search row uses the single search view held by the superclass; a recycled view is
		// kept as it is and nothing is refreshed.
		if (mSearchEnabled && getItemViewType(position) == 1)
		{	
			if (convertView == null)
				convertView = mSearchView ;
		}
		else if (getItemViewType(position) == 0)
		{
			if (convertView == null)
				convertView = createAndParamFirstCell() ;
		}
		else
		{	
			if (convertView == null)
			{
				GBLog.d(null, "!!! VERIF ConvertView NULL") ;
				convertView = createArticleListGridCell2();
			}
			else if (convertView instanceof ArticleListGridCell)
			{
				ArticleListGridCell cell = (ArticleListGridCell) convertView;
				// A recycled row with an ad in its left or right half is not reused; a fresh cell
				// replaces it, so only cells without ads are refreshed with articles.
				if ((cell.getLeftCell() != null && cell.getLeftCell().getAd() != null) || (cell.getRightCell() != null && cell.getRightCell().getAd() != null))
				{
					convertView = createArticleListGridCell2();
				}
			}

			// Drops the leading header and search rows to get the article row index: with search
			// on, list position 2 is row 0.
			if(mSearchEnabled)
			{
				position = (position - 2);
			}
			else
			{
				position = position -1;
				
			}

			// Row r takes items 2r and 2r+1; with 5 items, row 2 takes item 4 on the left and null
			// on the right, as there is no item 5. Both items must be GBArticle or the cast fails.
			leftArticle = (GBArticle) mItemsList.get(position * 2) ;
			rightArticle = mItemsList.size() > position * 2 + 1 ? (GBArticle) mItemsList.get(position * 2 + 1) : null ;
			((ArticleListGridCell)convertView).refresh(leftArticle, rightArticle, mDefaultIcon, position * 2, position * 2 + 1);

		}

		return convertView ;
	}

	private ArticleListGridCell createArticleListGridCell2()
	{
		ArticleListGridCell cell = new ArticleListGridCell(mContext) ;
		// The separator type is fixed to PLAIN with a fixed 0 after it here, while the Une adapter
		// reads both from the section settings.
		cell.initUI(mContext, mShowInfos, mShowSummary, mShowThumb, mCesureOffset, mTitleTypeface, mTitleSize, mTitleColor,
				mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mBorderColor,
				SettingsConstants.SeparatorType.PLAIN, 0, mMarginLeft, mListener, mSectionId, mIsRtl);
		return cell;
	}

	//</editor-fold>
}
