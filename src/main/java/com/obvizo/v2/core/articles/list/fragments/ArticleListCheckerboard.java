/*
 * Shows a section's articles in a ListView through ArticleListCheckerboardAdapter, inside a parent
 * SimpleNavbarPagerFragment. onCreateView inflates the list into the inherited content view, wires
 * the swipe layout and the scroll listener back to this fragment, binds the adapter to the shared
 * getmItemsList() list and then asks DataManager for items. The results land in itemsRetrieved or
 * itemsNotRetrieved, which stop the swipe indicators, edit the shared list and notify the adapter.
 * A tap opens one of four article detail activities, chosen by the section's detail template, and
 * passes it every item id with the tapped index.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.articles.list.adapters.ArticleListCheckerboardAdapter;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

/**
 * The list state (items, next page, search bar, navbar refs) lives in SearchMulticatListFragment;
 * this class only adds the views and adapter below.
 */
public class ArticleListCheckerboard extends SearchMulticatListFragment {
	private static final String TAG = ArticleListClassic.class.getSimpleName();
	private SwipeRefreshLayout mSwipeLayout;
	private ListView mArticlesList;
	private ArticleListCheckerboardAdapter mAdapter;
	

	public ArticleListCheckerboard(){
		super();
	}

	public ArticleListCheckerboard(String tag, int pageIndex) {
		super(tag, pageIndex);
		GBLog.d(TAG, "page constructor "+pageIndex);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);
		
