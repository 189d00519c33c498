/*
 * Shows one photo per row in an Instagram-style list, under a leading spacing cell and an optional
 * search row. The constructor reads all styling from section settings once, and getView passes it
 * to each new PhotoListInstagramCell. The adapter also tracks which list position has its toolbar
 * shown: the owning fragment records it with setToolbarShownIndex, refresh tells each cell whether
 * it is that one, and checkToolbarIsNotAlreadyShown redraws the list against the visible range.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.photos.list.fragments.PhotoListInstagram;
import com.obvizo.v2.core.photos.list.views.PhotoListInstagramCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class PhotoListInstagramAdapter extends SearchMulticatListAdapter {

	private int mCellBackgroundColor;
	private Bitmap mDefaultIcon;
	private int mBorderColor;
	private int mTitleSize;
	private int mTitleColor;
	private String mTitleFontUrl;
	private int mDateSize;
	private int mDateColor;
	private String mDateFontUrl;
	private boolean mIsRtl = false;
	private final PhotoListInstagram photoListInstagram;
	/**
	 * -1 means no toolbar is shown; otherwise it is compared against list positions, which count
	 * the leading rows, not photo indexes.
	 */
	private int mToolbarShownAtIndex = -1;
	private String mSectionId;
	private int mSpace = 0;
	private boolean mIsWithBorders;

	public PhotoListInstagramAdapter(PhotoListInstagram context, String sectionId, List<GBItem> list) {
		super(context, sectionId, list);
		this.photoListInstagram = context;
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor,
				Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));

		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		mTitleFontUrl = Settings.getGbsettingsSectionsTitlefontUrl(sectionId);
		mDateSize = Settings.getGbsettingsSectionsDatefontSize(sectionId);
		mDateColor = Settings.getGbsettingsSectionsDatefontColor(sectionId);
		mDateFontUrl = Settings.getGbsettingsSectionsDatefontUrl(sectionId);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

		mSpace = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.photo_cell_instagram_list_cell_space);
		mSectionId = sectionId;
		// Borders are drawn only when both the left and right margins are nonzero.
		mIsWithBorders = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true) != 0 &&
						 Settings.getGbsettingsSectionsMarginRight(mSectionId, true) != 0;
	}

	@Override
	public int getCount() {
		// One row per item plus the leading rows: 4 items give 6 rows with search, 5 without.
		int count = mItemsList.size();
		if (mSearchEnabled)
			count += 2;
		else
			count++;

		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		if (getItemViewType(position) == 0) {
			View spacingView = null;

			if (convertView == null) {
				//Instanciate
				spacingView = createAndParamFirstCell();
			}
			else {
				spacingView = convertView;
			}
			return spacingView;
		}
		else if (mSearchEnabled && getItemViewType(position) == 1) {
			View view = null;

			if (convertView == null) {
				//Instanciate
				view = mSearchView;
			}
			else {
				view = convertView;
			}
			return view;
		}
		else {
			PhotoListInstagramCell item = null;

			if (convertView == null) {
				//Instanciate
				item = new PhotoListInstagramCell(mContext);
				item.initUI(mCellBackgroundColor, mBorderColor, mTitleColor, mTitleSize, mTitleFontUrl,
						mDateColor, mDateSize, mDateFontUrl, mSectionId, mIsRtl, this, mSpace);
			}
			else {
				item = (PhotoListInstagramCell)convertView;
			}

			int index = -1;
			if (mSearchEnabled) {
				index = position - 2;
			}
			else {
				index = position - 1;
			}
			((CommonSpacedCell) item).showBorders(mIsWithBorders, mIsWithBorders, mIsWithBorders, mIsWithBorders);

			((CommonSpacedCell) item).showTopSpace(index != 0);
			item.refresh(mItemsList.get(index), mDefaultIcon, photoListInstagram.getActivity(), position,
					mToolbarShownAtIndex == position);

			return item;
		}
	}

	public void setToolbarShownIndex(int toolbarShownIndex) {
		mToolbarShownAtIndex = toolbarShownIndex;
	}

	public void checkToolbarIsNotAlreadyShown() {
		// Reads the list view's visible range from the owning fragment at call time.
		int firstVisiblePos = photoListInstagram.getInstagramListView().getFirstVisiblePosition();
		int lastVisiblePos = photoListInstagram.getInstagramListView().getLastVisiblePosition();

		// Nothing is redrawn while no toolbar position is recorded.
		if (mToolbarShownAtIndex != -1) {
			if ((mToolbarShownAtIndex < lastVisiblePos
					|| mToolbarShownAtIndex > firstVisiblePos)) {
				notifyDataSetChanged();
			}
		}
	}
}
