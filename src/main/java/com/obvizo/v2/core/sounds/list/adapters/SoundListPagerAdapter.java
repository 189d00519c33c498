/*
 * Supplies one sound list fragment per subsection to a ViewPager, or a single page when
 * subsections are disabled or their count is zero. Fragments are created on demand from the
 * section's template and service and cached in a SparseArray of weak references keyed by
 * subsection index. The key -1 stands for the single unsplit section. getItem and
 * getCurrentFragment turn a page position into that key the same way, so getCurrentFragment only
 * finds fragments that getItem built and that are still reachable.
 */
package com.obvizo.v2.core.sounds.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.View;

import com.obvizo.v2.core.common.fragments.SoonAvailableFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.sounds.list.fragments.SoundCloudListClassic;
import com.obvizo.v2.core.sounds.list.fragments.SoundPodcastListClassic;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;

public class SoundListPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = SoundListPagerAdapter.class.getSimpleName();

    /**
     * Weak references let a fragment be collected once nothing else holds it; getItem then builds
     * a new one under the same key.
     */
    protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<WeakReference<Fragment>>();
    private int mSubsectionsCount;
    private String mSectionId;
    private SettingsConstants.TemplateType mTemplateType;
    private boolean hasSubsections = false;

    /**
     * instantiate a pager adapter showing one sound list fragment per subsection
     * @param fm Fragment Manager
     */
    public SoundListPagerAdapter(FragmentManager fm, String sectionId, View shadowViewTop, View shadowViewBottom, SettingsConstants.TemplateType template) {
        super(fm);
        mTemplateType = template;
        mSectionId = sectionId;
        // Example: subsections enabled with count 3 gives 3 pages; disabled, or a count of 0,
        // gives 1 page.
        mSubsectionsCount = Settings.getGbsettingsSectionsSubsectionsCount(sectionId) != 0 && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) ? Settings.getGbsettingsSectionsSubsectionsCount(sectionId) : 1;
        hasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) != 0;
    }

    @Override
    public int getCount() {
        return mSubsectionsCount;
    }

    @Override
    public Fragment getItem(int pos) {
        int realPos = pos;
        if (!hasSubsections) {
            // With no subsections the single page uses key -1, and that same value is passed to
            // the fragment as its subsection index.
            realPos = -1;
        }

        Fragment fragment;
        // A cached fragment is reused only while its reference has not been cleared; otherwise a
        // new one is created and stored under the same key.
        if (mFragList.get(realPos) != null && mFragList.get(realPos).get() != null) {
            fragment = mFragList.get(realPos).get();
        } else {
            fragment = createSoundFragment(mSectionId, realPos, mTemplateType);

            mFragList.put(realPos, new WeakReference<Fragment>(fragment));
        }
        return fragment;
    }

    private Fragment createSoundFragment(String sectionId, int realPos, SettingsConstants.TemplateType templateType) {
        Fragment fragment = null;
        // Only SOUND_LIST_CLASSIC builds a sound list, a SoundCloud one or a podcast one depending
        // on the section's service; any other template gets a placeholder fragment and a warning
        // in the log.
        switch (templateType) {
            case SOUND_LIST_CLASSIC:
                if (Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.SOUNDCLOUD) {
                    fragment = new SoundCloudListClassic(sectionId, realPos);
                }
                else {
                    fragment = new SoundPodcastListClassic(sectionId, realPos);
                }
                break;
            default:
                GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
                fragment = new SoonAvailableFragment(sectionId);
        }
        return fragment;
    }

    /**
     * Return the fragment corresponding to the subsection position
     */
    public Fragment getCurrentFragment(int pos) {
        int realPos = pos;
        if (!hasSubsections) {
            realPos = -1;
        }

        // Returns null when getItem has not yet created that page or its fragment has been
        // collected.
        if (mFragList.get(realPos) != null && mFragList.get(realPos).get() != null) {
            return mFragList.get(realPos).get();
        } else {
            return null;
        }
    }
}
