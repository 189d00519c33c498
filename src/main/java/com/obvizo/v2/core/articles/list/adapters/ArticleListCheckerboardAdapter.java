/*
 * Builds the rows of a checkerboard-style article list for one section: a header cell at position
 * 0, an optional search bar at position 1, then articles that alternate between right-image and
 * left-image cells. The constructor reads the style values once from Settings for the section id.
 * getView passes those cached values to each newly built cell, then refreshes it with the article
 * at the position shifted past the header and search rows.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.articles.list.views.ArticleListCheckboardLeftImage;
import com.obvizo.v2.core.articles.list.views.ArticleListCheckboardRightImage;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class ArticleListCheckerboardAdapter extends SearchMulticatListAdapter {

	private Typeface mTitleTypeface;
	private int mTitleSize;
	private int mTitleColor;
	private Typeface mSubtitleTypeface;
	private int mSubtitleSize;
	private int mSubtitleColor;
	private int mCellBackgroundColor;
	private Bitmap mDefaultIcon;
	private int mCesureOffset;
	private int mBorderColor;
	private SettingsConstants.SeparatorType mDividerType;
	private int mDividerColor;
	private boolean mShowInfos;
	private boolean mShowSummary;
	private boolean mIsRtl;
	private int mCellHeight;

	public ArticleListCheckerboardAdapter(SearchMulticatListFragment fragment, String sectionId, List<GBItem> list) {
		super(fragment, sectionId, list);

		// Get the list settings
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		// Title and subtitle sizes are fixed at 22 and 14 here, while the typefaces and colours
		// come from the section settings.
		mTitleSize = 22;
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
		mSubtitleSize = 14;
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		// The opacity setting is folded into the background colour, so each cell receives a single
		// colour that already carries it.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
		mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
		mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionId);
		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
		// Cell height is half the screen width in pixels, e.g. 540 on a 1080-wide screen, and is
		// passed to every image cell built in getView.
		mCellHeight =  UiUtils.getScreenDimensions(mContext).x/2;
	}

	@Override
	public int getCount() {
		// One row per article plus the header cell, plus the search bar when search is enabled;
		// e.g. 5 articles with search give 7 rows.
		int count = mItemsList.size() + 1;
		if(count > 0)
			count += (mSearchEnabled ? 1 : 0);
		return count;
	}
	// 0: first cell, 3: search bar, 1: right image cell, 2: left image cell
	@Override
	public int getItemViewType(int position) {
		// The parity test flips with search so that the first article is always a right-image
		// cell: with search it sits at position 2 (even, type 1), without search at position 1
		// (odd, type 1).
		if (position == 0)
			return 0;
		else if (mSearchEnabled) {
			if (position == 1)
				return 3;
			else if (position % 2 == 0)
				return 1;
			else
				return 2;
		} else {
			if (position % 2 == 0)
				return 2;
			else
				return 1;
		}
	}
	@Override
	public int getViewTypeCount() {
		// Android requires every value from getItemViewType to be below this count, so it must be
		// at least 4 for the types 0 to 3 used here.
		return super.getViewTypeCount()+1;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Index into mItemsList: the header takes one row and the search bar another when enabled,
		// so position 3 with search maps to article 1.
		int finalPos = position -1;
		if (mSearchEnabled)
			finalPos--;
		switch (getItemViewType(position)) {
		case 0:
			// A recycled header row is returned as it is; a header is only built when nothing is
			// recycled.
			if (convertView == null) {
				view = createAndParamFirstCell();
			}
			break;
		case 3:
			// The only view ever returned for type 3 is mSearchView, so a recycled search row is
			// already that view.
			if (convertView == null)
				view = mSearchView;
			break;
		case 2:
			// A new cell receives all cached style values once; a recycled cell of this type
			// already has them, so only its content is updated below.
			if (view == null) {
				ArticleListCheckboardLeftImage leftImageView = new ArticleListCheckboardLeftImage(mContext);
				leftImageView.initUI(mCellHeight, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize,
						mSubtitleColor, mCellBackgroundColor, mBorderColor, mShowInfos, mShowSummary, mCesureOffset,
						mDividerType, mDividerColor, mSectionId, mIsRtl);
				view = leftImageView;
			}
			// The cast holds because the list recycles only views of the same type, and type 2
			// rows are only ever built as left-image cells.
			ArticleListCheckboardLeftImage articleLeft = (ArticleListCheckboardLeftImage) view;
			articleLeft.refresh(mItemsList.get(finalPos), mDefaultIcon);
			// Checkerboard cells show no borders and no divider, whatever border and separator
			// settings were passed to initUI.
			articleLeft.showBorders(false, false, false, false);
			articleLeft.showDivider(false);
			break;
		case 1:
			if (view == null) {
				ArticleListCheckboardRightImage rightImageView = new ArticleListCheckboardRightImage(mContext);
				rightImageView.initUI(mCellHeight, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize,
						mSubtitleColor, mCellBackgroundColor, mBorderColor, mShowInfos, mShowSummary, mCesureOffset,
						mDividerType, mDividerColor, mSectionId, mIsRtl);
				view = rightImageView;
			}
			ArticleListCheckboardRightImage article = (ArticleListCheckboardRightImage) view;
			// Same steps as the left-image case: fill from the article and default icon, then hide
			// borders and divider.
			article.refresh(mItemsList.get(finalPos), mDefaultIcon);
			article.showBorders(false, false, false, false);
			article.showDivider(false);
			break;
		default:
			break;
		}
		return view;
	}
}
