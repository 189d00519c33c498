package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Field of a type the app cannot show: nothing is drawn and the user's stored value is sent back
 * unchanged.
 */
public class GBProfileFieldEmpty extends GBProfileFieldCommon {

    private String mValue;

    public GBProfileFieldEmpty(Context context) {
        super(context);
        // Hidden from construction, whatever initField later reads.
        setVisibility(View.GONE);
    }

    public GBProfileFieldEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    @Override
    public void initField(String sectionId, int fieldIndex, boolean editMode) {
        super.initField(sectionId, fieldIndex, editMode);
        // Keeps the stored value so that sending the profile does not erase it.
        mValue = getCurrentUserValue();
    }

    @Override
    public void initFieldWithData(String value, boolean locked) {
        // The given value replaces the stored one. The lock is ignored because nothing can be
        // typed here.
        mValue = value;
    }

    @Override
    public String getFieldDataAsSimpleString() {
        return mValue != null ? mValue : "";
    }

    /**
     * Not shown, so the value cannot be typed here: it is never treated as missing.
     */
    @Override
    public boolean isFieldReadyToBeSent() {
        return true;
    }
}
