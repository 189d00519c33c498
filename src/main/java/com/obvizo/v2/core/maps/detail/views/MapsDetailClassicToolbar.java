/*
 * Gives the maps detail screen a toolbar with no buttons of its own: each of the three view
 * constructors first lets AbstractToolbar set itself up, then inflates the shared
 * article_detail_toolbar_up layout straight into this view.
 */
package com.obvizo.v2.core.maps.detail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;

/**
 * Custom toolbar for maps detail
 * 
 */
public class MapsDetailClassicToolbar extends AbstractToolbar {
	
	public MapsDetailClassicToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public MapsDetailClassicToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}
	
	public MapsDetailClassicToolbar(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}	

}
