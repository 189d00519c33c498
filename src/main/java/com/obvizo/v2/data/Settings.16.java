package com.obvizo.v2.data;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.models.GBSettingsFont;

public class Settings {

    /**
     * Default colour 0 and size 24 apply only when textFont omits them.
     */
    public static GBSettingsFont getGbsettingsRootTypoTextfont() {
        return GBSettingsFont.Builder(getGbsettingsRootTypoTextfontNode()).setDefaultColor(0).setDefaultSize(24).build();
    }

    /**
     * Each deprecated accessor rebuilds the whole font from JSON. Reading several fields is
     * cheaper through one getGbsettingsRootTypoTextfont() result.
     */
    @Deprecated
    public static int getGbsettingsRootTypoTextfontColor() {
        return getGbsettingsRootTypoTextfont().getColor();
    }

    @Deprecated
    public static int getGbsettingsRootTypoTextfontSize() {
        return getGbsettingsRootTypoTextfont().getSize();
    }

    @Deprecated
    public static String getGbsettingsRootTypoTextfontUrl() {
        return getGbsettingsRootTypoTextfont().getUrlFont();
    }

    private static JsonNode getGbsettingsRootLargetypo() {
        return getObject(getGbsettingsRoot(), "largeTypo");
    }

    public static boolean getGbsettingsRootLargeypoIsrtl() {
        // Without a largeTypo-specific isRTL, the global RTL flag applies, so the two agree unless
        // largeTypo overrides it.
        return getBool(getGbsettingsRootLargetypo(), "isRTL", getGbsettingsIsrtl());
    }

    private static JsonNode getGbsettingsRootLargetypoSectionparams() {
        return getObject(getGbsettingsRootLargetypo(), "sectionParams");
    }

    public static int getGbsettingsRootLargetypoSectionparamsCount() {
        return getCount(getGbsettingsRootLargetypoSectionparams());
    }

    /**
     * Positional lookup in sectionParams; valid indexes are those below
     * getGbsettingsRootLargetypoSectionparamsCount().
     */
    private static JsonNode getGbsettingsRootLargetypoSectionparams(int index) {
        return getObject(getGbsettingsRootLargetypoSectionparams(), index);
    }

    public static int getGbsettingsRootLargetypoSectionparamsColor(int index) {
        // Each entry's colour defaults to 0 when absent, with no fallback to another setting.
        return getColor(getGbsettingsRootLargetypoSectionparams(index), "color", 0);
    }

    private static JsonNode getGbsettingsRootLargetypoTextfontNode() {
        return getObject(getGbsettingsRootLargetypo(), "textFont");
    }

    /**
     * largeTypo text font defaults to colour 0 and size 14 when the node omits them.
     */
    public static GBSettingsFont getGbsettingsRootLargetypoTextfont() {
        return GBSettingsFont.Builder(getGbsettingsRootLargetypoTextfontNode()).setDefaultColor(0).setDefaultSize(14).build();
    }

    @Deprecated
    public static int getGbsettingsRootLargetypoTextfontColor() {
        return getGbsettingsRootLargetypoTextfont().getColor();
    }

    @Deprecated
    public static String getGbsettingsRootLargetypoTextfontUrl() {
        return getGbsettingsRootLargetypoTextfont().getUrlFont();
    }

    private static JsonNode getGbsettingsRootScratch() {
        return getObject(getGbsettingsRoot(), "scratch");
    }

    public static String getGbsettingsRootScratchControllerurl() {
        // Null means no controller URL is configured; callers must handle it.
        return getString(getGbsettingsRootScratch(), "controllerUrl", null);
    }

    private static JsonNode getGbsettingsRootGrid() {
        return getObject(getGbsettingsRoot(), "grid");
    }

    public static int getGbsettingsRootGridIconcolor() {
        return getColor(getGbsettingsRootGrid(), "iconColor", 0);
    }

