/*
 * Shows a section's videos one per page in a horizontal pager with pull-to-refresh, an optional
 * page indicator and, when search is enabled, a search bar that slides in and out on fling.
 * onCreateView wires the pager, its adapter and its listeners, then asks DataManager for items.
 * itemsRetrieved and itemsNotRetrieved update the items list, the adapter's gone-fishing flag, the
 * load-more state and the indicator. A tap on the current page opens a detail activity for result
 * with request code 555, and onActivityResult moves the pager to the page number returned. The
 * display mode and indicator visibility survive recreation through the saved state bundle.
 */
package com.obvizo.v2.core.videos.list.fragments;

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
import com.obvizo.v2.core.common.fragments.SearchNavbarListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.common.views.MinimalListPagerIndicator;
import com.obvizo.v2.core.common.views.swiperefresh.HorizontalSwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.core.videos.list.adapters.VideosListMinimalAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

public class VideosListMinimal extends SearchNavbarListFragment implements HorizontalSwipeRefreshLayout.Callbacks {

    private CustomViewPager videosList;
    private VideosListMinimalAdapter pagerAdapter;
    /**
     * Whether the page indicator is shown; read from settings in the tag constructor and restored
     * from saved state.
     */
    private boolean mShowPager;
    /**
     * Passed to the adapter; PICTURE unless set by the constructor or restored state.
     */
    private CommonConstants.MinimalMode mMode = CommonConstants.MinimalMode.PICTURE;
    /**
     * navBarHeight and screenWidth are set only when search is enabled; onFling, their only other
     * reader, returns early otherwise.
     */
    private int navBarHeight;
    /**
     * Tracks whether the search bar was last slid in, so show and hide animations are not
     * replayed.
     */
    private boolean mSearchBarIsShown;
    private int screenWidth;
    private HorizontalSwipeRefreshLayout mSwipeLayout;
    private static final String TAG = "VideosListMinimal";
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_MODE = "minimalMode";
    private static final String STATE_SHOW_PAGER = "minimalShowPager";
    /**
     * Visible only when mShowPager is true; refreshed with the item count after each load and page
     * change.
     */
    private MinimalListPagerIndicator mPagerIndicator;

    public VideosListMinimal() {
        super();
    }

