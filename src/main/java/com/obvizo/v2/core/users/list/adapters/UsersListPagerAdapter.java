/*
 * Builds the pages of a users section pager, with one list fragment per page. The constructor
 * reads the section's subsection and sorting-target settings once. getCount and getItem then use
 * one of two layouts. With more than one sorting target, each page is a sort order over the
 * subsection set by refreshPagerWithTabs. Otherwise each page is a subsection shown with the
 * single sort, or with "alpha" when there are none. Every fragment gets the same map listener.
 */
package com.obvizo.v2.core.users.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.users.list.fragments.UsersListClassic;
import com.obvizo.v2.core.users.list.fragments.UsersListGrid;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;
import java.util.List;

public class UsersListPagerAdapter extends FragmentStatePagerAdapter {

    private int mSubsectionsCount;
    private int mCurrentSubsection;
    private String mSectionId;
    private SettingsConstants.TemplateType mTemplateType;
    private boolean hasSubsections = false;
    private UsersListMapListener mUserListMapListener;
    private List<String> mSortingTargets;

    public UsersListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType type, UsersListMapListener userListMapListener) {
        super(fm);
        mTemplateType = type;
        mSectionId = sectionId;
        // Disabled subsections, or a count of zero, still give one page: enabled with 0
        // subsections gives 1.
        mSubsectionsCount = (Settings.getGbsettingsSectionsSubsectionsCount(sectionId) == 0 || !Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)) ? 1 : Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
        hasSubsections = (Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) != 0);
        mUserListMapListener = userListMapListener;
        mSortingTargets = Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId);
    }

    /**
     * Only stores the index. Pages read it when getItem rebuilds them, and getItemPosition forces
     * that rebuild in the multi-sort layout.
     */
    public void refreshPagerWithTabs(int currentPage){
        mCurrentSubsection = currentPage;
    }

    @Override
    public int getCount() {
        // For example, targets [alpha, distance] with 3 subsections give 2 pages, one per sort.
        return (mSortingTargets.size() > 1 ? mSortingTargets.size() : mSubsectionsCount);
    }

    @Override
    public Fragment getItem(int position) {

        // A subsection index of -1 makes the fragments load the section's own URL instead of a
        // subsection URL.
        if (!hasSubsections)
            mCurrentSubsection = -1;

        Fragment fragmentToShow = null;

        if (mSortingTargets.size() > 1) {
            fragmentToShow = createUserFragment(mSectionId, mCurrentSubsection, mSortingTargets.get(position), mTemplateType);
        } else if (mSortingTargets.size() == 1) {
            // With a single sort, the page position doubles as the subsection index.
            fragmentToShow = createUserFragment(mSectionId, !hasSubsections ? -1 : position, mSortingTargets.get(0), mTemplateType);
        } else {
            fragmentToShow = createUserFragment(mSectionId, !hasSubsections ? -1 : position, "alpha", mTemplateType);
        }

        return fragmentToShow;
    }

    private Fragment createUserFragment(String mSectionId, int schildIndex, String sortingTarget, SettingsConstants.TemplateType mTemplateType2) {

        SearchMulticatListFragment fragmentReturned = null;

        // USER_LIST_GRID gets the grid fragment; every other template type falls back to the
        // classic list.
        switch (mTemplateType2) {
            case USER_LIST_GRID:
                fragmentReturned = new UsersListGrid(mSectionId, schildIndex, sortingTarget, mUserListMapListener);
                break;
            default:
                fragmentReturned = new UsersListClassic(mSectionId, schildIndex, sortingTarget, mUserListMapListener);
                break;
        }

        return fragmentReturned;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the state adapter drop and recreate every page on
        // notifyDataSetChanged, so a subsection stored by refreshPagerWithTabs reaches the
        // existing sort pages.
        if (mSortingTargets.size() > 1)
            return POSITION_NONE;

        return super.getItemPosition(object);
    }

    /**
     * Receives a fragment's whole item list after each successful load, tagged with its subsection
     * index and sort name.
     */
    public interface UsersListMapListener {
        void refreshMapPoints(ArrayList<GBItem> mItemsList, int mSubsectionIndex, String mSortingTarget);
    }

}
