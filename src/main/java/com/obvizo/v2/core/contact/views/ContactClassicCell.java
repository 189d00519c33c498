package com.obvizo.v2.core.contact.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Flat full-width row of the classic contact list; rows are separated by dividers.
 */
public class ContactClassicCell extends ContactBaseCell {

    /**
     * Divider lines drawn by a row: above it only, or above and below it.
     */
    public enum DividerPosition {
        /**
         * With TOP on every row, neighbouring rows share a single line between them.
         */
        TOP,
        /**
         * Also draws the line below the row.
         */
        BOTH
    }

    public ContactClassicCell(Context context) {
        super(context);
    }

    public ContactClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
