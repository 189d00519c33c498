/*
 * Shows a section's articles in a ListView through ArticlesListGridUneAdapter, which is built on
 * the same item list that this fragment fills. onCreateView starts the first DataManager.getItems
 * request, and the answer comes back through itemsRetrieved or itemsNotRetrieved. Those callbacks
 * clear or extend the list, stop the swipe layout's refresh or load-more animation, and move
 * between the gone-fishing state and the normal adapter. A FacebookNativeAdsManager created in
 * onResume reports ads to onAdExists, which turns each ad into an article inserted into the list;
 * mAd and mIndex keep it so that every reload can put it back. Row clicks are remapped to item
 * indexes, and onClickItem opens the detail activity chosen by the section's template.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import com.obvizo.v2.core.articles.list.adapters.ArticlesListGridUneAdapter;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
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

public class ArticleListGridUne extends SearchMulticatListFragment implements VideosListGridUneAdapter.GridUneListener, AdsManagerListener {
	
	//Const
	private final static String TAG = ArticleListGridUne.class.getSimpleName();
	
	//Views
	private SwipeRefreshLayout mSwipeLayout;
	private ListView mArticlesList;
	
	private ArticlesListGridUneAdapter mAdapter;
	
	protected FacebookNativeAdsManager bannerManager;
	
	/**
	 * The article built from the last native ad, kept so itemsRetrieved can reinsert it after the
	 * list is cleared or extended; null until onAdExists runs.
	 */
	private GBArticle mAd;
	/**
	 * List index where the ad article goes; it starts at 3 and is replaced by the index carried by
	 * each reported ad.
	 */
	private int mIndex = 3;

	/**************************************
	 *************** LIFECYCLE ************
	 **************************************/
	
    public ArticleListGridUne() {
        super();
    }

    public ArticleListGridUne(String sectionIndex, int subsectionIndex) {
        super(sectionIndex, subsectionIndex);
    }
    

	@Override
	public View onCreateView(LayoutInflater inflater ,ViewGroup container,Bundle savedInstanceState) {
		
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// inflate the custom fragment view
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

		GBLog.i(TAG, "isRTL == " + Settings.getGbsettingsSectionsIsrtl(mSectionId));


        int topMargin = mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int bottomMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        
        //mNavbar and mFirstCell are used to animate the navBar when it is hidden/showed
        mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;
        mUnderNavBarRef = mSearchEnabled ? mSearchLL : mFirstCell; 
		
		// The parent fragment is cast to SimpleNavbarPagerFragment for both the navbar and its
		// effect, so this fragment must be hosted by one; the flag is true only for the HIDE
		// effect.
		mNavbarDisparition = ((SimpleNavbarPagerFragment)getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;
		
		//Get the views
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId, mCategoryTemplate,Settings.getGbsettingsNavbarPulltorefresh(),Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);
		
        mArticlesList = (ListView)view.findViewById(R.id.list);
        UiUtils.reinitListView(mArticlesList);
        mArticlesList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
        						 topMargin,
        		                 Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
        		                 bottomMargin);
        mArticlesList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_INSET);
        mArticlesList.setDivider(new ColorDrawable(0));

        // The adapter gets getmItemsList(), the same list the callbacks below edit before calling
        // notifyDataSetChanged.
        mAdapter = new ArticlesListGridUneAdapter(this, mSectionId, getmItemsList());
        mArticlesList.setAdapter(mAdapter);

		if(mSearchEnabled) {
			// The search bar stays hidden until a non-load-more result arrives, when
			// itemsRetrieved makes it visible again.
			mSearchLL.setVisibility(View.GONE);
		}

		mArticlesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// After 2 is subtracted with search or 1 without, the row at 1 is ignored, 0 stays 0
			// and each row from 2 on maps to item index position + 1. Example without search: row
			// 3 becomes 2, then item index 3; row 2 becomes 1 and is dropped.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				//Adaptation for header/footer
				position = mSearchEnabled ? position - 2 : position - 1;

				//Position 1 is not clickable
				if(position == 1) return;

				//Shift the positions after the first one to get the right article
				position = position == 0 ? 0 : position + 1;

				onClickItem(position);
			}
		});

        mArticlesList.setOnScrollListener(this);

		//first load the list
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle args) {
		super.onSaveInstanceState(args);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The ads manager is created once with this fragment as its listener; later resumes only
		// ask the existing manager to refresh its banner.
		if(bannerManager == null) {
			bannerManager = new FacebookNativeAdsManager(getActivity(), this);
		} else {
			bannerManager.refreshBanner(getActivity());
		}
	}

	/**************************************
	 ************** CLICK *****************
	 **************************************/
	
	@Override
	public void onClickItem(int index) {

		// A negative index opens nothing.
		if(index < 0) return;
		
		SettingsConstants.TemplateType type = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
		GBLog.i(TAG, "type " + type.toString());

		// The id list built below skips items typed facebooknativead. When mAd is in the list, an
		// index past its position is lowered by one. Example: ad at 3, index 5 is sent as
		// selectedItem 4.
		if (getmItemsList().contains(mAd)) {
			if (index > getmItemsList().indexOf(mAd)) {
				index--;
			}
		}

		Intent articleIntent;
    	
    	if(type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
    		articleIntent = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
    	} else if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
    		articleIntent = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
		} else if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
			articleIntent = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
		} else { //Default case : Classic template
    		articleIntent = new Intent(getActivity(), ArticleDetailClassicActivity.class);
    	}

		ArrayList<String> articles = new ArrayList<String>();
		for (GBItem it : getmItemsList()) {
			if(!it.getType().equals("facebooknativead")) {
				articles.add(it.getId());
			}
		}
		articleIntent.putStringArrayListExtra("items", articles);

		articleIntent.putExtra("subsectionIndex", mSubsectionIndex);
		articleIntent.putExtra("selectedItem", index);
		articleIntent.putExtra("sectionIndex", mSectionId);

		Activity activity = getActivity();
		activity.startActivity(articleIntent);
		// The slide-in transition is applied only when no interstitial is about to be shown.
		if(!AdmobInterstitialTempManager.instance().willShowInterstitial())
			activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
	}

	/**************************************
	 *********** CALLBACKS ****************
	 **************************************/
	
	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {

        // After a gone-fishing state the list may hold a GoneFishingAdapter, so receiving items
        // first puts mAdapter back.
        if(mArticlesList.getAdapter() instanceof GoneFishingAdapter) {
        	unlockFromGoneFishing(mArticlesList, mAdapter);
        }

		//If this was a refresh , stop the refresh animation
		if(mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
			getmItemsList().clear();
		} else if(mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		} else if(!container.isLoadMore) { //If this was initial load or refresh, clear the list
			getmItemsList().clear();
		}

        mNextPage = container.nextPage;
        // Load more stays available only while the container gives a next page.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

		//Add the items
		getmItemsList().addAll(container.items);

		// The ad is removed and reinserted at mIndex so the list holds one copy in place. It is
		// appended instead when the list has fewer than mIndex + 1 items. Example: mIndex 3 with 2
		// items puts the ad at index 2.
		if (mAd != null) {
			if (getmItemsList().contains(mAd)) {
				getmItemsList().remove(mAd);
			}
			if(getmItemsList().size() < mIndex + 1) {
				getmItemsList().add(mAd);
			} else {
				getmItemsList().add(mIndex, mAd);
			}
		}

        ((BaseAdapter)mArticlesList.getAdapter()).notifyDataSetChanged();

		if (!container.isLoadMore) {
            if (mSearchEnabled) {
                mSearchLL.setVisibility(View.VISIBLE);
            	//Handle the focus of the search bar
            	mArticlesList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				// When the section does not show the search bar by default, row 1 is scrolled to
				// getCategoryOffset(), which leaves row 0 above it.
				if(!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId)) {
					mArticlesList.setSelectionFromTop(1, getCategoryOffset());
				}
            }
        }
	}

	@Override
	public void itemsNotRetrieved() {
		//Just stop the refresh animation
				if(mSwipeLayout.isRefreshing()) {
					mSwipeLayout.setRefreshing(false);
				} else if(mSwipeLayout.isLoadingMore()) {
					mSwipeLayout.setLoadingMore(false);
				}

				//Manage application gone fishing
				if(DataManager.instance().isAppDeactivate()) {
					mSwipeLayout.setLoadMoreEnabled(false);
					processGoneFishing(mArticlesList);
				}
	}

	@Override
	public void onAdExists(GBNativeAd adNative) {
		// An earlier ad article is removed first so the list holds at most one. The new one uses
		// the ad's own index, with the same append rule as in itemsRetrieved.
		if (mAd != null && getmItemsList().contains(mAd)) {
			getmItemsList().remove(mAd);
		}
		mAd = GBArticle.createArticleFromNativeAd(adNative);
		mIndex = adNative.getIndex();
		if (getmItemsList().size() < mIndex + 1 ) {
			getmItemsList().add(mAd);
		} else {
			getmItemsList().add(mIndex, mAd);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * View-based ads and ad failures are ignored, so only native ads reach the list.
	 */
	@Override
	public void onAdExists(View view) {

	}

	@Override
	public void onAdFailed() {

	}
}
