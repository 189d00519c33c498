/*
 * Lays out one list row as two side-by-side article tiles separated by a fixed spacer, so that a
 * list can show articles two per row. The outer cell fixes the row height, builds both tiles with
 * identical styling in initUI, and in refresh passes each tile its own article and list position.
 * A null article hides its tile while keeping its space. Each tile draws its title and subtitle
 * into a single text view using reusable style spans, loads the thumbnail or ad image, and on
 * click reports its latest position to the listener. A tile whose article carries a native ad
 * shows a sponsored line and a call-to-action area instead, and keeps the ad for getAd.
 */
package com.obvizo.v2.core.articles.list.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.CustomTypefaceSpan;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.videos.list.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBArticle;

public class ArticleListGridCell extends LinearLayout {
	/**
	 * InnerCell is a non-static inner class, so both tiles read this field through the enclosing
	 * row; their refresh uses it to decide whether to load thumbnails.
	 */
	private boolean mShowThumb;
	private InnerCell mLeftCell;
	private InnerCell mRightCell;
	private String mSectionId;
	

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ArticleListGridCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ArticleListGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArticleListGridCell(Context context) {
		super(context);
	}

	/**
	 * Initialize the Grid cell view UI
	 */
	public void initUI(Context context, boolean showInfos, boolean showSummary, 
			boolean showThumb, int cesureOffset, 
			Typeface titleTypeface, int titleSize, int titleColor, 
			Typeface subtitleTypeface, int subtitleSize, int subtitleColor, 
			int bgColor, int borderColor,
			SettingsConstants.SeparatorType sepType, int sepColor,
			int gridSpacing, VideosListGridUneAdapter.GridUneListener listener,
			String sectionId, boolean isRightToLeft) {
		mSectionId = sectionId;
		mShowThumb = showThumb;
		
		// Row height comes from one of two dimension resources, depending on whether thumbnails
		// show. AbsListView params are used because the row is set up as an item of an
		// AbsListView.
		int gridCellHeight = context.getResources().getDimensionPixelSize(showThumb ? R.dimen.article_grid_cell_h : R.dimen.article_grid_cell_nothumb_h);
		AbsListView.LayoutParams listParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, gridCellHeight);
		setLayoutParams(listParams);

		setOrientation(LinearLayout.HORIZONTAL);

		// Both tiles get the same settings, so they differ only in the article and position passed
		// to refresh.
		mLeftCell = new InnerCell(context);		
		mLeftCell.initUI(context, showInfos, showSummary, mShowThumb, cesureOffset,
				titleTypeface, titleSize, titleColor, subtitleTypeface, subtitleSize, subtitleColor, bgColor, borderColor, sepType, sepColor, listener, isRightToLeft);
		// Width 0 with weight 1 on both sides splits the space left after the spacer
		// equally, for example a 720 px row with 20 px spacing gives 350 px per cell.
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		mLeftCell.setLayoutParams(leftParams);
		addView(mLeftCell);
		
		View viewMiddle = new View(context);
		// The spacer is gridSpacing pixels wide and spans the full row height between the two
		// tiles.
		LinearLayout.LayoutParams middleParams = new LinearLayout.LayoutParams(gridSpacing, LinearLayout.LayoutParams.MATCH_PARENT);
		viewMiddle.setLayoutParams(middleParams);
		addView(viewMiddle);

		mRightCell = new InnerCell(context);
		mRightCell.initUI(context, showInfos, showSummary, mShowThumb, cesureOffset,
				titleTypeface, titleSize, titleColor, subtitleTypeface, subtitleSize, subtitleColor, bgColor, borderColor, sepType, sepColor, listener, isRightToLeft);
		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		mRightCell.setLayoutParams(rightParams);
		addView(mRightCell);

		setBackgroundColor(Color.TRANSPARENT);
		
