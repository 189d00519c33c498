/*
 * Supplies a list with exactly one cell, a GoneFishingCell. The cell is styled with the section's
 * list background color, with its opacity applied, and its border color, all read from Settings
 * once in the constructor.
 */
package com.obvizo.v2.core.common.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.data.Settings;

public class GoneFishingAdapter extends BaseAdapter
{
	private Context context;
    private int mCellBackgroundColor;
    private int mBorderColor;
    private String mSectionId;
	
	public GoneFishingAdapter(Context context, String sectionId)
	{
		super();
		this.context = context;
        this.mSectionId = sectionId;
        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        // Folds the separate opacity setting into the background color before any cell is built.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
	}
	
	@Override
	public int getCount() 
	{
		return 1;
	}

	@Override
	public Object getItem(int position) 
	{
		// There is no backing data, so the adapter itself is returned as the item.
		return this;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		GoneFishingCell cell;
    	if (convertView == null)
		{
    		cell = new GoneFishingCell(context);
    		// initUI runs only for a new cell; a recycled convertView is cast to GoneFishingCell
    		// and reused without initUI.
    		cell.initUI(context, mCellBackgroundColor, mBorderColor, mSectionId, parent);
		} 
    	else
	    	cell = (GoneFishingCell) convertView;
        // All four borders and a hidden divider are reapplied on every call, recycled cells
        // included.
        cell.showBorders(true, true, true, true);
        cell.showDivider(false);

		return cell;
	}
}
