/*
 * Shows a list of completion strings as TextViews styled with the section's title font color and
 * size and its right-to-left setting. Each row has a right-hand arrow icon tinted in that color.
 * Styling is read from Settings once in the constructor; getView builds and styles a view only
 * when none is recycled, and sets the text on every call.
 */
package com.obvizo.v2.core.common.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class SearchCompletionListAdapter extends BaseAdapter {
	
	/**
	 * Backing list, read directly by getCount and getView, so changes to it show only after
	 * notifyDataSetChanged.
	 */
	private List<String> items;
	private Context context;
	
	private Typeface mTitleTypeface;
	private int mTitleSize;
	private int mTitleColor;
	private boolean mIsRtl=false;

	public SearchCompletionListAdapter(List<String> items, Context context, String sectionId) {
        this.items = items;
        this.context = context;
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TextView textView;
		if (convertView == null)
			{   		
    		textView = new TextView(context);
    		textView.setTextColor(mTitleColor);
        	// setTextSize with a single argument treats the value as scaled pixels.
        	textView.setTextSize(mTitleSize);
        	int padding = context.getResources().getDimensionPixelSize(R.dimen.common_padding);
        	// Vertical padding is twice the horizontal padding; e.g. a common_padding of 8 px
        	// gives 8 left and right and 16 top and bottom.
        	textView.setPadding(padding, padding * 2, padding, padding * 2);

            Bitmap bitmapToScale = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.search_arrow)).getBitmap();
            bitmapToScale = UiUtils.createColoredBitmap(bitmapToScale, mTitleColor);
            BitmapDrawable d = new BitmapDrawable(context.getResources(), bitmapToScale);
            int size = context.getResources().getDimensionPixelSize(R.dimen.search_edit_drawable_size);
            // The arrow is two thirds as wide as it is tall; e.g. a size of 30 px gives bounds of
            // 20 by 30. setCompoundDrawables needs these bounds set explicitly.
            d.setBounds(0, 0, (int)(size/1.5f), size);
        	textView.setCompoundDrawables(null, null, d, null);

        	// Only RTL sections change gravity; others keep the TextView default.
        	if (mIsRtl)
        	    textView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);        	
			} 
    	else
	    	textView = (TextView) convertView;  	
		// Text is set outside the creation branch because a recycled view still holds another
		// row's text.
		textView.setText(items.get(position));
		return textView;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers read the text from the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
}
