/*
 * Supplies the pages of a view pager, one for each article in the list held by the fragment, or a
 * single placeholder page when the gone-fishing flag is set. The constructor reads the section's
 * minimal-style settings once. In colour mode it also loads an indexed list of colour styles, and
 * cells show no thumbnail. instantiateItem builds a new cell for every page, adds it to the
 * container and returns the view itself as the page key. isViewFromObject compares that key and
 * destroyItem removes it, so no view is reused between pages.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.articles.list.views.ArticleListMinimalCell;
import com.obvizo.v2.core.common.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;

import java.util.ArrayList;

public class ArticlesListMinimalAdapter extends PagerAdapter
{
	// Common data
	private String                      mSectionId ;
	private CommonConstants.MinimalMode mMode;
	/**
	 * Filled in index order by the constructor; instantiateItem picks a style from it by page
	 * number, only in colour mode.
	 */
	public ArrayList<SettingsConstants.MinimalArticlesParams> params;
	private SimpleNavbarListFragment	mListFragment ;

	// Section params
	private boolean                     mShowInfos ;
	private boolean                     mShowSummary ;
	private boolean                     mShowThumb ;

	private Typeface                    mTitleTypeface ;
	private int                         mTitleSize ;
	private int                         mTitleColor ;
	private int                         mTitleBackgroundColor;

	private Typeface                    mSubtitleTypeface ;
	private int                         mSubtitleSize ;
	private int                         mSubtitleColor ;
	private int                         mSubtitleBackgroundColor;
	private int                         mCellBackgroundColor ;
	private int                         mBorderColor ;
	private int                         mListBackgroundColorWithOpacity ;
	private int                         mMinimalParamsCountInColorMode;

	// Section common data
	private Bitmap                      mDefaultIcon ;
	private int                         mCesureOffset ;

	private SettingsConstants.SeparatorType mDividerType ;
	private int                         mDividerColor ;

	private boolean                     mShowUppercase ;
	private boolean						mGoneFishing ;
	
	// ***************************************************************************************************
	// Initializer
	// ***************************************************************************************************
	public ArticlesListMinimalAdapter(String sectionId, SimpleNavbarListFragment listFragment, CommonConstants.MinimalMode mode)
	{
		mSectionId = sectionId;
		mMode = mode;
		mListFragment = listFragment;

		mShowInfos = Settings.getGbsettingsSectionsMinimalShowinfos(sectionId) ;
		// Summaries are never shown in this layout, and thumbnails show only outside colour mode.
		mShowSummary = false ;

		mShowThumb = mMode == CommonConstants.MinimalMode.COLOR ? false : true;

		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsMinimalTitlefontUrl(sectionId));
		mTitleSize = Settings.getGbsettingsSectionsMinimalTitlefontSize(sectionId) ;
		mTitleColor = Settings.getGbsettingsSectionsMinimalTitlefontColor(sectionId) ;
		float titleOpacity = Settings.getGbsettingsSectionsMinimalTitleopacity(sectionId);
		// The title and subtitle backgrounds each carry their own opacity setting and are used
		// only in picture mode.
		mTitleBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsMinimalTitlebackgroundcolor(sectionId), titleOpacity);

		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsMinimalSubtitlefontUrl(sectionId)) ;
		mSubtitleSize = Settings.getGbsettingsSectionsMinimalSubtitlefontSize(sectionId) ;
		mSubtitleColor = Settings.getGbsettingsSectionsMinimalSubtitlefontColor(sectionId);
		float subtitleOpacity = Settings.getGbsettingsSectionsMinimalSubtitleopacity(sectionId);
		mSubtitleBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsMinimalSubtitlebackgroundcolor(sectionId), subtitleOpacity);
		
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId)) ;

		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId) ;
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId) ;
		mListBackgroundColorWithOpacity = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		// Opacity is applied only to a non-zero colour, so a list colour of 0 stays 0.
		if(mListBackgroundColorWithOpacity!=0)
			mListBackgroundColorWithOpacity = UiUtils.addOpacity(mListBackgroundColorWithOpacity, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId)) ;

		//Seperators Lines
		mDividerType = SettingsConstants.SeparatorType.PLAIN;
		mDividerColor = 0;

		mShowUppercase = Settings.getGbsettingsSectionsMinimalShowuppercase(sectionId);
		mMinimalParamsCountInColorMode = Settings.getGbsettingsSectionsMinimalArticleparamsCount(sectionId);

		//Collections of minimal styles
		params = new ArrayList<SettingsConstants.MinimalArticlesParams>(mMinimalParamsCountInColorMode) ;

		// Stays 0: picture-mode cells use it, and colour mode falls back to it when no style is
		// set.
		this.mCellBackgroundColor = 0;

		// Reads one style per index up to the count from settings; a count of 0 leaves the list
		// empty, which instantiateItem checks before taking the modulo.
		for (int i = 0; i < mMinimalParamsCountInColorMode; i++)
		{
			SettingsConstants.MinimalArticlesParams param = Settings.getGbsettingsSectionsMinimalArticleparamsClass(mSectionId, i);
			params.add(param);
		}
	}

	@Override
	public int getCount()
	{
		
		// While gone fishing, the pager shows exactly one page, even for an empty list; otherwise
		// it shows one page per item. The fragment's list is read on every call, so the count
		// follows it.
		int size = mGoneFishing ? 1:mListFragment.getmItemsList().size();
		
		return  size;
	}
	
	@Override
	public boolean isViewFromObject(View paramView, Object paramObject)
	{
		// instantiateItem returns the page view as its key, so an identity check is enough.
		return paramView == paramObject;
	}

	@Override
	public int getItemPosition(Object object)
	{
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
		// pages pick up a changed list or flag.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// The key is the view that instantiateItem added, so removing it undoes that call.
		View view = (View) object;
		container.removeView(view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		GBLog.v("ArticleListMinimalAdapter", "intantiating view");
		
		View view = null;
		
		// The placeholder gets the raw list background colour, without the opacity applied to
		// mListBackgroundColorWithOpacity.
		if (mGoneFishing)
		{
			view = new GoneFishingCell(container.getContext());
			((GoneFishingCell)view).initUI(container.getContext(), Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), 0, mSectionId, container);
		}
		// Reached only when no placeholder was built.
		if (view == null)
		{
			// The position indexes the fragment's list directly, and the item must be a GBArticle
			// or the cast fails.
			GBArticle article = (GBArticle) mListFragment.getmItemsList().get(position) ;
			view = new ArticleListMinimalCell(container.getContext(), mMode) ;
			if (mMode == CommonConstants.MinimalMode.COLOR)
			{
				// Colour-mode styles repeat in a cycle over the pages: with 3 styles, page 4 uses
				// style 1. With no styles, the section's default colours are used.
				SettingsConstants.MinimalArticlesParams paramLine = mMinimalParamsCountInColorMode > 0
						? params.get(position % mMinimalParamsCountInColorMode) : null;
				int titleColor = paramLine != null ? paramLine.mTitleColor : mTitleColor;
				int subtitleColor = paramLine != null ? paramLine.mSubtitleColor : mSubtitleColor;
				int backgroundColor = paramLine != null ? paramLine.mBackgroundColor : mCellBackgroundColor;
				((ArticleListMinimalCell)view).initUI (container.getContext(), mShowInfos, mShowSummary, mShowThumb, mTitleTypeface, mTitleSize, titleColor,
						true, mSubtitleTypeface, mSubtitleSize, subtitleColor,
						backgroundColor, mCesureOffset, mBorderColor, mDividerType, mDividerColor, mSectionId,
						mListBackgroundColorWithOpacity);
				((ArticleListMinimalCell)view).instantiateColorModeCell(article, mShowUppercase, backgroundColor);
			}
			else
			{
				((ArticleListMinimalCell)view).initUI (container.getContext(), mShowInfos, mShowSummary, mShowThumb, mTitleTypeface, mTitleSize, 
						mTitleColor, true, mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
						mCellBackgroundColor, mCesureOffset, mBorderColor, mDividerType, mDividerColor, mSectionId,
						mListBackgroundColorWithOpacity);
				((ArticleListMinimalCell)view).instantiatePictureModeCell(article, mDefaultIcon, mShowUppercase, mTitleBackgroundColor, mSubtitleBackgroundColor);
			}
		}
		// The pager expects instantiateItem to place the page in the container itself before
		// returning its key.
		container.addView(view);
		return view;
	}
	
	public void setGoneFishing(boolean goneFishing)
	{
		// Only sets the flag; the pager sees the new page count after notifyDataSetChanged, which
		// rebuilds all pages because getItemPosition returns POSITION_NONE.
		this.mGoneFishing = goneFishing;
	}
}
