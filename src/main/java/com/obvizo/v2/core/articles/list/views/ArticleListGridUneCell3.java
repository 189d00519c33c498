/*
 * Shows one article or one sponsored native ad inside the content area of a CommonSpacedCell. The
 * constructors inflate this cell's layout into the parent's cell_content container, initUI passes
 * spacing, separator, background and position up to the parent before styling the title and
 * subtitle, and refresh fills the views from each item. refresh relies on initUI having run, since
 * every view field is set there. getAd lets callers tell whether the last item shown was an ad.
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
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

public class ArticleListGridUneCell3 extends CommonSpacedCell {

	private TextView mTitle;
	private TextView mSubtitle;
	private TextView mCta;
	/**
	 * Holds the ad of the last refreshed item, or null when that item was a plain article.
	 */
	private GBNativeAd mAd;
	private boolean mShowInfos;
	private boolean mShowSummary;
	private int     mCesureOffset;
	private boolean mShowThumb;
	private String  mSectionId;
	public ImageView mIcon;
	private int 	mTitleColor;

	public ArticleListGridUneCell3(Context context) {
		super(context);
		// The inflation target is the cell_content container from the parent's content, so it must
		// already exist once the super constructor returns.
		final ViewGroup root = (ViewGroup) this.findViewById(R.id.cell_content);
		final LayoutInflater factory = LayoutInflater.from(context);
		factory.inflate(R.layout.article_list_gridune_cell_3, root, true);
	}

	public ArticleListGridUneCell3(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		final ViewGroup root = (ViewGroup) this.findViewById(R.id.cell_content);
		final LayoutInflater factory = LayoutInflater.from(context);
		factory.inflate(R.layout.article_list_gridune_cell_3, root, true);
	}

	public ArticleListGridUneCell3(Context context, AttributeSet attrs){
		super(context, attrs);
		final ViewGroup root = (ViewGroup) this.findViewById(R.id.cell_content);
		final LayoutInflater factory = LayoutInflater.from(context);
		factory.inflate(R.layout.article_list_gridune_cell_3, root, true);
	}

	/**
	 * spaceDivider, the separator type and colour, backgroundColor and position go to
	 * CommonSpacedCell.initUI; the other values are kept in fields for refresh. The icon
	 * visibility is decided once here and refresh does not change it.
	 */
	public void initUI(boolean showInfos, boolean showSummary, boolean showThumb,
			Typeface titleTypeface, int titleSize, int titleColor,
			Typeface subtitleTypeface, int subtitleSize, int subtitleColor,
			int backgroundColor, int cesureOffset, int spaceDivider,
			SettingsConstants.SeparatorType separatorType, int separatorColor, String sectionId,
			final int position, boolean isRightToLeft) {
		super.initUI(spaceDivider, separatorType, separatorColor, backgroundColor, position);
		mSectionId = sectionId;
		mTitle = (TextView) findViewById(R.id.article_title);
		mSubtitle = (TextView) findViewById(R.id.article_infos);
		mIcon = (ImageView) findViewById(R.id.article_icon);
		mIcon.setVisibility(View.VISIBLE);
		mShowInfos = showInfos;
		mShowSummary = showSummary;
		mCesureOffset = cesureOffset;
		mTitleColor = titleColor;
		mShowThumb = showThumb;
		mIcon.setVisibility(mShowThumb ? View.VISIBLE : View.GONE);

		// Text color and typeface for Title
		mTitle.setTextColor(titleColor);
		mTitle.setTypeface(titleTypeface);
		mTitle.setTextSize(titleSize);

		
		// Text color and typeface for Subtitle
		mSubtitle.setTextColor(subtitleColor);
		mSubtitle.setTypeface(subtitleTypeface);
		mSubtitle.setTextSize(subtitleSize);
		
		// CTA overlay
		mCta = (TextView) findViewById(R.id.article_cta);
		
		// if isRightToLeft defines alignment to the right
    	if (isRightToLeft) {
    		mTitle.setGravity(Gravity.RIGHT);
    		mSubtitle.setGravity(Gravity.RIGHT);
    	}

	}

	/**
	 * The item must be a GBArticle, since the cast throws ClassCastException for any other GBItem.
	 * Plain articles clear mAd and hide the CTA; items carrying a native ad take the sponsored
	 * branch.
	 */
	public void refresh(GBItem item, Bitmap bitmap) {

		GBArticle item2 = (GBArticle) item;

		if(item2.getNativeAd() == null) {
		mAd = null;
		// Set the correct title
		mTitle.setText(item2.getTitle());
		mCta.setVisibility(View.GONE);
		// Set the correct subtitle
		if (mShowInfos) {
			// Subtitle shows the article infos
			mSubtitle.setText(item2.formatSubtitle(mSectionId));
			mSubtitle.setVisibility(View.VISIBLE);
		} else if(mShowSummary){
			// Subtitle is a summary
			mSubtitle.setText(item2.getSummaryWithCesure(mCesureOffset));
			mSubtitle.setVisibility(View.VISIBLE);
		} else{
			// Subtitle is not displayed
			mSubtitle.setVisibility(View.GONE);
		}
		
		// Set the correct icon
		if (mShowThumb) {
			DataManager.instance().loadItemImage(item2.getThumbnail(), mIcon, bitmap);
		}
		} else {
			// Init the mAd var
			mAd = item2.getNativeAd();
			
			// Title
			mTitle.setText(item2.getTitle());

			// Init sponsored
			mSubtitle.setText("Sponsored");
			mSubtitle.setVisibility(View.VISIBLE);
			
			// Set the correct icon
			mIcon.setImageBitmap(bitmap);
			
			// CTA overlay
			mCta.setVisibility(View.VISIBLE);
			mCta.setText(item2.getCta());
			mCta.setTextColor(mTitleColor);
			// Requires a GradientDrawable background on the CTA view; its outline becomes 2 pixels
			// in the title colour to match the CTA text.
			GradientDrawable shape =  (GradientDrawable)(mCta.getBackground());
			shape.setStroke(2, mTitleColor);
			DataManager.instance().loadItemImage(item2.getNativeAd().getImageUrl(), mIcon, bitmap);
			// The whole cell is registered with the ad for clicks.
			item2.getNativeAd().registerViewForClick(this);
		}
	}
	
	/**
	 * Null means the last refresh showed an article, so callers can tell ad rows from article
	 * rows.
	 */
	public GBNativeAd getAd() {
		return mAd;
	}
	
}
