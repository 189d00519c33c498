package com.obvizo.v2.data;

import android.graphics.Color;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.SettingsConstants.FormsFieldFileType;
import com.obvizo.v2.data.SettingsConstants.LoginTemplate;
import com.obvizo.v2.data.SettingsConstants.LoyaltyProgressTemplate;
import com.obvizo.v2.data.SettingsConstants.LoyaltyPunchesTemplate;
import com.obvizo.v2.data.SettingsConstants.LoyaltyRewardsTemplate;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.TabTemplate;
import com.obvizo.v2.models.GBSettingsFont;
import java.util.Locale;

public class Settings {
	private static final String TAG;

	/**
	 * Maps the stored string to a file type. Only "video" selects VIDEO; any other string, a
	 * missing key or a failed read falls back to PHOTO.
	 */
	private static FormsFieldFileType getFormsFieldFileType(JsonNode node, String key){
		String value = null;
		try {
			// With a null default, a missing key leaves value null, so contentEquals throws and
			// the catch returns the fallback. A missing key and an unknown string therefore give
			// the same result.
			value = getString(node, key, null);
			if (value.contentEquals("video"))
				return FormsFieldFileType.VIDEO;
			else
				return FormsFieldFileType.PHOTO;
		}
		catch(Exception e){
			// value may still be null here, in which case the log shows "null".
			GBLog.v(TAG, "FormsFieldType impossible to get"+value);
			return FormsFieldFileType.PHOTO;
		}
	}

	/**
	 * Matches the exact, case-sensitive type names. Anything unrecognised, including a missing
	 * key, becomes UNKNOWN rather than an error, so callers must handle UNKNOWN.
	 */
	private static ProfileFieldType getProfileFieldType(JsonNode node, String key){
		String value = null;
		try {
			value = getString(node, key, null);
			if (value.contentEquals("GBUserFieldText"))
				return ProfileFieldType.TEXT;
			else if (value.contentEquals("GBUserFieldNumber"))
				return ProfileFieldType.NUMBER;
			else if (value.contentEquals("GBUserFieldDropdown"))
				return ProfileFieldType.DROPDOWN;
			else if (value.contentEquals("GBUserFieldLocation"))
				return ProfileFieldType.LOCATION;
			else if (value.contentEquals("GBUserFieldPhone"))
				return ProfileFieldType.PHONE;
			else if (value.contentEquals("GBUserFieldDescription"))
				return ProfileFieldType.DESCRIPTION;
			else if (value.contentEquals("GBUserFieldParagraph"))
				return ProfileFieldType.PARAGRAPH;
			else if (value.contentEquals("GBUserFieldMail"))
				return ProfileFieldType.MAIL;
			else if (value.contentEquals("GBUserFieldName"))
				return ProfileFieldType.NAME;
			else
				return ProfileFieldType.UNKNOWN;
		}
		catch(Exception e){
			GBLog.v(TAG, "FormsFieldType impossible to get"+value);
			return ProfileFieldType.UNKNOWN;
		}
	}

	/**
	 * SHORT and SOCIAL must be named explicitly. Every other value, and an absent key, gives LONG.
	 */
	private static LoginTemplate getLoginTemplate(JsonNode node, String key){
		String value = null;
		try {
			value = getString(node, key, null);
			if (value.contentEquals("GBLoginTemplateShort"))
				return LoginTemplate.SHORT;
			else if (value.contentEquals("GBLoginTemplateSocial"))
				return LoginTemplate.SOCIAL;
			else
				return LoginTemplate.LONG;
		}
		catch(Exception e){
			GBLog.v(TAG, "LoginTemplate impossible to get"+value);
			return LoginTemplate.LONG;
		}
	}

	/**
	 * CAPSULE and BLOCK are opt-in. Anything else, or no value, gives MATERIAL.
	 */
	private static TabTemplate getTabTemplate(JsonNode node, String key){
		String value = null;
		try {
			value = getString(node, key, null);
			if (value.contentEquals("capsule"))
				return TabTemplate.CAPSULE;
			else if (value.contentEquals("block"))
				return TabTemplate.BLOCK;
			else
				return TabTemplate.MATERIAL;
		}
		catch(Exception e){
			GBLog.v(TAG, "TabTemplate impossible to get"+value);
			return TabTemplate.MATERIAL;
		}
	}

