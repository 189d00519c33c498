/*
 * Builds a loyalty screen with up to two child fragments, a punch card and a club card, stacked in
 * one container where only the selected one is shown. setupTabFragments creates the enabled
 * fragments in a fixed order, hidden, and adds a tab bar only when both exist. changeSelectedTab
 * shows the chosen fragment and hides the one in currentTabSelected. Tab bar clicks come back
 * through notifyChangeSorting. The first selection comes from the activity intent's
 * EXTRA_TAB_SELECTION, falling back to the punch tab.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyListMainFragment extends SimpleNavbarFragment implements RootActivity.SortingChangeListener {

    private static final String TAG = "LoyaltyListMainFragment";
    /**
     * Set only by the two-argument constructor; after recreation through the no-argument
     * constructor it is restored from the saved state in onCreate.
     */
    private SettingsConstants.TemplateType mTemplateType;

    public enum LoyaltyPunchTabSelection {
        PUNCHARD, CLUBCARD;
    }

    private ViewGroup mParentLayout;
    private ViewGroup mLayoutContainer;
    private ViewGroup mFragmentContainer;
    private SortingTab mSortingTab;
    private ViewGroup mSortingTabsContainer;
    private List<Fragment> mListTabFragments;
    /**
     * Index into mListTabFragments of the visible fragment; -1 means none has been shown yet.
     */
    private int currentTabSelected = -1;
    private LoyaltyPunchTabSelection mExtraTabSelection;

    public LoyaltyListMainFragment() {
        super();
    }

    public LoyaltyListMainFragment(String sectionId, SettingsConstants.TemplateType templateType) {
        super(sectionId, -1);
        this.mTemplateType = templateType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only fill the template type from saved state when the constructor did not set it, so a
        // value passed at construction takes precedence.
        if (mTemplateType == null && savedInstanceState != null) {
            mTemplateType = (SettingsConstants.TemplateType) savedInstanceState.getSerializable("EXTRA_TEMPLATE_TYPE");
        }

        mExtraTabSelection = (LoyaltyPunchTabSelection) getActivity().getIntent().getSerializableExtra("EXTRA_TAB_SELECTION");
        if (mExtraTabSelection == null) {
            mExtraTabSelection = LoyaltyPunchTabSelection.PUNCHARD;
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view hierarchy is built once and reused on later calls, so the child fragments and
        // navbar button are not added twice.
        if (mParentLayout == null) {

            mParentLayout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            GBLog.i(TAG, "onCreateView");
            inflater.inflate(R.layout.loyalty_list_main_fragment, getContentView(), true);

            mFragmentContainer = (ViewGroup) mParentLayout.findViewById(R.id.layoutLoyaltyPunchListFragmentsContainer);
            mLayoutContainer = (ViewGroup) mParentLayout.findViewById(R.id.layoutLoyaltyPunchListMainContainer);
            mSortingTabsContainer = (ViewGroup) mParentLayout.findViewById(R.id.layoutLoyaltyPunchListTopTabs);

            //------------- Background Color
            getContentView().findViewById(R.id.frameLoyaltyPunchBackgroundContainer).setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
            getContentView().findViewById(R.id.frameLoyaltyPunchBackgroundContainer).setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
            setupTabFragments();

            // The null check covers a click that arrives after the fragment has been detached from
            // its activity.
            mNavbar.addRightButton(CommonNavbarButton.createGiftsButton(getActivity(), mSectionId), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() == null)
                        return;

                    LoyaltyGiftListActivity.startActivity(getActivity());
                }
            });

            // Add padding top in mLayoutContainer
            mLayoutContainer.setPadding(0, this.getResources().getDimensionPixelOffset(R.dimen.navbar_height), 0, 0);

            // PUNCHARD maps to index 0 and CLUBCARD to 1; changeSelectedTab clamps the index when
            // fewer fragments exist.
            switch (mExtraTabSelection) {
                case PUNCHARD:
                    changeSelectedTab(0);
                    break;
                case CLUBCARD:
                    changeSelectedTab(1);
                    break;
                default:
                    break;
            }
        }

        // Runs on every view creation, including when the cached layout is returned.
        LoyaltyManager.instance().getUserRewardList(getContext(), null, true, true);

        return mParentLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("EXTRA_TEMPLATE_TYPE", mTemplateType);
    }

    @Override
    public void notifyChangeSorting(int selectedTabIndex) {
        changeSelectedTab(selectedTabIndex);
    }

    private void changeTabSelection(int selectedTab) {
        // mSortingTab exists only when both fragments are enabled, so single-fragment screens skip
        // the highlight update.
        if (selectedTab >= 0 && mSortingTab != null) {
            mSortingTab.setSelection(selectedTab);
        }
    }

    private void changeSelectedTab(int selectedTab) {

        // Clamps to the last fragment. With only the club card enabled, index 1 becomes 0, and the
        // default punch selection also shows the club card. With no fragments the index becomes
        // -1, nothing is shown and currentTabSelected stays -1.
        if (selectedTab >= mListTabFragments.size()) {
            selectedTab = mListTabFragments.size() - 1;
        }

        for (int i = 0; i < mListTabFragments.size(); i++) {
            Fragment fragment = mListTabFragments.get(i);

            int animIn;
            int animOut;

            // Direction depends only on the target tab: going to tab 0 swipes left-to-right and
            // any other tab swipes right-to-left.
            if (selectedTab == 0) {
                animIn = R.anim.swipe_in_left_to_right;
                animOut = R.anim.swipe_out_left_to_right;
            } else {
                animIn = R.anim.swipe_in_right_to_left;
                animOut = R.anim.swipe_out_right_to_left;
            }

            // Only the newly selected fragment and the previously selected one get transactions.
            // When both are the same index, the show branch wins and the fragment stays visible.
            if (i == selectedTab) {
                getChildFragmentManager().beginTransaction().setCustomAnimations(animIn, animOut).show(fragment).commit();
            } else if (i == currentTabSelected) {
                getChildFragmentManager().beginTransaction().setCustomAnimations(animIn, animOut).hide(fragment).commit();
            }
        }
        changeTabSelection(selectedTab);
        // Recorded after the loop so the next call knows which fragment to hide.
        currentTabSelected = selectedTab;
    }

    private Fragment getPunchTemplateFragment() {
        Fragment fragment;
        // LOYALTY_LIST_PROGRESS selects the progress layout; every other template type falls back
        // to the rounded-or-square layout.
        switch (mTemplateType) {
            case LOYALTY_LIST_PROGRESS:
                fragment = new LoyaltyListPunchProgressFragment(mSectionId);
                break;
            default:
                fragment = new LoyaltyListPunchRoundedOrSquareFragment(mSectionId);
                break;
        }
        return fragment;
    }

    private void setupTabFragments() {
        mListTabFragments = new ArrayList<>();
        Fragment fragment;
        final boolean isPunchActivate = Settings.getGbsettingsSectionsPunchenabled(mSectionId);
        final boolean isClubCardActivate = Settings.getGbsettingsSectionsClubcardenabled(mSectionId);

        // Punch is added before club card, so when both are enabled index 0 is punch and index 1
        // is club card, matching the tab names in initializeTabbar.
        if (isPunchActivate) {
            fragment = getPunchTemplateFragment();
            // Each fragment is added and then hidden, so nothing is visible until
            // changeSelectedTab shows one.
            getChildFragmentManager().beginTransaction().add(mFragmentContainer.getId(), fragment).commit();
            mListTabFragments.add(fragment);
            getChildFragmentManager().beginTransaction().hide(fragment).commit();
        }

        if (isClubCardActivate) {
            fragment = LoyaltyClubCardFragment.newInstance(mSectionId);
            getChildFragmentManager().beginTransaction().add(mFragmentContainer.getId(), fragment).commit();
            mListTabFragments.add(fragment);
            getChildFragmentManager().beginTransaction().hide(fragment).commit();
        }

        // Check if we need to force-display the sorting bar.
        if (mListTabFragments.size() > 1) {
            // Called with true, so the tabs container is never hidden from this path.
            mSortingTab = initializeTabbar(mSortingTabsContainer, true);
        }
    }

    private SortingTab initializeTabbar(ViewGroup container, boolean forceDisplaySortingBar) {
        SortingTab sortingTab;
        final SettingsConstants.TabTemplate template = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);
        // BLOCK and CAPSULE have their own tab views; any other template uses the material tab
        // view.
        switch (template) {
            case BLOCK:
                sortingTab = new SortingTabBlock(getActivity());
                break;
            case CAPSULE:
                sortingTab = new SortingTabCapsule(getActivity());
                break;
            default: // MATERIAL
                sortingTab = new SortingTabMaterial(getActivity());
                break;
        }

        // Tab names are always these two in this order, because the tab bar is only built when
        // both fragments exist.
        final List<String> tabsName = new ArrayList<>();
        tabsName.add(Languages.getPunches());
        tabsName.add(Languages.getClubCard());
        sortingTab.initUIWithTabsName(getActivity(), mSectionId, this, tabsName);
        container.addView(sortingTab);
        // When the bar is not forced, the whole container is hidden, but the tab view is still
        // created and returned.
        if (!forceDisplaySortingBar) {
            container.setVisibility(View.GONE);
        }
        return sortingTab;
    }
}
