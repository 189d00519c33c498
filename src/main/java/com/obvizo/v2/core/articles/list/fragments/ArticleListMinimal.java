/*
 * Shows a section's articles one per page in a CustomViewPager, fed by ArticlesListMinimalAdapter
 * in the chosen MinimalMode. onCreateView starts DataManager.getItems, and the answer comes back
 * through itemsRetrieved or itemsNotRetrieved. Those callbacks update the shared item list, the
 * adapter's gone-fishing flag, the optional page indicator and the horizontal swipe layout's
 * refresh and load-more state. With search enabled, a search bar is placed below the navbar and
 * category header; flings reveal or hide it and a page change hides it. Tapping a page opens the
 * template's detail activity for result, and the returned code moves the pager to the page number
 * it carries.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListMinimalAdapter;
import com.obvizo.v2.core.common.fragments.SearchNavbarListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.common.views.MinimalListPagerIndicator;
import com.obvizo.v2.core.common.views.swiperefresh.HorizontalSwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

public class ArticleListMinimal extends SearchNavbarListFragment implements
        HorizontalSwipeRefreshLayout.Callbacks {

    // Const
    private final static String TAG = ArticleListMinimal.class.getSimpleName();
    /**
     * Bundle keys under which onSaveInstanceState stores the mode and indicator flag, and from
     * which onCreate reads them back.
     */
    private final static String STATE_MODE = "minimalMode";
    private final static String STATE_SHOW_PAGER = "minimalShowPager";

    private MinimalListPagerIndicator mPagerIndicator;
    private CustomViewPager articlesList;
    private ArticlesListMinimalAdapter pagerAdapter;

    /**
     * Display mode handed to the adapter; it stays PICTURE unless the constructor or saved state
     * sets another.
     */
    private CommonConstants.MinimalMode mMode = CommonConstants.MinimalMode.PICTURE;

    private HorizontalSwipeRefreshLayout mSwipeLayout;

    /**
     * Whether the page indicator is shown; every indicator update checks it first.
     */
    private boolean mShowPager;

    /**
     * Set in onCreateView only when search is enabled; onFling uses them to lay out the search bar
     * by hand.
     */
    private int navBarHeight;
    private int screenWidth;

    /**
     * True while the search bar is revealed, so its show and hide animations run only on a real
     * change.
     */
    private boolean mSearchBarIsShown;

    /**************************************
     ************* LIFECYCLE **************
     **************************************/

    public ArticleListMinimal()
    {
        super();
    }

    public ArticleListMinimal(String sectionIndex, int subsectionIndex,
            CommonConstants.MinimalMode mode)
    {
        super(sectionIndex, subsectionIndex);
        mMode = mode;
        // The indicator visibility is read once at construction. The no-argument constructor
        // leaves mShowPager false and mMode PICTURE until onCreate restores them from saved state.
        mShowPager = Settings.getGbsettingsSectionsMinimalShowpager(sectionIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only a bundle written by onSaveInstanceState contains STATE_MODE, so any other bundle
        // leaves the constructor values in place.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_MODE)) {
            mMode = (CommonConstants.MinimalMode) savedInstanceState.getSerializable(STATE_MODE);
            mShowPager = savedInstanceState.getBoolean(STATE_SHOW_PAGER);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_MODE, mMode);
        outState.putBoolean(STATE_SHOW_PAGER, mShowPager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.pager_list_fragment, getContentView(), true);

        Resources res = getResources();

        if (mSearchEnabled)
        {
            screenWidth = res.getDisplayMetrics().widthPixels;
            navBarHeight = res.getDimensionPixelSize(R.dimen.navbar_height);

            RelativeLayout mainLayout = (RelativeLayout) view
                    .findViewById(R.id.main_content);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navBarHeight);

            // The search bar sits just below the navbar, plus the height of the category header
            // when subsections are enabled and there is more than one. Example: a 48 px navbar
            // with a 40 px circle band gives a top margin of 88 px.
            int margin = navBarHeight;
            boolean subsectionEnabled = Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId);
            if (subsectionEnabled && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)
            {
                if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND)
                {
                    margin += res.getDimensionPixelSize(R.dimen.circleband_height);
                } else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
                	margin += res.getDimensionPixelSize(R.dimen.category_pager_height);
                } else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
                	margin += res.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
                }
            }
            GBLog.d(TAG, "search margin top = " + margin);
            layoutParams.setMargins(0, margin, 0, 0);

            // The search bar is added to the main layout but stays invisible until a fling reveals
            // it.
            mainLayout.addView(mSearchLL, layoutParams);
            mSearchLL.setVisibility(View.INVISIBLE);
        }

        // Hide the view under the search bar
        mUnderNavbar.setVisibility(View.GONE);

        mSwipeLayout = (HorizontalSwipeRefreshLayout) view
                .findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings
                .getGbsettingsNavbarPulltorefresh(), Settings
                .getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        articlesList = (CustomViewPager) view.findViewById(R.id.minimal_pager);

        mPagerIndicator = (MinimalListPagerIndicator) view
                .findViewById(R.id.custom_view_pager_indicator);
        // INVISIBLE rather than GONE keeps the indicator's space in the layout when it is turned
        // off.
        if (mShowPager) {
            mPagerIndicator.setVisibility(View.VISIBLE);
        } else {
            mPagerIndicator.setVisibility(View.INVISIBLE);
        }

        pagerAdapter = new ArticlesListMinimalAdapter(mSectionId,
                this, mMode);

        articlesList.setAdapter(pagerAdapter);

        articlesList.setOnPagerListener(new CustomViewPager.OnPagerListener() {

        	// Bottom edge of the search bar. As a field of this listener it keeps its value
        	// between flings; it starts at 0 and changes only on a negative velocity.
        	private float searchBottom = 0;

            @Override
            public void onPagerClick()
            {
                // A tap can arrive after the fragment is detached, when getActivity() is null and
                // no intent can be built.
                if (getActivity() == null) {return;}

                Intent articleIntent = null;
                SettingsConstants.TemplateType type = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
				if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
					articleIntent = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
				} else if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
					articleIntent = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
				} else if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
					articleIntent = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
				} else { //Default case : Classic template
					articleIntent = new Intent(getActivity(), ArticleDetailClassicActivity.class);
				}

                // Every item's id is sent, so selectedItem is the pager's current index unchanged.
                int itemListSize = getmItemsList().size();
                ArrayList<String> articles = new ArrayList<String>(itemListSize);
				for (int i = 0; i < itemListSize; i++) {
					articles.add(getmItemsList().get(i).getId());
				}
                articleIntent.putStringArrayListExtra("items", articles);

                articleIntent.putExtra("subsectionIndex", mSubsectionIndex);
                articleIntent.putExtra("selectedItem", articlesList.getCurrentItem());
                articleIntent.putExtra("sectionIndex", mSectionId);
                articleIntent.putExtra("pageNumberReturn", true);

				Activity activity = getActivity();
				GBLog.w(TAG, activity.getClass().getName());
				// Starting for result from the fragment routes the answer to this fragment's
				// onActivityResult, which checks the same request code 555.
				startActivityForResult(articleIntent, 555);
				if(!AdmobInterstitialTempManager.instance().willShowInterstitial())
					activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
            }

            @Override
            public void onScroll(float percentage)
            {
            }

            @Override
            public void onFling(float velocity)
            {
            	GBLog.i(TAG, "OnFlingViewPager");
				if (mSearchEnabled) {
					// Two navbar heights, plus one category header: circle band first, then
					// dropdown, then pager, so only one is added. Example: 48 px navbar with no
					// header gives 96, and a negative fling lays the bar out from 48 to 96.
					int margin = navBarHeight * 2;
					
					if (mCircleBand.isShown()) {						
						margin += getResources().getDimensionPixelOffset(R.dimen.circleband_height);
						
					} else if (mCategorieDropdown.hasBeenInitialized()) {
						margin += getResources().getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
						
					} else if (mCategoryPagerIndicator.isShown()) {
						margin += getResources().getDimensionPixelOffset(R.dimen.category_pager_height);
					}
					
					// A negative velocity shows the bar and any other velocity hides it;
					// mSearchBarIsShown keeps either animation from repeating.
					if (velocity < 0) {
						searchBottom = margin;
						if (!mSearchBarIsShown) {
							mSearchLL.setVisibility(View.VISIBLE);
							mSearchLL
									.startAnimation(AnimationUtils
											.loadAnimation(getActivity(),
													R.anim.swipe_in_top_to_bottom_minimal_searchbar));

							mSearchBarIsShown = true;
						}
					} else {
						if (mSearchBarIsShown) {
							mSearchLL
									.startAnimation(AnimationUtils
											.loadAnimation(getActivity(),
													R.anim.swipe_out_bottom_to_top_minimal_searchbar));

							mSearchBarIsShown = false;
							mSearchLL.setVisibility(View.INVISIBLE);
						}
					}

					// After each fling the bar is laid out from searchBottom - navBarHeight to
					// searchBottom across screenWidth, using the last stored bottom edge.
					mSearchLL.layout(0, (int) searchBottom - navBarHeight,
							screenWidth, (int) searchBottom);
				}
			}
        });

        articlesList.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
				// The indicator is redrawn with the current item count before the selected page is
				// marked, since loads change the count.
				if(mShowPager) {
					mPagerIndicator.refreshUI(getActivity(), mSectionId,
							getmItemsList().size());

					//Show current page
					setCurrentSelection();

				}


				// Changing page hides a revealed search bar with the same animation a hiding fling
				// uses.
				if (mSearchEnabled && mSearchBarIsShown) {
					mSearchLL.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.swipe_out_bottom_to_top_minimal_searchbar));

					mSearchBarIsShown = false;
					mSearchLL.setVisibility(View.INVISIBLE);
				}

			}

		});



        // Initial request; the result arrives in itemsRetrieved or itemsNotRetrieved below.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        return view;
    }

    /**
     * Marks the pager's current page on the indicator, doing nothing when the indicator is off.
     */
    private void setCurrentSelection()
    {
        if (!mShowPager) return;

        mPagerIndicator.setSelection(articlesList.getCurrentItem());
    }

    /**************************************
     ********* ARTICLE CALLBACK ***********
     **************************************/

    @Override
    public void itemsNotRetrieved() {

        // Handle gone fishin behaviour
        boolean isAppDeactivate = DataManager.instance().isAppDeactivate();
        // The adapter's gone-fishing flag follows DataManager's deactivation state, and load more
        // is turned off while the app is deactivated. The indicator is still redrawn so it matches
        // the current item count.
        pagerAdapter.setGoneFishing(isAppDeactivate);
        if (isAppDeactivate) {
            mSwipeLayout.setLoadMoreEnabled(false);
        }
        pagerAdapter.notifyDataSetChanged();

        // Refresh the page indicator
        if (mShowPager) {
            mPagerIndicator.refreshUI(getActivity(), mSectionId,
                    getmItemsList().size());
            setCurrentSelection();
        }

        // Just stop the refresh animation
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
    }

    /**
     * Any successful result clears the gone-fishing flag. The current page is read before the list
     * changes so a load-more can return to it. Only container.isLoadMore decides clearing: other
     * results replace the items and a load-more appends.
     */
    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {

        // Handle gone fishing behaviour
        pagerAdapter.setGoneFishing(false);

        // Get the current position
        int positionToSet = articlesList.getCurrentItem();

        // If this was a refresh , stop the refresh animation
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }

        // If this was initial load or refresh, clear the list
        if (!container.isLoadMore) { 
        	getmItemsList().clear();
        }

        nextPage = container.nextPage;
        // Load more stays available only while the container gives a next page.
        mSwipeLayout.setLoadMoreEnabled(nextPage != null);

        getmItemsList().addAll(container.items);
        pagerAdapter.notifyDataSetChanged();

        // Refresh the page indicator
        if (mShowPager) {
            mPagerIndicator.refreshUI(getActivity(), mSectionId,
                    getmItemsList().size());
            setCurrentSelection();
        }

        // Handle new item position
        if (!getmItemsList().isEmpty()) {
            // A fresh load or refresh goes back to page 0, while a load-more returns to the page
            // read before the update. An empty list leaves the pager untouched.
            if (!container.isLoadMore) {
                articlesList.setCurrentItem(0);
            } else {
                articlesList.setCurrentItem(positionToSet);
            }

        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GBLog.d(TAG, "request == " + requestCode + " result == " + resultCode);
		// Request 555 comes from onPagerClick. RESULT_OK (-1) and RESULT_CANCELED (0) keep the
		// current page, and any other code is taken as a page number. -555 maps to page 0, since 0
		// is RESULT_CANCELED. Example: code 4 selects page 4.
		if (requestCode == 555) {

			if (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
				articlesList.setCurrentItem(resultCode == -555 ? 0 : resultCode);
			}
		}
	}
}
