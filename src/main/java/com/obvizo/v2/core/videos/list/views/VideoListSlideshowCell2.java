/*
 * Builds and fills one row of a video list. The constructors inflate the row layout into the base
 * cell's content area. initUI sets fonts, colors and an optional thumbnail on the left or right
 * side, and refresh binds a video's title, subtitle, thumbnail and duration. initUI must run
 * before refresh: refresh reads the views that initUI looks up, and it skips the subtitle, icon
 * and duration when initUI left them null.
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
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;

public class VideoListSlideshowCell2 extends CommonCell2{
    private TextView mTitle, mSubtitle, mDuration;
    /**
     * Assigned only when initUI is called with isShowIcon true; refresh treats null here as "no
     * thumbnail" and skips image loading.
     */
    public ImageView mIcon;

    /**
     * Kept from initUI so refresh can pass it to GBVideo.formatSubtitle.
     */
    private String mSectionId;

    public VideoListSlideshowCell2(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates into the cell_content view of the base layout, so the ids read in initUI
        // resolve within this row; the other two constructors do the same.
        final ViewGroup container = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.video_list_cell, container, true);
    }

    public VideoListSlideshowCell2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final ViewGroup container = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.video_list_cell, container, true);
    }

    public VideoListSlideshowCell2(Context context) {
        super(context);

        final ViewGroup container = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.video_list_cell, container, true);
    }

    /**
     * Call once after construction and before refresh. The layout holds left and right variants of
     * each icon view, and thumbPosition picks one: any value other than LEFT selects the
     * right-hand ids. Only the SQUARE and WIDE formats resize the icon container.
     */
    public void initUI(boolean isShowIcon, boolean isShowInfos, boolean isShowMagnify, Typeface fontTitle, int sizeTitle, int colorTitle, Typeface fontInfos, int sizeInfos, int colorInfos, int colorBackground, SettingsConstants.ThumbFormat thumbFormat, SettingsConstants.ThumbPosition thumbPosition, int thumbSize, int colorSeparator, SettingsConstants.SeparatorType separatorType, int separatorThickness, SettingsConstants.VideoItem videoItem, String sectionId, boolean isRTL) {
        super.initUI(colorSeparator, separatorType, separatorThickness, sectionId, colorBackground);
        addCommonPadding();

        mSectionId = sectionId;

        //Titre
        mTitle = (TextView) findViewById(R.id.article_title);
        mTitle.setTextColor(colorTitle);
        mTitle.setTypeface(fontTitle);
        mTitle.setTextSize(sizeTitle);
        if (isRTL)
            mTitle.setGravity(Gravity.RIGHT);

        //Sous titre
        if(isShowInfos){
            mSubtitle = (TextView) findViewById(R.id.article_infos);
            mSubtitle.setTextColor(colorInfos);
            mSubtitle.setTypeface(fontInfos);
            mSubtitle.setTextSize(sizeInfos);
            if (isRTL)
                mSubtitle.setGravity(Gravity.RIGHT);
        }

        //Icone
        if(isShowIcon){
            // For example, RIGHT resolves article_icon_right, rl_icon_right and the right-hand
            // badge ids below.
            mIcon = (ImageView) findViewById(thumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.article_icon_left : R.id.article_icon_right);
            View rlIcon = findViewById(thumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.rl_icon_left : R.id.rl_icon_right);
            rlIcon.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams rlIconParams = rlIcon.getLayoutParams();

            // Overwrites width and height on the existing params, which are then reassigned so the
            // view picks up the new size.
            switch (thumbFormat) {
                case SQUARE:
                    rlIconParams.width = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_square_size);
                    rlIconParams.height = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_square_size);
                    break;
                case WIDE:
                    rlIconParams.width = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_rectangle_w);
                    rlIconParams.height = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_rectangle_h);
                    break;
            }

            rlIcon.setLayoutParams(rlIconParams);

            //Item
            switch (videoItem) {
                case CAMERA:
                    findViewById(thumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.icon_camera_left : R.id.icon_camera_right).setVisibility(View.VISIBLE);
                    break;

                case DURATION:
                    mDuration = (TextView) findViewById(thumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.duration_left : R.id.duration_right);
                    mDuration.setVisibility(View.VISIBLE);
                    break;

                default:
                    findViewById(thumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.icon_play_left : R.id.icon_play_right).setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * item must be a GBVideo or the cast throws. The text fields are rewritten on every call, so
     * the row shows only the latest video.
     */
    public void refresh(GBItem item, Bitmap defaultBitmap) {
        GBVideo video = (GBVideo) item;

        mTitle.setText(video.getTitle());
        if(mSubtitle != null)
            mSubtitle.setText(video.formatSubtitle(mSectionId));

        if(mIcon != null){
            DataManager.instance().loadItemImage(video.getThumbnail(), mIcon, defaultBitmap);
            if(mDuration != null){
                // A length of 0 or less hides the badge with INVISIBLE, which keeps its space in
                // the layout. Both branches set visibility, so a row refreshed again for another
                // video does not keep the earlier video's state.
                if(video.getLength() > 0){
                    mDuration.setVisibility(View.VISIBLE);
                    mDuration.setText(video.getDuration());
                }else{
                    mDuration.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
