/*
 * Builds a fixed-height list cell that shows an article's title, an optional subtitle and a large
 * thumbnail, using the left-image checkerboard layout inflated into the content container of
 * CommonCell2. initUI must run before refresh, because it looks up the text and image views,
 * stores the display flags and computes how many title lines fit in the given height. refresh then
 * fills the views for one article and gives the subtitle the line budget the title leaves unused.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

public class ArticleListCheckboardLeftImage extends CommonCell2 {
	protected TextView mTitle;
	protected TextView mSubtitle;
    protected boolean mShowSummary;
    protected boolean mShowInfos;
    protected int mCesureOffset;
    /**
     * Title line budget, computed once by initUI and reused by every refresh to size the subtitle.
     */
    private int mTitleMaxLines = -1;
    private String mSectionId;
    
	/** The icon. */
    public ImageView mIcon;
    
	public ArticleListCheckboardLeftImage(Context context) {
		super(context);
		// The layout is attached to mContent, so the views it declares are found later by
		// findViewById in initUI.
		LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_left_image, mContent, true);
	}

	public ArticleListCheckboardLeftImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_left_image, mContent, true);
	}

	public ArticleListCheckboardLeftImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_left_image, mContent, true);
	}
	
	public void initUI(int height, Typeface titleFont, int titleSize, int titleColor,
	                   Typeface subtitleFont, int subtitleSize, int subtitleColor, int bgColor,
	                   int cellPadding, boolean showInfos, boolean showSummary, int summarySize,
	                   SettingsConstants.SeparatorType separatorType, int separatorSize,
	                   String defaultSeparatorColor, boolean alignLeft) {
		//Initialize cell style
		super.initUI(cellPadding, separatorType, separatorSize, defaultSeparatorColor, bgColor);

		//Set actual content height
		FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
		// Only the content container takes the fixed height, and the same height drives the title
		// line budget below.
		contentParams.height = height;
		mContent.setLayoutParams(contentParams);
		
        mTitle = ((TextView) findViewById(R.id.article_title));
		mSubtitle = ((TextView) findViewById(R.id.article_subtitle));
        mShowInfos = showInfos;
        mShowSummary = showSummary;
        // Kept as the cut length passed to getSummaryWithCesure on each refresh.
        mCesureOffset = summarySize;
        mSectionId = defaultSeparatorColor;

		// When alignLeft is false the gravity declared in the layout is kept.
		if(alignLeft) {
			mTitle.setGravity(Gravity.LEFT);
			mSubtitle.setGravity(Gravity.LEFT);
		}
        
        mIcon = (ImageView) findViewById(R.id.article_icon);

        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleFont);
        mTitle.setTextSize(titleSize);
        
        mSubtitle.setTextColor(subtitleColor);
        mSubtitle.setTypeface(subtitleFont);
        mSubtitle.setTextSize(subtitleSize);

		// Calculate the max nb lines of the title
		if(mTitle.getLineHeight() > 0) {
			int usableHeight = height - getResources().getDimensionPixelSize(R.dimen.article_checkerboard_cell_margin)*4 - UiUtils.convertDpToPixel(1, getContext());
			mTitleMaxLines = usableHeight / mTitle.getLineHeight();
		} else {
			// Fixed fallback of four title lines when the line height is not positive.
			mTitleMaxLines = 4;
		}

		mTitle.setMaxLines(mTitleMaxLines);

        // The separator takes the title colour, not a separator colour.
        findViewById(R.id.article_separator).setBackgroundColor(titleColor);
	}
	@Override
	public void refresh(GBItem item, Bitmap notFoundBitmap) {
		GBArticle article = (GBArticle) item;
        mTitle.setText(article.getTitle());
        
        // Infos win over the summary: when both flags are set, only the formatted subtitle is
        // shown.
        if (mShowInfos) {
        	mSubtitle.setText(article.formatSubtitle(mSectionId));
        	mSubtitle.setVisibility(View.VISIBLE);
        } else if (mShowSummary) {
        	mSubtitle.setText(article.getSummaryWithCesure(mCesureOffset));
        	mSubtitle.setVisibility(View.VISIBLE);
        } else {
        	mSubtitle.setVisibility(View.GONE);
        }

		// Set maxLines to add "..."
		int subtitleMaxLines = -1;
		// Unused title lines are turned into pixels and then into subtitle lines. Example: budget
		// 8, title using 3 lines of 30 px, subtitle lines of 20 px gives (8 - 3) * 30 / 20 = 7
		// lines.
		if(mSubtitle.getLineHeight() > 0 && (mShowInfos || mShowSummary)) {
			subtitleMaxLines = (mTitleMaxLines - mTitle.getLineCount()) * mTitle.getLineHeight() / mSubtitle.getLineHeight();
		}
		// A zero or negative result leaves whatever maxLines the subtitle already had.
		if(subtitleMaxLines > 0) {
			mSubtitle.setMaxLines(subtitleMaxLines);
		}

		// The large thumbnail, not the regular one, goes into mIcon, with notFoundBitmap passed
		// along to the loader.
		DataManager.instance().loadItemImage(article.getLargeThumbnail(), mIcon, notFoundBitmap);
	}
	
}