    public static int getGbsettingsRootGridNbicons() {
        // Six icons when nbIcons is absent.
        return getInt(getGbsettingsRootGrid(), "nbIcons", 6);
    }

    private static JsonNode getGbsettingsRootGridIcontexture() {
        return getObject(getGbsettingsRootGrid(), "iconTexture");
    }

    private static String getGbsettingsRootGridIcontextureImageurl() {
        return getImage3x(getGbsettingsRootGridIcontexture());
    }

    public static int getGbsettingsRootGridOncolor() {
        // An absent onColor follows the grid iconColor, so changing that default also changes this
        // one.
        return getColor(getGbsettingsRootGrid(), "onColor", getGbsettingsRootGridIconcolor());
    }

    public static int getGbsettingsRootGridOffcolor() {
        // Falls back to the grid text font colour, so an absent offColor follows textFont.color,
        // and both end at 0 when neither is set.
        return getColor(getGbsettingsRootGrid(), "offColor", getGbsettingsRootGridTextfontColor());
    }

    public static int getGbsettingsRootGridPagebackgroundcolor() {
        return getColor(getGbsettingsRootGrid(), "pageBackgroundColor", 0);
    }

    private static JsonNode getGbsettingsRootGridPagebackgroundimage() {
        return getObject(getGbsettingsRootGrid(), "pageBackgroundImage");
    }

    public static String getGbsettingsRootGridPagebackgroundimageImageUrl() {
        return getImage3x(getGbsettingsRootGridPagebackgroundimage());
    }

    private static JsonNode getGbsettingsRootGridSectionparams() {
        return getObject(getGbsettingsRootGrid(), "sectionParams");
    }

    private static JsonNode getGbsettingsRootGridSectionparams(String sectionName) {
        return getObject(getGbsettingsRootGridSectionparams(), sectionName);
    }

    public static int getGbsettingsRootGridSectionparamsIconcolor(String sectionName) {
        // A section's own iconColor wins; otherwise the grid-wide iconColor is used, which itself
        // defaults to 0.
        return getColor(getGbsettingsRootGridSectionparams(sectionName), "iconColor", getGbsettingsRootGridIconcolor());
    }

    private static JsonNode getGbsettingsRootGridSectionparamsIcontexture(String sectionName) {
        return getObject(getGbsettingsRootGridSectionparams(sectionName), "iconTexture");
    }

    /**
     * Resolution order is the section texture first, then the grid texture; the result is still
     * null when neither is configured.
     */
    public static String getGbsettingsRootGridSectionparamsIcontextureImageurl(String sectionName) {
        String url = getImage3x(getGbsettingsRootGridSectionparamsIcontexture(sectionName));

        // With no per-section texture, the grid-level texture is used.
        if (url == null) { // no custom texture for this section, use the grid's
            url = getGbsettingsRootGridIcontextureImageurl();
        }

        return url;
    }

    private static JsonNode getGbsettingsRootGridTextfontNode() {
        return getObject(getGbsettingsRootGrid(), "textFont");
    }

    /**
     * Grid text font defaults are colour 0 and size 16.
     */
    public static GBSettingsFont getGbsettingsRootGridTextfont() {
        return GBSettingsFont.Builder(getGbsettingsRootGridTextfontNode()).setDefaultColor(0).setDefaultSize(16).build();
    }

    @Deprecated
    public static int getGbsettingsRootGridTextfontColor() {
        return getGbsettingsRootGridTextfont().getColor();
    }

    @Deprecated
    public static int getGbsettingsRootGridTextfontSize() {
        return getGbsettingsRootGridTextfont().getSize();
    }

    public static String getGbsettingsRootGridTitle() {
        // The default is a single space, not empty or null, so an absent title still yields
        // non-empty text.
        return getString(getGbsettingsRootGrid(), "title", " ");
    }

    private static JsonNode getGbsettingsRootGridTitlefontNode() {
        return getObject(getGbsettingsRootGrid(), "titleFont");
    }

