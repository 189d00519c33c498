/*
 * Builds a square, horizontally centered toolbar icon for the swipe toolbar, with a badge tinted
 * in the section's selected color. It inflates the same toolbar_android_item layout as
 * ToolbarAndroidItem and follows the same steps in initUI; only the icon size and top-margin
 * dimensions differ. initUI must run after construction to bind the button and badge, build the
 * state list and attach the click listener.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.data.Settings;

public class ToolbarSwipeItem extends CommonToolbarItem {

	public ToolbarSwipeItem(Context context) {
		super(context);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.toolbar_android_item, this, true);
	}
	
	public ToolbarSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.toolbar_android_item, this, true);
	}
	
	public ToolbarSwipeItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.toolbar_android_item, this, true);
	}

	/**
	 * Assigns mImageButton and mNumBadge, so call it before setBadgeNumber, which otherwise
	 * dereferences a null badge.
	 */
	public void initUI(final String sectionName,
			final Context context,
			final Bitmap background,
			final AbstractToolbar.CommonToolbarListener listener,
			final ItemType type) {
		setType(type);
		mImageButton = (ImageButton) findViewById(R.id.toolbar_item);
		mNumBadge = (NumericBadge) findViewById(R.id.badge);
		mNumBadge.initButtonUI(NumericBadge.NumToolbarType.SIMPLE, Settings.getGbsettingsSectionDetailToolbarIconsSelectedcolor(sectionName));
		
		final int padding = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_icon_padding);
		mImageButton.setPadding(padding, padding, padding, padding);
		mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageButton.setBackgroundResource(0); //Change background to transparent
		
		final BitmapDrawable backgroundOn = createToolbarIconOn(background, sectionName);
		final BitmapDrawable backgroundOff = createToolbarIconOff(background, sectionName);
		StateListDrawable state = new StateListDrawable();
        // The selected entry comes first, so a selected button keeps its on icon even when
        // disabled; an unselected disabled button shows the opacity-adjusted off icon.
        state.addState(new int[] {android.R.attr.state_selected}, backgroundOn);
        state.addState(new int [] {-android.R.attr.state_enabled}, new BitmapDrawable(getResources(), UiUtils.adjustOpacity(backgroundOff.getBitmap(), 125)));
        // The match-all fallback goes last. Example: an enabled, unselected FAVORITE shows the
        // faded off icon, while an enabled, unselected SHARE shows the on icon.
        switch (type) {
        case FAVORITE:
        	state.addState(new int[] {},  new BitmapDrawable(getResources(), UiUtils.adjustOpacity(backgroundOff.getBitmap(), 125)));
        	break;
        default:
            state.addState(new int[] {},  backgroundOn );
        	break;
        }
		mImageButton.setImageDrawable(state);

		/* LAYOUT */
		final int iconSize = getResources().getDimensionPixelSize(R.dimen.article_detail_toolbar_swipe_icon_size);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconSize, iconSize);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		// FONT_MINUS and FONT_PLUS keep a zero top margin; all other types take the swipe
		// top-margin dimension.
		switch (type) {
		case FONT_MINUS:
		case FONT_PLUS:
			// if zoom, do no margin
			break;
		default:
			params.topMargin = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_swipe_icon_margin_top);
			break;
		}
		mImageButton.setLayoutParams(params);
		/* LISTENER */
		if (listener != null)
		{
			// With a null listener no click handler is set, so taps have no effect beyond the
			// button's own state changes.
			mImageButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.notifyToolbarButtonClicked(ToolbarSwipeItem.this);
				}
			});
		}
	}

}
