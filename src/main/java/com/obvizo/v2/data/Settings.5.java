package com.obvizo.v2.data;
import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.models.GBSettingsFont;

public class Settings {

    @Deprecated
    public static int getGbsettingsLoginTitlefontSize() {return getGbsettingsLoginTitlefont().getSize();}

    @Deprecated
    public static String getGbsettingsLoginTitlefontUrl() {return getGbsettingsLoginTitlefont().getUrlFont();}

    public static String getGbsettingsLoginTitle() {return getString(getGbsettingsLogin(), "title", "");}

    private static JsonNode getGbsettingsLoginLogo() {return getObject(getGbsettingsLogin(), "logo");}
    /**
     * The logo URL is the 3x image variant taken from the login "logo" object.
     */
    public static String getGbsettingsLoginLogoImageurl() {return getImage3x(getGbsettingsLoginLogo());}

    private static JsonNode getGbsettingsLoginBaselinefontNode() {return getObject(getGbsettingsLogin(), "baselineFont");}
    /**
     * Each login font is rebuilt from the settings node on every call. Black and size 15 apply
     * only where the node leaves color or size unset.
     */
    public static GBSettingsFont getGbsettingsLoginBaselinefont() {return GBSettingsFont.Builder(getGbsettingsLoginBaselinefontNode()).setDefaultColor(Color.BLACK).setDefaultSize(15).build();}
    @Deprecated
    public static int getGbsettingsLoginBaselinefontColor() {return getGbsettingsLoginBaselinefont().getColor();}
    @Deprecated
    public static int getGbsettingsLoginBaselinefontSize() {return getGbsettingsLoginBaselinefont().getSize();}
    @Deprecated
    public static String getGbsettingsLoginBaselinefontUrl() {return getGbsettingsLoginBaselinefont().getUrlFont();}

    /**
     * This returns null when no baseline is set, unlike the title, which defaults to an empty
     * string. Callers must check for null before using it.
     */
    public static String getGbsettingsLoginBaseline() {return getString(getGbsettingsLogin(), "baseline", null);}

    public static int getGbsettingsLoginSigninbuttonbackgroundcolor() {return getColor(getGbsettingsLogin(), "signInButtonBackgroundColor", Color.WHITE);}
    /**
     * The opacity defaults to 1.0, meaning fully opaque when unset.
     */
    public static float getGbsettingsLoginSigninbuttonbackgroundopacity() {return getFloat(getGbsettingsLogin(), "signInButtonBackgroundOpacity", 1.0f);}
    /**
     * The default text comes from the localized sign-up string, so an unset value follows the app
     * language.
     */
    public static String getGbsettingsLoginSigninbuttontext() {return getString(getGbsettingsLogin(), "signInButtonText", Languages.getSignup());}


    private static JsonNode getGbsettingsLoginSigninButtontextfontNode() {return getObject(getGbsettingsLogin(), "signInButtonTextFont");}
    public static GBSettingsFont getGbsettingsLoginSigninButtontextfont() {return GBSettingsFont.Builder(getGbsettingsLoginSigninButtontextfontNode()).setDefaultColor(Color.BLACK).setDefaultSize(15).build();}
    @Deprecated
    public static int getGbsettingsLoginSigninButtontextfontColor() {return getGbsettingsLoginSigninButtontextfont().getColor();}
    @Deprecated
    public static int getGbsettingsLoginSigninButtontextfontSize() {return getGbsettingsLoginSigninButtontextfont().getSize();}
    @Deprecated
    public static String getGbsettingsLoginSigninButtontextfontUrl() {return getGbsettingsLoginSigninButtontextfont().getUrlFont();}



    public static int getGbsettingsLoginLoginbuttonbackgroundcolor() {return getColor(getGbsettingsLogin(), "loginButtonBackgroundColor", Color.WHITE);}
    public static float getGbsettingsLoginLoginbuttonbackgroundopacity() {return getFloat(getGbsettingsLogin(), "loginButtonBackgroundOpacity", 1f);}
    /**
     * The default text comes from the localized login string when none is configured.
     */
    public static String getGbsettingsLoginLoginbuttontext() {return getString(getGbsettingsLogin(), "loginButtonText", Languages.getLogin());}

