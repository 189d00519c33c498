package com.obvizo.v2.data;
import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.models.GBSettingsFont;

import java.util.ArrayList;
import java.util.Arrays;

public class Settings {

	/**
	 * Reward list title: white, size 16 unless the section's "titleFont" overrides them. The
	 * history title further down uses the same defaults.
	 */
	public static GBSettingsFont getGbsettingsSectionsRewardsTitlefont(String section) {
		return GBSettingsFont.Builder(getGbsettingsSectionsRewardsTitlefontNode(section))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(16)
				.build();
	}

	private static JsonNode getGbsettingsSectionsRewardsSubtitlefontNode(String section) {
		return getObject(getGbsettingsSectionsRewards(section), "subtitleFont");
	}

	/**
	 * Reward list subtitle: white, size 12 unless configured, matching the history subtitle.
	 */
	public static GBSettingsFont getGbsettingsSectionsRewardsSubtitlefont(String section) {
		return GBSettingsFont.Builder(getGbsettingsSectionsRewardsSubtitlefontNode(section))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(12)
				.build();
	}

	private static JsonNode getGbsettingsSectionsRewardsGiftfontNode(String section) {
		return getObject(getGbsettingsSectionsRewards(section), "giftFont");
	}

	/**
	 * The gift font's default size follows the detail-screen gift font, so changing that size (25
	 * unless configured) also changes this one. The colour still defaults to white on its own.
	 */
	public static GBSettingsFont getGbsettingsSectionsRewardsGiftfont(String section) {
		return GBSettingsFont.Builder(getGbsettingsSectionsRewardsGiftfontNode(section))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(getGbsettingsSectionsRewardsDetailGiftfont(section).getSize())
				.build();
	}

	private static JsonNode getGbsettingsSectionsRewardsInfosfontNode(String section) {
		return getObject(getGbsettingsSectionsRewards(section), "infosFont");
	}

	/**
	 * With no "infosFont" here, the detail-screen infos font object serves as the default, so a
	 * section configured only at detail level gets the same infos font on both screens.
	 */
	public static GBSettingsFont getGbsettingsSectionsRewardsInfosfont(String section) {
		return GBSettingsFont.Builder(getGbsettingsSectionsRewardsInfosfontNode(section))
				.setDefaultFontObject(getGbsettingsSectionsRewardsDetailInfosfont(section))
				.build();
	}

	private static JsonNode getGbsettingsSectionsRewardsTextfontNode(String section) {
		return getObject(getGbsettingsSectionsRewards(section), "textFont");
	}

	/**
	 * The text font defaults to this section's title font (white, 16), not to the detail text
	 * font. An unset "textFont" therefore renders like the title.
	 */
	public static GBSettingsFont getGbsettingsSectionsRewardsTextfont(String section) {
		return GBSettingsFont.Builder(getGbsettingsSectionsRewardsTextfontNode(section))
				.setDefaultFontObject(getGbsettingsSectionsRewardsTitlefont(section))
				.build();
	}

	public static int getGbsettingsSectionsRewardsIconcolor(String section) {
		return getColor(getGbsettingsSectionsRewards(section), "iconColor", Color.WHITE);
	}

	private static JsonNode getGbsettingsSectionsRewardsDetail(String section) {
		return getObject(getGbsettingsSectionsRewards(section), "detail");
	}

	private static JsonNode getGbsettingsSectionsRewardsRedeembutton(String section) {
		return getObject(getGbsettingsSectionsRewards(section), "redeemButton");
	}

	/**
	 * The list redeem button and the detail redeem button are read from separate "redeemButton"
	 * objects, so each must be configured on its own. Both default to black text and the localized
	 * redeem label.
	 */
	public static int getGbsettingsSectionsRewardsRedeembuttonTextcolor(String section) {
		return getColor(getGbsettingsSectionsRewardsRedeembutton(section), "textColor", Color.BLACK);
	}

	public static String getGbsettingsSectionsRewardsRedeembuttonText(String section) {
		return getString(getGbsettingsSectionsRewardsRedeembutton(section), "text", Languages.getRedeem());
	}

	public static int getGbsettingsSectionsRewardsDetailListbackgroundcolor(String section) {
		return getColor(getGbsettingsSectionsRewardsDetail(section), "listBackgroundColor", Color.TRANSPARENT);
	}

