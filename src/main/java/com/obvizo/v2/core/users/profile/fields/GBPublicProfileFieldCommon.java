package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBUser;

/**
 * Base view of one profile field of another member, on the public profile. Only public fields
 * with a value are shown; initField must run before refresh.
 */
public abstract class GBPublicProfileFieldCommon extends RelativeLayout {

    protected String mSectionId;
    protected int mFieldIndex;
    protected String mId;
    protected String mName;
    protected SettingsConstants.ProfileFieldType mFieldType;
    protected SettingsConstants.ProfileFieldState mFieldState;

    public GBPublicProfileFieldCommon(Context context) {
        super(context);
        init(context);
    }

    public GBPublicProfileFieldCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(0, UiUtils.convertDpToPixel(10, context), 0, 0);
    }

    /**
     * Reads the field's id, name, type and state from the section settings for this index. Until
     * it runs, mFieldState is null and getPublicValue returns null.
     */
    public void initField(String sectionId, int fieldIndex) {
        mSectionId = sectionId;
        mFieldIndex = fieldIndex;
        mId = Settings.getGbsettingsSectionsFieldsId(sectionId, fieldIndex);
        mName = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex);
        mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, fieldIndex);
        mFieldState = Settings.getGbsettingsSectionsFieldsState(sectionId, fieldIndex);
    }

    /**
     * Shows the field's value for this member, or hides the field.
     */
    public abstract void refresh(GBUser user);

    /**
     * Text shown for the member, null for a field that is not public: name, description and
     * location are account attributes, the other fields intern attributes (a choice index is
     * shown as the choice).
     */
    protected String getPublicValue(GBUser user) {
        // Only PUBLIC fields are shown to other members. Private and hidden fields return null
        // here, whatever the member stored.
        if (mFieldState != SettingsConstants.ProfileFieldState.PUBLIC) {
            return null;
        }
        switch (mFieldType) {
            case NAME:
                return user.getDisplayName();
            case DESCRIPTION:
                return user.getDescription();
            case LOCATION:
                return user.getLocation();
            case DROPDOWN:
                // The attribute holds the choice index as text: "2" with choices {"a", "b", "c"}
                // shows "c". An index out of range, or no choices, gives null. A non-numeric value
                // is shown as stored, and a null attribute also goes through the catch and returns
                // null.
                String index = user.getInternAttribWithId(mId);
                String[] choices = Settings.getGbsettingsSectionsFieldsChoices(mSectionId, mFieldIndex);
                try {
                    int i = Integer.parseInt(index);
                    if (choices != null && i >= 0 && i < choices.length) {
                        return choices[i];
                    }
                } catch (NumberFormatException e) {
                    return index;
                }
                return null;
            default:
                return user.getInternAttribWithId(mId);
        }
    }
}
