/*
 * A TextView counter that stays hidden until it is given a positive number, shown either as bare
 * text or on a badge shape background.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;

public class NumericBadge extends TextView {
    public enum NumToolbarType {
        SIMPLE, BADGE
    }

    ;

    /**
     * Set through initButtonUI; it decides the display cap in setNumber.
     */
    NumToolbarType mType = NumToolbarType.SIMPLE;

    public NumericBadge(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public NumericBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public NumericBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVisibility(View.GONE);
    }

    public void initButtonUI(NumToolbarType type, int color) {

        mType = type;

        setTextColor(color);

        switch (type) {
            case BADGE:
                setBackgroundResource(R.drawable.badge_shape);
                break;
            case SIMPLE:
                break;
        }

    }

    public void setNumber(int number) {

        if (number > 0) {
            // Text size is taken from a dimension in raw pixels, with equal left and right
            // padding.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.badge_text_size));

            int hPadding = getResources().getDimensionPixelOffset(R.dimen.badge_padding);
            setPadding(hPadding, 0, hPadding, 0);

            // Badges cap at 99 and plain text at 999, so 150 shows as +99 on a badge but as 150
            // otherwise; zero or a negative number hides the view.
            if (mType == NumToolbarType.BADGE)
                setText(number > 99 ? "+99" : "" + number);
            else
                setText(number > 999 ? "+999" : "" + number);

            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
