/*
 * Shows one field of another member's public profile. initField runs the base setup, styles the
 * title with the section subtitle font and the value with the section text font, and hides the
 * title when the field has no name. refresh fills the value for the given member from
 * getPublicValue. It hides the whole row when the field is not public or has no value.
 */
package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBUser;

/**
 * Public profile field shown as a label and its text.
 */
public class GBPublicProfileFieldBasic extends GBPublicProfileFieldCommon {

    private TextView mTitle;
    private TextView mValue;

    public GBPublicProfileFieldBasic(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.public_profile_field_basic, this, true);
    }

    public GBPublicProfileFieldBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.public_profile_field_basic, this, true);
    }

    @Override
    public void initField(String sectionId, int fieldIndex) {
        super.initField(sectionId, fieldIndex);

        mTitle = (TextView) findViewById(R.id.public_profile_field_title);
        mValue = (TextView) findViewById(R.id.public_profile_field_value);

        mTitle.setText(mName);
        // A null or empty name hides only the title; the value row can still show.
        mTitle.setVisibility(Utils.isStringValid(mName) ? VISIBLE : GONE);
        mTitle.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(sectionId));
        mTitle.setTextSize(Settings.getGbsettingsSectionsSubtitlefontSize(sectionId));
        mTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId)));

        mValue.setTextColor(Settings.getGbsettingsSectionsTextfontColor(sectionId));
        mValue.setTextSize(Settings.getGbsettingsSectionsTextfontSize(sectionId));
        mValue.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(sectionId)));
    }

    @Override
    public void refresh(GBUser user) {
        String value = getPublicValue(user);
        // A null result (a non-public field) or an empty value hides the row. A later refresh with
        // a value shows it again.
        if (Utils.isStringValid(value)) {
            mValue.setText(value);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