    private static JsonNode getGbsettingsLoginLoginButtontextfontNode() {return getObject(getGbsettingsLogin(), "loginButtonTextFont");}
    public static GBSettingsFont getGbsettingsLoginLoginButtontextfont() {return GBSettingsFont.Builder(getGbsettingsLoginLoginButtontextfontNode()).setDefaultColor(Color.BLACK).setDefaultSize(15).build();}
    @Deprecated
    public static int getGbsettingsLoginLoginButtontextfontColor() {return getGbsettingsLoginLoginButtontextfont().getColor();}
    @Deprecated
    public static int getGbsettingsLoginLoginButtontextfontSize() {return getGbsettingsLoginLoginButtontextfont().getSize();}
    @Deprecated
    public static String getGbsettingsLoginLoginButtontextfontUrl() {return getGbsettingsLoginLoginButtontextfont().getUrlFont();}

    private static JsonNode getGbsettingsLoginFieldtextfontNode() {return getObject(getGbsettingsLogin(), "fieldTextFont");}
    public static GBSettingsFont getGbsettingsLoginFieldtextfont() {return GBSettingsFont.Builder(getGbsettingsLoginFieldtextfontNode()).setDefaultColor(Color.BLACK).setDefaultSize(15).build();}
    @Deprecated
    public static int getGbsettingsLoginFieldtextfontSize() {return getGbsettingsLoginFieldtextfont().getSize();}
    @Deprecated
    public static String getGbsettingsLoginFieldtextfontUrl() {return getGbsettingsLoginFieldtextfont().getUrlFont();}

    private static JsonNode getGbsettingsLoginTextfontNode() {return getObject(getGbsettingsLogin(), "textFont");}
    public static GBSettingsFont getGbsettingsLoginTextfont() {return GBSettingsFont.Builder(getGbsettingsLoginTextfontNode()).setDefaultColor(Color.BLACK).setDefaultSize(15).build();}
    @Deprecated
    public static int getGbsettingsLoginTextfontColor() {return getGbsettingsLoginTextfont().getColor();}

    @Deprecated
    public static int getGbsettingsLoginTextfontSize() {return getGbsettingsLoginTextfont().getSize();}
    @Deprecated
    public static String getGbsettingsLoginTextfontFonttype() {return getGbsettingsLoginTextfont().getFontType();}
    @Deprecated
    public static String getGbsettingsLoginTextfontUrl() {return getGbsettingsLoginTextfont().getUrlFont();}

    /**
     * Terms default to null, so callers must handle a missing value.
     */
    public static String getGbsettingsLoginTerms() {return getString(getGbsettingsLogin(), "terms", null);}
    /**
     * The skip, sign-up, Facebook and Twitter options are all off unless the settings turn them
     * on.
     */
    public static boolean getGbsettingsLoginSkipenabled() {return getBool(getGbsettingsLogin(), "skipEnabled", false);}
    public static boolean getGbsettingsLoginSignupenabled() {return getBool(getGbsettingsLogin(), "signUpEnabled", false);}
    public static boolean getGbsettingsLoginFacebookenabled() {return getBool(getGbsettingsLogin(), "facebookEnabled", false);}
    public static boolean getGbsettingsLoginTwitterenabled() {return getBool(getGbsettingsLogin(), "twitterEnabled", false);}

    /**
     * The unauthorized title and subtitle fall back to localized strings when they are not set.
     */
    public static String getGbsettingsLoginUnauthorizedtitle() {return getString(getGbsettingsLogin(), "unauthorizedTitle", Languages.getUnauthorized());}
    public static String getGbsettingsLoginUnauthorizedsubtitle() {return getString(getGbsettingsLogin(), "unauthorizedSubtitle", Languages.getYouAreNotAuthorizedToAccess());}

    /**
     * The default of 0 here is an int color, not the white used for the other login button
     * backgrounds.
     */
    public static int getGbsettingsLoginSkipbuttonbackgroundcolor() {return getColor(getGbsettingsLogin(), "skipButtonBackgroundColor", 0);}

