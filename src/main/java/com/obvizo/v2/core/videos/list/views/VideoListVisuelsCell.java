/*
 * Builds and fills one full-width visual card for a video. The constructors inflate the card
 * layout into the base cell's content area. initUI styles the title, subtitle and arrow, sizes the
 * image to a 16:9 box spanning the screen minus side margins, and picks the overlay badge. refresh
 * then binds a video's text, large thumbnail and duration, so initUI must run first to set the
 * views and flags refresh reads.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;

public class VideoListVisuelsCell extends CommonSpacedCell {
    private TextView mTitle, mSubtitle, mDuration;
    public ImageView mIcon;

    /**
     * Set from initUI; refresh uses it to either show the subtitle or remove it with GONE.
     */
    private boolean mShowInfos;
    private String mSectionId;

    public VideoListVisuelsCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Places video_cell_visuels inside cell_content so the ids looked up in initUI belong to
        // this card; all three constructors do this.
        final ViewGroup container = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.video_cell_visuels, container, true);
    }

    public VideoListVisuelsCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final ViewGroup container = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.video_cell_visuels, container, true);
    }

    public VideoListVisuelsCell(Context context) {
        super(context);

        final ViewGroup container = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.video_cell_visuels, container, true);
    }


    /**
     * Call once before refresh. tabletHorizontalMargin is subtracted from both sides of the screen
     * width when sizing the image box.
     */
    public void initUI(Typeface fontTitle, int sizeTitle, int colorTitle, Typeface fontInfos, int sizeInfos, int colorInfos, int colorBackground, int colorSeparator, SettingsConstants.SeparatorType separatorType, int separatorThickness, boolean isShowInfos, SettingsConstants.VideoItem item, int tabletHorizontalMargin, String sectionId, boolean isRTL, int paddingCell){
        super.initUI(colorSeparator, separatorType, separatorThickness, colorBackground, paddingCell);
        mShowInfos = isShowInfos;
        mSectionId = sectionId;

        //Titre
        mTitle = (TextView) findViewById(R.id.article_title);
        mTitle.setTextColor(colorTitle);
        mTitle.setTypeface(fontTitle);
        mTitle.setTextSize(sizeTitle);
        // Title and subtitle both take the cell background color as their own background.
        mTitle.setBackgroundColor(colorBackground);

        if (isRTL)
            mTitle.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);

        //Infos
        final ImageView arrow = (ImageView) findViewById(R.id.arrow);
        // The arrow drawable is recolored with colorBackground through
        // UiUtils.createColoredBitmap, so it uses the same color as the text backgrounds.
        final Bitmap bitmapArrow = UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.arrow_visuels), colorBackground);
        arrow.setImageBitmap(bitmapArrow);

        mSubtitle = (TextView) findViewById(R.id.article_subtitle);
        mSubtitle.setTextColor(colorInfos);
        mSubtitle.setTypeface(fontInfos);
        mSubtitle.setTextSize(sizeInfos);
        mSubtitle.setBackgroundColor(colorBackground);

        final View rlIcon = findViewById(R.id.rl_icon);
        // Example: a 1080 px wide screen with a margin of 40 gives x = 1000 and a height of 562
        // (562.5 truncated by the int cast), a 16:9 box.
        int x = GBApplication.getAppResources().getDisplayMetrics().widthPixels - (tabletHorizontalMargin * 2);
        // A new RelativeLayout.LayoutParams replaces whatever params rl_icon had in the layout, so
        // any XML alignment rules or margins on it no longer apply.
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(x, (int) (x * .5625f));
        rlIcon.setLayoutParams(lp);
        rlIcon.setVisibility(View.VISIBLE);

        mIcon = (ImageView)findViewById(R.id.article_icon);

        // Any value other than CAMERA or DURATION, including PLAY, shows the play badge. mDuration
        // is assigned only for DURATION, so refresh fills a duration only in that mode.
        switch (item) {
            case CAMERA:
                findViewById(R.id.icon_camera).setVisibility(View.VISIBLE);
                break;
            case DURATION:
                mDuration = (TextView)findViewById(R.id.duration);
                mDuration.setVisibility(View.VISIBLE);
                break;
            default:
                findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * item must be a GBVideo or the cast throws.
     */
    public void refresh(GBItem item, Bitmap defaultBitmap) {
        GBVideo video = (GBVideo) item;

        mTitle.setText(video.getTitle());

        if (mShowInfos) {
            mSubtitle.setText(video.formatSubtitle(mSectionId));
            mSubtitle.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, makes the subtitle take no space in the layout.
            mSubtitle.setVisibility(View.GONE);
        }

        if(mIcon != null){
            DataManager.instance().loadItemImage(video.getLargeThumbnail(), mIcon, defaultBitmap, false, true, false);
            if(mDuration != null){
                // A length of 0 or less hides the badge with INVISIBLE, which keeps its space.
                // Both branches set visibility, so a card refreshed for another video does not
                // keep the earlier badge.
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