		// Bottom padding of gridSpacing pixels separates this row from the next by the same amount
		// the tiles are separated horizontally.
		setPadding(0, 0, 0, gridSpacing);
		
	}

	/**
	 * Fill the cell with data about the articles
	 */
	public void refresh(GBArticle leftArticle, GBArticle rightArticle, Bitmap placeHolder, int leftPos, int rightPos) {
		// Either article may be null, which leaves that tile invisible; the positions are what
		// each tile reports back when clicked.
		mLeftCell.refresh(leftArticle, placeHolder, leftPos, mSectionId);

		mRightCell.refresh(rightArticle, placeHolder, rightPos, mSectionId);
	}
	
	public InnerCell getLeftCell() {
		return mLeftCell;
	}
	
	public InnerCell getRightCell() {
		return mRightCell;
	}
	
	/**
	 * One tile of the row. As an inner class it cannot exist without an enclosing
	 * ArticleListGridCell, and it reads that row's mShowThumb.
	 */
	public class InnerCell extends RelativeLayout {
		public ImageView mIcon;
		private int mCesureOffset;
		private boolean mShowInfos, mShowSummary;
		private TextView mTitleAndDescription;
		private View mCtaContainer;
		private TextView mCta;
		private int mTitleColor;
		private int mPosition;
		private Context mContext;
		/**
		 * The six spans are built once in initUI and set on a fresh builder on every refresh. Each
		 * span is set at most once per builder, since setting a span that is already on a
		 * Spannable only moves its range.
		 */
		private AbsoluteSizeSpan titleAbsoluteSizeSpan;
		private CustomTypefaceSpan titleCustomTypefaceSpan;
		private ForegroundColorSpan titleForegroundColorSpan;
		private AbsoluteSizeSpan subtitleAbsoluteSizeSpan;
		private CustomTypefaceSpan subtitleCustomTypefaceSpan;
		private ForegroundColorSpan subtitleForegroundColorSpan;
		private GBNativeAd mAd;

		public InnerCell(Context context) {
			super(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			// The tile layout is attached directly to this RelativeLayout.
			inflater.inflate(R.layout.article_list_grid_cell, this, true);
		}
		
		public void initUI(Context context, boolean showInfos, boolean showSummary, 
				boolean showThumb, int cesureOffset, 
				Typeface titleTypeface, int titleSize, int titleColor, 
				Typeface subtitleTypeface, int subtitleSize, int subtitleColor, int bgColor, int borderColor,
				SettingsConstants.SeparatorType sepType, int sepColor,
				final VideosListGridUneAdapter.GridUneListener listener,
				boolean isRightToLeft) {
			mContext = context;
			setBackgroundResource(R.drawable.gridshadow_patch);
			
			// UI of the cell
			mTitleAndDescription = (TextView) findViewById(R.id.article_title_and_description);
			mIcon = (ImageView) findViewById(R.id.article_icon);
			mCtaContainer = findViewById(R.id.article_cta_container);
			mCta = (TextView)findViewById(R.id.article_cta);
			mShowInfos = showInfos;
			mShowSummary = showSummary;
			mCesureOffset = cesureOffset;
			mTitleColor = titleColor;
			
			// The true flag makes the sizes density-independent pixels rather than raw pixels.
			titleAbsoluteSizeSpan = new AbsoluteSizeSpan(titleSize, true);
			titleCustomTypefaceSpan = new CustomTypefaceSpan("", titleTypeface);
			titleForegroundColorSpan = new ForegroundColorSpan(titleColor);
			
			subtitleAbsoluteSizeSpan = new AbsoluteSizeSpan(subtitleSize, true);
			subtitleCustomTypefaceSpan = new CustomTypefaceSpan("", subtitleTypeface);
			subtitleForegroundColorSpan = new ForegroundColorSpan(subtitleColor);
			
			if(isRightToLeft)
				mTitleAndDescription.setGravity(Gravity.RIGHT);
			
			// refresh decides on image loading from the enclosing row's mShowThumb, which the row
			// sets from the same value passed here.
			mIcon.setVisibility(showThumb ? View.VISIBLE : View.GONE);
			
			mTitleAndDescription.setBackgroundColor(bgColor);
			mCtaContainer.setBackgroundColor(bgColor);
			
			// mPosition is read when the click happens, so the listener receives the position from
			// the latest refresh; listener must be non-null or a click throws.
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClickItem(mPosition);
				}
			});
			
			// All four border views share one colour.
			findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
			findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
			findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
			findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);
		}

		/**
		 * Fill the cell with data about the article
		 */
		public void refresh(GBArticle article, Bitmap placeHolder, int position, String sectionId) {
			// INVISIBLE rather than GONE keeps the empty tile's weighted width, so a lone left
			// article on a row stays half wide instead of stretching.
			if (article == null) {
				setVisibility(View.INVISIBLE);
				
			} else {
				mPosition = position;
				setVisibility(View.VISIBLE);
				
				if(article.getNativeAd() == null) {
				    // The ad area is hidden because this tile may have shown an ad on an earlier
				    // refresh.
				    mCtaContainer.setVisibility(View.GONE);
	            	SpannableStringBuilder ssb;
					int index;
					// With infos on, the subtitle leads and the title follows on a new line. For
					// example, a subtitle of length 12 gets subtitle spans over 0 to 12 and title
					// spans from 12 to the end, newline included. An empty subtitle gives index 0,
					// so its spans are skipped and the title spans cover everything.
					if (mShowInfos) {
						// Show infos
						ssb = new SpannableStringBuilder(article.formatSubtitle(sectionId));
						index = ssb.length();
						ssb.append("\n" + article.getTitle());
						if (index != 0) {
							ssb.setSpan(subtitleAbsoluteSizeSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ssb.setSpan(subtitleCustomTypefaceSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ssb.setSpan(subtitleForegroundColorSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						ssb.setSpan(titleAbsoluteSizeSpan, index, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ssb.setSpan(titleCustomTypefaceSpan, index, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ssb.setSpan(titleForegroundColorSpan, index, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						// Show Title
						ssb = new SpannableStringBuilder(article.getTitle());
						index = ssb.length();

						if (mShowSummary) {
							// Show summary
							ssb.append("\n" + article.getSummaryWithCesure(mCesureOffset));
						} 
						if (index != 0) {
							ssb.setSpan(titleAbsoluteSizeSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ssb.setSpan(titleCustomTypefaceSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ssb.setSpan(titleForegroundColorSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						ssb.setSpan(subtitleAbsoluteSizeSpan, index, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ssb.setSpan(subtitleCustomTypefaceSpan, index, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ssb.setSpan(subtitleForegroundColorSpan, index, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					mTitleAndDescription.setText(ssb);			
					
					// mShowThumb here is the enclosing row's field.
					if (mShowThumb) {
						DataManager.instance().loadItemImage(
								article.getThumbnail(),
								mIcon, placeHolder);
					}
				} else {
				    
				    // Stored so getAd returns it; the normal path above leaves it unchanged.
				    mAd = article.getNativeAd();
				       				    
				    mCtaContainer.setVisibility(View.VISIBLE);
				    // Get Icon
		            DataManager.instance().loadItemImage(
		                    article.getNativeAd().getImageUrl(),
		                    mIcon, placeHolder);		            
		            
		            // Passes the whole tile to the ad for click registration.
		            article.getNativeAd().registerViewForClick(this);
					
		            // Show Title
                    SpannableStringBuilder ssb = new SpannableStringBuilder(article.getTitle());
                    // The title spans cover the title, and the sponsored-line spans start at the
                    // newline. A 20-character title gives 0 to 20 for the title and 20 to 30 for
                    // the 10-character "\nSponsored" suffix.
                    int index = ssb.length();
                    ssb.append("\nSponsored");
                    ssb.setSpan(titleAbsoluteSizeSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(titleCustomTypefaceSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(titleForegroundColorSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ssb.setSpan(subtitleAbsoluteSizeSpan, index, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(subtitleCustomTypefaceSpan, index, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(subtitleForegroundColorSpan, index, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mTitleAndDescription.setText(ssb);
                    
		            // The button text and a 2 px outline on its background take the title colour;
		            // the background must be a GradientDrawable for the cast below.
		            mCta.setText(article.getCta());
		            mCta.setTextColor(mTitleColor);
		            ((GradientDrawable)mCta.getBackground()).setStroke(2, mTitleColor);
		            
				}

			}
		}
		
		/**
		 * Returns the ad from the latest ad refresh, or null if this tile has only shown normal
		 * articles.
		 */
		public GBNativeAd getAd() {
		    return mAd;
		}

	}
	


}
