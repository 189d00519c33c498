/*
 * Builds the "refine results" panel. `initUI` styles the container and title from the section's
 * advanced-search settings. It then walks every field of the profile section and keeps those that
 * are published and whose id is in the section's filter list. Each kept field becomes a `GBSearch`
 * row of the matching kind and is appended to the fields container. Callers read the rows through
 * `getSearchFields`, which stays null until `initUI` runs, and use `hasFilters` to tell whether
 * any row was added.
 */
package com.obvizo.v2.core.users.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.Arrays;
import java.util.List;

public class SearchFilter extends RelativeLayout {
    // ///////////////////////////////////////////////////////////////////////
    // ////////////////VARIABLES PRIVEES//////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    private LinearLayout mSearchFields;
    /**
     * Set to true when the first row is added and never reset. A second `initUI` call appends more
     * rows to the same container without clearing it.
     */
    private boolean hasFilters = false;

    // ///////////////////////////////////////////////////////////////////////
    // ////////////////CONSTRUCTEUR///////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    public SearchFilter(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.search_filter, this, true);
    }

    public SearchFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_filter, this, true);
    }

    public SearchFilter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.search_filter, this, true);
    }

    // ///////////////////////////////////////////////////////////////////////
    // ////////////////METHODES PUBLIQUES/////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    public void initUI(Context context, String sectionId) {

        // Style information
        int color = Settings.getGbsettingsSectionsAdvancedsearchBackgroundcolor(sectionId);
        float opacity = Settings.getGbsettingsSectionsAdvancedsearchBackgroundopacity(sectionId);
        // The configured opacity is folded into the color, so one `setBackgroundColor` call gives
        // a translucent panel.
        int newColor = UiUtils.addOpacity(color, opacity);
        findViewById(R.id.search_filter_container).setBackgroundColor(newColor);

        TextView filterTitle = (TextView) findViewById(R.id.search_filter_title);
        filterTitle.setText(Languages.getRefineResults());
        filterTitle.setTextSize(Settings.getGbsettingsSectionsAdvancedsearchTitlefontSize(sectionId));
        filterTitle.setTextColor(Settings.getGbsettingsSectionsAdvancedsearchTitlefontColor(sectionId));
        filterTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsAdvancedsearchTitlefontFonttype(sectionId)));

        mSearchFields = (LinearLayout) findViewById(R.id.search_filter_fields_container);

        // Get filters ids
        List<String> fieldsId = Arrays.asList(Settings.getGbsettingsSectionsAdvancedsearchFilters(sectionId));

        // Possible field sections ids
        String profileSectionId = Settings.getProfileSectionId();

        // Init field views if filters and possible fields exist
        if (!fieldsId.isEmpty() && profileSectionId != null) {
            // The loop index is the field's position in the profile section. It is passed to
            // `initField`, so each row reads the same field checked here. Rows appear in
            // profile-field order, not in filter-list order.
            int fieldsCount = Settings.getGbsettingsSectionsFieldsCount(profileSectionId);
            for (int i = 0; i < fieldsCount; i++) {

                // Ignore fields with unpublished state
                SettingsConstants.ProfileFieldState fieldState = Settings.getGbsettingsSectionsFieldsState(profileSectionId, i);
                // HIDDEN and PRIVATE fields are skipped. Any other state passes this check.
                if (fieldState == SettingsConstants.ProfileFieldState.HIDDEN || fieldState == SettingsConstants.ProfileFieldState.PRIVATE) {
                    continue;
                }

                // Ignore fields that are not in the filter
                if (!fieldsId.contains(Settings.getGbsettingsSectionsFieldsId(profileSectionId, i))) {
                    continue;
                }

                // Build search field
                GBSearch searchField;
                // Text-like types share the `EditText` row, which adapts itself to the exact type.
                // DROPDOWN gets the spinner row.
                switch (Settings.getGbsettingsSectionsProfileFieldsFieldtype(profileSectionId, i)) {
                    case TEXT:
                    case MAIL:
                    case NAME:
                    case LOCATION:
                    case NUMBER:
                    case PHONE:
                    case PARAGRAPH:
                    case DESCRIPTION:
                        searchField = new GBSearchBasic(context);
                        break;
                    case DROPDOWN:
                        searchField = new GBSearchDropdown(context);
                        break;
                    default:
                        // Other field types get an empty view
                        searchField = new GBSearchEmpty(context);
                        break;
                }

                // Init field and add to fields container
                searchField.initField(sectionId, profileSectionId, i);
                mSearchFields.addView(searchField);
                hasFilters = true;
            }
        }
    }

    public LinearLayout getSearchFields() {
        return mSearchFields;
    }

    public boolean hasFilters() {
        return hasFilters;
    }

}
