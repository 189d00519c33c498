package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.models.GBSettingsFont;

public class Settings {

    /**
     * Retrieves the boolean “downloadDisabled” of a section, with a fall back on the root one.
     * 
     * @param sectionId
     * @return
     */
    public static boolean getGbsettingsSectionsDownloaddisabled(String sectionId) {
        // The section's "downloadDisabled" wins when present; otherwise the root value is used, so
        // a section can enable downloads that the root disables, and the other way round.
        return getBool(getGbsettingsSections(sectionId), "downloadDisabled", getGbsettingsDownloaddisabled());
    }

    /**
     * Retrieves the integer "followButtonColorOn" of the section
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsFollowbuttoncoloron(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "followButtonColorOn", Color.WHITE);
    }

    /**
     * Retrieves the integer "followButtonColorOff" of the section
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsFollowbuttoncoloroff(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "followButtonColorOff", Color.WHITE);
    }

    /**
     * Retrieves the integer "followButtonFillColor" of the section
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsFollowbuttonfillcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "followButtonFillColor", 0);
    }

    /**
     * Retrieves the string "sectionUrl" of the section
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsSectionurl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "sectionUrl", null);
    }

    public static String getGbsettingsSectionsUrl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "url", null);
    }

    /**
     * Retrieves the string “liveTitle” of the section
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsLivetitle(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "liveTitle", null);
    }

    /**
     * Retrieves the string "liveOffDescription" of the section
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsLiveoffdescription(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "liveOffDescription", null);
    }

    /**
     * Retrieves the boolean "liveOffHtml" of the section
     *
     * @param sectionId
     * @return
     */
    public static boolean getGbsettingsSectionsLiveoffhtml(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "liveOffHtml", false);
    }

    /**
     * Retrieves the jsonNode "liveOff" of the section
     *
     * @param sectionId
     * @return
     */
    private static JsonNode getGbsettingsSectionsLiveoff(String sectionId) {
        // Returns the "liveOff" object. Together with the "backgroundImage" lookup below, it feeds
        // getImage3x.
        return getObject(getGbsettingsSections(sectionId), "liveOff");
    }

    /**
     * Retrieves the jsonNode "backgroundImage" of the section's liveOff
     *
     * @param sectionId
     * @return
     */
    private static JsonNode getGbsettingsSectionsLiveoffBackgroundimage(String sectionId) {
        return getObject(getGbsettingsSectionsLiveoff(sectionId), "backgroundImage");
    }

    /**
     * Retrieves “image3x” of the backgroundImage of the liveOff
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsLiveoffBackgroundimageImageurl(String sectionId) {
        return getImage3x(getGbsettingsSectionsLiveoffBackgroundimage(sectionId));
    }

    /**
     * Retrieves the jsonNode "scheduling" of the section
     *
     * @param sectionId
     * @return
     */
    private static JsonNode getGbsettingsSectionsScheduling(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "scheduling");
    }

    /**
     * Retrieves the jsonNode "beginning" of the section scheduling
     *
     * @param sectionId
     * @return
     */
    private static JsonNode getGbsettingsSectionsSchedulingBeginning(String sectionId) {
        return getObject(getGbsettingsSectionsScheduling(sectionId), "beginning");
    }

    /**
     * Retrieves the string "date" of the section scheduling beginning
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsSchedulingBeginningDate(String sectionId) {
        return getString(getGbsettingsSectionsSchedulingBeginning(sectionId), "date", null);
    }

    /**
     * Retrieves the string "hour" of the section scheduling beginning
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsSchedulingBeginningHour(String sectionId) {
        return getString(getGbsettingsSectionsSchedulingBeginning(sectionId), "hour", null);
    }

    /**
     * Retrieves the jsonNode "end" of the section scheduling
     *
     * @param sectionId
     * @return
     */
    private static JsonNode getGbsettingsSectionsSchedulingEnd(String sectionId) {
        return getObject(getGbsettingsSectionsScheduling(sectionId), "end");
    }

    /**
     * Retrieves the string "date" of the section scheduling end
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsSchedulingEndDate(String sectionId) {
        return getString(getGbsettingsSectionsSchedulingEnd(sectionId), "date", null);
    }

    /**
     * Retrieves the string "hour" of the section scheduling end
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsSchedulingEndHour(String sectionId) {
        return getString(getGbsettingsSectionsSchedulingEnd(sectionId), "hour", null);
    }

    /**
     * Retrieves the integer "dayMonth" of the section scheduling
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsSchedulingDaymonth(String sectionId) {
        // -1 is returned when "dayMonth" is absent.
        return getInt(getGbsettingsSectionsScheduling(sectionId), "dayMonth", -1);
    }

    /**
     * Retrieves the array "dayWeek" of the section scheduling
     *
     * @param sectionId
     * @return
     */
    public static String[] getGbsettingsSectionsSchedulingDayweek(String sectionId) {
        return getStringArray(getGbsettingsSectionsScheduling(sectionId), "dayWeek");
    }

    /**
     * Retrieves the enum "frequency" of the section scheduling
     *
     * @param sectionId
     * @return
     */
    public static SettingsConstants.ScheduleFrequency getGbsettingsSectionsSchedulingFrequency(String sectionId) {
        return getScheduleFrequency(getGbsettingsSectionsScheduling(sectionId), "frequency");
    }

    /**
     * Retrieves the boolean "enabled" of the section scheduling
     *
     * @param sectionId
     * @return
     */
    public static boolean getGbsettingsSectionsSchedulingEnabled(String sectionId) {
        return getBool(getGbsettingsSectionsScheduling(sectionId), "enabled", false);
    }

    /**
     * Retrieves the string "streamUrl" of the section
     *
     * @param sectionId
     * @return
     */
    private static String getGbsettingsSectionsStreamurl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "streamUrl", null);
    }

    /**
     * Retrieves the string streamUrlAndroid of the section
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsStreamurlandroid(String sectionId) {
        // "streamUrlAndroid" takes priority, and the generic "streamUrl" is the fallback. The
        // fallback is computed on every call, even when the Android value is present.
        return getString(getGbsettingsSections(sectionId), "streamUrlAndroid", getGbsettingsSectionsStreamurl(sectionId));
    }

    /**
     * Retrieves the boolean "showShare" of the section
     *
     * @param sectionId
     * @return
     */
    public static boolean getGbsettingsSectionsShowshare(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "showShare", false);
    }

    /**
     * Retrieves the enum "type" of the section
     *
     * @param sectionId
     * @return
     */
    public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId) {
        return getModuleType(getGbsettingsSections(sectionId), "type");
    }

    /**
     * Retrieves the string "type" of the section
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsTypeString(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "type", null);
    }

    /**
     * Retrieves the integer "pagerColor" of the section, its "f*ontColor" in case of "pagerColor" is absent
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsPagercolor(String sectionId) {
        // When "pagerColor" is absent, the section's font color is used instead, so the pager
        // matches the text color unless it is set on purpose.
        return getColor(getGbsettingsSections(sectionId), "pagerColor", getGbsettingsSectionsUnefontColor(sectionId));
    }

    /**
     * Retrieves the integer "pagerOffColor" of the section, its "f*ontColor" in case of "pagerOffColor" is absent
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsPageroffcolor(String sectionId) {
        // Same fallback as "pagerColor": an absent "pagerOffColor" also takes the font color, so
        // on and off look the same unless at least one of them is set.
        return getColor(getGbsettingsSections(sectionId), "pagerOffColor", getGbsettingsSectionsUnefontColor(sectionId));
    }

    /**
     * Retrieves the float "pagerOpacity" of the section
     *
     * @param sectionId
     * @return
     */
    public static float getGbsettingsSectionsPageropacity(final String sectionId) {
        // 0.7 is the opacity used when "pagerOpacity" is missing, on the 0 to 1 scale also used by
        // the other opacity getters here.
        return getFloat(getGbsettingsSections(sectionId), "pagerOpacity", 0.7f);
    }

    /**
     * Retrieves the integer "borderColor" of the section
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsBordercolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "borderColor", 0);
    }

    /**
     * Retrieves the integer "cesureSummary" of the section
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsCesuresummary(String sectionId) {
        // A default of 100 applies when "cesureSummary" is absent.
        return getInt(getGbsettingsSections(sectionId), "cesureSummary", 100);
    }

    /**
     * Retrieves the section's "dateFont"
     *
     * @param sectionId
     * @return
     */
    public static JsonNode getGbsettingsSectionsDatefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "dateFont");
    }

    /**
     * Retrieves the font "dateFont" of the section
     *
     * @param sectionId
     * @return
     */
    public static GBSettingsFont getGbsettingsSectionsDatefont(String sectionId) {
        // A missing "dateFont" node yields a font that is white and has size 0 rather than null,
        // so callers can always read its color, size and URL.
        return GBSettingsFont.Builder(getGbsettingsSectionsDatefontNode(sectionId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }

    /**
     * Retrieves the color of the section's date font
     */
    @Deprecated
    public static int getGbsettingsSectionsDatefontColor(String sectionId) {
        return getGbsettingsSectionsDatefont(sectionId).getColor();
    }

    /**
     * Retrieves the size of the section's date font
     *
     * @param sectionId
     * @return
     */
    @Deprecated
    public static int getGbsettingsSectionsDatefontSize(String sectionId) {
        return getGbsettingsSectionsDatefont(sectionId).getSize();
    }

    /**
     * Retrieves the url of the section's date font
     *
     * @param sectionId
     * @return
     * @deprecated use {@link #getGbsettingsSectionsDatefont(String)}
     */
    @Deprecated
    public static String getGbsettingsSectionsDatefontUrl(String sectionId) {
        return getGbsettingsSectionsDatefont(sectionId).getUrlFont();
    }

    /**
     * Retrieves the jsonNode "defaultThumb" of the section
     *
     * @param sectionId
     * @return
     */
    private static JsonNode getGbsettingsSectionsDefaultthumb(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "defaultThumb");
    }

    /**
     * Retrieves the string "image3x" of the section's defaultThumb
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsDefaultthumbImageUrl(String sectionId) {
        return getImage3x(getGbsettingsSectionsDefaultthumb(sectionId));
    }

    /**
     * Retrieves the string "emptyText" of the section
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsEmptytext(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "emptyText", Languages.getNoFavouriteText());
    }

    /**
     * Retrieves the string "contentUrl" of the section
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsContentUrl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "contentUrl", null);
    }

    /**
     * Retrieves the string "kmlUrl" of the section
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsKmlUrl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "kmlUrl", null);
    }

    /**
     * Retrieves the integer "defaultMarkerColor" of the section
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsDefaultmarkercolor(String sectionId) {
        // -65536 is the int value of opaque red (0xFFFF0000), the same as Color.RED used by the
        // fill and stroke defaults below.
        return getColor(getGbsettingsSections(sectionId), "defaultMarkerColor", -65536);
    }

    /**
     * Retrieves the integer "defaultFillColor" of the section
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsDefaultfillcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "defaultFillColor", Color.RED);
    }

    /**
     * Retrieves the float "defaultFillOpacity" of the section
     *
     * @param sectionId
     * @return
     */
    public static float getGbsettingsSectionsDefaultfillopacity(String sectionId) {
        // Fill opacity defaults to 0.4 and stroke opacity to 0.7, so a default polygon has a
        // lighter fill than its outline.
        return getFloat(getGbsettingsSections(sectionId), "defaultFillOpacity", 0.4f);
    }

    /**
     * Retrieves the integer "defaultStrokeColor" of the section
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsDefaultstrokecolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "defaultStrokeColor", Color.RED);
    }

    /**
     * Retrieves the float "defaultStrokeOpacity" of the section
     *
     * @param sectionId
     * @return
     */
    public static float getGbsettingsSectionsDefaultstrokeopacity(String sectionId) {
        return getFloat(getGbsettingsSections(sectionId), "defaultStrokeOpacity", 0.7f);

    }

    /**
     * Retrieves the integer "defaultStrokeWidth" of the section
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsDefaultstrokewidth(String sectionId) {
        // A stroke width of 4 applies when "defaultStrokeWidth" is absent.
        return getInt(getGbsettingsSections(sectionId), "defaultStrokeWidth", 4);
    }

    /**
     * Retrieves the integer "cellSelectedColor" of the section
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsCellselectedcolor(String sectionId) {
        // An unset "cellSelectedColor" falls back to the list background color, which itself
        // defaults to transparent, so by default selection shows no color change.
        return getColor(getGbsettingsSections(sectionId), "cellSelectedColor", getGbsettingsSectionsListbackgroundcolor(sectionId));
    }

    private static JsonNode getGbsettingsSectionsTimelinefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "timelineFont");
    }

    /**
     * Retrieves the font "timelineFont" of the section
     *
     * @param sectionId
     * @return
     */
    public static GBSettingsFont getGbsettingsSectionsTimelinefont(String sectionId) {
        // A missing "timelineFont" yields a white font with size 0, not null.
        return GBSettingsFont.Builder(getGbsettingsSectionsTimelinefontNode(sectionId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }

    /**
     * Return the color of the timeline font
     */
    @Deprecated
    public static int getGbsettingsSectionsTimelinefontColor(String sectionId) {
        return getGbsettingsSectionsTimelinefont(sectionId).getColor();
    }

    /**
     * Retrieves the url of the section's timeline font
     *
     * @param sectionId
     * @return
     * @deprecated use {@link #getGbsettingsSectionsTimelinefont(String)}
     */
    @Deprecated
    public static String getGbsettingsSectionsTimelinefontFonturl(String sectionId) {
        return getGbsettingsSectionsTimelinefont(sectionId).getUrlFont();
    }

    /**
     * Retrieves the integer "playerTintColor" of the section
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsPlayertintcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "playerTintColor", Color.WHITE);
    }

    /**
     * Retrieves the boolean "liveNoBufferWhenStopped" of the section
     *
     * @param sectionId
     * @return
     */
    public static boolean getGbsettingsSectionsLivenobufferwhenstopped(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "liveNoBufferWhenStopped", false);
    }

    /**
     * Retrieves the jsonNode="liveDefaultThumb" of the section
     *
     * @param sectionId
     * @return
     */
    private static JsonNode getGbsettingsSectionsLivedefaultthumb(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "liveDefaultThumb");
    }

    /**
     * Retrieves the string "image3x" of the section's liveDefaultThumb
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsLivedefaultthumbImageUrl(String sectionId) {
        return getImage3x(getGbsettingsSectionsLivedefaultthumb(sectionId));
    }

    /**
     * Retrieves the integer "equalizerColor" of the section
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsEqualizercolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "equalizerColor", Color.WHITE);
    }

    /**
     * Retrieves the float "equalizerOpacity" of the section
     *
     * @param sectionId
     * @return
     */
    public static float getGbsettingsSectionsEqualizeropacity(String sectionId) {
        return getFloat(getGbsettingsSections(sectionId), "equalizerOpacity", 0.3f);
    }

    /**
     * Retrieves the boolean "equalizerEnabled" of the section
     *
     * @param sectionId
     * @return
     */
    public static boolean getGbsettingsSectionsEqualizerenabled(String sectionId) {
        // Equalizer and history are on by default. Only an explicit false turns them off.
        return getBool(getGbsettingsSections(sectionId), "equalizerEnabled", true);
    }

    /**
     * Retrieves the boolean "historyEnabled" of the section
     *
     * @param sectionId
     * @return
     */
    public static boolean getGbsettingsSectionsHistoryenabled(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "historyEnabled", true);
    }

    /**
     * Retrieves the string "title" of the section
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsTitle(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "title", null);
    }

    /**
     * Retrieves the string "prettyTitle" of the section, its "title" in case of "prettyTitle" is absent
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsPrettytitle(String sectionId) {
        // An absent "prettyTitle" falls back to "title", which can itself be null.
        return getString(getGbsettingsSections(sectionId), "prettyTitle", getGbsettingsSectionsTitle(sectionId));
    }

    /**
     * Retrieves the integer "backgroundColor" of the section
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsBackgroundcolor(String sectionId) {
        // The section's "backgroundColor" overrides the root background color, which is used when
        // the key is absent.
        return getColor(getGbsettingsSections(sectionId), "backgroundColor", getGbsettingsBackgroundcolor());
    }

    /**
     * <p/>
     * Access to listBackgroundColor
     * <p/>Color applied to the background of the list, defaultColor when it is absent
     *
     * @return
     */
    public static int getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(final String sectionId, int defaultColor) {
        // Reads the same "listBackgroundColor" key as getGbsettingsSectionsListbackgroundcolor,
        // but lets the caller pick the fallback instead of transparent.
        return getColor(getGbsettingsSections(sectionId), "listBackgroundColor", defaultColor);
    }

    /**
     * Retrieves the string "effectBackgroundImageUrl" of the section
     *
     * @param sectionId
     * @return
     * @see #getGbsettingsSectionsEffectbackgroundimageImageurl(String sectionId)
     */
    public static String getGbsettingsSectionsBackgroundimageImageurl(String sectionId) {
        // There is no separate "backgroundImage" key: this returns the effect background image,
        // including its fallback to the root.
        return getGbsettingsSectionsEffectbackgroundimageImageurl(sectionId);
    }


    /**
     * Retrieves the jsonNode "effectBackgroundImage" of the section
     *
     * @param sectionId
     * @return
     */
    private static JsonNode getGbsettingsSectionsEffectbackgroundimage(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "effectBackgroundImage");
    }

    /**
     * Retrieves the string "image3x" of the section's effectBackgroundImage
     *
     * @param sectionId
     * @return
     */
    private static String getGbsettingsSectionsEffectbackgroundimageImageurl(String sectionId) {
        // The root image is used only when the section's "image3x" comes back null. The root
        // fallback here is for null only, so a value that is present but empty is kept.
        String url = getImage3x(getGbsettingsSectionsEffectbackgroundimage(sectionId));
        //fallback root
        if (url == null) {
            url = getGbsettingsEffectbackgroundimageImageurl();
        }
        return url;
    }

    /**
     * Retrieves the boolean "showUppercase" of the minimal settings of the section
     *
     * @param sectionId
     * @return
     */
    public static boolean getGbsettingsSectionsShowuppercase(String sectionId) {
        // Reads from the section's minimal settings, not from the main section node, and defaults
        // to true.
        return getBool(getGbsettingsSectionsMinimal(sectionId), "showUppercase", true);
    }

    /**
     * Retrieves the int "listBackgroundColor" of the section
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsListbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "listBackgroundColor", Color.TRANSPARENT);
    }

    /**
     * Retrieves the float "listBackgroundOpacity" of the section
     *
     * @param sectionId
     * @return
     */
    public static float getGbsettingsSectionsListbackgroundopacity(final String sectionId) {
        // A missing "listBackgroundOpacity" means fully opaque (1).
        return getFloat(getGbsettingsSections(sectionId), "listBackgroundOpacity", 1);
    }

    /**
     * Retrieves the enum "separatorType" of the section
     *
     * @param sectionId
     * @return
     */
    public static SettingsConstants.SeparatorType getGbsettingsSectionsSeparatortype(String sectionId) {
        // An absent "separatorType" falls back to the root separator type, and "separatorColor"
        // below does the same with the root color.
        return getSeparatorType(getGbsettingsSections(sectionId), "separatorType", getGbsettingsSeparatortype());
    }

    /**
     * Retrieves the integer "separatorColor" of the section
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsSeparatorcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "separatorColor", getGbsettingsSeparatorcolor());
    }

    /**
     * Retrieves the boolean "showInfos" of the section
     *
     * @param sectionId
     * @return
     */
    public static boolean getGbsettingsSectionsShowinfos(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "showInfos", true);
    }

    /**
     * Retrieves the boolean "showSummary" of the section
     *
     * @param sectionId
     * @return
     */
    public static boolean getGbsettingsSectionsShowsummary(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "showSummary", true);
    }

    /**
     * Retrieves the boolean "isRestricted" of the section
     *
     * @param sectionId
     * @return
     */
    private static boolean getGbsettingsSectionsIsrestricted(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "isRestricted", false);
    }

    /**
     * Retrieves the string "endingUrl" of the section
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionEndingurl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "endingUrl", null);
    }

    /**
     * Indicates if the section is restricted. Only possible when a login is configured;
     * profile, chat and loyalty sections are always restricted, other sections are
     * restricted when any section on their path is.
     *
     * @param sectionId
     * @return
     */
    public static boolean getGbsettingsSectionsIsrestrictedWithPath(String sectionId) {
        // Restriction depends on a login being configured: with no "login" node, or an empty one,
        // every section is treated as open, whatever its own "isRestricted" flag or its type says.
        // This check must stay first so that profile, chat and loyalty sections are not forced
        // closed in apps without a login.
        final JsonNode login = getGbsettingsLogin();
        if (login == null || login.size() <= 0) {
            return false;
        }

        // Profile, chat and loyalty sections are restricted purely by their module type, before
        // any path lookup, so setting "isRestricted" to false on them has no effect once a login
        // exists.
        final SettingsConstants.ModuleType type = getGbsettingsSectionsType(sectionId);
        if (type == SettingsConstants.ModuleType.PROFILE
                || type == SettingsConstants.ModuleType.CHAT
                || type == SettingsConstants.ModuleType.LOYALTY) {
            return true;
        }

        // The path lists section ids separated by "/", for example "a/b/c"; if any one of a, b or
        // c has "isRestricted" true, section c is restricted, so a restricted parent closes every
        // section below it.
        final String path = NavigationAndDetailsFactory.instance().getPathToSection(sectionId);
        // When no valid path is known for the section, only its own "isRestricted" flag is used,
        // with false as the default, and the parent sections are not checked.
        if (!Utils.isStringValid(path)) {
            return getBool(getGbsettingsSections(sectionId), "isRestricted", false);
        }

        // The loop stops at the first restricted id. An empty segment, as from a leading or
        // doubled "/", is looked up like any other id and falls back to false unless that lookup
        // finds a section.
        for (String id : path.split("/")) {
            if (getGbsettingsSectionsIsrestricted(id)) {
                return true;
            }
        }

        // Reached only when a login exists, the type is not one of the always-restricted ones, and
        // no section on the path is restricted.
        return false;
    }

    /**
     * Retrieves the boolean "thumbEnabled" of the gbsettingsSections related to the id
     *
     * @param sectionId
     * @return
     */
    public static boolean getGbsettingsSectionsThumbenabled(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "thumbEnabled", true);
    }

    /**
     * Retrieves the boolean "showThumb" of the section
     *
     * @param sectionId
     * @return
     */
    public static boolean getGbsettingsSectionsShowthumb(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "showThumb", true);
    }

    /**
     * Retrieves the boolean "showProfilePic" for the section
     *
     * @param sectionId
     * @return
     */
    public static boolean getGbsettingsSectionsShowprofilepic(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "showProfilePic", false);
    }

    /**
     * Retrieves the boolean "showTitleInDesc" of the section
     *
     * @param sectionId
     * @return
     */
    public static boolean getGbsettingsSectionsShowtitleindesc(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "showTitleInDesc", true);
    }

    /**
     * Retrieves the string "infosContentType" of the section
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsInfoscontenttype(String sectionId, String defaultValueKey) {
        // The caller chooses the default returned when "infosContentType" is absent.
        return getString(getGbsettingsSections(sectionId), "infosContentType", defaultValueKey);
    }

    /**
     * Retrieves the string "infosTrip" of the section
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsInfostrip(String sectionId) {
        // When "infosTrip" is absent, the localized text from Languages is used, so the label is
        // never empty by default. "infosTicketing" below does the same.
        return getString(getGbsettingsSections(sectionId), "infosTrip", Languages.getEventInfostrip());
    }

    /**
     * Retrieves the string "infosTicketing" of the section
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsInfosticketing(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "infosTicketing", Languages.getBuyTicket());
    }

    private static JsonNode getGbsettingsSectionsSubtitlefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "subtitleFont");
    }

    /**
     * Retrieves the font "subtitleFont" of the section
     *
     * @param sectionId
     * @return
     */
    public static GBSettingsFont getGbsettingsSectionsSubtitlefont(String sectionId) {
        // The subtitle font defaults to white with size 0. The entitled, name and infos fonts use
        // this whole font as their default.
        return GBSettingsFont.Builder(getGbsettingsSectionsSubtitlefontNode(sectionId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }

    /**
     * Indicate the color of the subtitle text
     */
    @Deprecated
    public static int getGbsettingsSectionsSubtitlefontColor(String sectionId) {
        return getGbsettingsSectionsSubtitlefont(sectionId).getColor();
    }

    /**
     * Indicate the font's style/font of the subtitle text
     *
     * @param sectionId id of the section
     * @return
     */
    @Deprecated
    public static String getGbsettingsSectionsSubtitlefontFonttype(String sectionId) {
        return getGbsettingsSectionsSubtitlefont(sectionId).getFontType();
    }

    /**
     * Indicate the font's size of the subtitle text
     */
    @Deprecated
    public static int getGbsettingsSectionsSubtitlefontSize(String sectionId) {
        return getGbsettingsSectionsSubtitlefont(sectionId).getSize();
    }

    /**
     * Indicate the subtitle's url font
     */
    @Deprecated
    public static String getGbsettingsSectionsSubtitlefontUrl(String sectionId) {
        return getGbsettingsSectionsSubtitlefont(sectionId).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsEntitledfontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "entitledFont");
    }

    /**
     * Retrieves the font "entitledFont" of the section, defaulting to its subtitle font
     *
     * @param sectionId
     * @return
     */
    public static GBSettingsFont getGbsettingsSectionsEntitledfont(String sectionId) {
        // Any attribute missing from "entitledFont" is taken from the subtitle font. As a result,
        // changing the subtitle defaults also changes the entitled, name and infos fonts.
        return GBSettingsFont.Builder(getGbsettingsSectionsEntitledfontNode(sectionId))
                .setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionId))
                .build();
    }

    /**
     * Indicate the color of the entitled text
     */
    @Deprecated
    public static int getGbsettingsSectionsEntitledfontColor(String sectionId) {
        return getGbsettingsSectionsEntitledfont(sectionId).getColor();
    }

    /**
     * Indicate the font's size of the entitled text
     */
    @Deprecated
    public static int getGbsettingsSectionsEntitledfontSize(String sectionId) {
        return getGbsettingsSectionsEntitledfont(sectionId).getSize();
    }

    /**
     * Indicate the entitled's url font
     *
     * @param sectionId id of the section
     * @return
     */
    @Deprecated
    public static String getGbsettingsSectionsEntitledfontUrl(String sectionId) {
        return getGbsettingsSectionsEntitledfont(sectionId).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsNamefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "nameFont");
    }

    /**
     * Retrieves the font "nameFont" of the section, defaulting to its subtitle font
     *
     * @param sectionId
     * @return
     */
    public static GBSettingsFont getGbsettingsSectionsNamefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsNamefontNode(sectionId))
                .setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionId))
                .build();
    }

    /**
     * Indicate the color of the name title
     */
    @Deprecated
    public static int getGbsettingsSectionsNamefontColor(String sectionId) {
        return getGbsettingsSectionsNamefont(sectionId).getColor();
    }

    /**
     * Indicate the font's size of the name title
     *
     * @param sectionId id of the section
     * @return
     */
    @Deprecated
    public static int getGbsettingsSectionsNamefontSize(String sectionId) {
        return getGbsettingsSectionsNamefont(sectionId).getSize();
    }

    /**
     * Indicate the name's url font
     *
     * @param sectionId id of the section
     * @return
     */
    @Deprecated
    public static String getGbsettingsSectionsNamefontUrl(String sectionId) {
        return getGbsettingsSectionsNamefont(sectionId).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsInfosfontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "infosFont");
    }

    /**
     * Retrieves the font "infosFont" of the section, defaulting to its subtitle font
     *
     * @param sectionId
     * @return
     */
    public static GBSettingsFont getGbsettingsSectionsInfosfont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsInfosfontNode(sectionId))
                .setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionId))
                .build();
    }

    /**
     * Indicate the color of the infos text
     */
    @Deprecated
    public static int getGbsettingsSectionsInfosfontColor(String sectionId) {
        return getGbsettingsSectionsInfosfont(sectionId).getColor();
    }

    /**
     * Indicate the font's size of the infos text
     */
    @Deprecated
    public static int getGbsettingsSectionsInfosfontSize(String sectionId) {
        return getGbsettingsSectionsInfosfont(sectionId).getSize();
    }

    /**
     * Indicate the infos' url font
     *
     * @param sectionId id of the section
     * @return
     */
    @Deprecated
    public static String getGbsettingsSectionsInfosfontUrl(String sectionId) {
        return getGbsettingsSectionsInfosfont(sectionId).getUrlFont();
    }

    /**
     * Retrieves the enum "template" of the section
     *
     * @param sectionId
     * @return
     */
    public static SettingsConstants.TemplateType getGbsettingsSectionsTemplate(String sectionId) {
        return getTemplateType(getGbsettingsSections(sectionId), "template");
    }

    /**
     * Retrieves the string "template" of the section
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsTemplateString(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "template", null);
    }

    /**
     * Retrieve the jsonNode "margin" of the section
     *
     * @param sectionId
     * @return
     */
    private static JsonNode getGbsettingsSectionsMargin(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "margin");
    }

    /**
     * Retrieve the integer "left" of the section
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsMarginLeft(String sectionId, boolean isTablet) {
        final JsonNode margin = getGbsettingsSectionsMargin(sectionId);
        // The root default is always read with false rather than isTablet, so the root's phone
        // margin is the fallback on tablets too. Only the section's own margin node is resolved
        // per device. The other three margin getters follow the same rule.
        final int defaultMarginLeft = getGbsettingsMarginLeft(false);
        return getDimension(margin, "left", defaultMarginLeft, isTablet);
    }

    /**
     * Retrieve the integer "top" of the section
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsMarginTop(String sectionId, boolean isTablet) {
        final JsonNode margin = getGbsettingsSectionsMargin(sectionId);
        final int defaultMarginTop = getGbsettingsMarginTop(false);
        return getDimension(margin, "top", defaultMarginTop, isTablet);
    }

    /**
     * Retrieve the integer "right" of the section
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsMarginRight(String sectionId, boolean isTablet) {
        final JsonNode margin = getGbsettingsSectionsMargin(sectionId);
        final int defaultMarginRight = getGbsettingsMarginRight(false);
        return getDimension(margin, "right", defaultMarginRight, isTablet);
    }

    /**
     * Retrieve the integer "bottom" of the section
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsMarginBottom(String sectionId, boolean isTablet) {
        final JsonNode margin = getGbsettingsSectionsMargin(sectionId);
        final int defaultMarginBottom = getGbsettingsMarginBottom(false);
        return getDimension(margin, "bottom", defaultMarginBottom, isTablet);
    }

    /**
     * Retrieves the enum "thumbFormat" of the section
     *
     * @param sectionId
     * @return
     */
    public static SettingsConstants.ThumbFormat getGbsettingsSectionsThumbformat(String sectionId) {
        // An absent "thumbFormat" gives SQUARE, and an absent "thumbPosition" below gives LEFT.
        // Neither falls back to a root value.
        return getThumbFormat(getGbsettingsSections(sectionId), "thumbFormat", SettingsConstants.ThumbFormat.SQUARE);
    }

    /**
     * Retrieves the enum "thumbPosition" of the section
     *
     * @param sectionId
     * @return
     */
    public static SettingsConstants.ThumbPosition getGbsettingsSectionsThumbposition(String sectionId) {
        return getThumbPosition(getGbsettingsSections(sectionId), "thumbPosition", SettingsConstants.ThumbPosition.LEFT);
    }

    /**
     * Retrieve the jsonNode "navBar" of the section
     *
     * @param sectionId
     * @return
     */
    private static JsonNode getGbsettingsSectionsNavbar(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "navBar");
    }

    /**
     * Retrieves the integer "backgroundColor" of the navbar section
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId) {
        final JsonNode navBar = getGbsettingsSectionsNavbar(sectionId);
        // The section's navbar color overrides the root navbar background color, which is used
        // when the key is absent.
        return getColor(navBar, "backgroundColor", getGbsettingsNavbarBackgroundcolor());
    }

    /**
     * Retrieves jsonNode of "effectBackgroundImage" of the navbar section
     *
     * @param sectionId
     * @return
     */
    private static JsonNode getGbsettingsSectionsNavbarEffectbackgroundimage(String sectionId) {
        return getObject(getGbsettingsSectionsNavbar(sectionId), "effectBackgroundImage");
    }

    /**
     * Retrieves the string "image3x" of the navbar section's effectBackgroundImage
     *
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(String sectionId) {
        final JsonNode navbar = getGbsettingsSectionsNavbarEffectbackgroundimage(sectionId);
        // A null "image3x", including when the section has no navBar or effectBackgroundImage,
        // falls back to the root navbar image. That root image can itself be null.
        String url = getImage3x(navbar);
        //fall back root
        if (url == null) {
            url = getGbsettingsNavbarEffectbackgroundimageImageUrl();
        }
        return url;
    }

    /**
     * Retrieves the integer “buttonBackgroundColor” of the navbar section
     *
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsNavbarButtonbackgroundcolor(String sectionId) {
        final JsonNode navbar = getGbsettingsSectionsNavbar(sectionId);

        // The root navbar button background color is used when the section's navbar does not
        // define "buttonBackgroundColor".
        return getColor(navbar, "buttonBackgroundColor", getGbsettingsNavbarButtonbackgroundcolor());
    }

    /**
     * Retrieves the boolean “alignLeftLogo” of the navbar section
     *
     * @param sectionId
     * @return
     */
    public static boolean getGbsettingsSectionsNavbarAlignleftlogo(String sectionId) {
        // The section's "alignLeftLogo" overrides the root navbar setting, which is used when the
        // key is absent.
        return getBool(getGbsettingsSectionsNavbar(sectionId), "alignLeftLogo", getGbsettingsNavbarAlignleftlogo());
    }

}
