package com.obvizo.v2.data;
import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.models.GBSettingsFont;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Settings {

    /**
     * Per-field value that falls back to the section-level value when the field does not set
     * "fieldRounded".
     */
    public static boolean getGbsettingsSectionsFieldsFieldrounded(String sectionId, String fieldId) {
        return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "fieldRounded", getGbsettingsSectionsFieldrounded(sectionId));
    }

    /**
     * The field's own "fieldBorderColor" overrides the section-wide border color.
     */
    public static int getGbsettingsSectionsFieldsFieldbordercolor(String sectionId, String fieldId) {
        return getColor(getGbsettingsSectionsFields(sectionId, fieldId), "fieldBorderColor", getGbsettingsSectionsFieldbordercolor(sectionId));
    }

    public static String getGbsettingsSectionsFieldsTitle(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "title", "");
    }

    public static String getGbsettingsSectionsFieldsSubtitle(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "subtitle", "");
    }

    public static boolean getGbsettingsSectionsFieldsRandomchoices(String sectionId, String fieldId) {
        return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "randomChoices", false);
    }

    public static String[] getGbsettingsSectionsFieldsChoices(String sectionId, String fieldId) {
        return getStringArray(getGbsettingsSectionsFields(sectionId, fieldId), "choices");
    }

    /**
     * Returns -1 when no "defaultChoice" is set, which is outside the range of valid indexes into
     * the choices.
     */
    public static int getGbsettingsSectionsFieldsDefaultchoice(String sectionId, String fieldId) {
        return getInt(getGbsettingsSectionsFields(sectionId, fieldId), "defaultChoice", -1);
    }

    /**
     * Reads the same "defaultChoice" key as the int accessor above, but as a string array.
     */
    public static String[] getGbsettingsSectionsFieldsDefaultchoiceAsArray(String sectionId, String fieldId) {
        return getStringArray(getGbsettingsSectionsFields(sectionId, fieldId), "defaultChoice");
    }

    public static String getGbsettingsSectionsFieldsInstructions(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "instructions", "");
    }

    public static boolean getGbsettingsSectionsFieldsRequired(String sectionId, String fieldId) {
        return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "required", false);
    }

    private static String getGbsettingsSectionsFieldsPlaceholder(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholder", "");
    }

    /**
     * The " *" marker is added only when the caller asks for it and the stored placeholder is a
     * valid string, so an empty placeholder stays empty instead of becoming a bare asterisk.
     * Whether the field is required is not checked here.
     */
    public static String getGbsettingsSectionsFieldsPlaceholder(String sectionId, String fieldId, boolean addRequiredIfNeeded) {
        String placeholder = getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId);
        boolean addRequired = addRequiredIfNeeded && Utils.isStringValid(placeholder);
        if (addRequired) {
            return placeholder + " *";
        } else {
            return placeholder;
        }
    }

    public static boolean getGbsettingsSectionsFieldsPlaceholderontop(String sectionId, String fieldId) {
        return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderOnTop", false);
    }

    public static String getGbsettingsSectionsFieldsPlaceholderaddress(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderAddress", Languages.getAddress());
    }

    public static String getGbsettingsSectionsFieldsPlaceholderaddress2(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderAddress2", Languages.getAddressLine2());
    }

    public static String getGbsettingsSectionsFieldsPlaceholdercity(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderCity", Languages.getCity());
    }

    public static String getGbsettingsSectionsFieldsPlaceholderstate(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderState", Languages.getStateOrRegion());
    }

    public static String getGbsettingsSectionsFieldsPlaceholderzipcode(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderZipCode", Languages.getPostalOrZipCode());
    }

    public static boolean getGbsettingsSectionsFieldsAutocompletiongeoloc(String sectionId, String fieldId) {
        return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "autoCompletionGeoloc", false);
    }

    /**
     * The geolocation button reuses the section's submit button colors, background here and text
     * color below, unless the field sets its own.
     */
    public static int getGbsettingsSectionsFieldsGeolocbuttonbackgroundcolor(String sectionId, String fieldId) {
        return getColor(getGbsettingsSectionsFields(sectionId, fieldId), "geolocButtonBackgroundColor", getGbsettingsSectionsSubmitbuttonbackgroundcolor(sectionId));
    }

    /**
     * When no "defaultCountry" is configured, the country of the device's current default locale
     * is used, so the result varies between devices.
     */
    public static String getGbsettingsSectionsFieldsDefaultcountry(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "defaultCountry", Locale.getDefault().getCountry());
    }

    public static int getGbsettingsSectionsFieldsGeolocbuttoncolor(String sectionId, String fieldId) {
        return getColor(getGbsettingsSectionsFields(sectionId, fieldId), "geolocButtonColor", getGbsettingsSectionsSubmitbuttontextfontColor(sectionId));
    }

    /**
     * Returns null rather than an empty string when unset, so callers can tell "no default date"
     * apart from a value.
     */
    public static String getGbsettingsSectionsFieldsDefaultdate(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "defaultDate", null);
    }

    /**
     * Returns null when unset, like the default date above.
     */
    public static String getGbsettingsSectionsFieldsDefaulttime(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "defaultTime", null);
    }

    public static String getGbsettingsSectionsFieldsCurrencyglyph(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "currencyGlyph", "$");
    }

    public static SettingsConstants.FormsFieldFileType getGbsettingsSectionsFieldsFiletype(String sectionId, String fieldId) {
        return getFormsFieldFileType(getGbsettingsSectionsFields(sectionId, fieldId), "fileType");
    }

    /**
     * The send button settings of a field form a second layer over the section's submit button
     * settings. Each value falls back to its submit button counterpart when the field does not set
     * it.
     */
    public static String getGbsettingsSectionsFieldsSendbuttontext(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonText", getGbsettingsSectionsSubmitbuttontext(sectionId));
    }

    private static JsonNode getGbsettingsSectionsFieldsSendbuttontextfontNode(String sectionId, String fieldId) {
        return getObject(getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonTextFont");
    }

    /**
     * Properties missing from the field's "sendButtonTextFont" are taken from the section's submit
     * button font, which in turn defaults to white with size 0.
     */
    public static GBSettingsFont getGbsettingsSectionsFieldsSendbuttontextfont(String sectionId, String fieldId) {
        return GBSettingsFont.Builder(
                getGbsettingsSectionsFieldsSendbuttontextfontNode(sectionId, fieldId))
                .setDefaultFontObject(getGbsettingsSectionsSubmitbuttontextfont(sectionId))
                .build();
    }

    /**
     * Each call builds the whole font object just to read one property. Read the GBSettingsFont
     * once instead when several properties are needed.
     */
    @Deprecated()
    public static int getGbsettingsSectionsFieldsSendbuttontextfontColor(String sectionId, String fieldId) {
        return getGbsettingsSectionsFieldsSendbuttontextfont(sectionId, fieldId).getColor();
    }

    @Deprecated()
    public static int getGbsettingsSectionsFieldsSendbuttontextfontSize(String sectionId, String fieldId) {
        return getGbsettingsSectionsFieldsSendbuttontextfont(sectionId, fieldId).getSize();
    }

    @Deprecated()
    public static String getGbsettingsSectionFieldsSendbuttontextfontUrl(String sectionId, String fieldId) {
        return getGbsettingsSectionsFieldsSendbuttontextfont(sectionId, fieldId).getUrlFont();
    }

    public static int getGbsettingsSectionsFieldsSendbuttonbackgroundcolor(String sectionId, String fieldId) {
        return getColor(getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonBackgroundColor", getGbsettingsSectionsSubmitbuttonbackgroundcolor(sectionId));
    }

    public static int getGbsettingsSectionsFieldsSendbuttonbordercolor(String sectionId, String fieldId) {
        return getInt(getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonBorderColor", getGbsettingsSectionsSubmitbuttonbordercolor(sectionId));
    }

    public static boolean getGbsettingsSectionsFieldsSendbuttonrounded(String sectionId, String fieldId) {
        return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonRounded", getGbsettingsSectionsSubmitbuttonrounded(sectionId));
    }

    /**
     * Index-based lookup into the section's fields. The String-id overloads above use a different
     * lookup.
     */
    private static JsonNode getGbsettingsSectionsFields(String sectionId, int fieldIndex) {
        return getObject(getGbsettingsSectionsFields(sectionId), fieldIndex);
    }

    /**
     * Returns null when the field at this index has no "id".
     */
    public static String getGbsettingsSectionsFieldsId(String sectionId, int fieldIndex) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldIndex), "id", null);
    }

    public static SettingsConstants.ProfileFieldType getGbsettingsSectionsProfileFieldsFieldtype(String sectionId, int fieldIndex) {
        return getProfileFieldType(getGbsettingsSectionsFields(sectionId, fieldIndex), "type");
    }

    /**
     * Returns the raw "type" text, "" when absent, next to the enum form above.
     */
    public static String getGbsettingsSectionsProfileFieldsFieldtypeString(String sectionId, int fieldIndex) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldIndex), "type", "");
    }

    public static String getGbsettingsSectionsFieldsName(String sectionId, int fieldIndex) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldIndex), "name", "");
    }

    public static String[] getGbsettingsSectionsFieldsChoices(String sectionId, int fieldIndex) {
        return getStringArray(getGbsettingsSectionsFields(sectionId, fieldIndex), "choices");
    }

    public static boolean getGbsettingsSectionsFieldsRequired(String sectionId, int fieldIndex) {
        return getBool(getGbsettingsSectionsFields(sectionId, fieldIndex), "required", false);
    }

    public static SettingsConstants.ProfileFieldState getGbsettingsSectionsFieldsState(String sectionId, int fieldIndex) {
        return getProfileFieldState(getGbsettingsSectionsFields(sectionId, fieldIndex), "state");
    }

    /**
     * Order in which the section's fields are listed.
     */
    public static String[] getGbsettingsSectionsFieldsorder(String sectionId) {
        return getStringArray(getGbsettingsSections(sectionId), "fieldsOrder");
    }


    private static JsonNode getGbsettingsSectionsInfos(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "infos");
    }

    private static JsonNode getGbsettingsSectionsInfosImages(String sectionId) {
        return getObject(getGbsettingsSectionsInfos(sectionId), "images");
    }

    public static int getGbsettingsSectionsInfosImagesCount(String sectionId) {
        return getCount(getGbsettingsSectionsInfosImages(sectionId));
    }

    private static JsonNode getGbsettingsSectionsInfosImages(String sectionId, int index) {
        return getObject(getGbsettingsSectionsInfosImages(sectionId), index);
    }

    /**
     * Uses the image entry at this index in the section's "infos" images, resolved through
     * getImage3x.
     */
    public static String getGbsettingsSectionsInfosImagesImageurl(String sectionId, int index) {
        return getImage3x(getGbsettingsSectionsInfosImages(sectionId, index));
    }

    public static String getGbsettingsSectionsInfosImagesId(String sectionId, int index) {
        return getString(getGbsettingsSectionsInfosImages(sectionId, index), "id", "");
    }

    public static String getGbsettingsSectionsInfosContent(String sectionId) {
        return getString(getGbsettingsSectionsInfos(sectionId), "content", "");
    }

    public static String getGbsettingsSectionsInfosTitle(String sectionId) {
        return getString(getGbsettingsSectionsInfos(sectionId), "title", "");
    }

    /**
     * Background and border default to 0 when unset. These values are also the last fallback for
     * the per-field send button and geolocation button colors.
     */
    public static int getGbsettingsSectionsSubmitbuttonbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "submitButtonBackgroundColor", 0);
    }

    public static int getGbsettingsSectionsSubmitbuttonbordercolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "submitButtonBorderColor", 0);
    }

    public static boolean getGbsettingsSectionsSubmitbuttonrounded(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "submitButtonRounded", false);
    }

    public static String getGbsettingsSectionsSubmitbuttontext(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "submitButtonText", "");
    }

    private static JsonNode getGbsettingsSectionsSubmitbuttontextfontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "submitButtonTextFont");
    }

    /**
     * When the section's "submitButtonTextFont" is missing or partial, the color defaults to white
     * and the size to 0. This font is also the default for each field's send button font.
     */
    public static GBSettingsFont getGbsettingsSectionsSubmitbuttontextfont(String sectionId) {
        return GBSettingsFont.Builder(
                getGbsettingsSectionsSubmitbuttontextfontNode(sectionId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsSubmitbuttontextfontColor(String sectionId) {
        return getGbsettingsSectionsSubmitbuttontextfont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsSubmitbuttontextfontSize(String sectionId) {
        return getGbsettingsSectionsSubmitbuttontextfont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsSubmitbuttontextfontUrl(String sectionId) {
        return getGbsettingsSectionsSubmitbuttontextfont(sectionId).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsSubmiticons(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "submitIcons");
    }

    public static int getGbsettingsSectionsSubmiticonNormalcolor(String sectionId) {
        // The normal icon color defaults to white when "submitIcons" does not set one.
        return getColor(getGbsettingsSectionsSubmiticons(sectionId), "normalColor", Color.WHITE);
    }

    private static JsonNode getGbsettingsSectionsSubmiticonNormaltexture(String sectionId) {
        return getObject(getGbsettingsSectionsSubmiticons(sectionId), "normalTexture");
    }

    public static String getGbsettingsSectionsSubmiticonNormaltextureImageurl(String sectionId) {
        return getImage3x(getGbsettingsSectionsSubmiticonNormaltexture(sectionId));
    }

    private static JsonNode getGbsettingsSectionsSorting(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "sorting");
    }

    /**
     * With no "defaultTabIndex", the index is derived from the enabled tab count: 4 tabs give
     * round(2.0) - 1 = 1, 3 tabs give round(1.5) - 1 = 1, 1 tab gives round(0.5) - 1 = 0, and 0
     * tabs give max(-1, 0) = 0, so the derived default is never negative.
     */
    public static int getGbsettingsSectionsSortingDefaulttabindex(String sectionId) {
        // Without a configured index, the middle enabled tab is selected
        int defaultIndex = Math.max(Math.round((float) getGbsettingsSectionsSortingTargetsEnabled(sectionId).size() / 2.0f) - 1, 0);
        // A configured "defaultTabIndex" is returned as stored, with no check against the number
        // of enabled tabs.
        return getInt(getGbsettingsSectionsSorting(sectionId), "defaultTabIndex", defaultIndex);
    }

    private static String[] getGbsettingsSectionsSortingTargets(String sectionId) {
        return getStringArray(getGbsettingsSectionsSorting(sectionId), "targets");
    }

    /**
     * Keeps the order of the "targets" array and drops only targets whose tab is explicitly
     * disabled. The result can be empty, and the default tab index above depends on its size.
     */
    public static List<String> getGbsettingsSectionsSortingTargetsEnabled(String sectionId) {
        String sortingTargets[] = getGbsettingsSectionsSortingTargets(sectionId);
        List<String> targetsEnabled = new ArrayList<String>();

        for (String target : sortingTargets) {
            if (getGbsettingsSectionsSortingTabsEnabled(sectionId, target)) {
                targetsEnabled.add(target);
            }
        }

        return targetsEnabled;
    }

    private static JsonNode getGbsettingsSectionsSortingTabs(String sectionId) {
        return getObject(getGbsettingsSectionsSorting(sectionId), "tabs");
    }

    private static JsonNode getGbsettingsSectionsSortingTabs(String sectionId, String sortingTarget) {
        return getObject(getGbsettingsSectionsSortingTabs(sectionId), sortingTarget);
    }

    public static String getGbsettingsSectionsSortingTabsTitle(String sectionId, String sortingTarget) {
        return getString(getGbsettingsSectionsSortingTabs(sectionId, sortingTarget), "title", null);
    }

    /**
     * A tab counts as enabled unless its entry sets "enabled" to false, so a target listed in
     * "targets" with no entry under "tabs" is still enabled.
     */
    private static boolean getGbsettingsSectionsSortingTabsEnabled(String sectionId, String sortingTarget) {
        return getBool(getGbsettingsSectionsSortingTabs(sectionId, sortingTarget), "enabled", true);
    }

    public static int getGbsettingsSectionsSortingNormalbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSectionsSorting(sectionId), "normalBackgroundColor", 0);
    }

    public static int getGbsettingsSectionsSortingSelectedbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSectionsSorting(sectionId), "selectedBackgroundColor", 0);
    }

    public static int getGbsettingsSectionsSortingTitleselectedcolor(String sectionId) {
        // Without a configured color, the selected title is black, matching the default title font
        // color below.
        return getColor(getGbsettingsSectionsSorting(sectionId), "titleSelectedColor", Color.BLACK);
    }

    private static JsonNode getGbsettingsSectionsSortingTitlefontNode(String sectionId) {
        return getObject(getGbsettingsSectionsSorting(sectionId), "titleFont");
    }

    /**
     * Defaults are black at size 13 for any property the section's "titleFont" leaves out.
     */
    public static GBSettingsFont getGbsettingsSectionsSortingTitlefont(String sectionId) {
        return GBSettingsFont.Builder(
                getGbsettingsSectionsSortingTitlefontNode(sectionId))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(13)
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsSortingTitlefontColor(String sectionId) {
        return getGbsettingsSectionsSortingTitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsSortingTitlefontSize(String sectionId) {
        return getGbsettingsSectionsSortingTitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsSortingTitlefontUrl(String sectionId) {
        return getGbsettingsSectionsSortingTitlefont(sectionId).getUrlFont();
    }

    public static SettingsConstants.TabTemplate getGbsettingsSectionsSortingTemplate(String sectionId) {
        return getTabTemplate(getGbsettingsSectionsSorting(sectionId), "template");
    }

    private static JsonNode getGbsettingsSectionsCategories(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "categories");
    }

    /**
     * Section-level category settings override the global ones, and each falls back to the global
     * value when the section does not set it.
     */
    public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(String sectionId) {
        return getCategoryTemplate(getGbsettingsSectionsCategories(sectionId), "template", getGbsettingsCategoriesTemplate());
    }

    public static SettingsConstants.NavbarTitleType getGbsettingsSectionsCategoriesNavbartitle(String sectionId) {
        return getNavbarTitleType(getGbsettingsSectionsCategories(sectionId), "navBarTitle", getGbsettingsCategoriesNavbartitle());
    }

    private static JsonNode getGbsettingsSectionsCategoriesCircle(String sectionId) {
        return getObject(getGbsettingsSectionsCategories(sectionId), "circle");
    }

    // Falls back to the global categories circle settings when the section has none
    private static JsonNode getCircleObjectForSection(String sectionId) {
        // The whole section "circle" object replaces the global one when present. Keys missing
        // from it are not looked up in the global circle object, except where an accessor passes a
        // global default below.
        return getGbsettingsSectionsCategoriesCircle(sectionId) != null ? getGbsettingsSectionsCategoriesCircle(sectionId)
                                                                       : getGbsettingsCategoriesCircle();
    }

    public static int getGbsettingsSectionsCategoriesCircleBordercolor(String sectionId) {
        // The global circle value serves as the default only when the chosen circle object has no
        // "borderColor". This also applies to the colors below.
        return getColor(getCircleObjectForSection(sectionId), "borderColor", getGbsettingsCategoriesCircleBordercolor());
    }

    public static int getGbsettingsSectionsCategoriesCircleNormalbackgroundcolor(String sectionId) {
        return getColor(getCircleObjectForSection(sectionId), "normalBackgroundColor", getGbsettingsCategoriesCircleNormalbackgroundcolor());
    }

    public static int getGbsettingsSectionsCategoriesCircleSelectedbackgroundcolor(String sectionId) {
        return getColor(getCircleObjectForSection(sectionId), "selectedBackgroundColor", getGbsettingsCategoriesCircleSelectedbackgroundcolor());
    }

    public static int getGbsettingsSectionsCategoriesCircleTitleselectedcolor(String sectionId) {
        return getColor(getCircleObjectForSection(sectionId), "titleSelectedColor", getGbsettingsCategoriesCircleTitleselectedcolor());
    }

    private static JsonNode getGbsettingsSectionsCategoriesCircleSelectedbackgroundimage(String sectionId) {
        // No global default applies here. If the section has a circle object without
        // "selectedBackgroundImage", the global image is not used.
        return getObject(getCircleObjectForSection(sectionId), "selectedBackgroundImage");
    }

    public static String getGbsettingsSectionsCategoriesCircleSelectedbackgroundimageImageurl(String sectionId) {
        return getImage3x(getGbsettingsSectionsCategoriesCircleSelectedbackgroundimage(sectionId));
    }

    private static JsonNode getGbsettingsSectionsCategoriesCircleTitlefontNode(String sectionId) {
        return getObject(getCircleObjectForSection(sectionId), "titleFont");
    }

    /**
     * Properties missing from the circle's "titleFont" are taken from the global categories circle
     * title font.
     */
    public static GBSettingsFont getGbsettingsSectionsCategoriesCircleTitlefont(String sectionId) {
        return GBSettingsFont.Builder(
                getGbsettingsSectionsCategoriesCircleTitlefontNode(sectionId))
                .setDefaultFontObject(getGbsettingsCategoriesCircleTitlefont())
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesCircleTitlefontColor(String sectionId) {
        return getGbsettingsSectionsCategoriesCircleTitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesCircleTitlefontSize(String sectionId) {
        return getGbsettingsSectionsCategoriesCircleTitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsCategoriesCircleTitlefontUrl(String sectionId) {
        return getGbsettingsSectionsCategoriesCircleTitlefont(sectionId).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsCategoriesCircleNormalbackgroundimage(String sectionId) {
        // Like the selected image, this has no per-key fallback to the global circle object.
        return getObject(getCircleObjectForSection(sectionId), "normalBackgroundImage");
    }

    public static String getGbsettingsSectionsCategoriesCircleNormalbackgroundimageImageurl(String sectionId) {
        return getImage3x(getGbsettingsSectionsCategoriesCircleNormalbackgroundimage(sectionId));
    }

    private static JsonNode getGbsettingsSectionsCategoriesIconcircle(String sectionId) {
        return getObject(getGbsettingsSectionsCategories(sectionId), "iconCircle");
    }

    /**
     * The icon circle has no object-level fallback like the circle one. Each value falls back to
     * the global value on its own.
     */
    public static int getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSectionsCategoriesIconcircle(sectionId), "backgroundColor", getGbsettingsCategoriesIconcircleBackgroundcolor());
    }

    public static int getGbsettingsSectionsCategoriesIconcircleSelectediconcolor(String sectionId) {
        return getColor(getGbsettingsSectionsCategoriesIconcircle(sectionId), "selectedIconColor", getGbsettingsCategoriesIconcircleSelectediconcolor());
    }

    public static int getGbsettingsSectionsCategoriesIconcircleNormaliconcolor(String sectionId) {
        return getColor(getGbsettingsSectionsCategoriesIconcircle(sectionId), "normalIconColor", getGbsettingsCategoriesIconcircleNormaliconcolor());
    }

    public static String getGbsettingsSectionsCategoriesIconcircleTitle(String sectionId) {
        return getString(getGbsettingsSectionsCategoriesIconcircle(sectionId), "title", getGbsettingsCategoriesIconcircleTitle());
    }

    /**
     * Unlike the other font nodes, this one is public, so callers may read the raw JSON directly.
     */
    public static JsonNode getGbsettingsSectionsCategoriesIconcircleTitlefontNode(String sectionId) {
        return getObject(getGbsettingsSectionsCategoriesIconcircle(sectionId), "titleFont");
    }

    /**
     * Properties missing from the section's icon circle font come from the global icon circle
     * title font.
     */
    public static GBSettingsFont getGbsettingsSectionsCategoriesIconcircleTitlefont(String sectionId) {
        return GBSettingsFont.Builder(
                getGbsettingsSectionsCategoriesIconcircleTitlefontNode(sectionId))
                .setDefaultFontObject(getGbsettingsCategoriesIconcircleTitlefont())
                .build();
    }
}
