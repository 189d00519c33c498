/*
 * Shows a section's articles in a ListView inside a pull-to-refresh/load-more layout and fills it
 * through DataManager callbacks. A tap opens a detail activity chosen by the section's detail
 * template. The shared item list is refilled by itemsRetrieved and can also hold one native-ad
 * article; onAdExists inserts it at the index the ad reports, and itemsRetrieved re-inserts it
 * after every load. Click positions are mapped back to item indexes by skipping the header rows
 * and the ad. The ad manager is created on the first onResume and refreshed on later ones.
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
import com.obvizo.v2.core.articles.list.adapters.ArticlesListSlideshowAdapter;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell1;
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

public class ArticleListSlideshow extends SearchMulticatListFragment
    implements ArticleListSlideshowCell1.SlideshowListener, AdsManagerListener
{
	private ListView mArticlesList;
	private ArticlesListSlideshowAdapter mAdapter;
	protected FacebookNativeAdsManager bannerManager;
    /**
     * Index at which the ad article is inserted into the item list; it stays 3 until an ad
     * supplies its own index.
     */
    private int mIndex = 3;
    /**
     * The native ad wrapped as an article, null until the first ad arrives. It is kept so it can
     * be removed before being re-inserted, which leaves at most one copy in the list.
     */
    private GBArticle mAd;
    private SwipeRefreshLayout mSwipeLayout;
	
	public ArticleListSlideshow(){}

	public ArticleListSlideshow(String sectionId, int subsectionIndex) {
		super(sectionId, subsectionIndex);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);
		removeSearchViewMargin();
		// The parent must be a SimpleNavbarPagerFragment, because its navbar and hide effect are
		// taken over directly and any other parent fails this cast.
		mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;
        mUnderNavBarRef = mSearchEnabled ? mSearchLL : mFirstCell;
        mNavbarDisparition = ((SimpleNavbarPagerFragment)getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;
        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);
        mArticlesList = (ListView)v.findViewById(R.id.list);
		UiUtils.reinitListView(mArticlesList);
		mArticlesList.setPadding(0, 0, 0, 0);
		mAdapter = new ArticlesListSlideshowAdapter(this, mSectionId, getmItemsList());
		mArticlesList.setAdapter(mAdapter);
		// The search bar stays hidden until the first non-load-more result reaches itemsRetrieved.
		if(mSearchEnabled)
            mSearchLL.setVisibility(View.GONE);
		mArticlesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(DataManager.instance().isAppDeactivate())
	                return;
				// The list has header rows ahead of the items: one without search and two with it.
				// Subtracting them gives the row among the items, so without search position 1
				// becomes pos 0.
				int pos;
				if(mSearchEnabled)
					pos = position - 2;
				else
					pos = position - 1;
				// The index passed on is getCountSlideShow() - 1 + pos. For example, a count of 3
				// and pos 0 gives 2, and onClickItem drops any negative result.
				onClickItem(mAdapter.getCountSlideShow() - 1 + pos);
			}
		});
		mArticlesList.setOnScrollListener(this);
		// The results come back asynchronously through itemsRetrieved or itemsNotRetrieved.
		DataManager.instance().getItems(this , mSectionId, mSubsectionIndex, true);
		return v;
	}
	
	@Override
	public void onSaveInstanceState(Bundle saveInstanceState) {
		super.onSaveInstanceState(saveInstanceState);
	}
	
	@Override
	public void onResume() {
        super.onResume();
        // The first resume creates the ad manager with this fragment as its listener; later
        // resumes only refresh its banner.
        if(bannerManager == null)
            bannerManager = new FacebookNativeAdsManager(getActivity(), this);
        else
            bannerManager.refreshBanner(getActivity());
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container)
    {
        // If an earlier failure swapped in the gone-fishing adapter, the real adapter is put back
        // before any data is added.
        if(mArticlesList.getAdapter() instanceof GoneFishingAdapter)
            unlockFromGoneFishing(mArticlesList, mAdapter);

        // A refresh replaces the list and a load-more appends to it. Any other result not flagged
        // as load-more also replaces it. The matching indicator is stopped here.
        if(mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        }
        else if(mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
        else if(!container.isLoadMore) {
            getmItemsList().clear();
        }
        mNextPage = container.nextPage;
        // Load-more stays enabled only while the response carries a next page.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        getmItemsList().addAll(container.items);

        // The ad is taken out and put back so it stays at mIndex after the list changes. A list
        // shorter than mIndex + 1 gets it appended, so with mIndex 3 and two items the ad ends up
        // at position 2.
        if(mAd != null) {
            if (getmItemsList().contains(mAd))
                getmItemsList().remove(mAd);
            if (getmItemsList().size() < mIndex + 1)
                getmItemsList().add(mAd);
            else
                getmItemsList().add(mIndex, mAd);
        }

		((BaseAdapter)mArticlesList.getAdapter()).notifyDataSetChanged();
        // On a fresh load with search enabled, the search bar is shown. If the section settings
        // mark it not visible, row 1 is placed getCategoryOffset() pixels from the top.
        if (!container.isLoadMore && mSearchEnabled) {
                mSearchLL.setVisibility(View.VISIBLE);
                mArticlesList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            if(!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId)) {
                mArticlesList.setSelectionFromTop(1, getCategoryOffset());
            }
        }
	}

    @Override
    public void itemsNotRetrieved()
    {
        if(mSwipeLayout.isRefreshing())
            mSwipeLayout.setRefreshing(false);
        else if(mSwipeLayout.isLoadingMore())
            mSwipeLayout.setLoadingMore(false);

        // When the app is deactivated, load-more is turned off and the list switches to the
        // gone-fishing display.
        if(DataManager.instance().isAppDeactivate())
        {
            mSwipeLayout.setLoadMoreEnabled(false);
            processGoneFishing(mArticlesList);
        }
    }

	@Override
	public void onClickItem(int index) {
	    if (index < 0)
	        return;
		SettingsConstants.TemplateType type = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
		Intent intent;
        // The id list sent to the detail screen leaves out ads, so an index past the ad is shifted
        // down by one. For example, with the ad at 3, index 5 is sent as selected item 4.
        if(getmItemsList().contains(mAd) && index > getmItemsList().indexOf(mAd)) {
            index -= 1;
        }
		// Any template other than the three toolbar variants falls back to the classic detail
		// activity.
		if(type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP)
			intent = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
		else if(type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE)
			intent = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
		else if(type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID)
			intent = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
		else
			intent = new Intent(getActivity(), ArticleDetailClassicActivity.class);
		ArrayList<String> itemIDs = new ArrayList<String>();
		for (GBItem item : getmItemsList()) {
			// Ad items are skipped here, which matches the index shift above.
			if (!item.getType().equals("facebooknativead")) {
				itemIDs.add(item.getId());
			}
		}
        intent.putStringArrayListExtra("items", itemIDs);
        intent.putExtra("subsectionIndex", mSubsectionIndex);
        intent.putExtra("selectedItem", index);
        intent.putExtra("sectionIndex", mSectionId);
        Activity a = getActivity();
        a.startActivity(intent);

        // The slide transition is applied only when no interstitial is about to appear.
        if (!AdmobInterstitialTempManager.instance().willShowInterstitial())
            a.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
	}

    /**
     * The view-based ad and failure callbacks do nothing, because only native ads are placed in
     * the list.
     */
    @Override
    public void onAdExists(View ad) {}
    @Override
    public void onAdFailed() {}

    @Override
    public void onAdExists(GBNativeAd ad) {
        // Any earlier ad is removed so the list never holds two. The new one goes at its reported
        // index, or at the end when the list is too short.
        if (mAd != null && getmItemsList().contains(mAd))
            getmItemsList().remove(mAd);
        mAd = GBArticle.createArticleFromNativeAd(ad);
        mIndex = ad.getIndex();
        if (getmItemsList().size() < mIndex + 1)
            getmItemsList().add(mAd);
        else
            getmItemsList().add(mIndex, mAd);

        mAdapter.notifyDataSetChanged();
    }
}
