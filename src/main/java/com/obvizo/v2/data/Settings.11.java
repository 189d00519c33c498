package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.models.GBSettingsFont;

/**
 * This class allows to read json settings results and send the needed data.
 */
public class Settings {

    private static JsonNode getGbsettingsSectionDetailToolbarIconsSelectedtexture(String indexpath) {
        return getObject(getGbsettingsSectionDetailToolbarIcons(indexpath), "selectedTexture");
    }
    public static String getGbsettingsSectionDetailToolbarIconsSelectedtextureImageurl(String indexpath) {
        // Returns the 3x image URL of the selected texture, resolved through the detail toolbar
        // icons node.
        return getImage3x(getGbsettingsSectionDetailToolbarIconsSelectedtexture(indexpath));
    }

    private static JsonNode getGbsettingsSectionDetailTitlefontNode(String indexpath) {
        return getObject(getGbsettingsSectionDetail(indexpath), "titleFont");
    }
    public static GBSettingsFont getGbsettingsSectionDetailTitlefont(String indexpath) {
        // The section detail title font falls back, property by property as far as
        // GBSettingsFont's default object allows, to the sections-level title font for the same
        // indexpath. That font in turn defaults to white and size 0, so a detail page with no
        // "titleFont" inherits the list styling.
        return GBSettingsFont.Builder(getGbsettingsSectionDetailTitlefontNode(indexpath)).setDefaultFontObject(getGbsettingsSectionsTitlefont(indexpath)).build();
    }
    @Deprecated public static int getGbsettingsSectionDetailTitlefontColor(String indexpath) {
        return getGbsettingsSectionDetailTitlefont(indexpath).getColor();
    }
    @Deprecated public static String getGbsettingsSectionDetailTitlefontFonttype(String indexpath) {
        return getGbsettingsSectionDetailTitlefont(indexpath).getFontType();
    }
    @Deprecated public static int getGbsettingsSectionDetailTitlefontSize(String indexpath) {
        return getGbsettingsSectionDetailTitlefont(indexpath).getSize();
    }
    @Deprecated public static String getGbsettingsSectionDetailTitlefontUrl(String indexpath) {
        return getGbsettingsSectionDetailTitlefont(indexpath).getUrlFont();
    }
    public static String getGbsettingsSectionDetailTitlefontAlign(String indexpath) {
        // Text alignment is read straight from the font node and defaults to "left". It is not
        // inherited from the sections-level title font.
        return getString(getGbsettingsSectionDetailTitlefontNode(indexpath), "textAlign", "left");
    }

    private static JsonNode getGbsettingsSectionDetailSubtitlefontNode(String indexpath) {
        return getObject(getGbsettingsSectionDetail(indexpath), "subtitleFont");
    }
    public static GBSettingsFont getGbsettingsSectionDetailSubtitlefont(String indexpath) {
        // The subtitle font falls back to the sections-level subtitle font in the same way as the
        // detail title font.
        return GBSettingsFont.Builder(getGbsettingsSectionDetailSubtitlefontNode(indexpath)).setDefaultFontObject(getGbsettingsSectionsSubtitlefont(indexpath)).build();
    }
    @Deprecated public static int getGbsettingsSectionDetailSubtitlefontColor(String indexpath) {
        return getGbsettingsSectionDetailSubtitlefont(indexpath).getColor();
    }
    @Deprecated public static String getGbsettingsSectionDetailSubtitlefontFonttype(String indexpath) {
        return getGbsettingsSectionDetailSubtitlefont(indexpath).getFontType();
    }
    @Deprecated public static int getGbsettingsSectionDetailSubtitlefontSize(String indexpath) {
        return getGbsettingsSectionDetailSubtitlefont(indexpath).getSize();
    }
    @Deprecated public static String getGbsettingsSectionDetailSubtitlefontUrl(String indexpath) {
        return getGbsettingsSectionDetailSubtitlefont(indexpath).getUrlFont();
    }
    public static String getGbsettingsSectionDetailSubtitlefontAlign(String indexpath) {
        return getString(getGbsettingsSectionDetailSubtitlefontNode(indexpath), "textAlign", "left");
    }

