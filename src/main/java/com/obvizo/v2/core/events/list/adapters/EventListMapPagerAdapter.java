/*
 * Supplies pages for an events section shown as a map plus list: one page per enabled subsection,
 * or a single page when subsections are off or none exist. getItem reuses a fragment while a weak
 * reference to it still resolves. Otherwise it builds one through createEventFragment and records
 * it under the page's key.
 */
package com.obvizo.v2.core.events.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.obvizo.v2.core.articles.list.adapters.ArticlesListPagerAdapter;
import com.obvizo.v2.core.common.fragments.SoonAvailableFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.events.list.fragments.EventListMapExpandable;
import com.obvizo.v2.core.events.list.fragments.EventListMapPagerFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;

public class EventListMapPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Private fields
	 */
	private String mSectionId;
	private SettingsConstants.TemplateType mTemplateType;
	private int mSubsectionsCount;
	private EventListMapPagerFragment.MapsListListener mMapsListListener;
	//The log tag
	private static final String TAG = ArticlesListPagerAdapter.class.getSimpleName();
	
	protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<WeakReference<Fragment>>();
	//Flag indicating if the section has enabled subsections
	private boolean hasSubsections = false;
	
	public EventListMapPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, EventListMapPagerFragment.MapsListListener listener) {
		super(fm);
		mTemplateType = templateType;
		mSectionId = sectionId;
		//We get subsections count - value shoud be at least one
		mSubsectionsCount = Settings.getGbsettingsSectionsSubsectionsCount(sectionId) != 0 &&
									Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) ?
								Settings.getGbsettingsSectionsSubsectionsCount(sectionId) :
								1;
		// This mirrors the page-count condition: enabled with 3 subsections gives 3 pages and
		// true, while enabled with 0, or disabled with 3, gives 1 page and false.
		hasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) &&
				Settings.getGbsettingsSectionsSubsectionsCount(sectionId) != 0;
		//Listener passed on to the created list fragments
		mMapsListListener = listener;
	}

	@Override
	public int getCount() {
		return mSubsectionsCount;
	}

	@Override
	public Fragment getItem(int position) {
		// Without subsections the single page uses -1 instead of 0, both as the cache key and as
		// the position passed to the new fragment.
		if(!hasSubsections)
			position = -1;
		// Weak references let a fragment be collected once nothing else holds it; a cleared entry
		// falls through to building a fresh fragment, which replaces it.
		if (mFragList.get(position) != null && mFragList.get(position).get() != null)
			return mFragList.get(position).get();
		else {
			Fragment frag = createEventFragment(mSectionId, position, mTemplateType);
			mFragList.put(position, new WeakReference<Fragment>(frag));
			return frag;
		}
	}

	private Fragment createEventFragment(String sectionId, int position,
			SettingsConstants.TemplateType templateType) {
		Fragment fragment;
		// Only AGENDA_LIST_MAP_EXPANDABLE gets an EventListMapExpandable wired to the maps
		// listener; any other template logs a warning and shows a SoonAvailableFragment.
		switch (templateType) {
		case AGENDA_LIST_MAP_EXPANDABLE:
			fragment = new EventListMapExpandable(sectionId, position, mMapsListListener);
			break;
		default:
			GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
			fragment = new SoonAvailableFragment(sectionId);
			break;
		}
		return fragment;
	}

}
