/*
 * Pager adapter for an events section shown as an expandable list, with one page per enabled
 * subsection or a single page otherwise. Fragments are cached by page key through weak references
 * and rebuilt by createEventFragment once collected.
 */
package com.obvizo.v2.core.events.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.View;

import com.obvizo.v2.core.common.fragments.SoonAvailableFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.events.list.fragments.EventListExpandable;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;

public class EventListPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Private fields
	 */
	private String mSectionId;
	private SettingsConstants.TemplateType mTemplateType;
	private int mSubsectionsCount;
	//The log tag
	private static final String TAG = EventListPagerAdapter.class.getSimpleName();
	
	protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<WeakReference<Fragment>>();
	//Flag indicating if the section has enabled subsections
	private boolean hasSubsections = false;
	
	public EventListPagerAdapter(FragmentManager fm, String sectionId, View detailContainer, View mapContainer, SettingsConstants.TemplateType templateType) {
		super(fm);
		mTemplateType = templateType;
		mSectionId = sectionId;
		//We get subsections count - value shoud be at least one
		mSubsectionsCount = Settings.getGbsettingsSectionsSubsectionsCount(sectionId) != 0 &&
				Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) ?
				Settings.getGbsettingsSectionsSubsectionsCount(sectionId) :
					1;
		// Uses the same condition as the page count: true only when subsections are enabled and
		// their count is nonzero, so an enabled count of 1 gives one page and true.
		hasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) &&
				Settings.getGbsettingsSectionsSubsectionsCount(sectionId) != 0;
	}

	@Override
	public int getCount() {
		return mSubsectionsCount;
	}

	@Override
	public Fragment getItem(int position) {
		// With subsections off, the lone page is keyed and built with position -1, so getItem(0)
		// never passes position 0 in that case.
		if(!hasSubsections)
			position = -1;
		// A cached entry whose fragment was collected yields null from get(), so a new fragment is
		// made and overwrites that entry.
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
		// Only AGENDA_LIST_EXPANDABLE yields an EventListExpandable; other template types log a
		// warning and fall back to SoonAvailableFragment.
		switch (templateType) {
		case AGENDA_LIST_EXPANDABLE:
			fragment = new EventListExpandable(sectionId, position);
			break;
		default:
			GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
			fragment = new SoonAvailableFragment(sectionId);
			break;
		}
		return fragment;
	}

}
