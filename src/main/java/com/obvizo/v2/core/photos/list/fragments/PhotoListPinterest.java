package com.obvizo.v2.core.photos.list.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.photos.list.adapters.PhotoListPinterestAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The fragment that shows a list of photos under a staggered grid like pinterest.<br/> Uses {@link DataManager} to retrieve its photos.
 * @see SwipeRefreshLayout
 *
 */
public class PhotoListPinterest extends SearchMulticatListFragment {
    /** Tag for logging. */
    final static String TAG = "PhotoListPinterest";
    /** Adapter to display the cells in the staggered grid. */
    private PhotoListPinterestAdapter mRecyclerAdapter;
    /** SwipeRefreshLayout offering pull to refresh and pull to load more. */
    private SwipeRefreshLayout mSwipeLayout;
    public View mHeaderView;

    /**
     * This is true while the gone-fishing cell stands in for the grid, and it is cleared on the
     * next successful load.
     */
    public boolean appWasDeactivate;
    public GoneFishingCell mGoneFishingCell;
    
    /**
     * Constructor
     * @param sectionName The name of the section
     * @param sectionId The id of the section
     */
    public PhotoListPinterest(String sectionName, int sectionId) {
        super(sectionName, sectionId);
    }

    public PhotoListPinterest() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	          
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_recyclerview_fragment, getContentView(), true);
    	
    	// An empty header whose minimum height equals the navbar plus any category bar, so the
    	// first photos start below them.
    	mHeaderView = new View(getActivity());
        // Two vertical columns of varying height.
        StaggeredGridLayoutManager grid = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        
        final Resources res = getResources();
		int navbarHeight = res.getDimensionPixelSize(R.dimen.navbar_height);

        SettingsConstants.CategoryTemplate mTemplateCategory = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId); 
        
        // A category bar is only present when subsections are enabled and there is more than one.
        // For example, a pager template adds category_pager_height to navbar_height.
        if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId)>1){
			if ((mTemplateCategory == SettingsConstants.CategoryTemplate.CIRCLEBAND)){
                navbarHeight += res.getDimensionPixelSize(R.dimen.circleband_height);
            } else if (mTemplateCategory == SettingsConstants.CategoryTemplate.PAGER) {
                navbarHeight += res.getDimensionPixelSize(R.dimen.category_pager_height);
            } else if (mTemplateCategory == SettingsConstants.CategoryTemplate.DROPDOWN) {
                navbarHeight += res.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
            }
		}
        
        mHeaderView.setMinimumHeight(navbarHeight);

        /* manage the navbar */
        mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
        // The header stands in for the first cell as the scroll reference when search is off.
        mUnderNavBarRef = mSearchEnabled ? mSearchLL : mHeaderView;
        mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;
        
        /* setup of the pull to refresh / load more layout */
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);
        
        /* initialization of the recycler view cells */
        RecyclerView mRecycler = (RecyclerView) view.findViewById(R.id.list);
		UiUtils.reinitNewStaggeredGridView(mRecycler);
		mRecycler.addItemDecoration(new PhotoListPinterestAdapter.GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.photo_cell_pinterest_simple_space)));
        mRecycler.setPadding(0, 0, 0, 0);
        mSwipeLayout.setPadding(0, 0, 0, 0);
        // navbarHeight is passed on so the adapter can offset the first row.
        mRecyclerAdapter = new PhotoListPinterestAdapter(this, mSectionId, navbarHeight);
        mRecycler.setAdapter(mRecyclerAdapter);
        mRecycler.setLayoutManager(grid);
        mRecycler.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        // With no gap handling, items are not moved between columns after scrolling, so cells keep
        // their place.
        grid.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
					// Only a drag sets the flag, so navbar movement follows user scrolls and not
					// layout or programmatic changes.
					mUserScrolled = true;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (mUserScrolled){
					if (mUnderNavBarRef.isShown()){
						int bottom = mUnderNavBarRef.getBottom();
						
                        // The under-navbar margin is the reference bottom clamped to [0,
                        // mUnderNavbarHeight]. For example, with a bottom of 150 and a height of
                        // 100, the margin is 100.
                        int top = bottom > mUnderNavbarHeight ? mUnderNavbarHeight : bottom;
                        top = top < 0 ? 0 : top;
						setUnderNavbarMargin(top);
						if(mNavbarDisparition){
							// the navbar margin is computed from the unclamped bottom
							top = bottom - mCircleHeight >= 0 ? bottom - mCircleHeight : 0;
							// The navbar margin is clamped to [0, mNavbarHeight].
							top = top > mNavbarHeight ? mNavbarHeight : top;
				            setNavbarMargin(top);

				            // also animate the navbar scale
				            float ratio = Math.abs((float)top) / mNavbarHeight;
				            ratio = ratio > 1? 1:ratio;
				            mNavbar.setAspectScaleAnim(mPreviousScaleY, ratio); 
				            // The last ratio is kept so the next animation starts from it.
				            mPreviousScaleY = ratio;
				            mNavbar.checkNavBarLayout(bottom);
						}
					} else {
						// Once the reference view is off screen, the under-navbar bar is fully
						// hidden and the navbar margin goes to zero.
						setUnderNavbarMargin(-mUnderNavbarHeight);
						if(mNavbarDisparition){
							setNavbarMargin(0);
						}
					}

				}
			}

		});
        
        /* retrieving of the photos */
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
        // Redraws right away with the current list, before the request returns.
        mRecyclerAdapter.notifyDataSetChanged();
        return view;
    }

    /**
     * Handler for the retrieval of the photos. Fills the staggered grid adapter using the received {@link IDataManager.ItemsContainer}.
     */
    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer aItemsContainer) {
        
        if(appWasDeactivate ){ 
            // Drops the gone-fishing cell before real items refill the grid.
            unlockPinterestFromGoneFishing();
        }
        
        /* clearing data */
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            // A refresh replaces the items, a load more appends them, and a first load starts
            // empty.
            getmItemsList().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else {
            getmItemsList().clear();
        }

        /* saving of the next page attribute */
        mNextPage = aItemsContainer.nextPage;
        // A null next page disables load more.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        /* storing the retrieved photos */
        getmItemsList().addAll(aItemsContainer.items);

        /* notifying data to the adapter */
        mRecyclerAdapter.notifyDataSetChanged();

    }

    @Override
    public void itemsNotRetrieved() {
        /* cleaning stuff */
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }

        /* processing of the gone fishing cell */
        if (DataManager.instance().isAppDeactivate()) {
            processPinterestGoneFishing();
            // The grid is redrawn because processPinterestGoneFishing cleared the items.
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Removes the pinterest gone fishing cell if needed.
     */
    private void unlockPinterestFromGoneFishing() {
        appWasDeactivate = false;
        mGoneFishingCell = null;
    }
    
    /**
     * Creates a goneFishing cell to replace the grid content.
     */
    private void processPinterestGoneFishing() {
        /* disables loadMore process */
        mSwipeLayout.setLoadMoreEnabled(false);
        /* set the deactivation flag to true */
        appWasDeactivate = true;
                
        // The items are cleared so only the gone-fishing cell remains to be shown.
        getmItemsList().clear();
        
        int listBackgroundcolor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        float listBackgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        // The cell background is the section list colour with its configured opacity applied.
        int colorToAdd = UiUtils.addOpacity(listBackgroundcolor, listBackgroundOpacity);
        
        int bordersColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        
        mGoneFishingCell = new GoneFishingCell(getActivity());
        mGoneFishingCell.initUI(getActivity(), colorToAdd, bordersColor, mSectionId);
        
    }

    /**
     * Launches the photo detail screen with the list of photos and the position of the clicked one.
     * @param position The index of the clicked photo.
     */
    public void clickPhoto(int position) {
        // Negative positions are ignored.
        if(position < 0) return;
        Activity activity = getActivity();
        activity.startActivity(NavigationAndDetailsFactory.createPhotoDetailIntent(mSectionId, getmItemsList(), position, activity));
        activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
    }

}
