package com.obvizo.v2.data;
import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.models.GBSettingsFont;

/**
 * Static accessors over the settings JSON: each walks a fixed key path and returns the value found
 * there or the default given to the underlying helper. Node accessors chain, so a missing parent
 * yields whatever getObject returns for it and the child lookup receives that node.
 */
public class Settings {

	/**
	 * Falls back to the root icon selected background image when this section gives no image, so a
	 * null from getImage3x means "not overridden", never "no image".
	 */
	public static String getGbsettingsRootOtherIcontabbarSelectedbackgroundimageImageurl() {
		String selectedTextureImage = Settings.getImage3x(getGbsettingsRootOtherIcontabbarSelectedbackgroundimage());
		if (selectedTextureImage == null) return getGbsettingsRootIconSelectedbackgroundimageImageurl();
		return selectedTextureImage;
	}

	/**
	 * The root icon normal colour is the default, so an absent normalColor inherits it instead of
	 * using a fixed colour.
	 */
	public static int getGbsettingsRootOtherIcontabbarNormalcolor() {
		return Settings.getColor(getGbsettingsRootOtherIcontabbar(), "normalColor", getGbsettingsRootIconNormalcolor());
	}

	/**
	 * An absent selectedColor inherits the root icon selected colour.
	 */
	public static int getGbsettingsRootOtherIcontabbarSelectedcolor() {
		return Settings.getColor(getGbsettingsRootOtherIcontabbar(), "selectedColor", getGbsettingsRootIconSelectedcolor());
	}

	private static JsonNode getGbsettingsRootOtherIcontabbarNormaltexture() {
		return Settings.getObject(getGbsettingsRootOtherIcontabbar(), "normalTexture");
	}

	/**
	 * Same fallback rule as the selected image: a null texture URL here defers to the root icon
	 * normal texture.
	 */
	public static String getGbsettingsRootOtherIcontabbarNormaltextureImageurl() {
		String normalTextureImage = Settings.getImage3x(getGbsettingsRootOtherIcontabbarNormaltexture());
		if (normalTextureImage == null) return getGbsettingsRootIconNormaltextureImageurl();
		return normalTextureImage;
	}

	private static JsonNode getGbsettingsRootOtherIcontabbarSelectedtexture() {
		return Settings.getObject(getGbsettingsRootOtherIcontabbar(), "selectedTexture");
	}

	/**
	 * A null selected texture URL defers to the root icon selected texture.
	 */
	public static String getGbsettingsRootOtherIcontabbarSelectedtextureImageurl() {
		String selectedTextureImage = Settings.getImage3x(getGbsettingsRootOtherIcontabbarSelectedtexture());
		if (selectedTextureImage == null) return getGbsettingsRootIconSelectedtextureImageurl();
		return selectedTextureImage;
	}

	private static JsonNode getGbsettingsRootOtherTextfontNode(){
		return Settings.getObject(getGbsettingsRootOther(), "textFont");
	}
	/**
	 * Font block for text in this part of the settings; the builder is given white as the colour
	 * to use when the node sets none.
	 */
	public static GBSettingsFont getGbsettingsRootOtherTextfont(){
		return GBSettingsFont.Builder(getGbsettingsRootOtherTextfontNode()).setDefaultColor(Color.WHITE).build();
	}
	/**
	 * Kept for older callers; each call rebuilds the whole font object to read one field.
	 */
	@Deprecated
	public static int getGbsettingsRootOtherTextfontColor(){
		return getGbsettingsRootOtherTextfont().getColor();
	}
	@Deprecated
	public static String getGbsettingsRootOtherTextfontUrl(){
		return getGbsettingsRootOtherTextfont().getUrlFont();
	}
	@Deprecated
	public static int getGbsettingsRootOtherTextfontSize(){
		return getGbsettingsRootOtherTextfont().getSize();
	}

	private static JsonNode getGbsettingsRootOtherBackgroundimage() {
		return Settings.getObject(getGbsettingsRootOther(), "backgroundImage");
	}

