/*
 * Shows a users section as a list pager with a map one screen-width to its right, inside a
 * horizontally scrolled container, plus optional sorting tabs and a search button. When more than
 * one sorting target is enabled, the ViewPager pages are sorting tabs; otherwise they are
 * subsections (categories). Pages report their loaded items through mUsersListMapListListener,
 * which caches them by sorting name and subsection index and pushes them to the map fragment when
 * they belong to the visible page. Page changes then redraw the map markers from that cache. The
 * map toggle animates the container's scrollX between 0 and the device width, hiding the category
 * and sorting bars while the map is shown.
 */
package com.obvizo.v2.core.users.list.fragments;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.core.users.search.activities.UsersSearchActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passed as the listener to the sorting tab's initUI, so tab taps arrive in notifyChangeSorting.
 */
public class UsersListPagerFragment extends SimpleNavbarPagerFragment implements RootActivity.SortingChangeListener {

	private static final String TAG = UsersListPagerFragment.class.getSimpleName();
	
	// Store map list items, in order to access them again without having to refill map
	private Map<String, List<GBItem>> mUsersListItemsByKey = new HashMap<String, List<GBItem>>();
	
	// internal widgets & adapter & fragments
	private LinearLayout mFragmentContainer;
	/**
	 * The adapter kept for later use; notifyChangeSubsection rebuilds its pages through this
	 * reference.
	 */
	private UsersListPagerAdapter mPagerAdapter;
	private UsersListMapFragment mUsersListMapFragment;
	/**
	 * Screen width in pixels, read in onCreateView: the map container gets exactly this width, and
	 * a scrollX equal to it means the map is on screen.
	 */
	private int mDeviceWidth;
	
	// Sorting - class members
	protected List<String> mSortingsTargets;
	/**
	 * Written only by notifyChangeSorting.
	 */
	protected int mTabIndex;

	/**
	 * Handed to the pager adapter; null after the no-argument constructor until onCreateView reads
	 * it back from the saved state.
	 */
	private SettingsConstants.TemplateType mTemplateType;
	/**
	 * Bundle key written in onSaveInstanceState and read in onCreateView.
	 */
	private static final String STATE_TEMPLATE_TYPE = "users_list_pager_template_type";

	// Height of the area under the navbar before categories were hidden
	private Integer mUnderNavbarSavedHeight;

	/**
	 * Used when the framework re-creates the fragment; mTemplateType then stays null until
	 * restored from the saved state.
	 */
	public UsersListPagerFragment() {
		super();
	}

	public UsersListPagerFragment(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
		super(sectionId, subsectionIndex);
		mTemplateType = templateType;
	}

