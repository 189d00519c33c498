/*
 * Builds a toolbar button that takes an equal-weight share of a LinearLayout row and shows a
 * section-themed icon with a white numeric badge. The constructors only inflate
 * classic_toolbar_item. initUI must then be called to bind the button and badge, build the icon's
 * state list from the section's selected and normal colors or textures, and route clicks to the
 * toolbar listener.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;

public class ClassicToolbarItem extends CommonToolbarItem {


	public ClassicToolbarItem(Context context) {
		super(context);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.classic_toolbar_item, this, true);
	}
	
	public ClassicToolbarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.classic_toolbar_item, this, true);
	}
	
	public ClassicToolbarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.classic_toolbar_item, this, true);
	}

	/**
	 * Must run once after construction because it assigns mImageButton and mNumBadge, which
	 * setBadgeNumber and callers rely on.
	 */
	public void initUI(final String sectionName,
			final Context context,
			final Bitmap background,
			final AbstractToolbar.CommonToolbarListener listener,
			final ItemType type) {
		setType(type);
		mImageButton = (ImageButton) findViewById(R.id.toolbar_item);
		mNumBadge = (NumericBadge) findViewById(R.id.badge);
		mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, Color.WHITE);
		
		final int padding = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_icon_padding);
		mImageButton.setPadding(0, padding, 0, padding);
		mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageButton.setBackgroundResource(0); //Change background to transparent
		
		// Both icons start from the same background bitmap: the on icon uses the section's
		// selected color or texture, and the off icon uses the normal one.
		BitmapDrawable backgroundOn = createToolbarIconOn(background, sectionName);
		BitmapDrawable backgroundOff = createToolbarIconOff(background, sectionName);
		// StateListDrawable uses the first entry whose states match, so order matters: a selected
		// button shows the on icon even when disabled, and the empty-state entry must stay last
		// because it matches everything.
		StateListDrawable state = new StateListDrawable();
        state.addState(new int[] {android.R.attr.state_selected}, backgroundOn);
        state.addState(new int [] {-android.R.attr.state_enabled}, new BitmapDrawable(getResources(), UiUtils.adjustOpacity(backgroundOff.getBitmap(), 125)));
        
        // The fallback sets what an enabled, unselected button shows: FAVORITE shows the faded off
        // icon, so selecting it visibly switches to the on icon, while every other type shows the
        // on icon whether selected or not.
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
        setLayoutParams(
        		new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        									LayoutParams.MATCH_PARENT,
        									1.0f));

		/* LISTENER */
		if (listener != null)
		{
			// Without a listener the button still shows its states, but taps do nothing; the
			// listener receives this item, so it can call getType to tell buttons apart.
			mImageButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.notifyToolbarButtonClicked(ClassicToolbarItem.this);
				}
			});
		}
	}

}