	/**
	 * Null-capable URL with no fallback; callers must handle the absent case themselves.
	 */
	public static String getGbsettingsRootOtherBackgroundimageImageurlIfAny() {
		return Settings.getImage3x(getGbsettingsRootOtherBackgroundimage());
	}

	/**
	 * Transparent marks "no colour set", so callers can tell an unset background from a chosen
	 * one.
	 */
	public static int getGbsettingsRootOtherBackgroundColorIfAny(){
		return Settings.getColor(getGbsettingsRootOther(), "backgroundColor", Color.TRANSPARENT);
	}

	private static JsonNode getGbsettingsRootOtherIconmenu() {
		return Settings.getObject(getGbsettingsRootOther(), "iconMenu");
	}
	/**
	 * Menu icons default to black here, unlike the white default of the menu icon colours further
	 * down.
	 */
	public static int getGbsettingsRootOtherIconmenuNormalcolor(){
		return Settings.getColor(getGbsettingsRootOtherIconmenu(), "normalColor", Color.BLACK);
	}

	private static JsonNode getGbsettingsRootOtherIconmenuNormaltexture() {
		return Settings.getObject(getGbsettingsRootOtherIconmenu(), "normalTexture");
	}

	public static String getGbsettingsRootOtherIconmenuNormalTextureImageurl() {
		return Settings.getImage3x(getGbsettingsRootOtherIconmenuNormaltexture());
	}

	private static JsonNode getGbsettingsRootOtherNavbar() {
		return Settings.getObject(getGbsettingsRootOther(), "navBar");
	}

	/**
	 * Every navbar value in this block defaults to the matching global navbar setting, so only
	 * keys present in this navbar object override it.
	 */
	public static int getGbsettingsRootOtherNavbarBackgroundcolor() {
		return Settings.getColor(getGbsettingsRootOtherNavbar(), "backgroundColor", getGbsettingsNavbarBackgroundcolor());
	}

	public static boolean getGbsettingsRootOtherNavbarAlignleftlogo() {
		return Settings.getBool(getGbsettingsRootOtherNavbar(), "alignLeftLogo", getGbsettingsNavbarAlignleftlogo());
	}

	private static JsonNode getGbsettingsRootOtherNavbarEffectbackgroundimage() {
		return Settings.getObject(getGbsettingsRootOtherNavbar(), "effectBackgroundImage");
	}

	/**
	 * A null effect image URL defers to the global navbar effect image.
	 */
	public static String getGbsettingsRootOtherNavbarEffectbackgroundimageImageUrl() {
		String effectBackgroundImage = Settings.getImage3x(getGbsettingsRootOtherNavbarEffectbackgroundimage());
		if (effectBackgroundImage == null) return getGbsettingsNavbarEffectbackgroundimageImageUrl();
		return effectBackgroundImage;
	}

	public static SettingsConstants.NavbarEffect getGbsettingsRootOtherNavbarEffect() {
		// getStringOrSpace is used here instead of getString, so the effect string passed to
		// getNavbarEffect comes through that helper's own handling of an absent key before the
		// enum lookup.
		String effect = getStringOrSpace(getGbsettingsRootOtherNavbar(), "effect", getGbsettingsNavbarEffect());
		return getNavbarEffect(effect);
	}

