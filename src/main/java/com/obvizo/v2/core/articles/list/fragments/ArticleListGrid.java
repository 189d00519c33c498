/*
 * Shows a section's articles through a grid adapter inside a ListView, with pull-to-refresh,
 * load-more, an optional search row and at most one native ad row. onCreateView builds the views
 * and requests the first page from DataManager. itemsRetrieved and itemsNotRetrieved then manage
 * the shared item list and the swipe layout state. Taps arrive as item indexes through
 * onClickItem, which opens the detail screen chosen by the section's detail template. onResume
 * creates or refreshes the native ad manager, and onAdExists puts the ad into the same item list
 * the adapter displays.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListGridAdapter;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.videos.list.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.FacebookNativeAdsManager;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

public class ArticleListGrid extends SearchMulticatListFragment implements VideosListGridUneAdapter.GridUneListener, AdsManagerListener {

	private ListView mArticlesList;
	private ArticlesListGridAdapter mAdapter;
	private SwipeRefreshLayout mSwipeLayout;
	
	private int mIndex = 3; // par defaut les pub natives sont placées à la position 3.

	/**
	 * The ad wrapped as an article. It is kept so it can be removed and reinserted whenever the
	 * list changes.
	 */
	private GBArticle mAd;

	/**
	 * Created on the first onResume with this fragment as listener, and only refreshed on later
	 * resumes.
	 */
	protected FacebookNativeAdsManager bannerManager;
	
    public ArticleListGrid() {
    }

	public ArticleListGrid(String sectionTitle, int sectionIndex) {
		super(sectionTitle, sectionIndex);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

		// Margins du contenu
		int marginTop = (mSearchEnabled) ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		
		// Initialisation du navbar du gesture listener
		mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;
		// The view tracked under the navbar is the search row when search is enabled, otherwise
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
		mArticlesList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), marginTop, Settings.getGbsettingsSectionsMarginRight(mSectionId, true), marginBottom);
		mArticlesList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
		// The adapter receives the same list that itemsRetrieved and onAdExists edit before
		// calling notifyDataSetChanged.
		mAdapter = new ArticlesListGridAdapter(ArticleListGrid.this, mSectionId, getmItemsList());
		mArticlesList.setAdapter(mAdapter);
		
		// The search row is hidden until the first non-load-more page arrives in itemsRetrieved.
		if (mSearchEnabled) mSearchLL.setVisibility(View.GONE);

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
			// A refresh clears the list before the new page is added. A load-more keeps the items
			// and appends the new page.
			getmItemsList().clear();
		} 
		else if(mSwipeLayout.isLoadingMore()){
			mSwipeLayout.setLoadingMore(false);
		}
		else {
			// Without a refresh or load-more in progress, the list is cleared unless the container
			// is flagged as load-more.
			if(!container.isLoadMore) getmItemsList().clear();
		}			
		
		// Indexation de la page suivante
		mNextPage = container.nextPage;
		// Load-more stays enabled only while a next page exists.
		mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
		
		// On met à jour les données
		getmItemsList().addAll(container.items);
        // The ad is removed and reinserted so that appended pages do not push it out of place.
        // With mIndex 3, a list of 3 or fewer items gets the ad at the end; longer lists get it at
        // index 3.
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
		
		// Only the active spinner is stopped, and the items already shown stay.
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		}
		else if(mSwipeLayout.isLoadingMore()){
			mSwipeLayout.setLoadingMore(false);
		}
		
		// A deactivated app turns off load-more and swaps the list to the gone-fishing display,
		// which a later itemsRetrieved removes.
		if (DataManager.instance().isAppDeactivate()) {					
			mSwipeLayout.setLoadMoreEnabled(false);
			processGoneFishing(mArticlesList);
		}
	}

	@Override
	public void onClickItem(int itemIndex) {

		// The index is used directly, with no header offset, unlike the ListView position in a row
		// click.
		if (itemIndex < 0) {
			return;
		}
		
		SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
		Intent intent;
		
		// The id list below skips items of type facebooknativead. With the ad at index 3, a tap on
		// index 4 becomes 3, so selectedItem matches the filtered list.
		if(getmItemsList().contains(mAd) && itemIndex > getmItemsList().indexOf(mAd))
        {
        	itemIndex--;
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
		
		// Ids of all non-ad items, in display order. These go to the detail screen along with the
		// selected index.
		ArrayList<String> tempList = new ArrayList<String>();
		for (GBItem item : getmItemsList()){
			if(!item.getType().equals("facebooknativead")) {
				tempList.add(item.getId());
			}
		}
		intent.putStringArrayListExtra("items", tempList);
		
		intent.putExtra("subsectionIndex", mSubsectionIndex);
		intent.putExtra("selectedItem", itemIndex); // la position de l'item sera dans le menu de detail
		intent.putExtra("sectionIndex", mSectionId);
		
		Activity activity = getActivity();
		activity.startActivity(intent);
		// The slide animation is skipped when an interstitial is going to show.
		if (!AdmobInterstitialTempManager.instance().willShowInterstitial())
			activity.overridePendingTransition(R.anim.swipe_in_right_to_left,R.anim.swipe_out_right_to_left);
		
	}

	@Override
	public void onAdExists(GBNativeAd ad) {
        // The old ad is removed before the new one is stored, so at most one ad row remains.
        if(mAd != null)
        {
        	if(getmItemsList().contains(mAd))
        		getmItemsList().remove(mAd);    			
        }
		mAd = GBArticle.createArticleFromNativeAd(ad);
        // The ad's own index replaces the default of 3. That index is also used when
        // itemsRetrieved reinserts the ad.
        mIndex = ad.getIndex();
        // Short lists get the ad appended; longer ones get it inserted at mIndex. For example,
        // with mIndex 3, a 2-item list makes the ad its third row.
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
	public void onAdExists(View adView) {
		
	}

	@Override
	public void onAdFailed() {
		
	}
	

}