    public static GBSettingsFont getGbsettingsRootGridTitlefont() {
        // Grid title font shares the grid text font defaults of colour 0 and size 16.
        return GBSettingsFont.Builder(getGbsettingsRootGridTitlefontNode()).setDefaultColor(0).setDefaultSize(16).build();
    }

    @Deprecated
    public static int getGbsettingsRootGridTitlefontColor() {
        return getGbsettingsRootGridTitlefont().getColor();
    }

    @Deprecated
    public static int getGbsettingsRootGridTitlefontSize() {
        return getGbsettingsRootGridTitlefont().getSize();
    }

    @Deprecated
    public static String getGbsettingsRootGridTitlefontUrl() {
        return getGbsettingsRootGridTitlefont().getUrlFont();
    }

    public static int getGbsettingsRootGridMyaccountlinkcolor() {
        // With no myAccountLinkColor, the link takes the grid title font colour, so restyling the
        // title also recolours the link.
        return getColor(getGbsettingsRootGrid(), "myAccountLinkColor", getGbsettingsRootGridTitlefontColor());
    }

    private static JsonNode getGbsettingsRootGridTitleimage() {
        return getObject(getGbsettingsRootGrid(), "titleImage");
    }

    public static String getGbsettingsRootGridTitleimageImageurl() {
        return getImage3x(getGbsettingsRootGridTitleimage());
    }

    private static JsonNode getGbsettingsRootSwipe() {
        return getObject(getGbsettingsRoot(), "swipe");
    }

    public static SettingsConstants.SwipeButtonType getGbsettingsRootSwipeTypebutton() {
        return getSwipeButtonType(getGbsettingsRootSwipe(), "typeButton");
    }

    public static int getGbsettingsRootSwipeButtonbackgroundcolor() {
        return getColor(getGbsettingsRootSwipe(), "buttonBackgroundColor", 0);
    }

    public static int getGbsettingsRootSwipeButtonbackgroundopacity() {
        // The opacity is read as an int here and defaults to 1, unlike backgroundOpacity in
        // advancedSearch, which is read as a float.
        return getInt(getGbsettingsRootSwipe(), "buttonBackgroundOpacity", 1);
    }

    private static JsonNode getGbsettingsRootSwipeButtonbackgroundtexture() {
        return getObject(getGbsettingsRootSwipe(), "buttonBackgroundTexture");
    }

    public static String getGbsettingsRootSwipeButtonbackgroundtextureImageurl() {
        return getImage3x(getGbsettingsRootSwipeButtonbackgroundtexture());
    }

    public static int getGbsettingsRootSwipeButtoniconcolor() {
        return getColor(getGbsettingsRootSwipe(), "buttonIconColor", 0);
    }

    private static JsonNode getGbsettingsRootSwipeButtonicontexture() {
        return getObject(getGbsettingsRootSwipe(), "buttonIconTexture");
    }

    public static String getGbsettingsRootSwipeButtonicontextureImageurl() {
        return getImage3x(getGbsettingsRootSwipeButtonicontexture());
    }

    public static int getGbsettingsRootSwipeBackgroundcolorbackto() {
        return getColor(getGbsettingsRootSwipe(), "backgroundColorBackTo", 0);
    }

    public static float getGbsettingsRootSwipeWidthPercentage() {
        return getFloat(getGbsettingsRootMenu(), "widthPercentage", 0.8f);
    }

    private static JsonNode getGbsettingsRootSwipeTitlefontNode() {
        return getObject(getGbsettingsRootSwipe(), "titleFont");
    }

    public static GBSettingsFont getGbsettingsRootSwipeTitlefont() {
        // The default size is the menu text font size, so the swipe title tracks the menu unless
        // titleFont sets its own size. The default colour 0xFFFFFFFF has every bit set and is -1
        // as an int.
        return GBSettingsFont.Builder(getGbsettingsRootSwipeTitlefontNode()).setDefaultColor(0xFFFFFFFF).setDefaultSize(getGbsettingsRootMenuTextfontSize()).build();
    }

