/*
 * A list cell that shows the disabled-section image, built on CommonCell with a plain separator
 * and the common padding. Each constructor inflates gone_fishing_cell into mContent, which the
 * base constructor has already set. The two initUI overloads differ only in the minimum content
 * height: one matches a given grid's measured height, and the other fills the screen below the
 * navigation bar.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GoneFishingCell extends CommonCell {
	
	/**
	 * Public so callers can reach the image view; it is null until initUI assigns it.
	 */
	public ImageView mIcon;
	
	public GoneFishingCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// mContent is set by the superclass constructor, so the layout can be inflated into it
		// here.
		LayoutInflater.from(context).inflate(R.layout.gone_fishing_cell, mContent, true);
	}

	public GoneFishingCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.gone_fishing_cell, mContent, true);		
	}

	public GoneFishingCell(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.gone_fishing_cell, mContent, true);		
	}
	
	public void initUI(Context context, 
					   int borderColor, 
					   int bgColor,
					   String subsectionId, 
					   ViewGroup grid) {
		
		// The base initUI applies a plain separator with colour 0, then the subsection's margins
		// and the background colour.
		super.initUI(context, borderColor, SettingsConstants.SeparatorType.PLAIN, 0, subsectionId, bgColor);
		
		addCommonPadding();
		
		mIcon = (ImageView) findViewById(R.id.gone_fishing_imageview);
		
		String url = Settings.getDisabledimageImageurl();
		mIcon.setImageDrawable(DataManager.getDefaultDrawable(url, 0));
		
		// This uses the grid's measured height, which is 0 unless the grid has already been
		// measured.
		mContent.setMinimumHeight(grid.getMeasuredHeight());		
		mContent.setBackgroundColor(bgColor);
	}
	
	public void initUI(Context context, 
					   int borderColor, 
					   int bgColor,
					   String subsectionId) {
		
		super.initUI(context, borderColor, SettingsConstants.SeparatorType.PLAIN, 0, subsectionId, bgColor);
		
		addCommonPadding();
		
		mIcon = (ImageView) findViewById(R.id.gone_fishing_imageview);
		
		String url = Settings.getDisabledimageImageurl();
		mIcon.setImageDrawable(DataManager.getDefaultDrawable(url, 0));
		
		// Fill the screen below the navigation bar
		mContent.setMinimumHeight(UiUtils.getScreenDimensions(context).y - context.getResources().getDimensionPixelSize(R.dimen.navbar_height));		
		mContent.setBackgroundColor(bgColor);		
	}
}