	/**
	 * Visibility defaults to PUBLIC whenever the value is absent or not exactly "hidden" or
	 * "private".
	 */
	private static ProfileFieldState getProfileFieldState(JsonNode node, String key){
		String value = null;
		try {
			value = getString(node, key, null);
			if (value.contentEquals("hidden"))
				return ProfileFieldState.HIDDEN;
			else if (value.contentEquals("private"))
				return ProfileFieldState.PRIVATE;
			else
				return ProfileFieldState.PUBLIC;
		}
		catch(Exception e){
			GBLog.v(TAG, "FormsFieldType impossible to get"+value);
			return ProfileFieldState.PUBLIC;
		}
	}

	/**
	 * Only "icon" and "image" change the template. The default is NUMBERS.
	 */
	private static LoyaltyPunchesTemplate getLoyaltyPunchTemplate(JsonNode node, String key){
		String value = null;
		try {
			value = getString(node, key, null);
			if (value.contentEquals("icon"))
				return LoyaltyPunchesTemplate.ICON;
			else if (value.contentEquals("image"))
				return LoyaltyPunchesTemplate.IMAGE;
			else
				return LoyaltyPunchesTemplate.NUMBERS;
		}
		catch(Exception e){
			GBLog.v(TAG, "LoyaltyPunchesTemplate impossible to get"+value);
			return LoyaltyPunchesTemplate.NUMBERS;
		}
	}

	/**
	 * Only "image" selects IMAGE. Every other case, including a missing key, gives ICON.
	 */
	private static LoyaltyProgressTemplate getLoyaltyProgressTemplate(JsonNode node, String key){
		String value = null;
		try {
			value = getString(node, key, null);
			if (value.contentEquals("image"))
				return LoyaltyProgressTemplate.IMAGE;
			else
				return LoyaltyProgressTemplate.ICON;
		}
		catch(Exception e){
			GBLog.v(TAG, "LoyaltyProgressTemplate impossible to get"+value);
			return LoyaltyProgressTemplate.ICON;
		}
	}

	/**
	 * Only the exact minimal type name selects MINIMAL. Otherwise the list template is used.
	 */
	private static LoyaltyRewardsTemplate getLoyaltyRewardsTemplate(JsonNode node, String key){
		String value = null;
		try {
			value = getString(node, key, null);
			if (value.contentEquals("GBRewardListTemplateTypeMinimal"))
				return LoyaltyRewardsTemplate.MINIMAL;
			else
				return LoyaltyRewardsTemplate.LIST;
		}
		catch(Exception e){
			GBLog.v(TAG, "LoyaltyProgressTemplate impossible to get"+value);
			return LoyaltyRewardsTemplate.LIST;
		}
	}

	// Racine
	public static String getWebzineid(){
		// When the settings lack an id, the id built into the app's resources is used, so this
		// does not return null from the default path.
		return getString(getSettings(), "idWebzine", GBApplication.getAppResources().getString(R.string.wm_webzine));
	}

	public static boolean isLaProvenceGroup(){
		// Compares the id against two fixed ids, ignoring case. Each comparison re-reads the
		// settings.
		return (getWebzineid().equalsIgnoreCase("375994") || getWebzineid().equalsIgnoreCase("147657"));
	}

	public static String getBaseUrl(){
		return getString(getSettings(), "baseUrl", null);
	}

	public static String getMobileUrl(){
		return getString(getSettings(), "mobileUrl", null);
	}

	public static String getLang(){
		// Logs the configured language next to the device language before resolving. The
		// configured one is null when absent.
		GBLog.important(TAG, "Locale " + getString(getSettings(), "lg", null)
				+ "Default " + Locale.getDefault().getLanguage());
		// Falls back to the device's language code, for example "fr", when "lg" is not set.
		return getString(getSettings(), "lg", Locale.getDefault().getLanguage());
	}

	public static JsonNode getDefaultfontNode(){
		return getObject(getSettings(), "defaultFont");
	}

	@Deprecated
	public static String getDefaultfontUrl(){
		return getString2(getDefaultfontNode(), "localFont", "urlFont", null);
	}

