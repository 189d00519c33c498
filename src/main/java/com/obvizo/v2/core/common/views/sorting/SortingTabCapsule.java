/*
 * Styles the sorting tabs as segments of one rounded capsule. styleBar pads the bar,
 * getTabLayoutHeight shrinks each tab by that padding, and styleTab gives each tab a fresh
 * GradientDrawable. The base class calls styleBar before adding any tab, so the padding is already
 * set when the tab height is read.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;

/**
 * Sorting tabs as one rounded capsule cut into segments, the selected segment filled with the
 * selected colour and the others outlined with it.
 */
public class SortingTabCapsule extends SortingTab {

    public SortingTabCapsule(Context context) {
        super(context);
    }

    public SortingTabCapsule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void styleBar() {
        setBackgroundColor(mNormalBackgroundColor);
        int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
        // The vertical padding is half the horizontal padding.
        setPadding(padding, padding / 2, padding, padding / 2);
    }

    @Override
    protected int getTabLayoutHeight() {
        // For example, a 40 px tab height with padding 8 leaves 40 − 4 − 4 = 32.
        return mTabHeight - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected void styleTab(TextView tab, int index, int count, boolean selected) {
        // Half the height makes the ends fully round: a 32 px tab gets a 16 px radius.
        float radius = getTabLayoutHeight() / 2f;
        // Only the outer ends of the capsule are rounded.
        float left = index == 0 ? radius : 0;
        float right = index == count - 1 ? radius : 0;
        // Falls back to the selected text colour when the selected background is 0.
        int frameColor = mSelectedBackgroundColor != 0 ? mSelectedBackgroundColor : mSelectedTextColor;

        GradientDrawable segment = new GradientDrawable();
        // Radii are x,y pairs for the corners top-left, top-right, bottom-right and bottom-left; a
        // single tab gets both ends rounded.
        segment.setCornerRadii(new float[]{left, left, right, right, right, right, left, left});
        // The outline is about 1 dp wide and never thinner than 1 px.
        segment.setStroke(Math.max(1, Math.round(getResources().getDisplayMetrics().density)), frameColor);
        segment.setColor(selected ? frameColor : mNormalBackgroundColor);
        tab.setBackgroundDrawable(segment);
        tab.setTextColor(selected ? mSelectedTextColor : mTextColor);
    }
}
