/*
 * Page-info cell that only inflates its layout into the cell_content container of CommonCell;
 * every constructor does the same after the parent constructor has built that container.
 */
package com.obvizo.v2.core.facebook.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.views.cells.CommonCell;

public class FacebookListClassicPageinfosCell extends CommonCell {
	
	private static float TITLE_MULTIPLIER = 1.2f;
	private static float TEXT_MULTIPLIER = 1.8f;
	
	
	public FacebookListClassicPageinfosCell(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		
		ViewGroup container = (ViewGroup)findViewById(R.id.cell_content);

		// With a non-null root and no attach flag, the inflater attaches the inflated layout to
		// the container.
		LayoutInflater.from(context).inflate(R.layout.facebook_cell_pageinfos, container);

	}
	
	public FacebookListClassicPageinfosCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ViewGroup container = (ViewGroup)findViewById(R.id.cell_content);

		LayoutInflater.from(context).inflate(R.layout.facebook_cell_pageinfos, container);

	}

	public FacebookListClassicPageinfosCell(Context context) {
		super(context);
		
		ViewGroup container = (ViewGroup)findViewById(R.id.cell_content);

		LayoutInflater.from(context).inflate(R.layout.facebook_cell_pageinfos, container);
		
	}
	
}