    private static JsonNode getGbsettingsLoginSkipButtontextfontNode() {return getObject(getGbsettingsLogin(), "skipButtonTextFont");}
    /**
     * Unlike the other login fonts, the skip button inherits from the login text font rather than
     * from fixed black. Changing the text font settings therefore also changes an unset skip
     * button font. The size default of 15 is still applied on top.
     */
    public static GBSettingsFont getGbsettingsLoginSkipButtontextfont() {return GBSettingsFont.Builder(getGbsettingsLoginSkipButtontextfontNode()).setDefaultFontObject(getGbsettingsLoginTextfont()).setDefaultSize(15).build();}
    @Deprecated
    public static int getGbsettingsLoginSkipButtontextfontColor() {return getGbsettingsLoginSkipButtontextfont().getColor();}
    @Deprecated
    public static int getGbsettingsLoginSkipButtontextfontSize() {return getGbsettingsLoginSkipButtontextfont().getSize();}
    @Deprecated
    public static String getGbsettingsLoginSkipButtontextfontUrl() {return getGbsettingsLoginSkipButtontextfont().getUrlFont();}



    //sections
    private static JsonNode getGbsettingsSections() {return getObject(getGbsettings(), "sections");}

    /**
     * The section id is used directly as a key under the "sections" object. Every per-section
     * getter below resolves through this lookup each time it is called; nothing is cached here.
     */
    public static JsonNode getGbsettingsSections(String id) {return getObject(getGbsettingsSections(), id);}

    /**
     * Only an integer value of exactly 1 turns ads off. Any other number, or the default 0, leaves
     * ads on, so a boolean true stored under this key may not read as 1.
     */
    public static boolean getGbsettingsSectionsAdsDisabled(String id) {return getInt(getGbsettingsSections(id), "adsDisabled", 0) == 1;}
    public static String getGbsettingsSectionBaseUrl(String id) {return getString(getGbsettingsSections(id), "baseUrl", null);}
    public static int getGbsettingsSectionsButtonbackgroundcolor(String id) {return getColor(getGbsettingsSections(id), "buttonBackgroundColor", Color.BLACK);}
    public static int getGbsettingsSectionsActionButtonbackgroundcolor(String id) {return getColor(getGbsettingsSections(id), "actionButtonBackgroundColor", Color.BLACK);}
    public static int getGbsettingsSectionsActionButtonSecondbackgroundcolor(String id) {return getColor(getGbsettingsSections(id), "actionButtonSecondIconColor", 0);}
    public static int getGbsettingsSectionsActionButtonThirdbackgroundcolor(String id) {return getColor(getGbsettingsSections(id), "actionButtonThirdIconColor", 0);}
    public static int getGbsettingsSectionsActionIconcolor(String id) {return getColor(getGbsettingsSections(id), "actionButtonIconColor", Color.WHITE);}
    public static int getGbsettingsSectionsWritingButtonbackgroundcolor(String id) {return getColor(getGbsettingsSections(id), "writingButtonBackgroundColor", Color.WHITE);}
    public static int getGbsettingsSectionsWritingIconcolor(String id) {return getColor(getGbsettingsSections(id), "writingButtonIconColor", Color.BLACK);}
    public static int getGbsettingsSectionsButtoncolor(String id) {return getColor(getGbsettingsSections(id), "buttonColor", Color.BLACK);}

    /**
     * Two key names are passed, "urlFont" and then "localFont", so the title font URL can come
     * from either of them.
     */
    public static String getGbsettingsSectionsTitlefontUrlfont(String id) {return getString2(getGbsettingsSectionsTitlefontNode(id), "urlFont", "localFont", null);}
    public static Boolean getGbsettingsSectionsPopupdisabled(String id) {return getBool(getGbsettingsSections(id), "popupDisabled", false);}
    /**
     * The default popup text is the localized confirm-open-URL string.
     */
    public static String getGbsettingsSectionsPopuptext(String id) {return getString(getGbsettingsSections(id), "popupText", Languages.getQRCodeConfirmOpenURL());}

    public static boolean getGbsettingsSectionsDisablewebviewzoom(String id) {return getBool(getGbsettingsSections(id), "disableWebviewZoom", false);}
    public static boolean getGbsettingsSectionsEnableexoplayer(String id) {return getBool(getGbsettingsSections(id), "enableExoplayer", false);}
    public static boolean getGbsettingsSectionsEnablehls(String id) {return getBool(getGbsettingsSections(id),"enableHls", false);}

