/*
 * Renders one video as a classic list row, with a title, an optional subtitle and an optional
 * thumbnail on the left or right, inside the content area from CommonCell2. Each constructor
 * inflates the row layout. initUI then picks and styles the views once and keeps references to the
 * ones it will fill, and refresh writes a video's data into them. initUI has to run before refresh
 * because refresh dereferences mTitle unconditionally; views that initUI did not look up stay
 * null, and refresh skips them.
 */
package com.obvizo.v2.core.videos.list.views;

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
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;
import com.obvizo.v2.data.SettingsConstants.VideoItem;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;

public class VideoListClassicCell extends CommonCell2 {

	protected TextView mTitle;
	protected TextView mSubtitle;
	public ImageView mIcon;
	private TextView mDuration;
	
	protected boolean mShowSummary;
	protected int mCesureOffset;
	private String mSectionId;
	
	/**
	 * Every constructor inflates the same row layout into mContent after super(...) returns, so
	 * the superclass constructor must have set mContent for the row views to end up inside it; the
	 * children are styled later by initUI.
	 */
	public VideoListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.video_list_cell, mContent, true);
	}

	public VideoListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.video_list_cell, mContent, true);
	}

	public VideoListClassicCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.video_list_cell, mContent, true);
	}
	
	/**
	 * Sets up the row once, and every later refresh fills the views chosen here. The layout holds
	 * left and right copies of each thumbnail view, and thumbPosition picks which copy is looked
	 * up and shown; the other side is not touched.
	 */
	public void initUI(boolean hasSubtitle, boolean showSummary, 
						boolean showIcon, Typeface titleTypeface, int titleSize, int titleColor, 
						Typeface subtitleTypeface, int subtitleSize, int subtitleColor, 
						int separatorColor,	ThumbFormat mThumbFormat, ThumbPosition thumbPosition, int cesureOffset, 
						int separatorGradient, SeparatorType separatorType, int separatorThickness, VideoItem item, 
						String sectionId, boolean isRtl) {
		
		super.initUI(separatorGradient, separatorType, separatorThickness, sectionId, separatorColor);
		
		addCommonPadding();
		
		mSectionId = sectionId;
		
		mTitle = (TextView) findViewById(R.id.article_title);
		if(isRtl) mTitle.setGravity(Gravity.RIGHT);
		mTitle.setTextColor(titleColor);
		mTitle.setTypeface(titleTypeface);
		mTitle.setTextSize(titleSize);
		
		mShowSummary = showSummary;
		mCesureOffset = cesureOffset;
		
		// Without a subtitle, mSubtitle stays null, which is how refresh knows to skip it.
		if(hasSubtitle) {
			mSubtitle = (TextView) findViewById(R.id.article_infos);
			if(isRtl) mSubtitle.setGravity(Gravity.RIGHT);
			mSubtitle.setTextColor(subtitleColor);
			mSubtitle.setTypeface(subtitleTypeface);
			mSubtitle.setTextSize(subtitleSize);
		}
		
		if(showIcon) {
			
			mIcon = (ImageView) findViewById(thumbPosition == ThumbPosition.LEFT ? R.id.article_icon_left : R.id.article_icon_right);
			View rlIcon = findViewById(thumbPosition == ThumbPosition.LEFT ? R.id.rl_icon_left : R.id.rl_icon_right);
			rlIcon.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = rlIcon.getLayoutParams();
			// SQUARE and WIDE replace the thumbnail container size with pixel sizes from dimension
			// resources; any other format keeps the size given by the layout.
			switch (mThumbFormat) {
			case SQUARE:
				params.width = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_square_size);
				params.height = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_square_size);
				
				break;
			case WIDE:
				params.width = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_rectangle_w);
				params.height = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_rectangle_h);
				
				break;

			default:
				break;
			}
			rlIcon.setLayoutParams(params);
			
			// Chooses the overlay on the thumbnail: a camera badge, a duration label, or a play
			// badge for any other item. For DURATION the label is only located and right-aligned
			// here, and refresh decides whether it shows.
			switch (item) {
			case CAMERA:
				findViewById(thumbPosition == ThumbPosition.LEFT ? R.id.icon_camera_left : R.id.icon_camera_right).setVisibility(View.VISIBLE);
				break;
			case DURATION:
				mDuration = (TextView) findViewById(thumbPosition == ThumbPosition.LEFT ? R.id.duration_left : R.id.duration_right);
				mDuration.setGravity(Gravity.RIGHT);
				break;
			default:
				findViewById(thumbPosition == ThumbPosition.LEFT ? R.id.icon_play_left : R.id.icon_play_right).setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	
	/**
	 * Casts the item to GBVideo, so any other GBItem subclass throws ClassCastException. The
	 * thumbnail and duration are filled only when initUI found an icon view.
	 */
	@Override
	public void refresh(GBItem item, Bitmap placeholder) {
		GBVideo video = (GBVideo) item;
		
		mTitle.setText(video.getTitle());
		
		if(mSubtitle!=null) mSubtitle.setText(video.formatSubtitle(mSectionId));
		
		if(mIcon != null) {
			DataManager.instance().loadItemImage(video.getThumbnail(), mIcon, placeholder);
			if(mDuration != null) {
				// A positive length shows the formatted duration. Otherwise INVISIBLE hides the
				// label but keeps its space, and because both branches set visibility, a reused
				// row cannot keep showing the previous video's label.
				if(video.getLength()>0) {
					mDuration.setVisibility(View.VISIBLE);
					mDuration.setText(video.getDuration());
				} else {
					mDuration.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
}
