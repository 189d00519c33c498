/*
 * A list cell that shows a shared Facebook link: author, shared label, age, link title, URL,
 * description, content, page icon and link thumbnail. Each constructor inflates the link layout
 * into the cell_content container made by CommonSpacedCell. initUI looks up the child views and
 * applies three font, size and color groups and RTL alignment. refresh fills the views from a
 * GBLink and makes the cell open the URL on tap, so initUI must run first.
 */
package com.obvizo.v2.core.facebook.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBLink;

public class FacebookListClassicLinkCell extends CommonSpacedCell {
	
	public ImageView mLinkImage,mFacebookThumb;
	private TextView mAuthor,mShared,mAgo,mTitle,mUrl,mDescription,mContent;

	
	/**
	 * Every constructor needs the parent to have built a cell_content container, into which the
	 * link layout is attached.
	 */
	public FacebookListClassicLinkCell(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
				
		ViewGroup container = (ViewGroup)findViewById(R.id.cell_content);

		LayoutInflater.from(context).inflate(R.layout.facebook_cell_link, container ,true);
		
	}
	

	public FacebookListClassicLinkCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		ViewGroup container = (ViewGroup)findViewById(R.id.cell_content);

		LayoutInflater.from(context).inflate(R.layout.facebook_cell_link, container ,true);
	
	}

	public FacebookListClassicLinkCell(Context context) {
		super(context);
		
		ViewGroup container = (ViewGroup)findViewById(R.id.cell_content);

		LayoutInflater.from(context).inflate(R.layout.facebook_cell_link, container ,true);
		
	}

	public void initUI(
			Bitmap pHolderFacebook,
			Typeface tfTitle,
			int textSizeTitle,
			 int colorTitle,
			Typeface tfSubtitle,
			int textSizeSubtitle,
			int colorSubtitle,
			 		Typeface tfText,
					int textSizeText,
					int colorText,
			int margintop,
			int marginbottom, SettingsConstants.SeparatorType separatorType,
			int separatorHeight, int separatorColor, 
			String facebookIconResourceId, boolean isRtl) {
		
		// Spacing and separator are handled by CommonSpacedCell; note its argument order: bottom
		// margin, separator type, height, top margin, color.
		super.initUI(marginbottom, separatorType, separatorHeight, margintop,
				separatorColor);
		
		mFacebookThumb = (ImageView)findViewById(R.id.facebook_icon);
		mAuthor = (TextView)findViewById(R.id.facebook_link_author);
    	mShared = (TextView)findViewById(R.id.facebook_link_shared);
    	mAgo = (TextView)findViewById(R.id.facebook_link_ago);
    	mLinkImage = (ImageView)findViewById(R.id.facebook_link_icon);
    	mTitle = (TextView)findViewById(R.id.facebook_link_title);
    	mUrl = (TextView)findViewById(R.id.facebook_link_url);
    	mDescription = (TextView)findViewById(R.id.facebook_link_description);
    	mContent = (TextView)findViewById(R.id.facebook_link_content);

    	// Author and title use the title style; shared, age and URL use the subtitle style;
    	// description and content use the text style.
    	mAuthor.setTextColor(colorTitle);
    	mAuthor.setTypeface(tfTitle);
    	mAuthor.setTextSize(textSizeTitle);
    	
    	mShared.setTextColor(colorSubtitle);
    	mShared.setTypeface(tfSubtitle);
    	mShared.setTextSize(textSizeSubtitle);
    	
    	mAgo.setTextColor(colorSubtitle);
    	mAgo.setTypeface(tfSubtitle);
    	mAgo.setTextSize(textSizeSubtitle);
    	
    	mTitle.setTextColor(colorTitle);
    	mTitle.setTypeface(tfTitle);
    	mTitle.setTextSize(textSizeTitle);
    	
    	mUrl.setTextColor(colorSubtitle);
    	mUrl.setTypeface(tfSubtitle);
    	mUrl.setTextSize(textSizeSubtitle);
    	
    	mDescription.setTextColor(colorText);
    	mDescription.setTypeface(tfText);
    	mDescription.setTextSize(textSizeText);
    	
    	mContent.setTextColor(colorText);
    	mContent.setTypeface(tfText);
    	mContent.setTextSize(textSizeText);
    	
    	// RTL right-aligns only the title, URL, description and content; the author, shared and
    	// age line keeps its gravity.
    	if(isRtl){
    		mTitle.setGravity(Gravity.RIGHT);
    		mUrl.setGravity(Gravity.RIGHT);
    		mDescription.setGravity(Gravity.RIGHT);
    		mContent.setGravity(Gravity.RIGHT);
    	}
		
		
	}

	public void refresh(final GBLink link, Bitmap pHolderFacebook, String facebookIconResourceId) {
		mAuthor.setText(link.getAuthor());
    	// The shared label is the localized shared-link text with its [LINK] placeholder replaced
    	// by the localized word for a link.
    	String dateShared = Languages.getSharedLink().replace("[LINK]", Languages.getDefaultLink());

		mShared.setText(dateShared);
		mAgo.setText(link.getAgoString());
		mTitle.setText(link.getTitle());
		
		final String linkUrl = link.getLink();
		
		mUrl.setText(linkUrl);
		
		// A click listener is set only for a non-null, non-empty URL; the ACTION_VIEW intent lets
		// the system choose what opens it.
		if (link.getLink()!= null && link.getLink().length() > 0){
			
			setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {

					Intent i = new Intent(Intent.ACTION_VIEW,
							Uri.parse(linkUrl));
					v.getContext().startActivity(i);	
				}
			});
			
		}
		
    	mDescription.setText(link.getDescription());
    	
    	mContent.setText(link.getContent());
    	
    	// The page icon is loaded with no placeholder, while the link thumbnail gets
    	// pHolderFacebook as its placeholder.
    	DataManager.instance().loadItemImage(facebookIconResourceId, mFacebookThumb, null);
    	DataManager.instance().loadItemImage(link.getThumbnail(), mLinkImage, pHolderFacebook);
	}

}
