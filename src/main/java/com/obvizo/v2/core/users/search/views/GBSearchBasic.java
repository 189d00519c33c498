/*
 * Builds a search row holding one `EditText`, whose keyboard, line count and hint are set from the
 * profile field type. The hint comes from the configured field name, or from a type-specific name
 * when none is configured. The value is read back as plain text, and NUMBER fields turn commas
 * into dots.
 */
package com.obvizo.v2.core.users.search.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

public class GBSearchBasic extends GBSearch {

    /**
     * Looked up in `initField`, so it is null before that call.
     */
    private EditText mBasicEditText;

    public GBSearchBasic(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.search_field_basic, this, true);
    }

    public GBSearchBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_field_basic, this, true);
    }

    public GBSearchBasic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.search_field_basic, this, true);
    }

    @Override
    public void initField(String sectionId, String profileFieldsSectionId, int fieldIndex) {
        super.initField(sectionId, profileFieldsSectionId, fieldIndex);

        mBasicEditText = (EditText) findViewById(R.id.form_field_singleline_edittext);
        mBasicEditText.setTextColor(mFieldTextColor);
        mBasicEditText.setBackgroundDrawable(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, false));

        // Set text field type
        setEditTextInput();

        // Set text field hint
        String fieldHint = Settings.getGbsettingsSectionsFieldsName(profileFieldsSectionId, fieldIndex);
        // When the configured name is not a valid string, the hint falls back to
        // `getSpecificName`, which gives an empty hint for TEXT and for any type it does not list.
        if (!Utils.isStringValid(fieldHint)) {
            fieldHint = getSpecificName();
        }
        mBasicEditText.setHint(fieldHint);

    }

    /**
     * Any type not listed here, such as DROPDOWN, leaves the input type and line settings from the
     * inflated layout unchanged.
     */
    private void setEditTextInput() {

        switch (mFieldType) {
            case PHONE:
                mBasicEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;
            case MAIL:
                // The variation bit is set together with TYPE_CLASS_TEXT.
                mBasicEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;
            case NAME:
                mBasicEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;
            // LOCATION and TEXT keep the layout's input type and are only limited to one line.
            case LOCATION:
            case TEXT:
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;
            case NUMBER:
                // Signed decimal number keyboard
                mBasicEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;
            // PARAGRAPH becomes multi-line with at least two lines. The Enter key is not replaced
            // by an action, so it can insert new lines. Text starts at the top of the field.
            case PARAGRAPH:
                mBasicEditText.setSingleLine(false);
                mBasicEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                mBasicEditText.setMinLines(2);
                mBasicEditText.setGravity(Gravity.TOP);

                // Rearrange text view display
                RelativeLayout.LayoutParams editTextParams = (RelativeLayout.LayoutParams) mBasicEditText.getLayoutParams();
                // In `RelativeLayout`, `addRule(verb, 0)` clears that rule, so the taller field is
                // no longer vertically centered in the row. `setMinimumHeight(0)` lets the row
                // wrap the grown field.
                editTextParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                mBasicEditText.setLayoutParams(editTextParams);
                ((RelativeLayout.LayoutParams) mBasicEditText.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);
                setMinimumHeight(0);
                break;
            // DESCRIPTION keeps all layout defaults.
            case DESCRIPTION:
                break;

        }

    }

    @Override
    public String getFieldDataAsSimpleString() {
        String fieldValue = "";

        switch (mFieldType) {
            case NUMBER:
                // Example: "3,5" becomes "3.5", so a decimal comma from the keyboard reaches the
                // search as a dot. Every comma is replaced, so "1,000,5" becomes "1.000.5".
                fieldValue = mBasicEditText.getText().toString().replace(",", ".");
                break;
            default:
                fieldValue = mBasicEditText.getText().toString();
                break;
        }

        return fieldValue;
    }

    // Some field types have specific names (ex: "Location", "Name" ...)
    public String getSpecificName() {
        String fieldName = "";

        switch (mFieldType) {
            case NAME:
                fieldName = Languages.getName();
                break;
            case LOCATION:
                fieldName = "Location";
                break;
            case DESCRIPTION:
                fieldName = Languages.getEventDescriptionTitle();
                break;
            case TEXT:
                break;
        }

        return fieldName;
    }
}
