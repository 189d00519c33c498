/*
 * Base view of one form field. The constructors inflate a shared layout with a title, a subtitle,
 * instructions and an empty input container. initField then reads the field's type, required flag,
 * input colors and text font from the section settings, applies fallbacks, styles or hides the
 * three texts, and keeps the input look in fields for subclasses. Subclasses put their input into
 * mInputContainer, can build its box with createInputBackground, and answer through getFieldData,
 * isFieldReadyToBeSent and cleanField, formatting JSON answers with toJsonMember. initField must
 * run before any of the settings-based fields or getters are used.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSettingsFont;

import org.json.JSONObject;

/**
 * Base view of one form field, read from the form section settings by field id: title,
 * subtitle and instructions above the input that subclasses add to mInputContainer.
 */
public abstract class GBFieldCommon extends LinearLayout {

    /**
     * Section and field ids are set by initField and stay null until then; every settings lookup
     * and toJsonMember relies on them.
     */
    protected String mSectionId;
    protected String mFieldId;
    protected SettingsConstants.FormsFieldType mFieldType;
    /**
     * Adds " *" to the title, and subclasses read it in isFieldReadyToBeSent to decide whether an
     * empty answer blocks sending.
     */
    protected boolean mRequired;

    /**
     * Looked up once in init from the inflated layout; subclasses inflate their input views into
     * it.
     */
    protected LinearLayout mInputContainer;
    protected TextView mTitle;

    // Input look
    protected int mFieldBackgroundColor;
    /**
     * These input-look values hold the colors and font after the fallbacks in initField, not the
     * raw settings.
     */
    protected int mFieldBorderColor;
    protected boolean mFieldRounded;
    protected int mFieldTextColor;
    protected int mFieldTextSize;
    protected Typeface mFieldTypeface;

    public GBFieldCommon(Context context) {
        super(context);
        init(context);
    }

    public GBFieldCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this
     * LinearLayout and findViewById on this view finds them; the vertical orientation stacks them.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.form_field_common, this, true);
        mTitle = (TextView) findViewById(R.id.form_field_title);
        mInputContainer = (LinearLayout) findViewById(R.id.form_field_input_container);
    }

    /**
     * Called once after construction with the ids that every later lookup uses; GBFieldFile calls
     * it before adding its own views.
     */
    public void initField(String sectionId, String fieldId, boolean isFirstField) {
        mSectionId = sectionId;
        mFieldId = fieldId;
        mFieldType = Settings.getGbsettingsSectionsFieldsFieldtype(sectionId, fieldId);
        mRequired = Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldId);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The first field gets no top margin so the form starts flush; every other field gets 15
        // dp, converted to pixels for the screen density.
        params.topMargin = isFirstField ? 0 : UiUtils.convertDpToPixel(15, getContext());
        setLayoutParams(params);

        // Unset colors fall back to a white box with a light border and dark text
        mFieldBackgroundColor = Settings.getGbsettingsSectionsFieldsFieldbackgroundcolor(sectionId, fieldId);
        // A fully transparent color counts as unset, so a configured transparent background is
        // also replaced by white.
        if (Color.alpha(mFieldBackgroundColor) == 0) {
            mFieldBackgroundColor = Color.WHITE;
        }
        mFieldBorderColor = Settings.getGbsettingsSectionsFieldsFieldbordercolor(sectionId, fieldId);
        if (Color.alpha(mFieldBorderColor) == 0) {
            mFieldBorderColor = Color.parseColor("#dbdbdb");
        }
        mFieldRounded = Settings.getGbsettingsSectionsFieldsFieldrounded(sectionId, fieldId);
        GBSettingsFont textFont = Settings.getGbsettingsSectionsFieldsFieldtextfont(sectionId, fieldId);
        // The text color falls back to dark gray when it is unset or equal to the resolved
        // background. For example, white text with no background set gives a white box, so the
        // text becomes dark gray instead of invisible.
        mFieldTextColor = (Color.alpha(textFont.getColor()) == 0 || textFont.getColor() == mFieldBackgroundColor) ? Color.DKGRAY : textFont.getColor();
        // A size of zero or less falls back to 15.
        mFieldTextSize = textFont.getSize() > 0 ? textFont.getSize() : 15;
        mFieldTypeface = DataManager.instance().getTypeface(textFont.getUrlFont());

        String title = Settings.getGbsettingsSectionsFieldsTitle(sectionId, fieldId);
        if (Utils.isStringValid(title)) {
            mTitle.setText(mRequired ? title + " *" : title);
            // The title is styled from the section's subtitle font settings, not from the field's
            // own text font.
            mTitle.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(sectionId));
            mTitle.setTextSize(Settings.getGbsettingsSectionsSubtitlefontSize(sectionId));
            mTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId)));
        } else {
            mTitle.setVisibility(GONE);
        }

        // The subtitle and instructions share one style: the color comes from the section subtitle
        // font, while the size and typeface come from the field's subtitle font, with a size
        // fallback of 12.
        GBSettingsFont subtitleFont = Settings.getGbsettingsSectionsFieldsFieldsubtitlefont(sectionId, fieldId);
        int subtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
        int subtitleSize = subtitleFont.getSize() > 0 ? subtitleFont.getSize() : 12;
        Typeface subtitleTypeface = DataManager.instance().getTypeface(subtitleFont.getUrlFont());
        bindSecondaryText((TextView) findViewById(R.id.form_field_subtitle), Settings.getGbsettingsSectionsFieldsSubtitle(sectionId, fieldId),
                subtitleColor, subtitleSize, subtitleTypeface);
        bindSecondaryText((TextView) findViewById(R.id.form_field_instructions), Settings.getGbsettingsSectionsFieldsInstructions(sectionId, fieldId),
                subtitleColor, subtitleSize, subtitleTypeface);
    }

    /**
     * If the text fails Utils.isStringValid, the view is hidden and left unstyled; otherwise the
     * text and style are applied.
     */
    private static void bindSecondaryText(TextView view, String text, int color, int size, Typeface typeface) {
        if (Utils.isStringValid(text)) {
            view.setText(text);
            view.setTextColor(color);
            view.setTextSize(size);
            view.setTypeface(typeface);
        } else {
            view.setVisibility(GONE);
        }
    }

    /**
     * Background of an input of this field.
     */
    protected Drawable createInputBackground() {
        // Uses the colors after the initField fallbacks, so an unset background still gives a
        // white box.
        return FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mFieldRounded);
    }

    public SettingsConstants.FormsFieldType getFormsFieldType() {
        return mFieldType;
    }

    public String getFieldId() {
        return mFieldId;
    }

    /**
     * The field's answer: a JSON member "fieldId":value, or a local file path for file fields.
     */
    public abstract String getFieldData();

    public abstract boolean isFieldReadyToBeSent();

    /**
     * Empties the field after the form was sent.
     */
    public abstract void cleanField();

    /**
     * Points the field out as wrong: it blinks.
     */
    public void animateFieldError() {
        // The field fades from full to 20% opacity in 150 ms and back. A repeat count of 3 in
        // REVERSE mode gives four passes, about 600 ms, ending opaque.
        AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(150);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(3);
        startAnimation(blink);
    }

    /**
     * "fieldId":value, value being a JSON text or array.
     */
    protected String toJsonMember(Object value) {
        // String values are quoted and escaped, so "email" with the text a"b gives "email":"a\"b".
        // Any other value is written with String.valueOf, so a JSONArray or a number appears as
        // its JSON text, and null becomes null.
        return JSONObject.quote(mFieldId) + ":" + (value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value));
    }
}
