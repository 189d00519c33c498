/*
 * Feeds a list of photos to a list view under a leading spacing cell and, when search is on, a
 * search row. updateListItems supplies the photos and refreshes the list; getView maps each list
 * position past the leading rows to a photo index, fills a PhotoListEdgeToEdgeItemView with that
 * photo, and attaches a click handler that opens the photo detail screen through
 * NavigationAndDetailsFactory.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.photos.list.views.PhotoListEdgeToEdgeItemView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBPhoto;

import java.util.ArrayList;
import java.util.List;

public class PhotoListEdgeToEdgeAdapter extends SearchMulticatListAdapter {

	/**
	 * Stays null until updateListItems runs, and while null getCount reports zero rows.
	 */
	private List<GBPhoto> mListPhotoItems;
	private Bitmap mDefaultIcon;

	public PhotoListEdgeToEdgeAdapter(SearchMulticatListFragment fragment, String sectionId, List<GBItem> items) {
		super(fragment, sectionId, items);

		mDefaultIcon = DataManager.instance()
				.getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
	}

	public void updateListItems(List<GBPhoto> displayItems) {
		mListPhotoItems = displayItems;

		//If data is null, let's create an empty list so we don't have to test that later
		if (mListPhotoItems == null) {
			mListPhotoItems = new ArrayList<GBPhoto>();
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mListPhotoItems != null) {
			// Adds the leading rows: for 5 photos this returns 7 with search enabled and 6
			// without.
			return mSearchEnabled ? mListPhotoItems.size() + 2 : mListPhotoItems.size() + 1;
		}
		else {
			return 0;
		}
	}

	@Override
	public GBPhoto getItem(int position) {
		// Position here is an index into the photo list, since displayContentToView passes the
		// already shifted index.
		if (mListPhotoItems != null && position < getCount()) {
			return mListPhotoItems.get(position);
		}
		else {
			return null;
		}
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
			PhotoListEdgeToEdgeItemView itemView = null;

			if (convertView == null) {
				//Instanciate
				itemView = new PhotoListEdgeToEdgeItemView(container.getContext());

				itemView.initUI(mSectionId);
			}
			else {
				itemView = (PhotoListEdgeToEdgeItemView) convertView;
			}

			final int i;
			// Shifts past the leading rows: with search on, list position 3 shows photo 1.
			if (mSearchEnabled) {
				i = position - 2;
			}
			else {
				i = position - 1;
			}

			return displayContentToView(itemView, i);
		}
	}

	private View displayContentToView(View convertView, final int i) {
		PhotoListEdgeToEdgeItemView itemView;
		final GBPhoto photo = getItem(i);

		itemView = (PhotoListEdgeToEdgeItemView) convertView;

		itemView.refreshUIContent(mDefaultIcon, getItem(i));

		// The listener is set again on each bind so a recycled view opens the photo it now shows,
		// and the index is looked up at click time with indexOf.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				openPhotoDetails(v.getContext(), mListPhotoItems.indexOf(photo), photo);
			}
		});

		return convertView;
	}

	private void openPhotoDetails(Context ctx, int index, GBPhoto photo) {
		Intent intent = NavigationAndDetailsFactory
				.createPhotoDetailIntent(mSectionId, this.mItemsList, index, ctx);

		ctx.startActivity(intent);
	}
}
