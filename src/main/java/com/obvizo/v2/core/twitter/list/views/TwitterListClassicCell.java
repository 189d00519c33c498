/*
 * Renders one tweet as a list row: author, text, relative date and a thumbnail, inside the content
 * area that CommonCell2 provides. initUI runs once per cell to apply separator settings, colours,
 * fonts and layout, and refresh then binds a GBTwitter item each time the row is reused. refresh
 * reads fields that only initUI assigns, so calling it first throws a NullPointerException. The
 * showPhoto flag chosen in initUI decides whether refresh loads a per-tweet image or leaves a
 * fixed icon in place.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBTwitter;

public class TwitterListClassicCell  extends CommonCell2 {
	private TextView mLabel;
	private TextView mDate;
	private TextView mAuthor;
	/**
	 * Set in initUI and read by refresh to decide whether to load a thumbnail.
	 */
	private boolean mShowPhoto;
	
	public RoundedImageView mThumbnail;
	
	public TwitterListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The CommonCell2 constructor must already have created cell_content, since this layout is
		// inflated into it rather than into this view.
		ViewGroup layout = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.twitter_list_classic_cell,
		                                     layout,
		                                     true);
	}
	
	public TwitterListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);

		ViewGroup layout = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.twitter_list_classic_cell,
		                                     layout,
		                                     true);
	}

	public TwitterListClassicCell(Context context) {
		super(context);

		ViewGroup layout = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.twitter_list_classic_cell,
		                                     layout,
		                                     true);
	}

	public void initUI(Bitmap twitterLoaderBitmap, Typeface font, int fontSize, int color, Typeface fontDate, int textSizeDate,
			int colorDate, int backgroundColor, int separatorColor, SettingsConstants.SeparatorType sepType, int sepWidth, boolean showPhoto,
			boolean isRTL, float ratio) {
		// The base class applies separator colour, type and width before this class styles its own
		// children.
		super.initUI(separatorColor, sepType, sepWidth);
		mShowPhoto = showPhoto;
		
		mLabel = (TextView) findViewById(R.id.twitter_label);
		mDate = (TextView) findViewById(R.id.twitter_date);
		mAuthor = (TextView) findViewById(R.id.twitter_author);
		mThumbnail = (RoundedImageView) findViewById(R.id.twitter_thumbnail);
		
		((RelativeLayout)findViewById(R.id.content_detail)).setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.twitter_photo_thumb_w)
				+ getResources().getDimensionPixelOffset(R.dimen.twitter_photo_common_margin) * 2);
		
		// Without photos, the thumbnail view shrinks to a square of twitter_classic_bird_icon_w
		// and gets the given bitmap once; refresh then never replaces it.
		if (!mShowPhoto) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mThumbnail.getLayoutParams();
			param.height = getContext().getResources().getDimensionPixelSize(R.dimen.twitter_classic_bird_icon_w);
			param.width = getContext().getResources().getDimensionPixelSize(R.dimen.twitter_classic_bird_icon_w);
			mThumbnail.setImageBitmap(twitterLoaderBitmap);
		} else {
			// With photos, only the corner radius is set here; refresh loads the image for each
			// tweet.
			mThumbnail.setImageRadius(ratio);
		}
		
		setBackgroundColor(backgroundColor);
		
		mAuthor.setTextColor(color);
		mAuthor.setTypeface(font);
		mAuthor.setTextSize(fontSize);
		
		mLabel.setTextColor(color);
		mLabel.setTypeface(font);
		mLabel.setTextSize(fontSize);

		mDate.setTextColor(colorDate);
		mDate.setTypeface(fontDate);
		mDate.setTextSize(textSizeDate);

		// Only the label is right-aligned for right-to-left; author and date keep their layout
		// gravity.
		if(isRTL){
			mLabel.setGravity(Gravity.RIGHT);
		}
	}

	

	/**
	 * Uses getAgoString for the date, and loads the large thumbnail with loadingBitmap only when
	 * initUI enabled photos.
	 */
	public void refresh(GBTwitter twitter, Bitmap loadingBitmap) {
		mLabel.setText(twitter.getContent());
		mDate.setText(twitter.getAgoString());
		mAuthor.setText(twitter.getAuthorAccount());

		if (mShowPhoto)
			DataManager.instance().loadItemImage(twitter.getLargeThumbnail(), mThumbnail, loadingBitmap);
	}
}
