/*
 * Shows one subsection of a places section as a scrolling list and reports every loaded batch to a
 * map listener so the map shows the same places. onCreateView builds the list, wires the swipe
 * layout callbacks and the tap handler, then starts the first request through getMapItems.
 * DataManager answers through itemsRetrieved or itemsNotRetrieved, which update the list held by
 * getmItemsList() that the adapter, the tap handler and the listener all share. Pull to refresh
 * repeats the first request, load more follows mNextPage, and search opens a results fragment.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.list.adapters.MapsListGridAdapter;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.core.search.fragments.ResultSearchListWithMap;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

/**
 * One page of the maps pager; mListener is set by the constructor or, after re-creation, taken
 * from the parent pager in onCreateView.
 */
public class MapsListGrid extends SearchMulticatListFragment {

	private static final String TAG = MapsListGrid.class
			.getSimpleName();

	private SwipeRefreshLayout mSwipeLayout;
	private ListView mPlacesList;
	private MapsListGridAdapter mAdapter;
	private MapsListPagerAdapter.MapsListListener mListener;

	public MapsListGrid(){}

	public MapsListGrid(String title, int sectionIndex, MapsListPagerAdapter.MapsListListener l) {
		super(title, sectionIndex);
		mListener = l;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_listview_fragment, getContentView(),
				true);
		
		// The search bar stays hidden until the first batch that is not a load-more result arrives
		// in itemsRetrieved.
		if(mSearchEnabled) mSearchLL.setVisibility(View.GONE);

		mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;

		// Navbar position
		mUnderNavBarRef = mSearchEnabled ? mSearchLL : mFirstCell;