    public static int getGbsettingsRootSwipeTitlefontSize() {
        return getGbsettingsRootSwipeTitlefont().getSize();
    }

    private static JsonNode getGbsettingsRootTabbar() {
        return getObject(getGbsettingsRoot(), "tabBar");
    }

    public static int getGbsettingsRootTabbarBackgroundcolor() {
        return getColor(getGbsettingsRootTabbar(), "backgroundColor", 0);
    }

    private static JsonNode getGbsettingsRootTabbarBackgroundimage() {
        return getObject(getGbsettingsRootTabbar(), "backgroundImage");
    }

    public static String getGbsettingsRootTabbarBackgroundimageImageUrl() {
        return getImage3x(getGbsettingsRootTabbarBackgroundimage());
    }

    public static int getGbsettingsRootTabbarSeparatorcolor() {
        return getColor(getGbsettingsRootTabbar(), "separatorColor", 0);
    }

    private static JsonNode getGbsettingsRootHeader() {
        return getObject(getGbsettingsRoot(), "header");
    }

    public static String getGbsettingsRootHeaderTitle() {
        // Null, not empty, when the header has no title.
        return getString(getGbsettingsRootHeader(), "title", null);
    }

    public static int getGbsettingsRootHeaderBackgroundcolor() {
        // An absent header backgroundColor gives 0xFFFFFFFF, every bit set, rather than the 0 used
        // by most colours here.
        return getColor(getGbsettingsRootHeader(), "backgroundColor", 0xFFFFFFFF);
    }

    private static JsonNode getGbsettingsRootHeaderBackgroundimage() {
        return getObject(getGbsettingsRootHeader(), "backgroundImage");
    }

    public static String getGbsettingsRootHeaderBackgroundimageImageurl() {
        return getImage3x(getGbsettingsRootHeaderBackgroundimage());
    }

    private static JsonNode getGbsettingsRootHeaderTitlefontNode() {
        return getObject(getGbsettingsRootHeader(), "titleFont");
    }

    public static GBSettingsFont getGbsettingsRootHeaderTitlefont() {
        // No default size is given here, so an absent size comes from whatever
        // GBSettingsFont.Builder uses by default. This differs from the fonts above that pass
        // explicit sizes.
        return GBSettingsFont.Builder(getGbsettingsRootHeaderTitlefontNode()).setDefaultColor(0xFFFFFFFF).build();
    }

    @Deprecated
    public static int getGbsettingsRootHeaderTitlefontColor() {
        return getGbsettingsRootHeaderTitlefont().getColor();
    }

    @Deprecated
    public static int getGbsettingsRootHeaderTitlefontSize() {
        return getGbsettingsRootHeaderTitlefont().getSize();
    }

    @Deprecated
    public static String getGbsettingsRootHeaderTitlefontUrl() {
        return getGbsettingsRootHeaderTitlefont().getUrlFont();
    }

    private static JsonNode getGbsettingsRootHeaderTitlefontShadow() {
        // The shadow block lives inside the raw titleFont JSON node, not in the built
        // GBSettingsFont, so it is read from the node directly.
        return getObject(getGbsettingsRootHeaderTitlefontNode(), "shadow");
    }

    public static int getGbsettingsRootHeaderTitlefontShadowColor() {
        return getColor(getGbsettingsRootHeaderTitlefontShadow(), "color", 0);
    }

    public static float getGbsettingsRootHeaderTitlefontShadowOrientationleft() {
        return getFloat(getGbsettingsRootHeaderTitlefontShadow(), "orientationLeft", 0);
    }

    public static float getGbsettingsRootHeaderTitlefontShadowOrientationtop() {
        return getFloat(getGbsettingsRootHeaderTitlefontShadow(), "orientationTop", 0);
    }

    public static float getGbsettingsRootHeaderTitlefontShadowSize() {
        return getFloat(getGbsettingsRootHeaderTitlefontShadow(), "size", 0);
    }

