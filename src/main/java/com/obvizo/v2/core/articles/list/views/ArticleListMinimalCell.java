/*
 * Draws a minimal article row in one of two layouts chosen at construction: picture mode, with
 * text over a background image and solid blocks behind the text, and colour mode, with plain text
 * on a coloured background. After the mode constructor inflates the layout, initUI styles the text
 * views, and then instantiatePictureModeCell or instantiateColorModeCell fills them from an
 * article. In picture mode the cell listens to its MeasurableTextViews and resizes a matching fake
 * view to each reported height. Distance text is only looked up and shown when the Settings group
 * check passes, and getDistanceString turns a distance string into metre or kilometre text.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.MeasurableTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;

import java.text.DecimalFormat;

public class ArticleListMinimalCell extends RelativeLayout implements MeasurableTextView.OnMesureListener{
	
	protected MeasurableTextView mTitle;
	protected MeasurableTextView mSubtitle;
	/**
	 * Only assigned in initUI when the Settings group check passes, and the distance code in
	 * instantiatePictureModeCell runs under the same check.
	 */
	protected MeasurableTextView mDistance;
	public ImageView mIcon;
	/**
	 * Solid views sized to the measured height of the title, subtitle and distance text and filled
	 * with the same colours as their highlights.
	 */
	private View mTitleFakeView;
	private View mSubtitleFakeView;
	private View mDistanceFakeView;
	protected boolean mShowInfos;
	protected boolean mShowSummary;
	protected int	mCesureOffset;
	protected boolean mShowThumb;
	private String mSectionId;
	private int mListBackgroundColor;

	/**
	 * This constructor inflates no layout, so initUI would find none of its child views; the mode
	 * constructor is the one that prepares the cell.
	 */
	public ArticleListMinimalCell(Context context) 
	{
		super(context);
	}
	
	public ArticleListMinimalCell(Context context, CommonConstants.MinimalMode mode) 
	{
		super(context);
		// PICTURE picks the picture layout; any other mode value picks the colour-mode layout.
		int layout = mode == CommonConstants.MinimalMode.PICTURE ? R.layout.article_list_minimal_cell : R.layout.article_list_minimal_colormode_cell;
		final LayoutInflater factory = LayoutInflater.from(context);
		factory.inflate(layout, this, true);
		// Blocking descendant focus keeps focus on the row itself rather than on its child views.
		this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}
	
	/**
	 * Binds and styles the title and subtitle and stores the flags, section id and list background
	 * for the instantiate methods, which must run after it.
	 */
	public void initUI(Context context, boolean showInfos, boolean showSummary, boolean showThumb,
			Typeface titleTypeface, int titleSize, int titleColor,
			boolean uppercase, Typeface subtitleTypeface,
			int subtitleSize, int subtitleColor, int backgroundColor, int cesureOffset, 
			int spaceDivider, SettingsConstants.SeparatorType separatorType, int separatorColor, String sectionId, int listbackgroundColor) {
		setBackgroundColor(backgroundColor);

		mSectionId = sectionId;
		mTitle = (MeasurableTextView) findViewById(R.id.minimal_title);

		mSubtitle = (MeasurableTextView) findViewById(R.id.minimal_subtitle);
		
		mIcon = (ImageView) findViewById(R.id.minimal_background);
		
		mShowThumb = showThumb;
		mShowInfos = showInfos;
		mShowSummary = showSummary;
		mCesureOffset = cesureOffset;

		// With showThumb false the icon keeps the visibility set in the layout.
		if (showThumb) {
			mIcon.setVisibility(View.VISIBLE);
		}

		
		// Text color and typeface for Title
		mTitle.setTextColor(titleColor);
		mTitle.setTypeface(titleTypeface);
		mTitle.setTextSize(titleSize);
		
		// Text color and typeface for Subtitle
		mSubtitle.setTextColor(subtitleColor);
		mSubtitle.setTypeface(subtitleTypeface);
		mSubtitle.setTextSize(subtitleSize);

		mListBackgroundColor = listbackgroundColor;

		if (Settings.isLaProvenceGroup()) {
			mDistance = (MeasurableTextView) findViewById(R.id.minimal_distance_subtitle);

			// Text color and typeface for Distance
			mDistance.setTextColor(subtitleColor);
			mDistance.setTypeface(subtitleTypeface);
			mDistance.setTextSize(subtitleSize);
		}
	}
	
	public void instantiatePictureModeCell(GBArticle item, Bitmap mDefaultBitmap, boolean uppercase, int subtitleColor, int dateColor){

		mTitleFakeView = findViewById(R.id.minimal_title_fake_view);
		mSubtitleFakeView = findViewById(R.id.minimal_subtitle_fake_view);
		mDistanceFakeView = findViewById(R.id.minimal_distance_fake_view);
		mTitleFakeView.setBackgroundColor(subtitleColor);
		mSubtitleFakeView.setBackgroundColor(dateColor);
		mDistanceFakeView.setBackgroundColor(dateColor);
		mTitle.setOnMesureListener(this);
		mSubtitle.setOnMesureListener(this);
		
		// Uppercasing uses toUpperCase() with the default locale.
		String title = uppercase ? item.getTitle().toUpperCase() : item.getTitle();
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(title);
		BackgroundColorSpan bcs = new BackgroundColorSpan(subtitleColor);
		// The span covers the whole title, so the highlight runs behind every character in the
		// subtitle colour.
		spannable.setSpan(bcs, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); 	
		mTitle.setText(spannable);
		// Infos take priority over the summary when both flags are set.
		if (mShowInfos) {
			// Subtitle shows the article infos
			Spannable subSpannable = Spannable.Factory.getInstance().newSpannable(item.formatSubtitle(mSectionId));
			// An empty subtitle hides both the view and its fake view.
			if (subSpannable != null && subSpannable.length() != 0) {
				bcs = new BackgroundColorSpan(dateColor);
				subSpannable.setSpan(bcs, 0, subSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				mSubtitle.setText(subSpannable);
				mSubtitle.setVisibility(View.VISIBLE);
				mSubtitleFakeView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the space the subtitle takes in the layout.
				mSubtitle.setVisibility(View.INVISIBLE);
				mSubtitleFakeView.setVisibility(View.INVISIBLE);
			}
		} else if (mShowSummary) {
			// Subtitle is a summary
			Spannable subSpannable = Spannable.Factory.getInstance().newSpannable(item.getSummaryWithCesure(mCesureOffset));
			// For summaries only a non-empty text changes the views; an empty one leaves the
			// subtitle and its fake view as they were.
			if (subSpannable != null && subSpannable.length() != 0) {
				bcs = new BackgroundColorSpan(dateColor);
				subSpannable.setSpan(bcs, 0, subSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				mSubtitle.setText(subSpannable);
				mSubtitle.setVisibility(View.VISIBLE);
				mSubtitleFakeView.setVisibility(View.VISIBLE);
			}
		} else {
			// Subtitle is not displayed
			mSubtitle.setVisibility(View.INVISIBLE);
			mSubtitleFakeView.setVisibility(View.INVISIBLE);
		}
		
		// Distance text is built only when the group check passes and the item has a valid
		// distance string; a value that fails to parse also yields null and takes the hide branch.
		String distanceString = Settings.isLaProvenceGroup() && Utils.isStringValid(item.getDistance()) ? getDistanceString(item.getDistance()) : null;
		if (distanceString != null) {
				// The distance view only reports its height while it has text to show.
				mDistance.setOnMesureListener(this);
				Spannable subSpannable = Spannable.Factory.getInstance().newSpannable(distanceString);
				bcs = new BackgroundColorSpan(dateColor);
				subSpannable.setSpan(bcs, 0, subSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				mDistance.setText(subSpannable);
				mDistanceFakeView.setVisibility(View.VISIBLE);
				mDistance.setVisibility(View.VISIBLE);
		} else if (Settings.isLaProvenceGroup()){
			mDistanceFakeView.setVisibility(View.INVISIBLE);
			mDistance.setVisibility(View.INVISIBLE);
		}

		// A 2 by 2 bitmap filled with the list background colour is the fallback image for the
		// thumbnail load; it is built on every call, even with thumbnails off.
		Bitmap noThumbBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(noThumbBitmap);
		Drawable noThumbDrawable = new ColorDrawable(mListBackgroundColor);
		noThumbDrawable.setBounds(0, 0, 2, 2);
		noThumbDrawable.draw(canvas);

		if (mShowThumb) {
			DataManager.instance().loadItemImage(item.getOriginalThumbnail(), mIcon, noThumbBitmap);
		}

	}
	
	/**
	 * Colour mode sets plain text without spans and ends by replacing the initUI background with
	 * subtitleColor.
	 */
	public void instantiateColorModeCell(GBArticle item, boolean uppercase, int subtitleColor) {
		String title = uppercase ? item.getTitle().toUpperCase() : item.getTitle();
		mTitle.setText(title);
		
		// Infos win over the summary; with neither, the subtitle is GONE and frees its space,
		// unlike picture mode, which uses INVISIBLE.
		if (mShowInfos) {
			// Subtitle shows the article infos
			mSubtitle.setText(item.formatSubtitle(mSectionId));
			mSubtitle.setVisibility(View.VISIBLE);
		} else if(mShowSummary){
			// Subtitle is a summary
			mSubtitle.setText(item.getSummaryWithCesure(mCesureOffset));
			mSubtitle.setVisibility(View.VISIBLE);
		} else{
			// Subtitle is not displayed
			mSubtitle.setVisibility(View.GONE);
		}
		
		setBackgroundColor(subtitleColor);
	}
	

	/**
	 * Matches the reporting view's id against the three text views and resizes the fake view for
	 * that text; the casts require each fake view to sit in a LinearLayout.
	 */
	private void setFakeViewHeight(int id, int h){
		if (id == mTitle.getId()) {
			android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams)mTitleFakeView.getLayoutParams();
			// Returning early when the height already matches skips setLayoutParams, which would
			// request another layout for no change.
			if (params.height == h) return;
			params.height = h;
			mTitleFakeView.setLayoutParams(params);
		} else if (id == mSubtitle.getId()){
			android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams)mSubtitleFakeView.getLayoutParams();
			if (params.height == h) return;
			params.height = h;
			mSubtitleFakeView.setLayoutParams(params);
		} else if (id == mDistance.getId()){
			android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams)mDistanceFakeView.getLayoutParams();
			if (params.height == h) return;
			params.height = h;
			mDistanceFakeView.setLayoutParams(params);
		}
	}

	@Override
	public void onMesuredHeight(int h, int id) {
		setFakeViewHeight(id,h);		
	}

	/**
	 * Parses a distance in kilometres and formats it: below 1 it becomes whole metres, so "0.5"
	 * gives 500m; below 100 it keeps at most one decimal, so "12.34" gives 12.3km and "12.0" gives
	 * 12km; from 100 up it truncates, so "150.7" gives 150km.
	 */
	public String getDistanceString(String nativeAdvertisement) {
		String distance = null;
		try {
		float dis = Float.parseFloat(nativeAdvertisement);
		if (dis<1) {
			dis = 1000 * dis;
			distance = (int)dis+"m";
		} else {
			if (dis<100) {
				DecimalFormat decimalFormat = new DecimalFormat("###.#");
				distance = decimalFormat.format(dis)+"km";
			} else {
				distance = (int)dis+"km";
			}
		}
		} catch(Exception e) {
			// Any parse failure is logged here and leaves the result null.
			GBLog.e("ACME PRESS", "problem on getting distance");
		}
		return distance;
	}
}
