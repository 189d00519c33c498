/*
 * Builds the rows of a classic article list whose first article, the UNE row, gets its own title
 * font, size and colour. The view types place a header at position 0, an optional search bar, the
 * UNE row, then ordinary article rows, so the first article never shares recycled cells with the
 * rest. The constructor caches section style values from Settings. getView builds cells through
 * initCell, which fixes the UNE flag when the cell is created, then fills and frames every article
 * cell from the article at the adjusted index.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.articles.list.views.ArticleListClassicUneCell;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class ArticlesListClassicUneAdapter extends SearchMulticatListAdapter {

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
	/**
	 * Starts false and is overwritten from the settings at the end of the constructor.
	 */
	private boolean mIsRtl = false;
	// UNE
	private Typeface mUneTitleTypeface;
	private int mUneTitleSize;
	private int mUneTitleColor;
	private Typeface mTitleTypeface;
	private int mTitleSize;
	private int mTitleColor;

	public ArticlesListClassicUneAdapter(SearchMulticatListFragment fragment, String sectionId, List<GBItem> list) {
		super(fragment, sectionId, list);

		// Get the list settings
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
		// Get the UNE settings
		mUneTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsUnefontUrl(sectionId));
		mUneTitleSize = Settings.getGbsettingsSectionsUnefontSize(sectionId);
		mUneTitleColor = Settings.getGbsettingsSectionsUnefontColor(sectionId);
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
	}
	// 0: first cell; with search 1 is the search bar, 2 the UNE cell and 3 the others;
	// without search 1 is the UNE cell and 2 the others
	@Override
	public int getItemViewType(int position) {
		if(position == 0)
			return 0;
		// Giving the UNE row its own type keeps a cell built with the first-article flag from
		// being recycled into other rows, since the list only passes back views of the same type.
		if(!mSearchEnabled) {
			if(position==1)
				return 1;
			else
				return 2;
		} else {
			switch(position) {
			case 1: return 1;
			case 2: return 2;
			default: return 3;
			}
		}
	}
	@Override
	public int getViewTypeCount() {
		// With search enabled, types 0 to 3 are used, so this count must be at least 4; Android
		// requires every type to be below it.
		return super.getViewTypeCount() + 1;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Index into mItemsList: position 2 with search, or 1 without, maps to article 0, the UNE
		// row.
		int finalPos = position - 1;
		if (mSearchEnabled)
			finalPos--;
		View view = convertView;
		if (getItemViewType(position) == 0) {
			if (convertView == null) {
				view = createAndParamFirstCell();
			}
		} else if (mSearchEnabled && getItemViewType(position) == 1) {
			if (convertView == null)
				view = mSearchView;
		} else {
			// A new cell is built when nothing is recycled or when the recycled cell holds an ad,
			// so a cell holding an ad is not reused for an article.
			if(view == null || (view instanceof ArticleListClassicUneCell && ((ArticleListClassicUneCell) view).getAd() != null))
				view = initCell(finalPos);
		}

		// The instanceof test keeps refresh off the header and search rows, whose finalPos is -1
		// or -2 and would be outside mItemsList.
		if(view instanceof ArticleListClassicUneCell) {
			ArticleListClassicUneCell listClassicUneCellView = (ArticleListClassicUneCell) view;
			listClassicUneCellView.refresh(mItemsList.get(finalPos), mDefaultIcon);
			// The second border flag marks only the first article, the UNE row; the fourth is set
			// only on the last row, getCount() - 1, which also gets no divider.
			listClassicUneCellView.showBorders(true, finalPos == 0, true,position == getCount()-1);
			listClassicUneCellView.showDivider(position != getCount()-1);
		}
		return view;
	}

	/**
	 * Builds a cell with every cached style value, passing finalPos == 0 so that only the first
	 * article's cell is created as the UNE cell; e.g. with search on, position 2 gives finalPos 0
	 * and the flag true. The flag is set only here, at creation, and the UNE row's own view type
	 * keeps that cell for the first article.
	 */
	private View initCell(int finalPos) {
		ArticleListClassicUneCell view;
		view = new ArticleListClassicUneCell(mContext);
		view.initUI(mShowInfos,
				mShowSummary,
				mShowThumb,
				mUneTitleTypeface,
				mUneTitleSize,
				mUneTitleColor,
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
				finalPos == 0,
				mSectionId,
				mIsRtl);
		return view;
	}
}
