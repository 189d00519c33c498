package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONObject;

/**
 * Base view of one field of the signed-in user's profile, read from the profile section settings
 * by index. Shown read-only, or editable in edit mode; initField must run first.
 */
public abstract class GBProfileFieldCommon extends RelativeLayout {

    private static final String TAG = GBProfileFieldCommon.class.getSimpleName();

    protected String mSectionId;
    protected int mFieldIndex;
    protected String mId;
    protected String mName;
    protected boolean mRequired;
    protected boolean mEditMode;
    protected SettingsConstants.ProfileFieldType mFieldType;
    protected SettingsConstants.ProfileFieldState mFieldState;

    public GBProfileFieldCommon(Context context) {
        super(context);
        init(context);
    }

    public GBProfileFieldCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Full width rows stacked in a LinearLayout, 10dp apart
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(0, UiUtils.convertDpToPixel(10, context), 0, 0);
    }

    /**
     * Reads the field's settings by index. Subclasses call this first because they use mName,
     * mRequired and mFieldType right after.
     */
    public void initField(String sectionId, int fieldIndex, boolean editMode) {
        mSectionId = sectionId;
        mFieldIndex = fieldIndex;
        mEditMode = editMode;
        mId = Settings.getGbsettingsSectionsFieldsId(sectionId, fieldIndex);
        mName = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex);
        mRequired = Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldIndex);
        mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, fieldIndex);
        mFieldState = Settings.getGbsettingsSectionsFieldsState(sectionId, fieldIndex);
    }

    public SettingsConstants.ProfileFieldState getFieldState() {
        return mFieldState;
    }

    public SettingsConstants.ProfileFieldType getFieldType() {
        return mFieldType;
    }

    public String getFieldId() {
        return mId;
    }

    /**
     * Puts a known value in the field (e.g. from a social account); a locked field cannot be
     * changed.
     */
    public abstract void initFieldWithData(String value, boolean locked);

    public abstract String getFieldDataAsSimpleString();

    /**
     * Shows the field as wrong (e.g. a required field left empty): the field blinks twice.
     */
    public void animateFieldError() {
        // Four 150 ms passes between full and 0.2 opacity (about 600 ms). The field ends fully
        // opaque.
        AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(150);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(3);
        startAnimation(blink);
    }

    /**
     * A required field needs a value.
     */
    public boolean isFieldReadyToBeSent() {
        // Depends on the subclass string. An unchosen dropdown gives "", so it counts as missing.
        return !mRequired || Utils.isStringValid(getFieldDataAsSimpleString());
    }

    /**
     * Value as stored in the user's intern attributes: {"value": "..."}.
     */
    public Object getFieldDataAsJson() {
        JSONObject value = new JSONObject();
        // On failure the error is logged and an empty object is returned.
        try {
            value.put("value", getFieldDataAsSimpleString());
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to build the value of field " + mId, e);
        }
        return value;
    }

    /**
     * Current value of this field for the signed-in user: name, description and location are
     * account attributes, the other fields intern attributes.
     */
    protected String getCurrentUserValue() {
        GBAppApiUser user = GBAppApiUser.instance();
        // A null type must not reach the switch, which would throw on it.
        if (mFieldType == null) {
            return user.getInternAttribWithId(mId);
        }
        switch (mFieldType) {
            case NAME:
                return user.getDisplayName();
            case DESCRIPTION:
                return user.getDescription();
            case LOCATION:
                return user.getLocation();
            default:
                return user.getInternAttribWithId(mId);
        }
    }
}
