/*
 * Full-width video cell with two modes chosen at construction. Picture mode shows the title and
 * subtitle highlighted in color over a thumbnail; color mode shows plain text on a solid
 * background. After initUI, callers use instantiatePictureModeCell or instantiateColorModeCell to
 * match the layout that was inflated. In picture mode the cell listens to both MeasurableTextViews
 * and copies each reported height onto a matching fake view placed with the text.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.views.MeasurableTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBVideo;

public class VideoListMinimalCell extends RelativeLayout implements MeasurableTextView.OnMesureListener
{
    public ImageView mIcon;
    protected MeasurableTextView mTitle;
    protected MeasurableTextView mSubtitle;
    protected boolean mShowInfos;
    protected boolean mShowSummary;
    private String mSectionId;

    protected int mCesureOffset;

    /**
     * The fake views are looked up only in instantiatePictureModeCell, so setFakeViewHeight
     * depends on that call having run first.
     */
    private View mTitleFakeView;
    private View mSubtitleFakeView;
    private int mListBackgroundColor;

    /**
     * This constructor inflates no layout; the one taking a MinimalMode provides the children that
     * initUI looks up.
     */
    public VideoListMinimalCell(Context context)
    {
        super(context);

    }

    public VideoListMinimalCell(Context context, CommonConstants.MinimalMode minimalMode)
    {
        super(context);

        int layoutId;

        // PICTURE selects the picture layout, and any other mode, null included, selects the
        // color-mode layout.
        if (minimalMode == CommonConstants.MinimalMode.PICTURE)
            layoutId = R.layout.article_list_minimal_cell;
        else
            layoutId = R.layout.article_list_minimal_colormode_cell;

        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    public void initUI(Context context, boolean showTitle, boolean showSubtitle, boolean showImage, Typeface titleFont, int titleFontSize, int titleFontColor,
            boolean needAllCaps, Typeface subtitleFont, int subtitleFontSize, int subtitleFontColor, int cellColor,
            int cesureOffset, int separatorSize, SettingsConstants.SeparatorType separatorType, int separatorColor, String sectionId, int listBackground)
    {

        this.setBackgroundColor(cellColor);
        mSectionId = sectionId;

        mTitle = (MeasurableTextView) findViewById(R.id.minimal_title);
        mSubtitle = (MeasurableTextView) findViewById(R.id.minimal_subtitle);
        mIcon = (ImageView) findViewById(R.id.minimal_background);

        mShowInfos = showTitle;
        mShowSummary = showSubtitle;
        mCesureOffset = cesureOffset;

        // The image is only made visible here; when showImage is false, initUI leaves the view's
        // visibility as it was.
        if (showImage)
            mIcon.setVisibility(View.VISIBLE);

        mTitle.setTextColor(titleFontColor);
        mTitle.setTypeface(titleFont);
        mTitle.setTextSize(titleFontSize);

        mSubtitle.setTextColor(subtitleFontColor);
        mSubtitle.setTypeface(subtitleFont);
        mSubtitle.setTextSize(subtitleFontSize);

        mListBackgroundColor = listBackground;
    }

    public void instantiatePictureModeCell(GBVideo article, Bitmap placeHolder, boolean needAllCaps, int titleCesureColor,
            int subtitleCesureColor)
    {
        mTitleFakeView = findViewById(R.id.minimal_title_fake_view);
        mSubtitleFakeView = findViewById(R.id.minimal_subtitle_fake_view);

        mTitleFakeView.setBackgroundColor(titleCesureColor);
        mSubtitleFakeView.setBackgroundColor(subtitleCesureColor);

        mTitle.setOnMesureListener(this);
        mSubtitle.setOnMesureListener(this);

        // toUpperCase() with no locale argument uses the device's default locale.
        String title = (needAllCaps ? article.getTitle().toUpperCase() : article.getTitle());


        Spannable spannable = Spannable.Factory.getInstance().newSpannable(title);
        // The span covers the whole string, so every wrapped line of the title gets
        // titleCesureColor behind its glyphs.
        spannable.setSpan(new BackgroundColorSpan(titleCesureColor), 0, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTitle.setText(spannable);

        if (mShowInfos)
        {
            String subtitle = article.formatSubtitle(mSectionId);
            // Line breaks become spaces, so the highlighted subtitle runs as one stretch of text.
            subtitle = subtitle.replace("\n", " ");

            // With an empty subtitle, the subtitle views are hidden.
            if (subtitle != null && subtitle.length() != 0)
            {
                spannable = Spannable.Factory.getInstance().newSpannable(subtitle);

                spannable.setSpan(new BackgroundColorSpan(subtitleCesureColor), 0, spannable.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mSubtitle.setText(spannable);

                mSubtitle.setVisibility(View.VISIBLE);
                // The fake view is shown and hidden together with its text, so no colored band
                // appears without a subtitle.
                mSubtitleFakeView.setVisibility(View.VISIBLE);
            }
            else
            {
                mSubtitle.setVisibility(View.INVISIBLE);
                mSubtitleFakeView.setVisibility(View.INVISIBLE);
            }

        }
        else
        {
            mSubtitle.setVisibility(View.INVISIBLE);
            mSubtitleFakeView.setVisibility(View.INVISIBLE);
        }

        // 2x2 placeholder filled with the list background color
        Bitmap placeholder = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(placeholder);
        ColorDrawable layer = new ColorDrawable(mListBackgroundColor);
        layer.setBounds(0, 0, 2, 2);
        layer.draw(canvas);

        // Loads the original thumbnail, unlike the grid cells, which use getThumbnail.
        DataManager.instance().loadItemImage(article.getOriginalThumbnail(), mIcon, placeholder);

    }

    public void instantiateColorModeCell(GBVideo article, boolean needAllCaps, int backgroundColor)
    {
        String title = (needAllCaps ? article.getTitle().toUpperCase() : article.getTitle());
        mTitle.setText(title);

        if (mShowInfos)
        {
            mSubtitle.setText(article
                    .formatSubtitle(mSectionId));
            mSubtitle.setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE frees the subtitle's space in color mode, whereas picture mode hides it with
            // INVISIBLE.
            mSubtitle.setVisibility(View.GONE);
        }

        // Replaces the cellColor set in initUI with this item's background color.
        this.setBackgroundColor(backgroundColor);
    }

    /**
     * Picks the fake view by comparing the reporting view's id with the title and subtitle ids,
     * and ignores an id that matches neither. The casts require each fake view to sit in a
     * LinearLayout.
     */
    private void setFakeViewHeight(int viewId, int height)
    {
        if (viewId == mTitle.getId())
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleFakeView.getLayoutParams();

            // Returning on an equal height avoids calling setLayoutParams, which would request
            // another layout pass.
            if (params.height == height)
                return;

            params.height = height;
            mTitleFakeView.setLayoutParams(params);
        }
        else if (viewId == mSubtitle.getId())
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSubtitleFakeView.getLayoutParams();

            if (params.height == height)
                return;

            params.height = height;
            mSubtitleFakeView.setLayoutParams(params);
        }
    }

    @Override
    public void onMesuredHeight(int newHeight, int viewId)
    {
        // Both MeasurableTextViews call this after measuring, and viewId tells which one reported.
        setFakeViewHeight(viewId, newHeight);
    }

}