    private static JsonNode getGbsettingsSectionsTitlefontNode(String indexpath) {
        return getObject(getGbsettingsSections(indexpath), "titleFont");
    }
    public static GBSettingsFont getGbsettingsSectionsTitlefont(String indexpath) {
        // Sections-level fonts default to white and size 0. A size of 0 is passed through as is,
        // and callers must treat it as "no size set" instead of drawing at zero.
        return GBSettingsFont.Builder(getGbsettingsSectionsTitlefontNode(indexpath)).setDefaultColor(Color.WHITE).setDefaultSize(0).build();
    }
    @Deprecated public static int getGbsettingsSectionsTitlefontColor(String indexpath) {
        return getGbsettingsSectionsTitlefont(indexpath).getColor();
    }
    @Deprecated public static String getGbsettingsSectionsTitlefontFonttype(String indexpath) {
        return getGbsettingsSectionsTitlefont(indexpath).getFontType();
    }
    @Deprecated public static int getGbsettingsSectionsTitlefontSize(String indexpath) {
        return getGbsettingsSectionsTitlefont(indexpath).getSize();
    }
    @Deprecated public static String getGbsettingsSectionsTitlefontUrl(String indexpath) {
        return getGbsettingsSectionsTitlefont(indexpath).getUrlFont();
    }
    public static int getGbsettingsSectionsTimelineoncolor(String indexpath) {
        // With no "timelineOnColor", the colour of the timeline font is used, so the "on" state
        // looks the same as the plain timeline text until it is set.
        return getColor(getGbsettingsSections(indexpath), "timelineOnColor", getGbsettingsSectionsTimelinefont(indexpath).getColor());
    }

    private static JsonNode getGbsettingsSectionsInfostimelinefontNode(String indexpath) {
        return getObject(getGbsettingsSections(indexpath), "infosTimelineFont");
    }

    public static GBSettingsFont getGbsettingsSectionsInfostimelinefont(String indexpath) {
        return GBSettingsFont.Builder(getGbsettingsSectionsInfostimelinefontNode(indexpath)).setDefaultColor(Color.WHITE).setDefaultSize(0).build();
    }
    @Deprecated public static int getGbsettingsSectionsInfostimelinefontColor(String indexpath) {
        return getGbsettingsSectionsInfostimelinefont(indexpath).getColor();
    }
    @Deprecated public static String getGbsettingsSectionsInfostimelinefontUrl(String indexpath) {
        return getGbsettingsSectionsInfostimelinefont(indexpath).getUrlFont();
    }

    public static int getGbsettingsSectionsInfostimelineoncolor(String indexpath) {
        // Falls back to the infos timeline font colour when "infosTimelineOnColor" is absent. That
        // font defaults to white, so an unset value yields white.
        return getColor(getGbsettingsSections(indexpath), "infosTimelineOnColor", getGbsettingsSectionsInfostimelinefontColor(indexpath));
    }

    private static JsonNode getGbsettingsSectionsLinkfontNode(String indexpath) {
        return getObject(getGbsettingsSections(indexpath), "linkFont");
    }
    public static GBSettingsFont getGbsettingsSectionsLinkfont(String indexpath) {
        return GBSettingsFont.Builder(getGbsettingsSectionsLinkfontNode(indexpath)).setDefaultColor(Color.WHITE).setDefaultSize(0).build();
    }
    @Deprecated public static int getGbsettingsSectionsLinkfontColor(String indexpath) {
        return getGbsettingsSectionsLinkfont(indexpath).getColor();
    }
    @Deprecated public static String getGbsettingsSectionsLinkfontFonttype(String indexpath) {
        return getGbsettingsSectionsLinkfont(indexpath).getFontType();
    }
    @Deprecated public static int getGbsettingsSectionsLinkfontSize(String indexpath) {
        return getGbsettingsSectionsLinkfont(indexpath).getSize();
    }
    @Deprecated public static String getGbsettingsSectionsLinkfontUrl(String indexpath) {
        return getGbsettingsSectionsLinkfont(indexpath).getUrlFont();
    }

