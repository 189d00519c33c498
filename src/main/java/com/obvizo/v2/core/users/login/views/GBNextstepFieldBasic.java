package com.obvizo.v2.core.users.login.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.data.Settings;

/**
 * Required text field of the sign-up second step: always editable, styled like the login fields,
 * its name as hint.
 */
public class GBNextstepFieldBasic extends GBProfileFieldBasic {

    public GBNextstepFieldBasic(Context context) {
        super(context);
    }

    public GBNextstepFieldBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initField(String sectionId, int fieldIndex, boolean editMode) {
        // Edit mode is forced whatever the caller passes, so the text box, its input type and the
        // hint (with " *" when required) are always set up.
        super.initField(sectionId, fieldIndex, true);

        // The label is hidden because the hint already shows the field name.
        mTitle.setVisibility(View.GONE);
        mEditText.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mEditText.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mEditText.setHintTextColor(Color.GRAY);
        // A new account has no value yet
        mEditText.setText("");
    }
}