	public static String getGbsettingsRootOtherNavbarTitle() {
		return Settings.getString(getGbsettingsRootOtherNavbar(), "title", getGbsettingsNavbarTitle());
	}
	private static JsonNode getGbsettingsRootOtherNavbarTitlefontNode(){
		return Settings.getObject(getGbsettingsRootOtherNavbar(), "titleFont");
	}
	/**
	 * Missing fields in this title font are filled from the global navbar title font object, not
	 * from fixed values.
	 */
	public static GBSettingsFont getGbsettingsRootOtherNavbarTitlefont(){
		return GBSettingsFont.Builder(getGbsettingsRootOtherNavbarTitlefontNode()).setDefaultFontObject(getGbsettingsNavbarTitlefont()).build();
	}
	@Deprecated
	public static int getGbsettingsRootOtherNavbarTitlefontColor(){
		return getGbsettingsRootOtherNavbarTitlefont().getColor();
	}
	@Deprecated
	public static int getGbsettingsRootOtherNavbarTitlefontSize(){
		return getGbsettingsRootOtherNavbarTitlefont().getSize();
	}
	@Deprecated
	public static String getGbsettingsRootOtherNavbarTitlefontUrl(){
		return getGbsettingsRootOtherNavbarTitlefont().getUrlFont();
	}
	/**
	 * The shadow is read from inside the titleFont node, so a missing titleFont also leaves the
	 * shadow values at their global navbar defaults.
	 */
	private static JsonNode getGbsettingsRootOtherNavbarTitlefontShadow(){
		return Settings.getObject(getGbsettingsRootOtherNavbarTitlefontNode(),"shadow");
	}
	public static int getGbsettingsRootOtherNavbarTitlefontShadowColor(){
		return Settings.getColor(getGbsettingsRootOtherNavbarTitlefontShadow(),"color", getGbsettingsNavbarTitlefontShadowColor());
	}
	public static float getGbsettingsRootOtherNavbarTitlefontShadowOrientationleft(){
		return Settings.getFloat(getGbsettingsRootOtherNavbarTitlefontShadow(),"orientationLeft",getGbsettingsNavbarTitlefontShadowOrientationleft());
	}
	public static float getGbsettingsRootOtherNavbarTitlefontShadowOrientationtop(){
		return Settings.getFloat(getGbsettingsRootOtherNavbarTitlefontShadow(),"orientationTop",getGbsettingsNavbarTitlefontShadowOrientationtop());
	}
	public static float getGbsettingsRootOtherNavbarTitlefontShadowSize(){
		return Settings.getFloat(getGbsettingsRootOtherNavbarTitlefontShadow(),"size",getGbsettingsNavbarTitlefontShadowSize());
	}
	private static JsonNode getGbsettingsRootOtherNavbarTitleimage() {
		return Settings.getObject(getGbsettingsRootOtherNavbar(), "titleImage");
	}

	/**
	 * Returns the global navbar title image URL only when this section has no titleImage object at
	 * all.
	 */
	public static String getGbsettingsRootOtherNavbarTitleimageImageUrl() {
		// The fallback here depends on whether the titleImage node exists, not on the URL: when
		// the node is present but getImage3x finds no image, the result is that null rather than
		// the global navbar title image.
		JsonNode titleImage = getGbsettingsRootOtherNavbarTitleimage();
		return (titleImage == null)? getGbsettingsNavbarTitleimageImageUrl() : getImage3x(titleImage);
	}

	public static SettingsConstants.NavbarType getGbsettingsRootOtherNavbarType() {
		return getNavbarType(getGbsettingsRootOtherNavbar(), "type", getGbsettingsNavbarType());
	}

	/**
	 * -1 signals the key is absent, since a real item count is never negative.
	 */
	public static int getGbsettingsRootHomemenunbitems(){
		return Settings.getInt(getGbsettingsRoot(), "homeMenuNbItems", -1);
	}




	private static JsonNode getGbsettingsRootMenu() {
		return Settings.getObject(getGbsettingsRoot(), "menu");
	}

	/**
	 * Menu colours default to transparent, which callers can treat as "unset".
	 */
	public static int getGbsettingsRootMenuBackgroundcolor() {
		return Settings.getColor(getGbsettingsRootMenu(), "backgroundColor", Color.TRANSPARENT);
	}

	private static int getGbsettingsRootMenuSelectedbackgroundcolor() {
		return Settings.getColor(getGbsettingsRootMenu(), "selectedBackgroundColor", Color.TRANSPARENT);
	}

	private static int getGbsettingsRootMenuCellbackgroundcolor() {
		return Settings.getColor(getGbsettingsRootMenu(), "cellBackgroundColor", Color.TRANSPARENT);
	}