    public static int getGbsettingsSectionsUnebackgroundcolor(String indexpath) {
        // This colour defaults to transparent, and the opacity below defaults to 1.
        return getColor(getGbsettingsSections(indexpath), "uneBackgroundColor", Color.TRANSPARENT);
    }
    public static float getGbsettingsSectionsUneopacity(String indexpath) {
        return getFloat(getGbsettingsSections(indexpath), "uneOpacity", 1f);
    }

    public static boolean getGbsettingsSectionsAcceptcookies(String indexpath) {
        return getBool(getGbsettingsSections(indexpath), "acceptCookies", false);
    }

    /**
     * Any value other than "camera" or "duration", including a missing key or null, maps to PLAY.
     */
    public static SettingsConstants.VideoItem getGbsettingsSectionsVideoitem(String indexpath) {
        String value = getString(getGbsettingsSections(indexpath), "videoItem", null);
        return "camera".equals(value) ? SettingsConstants.VideoItem.CAMERA :
                "duration".equals(value) ? SettingsConstants.VideoItem.DURATION :
                        SettingsConstants.VideoItem.PLAY;
    }

    private static JsonNode getGbsettingsSectionsUnefontNode(String indexpath) {
        return getObject(getGbsettingsSections(indexpath), "uneFont");
    }

    public static GBSettingsFont getGbsettingsSectionsUnefont(String indexpath) {
        return GBSettingsFont.Builder(getGbsettingsSectionsUnefontNode(indexpath)).setDefaultColor(Color.WHITE).setDefaultSize(0).build();
    }

    @Deprecated public static int getGbsettingsSectionsUnefontColor(String indexpath) {
        return getGbsettingsSectionsUnefont(indexpath).getColor();
    }
    @Deprecated public static int getGbsettingsSectionsUnefontSize(String indexpath) {
        return getGbsettingsSectionsUnefont(indexpath).getSize();
    }
    @Deprecated public static String getGbsettingsSectionsUnefontUrl(String indexpath) {
        return getGbsettingsSectionsUnefont(indexpath).getUrlFont();
    }
    

    /**
     * The count comes from the "subsections" node. Positions passed to the per-position getters
     * below are expected to be below this count.
     */
    public static int getGbsettingsSectionsSubsectionsCount(String indexpath) {
        return getCount(getGbsettingsSectionsSubsections(indexpath));
    }
    public static boolean getGbsettingsSectionsSubsectionsEnabled(String indexpath) {
        // Subsections are on by default; only an explicit false turns them off.
        return getBool(getGbsettingsSections(indexpath), "subsectionsEnabled", true);
    }

    private static JsonNode getGbsettingsSectionsSubsections(String indexpath) {
        return getObject(getGbsettingsSections(indexpath), "subsections");
    }

    /**
     * This looks up the element by array index, unlike the fields lookup further down, which is by
     * name.
     */
    private static JsonNode getGbsettingsSectionsSubsection(String indexpath, int position) {
        return getObject(getGbsettingsSectionsSubsections(indexpath), position);
    }

    public static String getGbsettingsSectionsSubsectionsContentUrl(String indexpath, int position) {
        return getString(getGbsettingsSectionsSubsection(indexpath, position), "contentUrl", null);
    }

    public static String getGbsettingsSectionsSubsectionsTitle(String indexpath, int position) {
        return getString(getGbsettingsSectionsSubsection(indexpath, position), "title", null);
    }

    public static String getGbsettingsSectionsSubsectionsOrder(String indexpath, int position) {
        return getString(getGbsettingsSectionsSubsection(indexpath, position), "order", null);
    }

