/*
 * Renders one article row in a classic list, where the isUne flag switches the title styling and
 * the thumbnail size between a featured and a regular variant. The constructors place the row
 * layout inside the superclass container. initUI must then run once to bind the views and store
 * the display options, and refresh may run any number of times afterward. refresh takes one of two
 * paths: a normal article fills the title, subtitle and thumbnail, while an article carrying a
 * native ad shows a sponsored label, a call-to-action button and the ad image, and keeps the ad
 * for getAd.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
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

public class ArticleListClassicUneCell extends CommonCell2 {

	private ImageView mIcon;
    /**
     * Package-visible; selects the featured title style in initUI and the featured thumbnail
     * dimensions in getDimensions.
     */
    boolean mIsUne;
	private boolean mShowInfos, mShowSummary, mShowThumb;
	private TextView mTitle,mSubtitle;
	private String mSectionId;
	private int mCesureOffset;
	private int mTitleColor;
	SettingsConstants.ThumbFormat mThumbFormat;
	private SettingsConstants.ThumbPosition mThumbPosition;
	/**
	 * Holds the ad from the most recent ad refresh; the normal-article path does not touch it.
	 */
	private GBNativeAd mAd;
	private TextView mCta;
	
	public ArticleListClassicUneCell(Context context) {
		super(context);
		ViewGroup cellContentContainer = (ViewGroup) findViewById(R.id.cell_content);
		// Inflates the row layout into the superclass's cell_content container; each constructor
		// does the same, so any inflation route yields the same view tree.
		LayoutInflater.from(context).inflate(R.layout.article_list_classicune_cell, cellContentContainer, true);		
	}

	public ArticleListClassicUneCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup cellContentContainer = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.article_list_classicune_cell, cellContentContainer, true);		
	}
	
	public ArticleListClassicUneCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup cellContentContainer = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.article_list_classicune_cell, cellContentContainer, true);		
	}
	
	
	public void initUI(boolean showInfos, boolean showSummary, boolean showThumb, 
			Typeface titleOneTypeFace, int titleOneSize, int titleOneColor, 
			Typeface titleOtherTypeFace, int titleOtherSize, int titleOtherColor,
			Typeface subtitleTypeFace, int subtitleSize, int subtitleColor, 
			int backgroundColor, SettingsConstants.ThumbFormat thumbFormat, SettingsConstants.ThumbPosition thumbPosition, int cesureOffset, 
			int gridColumnSep, SettingsConstants.SeparatorType separatorType, int separatorSpace, boolean isUne,
			String sectionId, boolean isRightToLeft) {	
		
		// The superclass applies column separation, separator style and background before the
		// row's own views are set up.
		super.initUI(gridColumnSep, separatorType, separatorSpace, sectionId, backgroundColor);

		addCommonPadding();		
		mSectionId = sectionId;
		
		mTitle = (TextView) (this.findViewById(R.id.article_title));
		mSubtitle = (TextView) (this.findViewById(R.id.article_infos));
		// Only one of the two icon views is bound: LEFT picks the left one and every other
		// position picks the right one. The unbound view keeps whatever visibility the layout
		// gives it.
		mIcon = (ImageView) (this.findViewById(thumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.article_icon_left: R.id.article_icon_right));	
		mIcon.setVisibility(View.VISIBLE);

		mShowInfos = showInfos;
		mShowSummary = showSummary;
		mCesureOffset = cesureOffset;
		// mIsUne and mThumbFormat must be stored before getDimensions is called below, because it
		// reads these fields rather than the parameters.
		mIsUne = isUne;
		mThumbFormat = thumbFormat;
		mThumbPosition = thumbPosition;
		mTitleColor = titleOtherColor;
		mShowThumb = showThumb;
		
		ViewGroup.LayoutParams params = mIcon.getLayoutParams();
		
		//Change size of the thumbnails if they are showing
		if (showThumb) {
			Point dimensions = getDimensions();
			params.width = dimensions.x;
			params.height = dimensions.y;
			mIcon.setLayoutParams(params);
            mIcon.setLayoutParams(params);
		} else {
			mIcon.setVisibility(View.GONE);
		}
		
		// The title colour applied here depends on isUne, but mTitleColor always holds the
		// non-featured colour, which the ad button uses later.
		mTitle.setTextColor(isUne ? titleOneColor : titleOtherColor);
		mTitle.setTypeface(isUne ? titleOneTypeFace: titleOtherTypeFace);
		mTitle.setTextSize(isUne ? titleOneSize : titleOtherSize);
		
		mCta = (TextView) findViewById(R.id.article_cta);
		
		mSubtitle.setTextColor(subtitleColor);
		mSubtitle.setTypeface(subtitleTypeFace);
		mSubtitle.setTextSize(subtitleSize);
		
		if(isRightToLeft){
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}
		
	}

	/**
	 * Looks up the thumbnail size in pixels from four dimension resources, picked by the featured
	 * flag and the format. A format other than SQUARE or WIDE leaves both values at 0.
	 * mThumbFormat must be non-null, because a switch on a null enum throws.
	 */
	public Point getDimensions(){
		int w =0,h=0;
		
		if (mIsUne) {
			switch (mThumbFormat) {
			case SQUARE:			
				w = getResources().getDimensionPixelSize(R.dimen.article_une_classic_une_icon_square_w);
				h = getResources().getDimensionPixelSize(R.dimen.article_une_classic_une_icon_square_h);
				break;
			case WIDE:
				w = getResources().getDimensionPixelSize(R.dimen.article_une_classic_une_icon_rectangle_w);
				h = getResources().getDimensionPixelSize(R.dimen.article_une_classic_une_icon_rectangle_h);
				break;
			}
		} else {
			switch (mThumbFormat) {
			case SQUARE:		
				w = getResources().getDimensionPixelSize(R.dimen.article_une_classic_icon_square_w);
				h = getResources().getDimensionPixelSize(R.dimen.article_une_classic_icon_square_h);
				break;
			case WIDE: 
				w = getResources().getDimensionPixelSize(R.dimen.article_une_classic_icon_rectangle_w);
				h = getResources().getDimensionPixelSize(R.dimen.article_une_classic_icon_rectangle_h);
				break;
			}
		}
		return new Point(w, h);
	}
	
	public void refresh(GBItem item, Bitmap placeHolder) {
	    
	    // The cast requires every item passed here to be a GBArticle; a non-null native ad on the
	    // article selects the ad path.
	    GBArticle article = (GBArticle) item;
	    if(article.getNativeAd() == null) {
	        
	    	mTitle.setText(article.getTitle());
	    	
			// Infos take precedence over the summary when both are enabled; with neither, the
			// subtitle is removed from layout.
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
	    
			// The button is hidden on every normal refresh, since this row may have shown an ad on
			// an earlier refresh.
			mCta.setVisibility(View.GONE);
			
			if (mShowThumb) {			
				DataManager.instance().loadItemImage(
						article.getThumbnail(),
						mIcon, placeHolder);
			}
	    } else { // AD
	        
	        mAd = article.getNativeAd();
	        mTitle.setText(article.getTitle());
	        mSubtitle.setText("Sponsored");
	        mSubtitle.setVisibility(View.VISIBLE);
	        // The placeholder shows at once while loadItemImage fetches the ad image into the same
	        // view, regardless of mShowThumb.
	        mIcon.setImageBitmap(placeHolder);
	        
	        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCta.getLayoutParams();
	        
	        // With the thumbnail on the left, the button is pinned to the parent's right edge. The
	        // rule is added to the existing params object, and nothing on this path removes it.
	        if (mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
	        	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        }
	        
			mCta.setLayoutParams(params);
	        
	        mCta.setText(article.getCta());
	        // The button text and a 2 px outline on its background both take the stored title
	        // colour; the background must be a GradientDrawable for the cast on the next line.
	        mCta.setTextColor(mTitleColor);
	        ((GradientDrawable)mCta.getBackground()).setStroke(2, mTitleColor);	        
	        mCta.setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(
                    article.getNativeAd().getImageUrl(),
                    mIcon, placeHolder);
            
            // Passes the whole row, not only the button, to the ad for click registration.
            article.getNativeAd().registerViewForClick(this);
	    }
	    	    
	}

    public GBNativeAd getAd() {
        return mAd;
    }
}