	private static JsonNode getGbsettingsRootMenuCellbackgroundimage() {
		return Settings.getObject(getGbsettingsRootMenu(), "cellBackgroundImage");
	}

	private static String getGbsettingsRootMenuCellbackgroundimageImageurl() {
		return Settings.getImage3x(getGbsettingsRootMenuCellbackgroundimage());
	}

	public static boolean getGbsettingsRootMenuNoheader() {
		return Settings.getBool(getGbsettingsRootMenu(), "noHeader", false);
	}

	public static boolean getGbsettingsRootMenuNoicon() {
		return Settings.getBool(getGbsettingsRootMenu(), "noIcons", false);
	}

	public static boolean getGbsettingsRootMenuNoshadow() {
		return Settings.getBool(getGbsettingsRootMenu(), "noShadow", false);
	}

	private static int getGbsettingsRootMenuSelectedtextcolor() {
		return Settings.getColor(getGbsettingsRootMenu(), "selectedTextColor", Color.TRANSPARENT);
	}

	public static int getGbsettingsRootMenuSeparatorcolor() {
		return Settings.getColor(getGbsettingsRootMenu(), "separatorColor", Color.TRANSPARENT);
	}

	public static SettingsConstants.SeparatorType getGbsettingsRootMenuSeparatortype() {
		// PLAIN is the separator style when the key is absent or not recognised by
		// getSeparatorType.
		return Settings.getSeparatorType(getGbsettingsRootMenu(), "separatorType", SettingsConstants.SeparatorType.PLAIN);
	}

	/**
	 * -1 means no cell height was configured.
	 */
	public static int getGbsettingsRootMenuCellheight() {
		return Settings.getInt(getGbsettingsRootMenu(), "cellHeight", -1);
	}

	public static boolean getGbsettingsRootMenuIscentered() {
		return Settings.getBool(getGbsettingsRootMenu(), "isCentered", false);
	}

	/**
	 * -1 means no width was configured.
	 */
	public static int getGbsettingsRootMenuWidth() {
		return Settings.getInt(getGbsettingsRootMenu(), "width", -1);
	}

	private static JsonNode getGbsettingsRootMenuIcon() {
		return Settings.getObject(getGbsettingsRootMenu(), "icon");
	}

	/**
	 * Menu icon colours default to white, unlike the black default of the other icon menu colour
	 * above.
	 */
	private static int getGbsettingsRootMenuIconNormalcolor() {
		return Settings.getColor(getGbsettingsRootMenuIcon(), "normalColor", Color.WHITE);
	}

	private static int getGbsettingsRootMenuIconSelectedcolor() {
		return Settings.getColor(getGbsettingsRootMenuIcon(), "selectedColor", Color.WHITE);
	}

	private static JsonNode getGbsettingsRootMenuIconNormaltexture() {
		return Settings.getObject(getGbsettingsRootMenuIcon(), "normalTexture");
	}

	private static String getGbsettingsRootMenuIconNormaltextureImageurl() {
		return Settings.getImage3x(getGbsettingsRootMenuIconNormaltexture());
	}

	private static JsonNode getGbsettingsRootMenuIconSelectedtexture() {
		return Settings.getObject(getGbsettingsRootMenuIcon(), "selectedTexture");
	}

	private static String getGbsettingsRootMenuIconSelectedtextureImageurl() {
		return Settings.getImage3x(getGbsettingsRootMenuIconSelectedtexture());
	}

	private static JsonNode getGbsettingsRootMenuSelectedbackgroundimage() {
		return Settings.getObject(getGbsettingsRootMenu(), "selectedBackgroundImage");
	}

	private static String getGbsettingsRootMenuSelectedbackgroundimageImageUrl() {
		return Settings.getImage3x(getGbsettingsRootMenuSelectedbackgroundimage());
	}

