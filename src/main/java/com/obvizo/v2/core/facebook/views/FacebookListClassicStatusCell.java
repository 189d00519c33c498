/*
 * Shows one status post as a list cell. The constructors place the status layout inside the spaced
 * cell's content area. initUI looks up the author, age, content and thumbnail views and styles
 * them once, and refresh fills them from a GBStatus. initUI must run before refresh, because
 * refresh writes to view fields that only initUI assigns; calling refresh first throws a
 * NullPointerException.
 */
package com.obvizo.v2.core.facebook.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBStatus;

public class FacebookListClassicStatusCell extends CommonSpacedCell {

	
	private TextView mAuthor;
	private TextView mAgo;
	private TextView mContent;
	public ImageView mFacebookThumb;
	
	
	/**
	 * Each constructor runs the superclass constructor first, so the cell_content container it
	 * builds can be found, then inflates the status layout and attaches it under that container.
	 */
	public FacebookListClassicStatusCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.facebook_cell_status, parent, true);
	}
			
	public FacebookListClassicStatusCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.facebook_cell_status, parent, true);
	}
	
	public FacebookListClassicStatusCell(Context context) {
		super(context);
		ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.facebook_cell_status, parent, true);
	}
	
	public void initUI(Bitmap bitmap, Typeface typetitle, int fontTitle, int colorTitle,Typeface typedesc, int fontDesc, int colorDesc, Typeface typedesc2, int fontDesc2, int colorDesc2, int separatorTopPixel, int borderTopPixel, SettingsConstants.SeparatorType borderTopStyle,  int separatorLeftPixel, int separatorRightPixel, String colorBorderTop, boolean isRtl) {
		super.initUI(borderTopPixel, borderTopStyle, separatorLeftPixel, separatorTopPixel, separatorRightPixel);
		mFacebookThumb = (ImageView)findViewById(R.id.facebook_icon);
		mAuthor = (TextView) findViewById(R.id.facebook_status_author);
		mAgo = (TextView) findViewById(R.id.facebook_status_ago);
		mContent = (TextView) findViewById(R.id.facebook_status_content);
		
		mAuthor.setTextColor(colorTitle);
		mAuthor.setTypeface(typetitle);
		// TextView.setTextSize(float) reads this int as scaled pixels, so the same number renders
		// larger on denser screens or with a larger user font setting.
		mAuthor.setTextSize(fontTitle);
		
		mAgo.setTextColor(colorDesc);
		mAgo.setTypeface(typedesc);
		mAgo.setTextSize(fontDesc);
		
		mContent.setTextColor(colorDesc2);
		mContent.setTypeface(typedesc2);
		mContent.setTextSize(fontDesc2);
		// Links inside the content use the content color rather than the default link color.
		mContent.setLinkTextColor(colorDesc2);
		// Only right-to-left forces right alignment; otherwise the gravity from the layout is left
		// as it is.
		if(isRtl)
		{
			mContent.setGravity(Gravity.RIGHT);
		}
	}
	
	public void refresh(GBStatus item, String facebookPicture)
	{
		mAuthor.setText(item.getAuthor());
		mAgo.setText(item.getAgoString());
		mContent.setText(item.getContent());
		// The page picture goes into the small thumbnail, with null passed as the bitmap argument.
		DataManager.instance().loadItemImage(facebookPicture, mFacebookThumb, null);
	}
	
}
