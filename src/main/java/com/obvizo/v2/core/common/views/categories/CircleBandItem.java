/*
 * A single-line, centred text label used as one entry of the subsection band, whose text colour
 * and background follow its selected state. initUI styles the text, sizes the view from the
 * measured title width and stores the selected background. onDraw then picks the background from
 * isSelected() on every draw, so setSelected alone is enough to switch the look.
 */
package com.obvizo.v2.core.common.views.categories;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;

public class CircleBandItem extends TextView {
	
	private Drawable backgroundOn;
	private Drawable backgroundOff;	

	@SuppressLint("NewApi")
	public CircleBandItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CircleBandItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleBandItem(Context context) {
		super(context);
	}
	
	public void initUI(String text,
					   Drawable on, 
					   Drawable off, 
					   int textColorSelected,
					   int textColorNormal,
					   int fontSize,
					   Typeface typeface) {
		
		backgroundOn = on;
		// Unselected items get a fully transparent drawable, so the background of the band
		// container shows through.
		backgroundOff = new ColorDrawable(0);
		
		int[] stateSelected = {android.R.attr.state_selected};
		int[] statePressed = {android.R.attr.state_pressed};
		int[] stateNormal = {}; 

		int[] colors = new int[]{textColorSelected, textColorSelected, textColorNormal};
 
		// ColorStateList uses the first state set that matches, so pressed wins over selected. The
		// empty set comes last and matches every other state, giving the normal colour.
		ColorStateList csl = new ColorStateList(new int[][]{statePressed, stateSelected, stateNormal}, colors);
		
		
		setTextColor(csl);
		
		setText(text);
		setTypeface(typeface);
		// setTextSize(float) takes the value in scaled pixels (sp).
		setTextSize(fontSize);
		setLines(1);
		setGravity(Gravity.CENTER);
		
		Resources r = getResources();
		final int padding = r.getDimensionPixelSize(R.dimen.common_padding);
		setPadding(padding, padding, padding, padding);
		
		final int minsize= r.getDimensionPixelSize(R.dimen.circlebanditem_minwidth);
		// The typeface and size are set above, so the paint measures the title as it will be
		// drawn.
		final int specsize = (int) getPaint().measureText(text);
		final int newsize = specsize + (padding * 2);
		// The width is the text width plus the horizontal padding, but never below the minimum.
		// Example: 120 px of text with 16 px padding gives 152, which is raised to the minimum if
		// the minimum is larger.
		final int width = newsize > minsize ? newsize : minsize;
		setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	@TargetApi(16)
	@Override
	protected void onDraw(Canvas canvas) {
		// setBackground needs API 16, which the target annotation declares.
		setBackground(isSelected() ? backgroundOn : backgroundOff);
		super.onDraw(canvas);
	}	
}
