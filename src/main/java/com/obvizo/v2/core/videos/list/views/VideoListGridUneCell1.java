/*
 * Renders the large first tile of a video grid: a thumbnail spanning the screen width, with title
 * and subtitle, inside CommonSpacedCell's content area. Constructors inflate the tile layout into
 * mContent. initUI styles the views and sizes the thumbnail from the screen width, and refresh
 * writes a video's title, subtitle, large thumbnail and duration. initUI must run first, since
 * refresh uses mTitle without a null check.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.VideoItem;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;

public class VideoListGridUneCell1 extends CommonSpacedCell{
	
	private TextView mTitle;
	private TextView mSubtitle;
	public  ImageView mIcon;
	private TextView mDuration;
	private String mSectionId;
	private View rlIcon;
	
	public VideoListGridUneCell1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_1, mContent, true);
	}

	public VideoListGridUneCell1(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_1, mContent, true);

	}
	
	public VideoListGridUneCell1(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_1, mContent, true);

	}
	
	public void initUI (	boolean hasSubtitle,
							boolean showSummary, boolean showIcon, int iconHeight, 
							Typeface titleTypeface, int titleSize, int titleColor, Typeface subtitleTypeface, int subtitleSize, int subtitleColor,
							int separatorColor,	int separatorGradient, SeparatorType separatorType, int separatorThickness,
							VideoItem item, int spacing, String sectionId, boolean isRtl) {
		
		super.initUI(separatorGradient, separatorType, separatorThickness, separatorColor, 0);

		addCommonPadding();
		
		mSectionId = sectionId;
		
		mTitle = (TextView) findViewById(R.id.article_title);
		mSubtitle = (TextView) findViewById(R.id.article_subtitle);
		
		mTitle.setTextColor(titleColor);
		mTitle.setTypeface(titleTypeface);
		mTitle.setTextSize(titleSize);

		mSubtitle.setTextColor(subtitleColor);
		mSubtitle.setTypeface(subtitleTypeface);
		mSubtitle.setTextSize(subtitleSize);
		
		if(isRtl) {
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}
		
		// Without a subtitle, the view turns INVISIBLE rather than GONE, so it still occupies its
		// space; refresh keeps setting its text either way.
		mSubtitle.setVisibility(hasSubtitle ? View.VISIBLE : View.INVISIBLE);
		
		if(showIcon) {
			
			rlIcon = findViewById(R.id.rl_icon);
			
			Resources res = GBApplication.getAppResources();
			int padding = res.getDimensionPixelSize(R.dimen.common_padding);
			// The thumbnail spans the screen minus spacing and padding on both sides, with the
			// height set by the ratio. For example, a 1080 px screen with spacing 10 and padding
			// 20 gives 1080 - 2 * 30 = 1020 wide, and 1020 * 0.5625 = 573.75, truncated to 573
			// high.
			int width = res.getDisplayMetrics().widthPixels - 2*(spacing + padding);
			int height = (int) (width*0.5625f); // 0.5625 = 9:16
			
			rlIcon.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
			
			rlIcon.setVisibility(View.VISIBLE);
			mIcon = (ImageView) findViewById(R.id.article_icon);
			// Picks the overlay as in the other cells. The duration label is shown here, and
			// refresh hides it again when the length is not positive.
			switch (item) {
			case CAMERA:
				findViewById(R.id.icon_camera).setVisibility(View.VISIBLE);
				break;
			case DURATION:
				mDuration = (TextView) findViewById(R.id.duration);
				mDuration.setVisibility(View.VISIBLE);
				break;
			default:
				findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * Casts to GBVideo, so other item types throw. The thumbnail block is gated on rlIcon, which
	 * is set only when initUI ran with showIcon, and it loads the large thumbnail instead of the
	 * normal one.
	 */
	@Override
	public void refresh(GBItem item, Bitmap placeholder) {
		GBVideo video = (GBVideo) item;
		mTitle.setText(video.getTitle());
		
		if(mSubtitle!=null) mSubtitle.setText(video.formatSubtitle(mSectionId));
		
		if(rlIcon != null) {
			// getWidth and getHeight report the laid-out size, so this logs 0/0 if the tile has
			// not been laid out yet.
			GBLog.d(null, "rlIcon = " + rlIcon.getWidth() + "/" + rlIcon.getHeight());
			DataManager.instance().loadItemImage(video.getLargeThumbnail(), mIcon, placeholder);
			if(mDuration != null) {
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
