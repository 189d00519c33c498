package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * Base for toolbar buttons; subclasses inflate a layout and must assign mImageButton and mNumBadge
 * in their initUI before setBadgeNumber is called, or it throws a NullPointerException.
 */
public abstract class CommonToolbarItem extends FrameLayout {

	public static enum ItemType
	{
		SHARE,
		COMMENT,
		FONT_PLUS,
		FONT_MINUS,
		FAVORITE,
		PURCHASE,
		ADD
	}

	private ItemType mType;

	public ImageButton mImageButton;
	public NumericBadge mNumBadge;

	public CommonToolbarItem(Context context) {
		super(context);
	}

	public CommonToolbarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonToolbarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Callers read the type back in the listener to tell which button was tapped.
	 */
	public void setType(ItemType type)
	{
		mType = type;
	}

	public ItemType getType()
	{
		return mType;
	}

	/**
	 * Creates the toolbar icon when the button is selected.
	 */
	public static BitmapDrawable createToolbarIconOn(final Bitmap iconBackground, String sectionName ){
		/* Retrieve the texture on */
		final String textureImageUrlSelected = Settings.getGbsettingsSectionDetailToolbarIconsSelectedtextureImageurl(sectionName);
		/* Retrieve the color on */
		final int colorSelected = Settings.getGbsettingsSectionDetailToolbarIconsSelectedcolor(sectionName);

		/* Retrieve the texture (mask for the icon) */
		final Bitmap toolbarTexture = textureImageUrlSelected != null ? DataManager.instance().getSettingsBitmap(textureImageUrlSelected) : null;

		/* Create the proper bitmap */
		final Bitmap toolbarIconOnBitmap = UiUtils.createTexturedOrColoredBitmap(iconBackground, toolbarTexture, colorSelected);
		// With no selected texture URL the texture is null and the icon is only tinted with the
		// selected color.
		return new BitmapDrawable(GBApplication.getAppResources(), toolbarIconOnBitmap);
	}

	/**
	 * Creates the toolbar icon when the button is not selected.
	 */
	public static BitmapDrawable createToolbarIconOff(final Bitmap iconBackground, String sectionName ){
		/* Retrieve the texture */
		final String textureImageUrl = Settings.getGbsettingsSectionDetailToolbarIconsNormaltextureImageurl(sectionName);
		/* Retrieve the color */
		final int color = Settings.getGbsettingsSectionDetailToolbarIconsNormalcolor(sectionName);

		/* Retrieve the texture (mask for the icon) */
		final Bitmap toolbarTexture = textureImageUrl != null ? DataManager.instance().getSettingsBitmap(textureImageUrl) : null;

		/* Create the proper bitmap */
		final Bitmap toolbarIconBitmap = UiUtils.createTexturedOrColoredBitmap(iconBackground, toolbarTexture, color);

		// Same as the selected variant but using the section's normal texture and color.
		return new BitmapDrawable(GBApplication.getAppResources(), toolbarIconBitmap);
	}

	public void setBadgeNumber(int number)
	{
		mNumBadge.setNumber(number);
	}
		
}
