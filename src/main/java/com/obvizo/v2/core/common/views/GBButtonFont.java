/*
 * A Button that takes its text colour, size and typeface from a GBSettingsFont passed to
 * setGBSettingsFont.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.models.GBSettingsFont;

public class GBButtonFont extends Button {

    private GBSettingsFont mGBSettingsFont;

    public GBButtonFont(Context context) {
        super(context);
    }

    public GBButtonFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBButtonFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGBSettingsFont(GBSettingsFont gbsettingsFont) {

        mGBSettingsFont = gbsettingsFont;

        if (mGBSettingsFont != null) {
            setTextColor(mGBSettingsFont.getColor());
            // A size of zero or less keeps the current text size, and a font URL that
            // Utils.isStringValid rejects keeps the current typeface; the colour is always
            // applied, and null settings change nothing.
            if (mGBSettingsFont.getSize() > 0)
                setTextSize(mGBSettingsFont.getSize());
            if (Utils.isStringValid(mGBSettingsFont.getUrlFont()))
                setTypeface(DataManager.instance().getTypeface(mGBSettingsFont.getUrlFont()));
        }

    }

}
