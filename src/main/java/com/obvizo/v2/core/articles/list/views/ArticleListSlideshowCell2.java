/*
 * Renders one list row for either an article or a native ad, with a title, an optional subtitle
 * and a thumbnail on the left or right. initUI runs once per cell to set fonts, colours,
 * right-to-left alignment, and which thumbnail view is used and how large it is. refresh then
 * binds each item. Because cells are reused, refresh resets every view whose visibility differs
 * between the two kinds of item. For a native ad it also styles the call-to-action button and
 * registers the whole cell for ad clicks, and getAd returns the ad stored by that branch.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

public class ArticleListSlideshowCell2 extends CommonCell2
{
    private TextView mTitle, mSubtitle;
    public ImageView mIcon;
    /**
     * mShowInfos takes precedence over mShowSummary when both are set; with neither, refresh hides
     * the subtitle.
     */
    private boolean mShowInfos, mShowSummary;
    private int mCesureOffset;
    private SettingsConstants.ThumbPosition mThumbPosition;
    private String mSectionId;
    private GBNativeAd mAd;
    private TextView mCta;
    private int mTitleColor;

    public ArticleListSlideshowCell2(Context context)
    {
	super(context);
	ViewGroup c = (ViewGroup) findViewById(R.id.cell_content);
	LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_2,  c,  true);
    }

    public ArticleListSlideshowCell2(Context context, AttributeSet attrs, int defStyle)
    {
	super(context, attrs, defStyle);
	ViewGroup c = (ViewGroup) findViewById(R.id.cell_content);
	LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_2,  c,  true);
    }

    public ArticleListSlideshowCell2(Context context, AttributeSet attrs)
    {
	super(context, attrs);	  
	ViewGroup c = (ViewGroup) findViewById(R.id.cell_content);
	LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_2,  c,  true);
    }

    public void initUI(boolean showInfos,
	    boolean showSummary,
	    boolean showThumbnails,
	    Typeface titleTypeface,
	    int titleTextSize,
	    int titleColor,
	    Typeface subtitleTypeface,
	    int subtitleTextSize,
	    int subtitleColor,
	    int bgColor,
	    SettingsConstants.ThumbFormat thumbFormat,
	    SettingsConstants.ThumbPosition thumbPosition,
	    int cesureOffset,
	    int height,
	    SettingsConstants.SeparatorType separatorType,
	    int separatorColor,
	    String sectionId)
    {
	super.initUI(height, separatorType, separatorColor, sectionId, bgColor);
	mSectionId = sectionId;
	addCommonPadding();

	mTitle = (TextView) findViewById(R.id.article_title);
	mSubtitle = (TextView) findViewById(R.id.article_infos);
	
	// Right-to-left sections align the title and subtitle to the right; otherwise the layout's
	// gravity is kept.
	if (Settings.getGbsettingsSectionsIsrtl(sectionId)) 
	{
        	mTitle.setGravity(Gravity.RIGHT);
        	mSubtitle.setGravity(Gravity.RIGHT);
	}
	
	// Only the thumbnail view on the chosen side is made visible here. Any value other than LEFT
	// selects the right-hand view.
	mIcon = (ImageView) findViewById(thumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.article_icon_left : R.id.article_icon_right);
	mIcon.setVisibility(View.VISIBLE);


	mShowInfos = showInfos;
	mShowSummary = showSummary;
	mCesureOffset = cesureOffset;
	mTitleColor = titleColor;
	mThumbPosition = thumbPosition;

	mCta = (TextView) findViewById(R.id.article_cta);

	ViewGroup.LayoutParams params = mIcon.getLayoutParams();
	// SHOW IMAGE THUMBNAILS
	if (showThumbnails)
	{
	    // SQUARE and WIDE pick their own dimension pairs. Any other format leaves the width and
	    // height from the layout, and those params are then set back unchanged.
	    switch(thumbFormat)
	    {
	    case SQUARE:
		params.width = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_w);
		params.height = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_h);
		break;
	    case WIDE:
		params.width = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_w);
		params.height = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_h);
		break;
	    }

	    mIcon.setLayoutParams(params);
	}
	// HIDE IMAGE THUMBNAILS
	else
	    mIcon.setVisibility(View.GONE);

	mTitle.setTextColor(titleColor);
	mTitle.setTypeface(titleTypeface);
	mTitle.setTextSize(titleTextSize);

	mSubtitle.setTextColor(subtitleColor);
	mSubtitle.setTypeface(subtitleTypeface);
	mSubtitle.setTextSize(subtitleTextSize);
    }

    public void refresh(GBItem item, Bitmap placeholder)
    {
	// The item must be a GBArticle; any other GBItem makes this cast throw ClassCastException.
	GBArticle article = (GBArticle) item;

	//CLASSIC ARTICLE
	if (article.getNativeAd() == null)
	{
	    mTitle.setText(article.getTitle());

	    // Hides a CTA left over from an ad previously bound to this reused cell.
	    mCta.setVisibility(View.GONE);

	    // DISPLAY INFOS
	    if (mShowInfos)
	    {
		mSubtitle.setText(article.formatSubtitle(mSectionId));
		mSubtitle.setVisibility(View.VISIBLE);
	    }
	    // DISPLAY SUMMARY
	    else if (mShowSummary)
	    {
		mSubtitle.setText(article.getSummaryWithCesure(mCesureOffset));
		mSubtitle.setVisibility(View.VISIBLE);
	    }
	    // DISPLAY NOTHING
	    else
		mSubtitle.setVisibility(View.GONE);

	    DataManager.instance().loadItemImage(article.getThumbnail(), mIcon, placeholder);
	}
	//NATIVE AD
	else
	{
	    // mAd is only assigned here, so after a plain article is bound, getAd still returns the
	    // last ad this cell showed.
	    mAd = article.getNativeAd();

	    mTitle.setText(article.getTitle());
	    // The ad branch always shows the subtitle, even if an earlier article hid it.
	    mSubtitle.setText("Sponsored");
	    mSubtitle.setVisibility(View.VISIBLE);

	    // The placeholder is set directly, replacing any thumbnail from the previous item before
	    // the ad image is requested.
	    mIcon.setImageBitmap(placeholder);

	    RelativeLayout.LayoutParams ctaParam = (RelativeLayout.LayoutParams) mCta.getLayoutParams();

	    // With a left thumbnail, the CTA is pinned to the parent's right edge, opposite the
	    // thumbnail. For a right thumbnail, the layout's own CTA rules apply.
	    if (mThumbPosition == SettingsConstants.ThumbPosition.LEFT)
		ctaParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    mCta.setLayoutParams(ctaParam);
	    mCta.setText(article.getCta());
	    mCta.setTextColor(mTitleColor);

	    // The CTA background must be a GradientDrawable from the layout. Its 2-pixel border takes
	    // the title colour so it matches the CTA text.
	    GradientDrawable border = (GradientDrawable) mCta.getBackground();
	    border.setStroke(2, mTitleColor);
	    mCta.setVisibility(View.VISIBLE);

	    DataManager.instance().loadItemImage(article.getNativeAd().getImageUrl(), mIcon, placeholder);
	    // Passing the whole cell lets the ad handle taps anywhere on the row.
	    article.getNativeAd().registerViewForClick(this);
	}
    }

    /**
     * Returns the last native ad bound, or null if this cell has only shown plain articles.
     */
    public GBNativeAd getAd()
    {
	return mAd;
    }
}
