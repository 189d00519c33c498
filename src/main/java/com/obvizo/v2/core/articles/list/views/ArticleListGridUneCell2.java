/*
 * Lays out two article cells side by side as one horizontal row, each half an InnerCell inflated
 * from its own layout. initUI must run once before any other call: it builds the left cell, a
 * fixed-width spacer and the right cell, and gives both cells the same styling and click listener
 * but the positions 1 and 2. refresh then hands each half its own article, and each InnerCell
 * chooses between a blank slot, a regular article and a sponsored native ad. The divider width is
 * also the optional top padding set by showTopSpace.
 */
package com.obvizo.v2.core.articles.list.views;

import android.annotation.TargetApi;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.videos.list.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBArticle;

public class ArticleListGridUneCell2 extends LinearLayout {

	private InnerCell mLeftCell;
	private InnerCell mRightCell;
	/**
	 * Pixel size of the gap between the two cells and of the top padding; it stays 0 until initUI
	 * stores the configured value.
	 */
	private int 	  mTopSpaceDivider=0;
	private boolean   mShowThumb;
	private String 	  mSectionId;

	public ArticleListGridUneCell2(Context context) {
		super(context);
	}

	@TargetApi(11)
	public ArticleListGridUneCell2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ArticleListGridUneCell2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called once, before refresh or the getters, since both cell fields stay null until
	 * here; each call appends another pair of cells and another spacer to the row.
	 */
	public void initUI(boolean showInfos, boolean showSummary,
			boolean showThumb, int cesureOffset,
			Typeface titleTypeface, int titleSize, int titleColor,
			Typeface subtitleTypeface, int subtitleSize, int subtitleColor,
			int backgroundColor, int borderColor, SettingsConstants.SeparatorType separatorType,
			int separatorColor, int topSpaceDivider,
			final VideosListGridUneAdapter.GridUneListener listener, String sectionId, boolean isRightToLeft) {
		
		this.setOrientation(LinearLayout.HORIZONTAL);
		mTopSpaceDivider=topSpaceDivider;
		
		mSectionId = sectionId;
		mShowThumb = showThumb;
		mLeftCell = new InnerCell(getContext());
		// The 1 passed here, and the 2 for the right cell, is the value the listener receives on
		// click, so it can tell which half of the row was tapped.
		mLeftCell.initUI(showInfos, showSummary, showThumb, cesureOffset,
				titleTypeface, titleSize, titleColor, subtitleTypeface,
				subtitleSize, subtitleColor, backgroundColor, borderColor, separatorType,
				separatorColor, listener, 1, isRightToLeft);
		// Zero-size width with weight 1 on both cells splits the row evenly, whatever each cell's
		// content width.
		LinearLayout.LayoutParams layoutLParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		mLeftCell.setLayoutParams(layoutLParams);
		this.addView(mLeftCell);
		
		// The spacer takes the divider width at full row height, so with a divider of 8 a row 400
		// wide leaves 392, or 196 for each weighted cell.
		View spacer = new View(getContext());
		spacer.setLayoutParams(new LinearLayout.LayoutParams(mTopSpaceDivider, ViewGroup.LayoutParams.MATCH_PARENT));
		this.addView(spacer);

		mRightCell = new InnerCell(getContext());
		mRightCell.initUI(showInfos, showSummary, showThumb, cesureOffset,
				titleTypeface, titleSize, titleColor, subtitleTypeface,
				subtitleSize, subtitleColor, backgroundColor, borderColor, separatorType,
				separatorColor, listener, 2, isRightToLeft);
		LinearLayout.LayoutParams layoutRParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		mRightCell.setLayoutParams(layoutRParams);
		this.addView(mRightCell);
		
		this.setBackgroundColor(Color.TRANSPARENT);
	}
	
	/**
	 * Pads only the top, for example by 8 pixels when shown and 0 otherwise; the left, right and
	 * bottom padding are reset to 0 on every call.
	 */
	public void showTopSpace(boolean show) {
		this.setPadding(0, show?mTopSpaceDivider:0, 0, 0);
	}

	/**
	 * Forwards the same four flags to both cells, so both halves always get identical border
	 * settings.
	 */
	public void showBorders(boolean top, boolean left, boolean right, boolean bottom) {
		mLeftCell.showBorders(top, left, right, bottom);
		mRightCell.showBorders(top, left, right, bottom);
	}

	/**
	 * Either article may be null, which leaves that half invisible; both cells share one
	 * placeholder bitmap and the section id kept from initUI.
	 */
	public void refresh(GBArticle leftArticle, GBArticle rightArticle, Bitmap defaultBitmap){
		mLeftCell.refresh(leftArticle, defaultBitmap, mSectionId);
		mRightCell.refresh(rightArticle, defaultBitmap, mSectionId);
	}

	public InnerCell getLeftCell() {
		return mLeftCell;
	}

	public InnerCell getRightCell() {
		return mRightCell;
	}
	
	/**
	 * One half of the row, holding the title, subtitle, icon and call-to-action views of
	 * article_list_gridune_cell_2 plus four border views coloured in initUI.
	 */
	public static class InnerCell extends RelativeLayout  {

		private TextView mTitle;
		private TextView mSubtitle;
		private TextView mCta;
		/**
		 * The native ad from the last ad refresh of this cell; it stays null until an ad item is
		 * shown.
		 */
		private GBNativeAd mAd = null;
		private boolean mShowInfos;
		private boolean mShowSummary;
		private int     mCesureOffset;
		private boolean mShowThumb;
		private int 	mTitleColor;

		public ImageView mIcon;

