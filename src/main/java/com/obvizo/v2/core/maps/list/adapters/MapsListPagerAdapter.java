/*
 * Supplies a view pager with one list fragment for each subsection of a maps section, or a single
 * page when subsections are off or there are none. getItem caches the fragments it creates under
 * their subsection position as weak references, so a fragment that is still alive is returned
 * again, not rebuilt. createMapsFragment picks the classic or grid fragment from the section
 * template and passes the MapsListListener through to it.
 */
package com.obvizo.v2.core.maps.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.obvizo.v2.core.articles.list.adapters.ArticlesListPagerAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.maps.list.fragments.MapsListClassic;
import com.obvizo.v2.core.maps.list.fragments.MapsListGrid;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 
 * Pager adapter, in charge of instantiating as many list fragment as needed to
 * fill all subsections
 * 
 * 
 */
public class MapsListPagerAdapter extends FragmentStatePagerAdapter {
    private final static String TAG = ArticlesListPagerAdapter.class.getSimpleName();
    
    private SettingsConstants.TemplateType mTemplateType;
    /**
     * Always at least 1, so the pager always has a page.
     */
    private int mSubsectionsCount;
    private String mSectionId;
    private MapsListListener mMapsListListener;
    /**
     * Weak references let fragments the pager has let go be garbage collected; an entry whose
     * referent is gone counts as absent.
     */
    protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<WeakReference<Fragment>>();
    private boolean hasSubsections = false;

    /**
     * Passed to every list fragment created here, which can use it to send its places and its
     * position back.
     */
    public interface MapsListListener {
        public void refreshMapPlaces(ArrayList<GBItem> mapPlacesList, int position);
    }

    public MapsListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, MapsListListener mapsListListener) {
        super(fm);

        mTemplateType = templateType;
        mSectionId = sectionId;
        // The subsection count is used only when subsections are enabled and the count is
        // non-zero; a count of 4 with subsections disabled gives 1 page.
        mSubsectionsCount = ((Settings.getGbsettingsSectionsSubsectionsCount(sectionId) != 0) && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)) ? Settings.getGbsettingsSectionsSubsectionsCount(sectionId) : 1;
        // Holds the same condition as the count above, so pages are subsection pages only when
        // this is true.
        hasSubsections = (Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && (Settings.getGbsettingsSectionsSubsectionsCount(sectionId) != 0)) ? true : false;
        mMapsListListener = mapsListListener;
    }

    @Override
    public int getCount() {
        return mSubsectionsCount;
    }

    @Override
    public Fragment getItem(int position) {

        // Create single column | double columns Fragment depending on template of section
        if(!hasSubsections) // without subsections, the single page uses position -1
            position = -1;
        // Creates the fragment when there is no entry yet or when the cached fragment has been
        // collected.
        if(mFragList.get(position) == null || mFragList.get(position).get() == null) {
            // When there are no subsections, the -1 set above is both the cache key and the
            // subsection position the fragment receives.
            Fragment fragment = createMapsFragment(mSectionId, position, mTemplateType);
            mFragList.put(position, new WeakReference<Fragment>(fragment));
            return fragment;
        }
        else {
            return mFragList.get(position).get();
        }
    }

    /**
     * Create single column | double columns Fragment depending on template of section
     * @return Fragment
     */
    private Fragment createMapsFragment(String sectionId, int subsectionPosition, SettingsConstants.TemplateType templateType) {
        // Both fragment types are SearchMulticatListFragment subclasses built with the same
        // arguments.
        SearchMulticatListFragment fragment = null;
        switch (templateType) {
            case MAP_LIST_CLASSIC:
                fragment = new MapsListClassic(sectionId, subsectionPosition, mMapsListListener);
                break;

            case MAP_LIST_GRID:
                fragment = new MapsListGrid(sectionId, subsectionPosition, mMapsListListener);
                break;

            default:
                // An unknown template is only logged and falls back to the classic list, so this
                // method never returns null.
                GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
                // By default and upon unknown case, the first list style is instanciated
                fragment = new MapsListClassic(sectionId, subsectionPosition, mMapsListListener);
                break;
        }

        return fragment;
    }

}
