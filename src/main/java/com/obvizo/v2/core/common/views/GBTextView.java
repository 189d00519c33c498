/*
 * A TextView that takes its text colour, size and typeface from a GBSettingsFont, in the same way
 * as GBButtonFont.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.models.GBSettingsFont;

public class GBTextView extends TextView {

	private GBSettingsFont mGBSettingsFont;

	public GBTextView(Context context) {
		super(context);
	}

	public GBTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setGBSettingsFont(GBSettingsFont gbsettingsFont) {

		mGBSettingsFont = gbsettingsFont;

		if (mGBSettingsFont != null) {
			setTextColor(mGBSettingsFont.getColor());
			
			
			// Size is applied only when positive and the typeface only when Utils.isStringValid
			// accepts the font URL; null settings change nothing.
			if (mGBSettingsFont.getSize() > 0)
				setTextSize(mGBSettingsFont.getSize());
			if (Utils.isStringValid(mGBSettingsFont.getUrlFont()))
				setTypeface(DataManager.instance().getTypeface(mGBSettingsFont.getUrlFont()));
		}

	}

}
