/*
 * Builds a fixed-height list cell that pairs an article's title and optional subtitle with a large
 * thumbnail, using the right-image checkerboard layout inside the content container of
 * CommonCell2. initUI has to be called first. It binds the views, saves the flags for infos and
 * summary, styles the text and works out the title's maximum line count from the cell height. Each
 * refresh then writes one article into the views and caps the subtitle at the lines the title did
 * not fill.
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

public class ArticleListCheckboardRightImage extends CommonCell2 {
	protected TextView mTitle;
	protected TextView mSubtitle;
    protected boolean mShowSummary;
    protected boolean mShowInfos;
    protected int mCesureOffset;
    /**
     * Maximum title lines, set by initUI and read by refresh when it works out the subtitle cap.
     */
    private int mTitleMaxLines = -1;
    private String mSectionId;

	/** The icon. */
    public ImageView mIcon;
    
	public ArticleListCheckboardRightImage(Context context) {
		super(context);
		// Inflating into mContent with attach set to true makes the layout's views reachable
		// through findViewById.
		LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_right_image, mContent, true);
	}

	public ArticleListCheckboardRightImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_right_image, mContent, true);
	}

	public ArticleListCheckboardRightImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_right_image, mContent, true);
	}
	
	public void initUI(int height, Typeface titleFont, int titleSize, int titleColor,
	                   Typeface subtitleFont, int subtitleSize, int subtitleColor, int bgColor,
	                   int cellPadding, boolean showInfos, boolean showSummary, int summarySize,
	                   SettingsConstants.SeparatorType separatorType, int separatorSize,
	                   String defaultSeparatorColor, boolean alignRight) {
		//Initialize cell style
		super.initUI(cellPadding, separatorType, separatorSize, defaultSeparatorColor, bgColor);

		//Set actual content height
		FrameLayout.LayoutParams mContentParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
		// The height applies to the content container only, and it is reused below for the line
		// budget.
		mContentParams.height = height;
		mContent.setLayoutParams(mContentParams);
		
        mTitle = ((TextView) findViewById(R.id.article_title));
		mSubtitle = ((TextView) findViewById(R.id.article_subtitle));
        mShowInfos = showInfos;
        mShowSummary = showSummary;
        // Cut length handed to getSummaryWithCesure whenever the summary is shown.
        mCesureOffset = summarySize;
        mSectionId = defaultSeparatorColor;

		// Right gravity is forced only when alignRight is true; otherwise the layout's own gravity
		// stays.
		if (alignRight) {
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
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
			int usableHeight = height - getResources().getDimensionPixelSize(R.dimen.article_checkerboard_cell_margin) * 4 - UiUtils.convertDpToPixel(1, getContext());
			mTitleMaxLines = usableHeight / mTitle.getLineHeight();
		} else {
			// Four lines are used when the title reports no positive line height.
			mTitleMaxLines = 4;
		}

		mTitle.setMaxLines(mTitleMaxLines);

        // Separator colour follows the title colour.
        findViewById(R.id.article_separator).setBackgroundColor(titleColor);
	}
	@Override
	public void refresh(GBItem item, Bitmap notFoundBitmap) {
		GBArticle article = (GBArticle) item;
        mTitle.setText(article.getTitle());
        
        // Formatted infos take precedence; the summary is used only when infos are off.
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
		if(mSubtitle.getLineHeight() > 0 && (mShowInfos || mShowSummary)) {
			// Pixels left under the title become subtitle lines. Example: budget 5, title on 2
			// lines of 40 px, subtitle lines of 24 px gives (5 - 2) * 40 / 24 = 5 lines.
			subtitleMaxLines = (mTitleMaxLines - mTitle.getLineCount()) * mTitle.getLineHeight() / mSubtitle.getLineHeight();
		}
		// Non-positive results skip the call, so any earlier maxLines on the subtitle stays in
		// force.
		if(subtitleMaxLines > 0) {
			mSubtitle.setMaxLines(subtitleMaxLines);
		}

		// Loads the article's large thumbnail into mIcon, handing notFoundBitmap to DataManager.
		DataManager.instance().loadItemImage(article.getLargeThumbnail(), mIcon, notFoundBitmap);
	}
	
}