    /**
     * The per-section value is read first. When the section does not set it, the app-wide
     * disable-custom-browser setting is used, so a section can override the global choice either
     * way.
     */
    public static boolean getGbsettingsSectionsDisablecustombrowser(String id) {return getBool(getGbsettingsSections(id), "disableCustomBrowser", getGbsettingsDisablecustombrowser());}
    /**
     * This uses the same section-over-global rule as above, with the app-wide
     * open-link-on-custom-browser setting as the default.
     */
    public static boolean getGbsettingsSectionsOpenlinkoncustombrowser(String id) {return getBool(getGbsettingsSections(id), "openLinkOnCustomBrowser", getGbsettingsOpenlinkoncustombrowser());}

    public static boolean getGbsettingsSectionsHideeditbutton(String id) {return getBool(getGbsettingsSections(id), "hideEditButton", false);}
    public static boolean getGbsettingsSectionsHidesettingsbutton(String id) {return getBool(getGbsettingsSections(id), "hideSettingsButton", false);}

    /**
     * Right-to-left layout follows the app-wide setting unless the section states its own value.
     */
    public static boolean getGbsettingsSectionsIsrtl(String id) {return getBool(getGbsettingsSections(id), "isRTL", getGbsettingsIsrtl());}

    /**
     * When no edit button background color is set, it borrows the section's title font color. The
     * button then follows the title styling rather than a fixed color.
     */
    public static int getGbsettingsSectionsEditbuttonbackgroundcolor(String id) {return getColor(getGbsettingsSections(id), "editButtonBackgroundColor", getGbsettingsSectionsTitlefontColor(id));}
    public static int getGbsettingsSectionsEditbuttontextcolor(String id) {return getColor(getGbsettingsSections(id), "editButtonTextColor", Color.WHITE);}

    public static boolean getGbsettingsSectionsOpenexternal(String id) {return getBool(getGbsettingsSections(id), "openExternal", false);}

    public static int getGbsettingsSectionsIsplayingiconcolor(String id) {return getColor(getGbsettingsSections(id), "isPlayingIconColor", Color.WHITE);}
    public static int getGbsettingsSectionsIsplayingiconbackgroundcolor(String id) {return getColor(getGbsettingsSections(id), "isPlayingIconBackgroundColor", Color.BLACK);}

    public static String getGbsettingsSectionsControllerurl(String id) {return getString(getGbsettingsSections(id), "controllerUrl", null);}
    public static boolean getGbsettingsSectionsClosesectionsnsinishingstreaming(String id) {return getBool(getGbsettingsSections(id), "closeSectionOnFinishingStreaming", false);}


    public static boolean getGbsettingsSectionsAutoplay(String id) {return getBool(getGbsettingsSections(id), "autoPlay", false);}

    private static JsonNode getGbsettingsSectionsSocial(String id) {return getObject(getGbsettingsSections(id), "social");}
    /**
     * This is the number of entries under the section's "social" node. Callers should iterate the
     * index i from 0 up to this count when using the indexed social getters below.
     */
    public static int getGbsettingsSectionsSocialCount(String id) {return getCount(getGbsettingsSectionsSocial(id));}
    /**
     * Entries are looked up by position i, so the order of the social entries comes from the
     * settings data.
     */
    private static JsonNode getGbsettingsSectionsSocial(String id, int i) {return getObject(getGbsettingsSectionsSocial(id), i);}
    private static JsonNode getGbsettingsSectionsSocialIcon(String id, int i) {return getObject(getGbsettingsSectionsSocial(id, i), "icon");}
    /**
     * The icon URL is read from the "icon" object inside social entry i, using the 3x image
     * variant.
     */
    public static String getGbsettingsSectionsSocialIconImageurl(String id, int i) {return getImage3x(getGbsettingsSectionsSocialIcon(id, i));}
    public static int getGbsettingsSectionsSocialOncolor(String id, int i) {return getColor(getGbsettingsSectionsSocial(id, i), "onColor", Color.WHITE);}
    public static String getGbsettingsSectionsSocialType(String id, int i) {return getString(getGbsettingsSectionsSocial(id, i), "type", null);}

    public static boolean getGbsettingsSectionsAllowavatar(String id) {return getBool(getGbsettingsSections(id), "allowAvatar", false);}