	private static JsonNode getDisabledimage(){
		return getObject(getSettings(), "disabledImage");
	}

	public static String getDisabledimageImageurl(){
		return getImage3x(getDisabledimage());
	}


	// gbsettings

	private static JsonNode getGbsettings(){
		return getObject(getSettings(), "gbsettings");
	}

	public static boolean getGbsettingsIsrtl(){
		// If "isRTL" is not set, right-to-left is assumed only when the resolved language is
		// exactly "ar".
		return getBool(getGbsettings(), "isRTL", getLang().contentEquals("ar"));
	}

	public static int getGbsettingsAdsadmobmaxdisplay(){
		return getInt(getGbsettings(), "adsAdMobMaxDisplay", 3);
	}

	public static boolean getGbsettingsAdsadmobdetaildisplay(){
		return getBool(getGbsettings(), "adsAdMobDetailDisplay", false);
	}

	public static boolean getGbsettingsSharedownloadandroidonly(){
		return getBool(getGbsettings(), "shareDownloadAndroidOnly", false);
	}

	public static boolean getGbsettingsKeeppushhistory(){
		return getBool(getGbsettings(), "keepPushHistory", false);
	}

	// gbsettings.ratingPopup

	private static JsonNode getGbsettingsRatingpopup(){
		return getObject(getGbsettings(), "ratingPopup");
	}

	public static int getGbsettingsRatingpopupLaunchingrate(){
		return getInt(getGbsettingsRatingpopup(), "launchingRate", 10);
	}

	public static boolean getGbsettingsRatingpopupEnabled(){
		return getBool(getGbsettingsRatingpopup(), "enabled", false);
	}

	public static String getGbsettingsRatingpopupPopupratetitle(){
		return getString(getGbsettingsRatingpopup(), "popupRateTitle", "");
	}

	public static String getGbsettingsRatingpopupPopupliketitle(){
		return getString(getGbsettingsRatingpopup(), "popupLikeTitle", "");
	}

	public static String getGbsettingsRatingpopupEmail(){
		return getString(getGbsettingsRatingpopup(), "email", "");
	}

	// gbsettings.dateLocalisation

	private static JsonNode getGbsettingsDatelocalisation(){
		return getObject(getGbsettings(), "dateLocalisation");
	}

	public static String getGbsettingsDatelocalisationLocale(){
		return getString(getGbsettingsDatelocalisation(), "locale", Languages.getGB_DATELOCALE());
	}

	public static String getGbsettingsDatelocalisationFormathour(){
		return getString(getGbsettingsDatelocalisation(), "formatHour", Languages.getGB_DATEHOUR());
	}

	public static String getGbsettingsDatelocalisationFormattxt1(){
		return getString(getGbsettingsDatelocalisation(), "formatTxt1", Languages.getGB_DATETXT1());
	}

	public static String getGbsettingsDatelocalisationFormattxt2(){
		return getString(getGbsettingsDatelocalisation(), "formatTxt2", Languages.getGB_DATETXT2());
	}

	public static String getGbsettingsDatelocalisationFormattxt3(){
		return getString(getGbsettingsDatelocalisation(), "formatTxt3", Languages.getGB_DATETXT3());
	}

	public static String getGbsettingsDatelocalisationFormattxt4(){
		return getString(getGbsettingsDatelocalisation(), "formatTxt4", Languages.getGB_DATETXT4());
	}

	public static String getGbsettingsDatelocalisationFormattxt5(){
		return getString(getGbsettingsDatelocalisation(), "formatTxt5", Languages.getGB_DATETXT5());
	}

	public static String getGbsettingsDatelocalisationFormattxt6(){
		return getString(getGbsettingsDatelocalisation(), "formatTxt6", Languages.getGB_DATETXT6());
	}

	public static String getGbsettingsDatelocalisationFormattxt7(){
		return getString(getGbsettingsDatelocalisation(), "formatTxt7", Languages.getGB_DATETXT7());
	}

	public static String getGbsettingsDatelocalisationFormattxt8(){
		return getString(getGbsettingsDatelocalisation(), "formatTxt8", Languages.getGB_DATETXT8());
	}

	// gbsettings.ads

	private static JsonNode getGbsettingsAds(){
		return getObject(getGbsettings(), "ads");
	}

