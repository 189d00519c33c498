/*
 * Adds list-section behaviour to the navbar fragment. onCreateView shows whichever category view
 * the template selects, starts it at subsection 0 with this fragment as the change listener,
 * applies the section's navbar effect and resizes the strip. Category changes, pull-to-refresh and
 * load-more each ask DataManager for items with this fragment as the listener. A banner manager is
 * created on the first resume, refreshed on later ones and stopped on every stop.
 * processGoneFishing and unlockFromGoneFishing swap a placeholder adapter in and out of a list.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

/**
 * SimpleNavbar fragment that handles the listview item and navbar
 */
public abstract class SimpleNavbarListFragment extends SimpleNavbarFragment 
	implements RootActivity.SubsectionChangeListener, SwipeRefreshLayout.Callbacks, IDataManager.ItemsListener, AdsManagerListener {
	
    private static final String TAG = "SimpleNavbarListFragment";
	
	/**
	 * Created on the first onResume and reused afterwards.
	 */
	private AdsBannerManager bannerManager;
	protected GoneFishingAdapter mGoneFishingAdapter;
	/**
	 * Passed as-is to DataManager by onLoadMore.
	 */
	protected String nextPage;
	private ArrayList<GBItem> mItemsList = new ArrayList<GBItem>();
	
	public SimpleNavbarListFragment() {
	}
	
	public SimpleNavbarListFragment(String sectionId, int subsectionIndex) {
		super (sectionId, subsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View result = super.onCreateView(inflater, container, savedInstanceState);
		
		mGoneFishingAdapter = new GoneFishingAdapter(getActivity(), mSectionId);
		
        // Same test as the base class minus mLocalCategoryEnabled; when that flag is off the
        // template is NONE, so no branch below matches.
        if(Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)){
			if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
				mCircleBand.setVisibility(View.VISIBLE);
				mCircleBand.initUI(getActivity(), mSectionId, this);
				// Each template starts at subsection 0 whatever index came in the arguments.
				mSubsectionIndex = 0;
				mCircleBand.selectSubsection(mSubsectionIndex);
			}
			
			if (mCategoryTemplate == SettingsConstants.CategoryTemplate.ICON_CIRCLEBAND) {
				mCategorieIconCircleBand.setVisibility(View.VISIBLE);
				mCategorieIconCircleBand.initUI(getActivity(), mSectionId, this);
				mSubsectionIndex = 0;
				mCategorieIconCircleBand.selectSubsection(mSubsectionIndex);
				// The icon band is opened from the navbar arrow that expandIconCircle and
				// collapseIconCircle rotate, and it reserves no strip height.
				mNavbar.showCircleBandArrow(true);
			}
			
			if (mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
				mCategorieDropdown.setVisibility(View.VISIBLE);
				mCategorieDropdown.initUI(getActivity(), mSectionId, this);
				mSubsectionIndex = 0;
				mCategorieDropdown.selectSubsection(mSubsectionIndex);
			}
        }

    	mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
    	mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);

		// Repeats the base sizing after the navbar effect and category views are set up.
		mNavbarHeight = getResources().getDimensionPixelOffset(R.dimen.navbar_height);
		computeUnderNavbarHeight();
		setUnderNavbarHeight();   
		
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume builds the manager with this fragment as its listener; later resumes
		// only refresh the banner.
		if (bannerManager == null) {
			bannerManager = new AdsBannerManager(getActivity(), this, false, mSectionId);
		} else {
			bannerManager.refreshBanner(getActivity());
		}
	}

	//Implement SubsectionChangedListener
	@Override
	public void notifyChangeSubsection(int subsectionIndex) {
		// Stored first so the item request and the stats event both use the new category.
		mSubsectionIndex = subsectionIndex;
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
		StatsManager.getInstance().trackEvent("Category", "Did Appear", Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mSubsectionIndex));
	}

	@Override
	public void onRefresh() {
		StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
	}
	
	@Override
	public void onLoadMore() {
		// Requests the next page using the stored nextPage and the current sorting name.
		DataManager.instance().getItems(this, nextPage, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false);
	}

	@Override
	public void onAdExists(View ad)
	{
		// Clears the slot first so only one banner is ever shown; the logged height can be 0
		// before the next layout pass.
		mAdView.removeAllViews();
		mAdView.addView(ad);
	    GBLog.w(TAG, "ad height = " + String.valueOf(mAdView.getHeight()));
		mAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdExists(GBNativeAd nativeAd)
	{
		//Native ads are not used here
	}
	
	@Override
	public void onAdFailed()
	{
		mAdView.setVisibility(View.GONE);
	}
	
	public void onCloseAd() {
		if (bannerManager != null)
		{
			bannerManager.stopBanner();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Stops the banner on every stop, and onResume refreshes it when the fragment returns.
		onCloseAd();
	}
	
	//Go Fishing bloc
	protected void processGoneFishing (ListView list) {
		// Shows the placeholder adapter and clears the shared item cache.
		list.setAdapter(mGoneFishingAdapter);
		DataManager.instance().clearItemsCache();
	}

	protected void unlockFromGoneFishing (ListView list, BaseAdapter adapter) {
		// Saves the first visible row and its top offset so the scroll position survives the
		// adapter swap; for example, row 12 at -40 gives setSelectionFromTop(12, -40). At row 0
		// nothing is restored, and the list starts at the top.
		int firstVisiblePos = list.getFirstVisiblePosition();
		int limit = 0;
		View v = list.getChildAt(0);
		if (v != null)
			limit = v.getTop();
		list.setAdapter(adapter);
		if (firstVisiblePos != 0)
			list.setSelectionFromTop(firstVisiblePos, limit);
	}

	public ArrayList<GBItem> getmItemsList() {
		return mItemsList;
	}
}
