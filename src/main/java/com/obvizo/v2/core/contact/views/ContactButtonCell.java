/*
 * A contact cell with a rounded background whose corners the caller sets in dp, laid out in a
 * LinearLayout with spacing around it.
 */
package com.obvizo.v2.core.contact.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * Contact link drawn as a rounded button; buttons are spaced apart in the list.
 */
public class ContactButtonCell extends ContactBaseCell {

    public ContactButtonCell(Context context) {
        super(context);
        init();
    }

    public ContactButtonCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        int spacing = getResources().getDimensionPixelSize(R.dimen.contact_button_spacing);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Space on the left, top and right but none below, so stacked buttons are one spacing
        // apart.
        params.setMargins(spacing, spacing, spacing, 0);
        setLayoutParams(params);
    }

    /**
     * Radius in dp.
     */
    public void setCornerRadius(float cornerRadius) {
        // The radius goes through UiUtils.convertDpToPixel before reaching the background
        // drawable, and the content view is then redrawn.
        mBackground.setCornerRadius(UiUtils.convertDpToPixel(cornerRadius, getContext()));
        mContentView.invalidate();
    }
}
