/*
 * Base list fragment for one subsection of a section, whose parent fragment must be a
 * SimpleNavbarPagerFragment. The section id and subsection index travel in the arguments bundle
 * and are read back in onCreate. onCreateView inflates the root layout, takes the parent's
 * under-navbar view and sizes it to the navbar height plus the category header height. As the user
 * scrolls, onScroll shrinks that view to follow a reference cell and, when navbar hiding is on,
 * also slides and scales the navbar given through setNavbar. Refresh and load-more ask DataManager
 * for items, with this fragment as the listener.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

public abstract class SimpleMulticatListFragment extends Fragment implements AbsListView.OnScrollListener, SwipeRefreshLayout.Callbacks, IDataManager.ItemsListener{

	protected String mSectionId = null;
	/**
	 * -1 means no subsection index was supplied.
	 */
	protected int mSubsectionIndex = -1;

	protected GoneFishingAdapter mGoneFishingAdapter;

	/**
	 * Paging token that onLoadMore passes back to DataManager.
	 */
	protected String mNextPage;
	protected String mSortingName;
	ArrayList<GBItem> mItemsList;
	
	private ViewGroup mContentView;   // Content view where the swipe layout and button are inserted.
	protected ProgressBar mProgressBar;
	protected ImageView mNoContentImage;
	protected View mRootView; // Parent view for content
	protected View mFirstCell;
	public  View mUnderNavbar;
	protected View mUnderNavBarRef;			// reference view the under navbar follows while scrolling
	protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;
	/**
	 * Header height under the navbar: the category template height, plus the sorting tab height
	 * when there is more than one sorting target.
	 */
	protected int mCircleHeight = 0;
	/**
	 * Navbar scale from the previous scroll event, so each scale animation starts where the last
	 * one ended.
	 */
	protected float mPreviousScaleY = 1;
	protected int mUnderNavbarHeight;
	protected int mNavbarHeight;
    /**
     * Set on the first touch scroll; until then onScroll ignores every scroll event.
     */
    protected boolean mUserScrolled;
    /**
     * When true, scrolling also moves and scales mNavbar, so setNavbar must have been called
     * first.
     */
    protected boolean mNavbarDisparition;
    protected CommonNavbar mNavbar;

	/**
	 * The ids go into the arguments so that a fragment recreated by the system, through the no-arg
	 * constructor, gets them back in onCreate.
	 */
	public SimpleMulticatListFragment(String id, int subsectionIndex) {
		super();
		Bundle args = createOrGetBundle();
		args.putString("sectionId", id);
		args.putInt("subsection_index", subsectionIndex);
		mCategoryTemplate = (Settings.getGbsettingsSectionsSubsectionsEnabled(id) && Settings.getGbsettingsSectionsSubsectionsCount(id) > 1) ? Settings.getGbsettingsSectionsCategoriesTemplate(id) : SettingsConstants.CategoryTemplate.NONE;
		setArguments(args);
	}

	public SimpleMulticatListFragment() {
		recoverBundle(getArguments());
	}

	protected void recoverBundle(Bundle bundle) {
		if(bundle != null){
			mSectionId = bundle.getString("sectionId");
			mSubsectionIndex = bundle.getInt("subsection_index", -1);
			// The category template applies only when subsections are enabled and more than one
			// exists; for example, 3 subsections give the section's template and 1 gives NONE.
			mCategoryTemplate = (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) ? Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId) : SettingsConstants.CategoryTemplate.NONE;
		}
	}

	public Bundle createOrGetBundle(){
		Bundle bundle = getArguments();
		bundle = (bundle == null) ? new Bundle() : bundle;
		return bundle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read before anything uses mSectionId.
		recoverBundle(getArguments());
		mItemsList = new ArrayList<GBItem>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.root_multicat_fragment, null, false);
		mContentView=(ViewGroup)mRootView.findViewById(R.id.multicat_page_root);
		mProgressBar = (ProgressBar)mRootView.findViewById(R.id.root_list_progressbar);
		mNoContentImage = (ImageView)mRootView.findViewById(R.id.no_content_image);
		mNoContentImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsNocontentimageImageurl(mSectionId)));
		mFirstCell = new FrameLayout(mRootView.getContext());
		// The empty first cell starts as the reference view that onScroll tracks.
		mUnderNavBarRef 	= mFirstCell;
		// The under-navbar view belongs to the parent fragment and is only resized here.
		mUnderNavbar		= ((SimpleNavbarPagerFragment)getParentFragment()).mUnderNavbar;

		mGoneFishingAdapter = new GoneFishingAdapter(getActivity(),mSectionId);
		
		// The navbar height must be read before computeUnderNavbarHeight, which adds it to the
		// header height.
		mNavbarHeight = getResources().getDimensionPixelOffset(R.dimen.navbar_height);

		computeUnderNavbarHeight();
		setUnderNavbarHeight();
		return mRootView;
	}
	
	@Override
	public void onRefresh() {
		StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
	}

	@Override
	public void onLoadMore() {
		DataManager.instance().getItems(this, this.mNextPage, mSectionId, mSubsectionIndex, mSortingName, false, true,true, false);
	}

	public ArrayList<GBItem> getmItemsList() {
		return mItemsList;
	}
	
	protected ViewGroup getContentView() {
		return mContentView;
	}

	
	protected void processGoneFishing(ListView listview){
		listview.setAdapter(mGoneFishingAdapter);
		// With the placeholder adapter in place, DataManager's item cache is cleared.
		DataManager.instance().clearItemsCache();

	}


	protected void unlockFromGoneFishing(ListView listview, BaseAdapter adapter){

		// The scroll position is saved before the adapter swap and restored afterwards; at index 0
		// the list is left at its top.
		int index = listview.getFirstVisiblePosition();
		View v = listview.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
        
        listview.setAdapter(adapter);
        if(index != 0)
    		listview.setSelectionFromTop(index, top);

	}
	protected void manageNoContentImageDisplay(){
		// An empty item list shows the no-content image.
		if (getmItemsList().size() == 0)
			mNoContentImage.setVisibility(View.VISIBLE);
		else 
			mNoContentImage.setVisibility(View.GONE); 
	}
	
	protected void showProgressBar(){
		mProgressBar.setVisibility(View.VISIBLE);	
	}
	
	protected void hideProgressBar(){
		mProgressBar.setVisibility(View.INVISIBLE);			
	}

	public View getFirstCell() {
		return mFirstCell;
	}

	protected void computeUnderNavbarHeight(){
		// Compute under navbar height:

		if(mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND)
			mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.circleband_height);
		else
		if(mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER)
			mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.category_pager_height);
		else if(mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN)
			mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
		else mCircleHeight = 0;

		// Add sorting tab height if needed:
		if(Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId).size() > 1)
			mCircleHeight += getResources().getDimensionPixelOffset(R.dimen.sorting_tab_height);

		// For example, with CIRCLEBAND and three sorting targets, mCircleHeight is the circle band
		// height plus the sorting tab height, and the navbar height is added on top.
		mUnderNavbarHeight = mNavbarHeight + mCircleHeight;
	}

	protected void setUnderNavbarHeight()
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mUnderNavbar.getLayoutParams();
		lp.height = mUnderNavbarHeight;
		mUnderNavbar.setLayoutParams(lp);
	}

	protected void setUnderNavbarMargin(int marginY)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mUnderNavbar.getLayoutParams();

		// Clamped to the range 0 to mUnderNavbarHeight, so the onScroll call with
		// -mUnderNavbarHeight collapses the view to 0.
		if(marginY<0) marginY=0;
		else if(marginY>mUnderNavbarHeight) marginY = mUnderNavbarHeight;


		lp.height= marginY;
		mUnderNavbar.setLayoutParams(lp);
	}

	protected void setNavbarMargin(int marginY)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mNavbar.getLayoutParams();
		// A marginY of 0 puts the navbar one full navbar height above its place, hiding it;
		// mNavbarHeight shows it fully.
		lp.topMargin = marginY - mNavbarHeight;
        
		mNavbar.setLayoutParams(lp);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			mUserScrolled = true;
		}
	}

	@Override
	public void onScroll(AbsListView view,
						 int firstVisibleItem,
						 int visibleItemCount,
						 int totalItemCount) {
		if(mUserScrolled){
			// Once the reference cell scrolls out of view, the under-navbar view collapses and a
			// hiding navbar is moved fully off.
			if(!mUnderNavBarRef.isShown())
			{
				// Entierement scroll
				setUnderNavbarMargin(-mUnderNavbarHeight);
				if(mNavbarDisparition) setNavbarMargin(0);
			}
			else
			{
				// The reference cell's bottom, taken as the header height still showing. For
				// example, with a navbar of 56 and a header of 80, mUnderNavbarHeight is 136; a
				// bottom at 200 clamps to 136, and a bottom at 90 gives 90.
				int location = mUnderNavBarRef.getBottom();

				// On se cale en permanence sur la position de la zone refrence:
				int margin = location > mUnderNavbarHeight ? mUnderNavbarHeight : location;
				margin = margin >= 0 ? margin : 0;

				setUnderNavbarMargin(margin);

				if(mNavbarDisparition)
				{
					// Changement layout de la navbar:
					int navbarMargin = location - mCircleHeight;
					navbarMargin = navbarMargin >= 0 ? navbarMargin : 0;
					navbarMargin = navbarMargin > mNavbarHeight ? mNavbarHeight : navbarMargin;
					setNavbarMargin(navbarMargin);

					// On check le scale:
					float scale = Math.abs((float)navbarMargin) / mNavbarHeight;
					scale = scale > 1 ? 1 : scale;
					mNavbar.setAspectScaleAnim(mPreviousScaleY, scale);
					mPreviousScaleY = scale;

					mNavbar.checkNavBarLayout(location);
				}
			}
		}
	}

	/**
	 * onScroll reads mNavbar whenever mNavbarDisparition is true.
	 */
	public void setNavbar(CommonNavbar navbar)
	{
		mNavbar = navbar;
	}
}
