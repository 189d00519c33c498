/*
 * Renders a video list row whose look depends on whether it is the une item or one of the others.
 * That flag picks the title typeface, size and colour, the thumbnail scale type and, through
 * getDimensions, the thumbnail size. Constructors inflate the shared row layout into the
 * cell_content container. initUI styles the views and stores mIsUne and mThumbFormat, and refresh
 * fills in a video's title, subtitle, thumbnail and duration. initUI must run before refresh and
 * before getDimensions, which reads the two stored fields.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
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

public class VideoListClassicUneCell extends CommonCell2 {

	private TextView mTitle;
	private TextView mSubtitle;
	private ImageView mIcon;
	private TextView mDuration;
	private String mSectionId;
	boolean mIsUne;
	ThumbFormat mThumbFormat;
	
	/**
	 * The container is looked up by id after super(...) returns, so the superclass must already
	 * have created a view with id cell_content for the row layout to be attached under it.
	 */
	public VideoListClassicUneCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.video_list_cell, content, true);
	}
	
	public VideoListClassicUneCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		final ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.video_list_cell, content, true);
	}
	
	public VideoListClassicUneCell(Context context) {
		super(context);
		final ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.video_list_cell, content, true);
	}
	
	/**
	 * Sets up the row once, and every later refresh fills the views chosen here. thumbPosition
	 * picks between the left and right copies of each thumbnail view in the layout.
	 */
	public void initUI(boolean hasSubtitle, boolean showSummary, 
						boolean showIcon, Typeface uneTitleTypeface, int uneTitleSize, int uneTitleColor, 
						Typeface otherTitleTypeface, int otherTitleSize, int otherTitleColor,   
						Typeface subtitleTypeface, int subtitleSize, int subtitleColor, int separatorColor, 
						ThumbFormat thumbFormat, ThumbPosition thumbPosition, int iconSpacing, 
						int separatorGradient, SeparatorType separatorType, int separatorThickness, boolean isUne, VideoItem item, String sectionId, boolean isRtl) {
		
		super.initUI(separatorGradient, separatorType, separatorThickness, sectionId, separatorColor);
		
		addCommonPadding();
		
		mSectionId = sectionId;
		
		mTitle = (TextView) findViewById(R.id.article_title);
		// The une flag selects one of two complete title styles; for example, isUne true applies
		// uneTitleColor, uneTitleTypeface and uneTitleSize together.
		mTitle.setTextColor(isUne ? uneTitleColor : otherTitleColor);
		mTitle.setTypeface(isUne ? uneTitleTypeface : otherTitleTypeface);
		mTitle.setTextSize(isUne ? uneTitleSize : otherTitleSize);
		if(isRtl) mTitle.setGravity(Gravity.RIGHT);
		
		// mIsUne and mThumbFormat are stored before the icon block below because getDimensions,
		// called there, reads both of them.
		mIsUne = isUne;
		
		mThumbFormat = thumbFormat;
		
		if(hasSubtitle) {
			mSubtitle = (TextView) findViewById(R.id.article_infos);
			mSubtitle.setTextColor(subtitleColor);
			mSubtitle.setTypeface(subtitleTypeface);
			mSubtitle.setTextSize(subtitleSize);
			if(isRtl) mSubtitle.setGravity(Gravity.RIGHT);
		}
		
		if(showIcon) {
			mIcon = (ImageView) findViewById(thumbPosition == ThumbPosition.LEFT ? R.id.article_icon_left : R.id.article_icon_right);
			// The une thumbnail is centred without scaling, while the others are cropped to fill
			// their box.
			mIcon.setScaleType(mIsUne ? ImageView.ScaleType.CENTER : ImageView.ScaleType.CENTER_CROP);
			
			View rlIcon = findViewById(thumbPosition == ThumbPosition.LEFT ? R.id.rl_icon_left : R.id.rl_icon_right);
			rlIcon.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = rlIcon.getLayoutParams();
			// The container takes its width and height from getDimensions, replacing whatever size
			// the layout specified.
			Point dims = getDimensions();
			
			params.width = dims.x;
			params.height = dims.y;
			
			rlIcon.setLayoutParams(params);
			
			switch (item) {
			case CAMERA:
				findViewById(thumbPosition == ThumbPosition.LEFT ? R.id.icon_camera_left : R.id.icon_camera_right).setVisibility(View.VISIBLE);
				break;
			// The duration label is made visible now, and refresh switches it to INVISIBLE when
			// the video has no positive length.
			case DURATION:
				mDuration = (TextView) findViewById(thumbPosition == ThumbPosition.LEFT ? R.id.duration_left : R.id.duration_right);
				if(isRtl) mDuration.setGravity(Gravity.RIGHT);
				mDuration.setVisibility(View.VISIBLE);
				break;
			default:
				findViewById(thumbPosition == ThumbPosition.LEFT ? R.id.icon_play_left : R.id.icon_play_right).setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	
	/**
	 * Returns the thumbnail size in pixels from dimension resources, chosen by the une flag and
	 * the format. Each of the four combinations has its own resource pair; a non-une WIDE row, for
	 * example, uses video_classic_une_other_icon_rectangle_w and _h. A format other than SQUARE or
	 * WIDE matches neither case and yields Point(0, 0), and a null mThumbFormat makes the switch
	 * throw NullPointerException.
	 */
	public Point getDimensions() {
		int width = 0;
		int height = 0;
		if(mIsUne) {
			switch (mThumbFormat) {
			case SQUARE:
				width = getResources().getDimensionPixelSize(R.dimen.video_classic_une_first_icon_square_size);
				height = getResources().getDimensionPixelSize(R.dimen.video_classic_une_first_icon_square_size);
				
				break;
			case WIDE:
				width = getResources().getDimensionPixelSize(R.dimen.video_classic_une_first_icon_rectangle_w);
				height = getResources().getDimensionPixelSize(R.dimen.video_classic_une_first_icon_rectangle_h);
				
				break;
			}
		} else {
			switch (mThumbFormat) {
			case SQUARE:
				width = getResources().getDimensionPixelSize(R.dimen.video_classic_une_other_icon_square_size);
				height = getResources().getDimensionPixelSize(R.dimen.video_classic_une_other_icon_square_size);
				
				break;
			case WIDE:
				width = getResources().getDimensionPixelSize(R.dimen.video_classic_une_other_icon_rectangle_w);
				height = getResources().getDimensionPixelSize(R.dimen.video_classic_une_other_icon_rectangle_h);
				
				break;
			}
		}
		return new Point(width, height);
	}
	
	/**
	 * Casts to GBVideo, so another GBItem type throws. It sets the title, fills the subtitle only
	 * if initUI created it, and loads the thumbnail and duration only when an icon view was
	 * configured.
	 */
	@Override
	public void refresh(GBItem item, Bitmap placeholder) {
		GBVideo video = (GBVideo) item;
		
		mTitle.setText(video.getTitle());
		
		if(mSubtitle!=null) mSubtitle.setText(video.formatSubtitle(mSectionId));
		
		if(mIcon != null) {
			DataManager.instance().loadItemImage(video.getThumbnail(), mIcon, placeholder);
			if(mDuration != null) {
				// A positive length shows the duration text. Otherwise the label goes INVISIBLE,
				// keeping its space and hiding any value left over from a previous video in a
				// reused row.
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
