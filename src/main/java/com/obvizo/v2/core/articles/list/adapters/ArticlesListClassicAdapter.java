/*
 * Builds the rows of a classic article list for one section: the parent's header cell, an optional
 * search bar, then one cell per article. Style values are read once from Settings in the
 * constructor and passed to each newly built cell. getView then fills the cell with the article at
 * the adjusted index and sets its borders and divider from its place in the list. The
 * isLaProvenceGroup setting picks between two cell classes that take the same settings; the row
 * count and view types come from the parent adapter.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.articles.list.views.ArticleListClassicCell;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicCellLaProvence;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class ArticlesListClassicAdapter extends SearchMulticatListAdapter {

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
	private boolean mIsRtl;

	public ArticlesListClassicAdapter(SearchMulticatListFragment fragment, String sectionId, List<GBItem> list) {
		super(fragment, sectionId, list);

		// Get the list settings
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
		// The opacity setting is folded into the background colour, so each cell receives a single
		// colour that already carries it.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
		mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
		mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
		// Loaded once here and passed with each article to every refresh call in getView.
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Index into mItemsList: the header takes one row and the search bar another when enabled,
		// so position 2 with search maps to article 0.
		int finalPos = position -1;
		if (mSearchEnabled)
			finalPos--;

		// Type 0 is the first cell, type 1 the search bar when search is enabled
		if(getItemViewType(position) == 0) {
			// A recycled header row is returned as it is; a header is only built when nothing is
			// recycled.
			if (convertView == null) {
				view = createAndParamFirstCell();
			}
		} else {

			if (mSearchEnabled && getItemViewType(position) == 1) {
				// The shared mSearchView is returned when nothing is recycled; otherwise the
				// recycled search row is kept.
				if (convertView == null)
					view = mSearchView;
			} else {
				// The setting is checked for every article row; both branches build, fill and
				// frame their cell in the same way.
				if (Settings.isLaProvenceGroup()) {
					// A recycled cell of this class is reused as it is; a new one is built only
					// when nothing is recycled.
					if(view == null) {
						ArticleListClassicCellLaProvence articleListClassicCell = new ArticleListClassicCellLaProvence(mContext);
						articleListClassicCell.initUI(mShowInfos,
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
								mSectionId,
								mIsRtl);
						view = articleListClassicCell;
					}
					ArticleListClassicCellLaProvence listClassicCellView = (ArticleListClassicCellLaProvence) view;
					listClassicCellView.refresh(mItemsList.get(finalPos), mDefaultIcon);
					// The second border flag is set only for the first article row, position 1 or
					// position 2 with search, and the fourth only for the last row at getCount() -
					// 1; e.g. with search, article 0 at position 2 gets the second flag.
					listClassicCellView.showBorders(true, (!mSearchEnabled && position == 1) || (mSearchEnabled && position == 2), true,position == getCount()-1);
					// Every row but the last gets a divider.
					listClassicCellView.showDivider(position != getCount()-1);
				} else {
					// A recycled cell whose getAd() is non-null is not refreshed; a new cell is
					// built instead, so a cell holding an ad is never turned into an article row.
					if(view == null || (view instanceof ArticleListClassicCell && ((ArticleListClassicCell) view).getAd() != null)) {
						ArticleListClassicCell articleListClassicCell = new ArticleListClassicCell(mContext);
						articleListClassicCell.initUI(mShowInfos,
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
								mSectionId,
								mIsRtl);
						view = articleListClassicCell;
					}
					ArticleListClassicCell listClassicCellView = (ArticleListClassicCell) view;
					// Filled and framed exactly as in the other branch: first article row gets the
					// second border flag, last row the fourth and no divider.
					listClassicCellView.refresh(mItemsList.get(finalPos), mDefaultIcon);
					listClassicCellView.showBorders(true, (!mSearchEnabled && position == 1) || (mSearchEnabled && position == 2), true,position == getCount()-1);
					listClassicCellView.showDivider(position != getCount()-1);
				}
			}
		}
		return view;
	}

}