    private static JsonNode getGbsettingsRootHeaderTitleimage() {
        return getObject(getGbsettingsRootHeader(), "titleImage");
    }

    public static String getGbsettingsRootHeaderTitleimageImageurl() {
        return getImage3x(getGbsettingsRootHeaderTitleimage());
    }

    /**
     * The global search bar block sits under getGbsettings(), not under the root node. Each
     * per-section search bar getter below uses it as the fallback.
     */
    private static JsonNode getGbsettingsSearchbar() {
        return getObject(getGbsettings(), "searchBar");
    }

    private static int getGbsettingsSearchbarBackgroundcolor() {
        return getColor(getGbsettingsSearchbar(), "backgroundColor", 0);
    }

    private static String getGbsettingsSearchbarPlaceholder() {
        return getString(getGbsettingsSearchbar(), "placeholder", null);
    }

    private static boolean getGbsettingsSearchbarVisible() {
        // The global search bar is hidden unless it is explicitly made visible; sections inherit
        // this.
        return getBool(getGbsettingsSearchbar(), "visible", false);
    }

    private static JsonNode getGbsettingsSearchbarBackgroundimage() {
        return getObject(getGbsettingsSearchbar(), "backgroundImage");
    }

    private static String getGbsettingsSearchbarBackgroundimageImageUrl() {
        return getImage3x(getGbsettingsSearchbarBackgroundimage());
    }

    private static JsonNode getGbsettingsSectionsSearchbar(String sectionName) {
        return getObject(getGbsettingsSections(sectionName), "searchBar");
    }

    public static int getGbsettingsSectionsSearchbarBackgroundcolor(String sectionName) {
        // Per-section search bar values override the global searchBar block key by key. A section
        // may set only some keys and inherit the rest.
        return getColor(getGbsettingsSectionsSearchbar(sectionName), "backgroundColor", getGbsettingsSearchbarBackgroundcolor());
    }

    public static String getGbsettingsSectionsSearchbarPlaceholder(String sectionName) {
        return getString(getGbsettingsSectionsSearchbar(sectionName), "placeholder", getGbsettingsSearchbarPlaceholder());
    }

    public static boolean getGbsettingsSectionsSearchbarVisible(String sectionName) {
        return getBool(getGbsettingsSectionsSearchbar(sectionName), "visible", getGbsettingsSearchbarVisible());
    }

    private static JsonNode getGbsettingsSectionsSearchbarBackgroundimage(String sectionName) {
        return getObject(getGbsettingsSectionsSearchbar(sectionName), "backgroundImage");
    }

    public static String getGbsettingsSectionsSearchbarBackgroundimageImageUrl(String sectionName) {
        // Section image first, global search bar image second; null only when both are absent.
        String url = getImage3x(getGbsettingsSectionsSearchbarBackgroundimage(sectionName));

        if (url == null) { // no custom background image for this section, use the global one
            url = getGbsettingsSearchbarBackgroundimageImageUrl();
        }

        return url;
    }

    public static int getGbsettingsSectionsSearchbarSearchlistbackgroundcolor(String sectionName) {
        // Same section-then-global fallback as the other search bar keys, ending at 0.
        return getColor(getGbsettingsSectionsSearchbar(sectionName), "searchListBackgroundColor", getGbsettingsSearchbarSearchlistbackgroundcolor());
    }

    private static int getGbsettingsSearchbarSearchlistbackgroundcolor() {
        return getColor(getGbsettingsSearchbar(), "searchListBackgroundColor", 0);
    }

    public static boolean getGbsettingsSectionsSearchenabled(String apisectionstr) {
        // Search stays off unless the section sets searchEnabled explicitly.
        return getBool(getGbsettingsSections(apisectionstr), "searchEnabled", false);
    }

    public static boolean getGbsettingsSectionsRepeatevents(String apisectionstr) {
        // repeatEvents is false unless the section sets it.
        return getBool(getGbsettingsSections(apisectionstr), "repeatEvents", false);
    }

