/*
 * Shows one video post as a list cell, built like the status cell but with an extra preview image
 * that opens the video when tapped. The constructors inflate the video layout into the spaced
 * cell's content area. initUI finds and styles the views and installs the tap listener once, and
 * refresh fills the texts and images and stores the video address in urlVideo. The listener reads
 * urlVideo at tap time, so each refresh changes what a later tap opens without replacing the
 * listener. initUI has to run before refresh, which uses the view fields it assigns.
 */
package com.obvizo.v2.core.facebook.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.views.AspectRatioImageView;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBVideo;

public class FacebookListClassicVideoCell extends CommonSpacedCell {

	private TextView mAuthor;
	private TextView mAgo;
	private TextView mContent;
	public ImageView mFacebookThumb;
	public AspectRatioImageView mImage;
	/**
	 * Video address from the last refresh; it is null until refresh runs, and taps then do
	 * nothing.
	 */
	private String urlVideo;
	
	public FacebookListClassicVideoCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.facebook_cell_video, parent, true);
	}

	public FacebookListClassicVideoCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.facebook_cell_video, parent, true);
	}

	public FacebookListClassicVideoCell(Context context) {
		super(context);
		ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.facebook_cell_video, parent, true);
	}
	
	/**
	 * Int font sizes are applied as scaled pixels, because TextView.setTextSize(float) uses that
	 * unit.
	 */
	public void initUI(Bitmap bitmap, Typeface typetitle, int fontTitle, int colorTitle,Typeface typedesc, int fontDesc, int colorDesc, Typeface typedesc2, int fontDesc2, int colorDesc2, int separatorTopPixel, int borderTopPixel, SettingsConstants.SeparatorType borderTopStyle,  int separatorLeftPixel, int separatorRightPixel, String colorBorderTop, boolean isRtl) {
		super.initUI(borderTopPixel, borderTopStyle, separatorLeftPixel, separatorTopPixel, separatorRightPixel);
		mFacebookThumb = (ImageView)findViewById(R.id.facebook_icon);
		mAuthor = (TextView) findViewById(R.id.facebook_video_author);
		mAgo = (TextView) findViewById(R.id.facebook_video_ago);
		mImage = (AspectRatioImageView) findViewById(R.id.facebook_video_image);
		mContent = (TextView) findViewById(R.id.facebook_video_content);
		
		mImage.setAllowStrech(false);
		// The minimum width comes from a dimension resource already converted to pixels for the
		// current screen.
		mImage.setMinWidth(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.facebook_cell_video_w));
		mImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (urlVideo != null && urlVideo.length() > 0 && (urlVideo.startsWith("http://") || urlVideo.startsWith("https://"))) {
					IntentUtils.doActionView(getContext(), urlVideo);
				}
			}
		});
		
		mAuthor.setTextColor(colorTitle);
		mAuthor.setTypeface(typetitle);
		mAuthor.setTextSize(fontTitle);
		
		mAgo.setTextColor(colorDesc);
		mAgo.setTypeface(typedesc);
		mAgo.setTextSize(fontDesc);
		
		mContent.setTextColor(colorDesc2);
		mContent.setTypeface(typedesc2);
		mContent.setTextSize(fontDesc2);
		mContent.setLinkTextColor(colorDesc2);
		if(isRtl)
		{
			mContent.setGravity(Gravity.RIGHT);
		}
	}
	
	public void refresh(GBVideo item, Bitmap bitmap, String facebookPicture)
	{
		mAuthor.setText(item.getAuthor());
		mAgo.setText(item.getAgoString());
		mContent.setText(item.getContent());
		DataManager.instance().loadItemImage(facebookPicture, mFacebookThumb, null);
		// Unlike the thumbnail load, the preview image load receives the caller's bitmap as its
		// third argument.
		DataManager.instance().loadItemImage(item.getImage(), mImage, bitmap);
		urlVideo = item.getVideoUrl();
	}
}
