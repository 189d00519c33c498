/*
 * Shows a section's articles in a ListView with ArticlesListClassicAdapter and mixes in one native
 * ad as an extra list entry. onCreateView applies the section margins, binds the adapter to the
 * shared getmItemsList() list, installs the click handler and requests items from DataManager.
 * onResume creates or refreshes a FacebookNativeAdsManager, which reports back through onAdExists.
 * The ad is wrapped as a GBArticle in mAd and put at mAdIndex both when it arrives and after each
 * item load, so loads that clear the list keep the ad in place. On a tap, the ad is skipped both
 * in the selected index and in the ids passed to the detail activity.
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
import com.obvizo.v2.core.articles.list.adapters.ArticlesListClassicAdapter;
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
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.FacebookNativeAdsManager;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

public class ArticleListClassic extends SearchMulticatListFragment implements
        AdsManagerListener {

    private static final String TAG = ArticleListClassic.class.getSimpleName();

    private SwipeRefreshLayout mSwipeLayout;

    private ArticlesListClassicAdapter mAdapter;

    private ListView mArticlesList;

    /**
     * Created lazily on the first onResume with this fragment as its listener, then refreshed on
     * later resumes and on pull-to-refresh.
     */
    protected FacebookNativeAdsManager bannerManager;

    /**
     * Holds the current ad converted to an article, kept so it can be found, removed and put back
     * at mAdIndex whenever the list is rebuilt.
     */
    private GBArticle mAd;

    /**
     * Insert position for the ad in the item list; it starts at 3 and is replaced by the index the
     * ad itself carries in onAdExists.
     */
    private int mAdIndex = 3;

    public ArticleListClassic(String tag, int pageIndex) {
        super(tag, pageIndex);
        GBLog.d(TAG, "page constructor " + pageIndex);
    }

    public ArticleListClassic() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(
                com.obvizo.legacymygoodbarber.R.layout.common_listview_fragment,
                getContentView(), true);

        int top, bottom, right, left;

        // With search enabled the top margin is dropped, so the search row starts at the top edge
        // of the list.
        top = (mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(
                mSectionId, true));
        bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        if (mSearchEnabled) mSearchLL.setVisibility(View.GONE);

        // Initialize the parameters of the fragment
        mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;
        mUnderNavBarRef = (mSearchEnabled) ? mSearchLL : mFirstCell;
        mNavbarDisparition = ((SimpleNavbarPagerFragment)getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

        mSwipeLayout = (SwipeRefreshLayout)v.findViewById(com.obvizo.legacymygoodbarber.R.id.swipe_layout);
        mSwipeLayout.initUI(this.mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);
        mArticlesList = (ListView)v.findViewById(com.obvizo.legacymygoodbarber.R.id.list);


        UiUtils.reinitListView(mArticlesList);
        // The section margins become list padding, and setPadding takes left, top, right, bottom
        // in that order.
        mArticlesList.setPadding(left, top, right, bottom);

        mArticlesList.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The adapter shares the item list, which includes the mAd entry once an ad has been
        // placed.
        mAdapter = new ArticlesListClassicAdapter(this, mSectionId,
                getmItemsList());
        mArticlesList.setAdapter(mAdapter);

        // We handle the clicks on the items
        mArticlesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                int adPosition;
                // Two header rows come first with search enabled and one without; taps on them
                // give a negative value and are ignored.
                if (mSearchEnabled) adPosition = position - 2;
                else adPosition = position - 1;

                // Clicks on the header rows are ignored
                if (adPosition < 0) return;

                // Positions after the ad are shifted back by one, the ad
                // is not part of the detail list
                if (getmItemsList().contains(mAd)) {

                    // Example without search and the ad at index 3: a tap at position 6 gives 5,
                    // which is after the ad, so it becomes 4, the item's index once the ad is
                    // removed. A tap at position 2 gives 1 and stays 1.
                    if (adPosition > getmItemsList().indexOf(mAd)) {
                        adPosition--;
                    }
                }

                Intent i;
                // In function of the section template, we use different
                // Activity for the article detail
                SettingsConstants.TemplateType temptype = Settings.getGbsettingsSectionDetailTemplate(mSectionId);

                // Article detail with a back button
                if (temptype == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
                    i = new Intent(getActivity(),
                            ArticleDetailToolbarUpActivity.class);

                // Article detail with a back button but using the swipe to
                // navigate into articles
                } else if (temptype == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
                    i = new Intent(getActivity(),
                            ArticleDetailToolbarSwipeActivity.class);

                // Article detail using the Toolbar
                } else if (temptype == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
                    i = new Intent(getActivity(),
                            ArticleDetailToolbarAndroidActivity.class);

                // Default article detail
                } else {
                    i = new Intent(getActivity(),
                            ArticleDetailClassicActivity.class);
                }
                ArrayList<String> idsList = new ArrayList<String>();
                
                // Pass the list of items to the detail view
                for (GBItem item : getmItemsList()) {
                    
                // Entries of type "facebooknativead" are left out, so the ids array lines up with
                // the ad-adjusted selectedItem index.
                if(!item.getType().equals("facebooknativead")) {
                    idsList.add(item.getId());
                    }
                }

                i.putStringArrayListExtra("items",
                        idsList);
                i.putExtra(
                        "subsectionIndex",
                        mSubsectionIndex);
                i.putExtra(
                        "selectedItem",
                        adPosition);
                i.putExtra(
                        "sectionIndex",
                        mSectionId);

                Activity activity = (ArticleListClassic.this.getActivity());
                GBLog.w(TAG, activity.getClass().getName());
                activity.startActivity(i);

                // The slide animation runs only when no interstitial ad is about to show.
                if (!AdmobInterstitialTempManager.instance().willShowInterstitial()) {
                        activity.overridePendingTransition(com.obvizo.legacymygoodbarber.R.anim.swipe_in_right_to_left,
                                com.obvizo.legacymygoodbarber.R.anim.swipe_out_right_to_left);
                }
            }
        });
        mArticlesList.setOnScrollListener(this);

        // This fragment is passed to the request; its itemsRetrieved and itemsNotRetrieved
        // overrides handle the result.
        DataManager.instance().getItems(ArticleListClassic.this, mSectionId,
                mSubsectionIndex, true);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume builds the manager; each later resume asks for a fresh banner instead
        // of building another manager.
        if (bannerManager == null) bannerManager = new FacebookNativeAdsManager(getActivity(), this);
        else bannerManager.refreshBanner(getActivity());
    }


    @Override
    public void itemsNotRetrieved() {
        if (mSwipeLayout.isRefreshing()) mSwipeLayout.setRefreshing(false);
        else if (mSwipeLayout.isLoadingMore()) mSwipeLayout.setLoadingMore(false);

        // Only the deactivated case changes the view; otherwise the list keeps whatever it already
        // shows.
        if (DataManager.instance().isAppDeactivate()) {
            mSwipeLayout.setLoadMoreEnabled(false); // Disabling the additional pages (if any) to forbid the user to reach them
            processGoneFishing(mArticlesList);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        GBLog.d(TAG, "retrieving items" + mSubsectionIndex);

        // Checking if the "Fishing" page is displayed, if it is, we need to
        // remove it to display the regular list
        if (mArticlesList.getAdapter() instanceof GoneFishingAdapter) {
            unlockFromGoneFishing(mArticlesList, mAdapter);
        }

        // A refresh clears the list and fetches a new ad, a load-more appends, and any other call
        // clears unless the container is a load-more page.
        if (mSwipeLayout.isRefreshing())  {
            mSwipeLayout.setRefreshing(false);

            if (bannerManager != null) bannerManager.refreshBanner(getActivity());

            getmItemsList().clear();
            
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
            // Adding items at the end of the array
        
        } else {
            if (!container.isLoadMore) getmItemsList().clear();
        }

        mNextPage = container.nextPage;
        // A null next page turns load-more off.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        // Set the list of articles
        getmItemsList().addAll(container.items);

        // After the new items are added, the ad is taken out and put back so it stays at mAdIndex.
        // With mAdIndex 3, a 2-item page gets the ad appended at index 2, and a 10-item page gets
        // it inserted at index 3.
        if (mAd != null) {
            if (getmItemsList().contains(mAd)) getmItemsList().remove(mAd);
            if (getmItemsList().size() < mAdIndex + 1) 
                getmItemsList().add(mAd);
            else 
                getmItemsList().add(mAdIndex, mAd);
        }
        // Update the list
        ((BaseAdapter)mArticlesList.getAdapter()).notifyDataSetChanged();

        // If needed, we show the search menu
        if (!container.isLoadMore && mSearchEnabled) {

            mSearchLL.setVisibility(View.VISIBLE);
            mArticlesList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            // When the section hides its search bar by default, row 1 is scrolled to the top with
            // the category offset so the search row sits just above view.
            if (!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId)) mArticlesList.setSelectionFromTop(1, getCategoryOffset());
        }
    }


	@Override
	public void onAdExists(GBNativeAd ad) {
		// Any previous ad entry is removed first, so the list never holds two ad entries from this
		// fragment.
		if (mAd != null) {
			if (getmItemsList().contains(mAd)) getmItemsList().remove(mAd);
		}
		
		mAd = GBArticle.createArticleFromNativeAd(ad);
		// The ad's own index replaces the default and is reused by itemsRetrieved on later loads.
		mAdIndex = ad.getIndex();
		
		// List.add(index, e) needs index <= size, so an index past the end falls back to
		// appending. With 2 items and index 3, the ad lands at index 2; with 5 items, it lands at
		// index 3.
		if (getmItemsList().size() < mAdIndex+1) getmItemsList().add(mAd);
		else getmItemsList().add(mAdIndex, mAd);
		// mAdapter is notified directly, so this update does not reach the list while the
		// GoneFishingAdapter is installed.
		mAdapter.notifyDataSetChanged();
		
	}

	/**
	 * Ads delivered as a ready-made view are ignored; only the GBNativeAd form is placed in the
	 * list.
	 */
	@Override
	public void onAdExists(View view) {
		//Nothing here		
	}

	/**
	 * A failed ad load leaves any ad entry already placed in the list as it is.
	 */
	@Override
	public void onAdFailed() {
		//Nothing here
	}
}