	private static JsonNode getGbsettingsRootMenuTextfontNode(){
		return Settings.getObject(getGbsettingsRootMenu(), "textFont");
	}
	public static GBSettingsFont getGbsettingsRootMenuTextfont(){
		return GBSettingsFont.Builder(getGbsettingsRootMenuTextfontNode()).setDefaultColor(Color.WHITE).build();
	}
	@Deprecated
	private static int getGbsettingsRootMenuTextfontSize(){
		return getGbsettingsRootMenuTextfont().getSize();
	}
	private static JsonNode getGbsettingsRootMenuBackgroundimage(){
		return Settings.getObject(getGbsettingsRootMenu(), "backgroundImage");
	}
	public static String getGbsettingsRootMenuBackgroundimageImageUrl(){
		return getImage3x(getGbsettingsRootMenuBackgroundimage());
	}



	private static JsonNode getGbsettingsRootLittlemenu() {
		return Settings.getObject(getGbsettingsRoot(), "littleMenu");
	}

	public static boolean getGbsettingsRootLittlemenuNoshadow() {
		return Settings.getBool(getGbsettingsRootLittlemenu(), "noShadow", false);
	}

	/**
	 * The little-menu block repeats the menu block key for key under "littleMenu", with the same
	 * defaults.
	 */
	public static int getGbsettingsRootLittlemenuBackgroundcolor() {
		return Settings.getColor(getGbsettingsRootLittlemenu(), "backgroundColor", Color.TRANSPARENT);
	}

	private static int getGbsettingsRootLittlemenuSelectedbackgroundcolor() {
		return Settings.getColor(getGbsettingsRootLittlemenu(), "selectedBackgroundColor", Color.TRANSPARENT);
	}

	private static int getGbsettingsRootLittlemenuCellbackgroundcolor() {
		return Settings.getColor(getGbsettingsRootLittlemenu(), "cellBackgroundColor", Color.TRANSPARENT);
	}

	private static JsonNode getGbsettingsRootLittlemenuCellbackgroundimage() {
		return Settings.getObject(getGbsettingsRootLittlemenu(), "cellBackgroundImage");
	}

	private static String getGbsettingsRootLittlemenuCellbackgroundimageImageurl() {
        return Settings.getImage3x(getGbsettingsRootLittlemenuCellbackgroundimage());
    }

	private static int getGbsettingsRootLittlemenuSelectedtextcolor() {
		return Settings.getColor(getGbsettingsRootLittlemenu(), "selectedTextColor", Color.TRANSPARENT);
	}

	public static int getGbsettingsRootLittlemenuSeparatorcolor() {
		return Settings.getColor(getGbsettingsRootLittlemenu(), "separatorColor", Color.TRANSPARENT);
	}

	public static SettingsConstants.SeparatorType getGbsettingsRootLittlemenuSeparatortype() {
		return Settings.getSeparatorType(getGbsettingsRootLittlemenu(), "separatorType", SettingsConstants.SeparatorType.PLAIN);
	}

	/**
	 * -1 means no cell height was configured.
	 */
	public static int getGbsettingsRootLittlemenuCellheight() {
		return Settings.getInt(getGbsettingsRootLittlemenu(), "cellHeight", -1);
	}

	/**
	 * -1 means no width was configured.
	 */
	public static int getGbsettingsRootLittlemenuWidth() {
		return Settings.getInt(getGbsettingsRootLittlemenu(), "width", -1);
	}

	private static JsonNode getGbsettingsRootLittlemenuIcon() {
		return Settings.getObject(getGbsettingsRootLittlemenu(), "icon");
	}

	private static int getGbsettingsRootLittlemenuIconNormalcolor() {
		return Settings.getColor(getGbsettingsRootLittlemenuIcon(), "normalColor", Color.WHITE);
	}

	private static int getGbsettingsRootLittlemenuIconSelectedcolor() {
		return Settings.getColor(getGbsettingsRootLittlemenuIcon(), "selectedColor", Color.WHITE);
	}

	private static JsonNode getGbsettingsRootLittlemenuIconNormaltexture() {
		return Settings.getObject(getGbsettingsRootLittlemenuIcon(), "normalTexture");
	}

