/*
 * Displays one search result as a list cell, showing a title, a subtitle and a thumbnail. The
 * constructors inflate the row layout into the content area provided by CommonCell2. initUI then
 * looks up the child views, styles them and stores the display flags. refresh fills the cell from
 * an item, picking the subtitle text and image source by the item's type string. initUI must run
 * before refresh, because refresh uses the views and flags that initUI sets.
 */
package com.obvizo.v2.core.search.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBMaps;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBVideo;

public class ResultSearchCell extends CommonCell2 {
	
	public ImageView mIcon;
	protected TextView mTitle;
	protected TextView mSubtitle;
	
	protected boolean mShowInfos;
	protected boolean mShowSummary;
	protected int mCesureOffset;
	
	/**
	 * Every constructor inflates the same layout into mContent. The child views are not looked up
	 * here but in initUI.
	 */
	public ResultSearchCell(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.result_search_cell, mContent, true);
	}
	
	public ResultSearchCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.result_search_cell, mContent, true);
	}
	
	public ResultSearchCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.result_search_cell, mContent, true);
	}
	
	
	/**
	 * Must be called before refresh. Until it runs, mTitle, mSubtitle and mIcon are null and the
	 * display flags keep their default false values.
	 */
	public void initUI(Typeface titleFont, int titleSize,
			int titleTextColor, Typeface subTitleFont, int subTitleSize,
			int subTitleTextColor, int backgroundColor,
			int separatorColor, SettingsConstants.SeparatorType separatorType, int separatorSize,
			boolean showInfos, boolean showSummary, int cesureOffset, boolean rtl) {
		
		// The separator is configured by the parent cell before the padding and child styling are
		// applied.
		super.initUI(separatorColor, separatorType, separatorSize);
		
		addCommonPadding();
		
		mTitle = (TextView) findViewById(R.id.search_title);
		mSubtitle = (TextView) findViewById(R.id.search_infos);
		mIcon = (ImageView) findViewById(R.id.search_icon_left);
		
		// Background
		setBackgroundColor(backgroundColor);
		
		// Title
		mTitle.setTextColor(titleTextColor);
		mTitle.setTypeface(titleFont);
		// TextView.setTextSize(float) uses sp units, so a titleSize of 16 becomes 16sp and scales
		// with the user's font-size setting.
		mTitle.setTextSize(titleSize);
		
		// Subtitle
		mSubtitle.setTextColor(subTitleTextColor);
		mSubtitle.setTypeface(subTitleFont);
		mSubtitle.setTextSize(subTitleSize);
		
		mShowInfos = showInfos;
		mShowSummary = showSummary;
		// The three values are only read in refresh, and only for article items.
		mCesureOffset = cesureOffset;
		
		// Gravity is changed only when rtl is true; when it is false, the gravity from the layout
		// is left as it is.
		if(rtl) {
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}
	}
	
	/**
	 * Refresh the cell with the item associated to it
	 * @param item The item associated to the cell
	 * @param placeholder The image shown while the item's image loads
	 * @param searchQuery The text passed to the subtitle formatting
	 */
	public void refresh(final GBItem item, final Bitmap placeholder, final String searchQuery) {
		 
		mTitle.setText(item.getTitle());
		
		// The type string decides which subclass the item is cast to, so it must match the item's
		// real class. A type not listed here updates only the title and leaves the subtitle and
		// icon as they were.
		if(item.getType().equals("article")) {
			GBArticle article = (GBArticle)item;
			
			// Infos take priority over the summary: with both flags true, only formatSubtitle is
			// shown, and with both false the subtitle is removed from the layout.
			if(mShowInfos) {
				mSubtitle.setText(article.formatSubtitle(searchQuery));
				mSubtitle.setVisibility(View.VISIBLE);
			} else if(mShowSummary) {
				mSubtitle.setText(article.getSummaryWithCesure(mCesureOffset));
				mSubtitle.setVisibility(View.VISIBLE);
			}
			else
				mSubtitle.setVisibility(View.GONE);
			
			DataManager.instance().loadItemImage(article.getThumbnail(), mIcon, placeholder);
			
		} else if(item.getType().equals("sound")) {
			// The branches below change only the subtitle text, never its visibility, so the
			// subtitle keeps whatever visibility it already had.
			mSubtitle.setText(((GBSound)item).formatSubtitle(searchQuery));
			DataManager.instance().loadItemImage(((GBSound)item).getThumbnail(), mIcon, placeholder);
			
		} else if(item.getType().equals("video")) {
			mSubtitle.setText(((GBVideo)item).formatSubtitle(searchQuery));
			DataManager.instance().loadItemImage(((GBVideo)item).getThumbnail(), mIcon, placeholder);
			
		} else if(item.getType().equals("photo")) {
			mSubtitle.setText(((GBPhoto)item).getPostedOnString());
			// Photos use the URL of the square image variant instead of a thumbnail.
			DataManager.instance().loadItemImage(((GBPhoto)item).getPhotoImageSquare().getUrl(), mIcon, placeholder);
			
		} else if(item.getType().equals("maps")) {
			mSubtitle.setText(((GBMaps)item).getAddress());
			DataManager.instance().loadItemImage(((GBMaps)item).getThumbnail(), mIcon, placeholder);
		}
	}
}
