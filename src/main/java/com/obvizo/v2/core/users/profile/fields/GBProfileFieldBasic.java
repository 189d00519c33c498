/*
 * Shows a single-line or multi-line text field of the profile. It shows either a styled read-only
 * value or an edit box whose keyboard suits the field type. initField runs the base class setup
 * and then looks up the views from the inflated layout. It styles the label with the section
 * subtitle font and fills the row with the signed-in user's current value. initFieldWithData and
 * getFieldDataAsSimpleString use those views, so initField must run before them.
 */
package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Text profile field (text, number, phone, mail, name, location, description, paragraph): a label
 * and its value, or a text box in edit mode.
 */
public class GBProfileFieldBasic extends GBProfileFieldCommon {

    /**
     * The same fill and border colours are passed to the edit box background and to its error
     * animation.
     */
    protected static final int FIELD_BORDER_COLOR = Color.parseColor("#dbdbdb");

    /**
     * These stay null until initField looks them up.
     */
    protected TextView mTitle;
    protected TextView mValue;
    protected EditText mEditText;

    public GBProfileFieldBasic(Context context) {
        super(context);
        // The layout is attached to this view, so findViewById in initField finds its children.
        LayoutInflater.from(context).inflate(R.layout.profile_field_basic, this, true);
    }

    public GBProfileFieldBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.profile_field_basic, this, true);
    }

    @Override
    public void initField(String sectionId, int fieldIndex, boolean editMode) {
        super.initField(sectionId, fieldIndex, editMode);

        mTitle = (TextView) findViewById(R.id.profile_field_title);
        mValue = (TextView) findViewById(R.id.profile_field_value);
        mEditText = (EditText) findViewById(R.id.profile_field_edit);

        // A null or empty configured name falls back to a label chosen by type: a MAIL field with
        // no name gets the localized email label, and a TEXT field gets "".
        String label = Utils.isStringValid(mName) ? mName : getSpecificName();
        mTitle.setText(label);
        mTitle.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(sectionId));
        mTitle.setTextSize(Settings.getGbsettingsSectionsSubtitlefontSize(sectionId));
        mTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId)));

        // This may be null when the user has no value stored for the field.
        String value = getCurrentUserValue();
        if (editMode) {
            mValue.setVisibility(View.GONE);
            mEditText.setVisibility(View.VISIBLE);
            mEditText.setBackgroundDrawable(LoginUtils.createButtonBackground(getContext(), Color.WHITE, FIELD_BORDER_COLOR, true));
            // A required field's hint is starred: the label "City" becomes "City *".
            mEditText.setHint(mRequired ? label + " *" : label);
            setEditTextInput();
            // A null value leaves the box empty, so the hint shows.
            if (value != null) {
                mEditText.setText(value);
            }
        } else {
            mEditText.setVisibility(View.GONE);
            mValue.setVisibility(View.VISIBLE);
            mValue.setTextColor(Settings.getGbsettingsSectionsTextfontColor(sectionId));
            mValue.setTextSize(Settings.getGbsettingsSectionsTextfontSize(sectionId));
            mValue.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(sectionId)));
            // In read mode a missing value is shown as an empty string.
            mValue.setText(value != null ? value : "");
        }
    }

    /**
     * Keyboard and line count by field type.
     */
    private void setEditTextInput() {
        switch (mFieldType) {
            case PHONE:
                mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                mEditText.setSingleLine(true);
                break;
            case MAIL:
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mEditText.setSingleLine(true);
                break;
            case NAME:
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                mEditText.setSingleLine(true);
                break;
            case NUMBER:
                // The decimal and signed flags allow values such as "-3.5".
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                mEditText.setSingleLine(true);
                break;
            // These two types get a multi-line box at least three lines high, with the text
            // starting at the top.
            case PARAGRAPH:
            case DESCRIPTION:
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                mEditText.setSingleLine(false);
                mEditText.setMinLines(3);
                mEditText.setGravity(Gravity.TOP | Gravity.START);
                break;
            case LOCATION:
            case TEXT:
            // LOCATION, TEXT and any type not listed above get plain single-line text.
            default:
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                mEditText.setSingleLine(true);
                break;
        }
    }

    /**
     * Label used when the settings give the field no name.
     */
    private String getSpecificName() {
        // Only these four types have a fallback label; any other type gets "".
        switch (mFieldType) {
            case NAME:
                return Languages.getName();
            case MAIL:
                return Languages.getEmail();
            case DESCRIPTION:
                return Languages.getEventDescriptionTitle();
            case LOCATION:
                return Languages.getCity();
            default:
                return "";
        }
    }

    @Override
    public void initFieldWithData(String value, boolean locked) {
        // Both views are updated, so the value is correct in either mode.
        mEditText.setText(value != null ? value : "");
        mValue.setText(value != null ? value : "");
        // Locking disables only the edit box; the read-only value is unaffected.
        mEditText.setEnabled(!locked);
    }

    @Override
    public String getFieldDataAsSimpleString() {
        // The value is read from whichever view the mode shows, so in edit mode it is the typed
        // text.
        String value = mEditMode ? mEditText.getText().toString() : mValue.getText().toString();
        // Comma decimals are sent with a dot, like the search fields
        if (mFieldType == SettingsConstants.ProfileFieldType.NUMBER) {
            // A value typed as "3,5" is returned as "3.5". Every comma is replaced, so "1,000"
            // becomes "1.000".
            value = value.replace(",", ".");
        }
        // Surrounding spaces are dropped, so input of only spaces returns "".
        return value.trim();
    }

    @Override
    public void animateFieldError() {
        // This replaces the base blink with an animation of the edit box alone, using its
        // background colours.
        LoginUtils.animateFieldError(mEditText, Color.WHITE, FIELD_BORDER_COLOR, true);
    }
}
