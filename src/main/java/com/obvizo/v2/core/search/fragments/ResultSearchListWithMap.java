/*
 * Shows search results for one section both as a list and as map points, in a horizontal container
 * that slides between the two panels. onCreateView builds the view, hides the parent's category
 * chrome, adds a navbar button that toggles the panels, adds a MapListFragment as a child, and
 * asks DataManager for items with this fragment as the callback target. itemsRetrieved appends to
 * the inherited item list, refreshes the list adapter and hands the whole list to the map, and
 * itemsNotRetrieved shows the no-result text. The request reads mSearchUrl inside onCreateView, so
 * setSearchUrl only affects it when called before the view is created. onScroll moves, scales or
 * hides the navbar so that it follows the list's first cell.
 */
package com.obvizo.v2.core.search.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.common.fragments.SearchNavbarListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.list.fragments.MapListFragment;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.search.adapters.ResultSearchListAdapter;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarAndroidActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarSwipeActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

/**
 * Classe permettant d'afficher les résultats de la recherche dans une liste et sur une map (distante)
 */
public class ResultSearchListWithMap extends SearchNavbarListFragment implements AbsListView.OnScrollListener {

    private static final String TAG = "ResultSearchListWithMap";

    /**
     * Screen width in pixels, used as the map panel width and as the horizontal scroll distance
     * for the toggle, so one toggle moves exactly one panel.
     */
    private int screenWidth;
    private ListView searchList;
    /**
     * Child fragment that always receives the full accumulated item list, not just the latest
     * batch.
     */
    private MapListFragment mMapClassicFragment;
    /**
     * Scrolled horizontally by ScrollAnim; scrollX 0 shows the first panel, and any other value is
     * treated as "the other panel is showing".
     */
    private LinearLayout mFragmentContainer;
    private TextView noResult;
    /**
     * Last scale given to setAspectScaleAnim, reused as the start value of the next call; it
     * starts at 0.
     */
    private float previousUnderNavBarScaleY;

    // Gere la disparition/rapparition de la mNavbar
    private boolean navBarDisparition;
    /**
     * Navbar height in pixels, used to clamp and position the navbar and to turn the first cell's
     * bottom into a 0..1 scale.
     */
    private int navBarHeight;

    /**
     * Public no-argument constructor, which Android needs to recreate the fragment.
     */
    public ResultSearchListWithMap() {
    }

    /**
     * Passes the title and index to the parent fragment.
     */
    public ResultSearchListWithMap(String title, int index) {
        super(title, index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Attaches this screen's layout inside the content view supplied by the parent.
        inflater.inflate(R.layout.result_search_list_with_map, getContentView(), true);
        // Search results have no categories, so the parent's category band, dropdown, indicator
        // and under-navbar views are hidden.
        mCircleBand.setVisibility(View.GONE);
        mCategorieDropdown.setVisibility(View.GONE);
        mCategoryPagerIndicator.setVisibility(View.GONE);
        mCategorieIconCircleBand.setVisibility(View.GONE);
        mUnderNavbar.setVisibility(View.GONE);
        mNavbar.showCircleBandArrow(false);

        // Init screen width
        Resources res = getResources();
        screenWidth = res.getDisplayMetrics().widthPixels;

        navBarHeight = res.getDimensionPixelOffset(R.dimen.navbar_height);
        navBarDisparition = (mNavBarEffect == SettingsConstants.NavbarEffect.HIDE);

        noResult = (TextView) view.findViewById(R.id.search_noresult);
        noResult.setText(Languages.getSearchNoresult());
        noResult.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));

        mFragmentContainer = (LinearLayout) view.findViewById(R.id.horizontal_scroll_content);

