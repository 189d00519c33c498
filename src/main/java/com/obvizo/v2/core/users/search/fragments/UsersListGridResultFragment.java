/*
 * Shows the results of one user search as a grid list with pull-to-refresh and paged loading.
 * onCreateView builds the navbar and the optional filter panel, picks a grid adapter from the
 * screen width in dp, and starts the first search. DataManager answers through itemsRetrieved or
 * itemsNotRetrieved, which merge pages into mUsersList and reset the refresh and load-more state.
 * onRefresh and onLoadMore send the query again, adding the JSON from getFilters once the filter
 * button has been used. When the app is deactivated, the list shows GoneFishingAdapter until items
 * arrive again, and tapping a cell opens the public profile screen.
 */
package com.obvizo.v2.core.users.search.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.list.adapters.UsersListGridBigScreenAdapter;
import com.obvizo.v2.core.users.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.core.users.search.adapters.UsersListGridResultNormalScreenAdapter;
import com.obvizo.v2.core.users.search.adapters.UsersListResultGridBigScreenAdapter;
import com.obvizo.v2.core.users.search.views.GBSearch;
import com.obvizo.v2.core.users.search.views.GBSearchBasic;
import com.obvizo.v2.core.users.search.views.GBSearchDropdown;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UsersListGridResultFragment extends SimpleNavbarFragment implements SwipeRefreshLayout.Callbacks, IDataManager.ItemsListener, UsersListGridBigScreenAdapter.UserGridListener{

		private ListView usersList = null;
		/**
		 * URL of the next page from the last response; null turns load-more off and makes
		 * onLoadMore return at once.
		 */
		protected String mNextPage;
		private String mSearch;
		private SwipeRefreshLayout mSwipeLayout = null;
		private ArrayList<GBUser> mUsersList = new ArrayList<GBUser>();
		private BaseAdapter adapter = null;
		protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;
		protected GoneFishingAdapter mGoneFishingAdapter;
		/**
		 * Set on the first tap of the filter button and never cleared here, so from then on
		 * refresh and load-more always send the current filters.
		 */
		private boolean mSearchRequested;

		public UsersListGridResultFragment() {
			super((String) null, -1);
		}

		/**
		 * newInstance also stores the section id in the arguments, so onCreate can restore it when
		 * the system recreates the fragment through the public no-arg constructor.
		 */
		private UsersListGridResultFragment(String sectionic) {
			super(sectionic, -1);
		}

		public static Fragment newInstance(String sectionId, String search) {
			UsersListGridResultFragment fragment = new UsersListGridResultFragment(sectionId);
			Bundle args = new Bundle();
			args.putString("sectionId", sectionId);
			args.putString("search", search);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			mSectionId = getArguments().getString("sectionId");
			mSearch = getArguments().getString("search");
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View root = super.onCreateView(inflater, container, savedInstanceState);
            inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

			mGoneFishingAdapter = new GoneFishingAdapter(getActivity(), mSectionId);
            mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
            mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);
            mUnderNavBarRef = mFirstCell;
            // The navbar hides on scroll only when the section's effect is HIDE.
            mNavbarDisparition = (mNavBarEffect == SettingsConstants.NavbarEffect.HIDE);
            showBackButton(false);
            showMenuButton(false);
			showHomeButton(false);
			showProfileButton(false);
			mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getActivity(), mSectionId), new View.OnClickListener() {
				public void onClick(View view) {
					getActivity().onBackPressed();
				}
			});
			mNavbar.setTitle(mSearch, 0);

			mSearchFilter.initUI(getActivity(), mSectionId);
			// The filter button is added only when the filter panel has fields to show.
			if (mSearchFilter.hasFilters()) {
				mNavbar.addRightButton(CommonNavbarButton.createFilterButton(getActivity(), mSectionId),
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The first tap opens the panel; the second tap closes it and runs
								// a fresh search with the chosen filters.
								mSearchRequested = true;
								if (mIsSearchFilterShown) {
									collapseSearchFilter();
									searchUsers(true, getFilters());
								} else {
									expandSearchFilter();
								}
							}
						});
			}

            int padding;
            Point screenDimensions = UiUtils.getScreenDimensions(root.getContext());
			// The width is measured in dp, so density does not matter: for example, 1080 px at
			// density 3 gives 360 dp, which picks the normal margin and the normal adapter.
			int gridWidth = (int)UiUtils.convertPixelsToDp(screenDimensions.x, root.getContext());
			if(gridWidth < 380){
				padding = getResources().getDimensionPixelSize(R.dimen.user_grid_list_custom_margin);
			}else {
				padding = getResources().getDimensionPixelSize(R.dimen.user_grid_list_big_screens_custom_margin);
			}

			mSwipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
			mSwipeLayout.initUI("", SettingsConstants.CategoryTemplate.NONE, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
			mSwipeLayout.setCallbacks(this);
			usersList = (ListView) root.findViewById(R.id.list);
	        UiUtils.reinitListView(usersList);
			usersList.setPadding(padding,padding,padding,padding);
			if (gridWidth > 380){
				adapter = new UsersListResultGridBigScreenAdapter(this, mSectionId);
			} else {
				adapter = new UsersListGridResultNormalScreenAdapter(this, mSectionId);
			}
			usersList.setAdapter(adapter);
			// Scroll events go to this fragment's inherited scroll listener.
			usersList.setOnScrollListener(this);
			// The first search never sends filters, and it uses the location whenever the search
			// URL has a [GEOLOC] pattern.
			searchUsers(true, null);
			return root;
		}

		@Override
		public void itemsNotRetrieved() {
			if (mSwipeLayout.isRefreshing()) {
				mSwipeLayout.setRefreshing(false);
			} else if (mSwipeLayout.isLoadingMore()) {
				mSwipeLayout.setLoadingMore(false);
			}
			// When the app is deactivated, load-more is turned off and the placeholder adapter
			// replaces the grid.
			if (DataManager.instance().isAppDeactivate()) {
				mSwipeLayout.setLoadMoreEnabled(false);
				processGoneFishing(usersList);
			}
		}

		@Override
		public void itemsRetrieved(IDataManager.ItemsContainer container) {
			// Put the real adapter back first, in case a GoneFishingAdapter was showing.
			unlockFromGoneFishing(usersList, adapter);
			// A refresh replaces the list, a load-more appends to it, and any other response that
			// is not a load-more, such as the first search, also replaces it.
			if (mSwipeLayout.isRefreshing()) {
				mSwipeLayout.setRefreshing(false);
				getmListItems().clear();
			} else if (mSwipeLayout.isLoadingMore()) {
				mSwipeLayout.setLoadingMore(false);
			} else if (!container.isLoadMore) {
				getmListItems().clear();
			}
			mNextPage = container.nextPage;
			// Load-more stays on only while the server keeps returning a next-page URL.
			mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
			// The raw double cast skips the generic type check, so the items are taken to be
			// GBUser objects.
			getmListItems().addAll((Collection<? extends GBUser>) (Collection) container.items);
			((BaseAdapter) usersList.getAdapter()).notifyDataSetChanged();
			if (!container.isLoadMore) {
				usersList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			}
		}

		/**
		 * Returns the live list, not a copy; onClickItem passes this same list to the detail
		 * screen.
		 */
		public ArrayList<GBUser> getmListItems() {
			return mUsersList;
		}

		@Override
		public void onRefresh() {
			StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
            // Once filters have been used, a refresh keeps them.
            if (mSearchRequested)
                searchUsers(true, getFilters());
            else
                searchUsers(true, null);
		}

		@Override
		public void onLoadMore() {
			if (mNextPage == null) {
				return;
			}
			// Try to fetch the last location of the user.
			Location location = GBGeolocManager.getInstance().getLastLocation();
			// Despite its name, this variable ends up holding the full next-page URL.
			String geoloc = null;
			if (location != null) {
				// Create the geolocation string.
				geoloc = String.format("%s,%s", location.getLatitude(), location.getLongitude());
				// Replace the [GEOLOC] placeholder in the url by the actual geolocation.
				geoloc = mNextPage.replace("[GEOLOC]", geoloc);
			} else {
				geoloc = mNextPage.replace("[GEOLOC]", "");
			}
			// Each page request sends the same keywords, and the filters too once they have been
			// requested.
			Map<String, String> data = new HashMap<>();
			data.put("keywords", mSearch);
			if (mSearchRequested) {
				data.put("filters", getFilters());
			}
			DataManager.instance().searchUsers(this, geoloc, mSectionId, mSubsectionIndex, null, false, true, false, false, data);
		}

		/**
		 * Returns without any callback when the section has no valid search URL, so the list stays
		 * as it was.
		 */
		private void searchUsers(boolean withGeoloc, String filters) {
			String url = Settings.getGbsettingsSectionsSearchurl(mSectionId);
			if (!Utils.isStringValid(url)) {
				return;
			}
			Map<String, String> data = new HashMap<>();
			data.put("keywords", mSearch);
			if (filters != null) {
				data.put("filters", filters);
			}
			// If the url has a geoloc pattern:
			// - withGeoloc == true: search by geoloc
			// - withGeoloc == false: the pattern is replaced by an empty location
			// Otherwise a plain search is done.
			if (hasGeolocPattern(url) && withGeoloc) {
				this.searchUsersWithGeoloc(url, data);
			} else if (hasGeolocPattern(url)) {
				this.searchUsersWithoutGeoloc(url, data);
			} else {
				DataManager.instance().searchUsers(this, mSectionId, mSubsectionIndex, false, data);
			}
		}

		/**
		 * Reading the location and filling in the pattern are left to DataManager.
		 */
		private void searchUsersWithGeoloc(String url, Map<String, String> data) {
			// The url has a geoloc pattern.
			DataManager.instance().searchUsersByGeoloc(this, url, mSectionId, mSubsectionIndex, null, false, false, false, data);
		}

		private void searchUsersWithoutGeoloc(String url, Map<String, String> data) {
			// The placeholder becomes a lone comma, meaning an empty latitude and longitude.
			DataManager.instance().searchUsers(this, url.replace("[GEOLOC]", ","), mSectionId, mSubsectionIndex,
					null, false, false, false, false, data);
		}

		private boolean hasGeolocPattern(String url) {
			return url.contains("[GEOLOC]");
		}

		protected void processGoneFishing(ListView list) {
			list.setAdapter(mGoneFishingAdapter);
			// The DataManager item cache is also cleared while the placeholder is shown.
			DataManager.instance().clearItemsCache();
		}

		protected void unlockFromGoneFishing(ListView list, BaseAdapter adapter) {
			// setAdapter resets the scroll, so the first visible position and its top offset are
			// saved before the swap. They are restored only when the index is not 0.
			int index = list.getFirstVisiblePosition();
			View v = list.getChildAt(0);
			int top = (v == null) ? 0 : v.getTop();
			list.setAdapter(adapter);
			if (index != 0) {
				list.setSelectionFromTop(index, top);
			}
		}

		@Override
		public void onClickItem(int position) {
			Activity activity = getActivity();
			// The detail screen gets the whole loaded list and the tapped index, not a single
			// user.
			Intent intent = new Intent(activity, ProfilPublicDetailActivity.class)
					.putParcelableArrayListExtra("items", getmListItems())
					.putExtra("selectedItem", position)
					.putExtra("sectionIndex", mSectionId);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
		}

		@Override
		protected void computeUnderNavbarHeight() {
			// Nothing sits between the navbar and the list, so the space under the navbar is
			// exactly the navbar height.
			mUnderNavbarHeight = mNavbarHeight;
		}

		protected void expandSearchFilter() {
			mIsSearchFilterShown = true;
			mSearchFilter.setVisibility(View.VISIBLE);
			// Y scales from 0 to 1 around the top-left pivot, so the panel grows downward over 300
			// ms.
			ScaleAnimation scale = new ScaleAnimation(1, 1, 0, 1, 0, 0);
			scale.setDuration(300);
			mSearchFilter.startAnimation(scale);
		}

		protected void collapseSearchFilter() {
			mIsSearchFilterShown = false;
			// The reverse of the expand animation: Y scales from 1 to 0 around the top edge.
			ScaleAnimation scale = new ScaleAnimation(1, 1, 1, 0, 0, 0);
			scale.setDuration(300);
			mSearchFilter.startAnimation(scale);
			mSearchFilter.setVisibility(View.GONE);
		}

		/**
		 * Builds {"arrayFields":[...]} from dropdown and basic fields that have a non-empty value.
		 * Every child of the panel must be a GBSearch or the cast throws. Returns null only when
		 * the panel has no children; if all fields are empty, it returns {"arrayFields":[]}.
		 */
		protected String getFilters() {
			LinearLayout searchFields = mSearchFilter.getSearchFields();
			int viewCount = searchFields.getChildCount();
			if (viewCount > 0) {
				ArrayNode filters = JsonNodeFactory.instance.arrayNode();
				for (int i = 0; i < viewCount; i++) {
					GBSearch field = (GBSearch) searchFields.getChildAt(i);
					if (field instanceof GBSearchDropdown || field instanceof GBSearchBasic) {
						if (field.getFieldDataAsSimpleString().isEmpty()) {
							continue;
						}
						filters.add(field.getFieldDataAsJson());
					}
				}
				ObjectNode node = JsonNodeFactory.instance.objectNode();
				node.set("arrayFields", filters);
				return node.toString();
			}
			return null;
		}
}