    public static boolean getGbsettingsSectionsDisablenotificationplayer(String id) {return getBool(getGbsettingsSections(id), "disableNotificationPlayer", false);}

    /**
     * Rounded avatars and profile-photo-as-banner default to true, unlike most section flags,
     * which default to false.
     */
    public static boolean getGbsettingsSectionsRoundedavatar(String id) {return getBool(getGbsettingsSections(id), "roundedAvatar", true);}

    public static boolean getGbsettingsSectionsProfilephotoasbanner(String id) {return getBool(getGbsettingsSections(id), "profilePhotoAsBanner", true);}

    public static boolean getGbsettingsSectionsDisplaypushhistory(String id) {return getBool(getGbsettingsSections(id), "displayPushHistory", false);}
    public static boolean getGbsettingsSectionsDisplayscheduledpush(String id) {return getBool(getGbsettingsSections(id), "displayScheduledPush", false);}

    private static JsonNode getGbsettingsSectionsPushhistory(String id) {return getObject(getGbsettingsSections(id), "pushHistory");}
    /**
     * A section that does not set "pushNotificationsCount" shows up to 24 history entries by
     * default.
     */
    public static int getGbsettingsSectionsPushhistoryPushnotificationscount(String id) {return getInt(getGbsettingsSectionsPushhistory(id), "pushNotificationsCount", 24);}
    private static JsonNode getGbsettingsSectionsPushhistoryTitlefontNode(String id) {return getObject(getGbsettingsSectionsPushhistory(id), "titleFont");}
    /**
     * An unset push history title falls back to the section's entitled font object, with 18 as the
     * size default. Size 18 is larger than the 15 used for the login fonts.
     */
    public static GBSettingsFont getGbsettingsSectionsPushhistoryTitlefont(String id) {return GBSettingsFont.Builder(getGbsettingsSectionsPushhistoryTitlefontNode(id)).setDefaultFontObject(getGbsettingsSectionsEntitledfont(id)).setDefaultSize(18).build();}
    @Deprecated
    public static int getGbsettingsSectionsPushhistoryTitlefontColor(String id) {return getGbsettingsSectionsPushhistoryTitlefont(id).getColor();}
    @Deprecated
    public static int getGbsettingsSectionsPushhistoryTitlefontSize(String id) {return getGbsettingsSectionsPushhistoryTitlefont(id).getSize();}
    @Deprecated
    public static String getGbsettingsSectionsPushhistoryTitlefontUrl(String id) {return getGbsettingsSectionsPushhistoryTitlefont(id).getUrlFont();}
    private static JsonNode getGbsettingsSectionsPushhistoryDatefontNode(String id) {return getObject(getGbsettingsSectionsPushhistory(id), "dateFont");}
    /**
     * No size default is given here, so an unset date font takes its size entirely from the
     * section's infos font object.
     */
    public static GBSettingsFont getGbsettingsSectionsPushhistoryDatefont(String id) {return GBSettingsFont.Builder(getGbsettingsSectionsPushhistoryDatefontNode(id)).setDefaultFontObject(getGbsettingsSectionsInfosfont(id)).build();}
    @Deprecated
    public static int getGbsettingsSectionsPushhistoryDatefontColor(String id) {return getGbsettingsSectionsPushhistoryDatefont(id).getColor();}
    @Deprecated
    public static int getGbsettingsSectionsPushhistoryDatefontSize(String id) {return getGbsettingsSectionsPushhistoryDatefont(id).getSize();}
    @Deprecated
    public static String getGbsettingsSectionsPushhistoryDatefontUrl(String id) {return getGbsettingsSectionsPushhistoryDatefont(id).getUrlFont();}

    /**
     * "emailRegex" is read as a boolean flag, not as a pattern string.
     */
    public static boolean getGbsettingsSectionsEmailregex(String id) {return getBool(getGbsettingsSections(id), "emailRegex", false);}

    public static boolean getGBSettingsSectionsDisableiframemanagement(String id) {return getBool(getGbsettingsSections(id), "disableIframeManagement",false);}

