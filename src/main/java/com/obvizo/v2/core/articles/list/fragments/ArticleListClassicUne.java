/*
 * Shows a section's articles in a list with pull-to-refresh, load-more, an optional search row and
 * at most one native ad row, and opens the article detail screen when a row is tapped.
 * onCreateView builds the views, wires the click and scroll handlers and asks DataManager for the
 * first page. itemsRetrieved and itemsNotRetrieved then update the shared item list and the swipe
 * layout state. onResume creates or refreshes the native ad manager, and onAdExists places the ad
 * in that same list. The click handler turns the list position back into an index of the non-ad
 * items.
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
import com.obvizo.v2.core.articles.list.adapters.ArticlesListClassicUneAdapter;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.FacebookNativeAdsManager;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

public class ArticleListClassicUne extends SearchMulticatListFragment implements AdsManagerListener {
	
	private ListView mArticlesList;
	private ArticlesListClassicUneAdapter mAdapter;
	private SwipeRefreshLayout mSwipeLayout;
	
	protected FacebookNativeAdsManager bannerManager;
	/**
	 * Position where the ad row goes. It starts at 3 and is replaced by the index carried by each
	 * native ad in onAdExists.
	 */
	private int mIndex = 3;
	/**
	 * The ad wrapped as an article. It is kept so it can be found, removed and put back into the
	 * item list.
	 */
	private GBArticle mAd;
	
    public ArticleListClassicUne() {
    }

	public ArticleListClassicUne(String sectionTitle, int sectionIndex) {
		super(sectionTitle, sectionIndex);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

		// Margins du contenu
		int marginTop = (mSearchEnabled) ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		
		// The search row stays hidden until itemsRetrieved shows it after a first, non-load-more
		// page.
		if (mSearchEnabled) mSearchLL.setVisibility(View.GONE);
		
		// Initialisation du navbar du gesture listener
		mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;
		// The view kept under the navbar is the search row when search is enabled, otherwise
		// mFirstCell.
		mUnderNavBarRef = (mSearchEnabled) ? mSearchLL : mFirstCell;
		mNavbarDisparition = (((SimpleNavbarPagerFragment)getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE);
		
		// Puis, on initialise la SwipeRefresh
		mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this); 
		
		// Enfin, on affecte les données, et on clique avec
		mArticlesList = (ListView) rootView.findViewById(R.id.list);
		UiUtils.reinitListView(mArticlesList);
		mArticlesList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
		mArticlesList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), marginTop, Settings.getGbsettingsSectionsMarginRight(mSectionId, true), marginBottom);
		// The adapter receives the same list that itemsRetrieved and onAdExists edit before they
		// call notifyDataSetChanged.
		mAdapter = new ArticlesListClassicUneAdapter(ArticleListClassicUne.this, mSectionId, getmItemsList());
		mArticlesList.setAdapter(mAdapter);

		mArticlesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemIndex, long id) {
				
				// List positions include leading rows before the data, 2 with search and 1
				// without. For example, with search, a tap at position 5 gives item index 3. A tap
				// on a leading row gives a negative index, and the method returns.
				int actualIndex = 0;
				if (mSearchEnabled) {
					actualIndex = itemIndex - 2;
				} else {
					actualIndex = itemIndex - 1;
				}
				
				if (actualIndex < 0) {
					return;
				}
				
				SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
				Intent intent;
				
	            // The id list built below drops items of type facebooknativead. If the ad is at
	            // index 3 and index 6 is tapped, selectedItem becomes 5, so it still points at the
	            // same entry once the ad is gone.
	            if(getmItemsList().contains(mAd) && actualIndex > getmItemsList().indexOf(mAd))
	            {
	            	actualIndex--;
	            }
				if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
					intent = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
				} else if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
					intent = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
				} else if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
					intent = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
				} else {
					intent = new Intent(getActivity(), ArticleDetailClassicActivity.class);
				}
				
				// Ids of every non-null, non-ad item, in list order. The detail screen gets these
				// together with the tapped item's index.
				ArrayList<String> tempList = new ArrayList<String>();
				for (GBItem item : getmItemsList()){
					if(item != null && !item.getType().equals("facebooknativead")) {
						tempList.add(item.getId());
					}
				}
				intent.putStringArrayListExtra("items", tempList);
				
				intent.putExtra("subsectionIndex", mSubsectionIndex);
				intent.putExtra("selectedItem", actualIndex); // la position de l'item sera dans le menu de detail
				intent.putExtra("sectionIndex", mSectionId);
				
				Activity activity = getActivity();
				activity.startActivity(intent);
				// The slide transition is applied only when no interstitial is about to show.
				if (!AdmobInterstitialTempManager.instance().willShowInterstitial())
					activity.overridePendingTransition(R.anim.swipe_in_right_to_left,R.anim.swipe_out_right_to_left);
				
			}
		});
		
		// The fragment itself handles scroll events.
		mArticlesList.setOnScrollListener(this);
			
		// Récup des items
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
		
		return rootView;
	}
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }	
    
    @Override
    public void onResume() {
		super.onResume();
		// The first resume creates the ad manager with this fragment as its listener. Later
		// resumes only refresh its banner.
		if (bannerManager == null) 
		{
			bannerManager = new FacebookNativeAdsManager(getActivity(), this);
		}
		else
		{
			bannerManager.refreshBanner(getActivity());
		}

    }
	
	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
		
		// On teste si on vient du gone fishing et si c'est le cas, on supprime les headers s'ils existent
		if (mArticlesList.getAdapter() instanceof GoneFishingAdapter ) { unlockFromGoneFishing(mArticlesList, mAdapter); }
		
		// Pour un refresh, on vide forcément la liste
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
			// A pull-to-refresh replaces the whole list. A load-more keeps the existing items and
			// appends to them.
			getmItemsList().clear();
		} 
		else if(mSwipeLayout.isLoadingMore()){
			mSwipeLayout.setLoadingMore(false);
		}
		else {
			// With no gesture in progress, the list is kept only if the container itself is marked
			// as load-more.
			if(!container.isLoadMore) getmItemsList().clear();
		}			
		
		// Indexation de la page suivante
		mNextPage = container.nextPage;
		// Load-more stays enabled only while the server reports a next page.
		mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
		
		// On met à jour les données
		getmItemsList().addAll(container.items);
		// The ad is taken out and put back after each page so it stays at mIndex. For example,
		// with mIndex 3, a 2-item list gets the ad appended as the third row, and a 20-item list
		// gets it inserted at index 3.
		if(mAd != null)
		{
        	if(getmItemsList().contains(mAd))
        		getmItemsList().remove(mAd);
        	if(getmItemsList().size()<(mIndex+1))
            {
            	getmItemsList().add(mAd);
            }
            else
            {
            	getmItemsList().add(mIndex, mAd);
            }
		}
		((BaseAdapter) mArticlesList.getAdapter()).notifyDataSetChanged();
        
		// Si ce n'est pas un loadmore, on réaffiche la recherche (et si la searchbar n'est pas visible par défaut, on se place en position 1 + décalage du bandeau de catégories)
		if (!container.isLoadMore && mSearchEnabled){
			mSearchLL.setVisibility(View.VISIBLE);
			mArticlesList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			if (!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId)) mArticlesList.setSelectionFromTop(1, getCategoryOffset());
		}		
	}
	
	@Override
	public void itemsNotRetrieved() {
		
		// On failure only the running spinner is stopped, and the current items stay as they are.
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		}
		else if(mSwipeLayout.isLoadingMore()){
			mSwipeLayout.setLoadingMore(false);
		}
		
		// When the app is deactivated, load-more is disabled and the list switches to the
		// gone-fishing display. itemsRetrieved undoes that later through unlockFromGoneFishing.
		if (DataManager.instance().isAppDeactivate()) {					
			mSwipeLayout.setLoadMoreEnabled(false);
			processGoneFishing(mArticlesList);
		}
	}

	@Override
	public void onAdExists(View adView) {
		
	}

	@Override
	public void onAdExists(GBNativeAd ad) {
        // Any previous ad is removed first, so the list holds only one ad row.
        if(mAd != null)
        {
        	if(getmItemsList().contains(mAd))
        		getmItemsList().remove(mAd);    			
        }
		mAd = GBArticle.createArticleFromNativeAd(ad);
        mIndex = ad.getIndex();
        // Same rule as in itemsRetrieved. If the list is no longer than mIndex, the ad is
        // appended; otherwise it is inserted at mIndex.
        if(getmItemsList().size()<(mIndex+1))
        {
        	getmItemsList().add(mAd);
        }
        else
        {
        	getmItemsList().add(mIndex, mAd);
        }
        mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAdFailed() {
		
	}
}
