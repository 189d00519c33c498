package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Sorting tabs as flat blocks side by side, the selected block filled with the selected colour.
 */
public class SortingTabBlock extends SortingTab {

    public SortingTabBlock(Context context) {
        super(context);
    }

    public SortingTabBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void styleBar() {
        setBackgroundColor(mNormalBackgroundColor);
    }

    @Override
    protected void styleTab(TextView tab, int index, int count, boolean selected) {
        // The bar and unselected blocks share the normal colour, so only the selected block stands
        // out.
        tab.setBackgroundColor(selected ? mSelectedBackgroundColor : mNormalBackgroundColor);
        tab.setTextColor(selected ? mSelectedTextColor : mTextColor);
    }
}
