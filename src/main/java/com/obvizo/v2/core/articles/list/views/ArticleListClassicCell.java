/*
 * Shows either a regular article or a native ad in a list row, with a title, a subtitle line, an
 * optional thumbnail and a call-to-action label. initUI picks the left or right icon view from the
 * thumb position, sizes it from the thumb format or sets a minimum row height when thumbnails are
 * off, and applies the fonts and colours. refresh branches on whether the article carries a native
 * ad. For an ad it fills a fixed label, styles and places the call-to-action, loads the ad image,
 * registers the cell for clicks and keeps the ad for getAd.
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
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

/**
 * This View represents a classic cell used in a news list view
 * from a specified xml file.
 */
public class ArticleListClassicCell extends CommonCell2 {
	/** The title text view. */
    protected TextView mTitle;
	/** The infos text view. */
    protected TextView mSubtitle;
	/** The icon. */
    public ImageView mIcon;
    /** the cta text view. */
	private TextView mCta;

	/** Values used to set internal layout. */
	protected boolean mShowSummary,
    				  mShowInfos,
    				  mShowThumb;
    /**
     * Cut length passed to getSummaryWithCesure.
     */
    protected int mCesureOffset;
    /**
     * Reused by refresh to colour the call-to-action text and its border.
     */
    private int mTitleColor;
    /** The section id. */
    private String mSectionId;

	/** The thumb position. */
	private SettingsConstants.ThumbPosition mThumbPosition;

	/**
	 * Assigned only in the ad branch of refresh; the article branch leaves it unchanged.
	 */
	private GBNativeAd mAd;
    
	public ArticleListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell, mContent, true);
	}
	
	public ArticleListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell, mContent, true);
	}
	
	public ArticleListClassicCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell, mContent, true);
	}
	
	public void initUI(boolean showInfos, boolean showSummary, boolean showThumb,
	                   Typeface titleFont, int titleSize, int titleColor,
	                   Typeface subtitleFont, int subtitleSize, int subtitleColor,
	                   int backgroundColor, SettingsConstants.ThumbFormat thumbPos, SettingsConstants.ThumbPosition pos,
	                   int summarySize, int cellPadding, SettingsConstants.SeparatorType separatorType,
	                   int separatorSize, String sectionId,boolean alignRight) {
		//Initialize cell style
		super.initUI(cellPadding, separatorType, separatorSize, sectionId, backgroundColor);
		addCommonPadding();
		mSectionId = sectionId;

        mTitle = ((TextView) findViewById(R.id.article_title));
		mSubtitle = ((TextView) findViewById(R.id.article_infos));
		if(alignRight) {
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}
		
		// Only one of the two icon views is bound: LEFT selects the left one and any other
		// position selects the right one.
		mIcon = (ImageView) findViewById(pos == SettingsConstants.ThumbPosition.LEFT ? R.id.article_icon_left : R.id.article_icon_right);
		mCta = ((TextView) findViewById(R.id.article_cta));

		//Set cell configuration
        mShowThumb = showThumb;
        mShowInfos = showInfos;
        mShowSummary = showSummary;
        mCesureOffset = summarySize;
        mThumbPosition = pos;
        mTitleColor = titleColor;
        
        //Set thumb dimensions
        ViewGroup.LayoutParams params = mIcon.getLayoutParams();
        // With thumbnails on, the icon is sized by the format; a format other than SQUARE or WIDE
        // keeps the layout's size, though the params are still reapplied.
        if(mShowThumb) {
        	//Default dimensions
        	mIcon.setVisibility(View.VISIBLE);
            switch (thumbPos) {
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
        } else {
        	//Set minimum cell dimension
        	mContent.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_h));
        	mContent.setGravity(Gravity.CENTER_VERTICAL);
        }
        
        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleFont);
        mTitle.setTextSize(titleSize);
        
        mSubtitle.setTextColor(subtitleColor);
        mSubtitle.setTypeface(subtitleFont);
        mSubtitle.setTextSize(subtitleSize);
	}
	
	/**
	 * Refresh method implementation.
	 *
	 * @param item the item
	 * @param notFoundBitmap the not found bitmap
	 */
	@Override
	public void refresh(GBItem item, Bitmap notFoundBitmap) {
		GBArticle article = (GBArticle) item;

		// A null native ad means a plain article row.
		if (article.getNativeAd() == null) {
			mTitle.setText(article.getTitle());

			if (mShowInfos) {
				mSubtitle.setText(article.formatSubtitle(mSectionId));
				mSubtitle.setVisibility(View.VISIBLE);
			} else if (mShowSummary) {
				mSubtitle.setText(article.getSummaryWithCesure(mCesureOffset));
				mSubtitle.setVisibility(View.VISIBLE);
			} else {
				mSubtitle.setVisibility(View.GONE);
			}

			// The call-to-action belongs to ads only, so it is hidden here.
			mCta.setVisibility(View.GONE);

			//Set thumbnail
			if (mShowThumb) {
				mIcon.setVisibility(View.VISIBLE);
				DataManager.instance().loadItemImage(article.getThumbnail(), mIcon, notFoundBitmap);
			}
		} else {
			mAd = article.getNativeAd();
			mTitle.setText(article.getTitle());
			mSubtitle.setText("Sponsored");
			mSubtitle.setVisibility(View.VISIBLE);
			// The not-found bitmap is shown first and is then replaced when the ad image loads.
			mIcon.setImageBitmap(notFoundBitmap);

			RelativeLayout.LayoutParams ctaParams = (RelativeLayout.LayoutParams) mCta.getLayoutParams();
			// With a left thumbnail the call-to-action is pinned to the parent's right edge; no
			// rule is added for a right thumbnail.
			if(mThumbPosition==SettingsConstants.ThumbPosition.LEFT) ctaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mCta.setLayoutParams(ctaParams);
			mCta.setText(article.getCta());
			mCta.setTextColor(mTitleColor);
			((GradientDrawable)mCta.getBackground()).setStroke(2, mTitleColor);

			// Made visible only after its text, colour and stroke are set.
			mCta.setVisibility(View.VISIBLE);

			//Set thumbnail
			DataManager.instance().loadItemImage(article.getNativeAd().getImageUrl(), mIcon, notFoundBitmap);

			// The whole cell, not just the call-to-action, is registered as the ad's click target.
			article.getNativeAd().registerViewForClick(this);
		}
	}

	/**
	 * Returns the ad from the latest ad refresh, or null if this cell has never shown one.
	 */
	public GBNativeAd getAd() {
		return mAd;
	}

}
