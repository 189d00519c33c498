/*
 * Pages a coupon section: one list fragment per subsection, or a single page when subsections are
 * disabled or their count is zero. Fragments are cached in a sparse array of weak references keyed
 * by subsection id and are recreated once collected. The template type picks a visual or classic
 * list fragment, each given the shared navbar, or a placeholder fragment for other types.
 * destroyItem passes removal to the base class but catches IllegalStateException.
 */
package com.obvizo.v2.core.couponing.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.fragments.SoonAvailableFragment;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListClassicFragment;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListVisualFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;

public class CouponingListPagerAdapter extends FragmentStatePagerAdapter
{
	private static final String TAG = CouponingListPagerAdapter.class.getSimpleName();
	
	private int mSubsectionsCount;
	private String mSectionId;
	private SettingsConstants.TemplateType mTemplateType;
	/**
	 * Keyed by subsection id, or by -1 when the section has no subsections.
	 */
	protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<WeakReference<Fragment>>();
	private boolean hasSubsections = false;
	
	private CommonNavbar commonNavbar;

	public CouponingListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, CommonNavbar navbar)
	{
		super(fm);
		
		commonNavbar = navbar;
		mTemplateType = templateType;
		mSectionId = sectionId;
		// For example, enabled with 4 subsections gives 4 pages; disabled, or a count of 0, gives
		// 1 page.
		mSubsectionsCount = (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) != 0 && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) ? Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) : 1);
        // Same condition as the page count, kept as a flag for getItem.
        hasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) != 0;
	}
	
	@Override
	public int getCount()
	{
		return mSubsectionsCount;
	}

	@Override
	public Fragment getItem(int position)
	{
		// Without subsections the single page is cached and created under -1, so its fragment
		// receives -1 as its subsection id, not 0.
		position = (hasSubsections ? position : -1);
		
		// Weak references give a cache hit only while the fragment is still reachable elsewhere;
		// otherwise a new fragment is created and replaces the entry.
		if(mFragList.get(position) == null || mFragList.get(position).get() == null)
		{
        	Fragment frag = createCouponingFragment(mSectionId, position, mTemplateType);
        	mFragList.put(position, new WeakReference<Fragment>(frag));
        	return frag;
		}
		else
			return mFragList.get(position).get();
	}
	
	private Fragment createCouponingFragment(String sectionId, int subsectionId, SettingsConstants.TemplateType type)
	{
		Fragment frag;
		
		// Only the visual and classic templates get the navbar; any other type gets
		// SoonAvailableFragment built from the section id alone.
		switch(type)
		{
			case COUPONING_LIST_VISUAL:
				frag = new CouponingListVisualFragment(sectionId, subsectionId);
				((CouponingListVisualFragment) frag).setNavbar(commonNavbar);
				break;
			case COUPONING_LIST_CLASSIC:
				frag = new CouponingListClassicFragment(sectionId, subsectionId);
				((CouponingListClassicFragment) frag).setNavbar(commonNavbar);
				break;
			default:
				frag = new SoonAvailableFragment(sectionId);
		}
		
		return frag;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object arg2)
	{
		try
		{
			super.destroyItem(container, position, arg2);
		}
		catch(IllegalStateException e)
		{
			// The exception is printed and not rethrown, so the page removal goes on.
			e.printStackTrace();
		}
	}
	
}
