/*
 * Builds a navigation-bar toolbar button from two layers: a rounded background shape, tinted or
 * textured with the caller's color at the section's navbar opacity, and the section-themed icon
 * drawn on top. The Type value chooses which corners are rounded and how much space follows the
 * button, and the ItemType chooses the icon's resting look. initUI must be called after
 * construction to bind the button and badge, build both state lists, attach the click listener and
 * set a fixed width and height with a right margin for a LinearLayout parent.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.data.Settings;

public class UpToolbarItem extends CommonToolbarItem {
	
	/**
	 * Selects the background drawable and the right spacing in initUI; ROUNDED_NONE is handled by
	 * the default case there.
	 */
	public static enum Type {ROUNDED, ROUNDED_LEFT, ROUNDED_RIGHT, ROUNDED_NONE}
	
	public UpToolbarItem(Context context){
		super(context);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.toolbar_up_badged_button, this, true);
	}
	
	public UpToolbarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.toolbar_up_badged_button, this, true);
	}
	
	public UpToolbarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.toolbar_up_badged_button, this, true);
	}

	/**
	 * type drives the background shape and spacing, and typeContent drives the icon states and
	 * getType; color and texture style only the background, while the icon takes its styling from
	 * the section settings.
	 */
	public void initUI(final Context context, final String sectionName, final Bitmap texture,
				final int color, final Bitmap background,
				final Type type,
				final AbstractToolbar.CommonToolbarListener listener,
				final ItemType typeContent)
	{
		mImageButton = (ImageButton) findViewById(R.id.toolbar_item);
		mNumBadge = (NumericBadge) findViewById(R.id.badge);
		mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, Color.WHITE);
		
		final Resources r = GBApplication.getAppResources();
		/* Icon */
		mImageButton.setPadding(0, 0, 0, 0);
		// CENTER_INSIDE with zero padding only shrinks the icon when it is larger than the button
		// and never enlarges it.
		mImageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		int width_source	= r.getDimensionPixelOffset(R.dimen.navbar_button_toolbar_width);
		int height			= r.getDimensionPixelOffset(R.dimen.navbar_button_height);
		final int resId;
		final int marginRight;
		
		setType(typeContent);
		
		// Example: ROUNDED_LEFT gets navbarbuttonroundedleft with the small right spacing,
		// ROUNDED_RIGHT gets the right-rounded drawable with the medium spacing, and ROUNDED_NONE
		// falls through to the default with the small spacing.
		switch(type)
		{
			case ROUNDED:
				resId = R.drawable.navbarbuttonrounded_small;
				marginRight = r.getDimensionPixelSize(R.dimen.navbar_button_space_medium);
				break;
			case ROUNDED_LEFT:
				resId = R.drawable.navbarbuttonroundedleft;
				marginRight = r.getDimensionPixelSize(R.dimen.navbar_button_space_small);
				break;
			case ROUNDED_RIGHT:
				resId = R.drawable.navbarbuttonroundedright;
				marginRight = r.getDimensionPixelSize(R.dimen.navbar_button_space_medium);
				break;
			default:
				resId = R.drawable.navbarbuttonroundednone;
				marginRight = r.getDimensionPixelSize(R.dimen.navbar_button_space_small);
				break;
		}
		
		// The section's navbar button opacity is combined with color through addOpacity, and the
		// result tints or textures the background shape.
		final float opacity 	= Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(sectionName);
		final int alphaColor = UiUtils.addOpacity(color, opacity);
		
		/* Get Drawable */
		final Bitmap toolbarIconBackOnBitmap = BitmapFactory.decodeResource(r, resId);
		final Bitmap toolbarIconBackOnTexturedBitmap = UiUtils.createTexturedOrColoredBitmap(toolbarIconBackOnBitmap, texture, alphaColor);
		
		/* Get Drawable */
		final BitmapDrawable backgroundOn 			= new BitmapDrawable(getResources(), toolbarIconBackOnTexturedBitmap);
		// The pressed variant is derived from the same tinted bitmap, so the pressed, disabled and
		// normal backgrounds share one shape and color base.
		final BitmapDrawable backgroundOnSelected 	= new BitmapDrawable(getResources(), UiUtils.createPressedBitmap(toolbarIconBackOnTexturedBitmap));
		
		/* Build state */
		StateListDrawable state = new StateListDrawable();
		// The background reacts to pressing while the icon reacts to selection, so the two layers
		// change independently.
		state.addState(new int[] {android.R.attr.state_pressed}, backgroundOnSelected);
        state.addState(new int [] {-android.R.attr.state_enabled}, new BitmapDrawable(getResources(), UiUtils.createDisabledBitmap(toolbarIconBackOnTexturedBitmap)));
        state.addState(new int[] {},  backgroundOn );
        mImageButton.setBackgroundDrawable(state);
        	
		

		/* Icon states */
		final BitmapDrawable backgroundOn2 = createToolbarIconOn(background, sectionName);
		final BitmapDrawable backgroundOff2 = createToolbarIconOff(background, sectionName);
		StateListDrawable state2 = new StateListDrawable();
        state2.addState(new int[] {android.R.attr.state_selected}, backgroundOn2);
        // Disabled icons here use createDisabledBitmap, while the FAVORITE resting icon below uses
        // adjustOpacity with 125, as the other toolbar items do.
        state2.addState(new int [] {-android.R.attr.state_enabled}, new BitmapDrawable(getResources(), UiUtils.createDisabledBitmap(backgroundOff2.getBitmap())));
        // FAVORITE rests on the faded off icon; every other type shows the on icon in all enabled
        // states.
        switch (typeContent) {
        case FAVORITE:
        	state2.addState(new int[] {},  new BitmapDrawable(getResources(), UiUtils.adjustOpacity(backgroundOff2.getBitmap(), 125)));
        	break;
        default:
            state2.addState(new int[] {},  backgroundOn2 );
        	break;
        }
		mImageButton.setImageDrawable(state2);
		
		/* LISTENER */
		if (listener != null)
		{
			// Clicks pass this item to the listener so it can identify the button through getType.
			mImageButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.notifyToolbarButtonClicked(UpToolbarItem.this);
				}
			});
		}
		
		/* LAYOUT */
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width_source, height);
		// Only a right margin is set, so the spacing falls after each button; the width and height
		// are fixed dimension offsets rather than wrap or match values.
		params.setMargins(0, 0, marginRight, 0);
		setLayoutParams(params);
		
	}
}