	/**
	 * An opacity of 1 by default leaves the list background colour untouched. The colour itself
	 * defaults to transparent, so nothing shows unless one is configured.
	 */
	public static float getGbsettingsSectionsRewardsDetailListbackgroundopacity(String section) {
		return getFloat(getGbsettingsSectionsRewardsDetail(section), "listBackgroundOpacity", 1);
	}

	public static int getGbsettingsSectionsRewardsDetailIconcolor(String section) {
		return getColor(getGbsettingsSectionsRewardsDetail(section), "iconColor", Color.WHITE);
	}

	private static JsonNode getGbsettingsSectionsRewardsDetailTitlefontNode(String section) {
		return getObject(getGbsettingsSectionsRewardsDetail(section), "titleFont");
	}

	/**
	 * Detail screen font defaults: title 30, infos 14, text 18 and gift 25, all white.
	 */
	public static GBSettingsFont getGbsettingsSectionsRewardsDetailTitlefont(String section) {
		return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailTitlefontNode(section))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(30)
				.build();
	}

	private static JsonNode getGbsettingsSectionsRewardsDetailInfosfontNode(String section) {
		return getObject(getGbsettingsSectionsRewardsDetail(section), "infosFont");
	}

	public static GBSettingsFont getGbsettingsSectionsRewardsDetailInfosfont(String section) {
		return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailInfosfontNode(section))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(14)
				.build();
	}

	private static JsonNode getGbsettingsSectionsRewardsDetailTextfontNode(String section) {
		return getObject(getGbsettingsSectionsRewardsDetail(section), "textFont");
	}

	public static GBSettingsFont getGbsettingsSectionsRewardsDetailTextfont(String section) {
		return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailTextfontNode(section))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(18)
				.build();
	}

	private static JsonNode getGbsettingsSectionsRewardsDetailGiftfontNode(String section) {
		return getObject(getGbsettingsSectionsRewardsDetail(section), "giftFont");
	}

	public static GBSettingsFont getGbsettingsSectionsRewardsDetailGiftfont(String section) {
		return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailGiftfontNode(section))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(25)
				.build();
	}

	public static int getGbsettingsSectionsRewardsDetailLinkcolor(String section) {
		return getColor(getGbsettingsSectionsRewardsDetail(section), "linkColor", Color.WHITE);
	}

	/**
	 * Falls back to the app-wide separator colour rather than a fixed colour, so the global
	 * setting applies when the detail block has none.
	 */
	public static int getGbsettingsSectionsRewardsDetailSeparatorcolor(String section) {
		return getColor(getGbsettingsSectionsRewardsDetail(section), "separatorColor", getGbsettingsSeparatorcolor());
	}

	private static JsonNode getGbsettingsSectionsRewardsDetailRedeembutton(String section) {
		return getObject(getGbsettingsSectionsRewardsDetail(section), "redeemButton");
	}

	public static int getGbsettingsSectionsRewardsDetailRedeembuttonTextcolor(String section) {
		return getColor(getGbsettingsSectionsRewardsDetailRedeembutton(section), "textColor", Color.BLACK);
	}

	public static int getGbsettingsSectionsRewardsDetailRedeembuttonBackgroundcolor(String section) {
		return getColor(getGbsettingsSectionsRewardsDetailRedeembutton(section), "backgroundColor", Color.WHITE);
	}

	public static String getGbsettingsSectionsRewardsDetailRedeembuttonText(String section) {
		return getString(getGbsettingsSectionsRewardsDetailRedeembutton(section), "text", Languages.getRedeem());
	}

	private static JsonNode getGbsettingsSectionsRewardsPager(String section) {
		return getObject(getGbsettingsSectionsRewards(section), "pager");
	}

	public static int getGbsettingsSectionsRewardsPagerOncolor(String section) {
		return getColor(getGbsettingsSectionsRewardsPager(section), "onColor", Color.WHITE);
	}

	public static int getGbsettingsSectionsRewardsPagerOffcolor(String section) {
		return getColor(getGbsettingsSectionsRewardsPager(section), "offColor", Color.BLACK);
	}

	public static int getGbsettingsSectionsRewardsPagerBackgroundColor(String section){
		return getColor(getGbsettingsSectionsRewardsPager(section), "backgroundColor", Color.TRANSPARENT);
	}

	private static JsonNode getGbsettingsSectionsRewardsDetailPager(String section) {
		return getObject(getGbsettingsSectionsRewardsDetail(section), "pager");
	}

	public static int getGbsettingsSectionsRewardsDetailPagerOncolor(String section) {
		return getColor(getGbsettingsSectionsRewardsDetailPager(section), "onColor", Color.WHITE);
	}

	public static int getGbsettingsSectionsRewardsDetailPagerOffcolor(String section) {
		return getColor(getGbsettingsSectionsRewardsDetailPager(section), "offColor", Color.BLACK);
	}

	public static int getGbsettingsSectionsRewardsDetailPagerBackgroundColor(String section){
		return getColor(getGbsettingsSectionsRewardsDetailPager(section), "backgroundColor", Color.TRANSPARENT);
	}

	private static JsonNode getGbsettingsSectionsRewardsHistory(String section) {
		return getObject(getGbsettingsSectionsRewards(section), "history");
	}

	public static int getGbsettingsSectionsRewardsHistoryListbackgroundcolor(String section) {
		return getColor(getGbsettingsSectionsRewardsHistory(section), "listBackgroundColor", Color.TRANSPARENT);
	}

	/**
	 * Same defaults as the detail list: fully opaque but transparent-coloured unless configured.
	 */
	public static float getGbsettingsSectionsRewardsHistoryListbackgroundopacity(String section) {
		return getFloat(getGbsettingsSectionsRewardsHistory(section), "listBackgroundOpacity", 1);
	}

	/**
	 * Separator colour and type both fall back to the app-wide separator settings when "history"
	 * leaves them out.
	 */
	public static int getGbsettingsSectionsRewardsHistorySeparatorcolor(String section) {
		return getColor(getGbsettingsSectionsRewardsHistory(section), "separatorColor", getGbsettingsSeparatorcolor());
	}

	public static SettingsConstants.SeparatorType getGbsettingsSectionsRewardsHistorySeparatortype(String section) {
		return getSeparatorType(getGbsettingsSectionsRewardsHistory(section), "separatorType", getGbsettingsSeparatortype());
	}

	private static JsonNode getGbsettingsSectionsRewardsHistoryTitlefontNode(String section) {
		return getObject(getGbsettingsSectionsRewardsHistory(section), "titleFont");
	}

	public static GBSettingsFont getGbsettingsSectionsRewardsHistoryTitlefont(String section) {
		return GBSettingsFont.Builder(getGbsettingsSectionsRewardsHistoryTitlefontNode(section))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(16)
				.build();
	}

	private static JsonNode getGbsettingsSectionsRewardsHistorySubtitlefontNode(String section) {
		return getObject(getGbsettingsSectionsRewardsHistory(section), "subtitleFont");
	}

	public static GBSettingsFont getGbsettingsSectionsRewardsHistorySubtitlefont(String section) {
		return GBSettingsFont.Builder(getGbsettingsSectionsRewardsHistorySubtitlefontNode(section))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(12)
				.build();
	}

	public static int getGbsettingsSectionsRewardsHistoryIconcolor(String section) {
		return getColor(getGbsettingsSectionsRewardsHistory(section), "iconColor", Color.WHITE);
	}


	private static boolean getGbsettingsLocalstoragepersistent() {
		return getBool(getGbsettings(), "localStoragePersistent", false);
	}

	private static JsonNode getGbsettingsLoadmore() {
		return getObject(getGbsettings(), "loadMore");
	}

	public static int getGbsettingsLoadmoreTextcolor() {
		// With no loadMore text colour set, the navbar pull-to-refresh colour is used. That colour
		// is itself transparent by default, so the text is invisible unless one of the two is
		// configured.
		return getColor(getGbsettingsLoadmore(), "textColor", getGbsettingsNavbarPulltorefresh());
	}

	private static JsonNode getGbsettingsNavbar() {
		return getObject(getGbsettings(), "navBar");
	}

	public static int getGbsettingsNavbarBackgroundcolor() {
		return getColor(getGbsettingsNavbar(), "backgroundColor", Color.TRANSPARENT);
	}

	private static JsonNode getGbsettingsNavbarEffectbackgroundimage() {
		return getObject(getGbsettingsNavbar(), "effectBackgroundImage");
	}

	public static String getGbsettingsNavbarEffectbackgroundimageImageUrl() {
		return getImage3x(getGbsettingsNavbarEffectbackgroundimage());
	}

	public static int getGbsettingsNavbarButtonbackgroundcolor() {
		return getColor(getGbsettingsNavbar(), "buttonBackgroundColor", Color.TRANSPARENT);
	}

	public static float getGbsettingsNavbarButtonbackgroundopacity() {
		return getFloat(getGbsettingsNavbar(), "buttonBackgroundOpacity", 1);
	}

	private static boolean getGbsettingsNavbarAlignleftlogo() {
		return getBool(getGbsettingsNavbar(), "alignLeftLogo", false);
	}

	private static JsonNode getGbsettingsNavbarButtonbackgroundtexture() {
		return getObject(getGbsettingsNavbar(), "buttonBackgroundTexture");
	}

	public static String getGbsettingsNavbarButtonbackgroundtextureImageUrl() {
		return getImage3x(getGbsettingsNavbarButtonbackgroundtexture());
	}

	public static int getGbsettingsNavbarButtoniconcolor() {
		return getColor(getGbsettingsNavbar(), "buttonIconColor", Color.WHITE);
	}

	private static JsonNode getGbsettingsNavbarButtonicontexture() {
		return getObject(getGbsettingsNavbar(), "buttonIconTexture");
	}

	public static String getGbsettingsNavbarButtonicontextureImageUrl() {
		return getImage3x(getGbsettingsNavbarButtonicontexture());
	}

	public static int getGbsettingsNavbarPulltorefresh() {
		return getColor(getGbsettingsNavbar(), "pullToRefresh", Color.TRANSPARENT);
	}

	public static String getGbsettingsNavbarTitle() {
		return getString(getGbsettingsNavbar(), "title", null);
	}

	private static JsonNode getGbsettingsNavbarTitlefontNode() {
		return getObject(getGbsettingsNavbar(), "titleFont");
	}

	/**
	 * Only the colour gets a default here. The size is whatever GBSettingsFont falls back to when
	 * neither the node nor the builder provides one.
	 */
	public static GBSettingsFont getGbsettingsNavbarTitlefont() {
		return GBSettingsFont.Builder(getGbsettingsNavbarTitlefontNode())
				.setDefaultColor(Color.WHITE)
				.build();
	}

	/**
	 * Equivalent to getGbsettingsNavbarTitlefont().getColor(), white when unset.
	 */
	@Deprecated
	public static int getGbsettingsNavbarTitlefontColor() {
		return getGbsettingsNavbarTitlefont().getColor();
	}

	/**
	 * The shadow is read from inside the title font node, so it is absent whenever "titleFont" is.
	 */
	private static JsonNode getGbsettingsNavbarTitlefontShadow() {
		return getObject(getGbsettingsNavbarTitlefontNode(), "shadow");
	}

	/**
	 * With the transparent colour and zero offsets and size below, a missing shadow object yields
	 * no visible shadow.
	 */
	public static int getGbsettingsNavbarTitlefontShadowColor() {
		return getColor(getGbsettingsNavbarTitlefontShadow(), "color", Color.TRANSPARENT);
	}

	public static float getGbsettingsNavbarTitlefontShadowOrientationleft() {
		return getFloat(getGbsettingsNavbarTitlefontShadow(), "orientationLeft", 0);
	}

	public static float getGbsettingsNavbarTitlefontShadowOrientationtop() {
		return getFloat(getGbsettingsNavbarTitlefontShadow(), "orientationTop", 0);
	}

	public static float getGbsettingsNavbarTitlefontShadowSize() {
		return getFloat(getGbsettingsNavbarTitlefontShadow(), "size", 0);
	}

	private static JsonNode getGbsettingsNavbarTitleimage() {
		return getObject(getGbsettingsNavbar(), "titleImage");
	}

	public static String getGbsettingsNavbarTitleimageImageUrl() {
		return getImage3x(getGbsettingsNavbarTitleimage());
	}

	public static SettingsConstants.NavbarType getGbsettingsNavbarType() {
		return getNavbarType(getGbsettingsNavbar(), "type", SettingsConstants.NavbarType.NORMAL);
	}

	public static String getGbsettingsNavbarIconbackto() {
		return getString(getGbsettingsNavbar(), "iconBackTo", null);
	}

	public static CommonNavbarButton.CommonNavbarBackButtonType getGbsettingsNavbarTypebackto() {
		return getCommonNavbarButtonBackType(getGbsettingsNavbar(), "typeBackTo", CommonNavbarButton.CommonNavbarBackButtonType.BACK_NORMAL);
	}

	/**
	 * Read with getInt, not getColor like the other colours in this class, so the stored value is
	 * taken as it is parsed by getInt.
	 */
	public static int getGbsettingsNavbarBackgroundcolorbackto() {
		return getInt(getGbsettingsNavbar(), "backgroundColorBackTo", Color.TRANSPARENT);
	}

	public static String getGbsettingsNavbarEffect() {
		return getString(getGbsettingsNavbar(), "effect", null);
	}

	public static float getGbsettingsNavbarOpacity() {
		// The navbar is 70% opaque by default, unlike the list opacities, which default to 1.
		return getFloat(getGbsettingsNavbar(), "opacity", 0.7f);
	}

	public static String getGbsettingsNavbarSeparatorDisabled() {
		// Returned as a string, with "0" when the key is absent, so callers compare text rather
		// than a boolean.
		return getString(getGbsettingsNavbar(), "separatorDisabled", "0");
	}

	private static JsonNode getGbsettingsNocontentimage() {
		return getObject(getGbsettings(), "noContentImage");
	}

	/**
	 * The id parameter is not read. Every caller gets the same app-wide no-content image.
	 */
	public static String getGbsettingsNocontentimageImageurl(String id) {
		return getImage3x(getGbsettingsNocontentimage());
	}

	private static JsonNode getGbsettingsRoot() {
		return getObject(getGbsettings(), "root");
	}

	/**
	 * Enum form of the root type, TABBAR when the key is missing. The string form below returns
	 * null instead, which lets callers tell an unset type from an explicit one.
	 */
	public static SettingsConstants.RootType getGbsettingsRootType() {
		return getRootType(getGbsettingsRoot(), "type", SettingsConstants.RootType.TABBAR);
	}

	public static String getGbsettingsRootTypeString() {
		// Reads the same "type" key as getGbsettingsRootType, without conversion or default.
		return getString(getGbsettingsRoot(), "type", null);
	}

	private static JsonNode getGbsettingsRootIcon() {
		return getObject(getGbsettingsRoot(), "icon");
	}

	public static int getGbsettingsRootIconTitlenormalcolor() {
		return getColor(getGbsettingsRootIcon(), "titleNormalColor", Color.WHITE);
	}

	public static int getGbsettingsRootIconTitleselectedcolor() {
		return getColor(getGbsettingsRootIcon(), "titleSelectedColor", Color.WHITE);
	}

	public static int getGbsettingsRootIconNormalbackgroundcolor() {
		return getColor(getGbsettingsRootIcon(), "normalBackgroundColor", Color.TRANSPARENT);
	}

	private static JsonNode getGbsettingsRootIconNormalbackgroundimage() {
		return getObject(getGbsettingsRootIcon(), "normalBackgroundImage");
	}

	public static String getGbsettingsRootIconNormalbackgroundimageImageurl() {
		return getImage3x(getGbsettingsRootIconNormalbackgroundimage());
	}

	public static int getGbsettingsRootIconSelectedbackgroundcolor() {
		return getColor(getGbsettingsRootIcon(), "selectedBackgroundColor", Color.TRANSPARENT);
	}

	private static JsonNode getGbsettingsRootIconSelectedbackgroundimage() {
		return getObject(getGbsettingsRootIcon(), "selectedBackgroundImage");
	}

	public static String getGbsettingsRootIconSelectedbackgroundimageImageurl() {
		return getImage3x(getGbsettingsRootIconSelectedbackgroundimage());
	}

	public static int getGbsettingsRootIconNormalcolor() {
		return getColor(getGbsettingsRootIcon(), "normalColor", Color.WHITE);
	}

	public static int getGbsettingsRootIconSelectedcolor() {
		return getColor(getGbsettingsRootIcon(), "selectedColor", Color.WHITE);
	}

	private static JsonNode getGbsettingsRootIconNormaltexture() {
		return getObject(getGbsettingsRootIcon(), "normalTexture");
	}

	public static String getGbsettingsRootIconNormaltextureImageurl() {
		return getImage3x(getGbsettingsRootIconNormaltexture());
	}

	private static JsonNode getGbsettingsRootIconSelectedtexture() {
		return getObject(getGbsettingsRootIcon(), "selectedTexture");
	}

	public static String getGbsettingsRootIconSelectedtextureImageurl() {
		return getImage3x(getGbsettingsRootIconSelectedtexture());
	}

	public static String[] getGbsettingsRootTargets() {
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size and its
		// remove would throw; the copy lets the chat section be dropped below.
		ArrayList<String> targets = new ArrayList<String>(Arrays.asList(getStringArray(getGbsettingsRoot(), "targets")));
		if (isModulePresent(SettingsConstants.ModuleType.CHAT)) {
			String chatSectionId = getChatSectionId();
			// The chat section is only taken out of the root targets when the chat module exists
			// and its section is marked unhooked. Every other target keeps its configured order.
			if (getGbsettingsSectionsUnhooked(chatSectionId)) {
				// remove(Object) deletes only the first match, so if the id is listed twice, one
				// copy stays.
				targets.remove(chatSectionId);
			}
		}

		// Passing an array of exactly the list's size lets toArray fill it in place instead of
		// allocating a second one.
		return targets.toArray(new String[targets.size()]);
	}

	private static JsonNode getGbsettingsRootOther() {
		return getObject(getGbsettingsRoot(), "other");
	}

	public static String getGbsettingsRootOtherDefaulttitle() {
		return getString(getGbsettingsRootOther(), "defaultTitle", Languages.getOtherTitle());
	}

	/**
	 * Unlike the section-level separators, the "other" screen falls back to fixed values, black
	 * and plain, instead of the app-wide separator settings.
	 */
	public static int getGbsettingsRootOtherSeparatorcolor() {
		return getColor(getGbsettingsRootOther(), "separatorColor", Color.BLACK);
	}

	public static SettingsConstants.SeparatorType getGbsettingsRootOtherSeparatortype() {
		return getSeparatorType(getGbsettingsRootOther(), "separatorType", SettingsConstants.SeparatorType.PLAIN);
	}

	private static JsonNode getGbsettingsRootOtherIcontabbar() {
		return getObject(getGbsettingsRootOther(), "iconTabBar");
	}

	/**
	 * Each "other" tab colour missing from "iconTabBar" falls back to the matching root icon
	 * colour, and through it to that colour's own default.
	 */
	public static int getGbsettingsRootOtherIcontabbarTitlenormalcolor() {
		return getColor(getGbsettingsRootOtherIcontabbar(), "titleNormalColor", getGbsettingsRootIconTitlenormalcolor());
	}

	public static int getGbsettingsRootOtherIcontabbarTitleselectedcolor() {
		return getColor(getGbsettingsRootOtherIcontabbar(), "titleSelectedColor", getGbsettingsRootIconTitleselectedcolor());
	}

	private static JsonNode getGbsettingsRootOtherIcontabbarImage() {
		return getObject(getGbsettingsRootOtherIcontabbar(), "image");
	}

	/**
	 * The tab image has no fallback and may be null. Only the background image further down falls
	 * back to the root icon.
	 */
	public static String getGbsettingsRootOtherIcontabbarImageImageUrl() {
		return getImage3x(getGbsettingsRootOtherIcontabbarImage());
	}

	public static int getGbsettingsRootOtherIcontabbarNormalbackgroundcolor() {
		return getColor(getGbsettingsRootOtherIcontabbar(), "normalBackgroundColor", getGbsettingsRootIconNormalbackgroundcolor());
	}

	private static JsonNode getGbsettingsRootOtherIcontabbarBackgroundimage() {
		return getObject(getGbsettingsRootOtherIcontabbar(), "backgroundImage");
	}

	public static String getGbsettingsRootOtherIcontabbarBackgroundimageImageurl() {
		// The "other" tab's background image falls back to the root icon's normal background image
		// only when the resolved URL is null. A non-null value, even an empty one, is returned as
		// is.
		String image = getImage3x(getGbsettingsRootOtherIcontabbarBackgroundimage());
		if (image == null) {
			return getGbsettingsRootIconNormalbackgroundimageImageurl();
		}
		return image;
	}

	/**
	 * Falls back to the root icon's selected background colour, which is transparent by default.
	 */
	public static int getGbsettingsRootOtherIcontabbarSelectedbackgroundcolor() {
		return getColor(getGbsettingsRootOtherIcontabbar(), "selectedBackgroundColor", getGbsettingsRootIconSelectedbackgroundcolor());
	}

	/**
	 * No public URL accessor reads this node, unlike the other image nodes here.
	 */
	private static JsonNode getGbsettingsRootOtherIcontabbarSelectedbackgroundimage() {
		return getObject(getGbsettingsRootOtherIcontabbar(), "selectedBackgroundImage");
	}
}
