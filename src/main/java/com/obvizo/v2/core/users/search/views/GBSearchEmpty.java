/*
 * Placeholder row for field types that have no search control. It inflates nothing and always
 * reports an empty string, so its JSON is the field id mapped to "".
 */
package com.obvizo.v2.core.users.search.views;

import android.content.Context;
import android.util.AttributeSet;

public class GBSearchEmpty extends GBSearch {

    public GBSearchEmpty(Context context) {
        super(context);
    }

    public GBSearchEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBSearchEmpty(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public String getFieldDataAsSimpleString() {
        return "";
    }
}