	public static JsonNode getGbsettingsAdsStrategy(){
		return getObject(getGbsettingsAds(), "strategy");
	}

	public static int getGbsettingsAdsStrategyCount(){
		// Counts the entries of the strategy node. This reads "ads.strategy", whereas the banner
		// stretch below is read from gbsettings directly.
		return getCount(getGbsettingsAdsStrategy());
	}

	public static int getGbsettingsAdsBannerStretch(){
		return getInt(getGbsettings(), "adBannersStretch", 0);
	}


	public static String getGbsettingsFlurry(){
		return getString(getGbsettings(), "flurry", null);
	}

	public static boolean getGbsettingsuseOriginalImageIfPossible(){
		return getBool(getGbsettings(), "useOriginalImageIfPossible", false);
	}

	// gbsettings

	private static boolean getGbsettingsDownloaddisabled(){
		return getBool(getGbsettings(), "downloadDisabled", false);
	}

	public static boolean getGbsettingsUsergroupsdisabled(){
		return getBool(getGbsettings(), "usergroupsDisabled", false);
	}

	public static String getGbsettingsGoogleanalytics(){
		return getString(getGbsettings(), "googleanalytics", null);
	}

	public static boolean getGbsettingsDisablecustombrowser(){
		return getBool(getGbsettings(), "disableCustomBrowser", false);
	}

	public static boolean getGbsettingsOpenlinkoncustombrowser(){
		return getBool(getGbsettings(), "openLinkOnCustomBrowser", false);
	}

	public static String getGbsettingsCountlyappkey(){
		return getString(getGbsettings(), "countlyappkey", null);
	}

	public static String getGbsettingsCountlyapihost(){
		return getString(getGbsettings(), "countlyapihost", null);
	}

	public static String getGbsettingsAttaginfositeid(){
		return getString(getGbsettings(), "aTTagInfoSiteId", null);
	}

	public static String getGbsettingsAttaginfosubdomain(){
		return getString(getGbsettings(), "aTTagInfoSubDomain", null);
	}

	public static String getGbsettingsGoogleconversionid(){
		return getString(getGbsettings(), "googleConversionId", null);
	}

	public static String getGbsettingsGoogleconversionpagesviewsandroid(){
		return getString(getGbsettings(), "googleConversionLabelPagesViewsAndroid", null);
	}

	// gbsettings.beacon

	public static JsonNode getGbsettingsBeacon(){
		return getObject(getGbsettings(), "beacon");
	}

	public static boolean getGbsettingsBeaconDisabled(){
		return getBool(getGbsettingsBeacon(), "disabled", false);
	}

	private static JsonNode getGbsettingsGeofence(){
		return getObject(getGbsettings(), "geofence");
	}

	public static boolean getGbsettingsGeofenceDisabled(){
		return getBool(getGbsettingsGeofence(), "disabled", false);
	}

	// gbsettings.notifView

	private static JsonNode getGbsettingsNotifview(){
		return getObject(getGbsettings(), "notifView");
	}

	public static String getGbsettingsNotifviewAlertsound(){
		return getString(getGbsettingsNotifview(), "alertSound", null);
	}

	public static int getGbsettingsNotifviewBackgroundcolor(){
		// 0xFFFFFFFF is opaque white in ARGB.
		return getColor(getGbsettingsNotifview(), "backgroundColor", 0xFFFFFFFF);
	}

	public static int getGbsettingsNotifviewCancelbuttonbackgroundcolor(){
		return getColor(getGbsettingsNotifview(), "cancelButtonBackgroundColor", Color.parseColor("#F7F7F7"));
	}

	public static int getGbsettingsNotifviewCancelbuttontextcolor(){
		return getColor(getGbsettingsNotifview(), "cancelButtonTextColor", Color.parseColor("#666666"));
	}

	public static String getGbsettingsNotifviewCancelText(){
		return getString(getGbsettingsNotifview(), "cancelButtonText", Languages.getCancel());
	}

	// gbsettings.notifView.customBackgrounds

	private static JsonNode getGbsettingsNotifviewCustombackgrounds(){
		return getObject(getGbsettingsNotifview(), "customBackgrounds");
	}

