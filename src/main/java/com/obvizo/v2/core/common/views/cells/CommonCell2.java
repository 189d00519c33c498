/*
 * Frame-based variant of the common cell: it inflates common_cell2 into itself, keeps the content
 * area, and colours four border views and a divider once initUI runs. Unlike CommonCell, the
 * five-argument initUI applies no margins; it only sets a background colour on the cell itself.
 * refresh is the hook through which a GBItem is shown. This version only sets the content
 * description to the item's title, and the cells that display an item override it.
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

public class CommonCell2 extends FrameLayout {
		
	/**
	 * The content area that subclasses fill; the padding helpers act on it.
	 */
	protected RelativeLayout mContent;

	/**
	 * Unlike the other borders this one is protected, so subclasses can reach the bottom border
	 * directly.
	 */
	protected View mBottomBorder;
	private View mLeftBorder;	
	private View mTopBorder;
	private View mRightBorder;	
	private ImageView mDivider;
	
	/**
	 * Each constructor inflates the cell layout and keeps only the content area; the borders and
	 * divider are resolved in initUI.
	 */
	@TargetApi(11)
	public CommonCell2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(R.layout.common_cell2, this, true);
		mContent = (RelativeLayout) findViewById(R.id.cell_content);
	}

	public CommonCell2(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.common_cell2, this, true);
		mContent = (RelativeLayout) findViewById(R.id.cell_content);
	}

	public CommonCell2(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.common_cell2, this, true);
		mContent = (RelativeLayout) findViewById(R.id.cell_content);
	}
	
	public void initUI(int borderColor, 
					   SettingsConstants.SeparatorType separatorType, 
					   int separatorColor, 
					   String subsectionId,
					   int backgroundColor) {
		
		initUI(borderColor, separatorType, separatorColor);
			
		// The background colour is set on the whole frame, behind the borders and the content.
		setBackgroundColor(backgroundColor);		
	}
	
	public void initUI(int borderColor, 
					   SettingsConstants.SeparatorType separatorType, 
					   int separatorColor) {
		
		// These lookups happen here, not in the constructors, so showBorders and showDivider throw
		// a NullPointerException if called before initUI.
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
		mDivider.setImageDrawable(separator);
	}
	
	public void setCustomPadding(int left, int top, int right, int bottom) {
		mContent.setPadding(left, top, right, bottom);
	}
	
	public void addCommonPadding() {
		// The same value is used on all four sides of the content area, truncated from the
		// dimension resource.
		int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);

		setCustomPadding(padding, padding, padding, padding);
	}

	public void showBorders(boolean showLeft, boolean showTop, boolean showRight, boolean showBottom) {
		// GONE removes a hidden border from the layout, so it takes no space.
		mLeftBorder.setVisibility(showLeft ? VISIBLE : GONE);
		mTopBorder.setVisibility(showTop ? VISIBLE : GONE);
		mRightBorder.setVisibility(showRight ? VISIBLE : GONE);
		mBottomBorder.setVisibility(showBottom ? VISIBLE : GONE);
	}
	
	public void showDivider(boolean show) {
		mDivider.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * Shows the item in the cell; the cells that display an item override it.
	 */
	public void refresh(GBItem item, Bitmap placeholder) {
		// Sets the accessibility description from the item's title; item must not be null.
		setContentDescription(item.getTitle());
	}
}