		// The search bar stays hidden until the first result that is not a load-more reaches
		// itemsRetrieved, which makes it visible again.
		if (mSearchEnabled) mSearchLL.setVisibility(View.GONE);

		
		//Initialize the parameters of the fragment
		mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;
		mUnderNavBarRef = (mSearchEnabled) ? mSearchLL : mFirstCell;
		// Both casts require the parent fragment to be a SimpleNavbarPagerFragment; any other
		// parent throws ClassCastException here.
		mNavbarDisparition = ((SimpleNavbarPagerFragment)getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

		mSwipeLayout = (SwipeRefreshLayout)v.findViewById(com.obvizo.legacymygoodbarber.R.id.swipe_layout);
		// Registering this fragment as the callbacks target lets pull-to-refresh and load-more
		// gestures reach the inherited fragment logic, which sets the isRefreshing/isLoadingMore
		// states that itemsRetrieved reads.
		mSwipeLayout.initUI(this.mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);
		mArticlesList = (ListView)v.findViewById(com.obvizo.legacymygoodbarber.R.id.list);

		UiUtils.reinitListView(mArticlesList);
		mArticlesList.setPadding(0, 0, 0, 0);

		mArticlesList.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// The adapter is built on the same list object that itemsRetrieved clears and fills, so
		// list edits only show after notifyDataSetChanged.
		mAdapter = new ArticleListCheckerboardAdapter(this, mSectionId, getmItemsList());
		mArticlesList.setAdapter(mAdapter);
	    
		
		//We handle the clicks on the items
		mArticlesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				int adPosition;
				// List positions count header rows: two with search enabled and one without. With
				// search on, a tap at position 3 maps to item 1, while positions 0 and 1 give a
				// negative value and are dropped.
				if (mSearchEnabled) adPosition = position - 2;
				else adPosition = position - 1;
				
				//Clicks on the header rows are ignored
				if (adPosition < 0) return;
				
				Intent i;
				//In function of the section template, we use different Activity for the article detail
				SettingsConstants.TemplateType temptype = Settings.getGbsettingsSectionDetailTemplate(mSectionId);  
				
				//Article detail with a back button
				if (temptype == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
					i = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
				
				//Article detail with a back button but using the swipe to navigate into articles
				}else if (temptype == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
					i = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
				
				//Article detail using the Toolbar
				}else if (temptype == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
					i = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
				
				//Default article detail
				}else {
					i = new Intent(getActivity(), ArticleDetailClassicActivity.class);
				}
				// Ids are collected in list order, so selectedItem indexes into this same "items"
				// array in the detail screen.
				ArrayList<String> idsList = new ArrayList<String>();

				//Pass the list of items to the detail view
				for (GBItem item : getmItemsList()) {
					idsList.add(item.getId());
				}
				
				i.putStringArrayListExtra("items", idsList);
				i.putExtra("subsectionIndex", mSubsectionIndex);
				i.putExtra("selectedItem", adPosition);
				i.putExtra("sectionIndex", mSectionId);
				
				Activity activity = (ArticleListCheckerboard.this.getActivity());
				GBLog.w(TAG, activity.getClass().getName());
				activity.startActivity(i);
				
				// The slide animation is applied only when no interstitial ad is about to show;
				// otherwise the default transition is kept.
				if (!AdmobInterstitialTempManager.instance().willShowInterstitial()) {
					activity.overridePendingTransition(com.obvizo.legacymygoodbarber.R.anim.swipe_in_right_to_left, com.obvizo.legacymygoodbarber.R.anim.swipe_out_right_to_left);
				}
			}
		});
		mArticlesList.setOnScrollListener(this);
		
		
		// This fragment is passed to the request, and its itemsRetrieved or itemsNotRetrieved
		// override handles the outcome.
		DataManager.instance().getItems(ArticleListCheckerboard.this, mSectionId, mSubsectionIndex, true);
		
		return v;
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	public void onDestroyView() {
		GBLog.d(TAG, "destroying view "+mSubsectionIndex);
		super.onDestroyView();
	}
	
	
	@Override
	public void itemsNotRetrieved() {
        // Only one indicator is stopped: refresh takes precedence when both are active.
        if (mSwipeLayout.isRefreshing()) mSwipeLayout.setRefreshing(false);
        else if (mSwipeLayout.isLoadingMore()) mSwipeLayout.setLoadingMore(false);
        
		//Managing the "Fishing" page if needed
		if (DataManager.instance().isAppDeactivate()) {
			mSwipeLayout.setLoadMoreEnabled(false); // Disabling the additional pages (if any) to forbid the user to reach them
			// processGoneFishing replaces the list's adapter; itemsRetrieved detects this through
			// the GoneFishingAdapter type and restores mAdapter.
			processGoneFishing(mArticlesList);
		}
		else manageNoContentImageDisplay();
	}
	
	
	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
		GBLog.d(TAG, "retrieving items"+mSubsectionIndex);

		if (mArticlesList.getAdapter() instanceof GoneFishingAdapter) { // Checking if the "Fishing" page is displayed, if it is, we need to remove it to display the regular list
			unlockFromGoneFishing(mArticlesList, mAdapter);
		}

        // A pull-to-refresh replaces the list, a load-more keeps it and appends, and any other
        // call clears only when the container is not a load-more page. For example, 20 items plus
        // a 10-item load-more page give 30 items, while a refresh leaves just the new page.
        if (mSwipeLayout.isRefreshing())  {
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        }
        
        else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
            // Adding items at the end of the array
        }
        
       	else {
       		if (!container.isLoadMore) getmItemsList().clear();
       	}
       	// A null next page turns off load-more, so the user cannot ask for a page past the last
       	// one.
       	mNextPage = container.nextPage;
		mSwipeLayout.setLoadMoreEnabled(mNextPage != null);		
		
		//Set the list of articles
		getmItemsList().addAll(container.items);

		//Update the list
		((BaseAdapter)mArticlesList.getAdapter()).notifyDataSetChanged();

		//If activated, we show the search menu
		if (!container.isLoadMore && mSearchEnabled) {
			
			// The search bar reappears only for a first or replacing page, not for appended pages.
			mSearchLL.setVisibility(View.VISIBLE);
			mArticlesList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			// When the section hides its search bar by default, the list scrolls so row 1 sits at
			// the top with the category offset, pushing the search row 0 just out of view.
			if (!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId)) mArticlesList.setSelectionFromTop(1, getCategoryOffset());
		}
		
		
		//If needed we show a message
		manageNoContentImageDisplay();
	}
}
