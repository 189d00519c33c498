/*
 * Displays one event as a list cell. Each constructor inflates event_list_cell into the inherited
 * mContent container. initUI then looks up the date, title and subtitle views and applies fonts,
 * colours, thumbnail size and right-to-left alignment once. refresh fills those views from a
 * GBEvent each time the cell is bound, so initUI must run first, because refresh relies on the
 * views and the mShowInfos flag it stores. The thumbnail view is assigned only when showIcon is
 * set, and refresh loads an image only when mIcon is non-null.
 */
package com.obvizo.v2.core.events.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBEvent;

public class EventListClassicCell extends CommonCell2
{
    protected TextView mTimeline;
    protected TextView mTitle;
    protected TextView mSubtitle;
    /**
     * Assigned by initUI only when showIcon is true, to whichever of the two icon views the thumb
     * position selects; refresh checks it for null before loading a thumbnail.
     */
    public ImageView mIcon;

    /**
     * Stored by initUI; refresh combines it with the current item's subtitle text to decide the
     * subtitle's visibility on every bind.
     */
    protected boolean mShowInfos;
    protected boolean mShowSummary;
    protected int mCesureOffset;

    public EventListClassicCell(Context context)
    {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated views become children of mContent and the
        // findViewById calls in initUI can reach them; the other two constructors do the same.
        inflater.inflate(R.layout.event_list_cell, mContent, true);
    }

    public EventListClassicCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.event_list_cell, mContent, true);
    }

    public EventListClassicCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.event_list_cell, mContent, true);
    }

    public void initUI(boolean showInfos, boolean showSummary, boolean showIcon, Typeface titleTypeface, int titleSize, int titleColor, Typeface subtitleTypeface, int subtitleSize, int subtitleColor, int backgroundColor, SettingsConstants.ThumbFormat format,
            final SettingsConstants.ThumbPosition position, int cesureOffset, int topSpacing, SettingsConstants.SeparatorType dividerType, int dividerColor, int defaultDrawableId, String defaultDrawableUrl, int dateColor, int dateFontSize, Typeface dateTypeface, boolean isRtl)
    {
        super.initUI(topSpacing, dividerType, dividerColor);

        final Resources res = getResources();

        // These lookups happen here rather than in the constructors, so any refresh before initUI
        // would find these fields still unset.
        mTimeline = (TextView)findViewById(R.id.event_date);
        mTitle = (TextView)findViewById(R.id.event_title);
        mSubtitle = (TextView)findViewById(R.id.event_subtitle);

        mShowInfos = showInfos;
        mShowSummary = showSummary;
        mCesureOffset = cesureOffset;

        setBackgroundColor(backgroundColor);

        // Timeline background
        Drawable timelineBackground = DataManager.getDefaultDrawable(defaultDrawableUrl, defaultDrawableId);
        mTimeline.setBackgroundDrawable(timelineBackground);
        mTimeline.setTextColor(dateColor);
        mTimeline.setTypeface(dateTypeface);
        // TextView.setTextSize with a plain number uses scaled pixels (sp), so the configured
        // date, title and subtitle sizes follow the user's font scale.
        mTimeline.setTextSize(dateFontSize);

        // Image
        if (showIcon)
        {
            // Only one icon view is used: LEFT picks event_icon_left, and every other position
            // picks event_icon_right.
            mIcon = (ImageView)findViewById(position == SettingsConstants.ThumbPosition.LEFT ? R.id.event_icon_left : R.id.event_icon_right);
            mIcon.setVisibility(VISIBLE);

            ViewGroup.LayoutParams lp = mIcon.getLayoutParams();

            // SQUARE uses the same dimension for width and height, while WIDE uses separate width
            // and height dimensions; a format matching neither case keeps the size from the
            // layout.
            switch (format)
            {
                case SQUARE:
                    lp.width = res.getDimensionPixelSize(R.dimen.event_classic_icon_size);
                    lp.height = res.getDimensionPixelSize(R.dimen.event_classic_icon_size);
                    break;

                case WIDE:
                    lp.width = res.getDimensionPixelSize(R.dimen.event_classic_icon_rectangle_w);
                    lp.height = res.getDimensionPixelSize(R.dimen.event_classic_icon_rectangle_h);
                    break;
            }

            mIcon.setLayoutParams(lp);
        }

        // Title
        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleTypeface);
        mTitle.setTextSize(titleSize);

        // Subtitle
        mSubtitle.setTextColor(subtitleColor);
        mSubtitle.setTypeface(subtitleTypeface);
        mSubtitle.setTextSize(subtitleSize);

        // Hiding it here only covers the state before the first refresh, because refresh
        // recomputes subtitle visibility on each bind.
        if (!mShowInfos)
            mSubtitle.setVisibility(GONE);

        // Only switches the views to right alignment; when isRtl is false, the gravity from the
        // layout is kept.
        if(isRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
            mTimeline.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

    }

    public void refresh(GBEvent item, Bitmap defaultBitmap, boolean displayDateFormat)
    {
        String date = item.getWhenString();

        mTimeline.setText(date);
        // The date text is set even when the timeline is hidden, so showing it later needs no new
        // text.
        mTimeline.setVisibility(displayDateFormat ? VISIBLE : GONE);
        mTitle.setText(item.getTitle());

        mSubtitle.setText(item.getSubtitle());

        // The subtitle is shown only when infos are on and the item has one, so a reused cell
        // follows the current item.
        mSubtitle.setVisibility(mShowInfos && mSubtitle.getText().length() != 0 ? VISIBLE : GONE);

        // Cells initialised without showIcon skip image loading; defaultBitmap and the three flags
        // are passed unchanged to DataManager.
        if (mIcon != null)
            DataManager.instance().loadItemImage(item.getThumbnail(), mIcon, defaultBitmap, false, true, false);
    }
}
