package com.obvizo.v2.core.forms.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.forms.fields.GBFieldBasic;
import com.obvizo.v2.core.forms.fields.GBFieldCommon;
import com.obvizo.v2.core.forms.fields.GBFieldFile;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Builds the view of a form field from its type in the section settings.
 */
public class FormFactory {

    /**
     * File fields get their own view (the picker goes through listener); every other type is
     * answered in a GBFieldBasic.
     */
    public static GBFieldCommon createField(Activity activity, String sectionId, String fieldId,
                                            GBFieldFile.FormFileFieldListener listener, boolean isFirstField) {
        SettingsConstants.FormsFieldType type = Settings.getGbsettingsSectionsFieldsFieldtype(sectionId, fieldId);
        // Any other type, including an unset one, is answered in a GBFieldBasic.
        if (type == SettingsConstants.FormsFieldType.FILES) {
            GBFieldFile field = new GBFieldFile(activity);
            // The file field needs the listener so its button can open the picker through the
            // form.
            field.initField(sectionId, fieldId, isFirstField, listener);
            return field;
        }
        GBFieldBasic field = new GBFieldBasic(activity);
        field.initField(sectionId, fieldId, isFirstField);
        return field;
    }

    /**
     * Field or button background: the color with a 1 dp border, rounded corners if asked.
     */
    public static Drawable createFieldBackground(Context context, int backgroundColor, int borderColor, boolean rounded) {
        // The background of both fields and buttons depends only on these three settings.
        return UiUtils.createRoundedBackground(context, backgroundColor, borderColor, rounded);
    }
}