    /**
     * Finds the title of the subsection whose "ids" text equals the given ids, scanning in array
     * order and stopping at the first match. Returns "" when the subsections node is null or
     * nothing matches. An element with no "ids" or "title" field makes elem.get return null, so
     * the call throws rather than skipping that element.
     */
    public static String getGbsettingsSectionsSubsectionsTitle(String indexpath, String ids) {
        String r = "";
        JsonNode json = Settings.getGbsettingsSectionsSubsections(indexpath);
        if (json != null) {
            int nbElements = json.size();
            for (int i = 0; i < nbElements; i++) {
                JsonNode elem = json.get(i);
                // The comparison runs on asText(), so a numeric ids value such as 12 matches the
                // string "12".
                if (elem.get("ids").asText().equals(ids)) {
                    r = elem.get("title").asText();
                    break;
                }
            }
        }
        return r;
    }

  
    public static String getGbsettingsSectionsSubsectionsIds(String indexpath, int position) {
        return getString(getGbsettingsSectionsSubsection(indexpath, position), "ids", null);
    }

    private static JsonNode getGbsettingsSectionsSubsectionsIcon(String indexpath, int position) {
        return getObject(getGbsettingsSectionsSubsection(indexpath, position), "icon");
    }

    public static String getGbsettingsSectionsSubsectionsIconImageurl(String indexpath, int position) {
        return getImage3x(getGbsettingsSectionsSubsectionsIcon(indexpath, position));
    }

    private static JsonNode getGbsettingsSectionsSubsectionsNormaliconperso(String indexpath, int position) {
        return getObject(getGbsettingsSectionsSubsection(indexpath, position), "normalIconPerso");
    }

    public static String getGbsettingsSectionsSubsectionsNormaliconpersoImageurl(String indexpath, int position) {
        return getImage3x(getGbsettingsSectionsSubsectionsNormaliconperso(indexpath, position));
    }

    private static JsonNode getGbsettingsSectionsSubsectionsSelectediconperso(String indexpath, int position) {
        return getObject(getGbsettingsSectionsSubsection(indexpath, position), "selectedIconPerso");
    }

    public static String getGbsettingsSectionsSubsectionsSelectediconpersoImageurl(String indexpath, int position) {
        return getImage3x(getGbsettingsSectionsSubsectionsSelectediconperso(indexpath, position));
    }

    private static JsonNode getGbsettingsSectionsPoints(String indexpath) {
        return getObject(getGbsettingsSections(indexpath), "points");
    }

    public static int getGbsettingsSectionsPointsCount(String indexpath) {
        return getCount(getGbsettingsSectionsPoints(indexpath));
    }

    public static JsonNode getGbsettingsSectionsPoints(String indexpath, int position) {
        return getObject(getGbsettingsSectionsPoints(indexpath), position);
    }

    public static String getGbsettingsSectionsPointsAddress(String indexpath, int position) {
        return getString(getGbsettingsSectionsPoints(indexpath, position), "address", null);
    }

    public static float getGbsettingsSectionsPointsLatitude(String indexpath, int position) {
        // A missing latitude or longitude reads as 0, which cannot be told apart from a real zero
        // coordinate.
        return getFloat(getGbsettingsSectionsPoints(indexpath, position), "latitude", 0f);
    }

    public static float getGbsettingsSectionsPointsLongitude(String indexpath, int position) {
        return getFloat(getGbsettingsSectionsPoints(indexpath, position), "longitude", 0f);
    }

    public static String getGbsettingsSectionsPointsLocation(String indexpath, int position) {
        return getString(getGbsettingsSectionsPoints(indexpath, position), "location", null);
    }

    public static String getGbsettingsSectionsContactEmail(String indexpath) {
        return getString(getGbsettingsSections(indexpath), "contactEmail", "");
    }

    public static String getGbsettingsSectionsCreditscontent(String indexpath) {
        return getString(getGbsettingsSections(indexpath), "creditsContent", "");
    }

    /**
     * This is read as an int flag rather than a boolean, and a missing key gives 0.
     */
    public static int getGbsettingsSectionsCreditshtml(String indexpath) {
        return getInt(getGbsettingsSections(indexpath), "creditsHtml", 0);
    }

    public static int getGbsettingsSectionsShowcontact(String indexpath) {
        return getInt(getGbsettingsSections(indexpath), "showContact", 0);
    }

