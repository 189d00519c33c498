/*
 * Base adapter for search lists laid out as a header at position 0, a search row at position 1
 * when search is enabled, and then the fragment's items. It reads the fragment's mSearchEnabled
 * flag and item list on every call.
 */
package com.obvizo.v2.core.common.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.common.fragments.SearchNavbarListFragment;

public abstract class SearchListAdapter extends BaseAdapter
{
	protected SearchNavbarListFragment mSearchFragment;
	protected Context mContext;
	protected String mSectionId;
	
	public SearchListAdapter(SearchNavbarListFragment searchFragment, String sectionId)
	{
		mContext = searchFragment.getActivity();
		mSearchFragment = searchFragment;
		mSectionId = sectionId;
	}
	
	@Override
	public int getViewTypeCount() {
		return mSearchFragment.mSearchEnabled?3:2;
	}
	
	@Override
	public int getItemViewType(int position) {
		if (position == 0)
		{
			return 0;
		}
		// E.g. with search enabled, positions 0, 1, 2, 3 give types 0, 1, 2, 2; without it they
		// give 0, 1, 1, 1.
		return mSearchFragment.mSearchEnabled?(position == 1?1:2):1;
	}
	
	@Override
	public int getCount() {
		int res=mSearchFragment.getmItemsList().size() + 1;
		// One extra row for the header, plus one when search is enabled: 5 items give 7 rows with
		// search enabled and 6 without.
		return res>0?res+(mSearchFragment.mSearchEnabled?1:0):res;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
