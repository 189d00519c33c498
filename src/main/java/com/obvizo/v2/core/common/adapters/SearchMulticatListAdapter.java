/*
 * Base adapter for multi-category search lists with a header at position 0, a search row at
 * position 1 when search is enabled, and then the items. The item list, search flag, search view
 * and first-cell view are taken from the fragment once in the constructor, so later changes to the
 * fragment's flag are not seen here. createAndParamFirstCell sizes the fragment's first-cell view
 * to the navbar height plus any category bar height, and returns that same view.
 */
package com.obvizo.v2.core.common.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public abstract class SearchMulticatListAdapter extends BaseAdapter
{
	protected List<GBItem> mItemsList;
	protected Context mContext;
	protected View mSearchView;
	protected View mFirstCell;
	/**
	 * Snapshot of the fragment's search setting taken at construction; it drives the view type
	 * count, the view types and the row count.
	 */
	protected boolean mSearchEnabled;
	protected String mSectionId;
	
	public SearchMulticatListAdapter(SearchMulticatListFragment searchFragment, String sectionId, List<GBItem> mItemsList)
	{
		mContext = searchFragment.getActivity();
		this.mItemsList = mItemsList;
		mSearchEnabled = searchFragment.isSearchEnabled();
		mSearchView = searchFragment.getSearchLL();
		mFirstCell = searchFragment.getFirstCell();
		mSectionId = sectionId;
	}

	
	@Override
	public int getViewTypeCount() {
		return mSearchEnabled?3:2;
	}
	
	@Override
	public int getItemViewType(int position) {
		if (position == 0)
		{
			return 0;
		}
		return mSearchEnabled?(position == 1?1:2):1;
	}
	
	@Override
	public int getCount() {
		int res=mItemsList.size() + 1;
		// E.g. 4 items give 6 rows with search enabled and 5 without.
		return res>0?res+(mSearchEnabled?1:0):res;
	}
	
	protected View createAndParamFirstCell() {
		// Works on the fragment's own view rather than a copy, so each call resizes and returns
		// the same instance.
		View firstCell = mFirstCell;
		
	       Resources res = mContext.getResources();

	       int height = res.getDimensionPixelSize(R.dimen.navbar_height);
	       CategoryTemplate catType = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
	       // Extra height is added only when subsections are enabled and there are at least two;
	       // e.g. a PAGER template adds category_pager_height to navbar_height, and any other
	       // template adds nothing.
	       if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)
	       {
	    	   if (catType == CategoryTemplate.CIRCLEBAND)
	    		   height += res.getDimensionPixelSize(R.dimen.circleband_height);
	    	   else if (catType == CategoryTemplate.PAGER)
	    		   height += res.getDimensionPixelSize(R.dimen.category_pager_height);
	    	   else if (catType == CategoryTemplate.DROPDOWN)
	    		   height += res.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
	       }
	       
	       // Width fills the list and height is the computed total; AbsListView.LayoutParams is
	       // used because the view is a row of a list.
	       AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
	       firstCell.setLayoutParams(params);
	       
	       return firstCell;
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
