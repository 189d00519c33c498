/*
 * Lays out a section's photos four per row in a list, under a leading spacing cell and an optional
 * search row. getCount turns the item count into a row count, and getView hands each
 * PhotoListClassicCell the slice of mItemsList for its row. Cells report taps through
 * onClickPhoto, which forwards the photo index to the owning PhotoListGrid.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.photos.list.fragments.PhotoListGrid;
import com.obvizo.v2.core.photos.list.views.PhotoListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class PhotoListGridAdapter extends SearchMulticatListAdapter implements PhotoListClassicCell.PhotoClickListener {
	
	private int mCellBackgroundColor;
	private Bitmap mDefaultIcon;
	private int mBorderColor;
	private PhotoListGrid mPhotoListGrid;
	
	public PhotoListGridAdapter(PhotoListGrid fragment, String sectionId, List<GBItem> list) {
		super(fragment, sectionId, list);
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		// The list background color is combined with the section's background opacity setting
		// before cells use it.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor,
				Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
		
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		
		mPhotoListGrid = fragment;
	}
	
	@Override
	public int getCount() {
		//Do not forget about the additional cell space on top
		return mSearchEnabled ? (int)Math.ceil((float)mItemsList.size() / 4) + 2
				: (int)Math.ceil((float)mItemsList.size() / 4) + 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}
	
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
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
			PhotoListClassicCell item = null;
			
			if (convertView == null) {
				//Instanciate
				item = new PhotoListClassicCell(mContext);
				// Only a new cell is configured, with this adapter as its photo click listener;
				// recycled cells keep that setup.
				item.initUI(this, mCellBackgroundColor, mBorderColor);
			}
			else {
				item = (PhotoListClassicCell)convertView;
			}
			
			// Once the leading rows are subtracted, index is a row number, not a photo index.
			int index = -1;
			if (mSearchEnabled) {
				index = position - 2;
			}
			else {
				index = position - 1;
			}
			
			int bottomPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.photo_listclassic_bottom_spacing);
			item.setCustomPadding(0, 0, 0, bottomPadding);
			item.showDivider(false);
			
			GBLog.d(null, "! POSITION = "+index);
			
			
			((CommonCell2)item).showBorders(false, false, false, false);
			
			//Each row shows up to 4 photos
			int pos = index*4;
			// The end of the slice is clamped to the list size so the last row may hold fewer than
			// four: with 10 photos, row 2 covers items 8 and 9 only.
			int toIndex = pos+4;
			if (mItemsList.size() <= toIndex)
				toIndex = mItemsList.size();
			item.refresh(mItemsList.subList(pos, toIndex), mDefaultIcon, index);
			
			return item;
		}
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
	public void onClickPhoto(int index) {
		mPhotoListGrid.clickPhoto(index);
	}
}