		// Hide navbar settings
		mNavbarDisparition = (((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE);
		// The cast below throws ClassCastException if the parent pager is any other
		// SimpleNavbarPagerFragment subclass.
		if (mListener == null) {
			// A page that the system re-creates takes the map listener back from its pager.
			mListener = ((MapsListPagerFragment) getParentFragment()).mMapsListListener;
		}

		// Get UI elements
		mSwipeLayout = (SwipeRefreshLayout) parentView
				.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId, mCategoryTemplate,
				Settings.getGbsettingsNavbarPulltorefresh(),
				Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);
		mPlacesList = (ListView) parentView.findViewById(R.id.list);

		UiUtils.reinitListView(mPlacesList);
		mAdapter = new MapsListGridAdapter(this, mSectionId, getmItemsList());
		mPlacesList.setAdapter(mAdapter);
		mPlacesList.setPadding(0, 0, 0, 0);
		mPlacesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tap positions are offset by header rows: two when search is on, one otherwise,
				// so a tap at position 3 with search on selects item 1.
				int newPosition = mSearchEnabled ? position - 2 : position - 1;
				Intent intent = new Intent(getActivity(), MapsDetailClassicActivity.class);

				// Only items loaded so far are sent, in list order, and selectedItem is an index
				// into this id list.
				int count = getmItemsList().size();
				ArrayList<String> items = new ArrayList<String>(count);
				for (int i = 0; i < count; i++) {
					items.add(getmItemsList().get(i).getId());
				}
				
				intent.putStringArrayListExtra("items", items);
				intent.putExtra("subsectionIndex", mSubsectionIndex);
				intent.putExtra("selectedItem", newPosition);
				intent.putExtra("sectionIndex", mSectionId);

				Activity rootActivity = getActivity();
				GBLog.w(TAG, rootActivity.getClass().getName());
				rootActivity.startActivity(intent);
				rootActivity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
			}
		});
		
		mPlacesList.setOnScrollListener(this);
		
		// Passing true takes the getItemsByGeoloc branch of getMapItems when the section URL holds
		// a [GEOLOC] marker.
		getMapItems(true);
		return parentView;
	}
	
	@Override
	public void itemsNotRetrieved() {
		// Only one indicator is cleared, refresh taking precedence over load more.
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		} else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		}
		
		// When the app is deactivated, load more is switched off and the list shows the
		// gone-fishing state.
		if (DataManager.instance().isAppDeactivate()) {
			mSwipeLayout.setLoadMoreEnabled(false);
			processGoneFishing(mPlacesList);
		}
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer result)
	{
		// Leaves any gone-fishing state before filling the list again.
		unlockFromGoneFishing(mPlacesList, mAdapter);
		
		// A refresh or a first-page result replaces the list; a load-more result is appended.
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
			getmItemsList().clear();
		} else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		} else if(!result.isLoadMore) {
			getmItemsList().clear();
		}
		
		// A null nextPage turns load more off; onLoadMore needs a non-null mNextPage.
		mNextPage = result.nextPage;
		mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

		getmItemsList().addAll(result.items);
		((BaseAdapter) mPlacesList.getAdapter()).notifyDataSetChanged();
		
		if (!result.isLoadMore && mSearchEnabled) {
			mSearchLL.setVisibility(View.VISIBLE);
			mPlacesList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			
			// With the search bar configured as hidden, row 1 is placed at the category offset,
			// which pushes the search row above the top.
			if (!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId)) {
				mPlacesList.setSelectionFromTop(1, getCategoryOffset());
			}
		}

		// The whole accumulated list is sent, not just the new batch, so the map matches the list.
		if (mListener != null) {
			mListener.refreshMapPlaces(getmItemsList(), mSubsectionIndex);
		}
	}

	@Override
	public void onRefresh() {
		// Track the refresh event
		StatsManager.getInstance().trackEvent("Section", "Refreshed", 
				Settings.getGbsettingsSectionsTitle(mSectionId));
		getMapItems(true);
	}

	@Override
	public void onLoadMore() {
		// The [GEOLOC] marker becomes "latitude,longitude" from the last known fix, for example
		// "12.5,-3.25", or is removed when there is no fix.
		String url = mNextPage;
		Location loc = GBGeolocManager.getInstance().getLastLocation();

		if (loc != null) {
			url = url.replace("[GEOLOC]",
					loc.getLatitude() + "," + loc.getLongitude());
		} else {
			url = url.replace("[GEOLOC]", "");
		}
		DataManager.instance().getItems(this, url, mSectionId, mSubsectionIndex, mSortingName,
				false, true, true, false);
	}

	/**
	 * A subsection index of -1 means the section's own content URL; any other index selects that
	 * subsection's URL.
	 */
	private void getMapItems(boolean isLoadMore) {
		String url = (mSubsectionIndex == -1) ? Settings.getGbsettingsSectionsContentUrl(mSectionId)
				: Settings.getGbsettingsSectionsSubsectionsContentUrl(mSectionId,
						mSubsectionIndex);

		// An invalid URL ends the call without any request, so neither callback runs.
		if (!Utils.isStringValid(url)) {
			return;
		}

		// A [GEOLOC] URL goes to the geolocated request when isLoadMore is true and is otherwise
		// sent with the marker removed; a URL without the marker uses DataManager's default
		// request for the section.
		if (hasGeolocPattern(url) && isLoadMore) {
			getItemsWithGeoloc(url);
		} else if (hasGeolocPattern(url)) {
			getItemsWithoutGeoloc(url);
		} else {
			DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
		}
	}

	private void getItemsWithGeoloc(String url) {
		DataManager.instance().getItemsByGeoloc(this, url, mSectionId, mSubsectionIndex,
				mSortingName, true, false, true);
	}

	private void getItemsWithoutGeoloc(String url) {
		url = url.replace("[GEOLOC]", "");
		DataManager.instance().getItems(this, url, mSectionId, mSubsectionIndex, mSortingName, true,
				false, true, false);
	}

	private boolean hasGeolocPattern(String url) {
		return url.contains("[GEOLOC]");
	}

	@Override
	public void search(String txtSearch) {
		// Only spaces are encoded, so "red shoes" becomes "red%20shoes"; other characters are
		// placed in the URL unchanged.
		txtSearch = txtSearch.replace(" ", "%20");
		String searchUrl = getSearchUrlPattern().replace("[KEYWORDS]",
				txtSearch);

		Location loc = GBGeolocManager.getInstance().getLastLocation();
				
		if (loc == null) {
			searchUrl = searchUrl.replace("[GEOLOC]", "");
		} else {
			searchUrl = searchUrl.replace("[GEOLOC]", loc.getLatitude() + ","
					+ loc.getLongitude());
		}

		// Results open in a new fragment pushed on the host activity, which must be a RootActivity
		// for the cast below to succeed.
		ResultSearchListWithMap fragment = new ResultSearchListWithMap(mSectionId, mSubsectionIndex);
		fragment.setSearchUrl(searchUrl);
		fragment.showMenuButton(false);
		fragment.showBackButton(true);
		((RootActivity) getActivity()).pushFragment(mSectionId, fragment, R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left, R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
	}
}