	private static String getGbsettingsRootLittlemenuIconNormaltextureImageurl() {
		return Settings.getImage3x(getGbsettingsRootLittlemenuIconNormaltexture());
	}

	private static JsonNode getGbsettingsRootLittlemenuIconSelectedtexture() {
		return Settings.getObject(getGbsettingsRootLittlemenuIcon(), "selectedTexture");
	}

	private static String getGbsettingsRootLittlemenuIconSelectedtextureImageurl() {
		return Settings.getImage3x(getGbsettingsRootLittlemenuIconSelectedtexture());
	}

	private static JsonNode getGbsettingsRootLittlemenuSelectedbackgroundimage() {
		return Settings.getObject(getGbsettingsRootLittlemenu(), "selectedBackgroundImage");
	}

	private static String getGbsettingsRootLittlemenuSelectedbackgroundimageImageUrl() {
		return Settings.getImage3x(getGbsettingsRootLittlemenuSelectedbackgroundimage());
	}
	private static JsonNode getGbsettingsRootLittlemenuTextfontNode(){
		return Settings.getObject(getGbsettingsRootLittlemenu(), "textFont");
	}
	public static GBSettingsFont getGbsettingsRootLittlemenuTextfont(){
		return GBSettingsFont.Builder(getGbsettingsRootLittlemenuTextfontNode()).setDefaultColor(Color.WHITE).build();
	}

	private static JsonNode getGbsettingsRootLittlemenuBackgroundimage(){
		return Settings.getObject(getGbsettingsRootLittlemenu(), "backgroundImage");
	}
	public static String getGbsettingsRootLittlemenuBackgroundimageImageUrl(){
		return getImage3x(getGbsettingsRootLittlemenuBackgroundimage());
	}
	private static boolean getGbsettingsRootLittlemenuShowsectionLabel(){
		return Settings.getBool(getGbsettingsRootLittlemenu(), "showSectionLabel", false);
	}



	private static JsonNode getGbsettingsRootSlate() {
		return Settings.getObject(getGbsettingsRoot(), "slate");
	}

	public static int getGbsettingsRootSlateMenubackgroundcolor() {
		return Settings.getColor(getGbsettingsRootSlate(), "menuBackgroundColor", Color.TRANSPARENT);
	}

	private static JsonNode getGbsettingsRootSlateMenubackgroundimage() {
		return Settings.getObject(getGbsettingsRootSlate(), "menuBackgroundImage");
	}

	public static String getGbsettingsRootSlateMenubackgroundimageImageUrl() {
		return Settings.getImage3x(getGbsettingsRootSlateMenubackgroundimage());
	}

	public static int getGbsettingsRootSlatePagebackgroundcolor() {
		return Settings.getColor(getGbsettingsRootSlate(), "pageBackgroundColor", Color.TRANSPARENT);
	}

	private static JsonNode getGbsettingsRootSlatePagebackgroundimage() { return Settings.getObject(getGbsettingsRootSlate(), "pageBackgroundImage"); }

	public static String getGbsettingsRootSlatePagebackgroundimageImageUrl() { return Settings.getImage3x(getGbsettingsRootSlatePagebackgroundimage()); }

	private static JsonNode getGbsettingsRootSlateTextfontNode(){
		return Settings.getObject(getGbsettingsRootSlate(), "textFont");
	}
	public static GBSettingsFont getGbsettingsRootSlateTextfont(){
		// Default colour is transparent and default size 18 when the node omits them.
		return GBSettingsFont.Builder(getGbsettingsRootSlateTextfontNode()).setDefaultColor(Color.TRANSPARENT).setDefaultSize(18).build();
	}
	@Deprecated
	public static int getGbsettingsRootSlateTextfontSize(){
		return getGbsettingsRootSlateTextfont().getSize();
	}

	public static int getGbsettingsRootSlateMyaccountlinkcolor(){
		// Defaults to the slate title font colour, which is itself transparent when no title font
		// colour is set.
		return Settings.getColor(getGbsettingsRootSlate(), "myAccountLinkColor", getGbsettingsRootSlateTitlefontColor());
	}

