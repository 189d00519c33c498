/*
 * Serves one Twitter list fragment per subsection of a section to a ViewPager through
 * FragmentStatePagerAdapter. The constructor derives the page count and a subsection flag from the
 * section's subsection settings. getItem hands out fragments from a cache of weak references keyed
 * by subsection index, building a new one through createTwitterFragment when none is held. The
 * template type given at construction decides which fragment class every page uses.
 */
package com.obvizo.v2.core.twitter.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.View;

import com.obvizo.v2.core.common.fragments.SoonAvailableFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.photos.list.adapters.PhotoListPagerAdapter;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListBanner;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListClassic;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListPhoto;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;

public class TwitterListPagerAdapter extends FragmentStatePagerAdapter {
	private static final String TAG = PhotoListPagerAdapter.class.getSimpleName();

    /**
     * Weak references let cached fragments be garbage collected; getItem rebuilds any that were.
     */
    protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<WeakReference<Fragment>>();
    private SettingsConstants.TemplateType mTemplateType;

    private String mSectionId;
    private int mSubsectionsCount;
    // If true, there are subsections in settings
    private boolean hasSubsections = false;

	public TwitterListPagerAdapter(FragmentManager fm, String sectionId,View view, View headerView, SettingsConstants.TemplateType tplType) {
        super(fm);
        mTemplateType = tplType;
        mSectionId = sectionId;

        // Example: subsections enabled with a count of 4 give 4 pages. Subsections disabled, or a
        // count of 0, give a single page.
        mSubsectionsCount = Settings.getGbsettingsSectionsSubsectionsCount(sectionId) != 0 && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)  ? Settings
                .getGbsettingsSectionsSubsectionsCount(sectionId) : 1;

        hasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) != 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Without subsections, the one page is built and cached under index -1 rather than 0, and
        // the fragment receives -1 as its subsection index.
        if (!hasSubsections) {
            position = -1;
        }

        Fragment fragment;

        // A new fragment is built when the index has no entry or when its referent has been
        // collected. The new fragment then replaces the stale entry.
        if ( mFragList.get(position) == null || mFragList.get(position).get() == null){

        	fragment = createTwitterFragment(mSectionId, position, mTemplateType);
			mFragList.put(position, new WeakReference<Fragment>(fragment));

        }else{
        	fragment = mFragList.get(position).get();
		}

        return fragment;
    }

    @Override
    public int getCount() {
        return mSubsectionsCount;
    }

	private Fragment createTwitterFragment(
			String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {

		GBLog.i(TAG, "template "+templateType.toString());
		// Template types not listed here fall back to a SoonAvailableFragment for the section.
		switch (templateType) {
			case TWITTER_LIST_CLASSIC:
				return new TwitterListClassic(sectionId, subsectionIndex);

			case TWITTER_LIST_BANNER:
				return new TwitterListPhoto(sectionId, subsectionIndex);

			case TWITTER_LIST_PROFILE:
				return new TwitterListBanner(sectionId, subsectionIndex);


			default:
				GBLog.w(TAG, "Cannot instanciate list template for section"+sectionId);
				return new SoonAvailableFragment(sectionId);

		}
	}
}
