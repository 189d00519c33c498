/*
 * A WebView that reports vertical scroll changes to a callback, clamping negative positions to 0.
 * It also reports a return to the top that arrives without a later scroll event.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {
	private OnScrollChangedCallback mOnScrollChangedCallback;
	/**
	 * Last position reported; a pending delayed check acts only if no newer scroll has replaced
	 * it.
	 */
	protected int tmpY;

	public ObservableWebView(Context context) {
		super(context);
	}

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, final int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (mOnScrollChangedCallback != null) {

			final int y = (t < 0) ? 0 : t;
			mOnScrollChangedCallback.onScroll(oldt, y);
			tmpY = y;
			// Half a second later, if tmpY still equals y and the view sits at the top, the
			// callback gets (t, 0).
			if (y > 0) {
				// If the scroll position was reset to the top without a new scroll event, notify it
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (y == tmpY) {
							if (ObservableWebView.this.getScrollY() == 0) {
								if (y > 0) {
									mOnScrollChangedCallback.onScroll(t, ObservableWebView.this.getScrollY());
								}
							}
						}
					}
				}, 500);
			}
		}
	}

	public OnScrollChangedCallback getOnScrollChangedCallback() {
		return mOnScrollChangedCallback;
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
		mOnScrollChangedCallback = onScrollChangedCallback;
	}

	public static interface OnScrollChangedCallback {
		public void onScroll(int oldt, int newt);
	}
	
	/**
	 * Content height minus view height, so 3000 and 800 give 2200; the result is negative when the
	 * content is shorter than the view.
	 */
	public int getScrollMax() {
	     int mSctrollY = computeVerticalScrollRange() - getHeight();
	     return mSctrollY;
	}
}