	/**
	 * onColor also inherits the slate title font colour when absent.
	 */
	public static int getGbsettingsRootSlateOncolor(){
		return Settings.getColor(getGbsettingsRootSlate(), "onColor", getGbsettingsRootSlateTitlefontColor());
	}
	public static int getGbsettingsRootSlateOffcolor(){
		// offColor inherits the slate section text colour; null is passed for the section
		// argument.
		return Settings.getColor(getGbsettingsRootSlate(), "offColor", getGbsettingsSectionsSlateTextfontColor(null));
	}
	public static String getGbsettingsRootSlateTitle(){
		// Default title is a single space rather than empty or null, so callers always receive a
		// non-null string.
		return Settings.getString(getGbsettingsRootSlate(), "title", " ");
	}
	private static JsonNode getGbsettingsRootSlateTitlefontNode(){
		return Settings.getObject(getGbsettingsRootSlate(), "titleFont");
	}
	public static GBSettingsFont getGbsettingsRootSlateTitlefont(){
		// Default size 20 and a transparent colour when the node omits them.
		return GBSettingsFont.Builder(getGbsettingsRootSlateTitlefontNode()).setDefaultColor(Color.TRANSPARENT).setDefaultSize(20).build();
	}
	@Deprecated
	public static int getGbsettingsRootSlateTitlefontColor(){
		return getGbsettingsRootSlateTitlefont().getColor();
	}
	@Deprecated
	public static int getGbsettingsRootSlateTitlefontSize(){
		return getGbsettingsRootSlateTitlefont().getSize();
	}
	@Deprecated
	public static String getGbsettingsRootSlateTitlefontUrl(){
		return getGbsettingsRootSlateTitlefont().getUrlFont();
	}

	private static JsonNode getGbsettingsRootSlateTitleimage() {
		return Settings.getObject(getGbsettingsRootSlate(), "titleImage");
	}

	public static String getGbsettingsRootSlateTitleimageImageurl() {
		return Settings.getImage3x(getGbsettingsRootSlateTitleimage());
	}




	private static JsonNode getGbsettingsRootTypo() {
		return Settings.getObject(getGbsettingsRoot(), "typo");
	}

	public static boolean getGbsettingsRootTypoIsrtl() {
		// Falls back to the global RTL flag when the typo block does not set isRTL.
		return  Settings.getBool(getGbsettingsRootTypo(), "isRTL", getGbsettingsIsrtl());
	}

	public static int getGbsettingsRootTypoPagebackgroundcolor() {
		// Typo pages default to a white background, unlike the transparent defaults elsewhere.
		return Settings.getColor(getGbsettingsRootTypo(), "pageBackgroundColor", Color.WHITE);
	}

	private static JsonNode getGbsettingsRootTypoPagebackgroundimage() {
		return Settings.getObject(getGbsettingsRootTypo(), "pageBackgroundImage");
	}

	public static String getGbsettingsRootTypoPagebackgroundimageImageurl() {
		return Settings.getImage3x(getGbsettingsRootTypoPagebackgroundimage());
	}

	private static JsonNode getGbsettingsRootTypoSectionparams() {
		return Settings.getObject(getGbsettingsRootTypo(), "sectionParams");
	}

	/**
	 * Looks up the section's entry under sectionParams by its numeric id, through the int overload
	 * of getObject.
	 */
	private static JsonNode getGbsettingsRootTypoSectionparams(int sectionId) {
		return Settings.getObject(getGbsettingsRootTypoSectionparams(), sectionId);
	}

	public static int getGbsettingsRootTypoSectionparamsColor(int sectionId){
		// Transparent when the section has no entry or no colour.
		return Settings.getColor(getGbsettingsRootTypoSectionparams(sectionId), "color",Color.TRANSPARENT);
	}

	private static JsonNode getGbsettingsRootTypoTextfontNode(){
		return Settings.getObject(getGbsettingsRootTypo(), "textFont");
	}


}
