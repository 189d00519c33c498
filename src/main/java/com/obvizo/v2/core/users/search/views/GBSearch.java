/*
 * Defines the base row for one advanced-search field, a full-width `RelativeLayout` that each
 * subclass fills with its own input view. `initField` must run before any value is read. It copies
 * the field id and type from the profile-field settings, and it takes the background color from
 * the search section. Border and text colors are fixed. Subclasses supply
 * `getFieldDataAsSimpleString`. `getFieldDataAsJson` wraps that string in a one-key object keyed
 * by the field id, so callers can gather every row in the same shape.
 */
package com.obvizo.v2.core.users.search.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public abstract class GBSearch extends RelativeLayout {

    /**
     * Settings id of the field, used as the JSON key. It stays null until `initField` runs.
     */
    protected String mId;
    protected int mFieldBackgroundColor;
    protected int mFieldBorderColor;
    protected int mFieldTextColor;
    protected SettingsConstants.ProfileFieldType mFieldType;
    protected String mFieldTypeString;

    public GBSearch(Context context) {
        super(context);
        // Every constructor applies the same full-width, wrap-content size and 15dp top padding,
        // so rows stacked in a container are spaced the same whichever constructor inflation uses.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(0, UiUtils.convertDpToPixel(15, context), 0, 0);
    }

    public GBSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(0, UiUtils.convertDpToPixel(15, context), 0, 0);
    }

    public GBSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(0, UiUtils.convertDpToPixel(15, context), 0, 0);
    }

    /**
     * `sectionId` locates the search section and gives the colors. `profileFieldsSectionId` plus
     * `fieldIndex` locate the profile field and give the id and type. Subclasses call this first
     * because their setup reads `mFieldType` and the colors.
     */
    public void initField(String sectionId, String profileFieldsSectionId, int fieldIndex) {
        mId = Settings.getGbsettingsSectionsFieldsId(profileFieldsSectionId, fieldIndex);
        mFieldBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsAdvancedsearchBackgroundcolor(sectionId), Settings.getGbsettingsSectionsAdvancedsearchBackgroundopacity(sectionId));
        mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(profileFieldsSectionId, fieldIndex);
        mFieldTypeString = Settings.getGbsettingsSectionsProfileFieldsFieldtypeString(profileFieldsSectionId, fieldIndex);
        mFieldBorderColor = Color.parseColor("#ededed");
        mFieldTextColor = Color.parseColor("#717171");
    }

    public String getFieldId() {
        return mId;
    }

    public SettingsConstants.ProfileFieldType getSearchFieldType() {
        return mFieldType;
    }

    public abstract String getFieldDataAsSimpleString();

    /**
     * Example: with field id "age" and typed text "30", this returns {"age":"30"}. An untouched
     * field still yields its key, with an empty string value.
     */
    public JsonNode getFieldDataAsJson() {
        ObjectNode holder = JsonNodeFactory.instance.objectNode();
        holder.put(mId, getFieldDataAsSimpleString());

        return holder;
    }
}