	/**
	 * View.setBackground, used for the map button, exists only from API 16 (Jelly Bean).
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GBLog.i(TAG, "onCreateView");
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		// Inflates the pager layout into the base class's content area, attached immediately, so
		// the lookups below search contentView.
		inflater.inflate(R.layout.users_list_pager_fragment, getContentView(), true);
		
		// Initialize Sorting bar
		initializeSortingBar();
		
		// Initialize widgets
		mFragmentContainer = (LinearLayout) contentView.findViewById(R.id.horizontal_scroll_content);
		final FrameLayout mapContainer = (FrameLayout) contentView.findViewById(R.id.map_container);
		final ImageButton mapButton = (ImageButton) contentView.findViewById(R.id.map_button);
		
		// -- Initialize map button --
		// Setup background with circle ShapeDrawable
		ShapeDrawable backgroundShape = new ShapeDrawable();
		backgroundShape.setShape(new OvalShape());
		// The circle's fill colour comes from the section settings; the icon colour is applied
		// separately below.
		backgroundShape.getPaint().setColor(Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId));
		mapButton.setBackground(backgroundShape);
		
		// Setup image button drawable
		StateListDrawable selectorDrawable = new StateListDrawable();
		Bitmap selectedBmp = UiUtils.createColoredBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.maps_list_icon), Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId));
		// In the selected state, meaning the map is showing, the button shows the list icon so a
		// tap leads back to the list.
		selectorDrawable.addState(new int[] { android.R.attr.state_selected }, new BitmapDrawable(getResources(), selectedBmp));
		Bitmap normalBmp = UiUtils.createColoredBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.user_pager_map_icon), Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId));
		// An empty state set matches every state, and StateListDrawable uses the first match, so
		// this fallback must be added after the selected state.
		selectorDrawable.addState(new int[] {  }, new BitmapDrawable(getResources(), normalBmp));
		mapButton.setImageDrawable(selectorDrawable);
		
		// Step 1 : anchor width
		mDeviceWidth = getResources().getDisplayMetrics().widthPixels;
		
		// Initialize pager adapter
		mPager = (ViewPager) contentView.findViewById(R.id.multicat_pager);
		// On re-creation the no-argument constructor left the template type null, so it is
		// restored before the adapter is built.
		if (mTemplateType == null && savedInstanceState != null) {
			mTemplateType = (SettingsConstants.TemplateType) savedInstanceState.getSerializable(STATE_TEMPLATE_TYPE);
		}
		mPager.setAdapter(new UsersListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mUsersListMapListListener));

		// Initialize pager
		mPagerAdapter = new UsersListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mUsersListMapListListener);
		// The adapter installed here stays on the pager and is the one that receives the map
		// listener's callbacks.
		mPager.setAdapter(mPagerAdapter);

		// Step 2 : apply width to map container
		mapContainer.setLayoutParams(new LinearLayout.LayoutParams(mDeviceWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// Initialize map fragment
		mUsersListMapFragment = new UsersListMapFragment(mSectionId);
		// The map fragment is added under a tag made from this fragment's hash code; commit is
		// asynchronous, so the map is not attached when onCreateView returns.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.add(mapContainer.getId(), mUsersListMapFragment, "map" + hashCode());
		ft.commit();
		
		// Step 3 : map and button behaviour 
		if (Settings.getGbsettingsSectionsMapenabled(mSectionId)) {
			// Display-list on means list and map can both be reached through the toggle; off means
			// the section opens straight on the map and gets no toggle listener.
			if (Settings.getGbsettingsSectionsDisplaylist(mSectionId)) {
				// When the map is shown first, the toggle button starts selected so it shows the
				// list icon. Its click listener is attached below.
				if (!Settings.getGbsettingsSectionsDisplaylistfirst(mSectionId)) {
					// The list-first flag off means the map opens first, so the container jumps to
					// the map and the button starts selected.
					scrollToMapWithoutAnim();
					mapButton.setSelected(true);
				}
				
				mapButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        toggleMapAndList();
						// The selected flag flips after every tap, so the icon tracks which side
						// toggleMapAndList just scrolled to.
						v.setSelected(!v.isSelected());
					}
				});
			} else {
				scrollToMapWithoutAnim();
			}
		} else {
			// With the map disabled only the list is used, so the toggle is hidden.
			mapButton.setVisibility(View.GONE);
		}
		
		// Initialize search button
		if (Settings.getGbsettingsSectionsSearchenabled(mSectionId)) {
			mNavbar.addRightButton(CommonNavbarButton.createSearchButton(getActivity(), mSectionId), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The search screen receives the section id under the "sectionId" extra.
					startActivity(new Intent(getActivity(), UsersSearchActivity.class).putExtra("sectionId", mSectionId));
					getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
				}
			});
		}

		// Set pager listener
		initPagerBehaviour();

		// Do the first selection
		doFirstSelection();

		// Initial selection has already been applied before the view is handed back.
		return contentView;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the template type across re-creation; it is read back in onCreateView.
		outState.putSerializable(STATE_TEMPLATE_TYPE, mTemplateType);
	}
	
	@Override
	protected void initPagerBehaviour() {
		super.initPagerBehaviour();
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// setSelection runs first so that, in sorting mode, mSortingName already names the
				// new tab when refreshMarkersOnMap builds its cache key.
				setSelection(position);
				refreshMarkersOnMap();
			}
		});
	}
	
	// ============================================================================================
	// MAP STUFF
	// ============================================================================================
	
	private void toggleMapAndList() {
		// A non-zero scrollX means the map is showing, so the container animates back to 0;
		// otherwise it animates from 0 to mDeviceWidth to reveal the map.
		Animation anim = null;
		if (mFragmentContainer.getScrollX() != 0) {
			anim = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
			// Adjust categories and sorting visibility
			if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 || mSortingsTargets.size() > 1) {
				// When returning to the list, the bars come back only after the scroll finishes,
				// not while it runs.
				anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {}
					
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Adjust categories
			            showOrHideCategorie(true);
						// Adjust sorting
						showOrHideSorting(true);
					}
				});
			}
		} else {
			// When going to the map, the bars are hidden at once, before the slide starts.
			anim = new ScrollAnim(0, mDeviceWidth);
			
			// Adjust categories and sorting
			if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 || mSortingsTargets.size() > 1) {
				// Adjust categories
				showOrHideCategorie(false);
				// Adjust sorting
				showOrHideSorting(false);
			}
		}
		
		// Every toggle lasts 300 ms and decelerates; ScrollAnim reads the eased time on each
		// frame.
		anim.setDuration(300);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setStartOffset(0);
		mFragmentContainer.startAnimation(anim);
	}
	
	/**
	 * Hides or shows the category widget of the current template, and collapses or restores the
	 * area under the navbar to match.
	 */
	private void showOrHideCategorie(boolean show) {
		switch (mCategoryTemplate) {
			case CIRCLEBAND:
				mCircleBand.setVisibility(show ? View.VISIBLE : View.GONE);
				break;

			case PAGER:
				mCategoryPagerIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
				break;

			case DROPDOWN:
				mCategorieDropdown.setVisibility(show ? View.VISIBLE : View.GONE);
				break;
	
			default:
				break;
		}

		// The original height is saved only on the first hide, so repeated hides never overwrite
		// it with the collapsed value. For example, with 200 and a 56 px navbar: hide gives saved
		// 200 and height 56, a second hide leaves saved at 200, and show restores 200 and clears
		// saved.
		if (!show) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mUnderNavbar.getLayoutParams();
            if (mUnderNavbarSavedHeight == null) {
                mUnderNavbarSavedHeight = layoutParams.height;
            }
            layoutParams.height = mNavbar.getHeight();
            mUnderNavbar.setLayoutParams(layoutParams);
        } else if (mUnderNavbarSavedHeight != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mUnderNavbar.getLayoutParams();
            layoutParams.height = mUnderNavbarSavedHeight;
            mUnderNavbar.setLayoutParams(layoutParams);
            mUnderNavbarSavedHeight = null;
        }
	}
	
	private void showOrHideSorting(boolean visible) {
        // mSortingTab is created in initializeSortingBar only when more than one sorting target
        // exists, so this check covers the other case.
        if(mSortingTab != null) {
            mSortingTab.setVisibility( visible ? View.VISIBLE : View.GONE);
        }
    }
	
	private void scrollToMapWithoutAnim() {
		// Jumps straight to the map side with no animation.
		mFragmentContainer.scrollTo(mDeviceWidth, 0);
		
		// The bars are hidden after a 1200 ms delay rather than right away.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Adjust categories
				showOrHideCategorie(false);
				// Adjust sorting
				showOrHideSorting(false);
			}
		}, 1200);
		
	}

	/**
	 * Given to the pager adapter; pages call refreshMapPoints with the items they have loaded.
	 */
	private UsersListPagerAdapter.UsersListMapListener mUsersListMapListListener = new UsersListPagerAdapter.UsersListMapListener() {

		@Override
		public void refreshMapPoints(ArrayList<GBItem> items, int subsectionIndex, String sortingName) {
			// Store items
			mUsersListItemsByKey.put(getItemsKey(subsectionIndex, sortingName), items);
			
			
			// Refresh map if the page is currently displayed
			if (subsectionIndex == -1 || isPageCurrentlyDisplayed(subsectionIndex, sortingName)) {
				mUsersListMapFragment.refreshMapPoints(items);
			}
		}

		// In sorting mode both the subsection and the sorting name must match; otherwise only the
		// subsection is compared.
		private boolean isPageCurrentlyDisplayed(int subsectionIndex, String sortingName) {
			if (mSortingsTargets.size() > 1) {
				// contentEquals is reached only after Utils.isStringValid accepts mSortingName.
				return mSubsectionIndex == subsectionIndex && Utils.isStringValid(mSortingName) && mSortingName.contentEquals(sortingName);
			} else {
				return mSubsectionIndex == subsectionIndex;
			}
		}
	};
	
	private void refreshMarkersOnMap() {
		// If no list is cached yet for the current key, HashMap.get yields null and that null is
		// what the map fragment receives.
		mUsersListMapFragment.refreshMapPoints(mUsersListItemsByKey.get(getItemsKey(mSubsectionIndex, mSortingName)));
	}
	
	/**
	 * Scrolls mFragmentContainer instead of moving the view, so the list and map slide inside the
	 * same parent.
	 */
	private class ScrollAnim extends Animation {
		private int mInitialX;
		private int mTargetedX;

		public ScrollAnim(int initial, int targeted) {
			mInitialX = initial;
			mTargetedX = targeted;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Linear step between the ends using the interpolated time; for example, from 0 to
			// 1080 at time 0.5 it scrolls to 540.
			int currentX = (int) (mInitialX + (mTargetedX - mInitialX) * interpolatedTime);
			mFragmentContainer.scrollTo(currentX, 0);
		}
	}

	// ============================================================================================
	// SORTINGS
	// ============================================================================================
	
	private void initializeSortingBar() {
		// Initialize sorting stuff
		mSortingsTargets = Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId);
		
		// If sorting is enabled
		if (mSortingsTargets.size() > 1) {
			
			// Create a layout according to sorting settings
			SettingsConstants.TabTemplate sortingTemplate = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);
			// BLOCK and CAPSULE get their own tab views; every other template falls back to the
			// Material tabs.
			mSortingTab = null;
			switch (sortingTemplate) {
			case BLOCK:
				mSortingTab = new SortingTabBlock(getActivity());
				break;
			case CAPSULE:
				mSortingTab = new SortingTabCapsule(getActivity());
				break;
			default:
				mSortingTab = new SortingTabMaterial(getActivity());
				break;

			}
			
			// Init layout
			mSortingTab.initUI(getActivity(), mSectionId, this);
			
			// Place layout on current view
			addSortingBarToLayout(mSortingTab);
		}
	}
	
	/**
	 * Adds the sorting bar to the snf_root layout, full width and wrap-content height.
	 */
	private void addSortingBarToLayout(View sortingBar){
        // Place the sorting bar below the categories or the navbar
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // With several subsections, the bar goes below the category widget of the current
        // template; otherwise it goes below the navbar.
        if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            switch (mCategoryTemplate) {
                case CIRCLEBAND:
                    rootParams.addRule(RelativeLayout.BELOW, R.id.circleband);
                    break;

                case PAGER:
                    rootParams.addRule(RelativeLayout.BELOW, R.id.category_pager_indicator);
                    break;

                case DROPDOWN:
                    rootParams.addRule(RelativeLayout.BELOW, R.id.categorie_dropdown);
                    break;

                default:
                    rootParams.addRule(RelativeLayout.BELOW, R.id.navbar);
                    break;
            }
		} else {
			rootParams.addRule(RelativeLayout.BELOW, mNavbar.getId());
		}
		((ViewGroup) mRootView.findViewById(R.id.snf_root)).addView(sortingBar, rootParams);

	}
	
	@Override
	public void setSelection(int position) {
		// Negative positions are ignored.
		if (position < 0)
			return;

		// In sorting mode the pager position indexes mSortingsTargets, so the name and tab
		// highlight follow the page.
		if (mSortingsTargets.size() > 1) {
			// Handle changes for categories and sorting
			mSortingName = mSortingsTargets.get(position);
			mSortingTab.setSelection(position);
		} else {
			// Handle changes only for categories
			super.setSelection(position);
		}
	}
	
	/**
	 * Starts and selects the first tab page, according to settings
	 */
	private void doFirstSelection() {
		// Choose saved category
		if (mSubsectionIndex > 0)
			super.setSelection(mSubsectionIndex);
		
		// Apply default sort
		if (mSortingsTargets.size() > 1) {
			// A non-zero default tab is reached by moving the pager, which calls onPageSelected
			// and so setSelection. Tab 0 is already the current page, so that callback would not
			// fire, and the tab is selected directly instead.
			int defaultTab = Settings.getGbsettingsSectionsSortingDefaulttabindex(mSectionId);
			if (defaultTab != 0) {
				mPager.setCurrentItem(defaultTab, true);
			} else {
				mSortingTab.setSelection(defaultTab);
			}
		}
	}
	
	// ============================================================================================
	// LISTENERS
	// ============================================================================================

	@Override
	public void notifyChangeSorting(int tabIndex) {
		// Sets the name before moving the pager, so the onPageSelected that follows rebuilds the
		// map from the matching cache key. It also logs a stats event with the tab's title.
		this.mSortingName = mSortingsTargets.get(tabIndex);
		this.mTabIndex = tabIndex;
		mPager.setCurrentItem(tabIndex, true);
		StatsManager.getInstance().trackEvent("Sorting", "Did Appear", Settings.getGbsettingsSectionsSortingTabsTitle(mSectionId, mSortingsTargets.get(tabIndex)));
		
	}

	@Override
	public void notifyChangeSubsection(int subsectionIndex) {
		// In sorting mode the pages are tabs, so switching subsection resets the pager to the
		// default tab and rebuilds the adapter's pages for the new subsection. Otherwise the pages
		// are the subsections themselves.
		this.mSubsectionIndex = subsectionIndex;
		if (mSortingsTargets.size() > 1) {
			int defaultTab = Settings.getGbsettingsSectionsSortingDefaulttabindex(mSectionId);
			mPager.setCurrentItem(defaultTab, true);
			mSortingName = mSortingsTargets.get(defaultTab);
			mPagerAdapter.refreshPagerWithTabs(mSubsectionIndex);
			mPagerAdapter.notifyDataSetChanged();
		} else {
			mPager.setCurrentItem(mSubsectionIndex, true);
			StatsManager.getInstance().trackEvent("Category", "Did Appear",
					Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, subsectionIndex));
		}
		
	}
	
	private String getItemsKey(int subsectionIndex, String sortingName) {
		// Joins the sorting name (empty when null) with the subsection index, and -1 counts as 0.
		// For example, "date" and 2 give "date2", while null and -1 give "0".
		return (sortingName == null ? "" : sortingName) + (subsectionIndex == -1 ? 0 : subsectionIndex);
	}
	
}