    //Section : Minimal
    private static JsonNode getGbsettingsSectionsMinimal(String id) {return getObject(getGbsettingsSections(id), "minimal");}
    private static JsonNode getGbsettingsSectionsMinimalArticleparams(String id) {return getObject(getGbsettingsSectionsMinimal(id), "articleParams");}
    /**
     * This counts the entries in the minimal layout's "articleParams". The index used by the
     * getter below should stay below this count.
     */
    public static int getGbsettingsSectionsMinimalArticleparamsCount(String id) {return getCount(getGbsettingsSectionsMinimalArticleparams(id));}
    private static JsonNode getGbsettingsSectionsMinimalArticleparams(String id, int i) {return getObject(getGbsettingsSectionsMinimalArticleparams(id), i);}
    /**
     * Entry i is turned into a typed parameter object by getMinimalArticleParams.
     */
    public static SettingsConstants.MinimalArticlesParams getGbsettingsSectionsMinimalArticleparamsClass(String id, int i) {return getMinimalArticleParams(getGbsettingsSectionsMinimalArticleparams(id, i));}
    private static JsonNode getGbsettingsSectionsMinimalPager(String id) {return getObject(getGbsettingsSectionsMinimal(id), "pager");}
    /**
     * All three pager colors default to 0 when unset, while both pager opacities default to 1.
     */
    public static int getGbsettingsSectionsMinimalPagerBackgroundcolor(String id) {return getColor(getGbsettingsSectionsMinimalPager(id), "backgroundColor", 0);}
    public static int getGbsettingsSectionsMinimalPagerOffcolor(String id) {return getColor(getGbsettingsSectionsMinimalPager(id), "offColor", 0);}
    public static int getGbsettingsSectionsMinimalPagerOncolor(String id) {return getColor(getGbsettingsSectionsMinimalPager(id), "onColor", 0);}
    public static float getGbsettingsSectionsMinimalPagerOffopacity(String id) {return getFloat(getGbsettingsSectionsMinimalPager(id), "offOpacity", 1f);}
    public static float getGbsettingsSectionsMinimalPagerOnopacity(String id) {return getFloat(getGbsettingsSectionsMinimalPager(id), "onOpacity", 1f);}
    /**
     * Infos and uppercase are shown by default, while the pager is hidden unless enabled.
     */
    public static boolean getGbsettingsSectionsMinimalShowinfos(String id) {return getBool(getGbsettingsSectionsMinimal(id), "showInfos", true);}
    public static boolean getGbsettingsSectionsMinimalShowpager(String id) {return getBool(getGbsettingsSectionsMinimal(id), "showPager", false);}
    public static boolean getGbsettingsSectionsMinimalShowuppercase(String id) {return getBool(getGbsettingsSectionsMinimal(id), "showUppercase", true);}
    private static JsonNode getGbsettingsSectionsMinimalSubtitlefontNode(String id) {return getObject(getGbsettingsSectionsMinimal(id), "subtitleFont");}
    public static GBSettingsFont getGbsettingsSectionsMinimalSubtitlefont(String id) {return getGbsettingsSectionsMinimalSubtitlefont(id, GBSettingsFont.Builder().setDefaultColor(Color.BLACK).setDefaultSize(15).build());}
    /**
     * Values set in the section's minimal subtitleFont node win. Anything unset comes from the
     * layout font the caller passes, so the same settings can render differently on different
     * layouts.
     */
    public static GBSettingsFont getGbsettingsSectionsMinimalSubtitlefont(String id, GBSettingsFont layoutFont) {return GBSettingsFont.Builder(getGbsettingsSectionsMinimalSubtitlefontNode(id)).setDefaultFontObject(layoutFont).build();}
    @Deprecated
    public static int getGbsettingsSectionsMinimalSubtitlefontColor(String id) {return getGbsettingsSectionsMinimalSubtitlefont(id).getColor();}
    @Deprecated
    public static int getGbsettingsSectionsMinimalSubtitlefontSize(String id) {return getGbsettingsSectionsMinimalSubtitlefont(id).getSize();}
    @Deprecated
    public static String getGbsettingsSectionsMinimalSubtitlefontUrl(String id) {return getGbsettingsSectionsMinimalSubtitlefont(id).getUrlFont();}
    /**
     * The subtitle background color defaults to 0 when unset.
     */
    public static int getGbsettingsSectionsMinimalSubtitlebackgroundcolor(String id) {return getColor(getGbsettingsSectionsMinimal(id), "subtitleBackgroundColor", 0);}

}