        // Init margins
        final int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        final int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        final int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        final int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // place button on navbar and add listener to this
        mNavbar.addRightButton(CommonNavbarButton.createTwoStatesButton(getActivity(),mSectionId,
                 R.drawable.maps_list_icon, R.drawable.maps_point_icon), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMapAndList();
                view.setSelected(!view.isSelected());
            }
        });

        searchList = (ListView) view.findViewById(R.id.search_list);
        ((RelativeLayout.LayoutParams) searchList.getLayoutParams()).setMargins(marginLeft, 0, marginRight, 0);
        searchList.setPadding(0, marginTop, 0, marginBottom);
        searchList.setClipToPadding(false);
        searchList.setAdapter(new ResultSearchListAdapter(this, mSectionId));
        searchList.setOnScrollListener(this);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picks the detail activity from the section's module type and its configured
                // detail template.
                SettingsConstants.TemplateType detailTemplateType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
                SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(mSectionId);
                Intent intent = null;
                // Row 0 is a header, so list position 3 maps to index 2 of the item list.
                int pos = (position - 1); // We don't care about the header
                switch (type) {
                    case ARTICLE:
                        if (detailTemplateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP)
                            intent = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
                        else if (detailTemplateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
                            intent = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
                        }
                        else if (detailTemplateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
                            intent = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
                        } else
                            intent = new Intent(getActivity(), ArticleDetailClassicActivity.class);
                        break;
                    case SOUND:
                        // Sound sections also accept the article swipe and Android templates; any
                        // other template opens the toolbar-up sound activity.
                        if (detailTemplateType == SettingsConstants.TemplateType.SOUND_DETAIL_TOOLBAR_SWIPE
                                || detailTemplateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE)
                            intent = new Intent(getActivity(), SoundPodcastDetailToolbarSwipeActivity.class);
                        else if (detailTemplateType == SettingsConstants.TemplateType.SOUND_DETAIL_TOOLBAR_ANDROID
                                || detailTemplateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
                            intent = new Intent(getActivity(), SoundPodcastDetailToolbarAndroidActivity.class);
                        }
                        else
                            intent = new Intent(getActivity(), SoundPodcastDetailToolbarUpActivity.class);
                        break;
                    case VIDEO:
                        if (detailTemplateType == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBARUP)
                            intent = new Intent(getActivity(), VideoDetailToolbarUpActivity.class);
                        else if (detailTemplateType == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_ANDROID) {
                            intent = new Intent(getActivity(), VideoDetailToolbarAndroidActivity.class);
                        }
                        else if (detailTemplateType == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_SWIPE) {
                            intent = new Intent(getActivity(), VideoDetailToolbarSwipeActivity.class);
                        }
                        else
                            intent = new Intent(getActivity(), VideoDetailClassicActivity.class);
                        break;
                    case PHOTO:
                        intent = new Intent(getActivity(), PhotoDetailActivity.class);
                        break;
                    case MAPS_DISTANT:
                        intent = new Intent(getActivity(), MapsDetailClassicActivity.class);
                        break;
                    // Other module types leave intent null.
                    default:
                        break;
                }

                // ItemsId management
                if (type == SettingsConstants.ModuleType.ARTICLE || type == SettingsConstants.ModuleType.MAPS_DISTANT
                        || type == SettingsConstants.ModuleType.PHOTO || type == SettingsConstants.ModuleType.VIDEO) {
                    ArrayList<String> transferUids = new ArrayList<String>();
                    for (int i = 0, len2 = getmItemsList().size(); i < len2; i++) {
                        transferUids.add(getmItemsList().get(i).getId());
                    }
                    intent.putStringArrayListExtra("items", transferUids);
                } else
                    intent.putParcelableArrayListExtra("items", getmItemsList());

                // The detail screen gets the tapped index plus the section and subsection indexes.
                intent.putExtra("selectedItem", pos);
                intent.putExtra("sectionIndex", mSectionId);
                intent.putExtra("subsectionIndex", mSubsectionIndex);

                Activity activity = getActivity();
                // Logs the host activity class name at warning level before starting the detail
                // screen.
                GBLog.w(TAG, activity.getClass().getName());
                activity.startActivity(intent);
            }
        });

        // Maps done SOLO
        FrameLayout mapContainer = (FrameLayout) view.findViewById(R.id.map_container);
        // The map panel is one screen wide and as tall as its parent.
        mapContainer.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        // Map init
        mMapClassicFragment = new MapListFragment(mSectionId);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The tag includes this instance's hashCode so that each results screen's map fragment has
        // its own tag.
        ft.add(mapContainer.getId(), mMapClassicFragment, "map" + this.hashCode());
        ft.commit();

        // Starts loading items for the search URL; the results arrive through itemsRetrieved or
        // itemsNotRetrieved on this fragment.
        DataManager.instance().getItems(this, mSearchUrl, mSectionId, mSubsectionIndex, mSortingName, false, false,
                false, true);
        return view;
    }

    @Override
    public void itemsNotRetrieved() {
        // On failure only the no-result message is shown; the list and map keep whatever they
        // already hold.
        noResult.setVisibility(View.VISIBLE);
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer data) {
        // Items are appended, so every successful callback adds to the existing list before the
        // adapter and map points are refreshed.
        if (data.items.size() > 0) {
            getmItemsList().addAll(data.items);
            ((BaseAdapter) searchList.getAdapter()).notifyDataSetChanged();
            mMapClassicFragment.refreshMapPoints(getmItemsList(), -1);
        } else
            noResult.setVisibility(View.VISIBLE);
    }

    /**
     * Animation that scrolls mFragmentContainer horizontally instead of transforming a view; with
     * initialX 0, targetedX 1080 and an interpolated time of 0.5 the container scrolls to 540.
     */
    private class ScrollAnim extends Animation {

        private int mInitialX, mTargetedX;

        public ScrollAnim(int initialX, int targetedX) {
            this.mInitialX = initialX;
            this.mTargetedX = targetedX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // applyTransformation is the function that is called each
            // tick of
            // the animation
            int value = (int) (mInitialX + ((mTargetedX - mInitialX) * interpolatedTime));
            mFragmentContainer.scrollTo(value, 0);
        }
    }

    /**
     * Does nothing until items exist; after that the navbar follows mFirstCell's bottom edge, and
     * only the HIDE effect moves or scales it.
     */
    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (!getmItemsList().isEmpty()) {
            int navBarBottom = mFirstCell.getBottom();
            // If first cell isn't visible (some item was scrolled), hide the navbar when it disappears on scroll
            if (!mFirstCell.isShown()) {
                if (navBarDisparition) {
                    mNavbar.layout(0, -navBarHeight, 0, 0);
                    mNavbar.setVisibility(View.INVISIBLE);
                    GBLog.d(TAG, "mNavbar CACHEE / " + mNavbar.getBottom());
                }
                return;
            }

            // Now the first cell is visible, make it scrolling with mFirstCell
            if (navBarDisparition) {
                // The scale is computed from the unclamped bottom: a bottom of 75 with a height of
                // 150 gives 0.5, and a bottom of -30 gives 0.2 because of the absolute value.
                float valueToScale = Math.abs((float) navBarBottom) / (float) navBarHeight;
                // Negative bottoms are clamped to 0, so the navbar never goes further than fully
                // above the screen.
                if (navBarBottom >= 0) {
                } else {
                    navBarBottom = 0;
                }
                // Because of small pixel overlapping, navbar can go beyond navBarHeight. Resolve that here.
                if (navBarBottom > navBarHeight) {
                    navBarBottom = navBarHeight;
                }

                GBLog.d(TAG, "navBarBottom = " + navBarBottom);
                // Update NavBar position & CommonNavbarButton
                if (valueToScale > 1)
                    valueToScale = 1;
                // Container and background are laid out from bottom minus height to bottom; with
                // height 150 and bottom 75 they span -75 to 75, so half the navbar shows.
                mNavbar.getContainer().layout(0, navBarBottom - navBarHeight, screenWidth, navBarBottom);
                mNavbar.getBackgroundImage().layout(0, navBarBottom - navBarHeight, screenWidth, navBarBottom);
                mNavbar.checkNavBarLayout(navBarBottom);
                mNavbar.setAspectScaleAnim(previousUnderNavBarScaleY, valueToScale);
                previousUnderNavBarScaleY = valueToScale;
            }
            // While the first cell is visible the navbar is always made visible, whatever the
            // navbar effect.
            mNavbar.setVisibility(View.VISIBLE);
            GBLog.d(TAG, "mNavbar VISIBLE / " + mNavbar.getBottom());
        }
    }

    /**
     * Slides back to 0 from any nonzero scroll position, otherwise slides forward by one screen
     * width.
     */
    private void toggleMapAndList() {
        Animation anim;

        if (mFragmentContainer.getScrollX() != 0)
            anim = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
        else
            anim = new ScrollAnim(0, screenWidth);
        // Runs for 300 ms and decelerates towards the end.
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setStartOffset(0);
        // Starting the animation on the container makes applyTransformation scroll it on each
        // frame.
        mFragmentContainer.startAnimation(anim);

    }

    /**
     * Sets the search URL read by the item request in onCreateView.
     */
    public void setSearchUrl(String searchUrl) {
        this.mSearchUrl = searchUrl;
    }

    /**
     * Required by AbsListView.OnScrollListener; scroll state changes are ignored.
     */
    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
    }

}
