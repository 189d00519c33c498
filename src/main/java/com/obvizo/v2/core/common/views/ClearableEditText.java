/*
 * An EditText that always shows a magnifier drawable on its left and shows a cross drawable on its
 * right only while it holds text. Each constructor loads both drawables before init(), which sizes
 * them, sets the first state and installs a touch listener and a text watcher. The watcher keeps
 * the cross in step with the text on every change, and a tap released over the cross empties the
 * field.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obvizo.legacymygoodbarber.R;

public class ClearableEditText extends EditText {

	final Drawable imgRight;	
	final Drawable imgLeft;		

	public ClearableEditText(Context context) {
		super(context);
		imgRight = getResources().getDrawable(R.drawable.search_croix);
		imgLeft = getResources().getDrawable(R.drawable.search_loupe);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		imgRight = getResources().getDrawable(R.drawable.search_croix);
		imgLeft = getResources().getDrawable(R.drawable.search_loupe);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imgRight = getResources().getDrawable(R.drawable.search_croix);
		imgLeft = getResources().getDrawable(R.drawable.search_loupe);
		init();
	}

	void init() {		
		
		int size = getResources().getDimensionPixelSize(R.dimen.search_edit_drawable_size);
		imgRight.setBounds(0, 0, size,size);
		// Both drawables get the same square bounds, size by size pixels, which
		// setCompoundDrawables needs before it can draw them.
		imgLeft.setBounds(imgRight.getBounds());

		
		manageClearButton();

		
		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			    mgr.showSoftInput(ClearableEditText.this, InputMethodManager.SHOW_IMPLICIT);

			    ClearableEditText et = ClearableEditText.this;

			    // No right drawable means the field is empty, so there is nothing to clear;
			    // returning false lets the EditText handle the touch as usual.
			    if (et.getCompoundDrawables()[2] == null) {
					return false;
				}
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				// The hit zone is a strip as wide as the cross's intrinsic width, just inside the
				// right padding.
				if (event.getX() > et.getWidth() - et.getPaddingRight() - imgRight.getIntrinsicWidth()) {
					et.setText("");
					removeClearButton();
				}
				return false;
			}
		});

		
		this.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				manageClearButton();
			}
		});
	}

	void manageClearButton()	{
		
		if (this.getText().toString().equals(""))
			removeClearButton();
		else
			addClearButton();
	}

	void addClearButton(){
		this.setCompoundDrawables(imgLeft, getCompoundDrawables()[1],imgRight,	getCompoundDrawables()[3]);
	}
	void removeClearButton(){
		this.setCompoundDrawables(imgLeft,getCompoundDrawables()[1],null,getCompoundDrawables()[3]);
	}
}
