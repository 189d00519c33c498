/*
 * Shows a list pager and a map of the same events side by side in a horizontally scrolled
 * container, where each pane is one screen wide. The button animates the container's scroll offset
 * between 0 (list) and the device width (map). Each page reports its events through
 * mMapsListListener, which caches them by position. Selecting a page pushes that page's cached
 * events to the map. While the map is shown, the category control is hidden and the spacer under
 * the navbar shrinks, and both are restored when the list comes back.
 */
package com.obvizo.v2.core.events.list.fragments;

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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.events.list.adapters.EventListMapPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBEvent;

import java.util.ArrayList;
import java.util.List;

public class EventListMapPagerFragment extends SimpleNavbarPagerFragment {

    private static final String TAG = EventListMapPagerFragment.class.getSimpleName();

    /**
     * The horizontal scroll offset of this container is the view state: 0 means the list pane is
     * visible, and mDeviceWidth means the map pane is.
     */
    private LinearLayout mFragmentContainer;
    private ImageButton mMapButton;
    private int mDeviceWidth;

    private EventMapListFragment mEventMapListFragment;
    /**
     * Holds the last event list reported for each pager position, keyed by position, and is read
     * whenever a page is selected.
     */
    private SparseArray<List<GBEvent>> mMapsListItemsBySubsection = new SparseArray<>();

    private SettingsConstants.TemplateType mTemplateType;
    private static final String STATE_TEMPLATE_TYPE = "event_list_map_pager_template_type";

    // Height of the area under the navbar before categories were hidden
    private Integer mUnderNavbarSavedHeight;

    public EventListMapPagerFragment() {
        super();
    }

    /**
     * The template type lives only in this field, so onSaveInstanceState stores it and
     * onCreateView reads it back when the no-argument constructor recreated the fragment.
     */
    public EventListMapPagerFragment(String sectionId, int first_cell, SettingsConstants.TemplateType templateType) {
        super(sectionId, first_cell);
        mTemplateType = templateType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView");
        View content = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated into the base class's content view, so the views below are looked
        // up from the view that super returned.
        inflater.inflate(R.layout.event_list_map_pager_fragment, getContentView(), true);

        mFragmentContainer = (LinearLayout) content.findViewById(R.id.horizontal_scroll_content);
        FrameLayout mapContainer = (FrameLayout) content.findViewById(R.id.map_container);
        mMapButton = (ImageButton) content.findViewById(R.id.map_button);
        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;

        mPager = (ViewPager) content.findViewById(R.id.multicat_pager);
        if (mTemplateType == null && savedInstanceState != null) {
            mTemplateType = (SettingsConstants.TemplateType) savedInstanceState.getSerializable(STATE_TEMPLATE_TYPE);
        }
        EventListMapPagerAdapter adapter = new EventListMapPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mMapsListListener);
        mPager.setAdapter(adapter);

        // The map pane is given exactly one screen width, so scrolling the container by
        // mDeviceWidth lines it up with the screen.
        mapContainer.setLayoutParams(new LinearLayout.LayoutParams(mDeviceWidth, LinearLayout.LayoutParams.MATCH_PARENT));

        mEventMapListFragment = new EventMapListFragment(mSectionId);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(mapContainer.getId(), mEventMapListFragment, "map" + hashCode());
        ft.commit();

