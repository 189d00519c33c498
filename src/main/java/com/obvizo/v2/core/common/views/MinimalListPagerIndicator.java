/*
 * A row of dot indicators for a pager, styled per section from Settings. Each constructor inflates
 * the same layout into this view. refreshUI paints the background, works out the on and off
 * colours, rebuilds one oval dot per page and turns them all off. setSelection recolours the dots
 * so only the given index uses the on colour. setSelection reads the container that refreshUI
 * sets, so refreshUI must run first.
 */
package com.obvizo.v2.core.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;

public class MinimalListPagerIndicator extends RelativeLayout {

	private static int ID = R.layout.article_detail_toolbarup_pager;
	private ViewGroup mContainer;
	private int mOnColor;
	private int mOffColor;

	@SuppressLint("NewApi")
	public MinimalListPagerIndicator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(ID, this, true);
	}

	public MinimalListPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(ID, this, true);
	}

	public MinimalListPagerIndicator(Context context) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(ID, this, true);
	}

	public void refreshUI(Context context, String sectionId, int pagerLength) {

		View v = findViewById(R.id.pager_background);

		v.setBackgroundColor(Settings
				.getGbsettingsSectionsMinimalPagerBackgroundcolor(sectionId));
		v.setAlpha(1f);

		mContainer = (LinearLayout) findViewById(R.id.pager_container);

		mOffColor = Settings
				.getGbsettingsSectionsMinimalPagerOffcolor(sectionId);
		// The off colour and its opacity setting are combined through UiUtils.addOpacity, and the
		// on colour gets the same treatment below.
		mOffColor = UiUtils.addOpacity(mOffColor,
				Settings.getGbsettingsSectionsMinimalPagerOffopacity(sectionId));

		mOnColor = Settings.getGbsettingsSectionsMinimalPagerOncolor(sectionId);
		mOnColor = UiUtils.addOpacity(mOnColor,
				Settings.getGbsettingsSectionsMinimalPagerOnopacity(sectionId));

		mContainer.removeAllViews();

		// With a null context no dots are built and the container stays empty.
		if (context != null) {
			for (int i = 0; i < pagerLength; i++) {

				int diameter = context.getResources()
						.getDimensionPixelOffset(
								R.dimen.article_detail_pager_diameter);
				int spacing = context.getResources()
						.getDimensionPixelOffset(
								R.dimen.article_detail_pager_spacing);
				ShapeDrawable mDrawable = new ShapeDrawable(new OvalShape());
				mDrawable.setIntrinsicHeight(diameter);
				mDrawable.setIntrinsicWidth(diameter);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						diameter, diameter);
				// Each dot takes its diameter plus the spacing in width, so 3 dots of diameter 8
				// with spacing 4 fill 36 pixels.
				layoutParams.setMargins(0, 0, spacing, 0);

				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(layoutParams);
				imageView.setImageDrawable(mDrawable);

				mContainer.addView(imageView);

			}
		}

		// -1 matches no index, so every dot starts in the off colour.
		setSelection(-1);
	}

	public void setSelection(int position) {

		for (int i = 0; i < mContainer.getChildCount(); i++) {

			// The casts hold because refreshUI fills the container only with ImageViews holding
			// ShapeDrawables; a position outside 0 to count-1 leaves all dots off.
			ImageView imageView = (ImageView) mContainer.getChildAt(i);
			ShapeDrawable shapeDrawable = (ShapeDrawable) imageView
					.getDrawable();
			int color;
			if (i == position) {
				color = mOnColor;
			} else {
				color = mOffColor;
			}

			shapeDrawable.getPaint().setColor(color);
			imageView.invalidate();
		}
	}
}
