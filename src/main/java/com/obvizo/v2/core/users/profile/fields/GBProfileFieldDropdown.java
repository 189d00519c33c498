/*
 * Shows a choice field as a spinner in edit mode or as the chosen text in read mode. initField
 * loads the field's choices from the section settings. It fills the spinner with a placeholder
 * entry followed by the choices, then matches the user's stored value to a choice index. In edit
 * mode the index lives in the spinner position, offset by the placeholder. In read mode it lives
 * in the value view's tag. getFieldDataAsSimpleString turns either one back into the index text,
 * or "" when nothing is chosen.
 */
package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Choice profile field. The value is the index of the chosen entry among the field's choices (as
 * the members search sends it); the first spinner entry means no choice.
 */
public class GBProfileFieldDropdown extends GBProfileFieldCommon {

    protected static final int FIELD_BORDER_COLOR = Color.parseColor("#dbdbdb");

    protected TextView mTitle;
    protected TextView mValue;
    protected Spinner mSpinner;
    /**
     * After initField this is never null; it is an empty array when the settings give no choices.
     */
    protected String[] mChoices;

    public GBProfileFieldDropdown(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.profile_field_dropdown, this, true);
    }

    public GBProfileFieldDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.profile_field_dropdown, this, true);
    }

    @Override
    public void initField(String sectionId, int fieldIndex, boolean editMode) {
        super.initField(sectionId, fieldIndex, editMode);

        mTitle = (TextView) findViewById(R.id.profile_field_title);
        mValue = (TextView) findViewById(R.id.profile_field_value);
        mSpinner = (Spinner) findViewById(R.id.profile_field_spinner);
        mChoices = Settings.getGbsettingsSectionsFieldsChoices(sectionId, fieldIndex);
        // Replacing null with an empty array keeps addAll and the length checks below from
        // failing.
        if (mChoices == null) {
            mChoices = new String[0];
        }

        mTitle.setText(mName);
        mTitle.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(sectionId));
        mTitle.setTextSize(Settings.getGbsettingsSectionsSubtitlefontSize(sectionId));
        mTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId)));

        List<String> entries = new ArrayList<String>();
        // Entry 0 is the placeholder, so spinner position = choice index + 1.
        entries.add(mRequired ? mName + " *" : mName);
        Collections.addAll(entries, mChoices);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);

        int selected = indexOfValue(getCurrentUserValue());
        if (editMode) {
            mValue.setVisibility(View.GONE);
            mSpinner.setVisibility(View.VISIBLE);
            mSpinner.setBackgroundDrawable(LoginUtils.createButtonBackground(getContext(), Color.WHITE, FIELD_BORDER_COLOR, true));
            // A stored "2" gives index 2 and selects position 3. No match gives -1, which selects
            // the placeholder at position 0.
            mSpinner.setSelection(selected + 1);
        } else {
            mSpinner.setVisibility(View.GONE);
            mValue.setVisibility(View.VISIBLE);
            mValue.setTextColor(Settings.getGbsettingsSectionsTextfontColor(sectionId));
            mValue.setTextSize(Settings.getGbsettingsSectionsTextfontSize(sectionId));
            mValue.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(sectionId)));
            mValue.setText(selected >= 0 ? mChoices[selected] : "");
            // The Integer index is kept in the tag so getFieldDataAsSimpleString can return it in
            // read mode without matching text again.
            mValue.setTag(selected);
        }
    }

    /**
     * Index of the choice stored as value: an index, or the choice text itself; -1 when none.
     */
    protected int indexOfValue(String value) {
        // A null value means nothing is chosen.
        if (value == null) {
            return -1;
        }
        try {
            // The text is trimmed before parsing: " 1 " with three choices gives 1. A number out
            // of range, such as "5", gives -1 and is not tried as choice text.
            int index = Integer.parseInt(value.trim());
            if (index >= 0 && index < mChoices.length) {
                return index;
            }
        } catch (NumberFormatException e) {
            // Text that is not a number is compared exactly, untrimmed and case-sensitive, with
            // each choice, so "Red" matches only the choice "Red".
            for (int i = 0; i < mChoices.length; i++) {
                if (mChoices[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void initFieldWithData(String value, boolean locked) {
        int selected = indexOfValue(value);
        // The same +1 placeholder offset applies here. Both views are set so either mode reads the
        // new choice.
        mSpinner.setSelection(selected + 1);
        mValue.setText(selected >= 0 ? mChoices[selected] : "");
        mValue.setTag(selected);
        // Locking disables only the spinner.
        mSpinner.setEnabled(!locked);
    }

    @Override
    public String getFieldDataAsSimpleString() {
        int selected;
        if (mEditMode) {
            // The placeholder at position 0 gives -1, which becomes "".
            selected = mSpinner.getSelectedItemPosition() - 1;
        } else {
            // In read mode, a tag that is missing or not an Integer counts as no choice.
            selected = mValue.getTag() instanceof Integer ? (Integer) mValue.getTag() : -1;
        }
        // Position 3 in edit mode, or tag 2 in read mode, both return "2".
        return selected >= 0 ? String.valueOf(selected) : "";
    }

    @Override
    public void animateFieldError() {
        // The spinner is animated with the same colours as its background.
        LoginUtils.animateFieldError(mSpinner, Color.WHITE, FIELD_BORDER_COLOR, true);
    }
}