    public static int getGbsettingsSectionsShowcredits(String indexpath) {
        return getInt(getGbsettingsSections(indexpath), "showCredits", 0);
    }

    public static int getGbsettingsSectionsShowrecommend(String indexpath) {
        // The JSON key is spelled "showRecommand", and it must match the settings payload exactly;
        // renaming it to match the method would stop the value being read.
        return getInt(getGbsettingsSections(indexpath), "showRecommand",  0);
    }

    public static SettingsConstants.Service getGbsettingsSectionsService(String indexpath) {
        return getService(getGbsettingsSections(indexpath), "service");
    }

    private static JsonNode getGbsettingsSectionsServices(String indexpath) {
        return getObject(getGbsettingsSections(indexpath), "services");
    }

    public static int getGbsettingsSectionsServicesCount(String indexpath) {
        return getCount(getGbsettingsSectionsServices(indexpath));
    }

    private static JsonNode getGbsettingsSectionsServices(String indexpath, int position) {
        return getObject(getGbsettingsSectionsServices(indexpath), position);
    }

    public static String getGbsettingsSectionsServicesType(String indexpath, int position) {
        return getString(getGbsettingsSectionsServices(indexpath, position), "type", null);
    }

    public static JsonNode getGbsettingsSectionsServicesIcon(String indexpath, int position) {
        return getObject(getGbsettingsSectionsServices(indexpath, position), "icon");
    }

    /**
     * The caller supplies the default, so whatever it passes is returned whenever the service
     * element or its "description" is missing.
     */
    public static String getGbsettingsSectionsServicesDescription(String indexpath, int position, String defaultValue) {
        return getString(getGbsettingsSectionsServices(indexpath, position), "description",  defaultValue);
    }

    public static String getGbsettingsSectionsServicesTitle(String indexpath, int position, String defaultValue) {
        return getString(getGbsettingsSectionsServices(indexpath, position), "title", defaultValue);
    }

    public static String getGbsettingsSectionsServicesAuthorplaceholder(String indexpath, int position) {
        // When a service has no "authorPlaceholder" of its own, the section-wide author
        // placeholder is used.
        return getString(getGbsettingsSectionsServices(indexpath, position), "authorPlaceholder", getGbsettingsSectionsAuthorplaceholder(indexpath));
    }

    public static String getGbsettingsSectionsServicesYourtextplaceholder(String indexpath, int position) {
        // The text placeholder falls back per service to the section-wide value, the same way as
        // the author placeholder.
        return getString(getGbsettingsSectionsServices(indexpath, position), "yourTextPlaceholder",  getGbsettingsSectionsYourtextplaceholder(indexpath));
    }

    public static String getGbsettingsSectionsServicesIconImageurl(String indexpath, int position) {
        return getImage3x(getGbsettingsSectionsServicesIcon(indexpath, position));
    }

    public static boolean getGbsettingsSectionsImageundernavbar(String indexpath) {
        // This defaults to true, so the image sits under the navigation bar unless the setting is
        // explicitly false.
        return getBool(getGbsettingsSections(indexpath), "imageUnderNavBar", true);
    }

    public static boolean getGbsettingsSectionsUsefirstarrayasbanner(String indexpath) {
        return getBool(getGbsettingsSections(indexpath), "useFirstArrayAsBanner", false);
    }

    public static boolean getGbsettingsSectionsHidecontacturl(String indexpath) {
        return getBool(getGbsettingsSections(indexpath), "hideContactUrl", false);
    }

    public static boolean getGbsettingsSectionsReplacecontacturlbyappname(String indexpath) {
        return getBool(getGbsettingsSections(indexpath), "replaceContactUrlByAppName", false);
    }
    
    public static SettingsConstants.ExpandableMode getGbsettingsSectionsExpandablemode(String indexpath){
        return getExpandableMode(getGbsettingsSections(indexpath), "expandableMode");
    }
    
    public static SettingsConstants.StartExpandableMode getGbsettingsSectionsStartexpandablemode(String indexpath){
        return getStartExpandableMode(getGbsettingsSections(indexpath), "startExpandableMode");
    }

