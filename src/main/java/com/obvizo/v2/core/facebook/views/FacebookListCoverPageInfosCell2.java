/*
 * Shows the second part of a page's info: the page link text, the like count with a caption, and a
 * like button that opens the page. The constructors inflate the layout into the spaced cell's
 * content area. initUI finds and styles the texts and sets the caption once, and refresh writes
 * the link and count and wires the button. initUI has to run before refresh, since refresh uses
 * the views it assigns.
 */
package com.obvizo.v2.core.facebook.views;

import android.content.ActivityNotFoundException;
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
import android.widget.Button;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBFacebookPageinfo;

public class FacebookListCoverPageInfosCell2 extends CommonSpacedCell {

	private static final String TAG = FacebookListCoverPageInfosCell2.class.getSimpleName();
	
	/**
	 * Scales the like count above the caption size: with fontDesc2 of 10, the count is drawn at 18
	 * and the caption at 10 scaled pixels.
	 */
	private static float TEXT_MULTIPLIER = 1.8f;
	
	private TextView mPageLink;
	private TextView mNbLikes;
	private TextView mLikeString;
	private Button mLikeButton;
	
	
	public FacebookListCoverPageInfosCell2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.facebook_cover_pageinfos_cell2, parent, true);
	}
			
	public FacebookListCoverPageInfosCell2(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.facebook_cover_pageinfos_cell2, parent, true);
	}
	
	public FacebookListCoverPageInfosCell2(Context context) {
		super(context);
		ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.facebook_cover_pageinfos_cell2, parent, true);
	}
	
	public void initUI(Bitmap bitmap, Typeface typetitle, int fontTitle, int colorTitle,Typeface typedesc, int fontDesc, int colorDesc, Typeface typedesc2, int fontDesc2, int colorDesc2, int separatorTopPixel, int borderTopPixel, SettingsConstants.SeparatorType borderTopStyle,  int separatorLeftPixel, int separatorRightPixel, String colorBorderTop, boolean isRtl) {
		super.initUI(borderTopPixel, borderTopStyle, separatorLeftPixel, separatorTopPixel, separatorRightPixel);
		GBLog.i(TAG, "init");
		mPageLink = (TextView) findViewById(R.id.facebook_pageinfos_link);
		mNbLikes = (TextView) findViewById(R.id.facebook_pageinfos_nblikes);
		mLikeString = (TextView) findViewById(R.id.facebook_pageinfos_likestring);
		mLikeButton = (Button)findViewById(R.id.facebook_pageinfos_like);
		
		mPageLink.setTextColor(colorDesc);
		mPageLink.setTypeface(typedesc);
		mPageLink.setTextSize(fontDesc);
		if (isRtl)
		{
			mPageLink.setGravity(Gravity.RIGHT);
		}
                
		
		mNbLikes.setTextColor(colorDesc2);
		mNbLikes.setTypeface(typedesc2);
		mNbLikes.setTextSize(fontDesc2*TEXT_MULTIPLIER);
		
		mLikeString.setTextColor(colorDesc2);
		mLikeString.setTypeface(typedesc2);
		mLikeString.setTextSize(fontDesc2);
		// The caption text comes from Languages and is set once here, not on each refresh.
		mLikeString.setText(Languages.getLikeThis());
	}
	
	public void refresh(GBFacebookPageinfo item, String facebookPicture, String facebookCover)
	{
		GBLog.i(TAG, "refresh");
		mPageLink.setText(item.getContent());
		mNbLikes.setText(String.valueOf(item.getNbLikes()));
		final String likeUrl = item.getUrlScheme();
		// With a null or empty address the button is neither shown nor given a listener here, so
		// its visibility stays as the layout or an earlier refresh left it.
		if (likeUrl != null && likeUrl.length() > 0)
		{
			mLikeButton.setText(Languages.getLike());
			mLikeButton.setVisibility(View.VISIBLE);
			// Each refresh sets a new listener that replaces the one from the previous item.
			// likeUrl is final, so the listener keeps this item's address.
			mLikeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (likeUrl.startsWith("fb://profile")) {
						try {
							Intent browserlike = new Intent(Intent.ACTION_VIEW, Uri.parse(likeUrl.replace("fb://profile", "fb://page")));
							v.getContext().startActivity(browserlike);	
						} catch (ActivityNotFoundException e) {
							// No app handles fb:// links, fall back to the web page
							Intent browserlike = new Intent(Intent.ACTION_VIEW, Uri.parse(likeUrl.replace("fb://profile", "https://www.facebook.com")));
							v.getContext().startActivity(browserlike);
						}
					} else {
						// Any other address opens inside the app's CustomBrowserActivity, passed
						// under the extra key url.
						final Intent customBrowser = new Intent(v.getContext(), CustomBrowserActivity.class);
					    customBrowser.putExtra("url", likeUrl);
					    v.getContext().startActivity(customBrowser);
					}
				}
			});
		}
		
	}

	
}
