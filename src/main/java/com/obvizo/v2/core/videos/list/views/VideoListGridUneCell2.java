/*
 * Lays out one grid row of two video cells side by side. Each cell is an InnerCell that inflates
 * its own layout and shows a title, a subtitle and an optional thumbnail with a play, camera or
 * duration indicator. initUI must run first: it creates both cells, puts a spacer of topSpacing
 * pixels between them and styles them. showTopSpace reuses the same topSpacing as the row's top
 * padding. refresh then fills the left cell and either fills or hides the right one, and each cell
 * reports taps to the shared listener with its slot number, 1 or 2.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.videos.list.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBVideo;

public class VideoListGridUneCell2 extends LinearLayout
{
    private InnerCell leftCell;
    private InnerCell rightCell;
    /**
     * Section id kept for each refresh, where both cells use it to format subtitles.
     */
    private String mSectionId;
    /**
     * Pixel width of the gap between the two cells, also used as the row's top padding when
     * showTopSpace(true) is called; it stays 0 until initUI sets it.
     */
    private int mTopSpaceDivider = 0;

    public VideoListGridUneCell2(Context context)
    {
        super(context);
    }

    public VideoListGridUneCell2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @TargetApi(11)
    public VideoListGridUneCell2(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void initUI(boolean showSubtitle, boolean showExtra, boolean showIcon, int overlayOpacity, Typeface titleTypeface, int titleSize, int titleColor,
        Typeface subtitleTypeface, int subtitleSize, int subtitleColor, int cellColor, int borderColor, SettingsConstants.SeparatorType separatorType, int separatorSize,
        int topSpacing, SettingsConstants.VideoItem indicatorType, int spacing, VideosListGridUneAdapter.GridUneListener listener, String sectionId, boolean isRtl)
    {
        mTopSpaceDivider = topSpacing;
        mSectionId = sectionId;
        this.setOrientation(HORIZONTAL);

        leftCell = new InnerCell(getContext());
        // The trailing 1 is the slot number handed back to listener.onClickItem when the left cell
        // is tapped; the right cell passes 2.
        leftCell.initUI(showSubtitle, showExtra, showIcon, overlayOpacity, titleTypeface, titleSize, titleColor, subtitleTypeface, subtitleSize, subtitleColor,
            cellColor, borderColor, separatorType, separatorSize, indicatorType, spacing, listener, 1, isRtl);
        // Width 0 with weight 1 on both cells makes them split the space left after the
        // gap equally.
        LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        leftCell.setLayoutParams(params);
        this.addView(leftCell);

        // Ajout du top space divider
        View spaceView = new View(getContext());
        // The spacer has a fixed width and no weight, so with topSpacing 16 on a 1080-pixel-wide
        // row each cell gets (1080 - 16) / 2 = 532 pixels.
        LayoutParams spaceParams = new LinearLayout.LayoutParams(mTopSpaceDivider, LayoutParams.MATCH_PARENT);
        spaceView.setLayoutParams(spaceParams);
        this.addView(spaceView);

        rightCell = new InnerCell(getContext());
        rightCell.initUI(showSubtitle, showExtra, showIcon, overlayOpacity, titleTypeface, titleSize, titleColor, subtitleTypeface, subtitleSize, subtitleColor,
            cellColor, borderColor, separatorType, separatorSize, indicatorType, spacing, listener, 2, isRtl);
        params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        rightCell.setLayoutParams(params);
        this.addView(rightCell);

        this.setBackgroundColor(Color.TRANSPARENT);
    }

    public void showBorders(boolean mShowSeparator, boolean colIsFirst, boolean alwaysAddLeft, boolean rowIsLast)
    {
        leftCell.showBorders(mShowSeparator, colIsFirst, alwaysAddLeft, rowIsLast);
        rightCell.showBorders(mShowSeparator, colIsFirst, alwaysAddLeft, rowIsLast);
    }

    /**
     * articleLeft must be non-null, because InnerCell.refresh reads its title without a check;
     * only the right slot may be empty, as in a last row with an odd item count.
     */
    public void refresh(GBVideo articleLeft, GBVideo articleRight, Bitmap placeHolder)
    {
        leftCell.refresh(articleLeft, placeHolder, mSectionId);

        if (articleRight != null)
        {
            rightCell.setVisibility(View.VISIBLE);
            rightCell.refresh(articleRight, placeHolder, mSectionId);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the right cell's weight in the layout, so the lone
            // left cell stays half width instead of stretching across the row.
            rightCell.setVisibility(View.INVISIBLE);
        }
    }

    public void showTopSpace(boolean showTop)
    {

        // Calling with false resets the top padding to 0, so a reused row drops a gap it had
        // before.
        setPadding(0, (showTop ? mTopSpaceDivider : 0), 0, 0);

    }

    public static class InnerCell extends RelativeLayout
    {

        /**
         * These stay null unless initUI finds them: mIcon and rlIcon are only looked up when
         * showIcon is true, and mDuration only for the DURATION indicator. refresh relies on those
         * nulls to skip the image and duration work.
         */
        public ImageView mIcon;
        private TextView mTitle;
        private TextView mSubtitle;
        private TextView mDuration;
        private View rlIcon;

        /**
         * Each constructor inflates the cell layout into this view, attached to it, so initUI can
         * later find the title, icon and border children with findViewById.
         */
        public InnerCell(Context context)
        {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_2, this, true);
        }

        public InnerCell(Context context, AttributeSet attrs, int defStyle)
        {
            super(context, attrs, defStyle);
            LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_2, this, true);
        }

        public InnerCell(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_2, this, true);
        }

        @SuppressWarnings("deprecation")
        public void initUI(boolean showSubtitle, boolean showExtra, boolean showIcon, int overlayOpacity, Typeface titleTypeface, int titleSize, int titleColor,
            Typeface subtitleTypeface, int subtitleSize, int subtitleColor, int cellColor, int borderColor, SettingsConstants.SeparatorType separatorType, int separatorSize,
            SettingsConstants.VideoItem indicatorType, int spacing, VideosListGridUneAdapter.GridUneListener listener, final int realPosition, boolean isRtl)
        {
            showBorders(true, true, true, true);

            // Getting the fields
            mTitle = (TextView) this.findViewById(R.id.article_title);
            mSubtitle = (TextView) this.findViewById(R.id.article_subtitle);

            // Styling
            mTitle.setTextColor(titleColor);
            mTitle.setTypeface(titleTypeface);
            mTitle.setTextSize(titleSize);

            mSubtitle.setTextColor(subtitleColor);
            mSubtitle.setTypeface(subtitleTypeface);
            mSubtitle.setTextSize(subtitleSize);

            if (isRtl)
            {
                mTitle.setGravity(Gravity.RIGHT);
                mSubtitle.setGravity(Gravity.RIGHT);
            }

            // INVISIBLE keeps the space the subtitle takes in the layout even when subtitles are
            // turned off.
            mSubtitle.setVisibility((showSubtitle ? View.VISIBLE : View.INVISIBLE));

            // Setting listener
            this.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    // realPosition is captured from initUI and is the slot in the row, so the
                    // listener receives 1 or 2, not an item index.
                    listener.onClickItem(realPosition);
                }
            });

            this.setBackgroundColor(cellColor);

            if (showIcon)
            {

                // We adjust the width / height of the icon
                rlIcon = this.findViewById(R.id.rl_icon);
                Resources resources = GBApplication.getAppResources();
                int padding = resources.getDimensionPixelSize(R.dimen.common_padding);
                int width = resources.getDisplayMetrics().widthPixels;
                // Sizes the thumbnail from the screen width. With width 1080, common_padding 16
                // and spacing 8 it gives (1080 - 3 * 24 - 16) / 2 = 496 pixels wide, and a height
                // of 496 * 0.5625 = 279, a 16:9 box.
                int iconWidth = (width - 3 * (padding + spacing) - padding) / 2;
                int iconHeight = (int) (iconWidth * 0.5625f);
                RelativeLayout.LayoutParams prms = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
                rlIcon.setLayoutParams(prms);
                rlIcon.setVisibility(View.VISIBLE);
                mIcon = (ImageView) this.findViewById(R.id.article_icon);

                // Exactly one indicator is made visible, and any value other than CAMERA or
                // DURATION falls through to the play icon.
                switch (indicatorType)
                {

                case CAMERA:
                    this.findViewById(R.id.icon_camera).setVisibility(View.VISIBLE);
                    break;

                case DURATION:
                    mDuration = (TextView) this.findViewById(R.id.duration);
                    mDuration.setVisibility(View.VISIBLE);
                    break;

                default:
                    this.findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
                }
            }

            // All four border views take the same borderColor.
            this.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
            this.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
            this.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
            this.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);

        }

        public void showBorders(boolean mShowSeparator, boolean colIsFirst, boolean alwaysAddLeft, boolean rowIsLast)
        {
        }

        /**
         * initUI must have run first, since mTitle is assigned there; sectionId is the row's
         * stored id and is used only to format the subtitle.
         */
        public void refresh(GBVideo article, Bitmap placeHolder, String sectionId)
        {
            mTitle.setText(article.getTitle());

            if (mSubtitle != null)
            {
                mSubtitle.setText(article
                    .formatSubtitle(sectionId));
            }

            if (mIcon != null)
            {

                // DataManager receives the thumbnail, the target mIcon and the shared placeholder
                // bitmap from the row's refresh call.
                DataManager.instance().loadItemImage(article.getThumbnail(), mIcon, placeHolder);

                if (mDuration != null)
                {
                    // A length of 0 or less hides the duration label, so a reused cell does not
                    // keep the previous video's duration text.
                    if (article.getLength() > 0)
                    {
                        mDuration.setVisibility(View.VISIBLE);
                        mDuration.setText(article.getDuration());

                    }
                    else
                    {
                        mDuration.setVisibility(View.INVISIBLE);
                    }
                }
            }

        }
    }
}