        // When list display is off, the map is shown at once and the button gets no click
        // listener. When it is on, the button icon names the pane the button leads to: the map
        // icon while the list is visible.
        if (Settings.getGbsettingsSectionsDisplaylist(mSectionId)) {

            mMapButton.setImageResource(R.drawable.byajaccio_map_icon);
            if (!Settings.getGbsettingsSectionsDisplaylistfirst(mSectionId)) {
                // List-first off: start on the map, with the button offering the list pane.
                scrollToMapWithoutAnim();
                mMapButton.setImageResource(R.drawable.byajaccio_list_icon);
            }

            mMapButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This must run before toggleMapAndList because it reads the scroll offset
                    // before the animation moves it. For example, at offset 0 the list icon is
                    // set, since the next tap returns to the list.
                    toggleButtonBackground();
                    toggleMapAndList();
                }
            });
        } else {
            scrollToMapWithoutAnim();
        }

        initPagerBehaviour();

        return content;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_TEMPLATE_TYPE, mTemplateType);
    }

    private void toggleButtonBackground() {
        int iconVal = mFragmentContainer.getScrollX() != 0 ? R.drawable.byajaccio_map_icon : R.drawable.byajaccio_list_icon;
        mMapButton.setImageResource(iconVal);
    }

    @Override
    protected void initPagerBehaviour() {
        super.initPagerBehaviour();
        // If the selected page has not reported yet, the sparse array returns null and the map is
        // cleared with no markers drawn.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setSelection(position);
                //Indique les bonnes infos sur la carte :
                refreshMarkersOnMap(position);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Moves the container linearly from the start to the target offset as interpolated time goes
     * from 0 to 1. For example, from 0 to 1080 at time 0.5 it scrolls to 540; the interpolator set
     * in toggleMapAndList shapes the timing.
     */
    private class ScrollAnim extends Animation {

        private int mInitialX;

        private int mTargetedX;

        public ScrollAnim(int initialX, int targetedWidth) {
            super();
            mInitialX = initialX;
            mTargetedX = targetedWidth;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int posx = (int) (mInitialX + (mTargetedX - mInitialX) * interpolatedTime);
            mFragmentContainer.scrollTo(posx, 0);
        }
    }

    /**
     * If the container is scrolled away from 0, it animates back to the list and shows the
     * categories only when the animation ends. Otherwise it hides the categories first and
     * animates to the map. Both steps apply only when the section has more than one subsection.
     */
    private void toggleMapAndList() {

        ScrollAnim scroll;
        if (mFragmentContainer.getScrollX() != 0) {
            scroll = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)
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
        } else {
            scroll = new ScrollAnim(0, mDeviceWidth);

            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)
                showOrHideCategorie(false);
        }
        scroll.setDuration(300);
        scroll.setInterpolator(new DecelerateInterpolator());
        scroll.setStartOffset(0);
        mFragmentContainer.startAnimation(scroll);
    }

    /**
     * Only the control matching mCategoryTemplate is shown or hidden; any other template changes
     * no control but still resizes the spacer.
     */
    private void showOrHideCategorie(boolean show) {

        switch (mCategoryTemplate) {
            case CIRCLEBAND: {
                mCircleBand.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            }
            case PAGER: {
                mCategoryPagerIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            }

            case DROPDOWN: {
                mCategorieDropdown.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            }
            default:
                break;
        }
        // On hide, the spacer under the navbar shrinks to the navbar's own height, dropping the
        // room the category control used. Showing restores the height it had before.
        if (!show) {
            RelativeLayout.LayoutParams under = (RelativeLayout.LayoutParams) mUnderNavbar.getLayoutParams();
            // The height is saved only on the first hide, so a second hide cannot overwrite it
            // with the navbar height. For example, with a spacer of 150 and a navbar of 56, a hide
            // saves 150 and sets 56, and a later show restores 150 and clears the saved value.
            if (mUnderNavbarSavedHeight == null) {
                mUnderNavbarSavedHeight = under.height;
            }
            under.height = mNavbar.getHeight();
            mUnderNavbar.setLayoutParams(under);

        } else if (mUnderNavbarSavedHeight != null) {
            RelativeLayout.LayoutParams under = (RelativeLayout.LayoutParams) mUnderNavbar.getLayoutParams();
            under.height = mUnderNavbarSavedHeight;
            mUnderNavbar.setLayoutParams(under);
            mUnderNavbarSavedHeight = null;
        }
    }

    /**
     * Jumps straight to the map and hides the categories 1200 ms later on a Handler for the
     * calling thread. Unlike toggleMapAndList, this happens whatever the subsection count.
     */
    private void scrollToMapWithoutAnim() {
        mFragmentContainer.scrollTo(mDeviceWidth, 0);

        Handler h = new Handler();
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                showOrHideCategorie(false);
            }
        }, 1200);
    }

    private void refreshMarkersOnMap(int position) {

        mEventMapListFragment.refreshEventPoints(mMapsListItemsBySubsection.get(position), position);

    }

    /**
     * A position of -1 is cached under key 0 and always refreshes the map, passing -1 as the
     * index. Any other position refreshes the map only when it is the current page. For example,
     * if page 2 reports while page 0 is shown, the list is stored under key 2 and drawn only once
     * page 2 is selected.
     */
    MapsListListener mMapsListListener = new MapsListListener() {

        @Override
        public void refreshMapPlaces(ArrayList<GBEvent> listPlaces, int pos) {
            int position = (pos == -1) ? 0 : pos;
            mMapsListItemsBySubsection.put(position, listPlaces);

            if (pos == -1 || mPager.getCurrentItem() == pos) {
                mEventMapListFragment.refreshEventPoints(listPlaces, pos);
            }
        }
    };

    public interface MapsListListener {
        void refreshMapPlaces(ArrayList<GBEvent> listPlaces, int pos);
    }

}
