/*
 * Shows the sorting tabs as plain titles on the bar. An unselected tab gets a transparent
 * background. The selected tab gets a single colour layer inset from the top, so only a strip
 * along its bottom shows.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Sorting tabs as plain titles on the bar, the selected one underlined.
 */
public class SortingTabMaterial extends SortingTab {

    private static final int INDICATOR_HEIGHT_DP = 3;

    public SortingTabMaterial(Context context) {
        super(context);
    }

    public SortingTabMaterial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void styleBar() {
        setBackgroundColor(mNormalBackgroundColor);
    }

    @Override
    protected void styleTab(TextView tab, int index, int count, boolean selected) {
        if (selected) {
            // 3 dp in pixels; for example, 9 px at density 3.
            int indicatorHeight = Math.round(INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density);
            // Falls back to the selected text colour when the selected background is 0.
            int indicatorColor = mSelectedBackgroundColor != 0 ? mSelectedBackgroundColor : mSelectedTextColor;
            LayerDrawable underline = new LayerDrawable(new Drawable[]{new ColorDrawable(indicatorColor)});
            // The tab is mTabHeight tall here, so a top inset of, say, 48 − 9 = 39 leaves a 9 px
            // strip at the bottom.
            underline.setLayerInset(0, 0, mTabHeight - indicatorHeight, 0, 0);
            tab.setBackgroundDrawable(underline);
        } else {
            tab.setBackgroundColor(0);
        }
        tab.setTextColor(selected ? mSelectedTextColor : mTextColor);
    }
}
