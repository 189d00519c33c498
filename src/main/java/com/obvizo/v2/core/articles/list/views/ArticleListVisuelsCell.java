/*
 * Renders a visual list row with a large image, a title and an optional subtitle, for either an
 * article or a native ad. initUI runs once to apply fonts, colours and alignment, and to paint the
 * arrow image with the background colour. refresh binds each item and, because cells are reused,
 * resets the subtitle and CTA visibility for each kind of item. Native ads also get a bordered
 * call-to-action and register the whole cell for ad clicks, and getAd returns the ad most recently
 * bound.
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
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

public class ArticleListVisuelsCell extends CommonSpacedCell
{
    private TextView mTitle, mSubtitle;
    public ImageView mIcon;
    private boolean mShowInfos, mShowSummary;
    private int mCesureOffset;
    private String mSectionId;
    private GBNativeAd mAd;
    private TextView mCta;
    private int mTitleColor;

    public ArticleListVisuelsCell(Context context)
    {
	super(context);
	ViewGroup c = (ViewGroup) findViewById(R.id.cell_content);
	LayoutInflater.from(context).inflate(R.layout.article_list_visuels_cell,  c,  true);
    }

    public ArticleListVisuelsCell(Context context, AttributeSet attrs, int defStyle)
    {
	super(context, attrs, defStyle);
	ViewGroup c = (ViewGroup) findViewById(R.id.cell_content);
	LayoutInflater.from(context).inflate(R.layout.article_list_visuels_cell,  c,  true);
    }

    public ArticleListVisuelsCell(Context context, AttributeSet attrs)
    {
	super(context, attrs);	  
	ViewGroup c = (ViewGroup) findViewById(R.id.cell_content);
	LayoutInflater.from(context).inflate(R.layout.article_list_visuels_cell,  c,  true);
    }

    public void initUI(boolean showInfos,
	    boolean showSummary,
	    int cesureOffset,
	    Typeface titleTypeface,
	    int titleTextSize,
	    int titleColor,
	    Typeface subtitleTypeface,
	    int subtitleTextSize,
	    int subtitleColor,
	    int bgColor,
	    int height,
	    SettingsConstants.SeparatorType separatorType,
	    int separatorColor,
	    String sectionId,
	    int stateChange,
	    boolean isRTL)
    {
	super.initUI(height, separatorType, separatorColor, bgColor, stateChange);

	mSectionId = sectionId;
	mShowInfos = showInfos;
	mShowSummary = showSummary;
	mCesureOffset = cesureOffset;

	mTitleColor = titleColor;

	mTitle = (TextView) findViewById(R.id.article_title);
	mSubtitle = (TextView) findViewById(R.id.article_subtitle);
	mIcon = (ImageView) findViewById(R.id.article_icon);
	ImageView arrow = (ImageView) findViewById(R.id.arrow);

	mTitle.setTextColor(titleColor);
	mTitle.setTypeface(titleTypeface);
	mTitle.setTextSize(titleTextSize);
	// bgColor is also painted behind the title and subtitle text so those areas match the cell
	// background.
	mTitle.setBackgroundColor(bgColor);

	mSubtitle.setTextColor(subtitleColor);
	mSubtitle.setTypeface(subtitleTypeface);
	mSubtitle.setTextSize(subtitleTextSize);
	mSubtitle.setBackgroundColor(bgColor);

	mCta = (TextView) findViewById(R.id.article_cta);

	// right to left languages tricks
	if (isRTL)
	{
	    mTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	    mSubtitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	// The arrow drawable is recoloured with the background colour through UiUtils before it is
	// shown.
	arrow.setImageBitmap(UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.arrow_visuels), bgColor));
    }

    public void refresh(GBItem item, Bitmap placeholder)
    {
	// The item must be a GBArticle; any other GBItem makes this cast throw ClassCastException.
	GBArticle article = (GBArticle) item;

	//CLASSIC ARTICLE
	if (article.getNativeAd() == null)
	{
	    mTitle.setText(article.getTitle());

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

	    // Hides a CTA left over from an ad previously shown in this reused cell.
	    mCta.setVisibility(View.GONE);

	    // Plain articles load the large thumbnail, whereas the slideshow row loads the regular
	    // one.
	    DataManager.instance().loadItemImage(article.getLargeThumbnail(), mIcon, placeholder);
	}
	//NATIVE AD
	else
	{
	    // mAd is only assigned here, so getAd keeps returning this ad even after a later plain
	    // article is bound.
	    mAd = article.getNativeAd();

	    mTitle.setText(article.getTitle());
	    // The subtitle is shown again here, since an earlier article may have hidden it.
	    mSubtitle.setText("Sponsored");
	    mSubtitle.setVisibility(View.VISIBLE);

	    mIcon.setImageBitmap(placeholder);
	    // The placeholder is set first, so the previous item's image is replaced before the ad
	    // image is requested.
	    DataManager.instance().loadItemImage(article.getNativeAd().getImageUrl(), mIcon, placeholder); 

	    mCta.setText(article.getCta());
	    mCta.setTextColor(mTitleColor);

	    // The CTA background must be a GradientDrawable from the layout. Its 2-pixel border uses
	    // the title colour to match the CTA text.
	    GradientDrawable border = (GradientDrawable) mCta.getBackground();
	    border.setStroke(2, mTitleColor);
	    mCta.setVisibility(View.VISIBLE);

	    // Registering the whole cell makes any tap on the row count as an ad click.
	    article.getNativeAd().registerViewForClick(this);
	}
    }

 

    /**
     * Returns the last native ad bound, or null if only plain articles have been shown.
     */
    public GBNativeAd getAd()
    {
	return mAd;
    }
}
