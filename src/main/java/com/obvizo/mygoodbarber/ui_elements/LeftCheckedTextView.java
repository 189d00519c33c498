/*
 * A checkable text view that shows a checkmark on its left when checked, while the text keeps the
 * same horizontal position in both states. Checking shrinks the left padding by the checkmark
 * width plus the drawable gap. Unchecking removes the drawable and restores the full 40dp left
 * padding.
 */
package com.obvizo.mygoodbarber.ui_elements;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.utils.UiUtils;

public class LeftCheckedTextView extends TextView implements Checkable {

	private boolean checked = false;
	private Drawable checkmarkDrawable;
	private int defaultLeftPadding, drawablePadding;
	
	public LeftCheckedTextView(Context context) {
		super(context);
		init();
	}
	
	public LeftCheckedTextView(Context context, AttributeSet attr) {
		super(context,attr);
		init();
	}
	
	public LeftCheckedTextView(Context context, AttributeSet attr,int defStyle) {
		super(context,attr,defStyle);
		init();
	}

	private void init()
	{
		setChecked(false);
		
		drawablePadding = UiUtils.dpToPixels(10, getContext());
		setCompoundDrawablePadding(drawablePadding);
		
		defaultLeftPadding = UiUtils.dpToPixels(40, getContext());

		checkmarkDrawable = getResources().getDrawable(R.drawable.mygb_checkmark_blue);
		// Explicit bounds are needed because setCompoundDrawables uses the drawable's bounds as
		// given. The right edge also serves as its width in setChecked.
		checkmarkDrawable.setBounds(0, 0,
				UiUtils.dpToPixels(15, getContext()),
				UiUtils.dpToPixels(11, getContext()));
	}
	
	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		if (checked) {
			this.checked = true;

			// In dp terms this is 40 minus (15 wide mark + 10 gap), which leaves 15. The mark, the
			// gap and the text then end where the unchecked text starts.
			int paddingLeft = defaultLeftPadding
					- (checkmarkDrawable.getBounds().right + drawablePadding);

			setPadding(paddingLeft,
					getPaddingTop(), getPaddingRight(), getPaddingBottom());

			setCompoundDrawables(checkmarkDrawable, null, null, null);
		} else {
			this.checked = false;
			clearCheckedDrawable();
		}
	}

	public void clearCheckedDrawable() {
		// Passing 0 for each side removes all compound drawables, including the checkmark.
		setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		
		setPadding(defaultLeftPadding, getPaddingTop(),
				getPaddingRight(), getPaddingBottom());
	}
	
	@Override
	public void toggle() {
		if(checked) 
			setChecked(false);
		else
			setChecked(true);
	}

}