	private static JsonNode getGbsettingsNotifviewCustombackgrounds(String novelty){
		// The custom backgrounds are keyed by the novelty string, so each kind has its own entry
		// under customBackgrounds.
		return getObject(getGbsettingsNotifviewCustombackgrounds(), novelty);
	}

	// gbsettings.notifView.customBackgrounds.xxx.backgroundImage

	private static JsonNode getGbsettingsNotifviewCustombackgroundsBackgroundimage(String novelty){
		return getObject(getGbsettingsNotifviewCustombackgrounds(novelty), "backgroundImage");
	}

	public static String getGbsettingsNotifviewCustombackgroundsBackgroundimageImageUrl(String novelty){
		return getImage3x(getGbsettingsNotifviewCustombackgroundsBackgroundimage(novelty));
	}

	public static int getGbsettingsNotifviewOkbuttonbackgroundcolor(){
		return getColor(getGbsettingsNotifview(), "okButtonBackgroundColor", Color.parseColor("#333333"));
	}

	public static int getGbsettingsNotifviewOkbuttontextcolor(){
		return getColor(getGbsettingsNotifview(), "okButtonTextColor", 0xFFFFFFFF);
	}

	public static String getGbsettingsNotifviewOkbuttontext(){
		return getString(getGbsettingsNotifview(), "okButtonText", Languages.getOk());
	}

	// gbsettings.notifView.textFont

	private static JsonNode getGbsettingsNotifviewTextfontNode(){
		return getObject(getGbsettingsNotifview(), "textFont");
	}

	public static GBSettingsFont getGbsettingsNotifviewTextfont(){
		// The default colour applies only when the node does not supply one.
		return GBSettingsFont.Builder(getGbsettingsNotifviewTextfontNode())
				.setDefaultColor("#333333").build();
	}

	@Deprecated
	public static int getGbsettingsNotifviewTextfontColor(){
		return getGbsettingsNotifviewTextfont().getColor();
	}

	// gbsettings.compilation
	private static JsonNode getGbsettingsCompilation(){
		return getObject(getGbsettings(), "compilation");
	}

	// gbsettings.compilation.sharing
	private static JsonNode getGbsettingsCompilationSharing(){
		return getObject(getGbsettingsCompilation(), "sharing");
	}

	public static boolean getGbsettingsCompilationSharingAuthdisabled(){
		return getBool(getGbsettingsCompilationSharing(), "authDisabled", false);
	}

	public static boolean getGbsettingsIsrestricted(){
		JsonNode node = getGbsettingsLogin();
		// "isRestricted" is honoured only when a non-empty login block exists. Without login
		// settings the app is never treated as restricted, whatever the flag says.
		if (node != null && node.size() > 0)
			return getBool(getGbsettings(), "isRestricted", false);
		else
			return false;
	}

	public static String getGbsettingsMode(){
		return getString(getGbsettings(), "mode", "expert");
	}

	public static SeparatorType getGbsettingsSeparatortype(){
		return getSeparatorType(getGbsettings(), "separatorType", SeparatorType.PLAIN);
	}

	public static int getGbsettingsSeparatorcolor(){
		// Defaults to 0, which is fully transparent in ARGB.
		return getColor(getGbsettings(), "separatorColor", 0);
	}

	public static String getGbsettingsDisqusHtml(){
		return getString(getGbsettings(), "disqusHTML", null);
	}

	public static String getGbsettingsArticleinfoscontenttype(){
		return getString(getGbsettings(), "articleInfosContentType", null);
	}

	public static String getGbsettingsMapinfoscontenttype(){
		return getString(getGbsettings(), "mapInfosContentType", null);
	}

	public static String getGbsettingsVideoinfoscontenttype(){
		return getString(getGbsettings(), "videoInfosContentType", null);
	}

	public static String getGbsettingsSoundinfoscontenttype(){
		return getString(getGbsettings(), "soundInfosContentType", null);
	}

	public static String getGbsettingsArticlehtmltemplate(){
		return getString(getGbsettings(), "articleHtmlTemplate", null);
	}

	public static String getGbsettingsVideohtmltemplate(){
		return getString(getGbsettings(), "videoHtmlTemplate", null);
	}

