/*
 * Supplies one photo list fragment per subsection page of a section, or a single page when
 * subsections are off or none are set. The template type chosen at construction decides which
 * fragment class is built, and built fragments are cached by page in mFragList through weak
 * references, so getItem returns a live cached fragment and rebuilds one only once it has been
 * collected.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.View;

import com.obvizo.v2.core.common.fragments.SoonAvailableFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.photos.list.fragments.PhotoListGrid;
import com.obvizo.v2.core.photos.list.fragments.PhotoListInstagram;
import com.obvizo.v2.core.photos.list.fragments.PhotoListPinterest;
import com.obvizo.v2.core.photos.list.fragments.PhotosListEdgeToEdgeFragment;
import com.obvizo.v2.core.photos.list.fragments.PhotosListSquareFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;

public class PhotoListPagerAdapter extends FragmentStatePagerAdapter {

	private static final String TAG = PhotoListPagerAdapter.class.getSimpleName();

	/**
	 * Weak references let cached fragments be collected; an entry whose fragment is gone is
	 * replaced on the next getItem.
	 */
	protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<>();
	private SettingsConstants.TemplateType mTemplateType;
	private String mSectionId;
	private int mSubsectionsCount;
	private boolean hasSubsections = false;

	public PhotoListPagerAdapter(FragmentManager fragmentManager, String sectionId, View newlayoutView, View reloadView, SettingsConstants.TemplateType templateType) {
		super(fragmentManager);
		mTemplateType = templateType;
		mSectionId = sectionId;
		// Falls back to a single page: subsections disabled or a count of 0 both give 1.
		mSubsectionsCount = (Settings.getGbsettingsSectionsSubsectionsCount(sectionId) != 0
				&& Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)) ? Settings.getGbsettingsSectionsSubsectionsCount(sectionId) : 1;
		hasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId);
		hasSubsections = hasSubsections && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) != 0;
	}

	@Override
	public int getCount() {
		return mSubsectionsCount;
	}

	@Override
	public Fragment getItem(int position) {
		// Without subsections the only page is cached and created under index -1 instead of 0.
		if(!hasSubsections)
			position = -1;
		if (mFragList.get(position) != null && mFragList.get(position).get() != null)
			return mFragList.get(position).get();

		Fragment f = createPhotoFragment(mSectionId, position, mTemplateType);
		mFragList.put(position, new WeakReference<Fragment>(f));

		return f;
	}

	private Fragment createPhotoFragment(String sectionId, int index, SettingsConstants.TemplateType templateType) {
		Fragment f = null;

		switch (templateType) {
			case PHOTO_LIST_CLASSIC:
				f = new PhotoListGrid(sectionId, index);
				break;

			case PHOTO_LIST_INSTAGRAM:
				f = new PhotoListInstagram(sectionId, index);
				break;

			case PHOTO_LIST_PINTEREST:
				f = new PhotoListPinterest(sectionId, index);
				break;
			case PHOTO_LIST_SQUARE:
				f = PhotosListSquareFragment.newInstance(sectionId, index);
				break;
			case PHOTO_LIST_EDGETOEDGE:
				f = PhotosListEdgeToEdgeFragment.newInstance(sectionId, index);
				break;

			// Unknown templates log a warning and show a SoonAvailableFragment rather than
			// returning null.
			default:
				GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
				f = new SoonAvailableFragment(sectionId);
				break;
		}

		return f;
	}

}
