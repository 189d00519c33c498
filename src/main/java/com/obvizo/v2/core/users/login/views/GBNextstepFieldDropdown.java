package com.obvizo.v2.core.users.login.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obvizo.v2.core.users.profile.fields.GBProfileFieldDropdown;

/**
 * Required choice field of the sign-up second step: always editable, its name as first entry.
 */
public class GBNextstepFieldDropdown extends GBProfileFieldDropdown {

    public GBNextstepFieldDropdown(Context context) {
        super(context);
    }

    public GBNextstepFieldDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initField(String sectionId, int fieldIndex, boolean editMode) {
        // Edit mode is forced whatever the caller passes, so the spinner is always shown.
        super.initField(sectionId, fieldIndex, true);

        // The label is hidden because spinner entry 0 already shows the field name.
        mTitle.setVisibility(View.GONE);
        // A new account has no choice yet
        mSpinner.setSelection(0);
    }
}
