/*
 * Places a pager of list pages and a map fragment side by side in a horizontal container and
 * switches between them by scrolling that container by one screen width. Each list page reports
 * its loaded items through mMapsListListener; these are cached by subsection, and the map is
 * redrawn for the page in view and again whenever the pager changes page. If the section allows a
 * list, a two-state navbar button animates the switch; otherwise the map is shown directly. While
 * the map shows, the category control is hidden and the area under the navbar shrinks to the
 * navbar height, and both are restored when the list returns.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;
import java.util.List;

public class MapsListPagerFragment extends SimpleNavbarPagerFragment {

	private static final String TAG = MapsListPagerFragment.class
			.getSimpleName();

	private SettingsConstants.TemplateType mTemplateType;
	/**
	 * The template type goes into saved state because the no-argument constructor used on
	 * re-creation cannot carry it.
	 */
	private static final String STATE_TEMPLATE_TYPE = "maps_list_pager_template_type";
	private LinearLayout mFragmentContainer;
	private int mDeviceWidth;
	private MapListFragment mMapListFragment;
	/**
	 * Keyed by subsection index, with -1 stored under key 0 so pager position 0 finds it.
	 */
	private SparseArray<List<GBItem>> mMapsListItemsBySubsection;
	// Height of the area under the navbar before categories were hidden
	private Integer mUnderNavbarSavedHeight;

	/**
	 * The no-argument constructor leaves the template type null, to be restored from the saved
	 * instance state; only the per-subsection item cache is set up.
	 */
	public MapsListPagerFragment() {
		mMapsListItemsBySubsection = new SparseArray<List<GBItem>>();
	}
	
	public MapsListPagerFragment(String title, int sectionIndex, SettingsConstants.TemplateType template) {
		super(title, sectionIndex);
		mMapsListItemsBySubsection = new SparseArray<List<GBItem>>();
		mTemplateType = template;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		GBLog.i(TAG, "onCreateView");
		View parentView = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.maps_list_pager_fragment, getContentView(),
				true);
		mFragmentContainer = (LinearLayout) parentView
				.findViewById(R.id.horizontal_scroll_content);
		FrameLayout mapContainer = (FrameLayout) parentView
				.findViewById(R.id.map_container);

		// The screen width is both the map width and the scroll distance, so the map fills exactly
		// one screen beside the pager.
		mDeviceWidth = getResources().getDisplayMetrics().widthPixels;

		mPager = (ViewPager) parentView.findViewById(R.id.multicat_pager);
		if (mTemplateType == null && savedInstanceState != null) {
			mTemplateType = (SettingsConstants.TemplateType) savedInstanceState.getSerializable(STATE_TEMPLATE_TYPE);
		}
		
		// mMapsListListener is a field initializer, already set when this runs, so every page gets
		// a non-null listener.
		mPager.setAdapter(new MapsListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mMapsListListener));

		mapContainer.setLayoutParams(new LinearLayout.LayoutParams(
				mDeviceWidth, LinearLayout.LayoutParams.MATCH_PARENT));

		mMapListFragment = new MapListFragment(mSectionId);

		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		// A new MapListFragment is created and added each time onCreateView runs.
		transaction.add(mapContainer.getId(), mMapListFragment, "map" + hashCode());
		transaction.commit();

		// When the list is allowed, the displaylistfirst setting chooses the first view; starting
		// on the map also preselects the button so its state matches the scroll.
		if (Settings.getGbsettingsSectionsDisplaylist(mSectionId)) {
			boolean displayListFirst = Settings
					.getGbsettingsSectionsDisplaylistfirst(mSectionId);

			final CommonNavbarButton b = CommonNavbarButton
					.createTwoStatesButton(getActivity(), mSectionId, R.drawable.maps_list_icon, R.drawable.maps_point_icon);

			// Display list or map first
			if (!displayListFirst) {
				scrollToMapWithoutAnim();
				b.setSelected(true);
			}

			// Add top right actionbar button icon
			mNavbar.addRightButton(b, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Update categories visibility and view anchor points
					toggleMapAndList();
					// Update Navbar select state of the toggle button
					v.setSelected(!v.isSelected());
				}
			});
		} else {
			scrollToMapWithoutAnim();
		}
		
		initPagerBehaviour();

		return parentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(STATE_TEMPLATE_TYPE, mTemplateType);
	}
	
	@Override
	protected void initPagerBehaviour()
	{
		super.initPagerBehaviour();
		// On a page change the markers are redrawn from the cache instead of waiting for the page
		// to load again.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setSelection(position);
				refreshMarkersOnMap(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	MapsListPagerAdapter.MapsListListener mMapsListListener = new MapsListPagerAdapter.MapsListListener() {

		@Override
		public void refreshMapPlaces(ArrayList<GBItem> items,
				int subsectionIndex) {

			// Update map markers based on the page items
			int newIndex = 0;
			// Off-screen pages only update the cache; the map is redrawn at once only for a
			// section without subsections or for the page now in view.
			if (subsectionIndex == -1) {
				newIndex = 0;
			} else {
				newIndex = subsectionIndex;
			}
			mMapsListItemsBySubsection.put(newIndex, items);
			if (subsectionIndex == -1
					|| mPager.getCurrentItem() == subsectionIndex) {
				mMapListFragment.refreshMapPoints(items, subsectionIndex);
			}
		}
	};

	private void toggleMapAndList() {
		Animation scroll;

		// scroll to category
		if (mFragmentContainer.getScrollX() != 0) {
			scroll = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
			if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
				scroll.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						showOrHideCategorie(true);
					}
				});
			}
			// scroll to map
		} else {
			scroll = new ScrollAnim(0, mDeviceWidth);
			if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
				showOrHideCategorie(false);
			}
		}

		// Add animation properties
		scroll.setDuration(300);
		scroll.setInterpolator(new DecelerateInterpolator());
		scroll.setStartOffset(0);

		// Start scroll animation
		mFragmentContainer.startAnimation(scroll);
	}

	private void showOrHideCategorie(boolean isVisible) {
		// Templates other than these three leave every category view unchanged.
		switch (mCategoryTemplate) {
		case CIRCLEBAND:
			mCircleBand.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			break;
		case PAGER:
			mCategoryPagerIndicator.setVisibility(isVisible ? View.VISIBLE
					: View.GONE);
			break;
		case DROPDOWN:
			mCategorieDropdown.setVisibility(isVisible ? View.VISIBLE
					: View.GONE);
			break;
		default:
			break;
		}

		// The original height is saved only once, so a second hide cannot overwrite it with the
		// navbar height; a show restores it only if one was saved, then clears it.
		if (!isVisible) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUnderNavbar
					.getLayoutParams();
			if (mUnderNavbarSavedHeight == null) {
				mUnderNavbarSavedHeight = params.height;
			}
			params.height = mNavbar.getHeight();
			mUnderNavbar.setLayoutParams(params);
		} else if (mUnderNavbarSavedHeight != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUnderNavbar
					.getLayoutParams();
			params.height = mUnderNavbarSavedHeight;
			mUnderNavbar.setLayoutParams(params);
			mUnderNavbarSavedHeight = null;
		}
	}

	/**
	 * Jumps straight to the map and hides the categories after 1200 ms; unlike toggleMapAndList,
	 * this does not check the subsection count.
	 */
	private void scrollToMapWithoutAnim() {
		mFragmentContainer.scrollTo(mDeviceWidth, 0);
		// Hide the categories after a short delay
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showOrHideCategorie(false);
			}
		}, 1200);
	}

	/**
	 * Refresh map markers with the stored items of the given subsection
	 * 
	 * @param subsectionIndex
	 */
	private void refreshMarkersOnMap(int subsectionIndex) {
		// SparseArray.get returns null for a subsection whose page has not reported yet, and that
		// null goes to refreshMapPoints.
		mMapListFragment.refreshMapPoints(mMapsListItemsBySubsection.get(subsectionIndex), subsectionIndex);
	}

	/**
	 * Scrolls mFragmentContainer between two x offsets over the animation's duration.
	 */
	private class ScrollAnim extends Animation {

		private int mInitialX;
		private int mTargetedX;

		public ScrollAnim(int initialX, int targetedX) {
			this.mInitialX = initialX;
			this.mTargetedX = targetedX;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Linear in interpolatedTime: from 0 to 1080 at time 0.5 the container is scrolled to
			// 540.
			int currentX = (int)(mInitialX + (mTargetedX - mInitialX) * interpolatedTime);
			mFragmentContainer.scrollTo(currentX, 0);
		}

	}
}
