/*
 * A list cell on top of CommonCell2 that shows one icon and one title inside the parent's content
 * area. Each constructor inflates this cell's layout into the child with id cell_content, so that
 * child must already exist once the super constructor returns. initUI applies the border and
 * divider setup through the parent, fixes the title's font, size and color, and then fills in the
 * content. refresh can be called again on its own to change only the text and icon of a cell that
 * has been set up.
 */
package com.obvizo.v2.core.roots.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants;

public class TabbarRootOtherCell extends CommonCell2 {
	
	private TextView mTitle;
	private ImageView mIcon;
	
	/**
	 * The parent gets the divider color, the border separator type and the border color. This view
	 * only uses the font, size, color, icon and title values.
	 */
	@SuppressLint("NewApi")
	public void initUI(Drawable icon,
			String title,
			int textColor,
			int textSize,
			Typeface font,
			int cellHeight, SettingsConstants.SeparatorType separatorType, int dividerWidth,
			int dividerLeftPadding, int dividerRightPadding,
			int dividerVerticalPadding, int dividerColor, 
			SettingsConstants.SeparatorType separatorTypeBorders, int borderColor) {
		
		//Global init with tabbar root borders
		super.initUI(dividerColor, separatorTypeBorders, borderColor);
		addCommonPadding();

		mIcon = (ImageView) findViewById(R.id.icon);
		mTitle = (TextView) findViewById(R.id.title);

		mTitle.setTypeface(font);
		// setTextSize(float) reads textSize as scaled pixels.
		mTitle.setTextSize(textSize);
		mTitle.setTextColor(textColor);
		
    	refresh( title, icon);	
	}

	/**
	 * Needs initUI to have run first, since that is where mTitle and mIcon are found.
	 */
	public void refresh( String title, Drawable icon) {
		mTitle.setText(title);
		mIcon.setImageDrawable(icon);
	}
	
	public TabbarRootOtherCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    // findViewById runs on this cell after super(), so the inflated layout goes inside the
	    // parent's cell_content container and not directly into this view.
	    LayoutInflater.from(context).inflate(com.obvizo.legacymygoodbarber.R.layout.tabbar_root_other_cell, 
	    		(ViewGroup) findViewById(com.obvizo.legacymygoodbarber.R.id.cell_content), true);
	} 
	
	public TabbarRootOtherCell(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    LayoutInflater.from(context).inflate(com.obvizo.legacymygoodbarber.R.layout.tabbar_root_other_cell, 
	    		(ViewGroup) findViewById(com.obvizo.legacymygoodbarber.R.id.cell_content), true);	    
	}
	
	public TabbarRootOtherCell(Context context) {
	    super(context);
	    LayoutInflater.from(context).inflate(com.obvizo.legacymygoodbarber.R.layout.tabbar_root_other_cell, 
	    		(ViewGroup) findViewById(com.obvizo.legacymygoodbarber.R.id.cell_content), true);	  
	}
}
