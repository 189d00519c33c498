/*
 * Renders spinner rows from the search_custom_dropdown layout. Position 0 gets the configured
 * color and all later positions get black. The row's arrow image is tinted with the configured
 * color, and any entry equal to the localized "all" tab text is shown as the placeholder instead.
 */
package com.obvizo.v2.core.common.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.data.languages.Languages;

import java.util.List;

public class SearchDropdownAdapter extends ArrayAdapter<String> {
	private int mTextColor;
	private LayoutInflater mInflater;
	private String mPlaceholder;
	
	public SearchDropdownAdapter(Context context, int textViewResourceId, List<String> vals, int color, String placeholder) {
		super(context, textViewResourceId, vals);
		mTextColor = color;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPlaceholder = placeholder;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		TextView text;
		
		if (convertView == null) {
			// Inflated with attachToRoot false, so the parent adds the view itself.
			view = mInflater.inflate(R.layout.search_custom_dropdown, parent, false);
	    } else {
	    	view = convertView;
	    }
		
		text = (TextView) view.findViewById(R.id.spinner_dropdown_text);
		
		if (position > 0)
			text.setTextColor(Color.BLACK);
		else
			text.setTextColor(mTextColor);
		
		String itemText = getItem(position); 
		// E.g. if position 0 holds the localized "all" text, the row shows the placeholder in the
		// configured color instead.
		text.setText(itemText.equals(Languages.getTabText("all"))?mPlaceholder:itemText);
		
		ImageView arrow = (ImageView) view.findViewById(R.id.spinner_dropdown_image);
		// MULTIPLY multiplies the arrow image's colors by the configured color.
		arrow.setColorFilter(mTextColor, PorterDuff.Mode.MULTIPLY);
		
		return view;
	}
}