	public static String getGbsettingsSoundhtmltemplate(){
		return getString(getGbsettings(), "soundHtmlTemplate", null);
	}

	public static String getGbsettingsEventhtmltemplate(){
		return getString(getGbsettings(), "eventHtmlTemplate", null);
	}

	public static String getGbsettingsMapshtmltemplate(){
		return getString(getGbsettings(), "mapsHtmlTemplate", null);
	}

	private static String getGbsettingsCustomcss(){
		return getString(getGbsettings(), "customCss", null);
	}

	// gbsettings.categories

	private static JsonNode getGbsettingsCategoriesPager(){
		return getObject(getGbsettingsCategories(), "pager");
	}

	private static int getGbsettingsCategoriesPagerBackgroundcolor(){
		// Each pager value falls back to the matching navbar setting, so an unconfigured pager
		// follows the navbar's look.
		return getColor(getGbsettingsCategoriesPager(), "backgroundColor", getGbsettingsNavbarBackgroundcolor());
	}

	private static float getGbsettingsCategoriesPagerBackgroundopacity(){
		return getFloat(getGbsettingsCategoriesPager(), "backgroundOpacity", getGbsettingsNavbarOpacity());
	}

	private static int getGbsettingsCategoriesPagerOffcolor(){
		return getColor(getGbsettingsCategoriesPager(), "offColor", getGbsettingsNavbarButtoniconcolor());
	}

	private static int getGbsettingsCategoriesPagerOncolor(){
		return getColor(getGbsettingsCategoriesPager(), "onColor", getGbsettingsNavbarButtonbackgroundcolor());
	}

	// gbsettings.login

	private static JsonNode getGbsettingsLogin(){
		return getObject(getGbsettings(), "login");
	}

	public static boolean getGbsettingsLoginAutofilllogin(){
		return getBool(getGbsettingsLogin(), "autoFillLogin", false);
	}

	public static boolean getGbsettingsLoginKeeploggedinwithoutconnection(){
		return getBool(getGbsettingsLogin(), "keepLoggedInWithoutConnection", false);
	}

	public static int getGbsettingsLoginSessiontime(){
		// Defaults to 24 when the login block or the key is absent.
		return getInt(getGbsettingsLogin(), "sessionTime", 24);
	}

	public static boolean getGbsettingsLoginShouldacceptterms(){
		return getBool(getGbsettingsLogin(), "shouldAcceptTerms", false);
	}

	public static boolean getGbsettingsLoginHookuserprofile(){
		return getBool(getGbsettingsLogin(), "hookUserProfile", false);
	}

	public static int getGbsettingsLoginBackgroundcolor(){
		// 0 means "not set" here. That makes a configured fully transparent colour (0x00000000)
		// indistinguishable from no colour.
		int color = getColor(getGbsettingsLogin(), "backgroundColor", 0);
		// The login screen inherits the global background when it has none of its own.
		if (color == 0) color = getGbsettingsBackgroundcolor();
		// Final fallback is opaque white. For example, login absent and global 0 gives 0xFFFFFFFF,
		// while login absent and global 0xFF000000 gives black.
		return color != 0 ? color : 0xFFFFFFFF;
	}

	private static JsonNode getGbsettingsLoginEffectbackgroundimage(){
		return getObject(getGbsettingsLogin(), "effectBackgroundImage");
	}

	public static String getGbsettingsLoginEffectbackgroundimageImageurl(){
		return getImage3x(getGbsettingsLoginEffectbackgroundimage());
	}

	public static LoginTemplate getGbsettingsLoginTemplate(){
		return getLoginTemplate(getGbsettingsLogin(), "template");
	}

	// gbsettings.login.titleFont

	private static JsonNode getGbsettingsLoginTitlefontNode(){
		return getObject(getGbsettingsLogin(), "titleFont");
	}

	public static GBSettingsFont getGbsettingsLoginTitlefont(){
		// Black at size 15 is used only where the title font node leaves colour or size unset.
		return GBSettingsFont.Builder(getGbsettingsLoginTitlefontNode())
				.setDefaultColor(Color.BLACK).setDefaultSize(15).build();
	}

	@Deprecated
	public static int getGbsettingsLoginTitlefontColor(){
		return getGbsettingsLoginTitlefont().getColor();
	}

}
