/*
 * A vertical list cell that inflates common_cell into itself: a root view holding a content area
 * framed by four coloured border views, plus a divider image. Subclasses inflate their own views
 * into mContent. One of the initUI overloads must run before showBorders or showDivider, because
 * the border and divider fields are only looked up there. The longer overload also applies the
 * subsection's side margins and a background colour to the root.
 */
package com.obvizo.v2.core.common.views.cells;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class CommonCell extends LinearLayout {
		
	/**
	 * This is the area where subclasses place their own layout; the padding helpers act on it, not
	 * on the cell.
	 */
	protected RelativeLayout mContent;

	/**
	 * The inflated root, whose margins and background the six-argument initUI changes.
	 */
	private View rootView;
	private View mLeftBorder;	
	private View mTopBorder;
	private View mRightBorder;	
	private View mBottomBorder;
	private ImageView mDivider;
	
	/**
	 * Every constructor sets vertical orientation, inflates the cell layout into this view and
	 * keeps the root and content views; the remaining views wait for initUI.
	 */
	@TargetApi(11)
	public CommonCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setOrientation(LinearLayout.VERTICAL);
		
		LayoutInflater.from(context).inflate(R.layout.common_cell, this, true);
		rootView = (LinearLayout) findViewById(R.id.cell_root);
		mContent = (RelativeLayout) findViewById(R.id.cell_content);
	}

	public CommonCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setOrientation(LinearLayout.VERTICAL);
		
		LayoutInflater.from(context).inflate(R.layout.common_cell, this, true);
		rootView = (LinearLayout) findViewById(R.id.cell_root);
		mContent = (RelativeLayout) findViewById(R.id.cell_content);
	}

	public CommonCell(Context context) {
		super(context);
		
		setOrientation(LinearLayout.VERTICAL);
		
		LayoutInflater.from(context).inflate(R.layout.common_cell, this, true);		
		rootView = (LinearLayout) findViewById(R.id.cell_root);
		mContent = (RelativeLayout) findViewById(R.id.cell_content);
	}
	
	public void initUI(Context context, 
					   int borderColor, 
					   SettingsConstants.SeparatorType separatorType, 
					   int separatorColor, 
					   String subsectionId,
					   int backgroundColor) {
		
		// Borders and divider are set up first, and the margins and background below are applied
		// on top of them.
		initUI(context, borderColor, separatorType, separatorColor);
		
		int leftmargin = Settings.getGbsettingsSectionsMarginLeft(subsectionId, true);
		int rightmargin = Settings.getGbsettingsSectionsMarginRight(subsectionId, true);
		
		// The root was inflated into this LinearLayout, so its params are LinearLayout params and
		// the cast holds. The margins are changed in place on that object.
		LayoutParams params = (LayoutParams)rootView.getLayoutParams();
		params.setMargins(leftmargin, 0, rightmargin, 0);
		
		rootView.setBackgroundColor(backgroundColor);
	}
	
	public void initUI(Context context, 
					   int borderColor, 
					   SettingsConstants.SeparatorType separatorType, 
					   int separatorColor) {
		
		mLeftBorder = findViewById(R.id.border_left);
		mTopBorder  = findViewById(R.id.border_top);
		mRightBorder = findViewById(R.id.border_right);
		mBottomBorder = findViewById(R.id.border_bottom);
		mDivider = (ImageView) findViewById(R.id.cell_divider);
		
		mLeftBorder.setBackgroundColor(borderColor);		
		mTopBorder.setBackgroundColor(borderColor);		
		mRightBorder.setBackgroundColor(borderColor);
		mBottomBorder.setBackgroundColor(borderColor);
		
		// The divider image is built by UiUtils from the separator type and colour, and is drawn
		// with a software layer.
		Drawable separator = UiUtils.getListSeparator(context, separatorType, separatorColor);
		mDivider.setLayerType(LAYER_TYPE_SOFTWARE, null);
		mDivider.setImageDrawable(separator);
	}
	
	public void setCustomPadding(int left, int top, int right, int bottom) {
		mContent.setPadding(left, top, right, bottom);
	}
	
	public void addCommonPadding() {
		// getDimensionPixelOffset truncates the scaled dimension rather than rounding it; the same
		// value pads all four sides of the content area.
		int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);

		setCustomPadding(padding, padding, padding, padding);
	}

	public void showBorders(boolean showLeft, boolean showTop, boolean showRight, boolean showBottom) {
		// GONE, not INVISIBLE, so a hidden border also gives up its space in the layout.
		mLeftBorder.setVisibility(showLeft ? VISIBLE : GONE);
		mTopBorder.setVisibility(showTop ? VISIBLE : GONE);
		mRightBorder.setVisibility(showRight ? VISIBLE : GONE);
		mBottomBorder.setVisibility(showBottom ? VISIBLE : GONE);
	}
	
	public void showDivider(boolean show) {
		mDivider.setVisibility(show ? VISIBLE : GONE);
	}
}