    public static String getGbsettingsSectionsConfirmationmessage(String indexpath) {
        return getString(getGbsettingsSections(indexpath), "confirmationMessage", "");
    }

    public static String getGbsettingsSectionsEndingmessage(String indexpath) {
        // With no "endingMessage", the localised success title from Languages is used. The error
        // message below falls back to the localised error title.
        return getString(getGbsettingsSections(indexpath), "endingMessage", Languages.getSuccessTitle());
    }

    public static String getGbsettingsSectionsErrormessage(String indexpath) {
        return getString(getGbsettingsSections(indexpath), "errorMessage", Languages.getErrorTitle());
    }

    public static int getGbsettingsSectionsFieldbackgroundcolor(String indexpath) {
        return getColor(getGbsettingsSections(indexpath), "fieldBackgroundColor", Color.TRANSPARENT);
    }
    public static int getGbsettingsSectionsFieldbordercolor(String indexpath) {
        return getColor(getGbsettingsSections(indexpath), "fieldBorderColor", Color.TRANSPARENT);
    }
    
    public static int getGbsettingsSectionsFieldoffcolor(String indexpath) {
        // The unfocused field colour defaults to the field border colour. That colour is
        // transparent when unset, so the whole chain can end in transparent.
        return getColor(getGbsettingsSections(indexpath), "fieldOffColor", getGbsettingsSectionsFieldbordercolor(indexpath));
    }
    public static int getGbsettingsSectionsFieldoncolor(String indexpath) {
        // The focused field colour defaults to the submit button background colour, so it follows
        // the button styling unless set on its own.
        return getColor(getGbsettingsSections(indexpath), "fieldOnColor", getGbsettingsSectionsSubmitbuttonbackgroundcolor(indexpath));
    }
    public static boolean getGbsettingsSectionsFieldrounded(String indexpath) {
        return getBool(getGbsettingsSections(indexpath), "fieldRounded", false);
    }


