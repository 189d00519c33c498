/*
 * Builds a search row holding a `Spinner` whose first entry is a localized "all" item followed by
 * the configured choices. The selected value is reported as the zero-based index into the
 * configured choices. Choosing "all", or having no selection, reports an empty string, so the
 * field does not constrain the search.
 */
package com.obvizo.v2.core.users.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Spinner;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.adapters.SearchDropdownAdapter;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GBSearchDropdown extends GBSearch {

    private Spinner mSpinner;
    /**
     * Holds the "all" item followed by the choices. It is created in `initField` and read back
     * only to check that it has entries.
     */
    private SearchDropdownAdapter mAdapter;

    public GBSearchDropdown(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.search_field_dropdown, this, true);
    }

    public GBSearchDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_field_dropdown, this, true);
    }

    public GBSearchDropdown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.search_field_dropdown, this, true);
    }

    @Override
    public void initField(String sectionId, String profileFieldsSectionId, int fieldIndex) {
        super.initField(sectionId, profileFieldsSectionId, fieldIndex);

        mSpinner = (Spinner) findViewById(R.id.form_field_spinner);
        mSpinner.setBackgroundDrawable(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, false));

        // Set spinner elements
        generateSpinnerElements(profileFieldsSectionId, fieldIndex);
    }

    /**
     * The "all" item is inserted at position 0, so configured choice `i` sits at spinner position
     * `i + 1`. `getFieldDataAsSimpleString` relies on this offset.
     */
    private void generateSpinnerElements(String profileFieldsSectionId, int fieldIndex) {

        String[] fieldsElements = Settings.getGbsettingsSectionsFieldsChoices(profileFieldsSectionId, fieldIndex);

        // Build array of possible values
        final List<String> elements = new ArrayList<String>();

        // Add first field, "All ..."
        elements.add(Languages.getTabText("all"));

        // Add all values
        Collections.addAll(elements, fieldsElements);

        // The adapter also receives the field text color and the configured field name, next to
        // the element list.
        mAdapter = new SearchDropdownAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, elements, mFieldTextColor, Settings.getGbsettingsSectionsFieldsName(profileFieldsSectionId, fieldIndex));
        mSpinner.setAdapter(mAdapter);
    }

    @Override
    public String getFieldDataAsSimpleString() {
        // Example: with choices ["Red","Green"], selecting "Green" at spinner position 2 returns
        // "1". Position 0 ("all") or -1 (no selection) returns "".
        if (mSpinner.getSelectedItemPosition() > 0 && mAdapter.getCount() > 0) {
            return String.valueOf(mSpinner.getSelectedItemPosition() - 1);
        } else {
            return "";
        }
    }
}
