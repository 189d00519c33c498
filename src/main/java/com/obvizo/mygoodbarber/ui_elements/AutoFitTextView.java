package com.obvizo.mygoodbarber.ui_elements;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Single-line TextView that lowers its text size, down to 8sp, until the text fits its width.
 * The size set with setTextSize is the largest one used.
 */
public class AutoFitTextView extends TextView {

	private static final float MIN_TEXT_SIZE_SP = 8;

	private TextPaint mTestPaint;
	private float mMaxTextSize;
	private float mMinTextSize;

	/**
	 * This constructor does not call init, so fitting stays off until init is called: refitText
	 * returns while mTestPaint is null.
	 */
	public AutoFitTextView(Context context) {
		super(context);
	}

	public AutoFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Starts fitting, with the current text size as the largest size.
	 */
	public void init() {
		mTestPaint = new TextPaint();
		mMaxTextSize = getTextSize();
		mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				getResources().getDisplayMetrics());
		// Fitting measures one line only, so the text must not wrap.
		setMaxLines(1);
		refitText(getText().toString(), getWidth());
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// Null while the TextView constructor applies its size, before init has run.
		if (mTestPaint != null) {
			// A size set by the caller becomes the new upper bound.
			mMaxTextSize = getTextSize();
			refitText(getText().toString(), getWidth());
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A height change alone does not change a single-line fit.
		if (w != oldw) {
			refitText(getText().toString(), w);
		}
	}

	private void refitText(String text, int viewWidth) {
		// Not started yet, or not measured yet
		if (mTestPaint == null || viewWidth <= 0) {
			return;
		}
		int available = viewWidth - getPaddingLeft() - getPaddingRight();
		if (available <= 0) {
			return;
		}
		float size = mMaxTextSize;
		// A copy of the view's paint is measured, so the view's size changes only once, at the
		// end.
		mTestPaint.set(getPaint());
		mTestPaint.setTextSize(size);
		// Steps down 1px at a time. For example, from 48px with a 40px fit the loop stops at 40.
		while (size > mMinTextSize && mTestPaint.measureText(text) > available) {
			size -= 1;
			mTestPaint.setTextSize(size);
		}
		// super, not this.setTextSize, so the fitted size does not become the new maximum.
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, mMinTextSize));
	}
}
