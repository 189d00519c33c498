/*
 * Supplies the rows of a bookmark list. Every style value for a section is read from Settings
 * once, in the constructor. Each row is a BookmarkListClassicCell that gets those values through
 * initUI when it is first created and is rebound through refresh on every getView. No item data is
 * held here: count, items and binding all read the owning BookmarkListClassic's getFavoritesList
 * on each call, so the fragment must call notifyDataSetChanged after it reloads its favorites.
 * Edit mode is a flag toggled from outside and passed into every refresh.
 */
package com.obvizo.v2.core.bookmarks.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.bookmarks.fragments.BookmarkListClassic;
import com.obvizo.v2.core.bookmarks.views.BookmarkListClassicCell;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;
import java.util.HashMap;

public class BookmarkListClassicAdapter extends BaseAdapter {
	
	/**
	 * Passed to each cell through initUI; the callback receives the item and its row view, which
	 * the fragment then fades out.
	 */
	public interface BookmarkRemoveItemListener {
		public abstract void onDeleteTap(GBItem itemToDelete, View viewToDelete);
	}
	
	private Activity mActivity;
	
	private boolean mShowInfos;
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
	
	private boolean mIsRtl = false;
	
	private boolean mIsEditMode = false;
	
	/**
	 * Maps each item id to its index in the favorites list as it was when the adapter was built.
	 * getItemId returns these indexes, so an item keeps its id after other items are removed.
	 */
	final HashMap<String, Integer> mMapId = new HashMap<String, Integer>();
	
	private BookmarkRemoveItemListener mBookmarkRemoveItemListener;
	
	private final BookmarkListClassic bookmarkListClassic;
	public BookmarkListClassicAdapter(BookmarkListClassic bookmarkListClassic, Activity activity, String sectionId, BookmarkRemoveItemListener bookmarkRemoveItemListener) {
		super();
		this.bookmarkListClassic = bookmarkListClassic;
		mActivity = activity;
		mBookmarkRemoveItemListener = bookmarkRemoveItemListener;
		mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
		mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		// Colour and opacity are merged through UiUtils.addOpacity, and every cell gets the merged
		// value.
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
		mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
		mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
		ArrayList<GBItem> dataSet = new ArrayList<GBItem>();
		dataSet.addAll(this.bookmarkListClassic.getFavoritesList());
		// Built only here. If an id appears twice, the later index wins, because put replaces the
		// earlier value.
		for (int i = 0; i < dataSet.size(); i++)
			mMapId.put(dataSet.get(i).getId(), i);
	}

	@Override
	public int getCount() {
		// Each call copies the fragment's favorites keys into a new list, so the count always
		// follows the fragment's current map.
		return bookmarkListClassic.getFavoritesList().size();
	}

	@Override
	public Object getItem(int position) {
		return bookmarkListClassic.getFavoritesList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from mMapId rather than from the position, as hasStableIds promises. If a,
		// b and c were built as 0, 1 and 2, removing b leaves c still reporting 2.
		return mMapId.get(bookmarkListClassic.getFavoritesList().get(position).getId());
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is styled only when it is created; a recycled convertView already carries these
		// settings, so only the per-item refresh below runs for it.
		if (convertView == null) {
			final BookmarkListClassicCell cell = new BookmarkListClassicCell(mActivity);
			cell.initUI(mActivity, 
				mShowInfos, 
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
				mIsRtl,
				mBookmarkRemoveItemListener);
			convertView = cell;
		}
		
		BookmarkListClassicCell cell = (BookmarkListClassicCell)convertView;
		cell.refresh(bookmarkListClassic.getFavoritesList().get(position), mDefaultIcon, mIsEditMode);
		// Only the first row sets the second showBorders argument and only the last row sets the
		// fourth. With three items, position 0 sets the second and position 2 sets the fourth and
		// hides its divider; a single item sets both and has no divider.
		cell.showBorders(true, position == 0, true, position == bookmarkListClassic.getFavoritesList().size() - 1);
		cell.showDivider((position != bookmarkListClassic.getFavoritesList().size() - 1));
		return convertView;
	}

    public void toggleEditMode() {
        // Cells see the new flag only on their next refresh, so callers follow this with
        // notifyDataSetChanged, as the fragment's Edit button does.
        mIsEditMode = !mIsEditMode;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }
}
