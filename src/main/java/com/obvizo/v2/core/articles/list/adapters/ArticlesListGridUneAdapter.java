/*
 * Feeds a list view with a header row, an optional search row, then a Cell1 row for the first
 * article, a Cell2 row for the next two side by side, and a Cell3 row for each remaining article.
 * The constructor reads the section's style settings once. Cell1 and Cell2 use a separate title
 * font from Cell3. getItemViewType gives each position its kind, and getCount sizes the list to
 * match. getView builds or reuses the matching cell with all four borders shown, then refreshes it
 * with items picked from the shifted position.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.articles.list.views.ArticleListGridUneCell1;
import com.obvizo.v2.core.articles.list.views.ArticleListGridUneCell2;
import com.obvizo.v2.core.articles.list.views.ArticleListGridUneCell3;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.videos.list.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class ArticlesListGridUneAdapter extends SearchMulticatListAdapter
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

	// Separators
	private SettingsConstants.SeparatorType mDividerType ;
	private int                         mDividerColor ;

	/**
	 * This title font is used only by the Cell1 and Cell2 rows; Cell3 rows use mTitleTypeface.
	 */
	private Typeface                    mUneTitleTypeface ;
	private int                         mUneTitleSize ;
	private int                         mUneTitleColor ;
	private int                         mCellBackgroundColor ;
	private int                         mBorderColor ;

	private int                         mMarginLeft ;                           
	
	private boolean 					mIsRtl = false;	

	// Section common data
	private Bitmap                      mDefaultIcon ;
	private int                         mCesureOffset ;
	private VideosListGridUneAdapter.GridUneListener mListener ;

	// ************************************************************************************************
	// INIT
	// ************************************************************************************************
	// <editor-fold defaultstate="collapsed" desc="INIT">
	public ArticlesListGridUneAdapter(SearchMulticatListFragment fragment, String sectionId, List<GBItem> itemsList)
	{
		super(fragment, sectionId, itemsList) ;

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
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId)) ;

		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId)) ;
		mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId) ;
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId) ;

		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);

		mUneTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsUnefontUrl(sectionId)) ;
		mUneTitleSize = Settings.getGbsettingsSectionsUnefontSize(sectionId) ;
		mUneTitleColor = Settings.getGbsettingsSectionsUnefontColor(sectionId) ;
		
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

		// The fragment must implement this listener or the cast throws ClassCastException; only
		// Cell2 rows receive it.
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
		int size = 0;

		// A single item fills only Cell1, so the list is the header plus one row.
		if (mItemsList.size() == 1) // Header and a single une cell
			size = 2;
		else if (mItemsList.size() == 2 || mItemsList.size() == 3) // Header and the two une cells
			size = 3;
		else  // Normal situation
			size = Math.max(mItemsList.size() - 1, 0) + 1;

		// One more cell for the search view
		return mSearchEnabled ? size + 1 : size;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Type numbers shift with search: with search on, 1 is the search row and 2, 3, 4 are
		// Cell1, Cell2, Cell3; with it off, 1, 2, 3 are Cell1, Cell2, Cell3. getView reads them
		// the same way, so both must change together.
		if (position == 0) return 0 ;
		else
		{
			if (mSearchEnabled)
			{
				switch (position)
				{
				case 1:
					return 1 ;

				case 2:
					return 2 ;

				case 3:
					return 3 ;

				default:
					return 4 ;
				}
			}
			else
			{
				switch (position)
				{
				case 1:
					return 1 ;

				case 2:
					return 2 ;

				default:
					return 3 ;
				}
			}
		}
	}

	@Override
	public int getViewTypeCount()
	{
		// ListView needs every type returned by getItemViewType to be below this count; with
		// search on, types up to 4 are returned.
		return super.getViewTypeCount() + 2 ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The header is built once and kept when recycled; it is never refreshed here.
		if (getItemViewType(position) == 0)
		{
			if (convertView == null)
				convertView = createAndParamFirstCell() ;
		}
		else
		{
			if (mSearchEnabled)
			{
				// A new view is picked by type; a recycled view already has the right kind, since
				// the list view hands back views of the same type.
				if (convertView == null)
				{
					if (getItemViewType(position) == 1)
					{
						convertView = mSearchView ;
					}
					else if (getItemViewType(position) == 2)
					{
						convertView = initCell1() ;
						((ArticleListGridUneCell1)convertView).showBorders(true, true, true, true);
					}
					else if (getItemViewType(position) == 3)
					{
						convertView = initCell2() ;
						((ArticleListGridUneCell2)convertView).showBorders(true, true, true, true);
					}
					else
					{
						convertView = initCell3() ;
						((CommonSpacedCell)convertView).showBorders(true, true, true, true);
					}
				}
				else if (convertView instanceof ArticleListGridUneCell1 && ((ArticleListGridUneCell1)convertView).getAd() != null)
				{
					convertView = initCell1() ;
					((ArticleListGridUneCell1)convertView).showBorders(true, true, true, true);
				}
				else if (convertView instanceof ArticleListGridUneCell2)
				{
					ArticleListGridUneCell2 cell = (ArticleListGridUneCell2) convertView;
					if ((cell.getLeftCell() != null && cell.getLeftCell().getAd() != null) || (cell.getRightCell() != null && cell.getRightCell().getAd() != null))
					{
						convertView = initCell2();
						((ArticleListGridUneCell2)convertView).showBorders(true, true, true, true);
					}
				}
				else if (convertView instanceof ArticleListGridUneCell3)
				{
					if (((ArticleListGridUneCell3)convertView).getAd() != null)
					{
						convertView = initCell3();
						((CommonSpacedCell)convertView).showBorders(true, true, true, true);
					}
				}

			}
			else
			{
				// Same choices as the search branch, with each type one lower because there is no
				// search row.
				if (convertView == null)
				{
					if (getItemViewType(position) == 1)
					{
						convertView = initCell1() ;
						((CommonSpacedCell)convertView).showBorders(true, true, true, true);
					}
					else if (getItemViewType(position) == 2)
					{
						convertView = initCell2() ;
						((ArticleListGridUneCell2)convertView).showBorders(true, true, true, true);
					}
					else
					{
						convertView = initCell3() ;

						((CommonSpacedCell)convertView).showBorders(true, true, true, true);
					}
				}
				else if (convertView instanceof ArticleListGridUneCell1 && ((ArticleListGridUneCell1)convertView).getAd() != null)
				{
					convertView = initCell1() ;
					((ArticleListGridUneCell1)convertView).showBorders(true, true, true, true);
				}
				else if (convertView instanceof ArticleListGridUneCell2)
				{
					ArticleListGridUneCell2 cell = (ArticleListGridUneCell2) convertView;
					if ((cell.getLeftCell() != null && cell.getLeftCell().getAd() != null) || (cell.getRightCell() != null && cell.getRightCell().getAd() != null))
					{
						convertView = initCell2();
						((ArticleListGridUneCell2)convertView).showBorders(true, true, true, true);
					}
				}
				else if (convertView instanceof ArticleListGridUneCell3)
				{
					if (((ArticleListGridUneCell3)convertView).getAd() != null)
					{
						convertView = initCell3();
						((CommonSpacedCell)convertView).showBorders(true, true, true, true);
					}
				}
			}
			// Removes the header and search rows: position p becomes p-2 with search and p-1
			// without, so Cell1 always gets 0 and Cell2 gets 1.
			if(mSearchEnabled)
			{
				position = (position - 2);
			}
			else
			{
				position = position -1;
			}
			// Cell1 shows item 0; the header and search views match none of these branches and are
			// not refreshed.
			if (convertView instanceof ArticleListGridUneCell1) ((ArticleListGridUneCell1) convertView).refresh(mItemsList.get(position), mDefaultIcon);
			else if (convertView instanceof ArticleListGridUneCell2)
			{
				GBArticle leftArticle = (GBArticle) mItemsList.get(position) ;
				// Cell2 shows items 1 and 2; with only two items, the right half gets null.
				GBArticle rightArticle = mItemsList.size() > position + 1 ? (GBArticle) mItemsList.get(position + 1) : null ;
				((ArticleListGridUneCell2)convertView).refresh(leftArticle, rightArticle, mDefaultIcon);
				((ArticleListGridUneCell2)convertView).showTopSpace(true);
			}
			else if (convertView instanceof ArticleListGridUneCell3)
			{
				((ArticleListGridUneCell3) convertView).refresh(mItemsList.get(position + 1), mDefaultIcon);
				((CommonSpacedCell)convertView).showTopSpace(true);
			}
		}
		return convertView ;
	}
	
	/**
	 * Cell3 rows get the ordinary title font, the divider settings, the left margin and common
	 * padding, but no listener.
	 */
	private View initCell3()
	{
		ArticleListGridUneCell3 cell3 = new ArticleListGridUneCell3(mContext) ;

		cell3.initUI(mShowInfos, mShowSummary, mShowThumb, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
				mCellBackgroundColor, mCesureOffset, mBorderColor, mDividerType, mDividerColor, mSectionId, mMarginLeft, mIsRtl);
		cell3.addCommonPadding() ;
		return cell3;
	}
	
	/**
	 * Cell2 rows get the Une title font, the left margin and the listener, but no common padding.
	 */
	private View initCell2()
	{
		ArticleListGridUneCell2 cell2 = new ArticleListGridUneCell2(mContext) ;
		cell2.initUI(mShowInfos, mShowSummary, mShowThumb, mCesureOffset, mUneTitleTypeface, mUneTitleSize, mUneTitleColor,
						mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mBorderColor, mDividerType,
						mDividerColor, mMarginLeft, mListener, mSectionId, mIsRtl);
			
		return cell2;
		
	}
	
	/**
	 * Cell1 rows get the Une title font and common padding, but neither a listener nor the left
	 * margin.
	 */
	private View initCell1()
	{
		ArticleListGridUneCell1 cell1 ;
		cell1 = new ArticleListGridUneCell1(mContext) ;

		cell1.initUI(mShowInfos, mShowSummary, mShowThumb, mCesureOffset, mUneTitleTypeface, mUneTitleSize, mUneTitleColor,
				mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor, mSectionId, mIsRtl) ;
		cell1.addCommonPadding() ;

		return cell1 ;
	}
	//</editor-fold>
}