    public static String getGbsettingsSectionsSearchurl(String apisectionstr) {
        return getString(getGbsettingsSections(apisectionstr), "searchUrl", null);
    }

    public static JsonNode getGbsettingsSectionsAdvancedsearch(String apisectionstr) {
        return getObject(getGbsettingsSections(apisectionstr), "advancedSearch");
    }

    public static int getGbsettingsSectionsAdvancedsearchBackgroundcolor(String apisectionstr) {
        // An absent backgroundColor gives 0xFFFFFFFF, every bit set, rather than 0.
        return getColor(getGbsettingsSectionsAdvancedsearch(apisectionstr), "backgroundColor", 0xFFFFFFFF);
    }

    public static float getGbsettingsSectionsAdvancedsearchBackgroundopacity(String apisectionstr) {
        // Read as a float with 1 as the default when the key is absent.
        return getFloat(getGbsettingsSectionsAdvancedsearch(apisectionstr), "backgroundOpacity", 1);
    }

    public static JsonNode getGbsettingsSectionsAdvancedsearchTitlefontNode(String apisectionstr) {
        return getObject(getGbsettingsSectionsAdvancedsearch(apisectionstr), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsAdvancedsearchTitlefont(String apisectionstr) {
        // Colour defaults to 0xFFFFFFFF; the size falls to the builder default because none is
        // given here.
        return GBSettingsFont.Builder(getGbsettingsSectionsAdvancedsearchTitlefontNode(apisectionstr)).setDefaultColor(0xFFFFFFFF).build();
    }

    @Deprecated
    public static int getGbsettingsSectionsAdvancedsearchTitlefontColor(String apisectionstr) {
        return getGbsettingsSectionsAdvancedsearchTitlefont(apisectionstr).getColor();
    }

    @Deprecated
    public static String getGbsettingsSectionsAdvancedsearchTitlefontFonttype(String apisectionstr) {
        return getGbsettingsSectionsAdvancedsearchTitlefont(apisectionstr).getFontType();
    }

    @Deprecated
    public static int getGbsettingsSectionsAdvancedsearchTitlefontSize(String apisectionstr) {
        return getGbsettingsSectionsAdvancedsearchTitlefont(apisectionstr).getSize();
    }

    public static String[] getGbsettingsSectionsAdvancedsearchFilters(String apisectionstr) {
        // The filters come from advancedSearch of the named section only, with no global fallback.
        return getStringArray(getGbsettingsSectionsAdvancedsearch(apisectionstr), "filters");
    }

    private static JsonNode getGbsettingsSectionsArticle(String apisectionstr) {
        return getObject(getGbsettingsSections(apisectionstr), "article");
    }

    private static JsonNode getGbsettingsSectionsArticleImages(String apisectionstr) {
        return getObject(getGbsettingsSectionsArticle(apisectionstr), "images");
    }

    public static int getGbsettingsSectionsArticleImagesCount(String apisectionstr) {
        return getCount(getGbsettingsSectionsArticleImages(apisectionstr));
    }

    /**
     * Positional lookup; callers should keep indexi below
     * getGbsettingsSectionsArticleImagesCount() for the same section.
     */
    private static JsonNode getGbsettingsSectionsArticleImages(String apisectionstr, int indexi) {
        return getObject(getGbsettingsSectionsArticleImages(apisectionstr), indexi);
    }

    public static String getGbsettingsSectionsArticleImagesImageurl(String apisectionstr, int indexi) {
        return getImage3x(getGbsettingsSectionsArticleImages(apisectionstr, indexi));
    }

    public static String getGbsettingsSectionsArticleImagesId(String apisectionstr, int indexi) {
        // Missing ids come back as an empty string rather than null, so callers can compare
        // without a null check.
        return getString(getGbsettingsSectionsArticleImages(apisectionstr, indexi), "id", "");
    }

    public static String getGbsettingsSectionsArticleContent(String apisectionstr) {
        return getString(getGbsettingsSectionsArticle(apisectionstr), "content", "");
    }

    public static String getGbsettingsSectionsArticleTitle(String apisectionstr) {
        return getString(getGbsettingsSectionsArticle(apisectionstr), "title", "");
    }

    public static String[] getGbsettingsSectionsTargets(String apisectionstr) {
        // targets is read from the section node itself, not from a nested block.
        return getStringArray(getGbsettingsSections(apisectionstr), "targets");
    }

    private static JsonNode getGbsettingseffectBackgroundimage() {
        return getObject(getGbsettings(), "effectBackgroundImage");
    }

    private static String getGbsettingsEffectbackgroundimageImageurl() {
        return getImage3x(getGbsettingseffectBackgroundimage());
    }

    public static int getGbsettingsBackgroundcolor() {
        return getColor(getGbsettings(), "backgroundColor", 0);
    }

    private static JsonNode getGbsettingsCategories() {
        return getObject(getGbsettings(), "categories");
    }

    private static SettingsConstants.CategoryTemplate getGbsettingsCategoriesTemplate() {
        // An absent or unmatched template resolves to CIRCLEBAND.
        return getCategoryTemplate(getGbsettingsCategories(), "template", SettingsConstants.CategoryTemplate.CIRCLEBAND);
    }

    private static SettingsConstants.NavbarTitleType getGbsettingsCategoriesNavbartitle() {
        // An absent navBarTitle resolves to LOGO_CATEGORIES.
        return getNavbarTitleType(getGbsettingsCategories(), "navBarTitle", SettingsConstants.NavbarTitleType.LOGO_CATEGORIES);
    }

    private static JsonNode getGbsettingsCategoriesCircle() {
        return getObject(getGbsettingsCategories(), "circle");
    }

    private static int getGbsettingsCategoriesCircleBordercolor() {
        return getColor(getGbsettingsCategoriesCircle(), "borderColor", 0);
    }

    private static int getGbsettingsCategoriesCircleNormalbackgroundcolor() {
        return getColor(getGbsettingsCategoriesCircle(), "normalBackgroundColor", 0);
    }

    private static int getGbsettingsCategoriesCircleSelectedbackgroundcolor() {
        return getColor(getGbsettingsCategoriesCircle(), "selectedBackgroundColor", 0);
    }

    private static int getGbsettingsCategoriesCircleTitleselectedcolor() {
        return getColor(getGbsettingsCategoriesCircle(), "titleSelectedColor", 0);
    }

    private static JsonNode getGbsettingsCategoriesCircleTitlefontNode() {
        return getObject(getGbsettingsCategoriesCircle(), "titleFont");
    }

    public static GBSettingsFont getGbsettingsCategoriesCircleTitlefont() {
        // The circle title font defaults to colour 0xFFFFFFFF and to the builder's default size.
        return GBSettingsFont.Builder(getGbsettingsCategoriesCircleTitlefontNode()).setDefaultColor(0xFFFFFFFF).build();
    }

    private static JsonNode getGbsettingsCategoriesIconcircle() {
        return getObject(getGbsettingsCategories(), "iconCircle");
    }

    private static int getGbsettingsCategoriesIconcircleBackgroundcolor() {
        return getColor(getGbsettingsCategoriesIconcircle(), "backgroundColor", 0);
    }

    private static int getGbsettingsCategoriesIconcircleSelectediconcolor() {
        return getColor(getGbsettingsCategoriesIconcircle(), "selectedIconColor", 0);
    }

    private static int getGbsettingsCategoriesIconcircleNormaliconcolor() {
        return getColor(getGbsettingsCategoriesIconcircle(), "normalIconColor", 0);
    }

    private static String getGbsettingsCategoriesIconcircleTitle() {
        // An absent title gives an empty string, not null.
        return getString(getGbsettingsCategoriesIconcircle(), "title", "");
    }

}
