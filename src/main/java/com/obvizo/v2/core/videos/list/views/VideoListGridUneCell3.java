/*
 * Single video cell for the grid list, built on CommonSpacedCell. Each constructor inflates the
 * video layout into the cell_content container that the superclass provides. initUI hands spacing,
 * separator and background to the superclass, then styles the title, subtitle and thumbnail
 * indicator. refresh fills those views from one video, and initUI must run before it because
 * refresh reads the views that initUI looks up.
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
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;

public class VideoListGridUneCell3 extends CommonSpacedCell
{

    public ImageView mIcon;
    private TextView mTitle;
    private TextView mSubtitle;
    private TextView mDuration;
    /**
     * Stored by initUI and passed to formatSubtitle on every refresh.
     */
    private String mSectionId;

    public VideoListGridUneCell3(Context context)
    {
        super(context);
        
        // cell_content belongs to the layout built by the superclass constructor, so this lookup
        // has to follow the super call.
        ViewGroup parent = (ViewGroup) this.findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_3, parent, true);
    }

    public VideoListGridUneCell3(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        ViewGroup parent = (ViewGroup) this.findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_3, parent, true);
    }

    public VideoListGridUneCell3(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        ViewGroup parent = (ViewGroup) this.findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_3, parent, true);
    }

    public void initUI(boolean showSubtitle, boolean showExtra, boolean showIcon, Typeface titleTypeface, int titleSize, int titleColor,
            Typeface subtitleTypeface, int subtitleSize, int subtitleColor, int cellColor, int borderColor, int topSpacing, SettingsConstants.SeparatorType separatorType, int separatorSize,
            SettingsConstants.VideoItem indicatorType, String sectionId, int spacing, boolean isRtl)
    {
        // Spacing, separator and cell color go to CommonSpacedCell before any styling done here.
        super.initUI(topSpacing, separatorType, separatorSize, cellColor, spacing);
        
        mSectionId = sectionId;
        
        // Getting the fields
        mTitle = (TextView) this.findViewById(R.id.article_title);
        mSubtitle = (TextView) this.findViewById(R.id.article_infos);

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
        
        // INVISIBLE keeps the subtitle's layout space even when subtitles are turned off.
        mSubtitle.setVisibility((showSubtitle ? View.VISIBLE:View.INVISIBLE));
        
        // Without showIcon, mIcon and mDuration stay null, and refresh then skips the image load
        // and the duration label.
        if (showIcon)
        {
            this.findViewById(R.id.rl_icon).setVisibility(View.VISIBLE);
            mIcon = (ImageView) this.findViewById(R.id.article_icon);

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
        
    }

    public void refresh(GBItem item, Bitmap placeHolder)
    {
        // The caller must pass a GBVideo; any other GBItem makes this cast throw a
        // ClassCastException.
        GBVideo video = (GBVideo) item;
        mTitle.setText(video.getTitle());

        if (mSubtitle != null)
        {
            mSubtitle.setText(video.formatSubtitle(mSectionId));
        }

        if (mIcon != null)
        {
            
            DataManager.instance().loadItemImage(video.getThumbnail(), mIcon, placeHolder);

            if (mDuration != null)
            {
                // The duration is shown only for a positive length; otherwise the label is hidden,
                // so a reused cell drops the old value.
                if (video.getLength() > 0)
                {
                    mDuration.setVisibility(View.VISIBLE);
                    mDuration.setText(video.getDuration());

                }
                else
                {
                    mDuration.setVisibility(View.INVISIBLE);
                }
            }
        }
        
    }
}
