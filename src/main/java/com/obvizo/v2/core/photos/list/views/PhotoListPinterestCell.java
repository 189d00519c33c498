/*
 * A grid cell that shows only a photo's Pinterest-size image. Each constructor inflates the cell
 * layout into the cell_content container from the parent cell. initUI must run before refresh,
 * because it looks up the image view and sets the background. refresh loads the image and records
 * the adapter position.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBPhoto;

public class PhotoListPinterestCell extends CommonCell2 {
	
	public ImageView img;
	
	private static final String TAG = "PhotoListPinterestCell";
	
	public PhotoListPinterestCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// cell_content is looked up by id, so the parent constructor must already have inflated a
		// layout containing it.
		ViewGroup content = (ViewGroup)findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.photo_list_pinterest_cell, content, true);
	}
	
	public PhotoListPinterestCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup content = (ViewGroup)findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.photo_list_pinterest_cell, content, true);
		
	}

	public PhotoListPinterestCell(Context context) {
		super(context);
		ViewGroup content = (ViewGroup)findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.photo_list_pinterest_cell, content, true);
	}

	public void initUI(int bgColor, int separatorColor) {
		super.initUI(separatorColor, SettingsConstants.SeparatorType.PLAIN, 0);
		img = (ImageView)findViewById(R.id.pinterest_img);
		setBackgroundColor(bgColor);
	}
	
	/**
	 * A public field, updated by each refresh, that other code can read to see which position this
	 * cell shows.
	 */
	public int currentPosition;
	
	/**
	 * The photo must have a Pinterest image, whose URL is used both for the log line and for the
	 * load; bmp is passed straight to the loader.
	 */
	public void refresh(GBPhoto item, Bitmap bmp, int currentPosition) {
		GBLog.e(TAG, currentPosition + " " + item.getPhotoImagePinterest().getUrl());
		this.currentPosition = currentPosition;
		DataManager.instance().loadItemImage(item.getPhotoImagePinterest().getUrl(), img, bmp, false, true, false);
	}
	
}