		public InnerCell(Context context) {
			super(context);
			// Each constructor inflates the layout straight into this view, so the child ids
			// looked up in initUI exist as soon as the cell is built.
			final LayoutInflater factory = LayoutInflater.from(context);
			factory.inflate(R.layout.article_list_gridune_cell_2, this, true);
		}

		public InnerCell(Context context, AttributeSet attrs, int defStyle){
			super(context, attrs, defStyle);
			final LayoutInflater factory = LayoutInflater.from(context);
			factory.inflate(R.layout.article_list_gridune_cell_2, this, true);
		}

		public InnerCell(Context context, AttributeSet attrs){
			super(context, attrs);
			final LayoutInflater factory = LayoutInflater.from(context);
			factory.inflate(R.layout.article_list_gridune_cell_2, this, true);
		}


		/**
		 * Binds the inflated children to fields and applies the style; realPosition is captured by
		 * the click listener and passed back unchanged on every tap. refresh uses these fields, so
		 * this must run first.
		 */
		public void initUI(boolean showInfos, boolean showSummary,
				boolean showThumb, int cesureOffset,
				Typeface titleTypeface, int titleSize, int titleColor,
				Typeface subtitleTypeface, int subtitleSize, int subtitleColor,
				int backgroundColor, int borderColor, SettingsConstants.SeparatorType separatorType,
				int separatorColor, final VideosListGridUneAdapter.GridUneListener listener,
				final int realPosition, boolean isRightToLeft) {
			mTitle = (TextView) findViewById(R.id.article_title);
			mSubtitle = (TextView) findViewById(R.id.article_subtitle);
			mIcon = (ImageView) findViewById(R.id.article_icon);
			mCta = (TextView) findViewById(R.id.article_cta);
			
			mShowThumb = showThumb;
			mShowInfos = showInfos;
			mShowSummary = showSummary;
			mCesureOffset = cesureOffset;
			mTitleColor = titleColor;

			mTitle.setTextColor(titleColor);
			mTitle.setTypeface(titleTypeface);
			mTitle.setTextSize(titleSize);
			
			mSubtitle.setTextColor(subtitleColor);
			mSubtitle.setTypeface(subtitleTypeface);
			mSubtitle.setTextSize(subtitleSize);
			
			// Right-to-left only changes text gravity; otherwise the gravity set in the layout
			// file is kept.
			if (isRightToLeft) {
				mTitle.setGravity(Gravity.RIGHT);
				mSubtitle.setGravity(Gravity.RIGHT);
			}
			
			//If show thumbnail
			mIcon.setVisibility(showThumb ? View.VISIBLE : View.GONE);
			
			//Set background color
			this.setBackgroundColor(backgroundColor);
			
			// The whole cell is the click target, not just its text or icon.
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClickItem(realPosition);
				}
			});
			
			// All four borders get the same colour here.
			findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
			findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
			findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
			findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);
		}

		public void showBorders(boolean top, boolean left, boolean right, boolean bottom) {
			
		}

		/**
		 * Chooses one of three states: a null item hides the cell but keeps its space so the row
		 * keeps two halves, an item without a native ad is shown as an article, and an item with
		 * one is shown as a sponsored entry.
		 */
		public void refresh(GBArticle item, Bitmap bitmap, String sectionId){
			if(item == null){
				this.setVisibility(View.INVISIBLE);
			} else if (item.getNativeAd() == null) {
				this.setVisibility(View.VISIBLE);
				// The CTA is hidden for articles because an earlier refresh of this cell may have
				// shown an ad.
				mCta.setVisibility(View.GONE);
				
				// Set the correct title
				mTitle.setText(item.getTitle());

				// Set the correct subtitle
				if (mShowInfos) {
					// Subtitle shows the article infos
					mSubtitle.setText(item.formatSubtitle(sectionId));
					mSubtitle.setVisibility(View.VISIBLE);
				} else if(mShowSummary){
					// Subtitle is a summary
					mSubtitle.setText(item.getSummaryWithCesure(mCesureOffset));
					mSubtitle.setVisibility(View.VISIBLE);
				} else{
					// Subtitle is not displayed
					mSubtitle.setVisibility(View.GONE);
				}
				
				// Set the correct icon
				if (mShowThumb) {
					// The default bitmap is the fallback for the thumbnail load; with thumbnails
					// off nothing is loaded and the icon stays GONE from initUI.
					DataManager.instance().loadItemImage(item.getThumbnail(), mIcon, bitmap);
				}
			} else { // Ads Show
				// The ad branch shows the subtitle again, since an earlier article refresh may
				// have hidden it.
				this.setVisibility(View.VISIBLE);
				
				// Title
				mTitle.setText(item.getTitle());
				
				// Init the mAd var
				mAd = item.getNativeAd();

				//Init sponsored
				mSubtitle.setText("Sponsored");
				mSubtitle.setVisibility(View.VISIBLE);
				
				// Set the correct icon
				mIcon.setImageBitmap(bitmap);
				
				// CTA overlay
				mCta.setVisibility(View.VISIBLE);
				mCta.setText(item.getCta());
				// The CTA text and its outline both use the title colour.
				mCta.setTextColor(mTitleColor);
				// The cast requires the CTA background in the layout to be a GradientDrawable;
				// setStroke then draws its outline 2 pixels wide.
				GradientDrawable shape =  (GradientDrawable)(mCta.getBackground());
				shape.setStroke(2, mTitleColor);
				DataManager.instance().loadItemImage(item.getNativeAd().getImageUrl(), mIcon, bitmap);
				// The whole cell, not just the CTA, is handed to the ad for click registration.
				item.getNativeAd().registerViewForClick(this);
			}
		}
		
		/**
		 * Returns the ad from the last ad refresh, or null if this cell has never shown one.
		 */
		public GBNativeAd getAd() {
			return mAd;
		}
	}
	
}
