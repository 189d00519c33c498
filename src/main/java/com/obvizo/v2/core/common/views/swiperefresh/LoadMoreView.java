/*
 * Footer view for loading more content: the constructors inflate view_loadmore into this
 * FrameLayout and keep its progress bar so callers can recolor the spinner later.
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obvizo.legacymygoodbarber.R;

public class LoadMoreView extends FrameLayout {

	private ProgressBar mProgressBar;

	public LoadMoreView(Context context) {
		this(context, null);
	}

	public LoadMoreView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		View contentView = inflate(context, R.layout.view_loadmore, this);
		mProgressBar  = (ProgressBar) contentView.findViewById(R.id.loadmore_progressbar);
	}

	public void setProgressColor(final int color) {
		// Multiplies each pixel of the spinner by color, so white areas take the color and dark
		// areas stay dark; a later call replaces the previous filter.
		mProgressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

}
