/*
 * A list cell that shows a Facebook photo post: author, age, title, page icon and the photo in an
 * aspect-ratio image view. Each constructor inflates the photo layout into the cell_content
 * container made by CommonSpacedCell. initUI looks up the child views and styles them, and refresh
 * fills them from a GBPhoto, so initUI must be called first.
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
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.AspectRatioImageView;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBPhoto;

public class FacebookListClassicPhotoCell extends CommonSpacedCell {
	
	public ImageView mFacebookThumb;
	public AspectRatioImageView mPhoto;
	private TextView mAuthor,mAgo;
	public TextView mTitle;
	
	/**
	 * All constructors attach the photo layout to the cell_content container built by the parent
	 * constructor.
	 */
	public FacebookListClassicPhotoCell(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		
		ViewGroup container = (ViewGroup)findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.facebook_cell_photo, container,true);

		
	}
	
	public FacebookListClassicPhotoCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ViewGroup container = (ViewGroup)findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.facebook_cell_photo, container,true);
	}

	public FacebookListClassicPhotoCell(Context context) {
		super(context);
				
		ViewGroup container = (ViewGroup)findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.facebook_cell_photo, container,true);
		
		
	}

	public void initUI(
			Typeface tfAuthor,
			int textSizeAuthor,
			 int colorAuthor,
			Typeface tfShared,
			int textSizeShared,
			int colorShared,
			 Typeface tfPhotoTitle,
			int textSizeTitle,
			int colorTitle,
			int margintop,
			int marginbottom,
			SettingsConstants.SeparatorType separatorType, int separatorHeight,
			int separatorColor, String photoIconResourceId,
			boolean isRtl) {
		
		// Spacing and separator come from CommonSpacedCell, with bottom margin before separator
		// settings and top margin.
		super.initUI(marginbottom, separatorType, separatorHeight, margintop,
				separatorColor);
		
		mAuthor = (TextView)findViewById(R.id.facebook_photo_author);
		mFacebookThumb = (ImageView)findViewById(R.id.facebook_icon);
		mAgo = (TextView)findViewById(R.id.facebook_photo_ago);
		mPhoto = (AspectRatioImageView)findViewById(R.id.facebook_photo);
		mTitle = (TextView)findViewById(R.id.facebook_photo_title);

		mAuthor.setTextColor(colorAuthor);
    	mAuthor.setTypeface(tfAuthor);
    	mAuthor.setTextSize(textSizeAuthor);
    	
    	// The age line shares the shared-label style, and no shared label view is looked up in
    	// this cell.
    	mAgo.setTextColor(colorShared);
    	mAgo.setTypeface(tfShared);
    	mAgo.setTextSize(textSizeShared);
    	
    	mTitle.setTextColor(colorTitle);
    	// Links in the title take the title color instead of the default link color.
    	mTitle.setLinkTextColor(colorTitle);
    	mTitle.setTypeface(tfPhotoTitle);
    	mTitle.setTextSize(textSizeTitle);
		
    	// RTL right-aligns only the title.
    	if(isRtl){
    		mTitle.setGravity(Gravity.RIGHT);
    	}
	}

	/**
	 * Uses the views found in initUI; the page icon has no placeholder and the photo gets
	 * pHolderFacebook as its placeholder.
	 */
	public void refresh(final GBPhoto photo,Bitmap pHolderFacebook, String photoIconResourceId) {
		mAuthor.setText(photo.getAuthor());
    	
    	mAgo.setText(photo.getAgoString());
    	mTitle.setText(photo.getTitle());
    	DataManager.instance().loadItemImage(photoIconResourceId, mFacebookThumb, null);
    	DataManager.instance().loadItemImage(photo.getUrlPhoto(), mPhoto, pHolderFacebook);
    	// Logs the photo URL at debug level with a null tag.
    	GBLog.d(null, "URL PHOTO = "+photo.getUrlPhoto());
	}

}