    private static JsonNode getGbsettingsSectionsFieldsubtitlefontNode(String indexpath) {
        return getObject(getGbsettingsSections(indexpath), "fieldSubtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsFieldsubtitlefont(String indexpath) {
        return GBSettingsFont.Builder(getGbsettingsSectionsFieldsubtitlefontNode(indexpath)).setDefaultColor(Color.WHITE).setDefaultSize(0).build();
    }

    private static JsonNode getGbsettingsSectionsFieldtextfontNode(String indexpath) {
        return getObject(getGbsettingsSections(indexpath), "fieldTextFont");
    }

    public static GBSettingsFont getGbsettingsSectionsFieldtextfont(String indexpath) {
        return GBSettingsFont.Builder(getGbsettingsSectionsFieldtextfontNode(indexpath)).setDefaultColor(Color.WHITE).setDefaultSize(0).build();
    }

    private static JsonNode getGbsettingsSectionsFields(String indexpath) {
        return getObject(getGbsettingsSections(indexpath), "fields");
    }

    public static int getGbsettingsSectionsFieldsCount(String indexpath) {
        return getCount(getGbsettingsSectionsFields(indexpath));
    }

    /**
     * Fields are looked up by key name within the "fields" object, not by position. The count
     * above is the number of entries in that object.
     */
    private static JsonNode getGbsettingsSectionsFields(String indexpath, String fieldname) {
        return getObject(getGbsettingsSectionsFields(indexpath), fieldname);
    }

    public static SettingsConstants.FormsFieldType getGbsettingsSectionsFieldsFieldtype(String indexpath, String fieldname) {
        return getFormsFieldType(getGbsettingsSectionsFields(indexpath, fieldname), "fieldType");
    }

    public static int getGbsettingsSectionsFieldsFieldbackgroundcolor(String indexpath, String fieldname) {
        // A field's background colour falls back to the section-wide field background colour,
        // which itself falls back to transparent.
        return getColor(getGbsettingsSectionsFields(indexpath, fieldname), "fieldBackgroundColor", getGbsettingsSectionsFieldbackgroundcolor(indexpath));
    }

    private static JsonNode getGbsettingsSectionsFieldsFieldtextfontNode(String indexpath, String fieldname) {
        return getObject(getGbsettingsSectionsFields(indexpath, fieldname), "fieldTextFont");
    }

    public static GBSettingsFont getGbsettingsSectionsFieldsFieldtextfont(String indexpath, String fieldname) {
        // The per-field text font inherits from the section-wide field text font, which defaults
        // to white and size 0.
        return GBSettingsFont.Builder(getGbsettingsSectionsFieldsFieldtextfontNode(indexpath, fieldname)).setDefaultFontObject(getGbsettingsSectionsFieldtextfont(indexpath)).build();
    }

    @Deprecated public static int getGbsettingsSectionsFieldsFieldtextfontColor(String indexpath, String fieldname) {
        return getGbsettingsSectionsFieldsFieldtextfont(indexpath, fieldname).getColor();
    }
    /**
     * Unlike the deprecated overload, this reads "color" straight from the field's own font node
     * and skips the section-wide inheritance, so only the caller's default applies.
     */
    public static int getGbsettingsSectionsFieldsFieldtextfontColor(String indexpath, String fieldname, int defautColor) {
        return getColor(getGbsettingsSectionsFieldsFieldtextfontNode(indexpath, fieldname), "color", defautColor);
    }
    @Deprecated public static int getGbsettingsSectionsFieldsFieldtextfontSize(String indexpath, String fieldname) {
        return getGbsettingsSectionsFieldsFieldtextfont(indexpath, fieldname).getSize();
    }

    /**
     * This reads "size" directly from the field font node. Despite the parameter name, the third
     * argument is the default size.
     */
    public static int getGbsettingsSectionsFieldsFieldtextfontSize(String indexpath, String fieldname, int defautColor) {
        return getInt(getGbsettingsSectionsFieldsFieldtextfontNode(indexpath, fieldname), "size", defautColor);
    }

    @Deprecated public static String getGbsettingsSectionFieldsFieldtextfontUrl(String indexpath, String fieldname) {
        return getGbsettingsSectionsFieldsFieldtextfont(indexpath, fieldname).getUrlFont();
    }

    /**
     * Reads "localFont" first and then "urlFont", as getString2 is passed both keys, and otherwise
     * returns the caller's default. It does not inherit from the section-wide font.
     */
    public static String getGbsettingsSectionFieldsFieldtextfontUrl(String indexpath, String fieldname, String defautColor) {
        return getString2(getGbsettingsSectionsFieldsFieldtextfontNode(indexpath, fieldname), "localFont", "urlFont", defautColor);
    }

    private static JsonNode getGbsettingsSectionsFieldsFieldsubtitlefontNode(String indexpath, String fieldname) {
        return getObject(getGbsettingsSectionsFields(indexpath, fieldname), "fieldSubtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsFieldsFieldsubtitlefont(String indexpath, String fieldname) {
        // The per-field subtitle font inherits from the section-wide field subtitle font.
        return GBSettingsFont.Builder(getGbsettingsSectionsFieldsFieldsubtitlefontNode(indexpath, fieldname)).setDefaultFontObject(getGbsettingsSectionsFieldsubtitlefont(indexpath)).build();
    }
    @Deprecated public static int getGbsettingsSectionsFieldsFieldsubtitlefontColor(String indexpath, String fieldname) {
        return getGbsettingsSectionsFieldsFieldsubtitlefont(indexpath, fieldname).getColor();
    }
    @Deprecated public static int getGbsettingsSectionsFieldsFieldsubtitlefontSize(String indexpath, String fieldname) {
        return getGbsettingsSectionsFieldsFieldsubtitlefont(indexpath, fieldname).getSize();
    }
    @Deprecated public static String getGbsettingsSectionsFieldsFieldsubtitlefontUrl(String indexpath, String fieldname) {
        return getGbsettingsSectionsFieldsFieldsubtitlefont(indexpath, fieldname).getUrlFont();
    }
}