    public VideosListMinimal(String tag, int seconds, CommonConstants.MinimalMode mode) {
        super(tag, seconds);
        this.mMode = mode;
        // Indicator visibility comes from the section settings keyed by tag when the fragment is
        // built through this constructor.
        mShowPager = Settings.getGbsettingsSectionsMinimalShowpager(tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // State is restored only when the bundle holds the mode key, as written by
        // onSaveInstanceState; otherwise the constructor values stay.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_MODE)) {
            mMode = (CommonConstants.MinimalMode) savedInstanceState.getSerializable(STATE_MODE);
            mShowPager = savedInstanceState.getBoolean(STATE_SHOW_PAGER);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_MODE, mMode);
        outState.putBoolean(STATE_SHOW_PAGER, mShowPager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.pager_list_fragment, getContentView(), true);
        Resources res = getResources();

        //SEARCH BAR
        if (mSearchEnabled) {
            RelativeLayout main_content = (RelativeLayout) view.findViewById(R.id.main_content);
            // Screen width and navbar height are captured here for later use by onFling.
            screenWidth = res.getDisplayMetrics().widthPixels;
            navBarHeight = res.getDimensionPixelSize(R.dimen.navbar_height);

            // The search bar is one navbar tall. Its top margin is the navbar height plus, when
            // more than one subsection is enabled, the height of the active category template. For
            // example, with CIRCLEBAND the margin is navbar_height plus circleband_height, and
            // with no matching template it is navbar_height alone.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navBarHeight);
            int paddingTop = navBarHeight;

            if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
                if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
                    paddingTop += res.getDimensionPixelSize(R.dimen.circleband_height);
                } else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
                    paddingTop += res.getDimensionPixelSize(R.dimen.category_pager_height);
                } else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
                    paddingTop += res.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
                }
            }
            GBLog.d(TAG, "search margin top = " + paddingTop);

            params.setMargins(0, paddingTop, 0, 0);
            // Added to main_content and kept INVISIBLE until a fling reveals it.
            main_content.addView(mSearchLL, params);
            mSearchLL.setVisibility(View.INVISIBLE);
        }

        //UNDERNAVBAR
        mUnderNavbar.setVisibility(View.GONE);

        // The minimal layout does not use the under-navbar view, which is hidden above.
        mSwipeLayout = (HorizontalSwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate,
                            Settings.getGbsettingsNavbarPulltorefresh(),
                            Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        videosList = (CustomViewPager) view.findViewById(R.id.minimal_pager);

        mPagerIndicator = (MinimalListPagerIndicator) view.findViewById(R.id.custom_view_pager_indicator);
        // INVISIBLE rather than GONE keeps the indicator's space in the layout.
        if (mShowPager) {
            mPagerIndicator.setVisibility(View.VISIBLE);
        } else {
            mPagerIndicator.setVisibility(View.INVISIBLE);
        }

        pagerAdapter = new VideosListMinimalAdapter(mSectionId, this, mMode);
        videosList.setAdapter(pagerAdapter);
        videosList.setOnPagerListener(new CustomViewPager.OnPagerListener() {

            // Bottom edge used to lay out the search bar; it starts at 0 and changes only on a
            // fling with a negative direction.
            private float searchBottom = 0;

            @Override
            public void onScroll(float position) {

            }

            @Override
            public void onPagerClick() {
                int length;

                SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
                Intent detailIntent;
                if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP || templateType == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBARUP) {
                    detailIntent = new Intent(getActivity(), VideoDetailToolbarUpActivity.class);
                } else if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE || templateType == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_SWIPE) {
                    detailIntent = new Intent(getActivity(), VideoDetailToolbarSwipeActivity.class);
                } else if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID || templateType == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_ANDROID) {
                    detailIntent = new Intent(getActivity(), VideoDetailToolbarAndroidActivity.class);
                } else {
                    detailIntent = new Intent(getActivity(), VideoDetailClassicActivity.class);
                }

                // The detail screen gets every loaded item's ID, the current page as selectedItem
                // and pageNumberReturn, which pairs with onActivityResult below.
                length = getmItemsList().size();

                /*
                 * Filling an ArrayList of String with the IDs of the items retrieved. That
                 * provides an easy way to work inside the detail activity
                 */
                ArrayList<String> itemIds = new ArrayList<String>(length);
                for (int i = 0; i < length; i++) {
                    itemIds.add(getmItemsList().get(i).getId());
                }

                detailIntent.putStringArrayListExtra("items", itemIds);
                detailIntent.putExtra("subsectionIndex", mSubsectionIndex);
                detailIntent.putExtra("selectedItem", videosList.getCurrentItem());
                detailIntent.putExtra("sectionIndex", mSectionId);

                detailIntent.putExtra("pageNumberReturn", true);
                Activity activity = getActivity();
                GBLog.w(TAG, activity.getClass().getName());
                // Started through the fragment rather than the activity, so the result is routed
                // back to this fragment's onActivityResult with request code 555.
                startActivityForResult(detailIntent, 555);
                activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
            }

            @Override
            public void onFling(float direction) {
                GBLog.i(TAG, "OnFlingViewPager");
                if (!mSearchEnabled) {
                    return;
                }
                // The bar's bottom edge is twice the navbar height plus the shown circle band or
                // the initialized dropdown container. For example, a 100 px navbar and a shown 80
                // px circle band give navbarSpace 280, and the bar is laid out from 180 to 280.
                int navbarSpace = navBarHeight * 2;
                if (mCircleBand.isShown()) {
                    navbarSpace += getResources().getDimensionPixelOffset(R.dimen.circleband_height);
                }
                if (mCategorieDropdown.hasBeenInitialized()) {
                    navbarSpace += getResources().getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
                }

                // A negative direction reveals the bar and any other direction hides it; the flag
                // stops an animation from replaying for a bar already in that state.
                if (direction < 0) {
                    searchBottom = navbarSpace;
                    if (!mSearchBarIsShown) {
                        mSearchLL.setVisibility(View.VISIBLE);
                        mSearchLL.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.swipe_in_top_to_bottom_minimal_searchbar));
                        mSearchBarIsShown = true;
                    }
                } else {
                    if (mSearchBarIsShown) {
                        mSearchLL.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.swipe_out_bottom_to_top_minimal_searchbar));
                        mSearchBarIsShown = false;
                        mSearchLL.setVisibility(View.INVISIBLE);
                    }
                }
                // Runs for both directions. After a hiding fling, searchBottom keeps its last
                // value, or 0 if the bar was never revealed, which places the bar above the top
                // edge.
                mSearchLL.layout(0, (int) searchBottom - navBarHeight, screenWidth, (int) searchBottom);
            }
        });
        videosList.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Each page change refreshes the indicator for the current item count, marks the
                // new page and hides an open search bar.
                if (mShowPager) {
                    mPagerIndicator.refreshUI(getActivity(), mSectionId, getmItemsList().size());
                }
                setCurrentSelection();

                if (mSearchEnabled && mSearchBarIsShown) {
                    mSearchLL.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.swipe_out_bottom_to_top_minimal_searchbar));
                    mSearchBarIsShown = false;
                    mSearchLL.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        DataManager.instance().getItems(VideosListMinimal.this, mSectionId, mSubsectionIndex, true);

        return view;
    }

    /**
     * Mirrors the pager's current page onto the indicator, but only while the indicator is shown.
     */
    private void setCurrentSelection() {
        if (mShowPager) {
            mPagerIndicator.setSelection(videosList.getCurrentItem());
        }
    }

    @Override
    public void itemsNotRetrieved() {
        // The adapter's gone-fishing flag follows the deactivation state on every failure, so an
        // ordinary failure clears it; only deactivation also disables load-more.
        boolean gf = DataManager.instance().isAppDeactivate();

        pagerAdapter.setGoneFishing(gf);
        if (gf) {
            mSwipeLayout.setLoadMoreEnabled(false);
        }
        pagerAdapter.notifyDataSetChanged();
        if (mShowPager) {
            mPagerIndicator.refreshUI(getActivity(), mSectionId, getmItemsList().size());
            setCurrentSelection();
        }

        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // Any successful result leaves gone-fishing mode.
        pagerAdapter.setGoneFishing(false);

        // The current page is read before the data changes so that a load-more can put the pager
        // back on it.
        int pos = videosList.getCurrentItem();

        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }

        // The list is replaced unless the container is a load-more page; the swipe layout's state
        // is not consulted for this choice.
        if (!container.isLoadMore) {
            getmItemsList().clear();
        }
        nextPage = container.nextPage;
        // A null nextPage disables load-more.
        mSwipeLayout.setLoadMoreEnabled(nextPage != null);
        getmItemsList().addAll(container.items);

        pagerAdapter.notifyDataSetChanged();
        if (mShowPager) {
            mPagerIndicator.refreshUI(getActivity(), mSectionId, getmItemsList().size());
            setCurrentSelection();
        }
        // With items present, a fresh result returns to page 0 and a load-more restores the saved
        // page. For example, on page 9 of 10 a load-more of 10 more items stays on page 9.
        if (!getmItemsList().isEmpty()) {
            if (!container.isLoadMore) {
                videosList.setCurrentItem(0);
            } else {
                videosList.setCurrentItem(pos);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        GBLog.d(TAG, "request == " + requestCode + " result == " + resultCode);
        // 555 is the request code from onPagerClick. RESULT_CANCELED (0) and RESULT_OK (-1) leave
        // the pager where it is, and any other code is a page index. -555 is mapped to page 0
        // because 0 itself would read as RESULT_CANCELED; for example, a result of 4 shows page 4.
        if (requestCode == 555) {
            if (resultCode != Activity.RESULT_CANCELED && resultCode != Activity.RESULT_OK) {
                if (resultCode == -555) {
                    resultCode = 0;
                }
                videosList.setCurrentItem(resultCode);
            }
        }
    }

}
