/*
 * A frame-based cell that can leave a gap above itself. It inflates common_cell_spaced, and initUI
 * colours the borders and divider, paints the content area's background and stores the gap height.
 * showTopSpace turns the gap on or off through the frame's top padding, so the gap shows whatever
 * is behind the cell rather than the content colour. refresh is the item hook that subclasses
 * override; here it only sets the content description.
 */
package com.obvizo.v2.core.common.views.cells;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

public class CommonSpacedCell extends FrameLayout {
		
	protected RelativeLayout mContent;

	private View mLeftBorder;	
	private View mTopBorder;
	private View mRightBorder;	
	private View mBottomBorder;
	private ImageView mDivider;
	/**
	 * Gap height in pixels used by showTopSpace. It stays 0 until initUI runs, so calling
	 * showTopSpace earlier adds no gap.
	 */
	private int mSpaceHeight = 0;
	
	/**
	 * Each constructor inflates the spaced cell layout and keeps only the content area; the other
	 * views are looked up in initUI.
	 */
	public CommonSpacedCell(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.common_cell_spaced, this, true);
		mContent = (RelativeLayout) findViewById(R.id.cell_content);
	}
	
	public CommonSpacedCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.common_cell_spaced, this, true);
		mContent = (RelativeLayout) findViewById(R.id.cell_content);
	}
	
	@TargetApi(11)
	public CommonSpacedCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(R.layout.common_cell_spaced, this, true);
		mContent = (RelativeLayout) findViewById(R.id.cell_content);
	}

	
	
	public void initUI(int borderColor, 
					   SettingsConstants.SeparatorType separatorType, 
					   int separatorColor, 					  
					   int backgroundColor,
					   int spaceHeight) {
		
		// The border and divider fields are only assigned here, so showBorders needs initUI to
		// have run first.
		mLeftBorder = findViewById(R.id.border_left);
		mTopBorder  = findViewById(R.id.border_top);
		mRightBorder = findViewById(R.id.border_right);
		mBottomBorder = findViewById(R.id.border_bottom);
		mDivider = (ImageView) findViewById(R.id.cell_divider);
		
		mLeftBorder.setBackgroundColor(borderColor);		
		mTopBorder.setBackgroundColor(borderColor);		
		mRightBorder.setBackgroundColor(borderColor);
		mBottomBorder.setBackgroundColor(borderColor);
		
		Drawable separator = UiUtils.getListSeparator(getContext(), separatorType, separatorColor);
		mDivider.setLayerType(LAYER_TYPE_SOFTWARE, null);
		
		mSpaceHeight = spaceHeight;
		
		mDivider.setImageDrawable(separator);		
		// The background goes on the content area, not the frame, so the top padding stays
		// uncoloured.
		mContent.setBackgroundColor(backgroundColor);		
	}
	
	public void setCustomPadding(int left, int top, int right, int bottom) {
		mContent.setPadding(left, top, right, bottom);
	}
	
	public void addCommonPadding() {
		// The same padding, truncated from the dimension resource, is applied to all four sides of
		// the content area.
		int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);

		setCustomPadding(padding, padding, padding, padding);
	}

	public void showBorders(boolean showLeft, boolean showTop, boolean showRight, boolean showBottom) {
		mLeftBorder.setVisibility(showLeft ? VISIBLE : GONE);
		mTopBorder.setVisibility(showTop ? VISIBLE : GONE);
		mRightBorder.setVisibility(showRight ? VISIBLE : GONE);
		mBottomBorder.setVisibility(showBottom ? VISIBLE : GONE);
	}
	
	public void showTopSpace(boolean show) {
		if (show) {
			// The padding is set on the frame itself and resets the other three sides to 0, so any
			// other padding on the frame is replaced.
			setPadding(0, mSpaceHeight, 0, 0);
		} else {
			setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Shows the item in the cell; the cells that display an item override it.
	 */
	public void refresh(GBItem item, Bitmap placeholder) {
		// Sets the accessibility description from the item's title; item must not be null.
		setContentDescription(item.getTitle());
	}
}
