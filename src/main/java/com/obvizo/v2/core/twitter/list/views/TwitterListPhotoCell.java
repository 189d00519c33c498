/*
 * Renders one tweet as a list row whose thumbnail image is always shown, inside the content area
 * that CommonCell2 provides. initUI runs once to look up the children and apply separator, colour,
 * font and right-to-left settings. refresh is then called for each GBTwitter bound to the row and
 * needs initUI to have run first, because it writes to the fields initUI assigns.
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

public class TwitterListPhotoCell extends CommonCell2 {
	private TextView mLabel;
	private TextView mDate;
	private TextView mAuthor;
	private RoundedImageView mThumbnail;

	public TwitterListPhotoCell(Context context) {
		super(context);
		// cell_content is created by the CommonCell2 constructor; the photo layout is inflated
		// inside it.
		ViewGroup layout = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.twitter_list_photo_cell,
				layout, true);
	}

	public TwitterListPhotoCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup layout = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.twitter_list_photo_cell,
				layout, true);
	}

	public TwitterListPhotoCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup layout = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.twitter_list_photo_cell,
				layout, true);
	}

	public void initUI(Typeface font, int fontSize,
			int color, Typeface fontDate, int textSizeDate, int colorDate,
			int backgroundColor, int separatorColor, SettingsConstants.SeparatorType sepType,
			int sepWidth, boolean isRTL, float ratio) {
		super.initUI(separatorColor, sepType, sepWidth);

		mLabel = (TextView) findViewById(R.id.twitter_label);

		mDate = (TextView) findViewById(R.id.twitter_date);

		mAuthor = (TextView) findViewById(R.id.twitter_author);
		mThumbnail = (RoundedImageView) findViewById(R.id.twitter_thumbnail);
		// The corner radius is always 1 here, whatever ratio is passed in.
		mThumbnail.setImageRadius(1);
		((RelativeLayout)findViewById(R.id.content_detail)).setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.twitter_photo_thumb_w)
				+ getResources().getDimensionPixelOffset(R.dimen.twitter_photo_common_margin) * 2);

		// Minimum height is the thumbnail width plus a margin above and below; e.g. 60px and 8px
		// margins give 76px.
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

		if (isRTL) {
			mLabel.setGravity(Gravity.RIGHT);
		}

	}

	/**
	 * Always loads the large thumbnail, showing loadingBitmap meanwhile, and formats the date with
	 * getNewAgoString.
	 */
	public void refresh(GBTwitter twitter, Bitmap loadingBitmap) {
		mLabel.setText(twitter.getContent());
		mDate.setText(twitter.getNewAgoString());
		mAuthor.setText(twitter.getAuthorAccount());

		DataManager.instance().loadItemImage(twitter.getLargeThumbnail(),
				mThumbnail, loadingBitmap);
	}
}
