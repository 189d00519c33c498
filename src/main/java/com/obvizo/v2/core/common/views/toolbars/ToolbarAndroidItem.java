/*
 * Builds a square, horizontally centered toolbar icon whose badge is tinted in the section's
 * selected color. The constructors only inflate toolbar_android_item. initUI then binds the button
 * and badge, builds the icon state list from the section's colors or textures, sizes the button
 * from dimension resources and forwards clicks to the toolbar listener.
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

public class ToolbarAndroidItem extends CommonToolbarItem {

	public ToolbarAndroidItem(Context context) {
		super(context);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.toolbar_android_item, this, true);
	}
	
	public ToolbarAndroidItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.toolbar_android_item, this, true);
	}
	
	public ToolbarAndroidItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.toolbar_android_item, this, true);
	}

	/**
	 * Must be called once after construction; until then mImageButton and mNumBadge are null, so
	 * setBadgeNumber would fail.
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
		// Padding is applied on all four sides here, which shrinks the area that FIT_CENTER scales
		// the icon into.
		mImageButton.setPadding(padding, padding, padding, padding);
		mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageButton.setBackgroundResource(0); //Change background to transparent
		
		final BitmapDrawable backgroundOn = createToolbarIconOn(background, sectionName);
		final BitmapDrawable backgroundOff = createToolbarIconOff(background, sectionName);
		// Entries are tried in order: selected wins over disabled, and the empty-state fallback,
		// which matches any state, must be added last.
		StateListDrawable state = new StateListDrawable();
        state.addState(new int[] {android.R.attr.state_selected}, backgroundOn);
        state.addState(new int [] {-android.R.attr.state_enabled}, new BitmapDrawable(getResources(), UiUtils.adjustOpacity(backgroundOff.getBitmap(), 125)));
        // FAVORITE rests on the faded off icon so that selection shows as a visible change; other
        // types show the on icon unless disabled.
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
		final int iconSize = getResources().getDimensionPixelSize(R.dimen.article_detail_toolbar_android_icon_size);
		// The inner button gets the square size, not this container; CENTER_HORIZONTAL places it
		// in the middle of this FrameLayout.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconSize, iconSize);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		// The font zoom buttons sit flush at the top, and every other type is pushed down by the
		// top-margin dimension.
		switch (type) {
		case FONT_MINUS:
		case FONT_PLUS:
			// if zoom, do no margin
			break;
		default:
			params.topMargin = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_android_icon_margin_top);
			break;
		}
		mImageButton.setLayoutParams(params);
		/* LISTENER */
		if (listener != null)
		{
			// Clicks report this item rather than the inner button, so the listener can call
			// getType on it.
			mImageButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.notifyToolbarButtonClicked(ToolbarAndroidItem.this);
				}
			});
		}
	}

}
