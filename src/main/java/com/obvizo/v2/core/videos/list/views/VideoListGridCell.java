/*
 * Builds a grid row that holds two video tiles side by side. The outer LinearLayout sizes itself
 * as a list row and creates two InnerCell tiles with a fixed-width spacer between them, passing
 * the same styling to both. refresh then hands each tile its own video and list position. Each
 * InnerCell inflates its tile layout and styles it once in initUI. On refresh it either hides
 * itself for a null video or fills the title, subtitle, thumbnail and duration, and clicks go to
 * the GridUneListener with the position stored by the latest refresh.
 */
package com.obvizo.v2.core.videos.list.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.videos.list.adapters.VideosListGridUneAdapter.GridUneListener;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.VideoItem;
import com.obvizo.v2.models.GBVideo;

public class VideoListGridCell extends LinearLayout {

	private InnerCell leftCell, rightCell;
	private String mSectionId;

	@TargetApi(11)
	public VideoListGridCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public VideoListGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public VideoListGridCell(Context context) {
		super(context);
	}
	
	/**
	 * Must be called once before refresh, which calls into both tiles. The row height comes from
	 * one of two dimension resources, depending on whether thumbnails are shown, and
	 * AbsListView.LayoutParams let the row sit directly in a list view.
	 */
	public void initUI(Context context, boolean hasSubtitle, boolean showSummary, 
						boolean showIcon, int iconHeight, Typeface titleTypeface, int titleSize, int titleColor, 
						Typeface subtitleTypeface, int subtitleSize, int subtitleColor, int backgroundColor, int borderColor, 
						SeparatorType separatorType, int separatorThickness, int spacing, 
						VideoItem item, int position, GridUneListener listener, String sectionId, boolean isRtl) {
		
		mSectionId = sectionId;
		
		int height = context.getResources().getDimensionPixelSize(showIcon ? R.dimen.article_grid_cell_h : R.dimen.article_grid_cell_nothumb_h);
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height));

		setOrientation(LinearLayout.HORIZONTAL);
		
		leftCell = new InnerCell(context);
		leftCell.initUI(context, hasSubtitle, showSummary,
				showIcon, iconHeight, titleTypeface, titleSize, titleColor, 
				subtitleTypeface, subtitleSize, subtitleColor, backgroundColor, borderColor, 
				separatorType, separatorThickness, item, position, listener, isRtl);
		// Width 0 with weight 1 on both cells shares the leftover width equally between
		// them.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
		leftCell.setLayoutParams(params);
		addView(leftCell);
		
		View spacer = new View(context);
		spacer.setLayoutParams(new LinearLayout.LayoutParams(spacing, LayoutParams.MATCH_PARENT));
		addView(spacer);
		
		// The right tile gets exactly the same arguments as the left, so both tiles are styled
		// alike.
		rightCell = new InnerCell(context);
		rightCell.initUI(context, hasSubtitle, showSummary,
				showIcon, iconHeight, titleTypeface, titleSize, titleColor, 
				subtitleTypeface, subtitleSize, subtitleColor, backgroundColor, borderColor, 
				separatorType, separatorThickness, item, position, listener, isRtl);
		params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
		rightCell.setLayoutParams(params);
		addView(rightCell);
		
		// The bottom padding equal to spacing gives the vertical gap between rows, matching the
		// horizontal gap made by the spacer.
		setBackgroundColor(Color.TRANSPARENT);
		setPadding(0, 0, 0, spacing);
	}
	
	/**
	 * Each tile receives its own video and position. A null video makes that tile invisible while
	 * it keeps its half of the row.
	 */
	public void refresh(GBVideo leftVideo, GBVideo rightVideo, Bitmap placeholder, int leftPosition, int rightPosition) {
		leftCell.refresh(leftVideo, placeholder, leftPosition, mSectionId);
		rightCell.refresh(rightVideo, placeholder, rightPosition, mSectionId);
	}
	
	/**
	 * One tile of the grid row, a RelativeLayout that inflates the tile layout into itself. Unlike
	 * the list cells, it always looks up the subtitle view and toggles its visibility instead of
	 * leaving it null.
	 */
	public static class InnerCell extends RelativeLayout {

		private TextView mTitle;
		private TextView mSubtitle;
		public ImageView mIcon;
		private TextView mDuration;
		
		private boolean mShowInfos;
		private View rlIcon;
		private int mPosition;
		
		public InnerCell(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			LayoutInflater.from(context).inflate(R.layout.video_grid_cell, this, true);
		}

		public InnerCell(Context context, AttributeSet attrs) {
			super(context, attrs);
			LayoutInflater.from(context).inflate(R.layout.video_grid_cell, this, true);
		}
		
		public InnerCell(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.video_grid_cell, this, true);
		}
		
		/**
		 * Styles the tile once, and mShowInfos records whether refresh should show the subtitle.
		 */
		public void initUI(Context context, boolean hasSubtitle, boolean showSummary, 
								boolean showIcon, int iconHeight, Typeface titleTypeface, int titleSize, int titleColor, 
								Typeface subtitleTypeface, int subtitleSize, int subtitleColor, int backgroundColor, int borderColor, 
								SeparatorType separatorType, int separatorThickness, VideoItem item, int spacing, GridUneListener listener, boolean isRtl) {
			mTitle = (TextView) findViewById(R.id.article_title);
			mSubtitle = (TextView) findViewById(R.id.article_infos);
			
			setBackgroundResource(R.drawable.gridshadow_patch);
			if(isRtl) {
				mTitle.setGravity(Gravity.RIGHT);
				mSubtitle.setGravity(Gravity.RIGHT);
			}
			mShowInfos = hasSubtitle;
			
			mTitle.setTextColor(titleColor);
			mTitle.setTypeface(titleTypeface);
			mTitle.setTextSize(titleSize);
			mSubtitle.setTextColor(subtitleColor);
			mSubtitle.setTypeface(subtitleTypeface);
			mSubtitle.setTextSize(subtitleSize);
			
			// The click handler reads mPosition when the click happens, not a value captured now,
			// so a reused tile reports the position set by its latest refresh. listener must be
			// non-null by the time a click arrives.
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onClickItem(mPosition);
				}
			});
			
			View text = findViewById(R.id.cell_content_text);
			text.setBackgroundColor(backgroundColor);
			
				
			if(showIcon) {
				
				rlIcon = findViewById(R.id.rl_icon);
				
				Resources res = GBApplication.getAppResources();
				int padding = res.getDimensionPixelSize(R.dimen.common_padding);
				// The thumbnail width is half of the screen width left after three spacings and
				// the common padding, and the height follows from the ratio. For example, a 1080
				// px screen with spacing 10 and padding 20 gives (1080 - 30 - 20) / 2 = 515 wide,
				// and 515 * 0.5625 = 289.6875, truncated to 289 high.
				int width = (res.getDisplayMetrics().widthPixels - 3 * spacing - padding)/2;
				int height = (int) (width*0.5625f); // 0.5625 = 9:16
				
				rlIcon.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
				
				rlIcon.setVisibility(View.VISIBLE);
				mIcon = (ImageView) findViewById(R.id.article_icon);
				// Picks the overlay as the list cells do: a camera badge, a duration label shown
				// at once, or a play badge for any other item.
				switch (item) {
				case CAMERA:
					findViewById(R.id.icon_camera).setVisibility(View.VISIBLE);
					break;
				case DURATION:
					mDuration = (TextView) findViewById(R.id.duration);
					if(isRtl) mDuration.setGravity(Gravity.RIGHT);
					mDuration.setVisibility(View.VISIBLE);
					break;
				default:
					findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
					break;
				}
			}
			
			// All four border strips share the single borderColor.
			findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
			findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
			findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
			findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);
		}
		
		/**
		 * A null video sets the tile to INVISIBLE, so it keeps its width in the row but shows
		 * nothing, and mPosition keeps its previous value.
		 */
		public void refresh(GBVideo video, Bitmap placeholder, int position, String sectionId) {
			
			if(video == null) {
				setVisibility(INVISIBLE);
			} else {
				setVisibility(VISIBLE);
				
				mPosition = position;
				
				mTitle.setText(video.getTitle());
				
				// When subtitles are off, the subtitle goes GONE and is removed from the layout,
				// rather than only being hidden.
				if(mSubtitle != null && mShowInfos) {
					mSubtitle.setText(video.formatSubtitle(sectionId));
					mSubtitle.setVisibility(View.VISIBLE);
				} else {
					mSubtitle.setVisibility(View.GONE);
				}
				
				if(mIcon != null) {
					DataManager.instance().loadItemImage(video.getThumbnail(), mIcon, placeholder);
					if(mDuration != null) {
						// A positive length shows the duration. Otherwise the label is hidden but
						// keeps its space, so a reused tile does not show the previous video's
						// duration.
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
	}
}
