/*
 * Renders one featured article cell with a thumbnail, a title, a subtitle and an optional
 * call-to-action button, inside the spaced cell that the superclass provides. initUI must run once
 * after construction to bind views, apply fonts and store options. refresh then fills the cell
 * from an article and may run repeatedly. Articles with a native ad take a separate path that
 * shows a sponsored label, the button and the ad image, and stores the ad for getAd.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

public class ArticleListGridUneCell1 extends CommonSpacedCell {
	public ImageView mIcon;
	private boolean mShowInfos, mShowSummary, mShowThumb;
	private int mCesureOffset;
	private TextView mTitle;
	private TextView mSubtitle;
	private TextView mCta;	
	private String mSectionId;
	private int mTitleColor;
	private GBNativeAd mAd;


	public ArticleListGridUneCell1(Context context) {
		super(context);
		ViewGroup cellContentContainer = (ViewGroup) findViewById(R.id.cell_content);
		// Inflates the cell layout into the superclass's cell_content container; all three
		// constructors do the same.
		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_1, cellContentContainer, true);
	}

	public ArticleListGridUneCell1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup cellContentContainer = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_1, cellContentContainer, true);
	}

	public ArticleListGridUneCell1(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup cellContentContainer = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_1, cellContentContainer, true);
	}
	
	public void initUI(boolean showInfos, boolean showSummary, boolean showThumb, int cesureOffset, 
			Typeface titleTypeface, int titleSize, int titleColor, 
			Typeface subtitleTypeface, int subtitleSize, int subtitleColor, 
			int bgColor, 
			int gridColumnSep, SettingsConstants.SeparatorType separatorType, int separatorSpace,
			String sectionId, boolean isRightToLeft) {
		// Spacing, separator and background settings are applied by the superclass before the
		// views are bound.
		super.initUI(gridColumnSep, separatorType, separatorSpace, bgColor, Color.TRANSPARENT);
		mSectionId = sectionId;

		mTitle = (TextView) (this.findViewById(R.id.article_title));
		mSubtitle = (TextView) (this.findViewById(R.id.article_subtitle));
		mIcon = (ImageView) (this.findViewById(R.id.article_icon));
		mCta =  (TextView) (this.findViewById(R.id.article_cta));

		mShowThumb = showThumb;
		mShowInfos = showInfos;
		mShowSummary = showSummary;
		mCesureOffset = cesureOffset;
		// Kept for the ad button's text and outline on later ad refreshes.
		mTitleColor = titleColor;
		
		if(isRightToLeft){
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}

		mTitle.setTextColor(titleColor);			
		mTitle.setTypeface(titleTypeface);
		mTitle.setTextSize(titleSize);

		mSubtitle.setTextColor(subtitleColor);
		mSubtitle.setTypeface(subtitleTypeface);
		mSubtitle.setTextSize(subtitleSize);

		mIcon.setVisibility(showThumb ? View.VISIBLE : View.GONE);
	}



	public void refresh(GBItem item, Bitmap placeHolder) {
	    // The cast requires a GBArticle; a non-null native ad selects the ad path.
	    GBArticle article = (GBArticle) item;
	        if(article.getNativeAd() == null) {
	            
	        // Show Title
            mTitle.setText(article.getTitle());

            // Hidden on every normal refresh, since this cell may have shown an ad on an earlier
            // one.
            mCta.setVisibility(View.GONE);
            

            // Infos take precedence over the summary; with neither enabled, the subtitle is
            // removed from layout.
            if (mShowInfos) {
                // Show infos
                mSubtitle.setText(article.formatSubtitle(mSectionId));
                mSubtitle.setVisibility(View.VISIBLE);
            } else if (mShowSummary) {
                // Show summary
                mSubtitle.setText(article.getSummaryWithCesure(mCesureOffset));
                mSubtitle.setVisibility(View.VISIBLE);
            } else {
                // Hide both infos and summary
                mSubtitle.setVisibility(View.GONE);
            }
            
            // Get Icon
            if (mShowThumb) {			
                // Loads the large thumbnail, unlike the other article cells in this package, which
                // use getThumbnail.
                DataManager.instance().loadItemImage(
                        article.getLargeThumbnail(),
                        mIcon, placeHolder);
            }
	    } else { // Ad
	        
	        mAd = article.getNativeAd();
	        // Show Title
	        mTitle.setText(article.getTitle());
	        
	        mSubtitle.setText("Sponsored");
	        mSubtitle.setVisibility(View.VISIBLE);

	        // The placeholder shows immediately, and loadItemImage below replaces it with the ad
	        // image even when thumbnails are turned off.
	        mIcon.setImageBitmap(placeHolder);
	        
	        mCta.setVisibility(View.VISIBLE);
	        mCta.setText(article.getCta());
	        mCta.setTextColor(mTitleColor);
	        ((GradientDrawable)mCta.getBackground()).setStroke(2, mTitleColor);

	        DataManager.instance().loadItemImage(
	                article.getNativeAd().getImageUrl(),
                    mIcon, placeHolder);
            
            // Passes the whole cell to the ad for click registration.
            article.getNativeAd().registerViewForClick(this);
	    }
	}

    public GBNativeAd getAd() {
        return mAd;
    }

}
