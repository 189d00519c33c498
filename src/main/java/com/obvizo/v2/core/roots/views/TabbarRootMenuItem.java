/*
 * A tab-bar entry view that inflates its own layout into itself and switches between an off look
 * and an on look for its title color, icon and background. initUI must run before
 * setStillSelected, because initUI looks up the child views and stores both sets of colors and
 * drawables that setStillSelected applies. initUI ends by showing the off look.
 */
package com.obvizo.v2.core.roots.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class TabbarRootMenuItem extends RelativeLayout {
	
	private TextView mTitle;
	private ImageView mIcon;
	private ImageView mBackground;
	private View mSeparator;
	
	private int mOffTextColor;
	private int mOnTextColor;
	private Drawable mOffIcon;
	private Drawable mOnIcon;
	private Drawable mOffBackground;
	private Drawable mOnBackground;
	
	public TabbarRootMenuItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    LayoutInflater.from(context).inflate(R.layout.tabbar_root_menu_item, this, true);
	} 
	
	public TabbarRootMenuItem(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    LayoutInflater.from(context).inflate(R.layout.tabbar_root_menu_item, this, true);	    
	}
	
	public TabbarRootMenuItem(Context context) {
	    super(context);
	    LayoutInflater.from(context).inflate(R.layout.tabbar_root_menu_item, this, true);	  
	}

	/**
	 * Stores both looks, binds the child views and applies the fixed title style. It then styles
	 * the separator and draws the unselected state.
	 */
	public void initUI(Context context, String title, int offTextColor, int onTextColor, Drawable offIcon, Drawable onIcon, Drawable offBackground, Drawable onBackground, int separatorColor, boolean separatorVisible) {
		mOffTextColor = offTextColor;
		mOnTextColor = onTextColor;
		
		mOffIcon = offIcon;
		mOnIcon = onIcon;
		
		mOffBackground = offBackground;
		mOnBackground = onBackground;
		
		mBackground = (ImageView) findViewById(R.id.background);
		mIcon = (ImageView) findViewById(com.facebook.ads.R.id.icon);
		mTitle = (TextView) findViewById(com.facebook.ads.R.id.title);
		mSeparator = findViewById(R.id.tabbar_separator);

		// setTextSize(float) reads the value as scaled pixels, so the title is 12 sp whatever the
		// section settings say.
		mTitle.setTextSize(12);
		mTitle.setTypeface(DataManager.instance().getTypeface(Settings.getDefaultfontUrl()));
		
		mTitle.setText(title);
		mSeparator.setBackgroundColor(separatorColor);
		
		// The separator is only ever hidden here and never shown again. INVISIBLE keeps its space,
		// so tabs with and without a separator stay the same width.
		if( !separatorVisible )
			mSeparator.setVisibility(View.INVISIBLE);
		
		setStillSelected(false);
	}
	
	/**
	 * All three looks are swapped together, so the icon, title color and background always agree.
	 * Calling this before initUI finds the view fields still null.
	 */
	public void setStillSelected(boolean isStillSelected) {
		if (isStillSelected) {
			mIcon.setImageDrawable(mOnIcon);
			mTitle.setTextColor(mOnTextColor);
			mBackground.setImageDrawable(mOnBackground);
			mBackground.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			mIcon.setImageDrawable(mOffIcon);
			mTitle.setTextColor(mOffTextColor);
			mBackground.setImageDrawable(mOffBackground);
			mBackground.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}
}
