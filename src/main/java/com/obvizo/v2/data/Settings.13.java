package com.obvizo.v2.data;
import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.models.GBSettingsFont;

/**
 * Section-scoped settings accessors. Each getter reads one key from a section's JSON node and,
 * when the key is absent, falls back either to the app-wide value of the same name or to a fixed
 * literal. The fallback argument is evaluated before the lookup, so it is computed even when the
 * section supplies its own value.
 */
public class Settings {

    // Deprecated
    @Deprecated
    public static int getGbsettingsSectionsCategoriesIconcircleTitlefontColor(String section) {
        // Deprecated. This builds the full icon-circle title font just to read its color.
        return getGbsettingsSectionsCategoriesIconcircleTitlefont(section).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesIconcircleTitlefontSize(String section) {
        return getGbsettingsSectionsCategoriesIconcircleTitlefont(section).getSize();
    }

    @Deprecated
	public static String getGbsettingsSectionsCategoriesIconcircleTitlefontUrl(String section) {
        return getGbsettingsSectionsCategoriesIconcircleTitlefont(section).getUrlFont();
	}

    ///////////// Categories dropdown ///////////////

    private static JsonNode getGbsettingsSectionsCategoriesDropdown(String section) {
        return getObject(getGbsettingsSectionsCategories(section), "dropdown");
    }

    public static int getGbsettingsSectionsCategoriesDropdownBackgroundcolor(String section) {
        return getColor(getGbsettingsSectionsCategoriesDropdown(section), "backgroundColor", getGbsettingsCategoriesDropdownBackgroundcolor());
    }

    public static float getGbsettingsSectionsCategoriesDropdownOpacity(String section) {
        return getFloat(getGbsettingsSectionsCategoriesDropdown(section), "backgroundOpacity", getGbsettingsCategoriesDropdownOpacity());
    }

    public static int getGbsettingsSectionsCategoriesDropdownTitleselectedcolor(String section) {
        return getColor(getGbsettingsSectionsCategoriesDropdown(section), "titleSelectedColor", getGbsettingsCategoriesDropdownTitleselectedcolor());
    }

    private static JsonNode getGbsettingsSectionsCategoriesDropdownTitlefontNode(String section) {
        return getObject(getGbsettingsSectionsCategoriesDropdown(section), "titleFont");
    }

    /**
     * This builds the dropdown title font from the section's titleFont node, using the app-wide
     * dropdown title font for any attribute the node omits.
     */
    public static GBSettingsFont getGbsettingsSectionsCategoriesDropdownTitlefont(String section) {
        return GBSettingsFont.Builder(getGbsettingsSectionsCategoriesDropdownTitlefontNode(section))
                .setDefaultFontObject(getGbsettingsCategoriesDropdownTitlefont())
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesDropdownTitlefontColor(String section) {
        // Deprecated. This builds the whole font object and reads one field. Prefer
        // getGbsettingsSectionsCategoriesDropdownTitlefont to avoid building it once per field.
        return getGbsettingsSectionsCategoriesDropdownTitlefont(section).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesDropdownTitlefontSize(String section) {
        return getGbsettingsSectionsCategoriesDropdownTitlefont(section).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsCategoriesDropdownTitlefontUrl(String section) {
        return getGbsettingsSectionsCategoriesDropdownTitlefont(section).getUrlFont();
    }

    ///////////// Categories expandable ///////////////

    private static JsonNode getGbsettingsSectionsCategoriesExpandable(String section) {
        return getObject(getGbsettingsSectionsCategories(section), "expandable");
    }

    public static int getGbsettingsSectionsCategoriesExpandableCellbackgroundcolor(String section) {
        return getColor(getGbsettingsSectionsCategoriesExpandable(section), "cellBackgroundColor", getGbsettingsCategoriesExpandableCellbackgroundcolor());
    }

    private static JsonNode getGbsettingsSectionsCategoriesExpandableCellbackgroundimage(String section) {
        return getObject(getGbsettingsSectionsCategoriesExpandable(section), "cellBackgroundImage");
    }

    /**
     * The image URL falls back to the app-wide expandable image only when getImage3x yields null.
     * A non-null value from the section is returned as is.
     */
    public static String getGbsettingsSectionsCategoriesExpandableCellbackgroundimageImageurl(String section) {
        String image3x = getImage3x(getGbsettingsSectionsCategoriesExpandableCellbackgroundimage(section));
        if (image3x == null) {
            return getGbsettingsCategoriesExpandableCellbackgroundimageImageurl();
        }
        return image3x;
    }


    public static int getGbsettingsSectionsCategoriesExpandableSelectedbackgroundcolor(String section) {
        return getColor(getGbsettingsSectionsCategoriesExpandable(section), "selectedBackgroundColor", getGbsettingsCategoriesExpandableSelectedbackgroundcolor());
    }

    private static JsonNode getGbsettingsSectionsCategoriesExpandableSelectedbackgroundimage(String section) {
        return getObject(getGbsettingsSectionsCategoriesExpandable(section), "selectedBackgroundImage");
    }

    /**
     * This uses the same null-only fallback as the cell background image above, here for the
     * selected state.
     */
    public static String getGbsettingsSectionsCategoriesExpandableSelectedbackgroundimageImageurl(String section) {
        String image3x = getImage3x(getGbsettingsSectionsCategoriesExpandableSelectedbackgroundimage(section));
        if (image3x == null) {
            return getGbsettingsCategoriesExpandableSelectedbackgroundimageImageurl();
        }
        return image3x;
    }

    public static int getGbsettingsSectionsCategoriesExpandableSelectedtextcolor(String section) {
        return getColor(getGbsettingsSectionsCategoriesExpandable(section), "selectedTextColor", getGbsettingsCategoriesExpandableSelectedtextcolor());
    }

    public static int getGbsettingsSectionsCategoriesExpandableSeparatorcolor(String section) {
        return getColor(getGbsettingsSectionsCategoriesExpandable(section), "separatorColor", getGbsettingsCategoriesExpandableSeparatorcolor());
    }

    public static SettingsConstants.SeparatorType getGbsettingsSectionsCategoriesExpandableSeparatortype(String section) {
        return getSeparatorType(getGbsettingsSectionsCategoriesExpandable(section), "separatorType", getGbsettingsCategoriesExpandableSeparatortype());
    }

    public static int getGbsettingsSectionsCategoriesExpandableTextcolor(String section) {
        return getColor(getGbsettingsSectionsCategoriesExpandable(section), "textColor", getGbsettingsCategoriesExpandableTextcolor());
    }


    ///////////// Categories pager ///////////////

    private static JsonNode getGbsettingsSectionsCategoriesPager(String section) {
        return getObject(getGbsettingsSectionsCategories(section), "pager");
    }

    public static int getGbsettingsSectionsCategoriesPagerBackgroundcolor(String section) {
        return getColor(getGbsettingsSectionsCategoriesPager(section), "backgroundColor", getGbsettingsCategoriesPagerBackgroundcolor());
    }

    public static float getGbsettingsSectionsCategoriesPagerBackgroundopacity(String section) {
        return getFloat(getGbsettingsSectionsCategoriesPager(section), "backgroundOpacity", getGbsettingsCategoriesPagerBackgroundopacity());
    }

    public static int getGbsettingsSectionsCategoriesPagerOffcolor(String section) {
        return getColor(getGbsettingsSectionsCategoriesPager(section), "offColor", getGbsettingsCategoriesPagerOffcolor());
    }

    public static int getGbsettingsSectionsCategoriesPagerOncolor(String section) {
        return getColor(getGbsettingsSectionsCategoriesPager(section), "onColor", getGbsettingsCategoriesPagerOncolor());
    }

    public static int getGbsettingsSectionsValidationDelay(String section) {
        // The delay is in seconds, and the default is 60 * 60 = 3600, one hour. Callers that
        // expect milliseconds must convert the value themselves.
        return getInt(getGbsettingsSections(section), "validationDelay", 60 * 60);
    }

    public static boolean getGbsettingsSectionsPunchenabled(String section) {
        // Punches are enabled by default, while the club card below is disabled by default.
        return getBool(getGbsettingsSections(section), "punchEnabled", true);
    }

    public static boolean getGbsettingsSectionsClubcardenabled(String section) {
        return getBool(getGbsettingsSections(section), "clubCardEnabled", false);
    }

    private static JsonNode getGbsettingsSectionsClubCard(String section) {
        return getObject(getGbsettingsSections(section), "clubcard");
    }

    private static JsonNode getGbsettingsSectionsClubCardTitlefontNode(String section) {
        return getObject(getGbsettingsSectionsClubCard(section), "titleFont");
    }

    /**
     * The club card title defaults to white at size 21 when titleFont omits them.
     */
    public static GBSettingsFont getGbsettingsSectionsClubCardTitlefont(String section) {
        return GBSettingsFont.Builder(getGbsettingsSectionsClubCardTitlefontNode(section))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(21)
                .build();
    }

    private static JsonNode getGbsettingsSectionsClubCardSubtitlefontNode(String section) {
        return getObject(getGbsettingsSectionsClubCard(section), "subtitleFont");
    }

    /**
     * The subtitle font falls back to the club card infos font, so an unset subtitle inherits the
     * infos color and face. The default size of 0 then overrides the 24 that the infos font would
     * give. This keeps a section-level infos size from leaking into the subtitle. Changing the
     * order of the two setters may change which size wins.
     */
    public static GBSettingsFont getGbsettingsSectionsClubCardSubtitlefont(String section) {
        return GBSettingsFont.Builder(getGbsettingsSectionsClubCardSubtitlefontNode(section))
                .setDefaultFontObject(getGbsettingsSectionsClubCardInfosfont(section))
                .setDefaultSize(0)
                .build();
    }

    private static JsonNode getGbsettingsSectionsClubCardStatefontNode(String section) {
        return getObject(getGbsettingsSectionsClubCard(section), "stateFont");
    }

    /**
     * The state font defaults to white at size 17.
     */
    public static GBSettingsFont getGbsettingsSectionsClubCardStatefont(String section) {
        return GBSettingsFont.Builder(getGbsettingsSectionsClubCardStatefontNode(section))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(17)
                .build();
    }

    private static JsonNode getGbsettingsSectionsClubCardInfosfontNode(String section) {
        return getObject(getGbsettingsSectionsClubCard(section), "infosFont");
    }

    /**
     * The infos font defaults to white at size 24. It is also the base for the subtitle font.
     */
    public static GBSettingsFont getGbsettingsSectionsClubCardInfosfont(String section) {
        return GBSettingsFont.Builder(getGbsettingsSectionsClubCardInfosfontNode(section))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(24)
                .build();
    }

    private static JsonNode getGbsettingsSectionsClubCardGiftfontNode(String section) {
        return getObject(getGbsettingsSectionsClubCard(section), "giftFont");
    }

    /**
     * The gift font defaults to white at size 23.
     */
    public static GBSettingsFont getGbsettingsSectionsClubCardGiftfont(String section) {
        return GBSettingsFont.Builder(getGbsettingsSectionsClubCardGiftfontNode(section))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(23)
                .build();
    }

    public static boolean getGbsettingsSectionsClubCardHideGradient(String section) {
        return getBool(getGbsettingsSectionsClubCard(section), "hideGradient", false);
    }

    public static boolean getGbsettingsSectionsClubCardIsRounded(String section) {
        // Cards are rounded unless isRounded is explicitly false.
        return getBool(getGbsettingsSectionsClubCard(section), "isRounded", true);
    }

    public static boolean getGbsettingsSectionsClubCardAllowAvatar(String section) {
        // Avatars are allowed unless allowAvatar is explicitly false.
        return getBool(getGbsettingsSectionsClubCard(section), "allowAvatar", true);
    }

    public static int getGbsettingsSectionsClubCardNoCardIconColor(String section) {
        // The no-card icon falls back to the punch "off" icon color. Changing iconColorOff
        // therefore also recolors the no-card state unless noCardIconColor is set.
        return getColor(getGbsettingsSectionsClubCard(section), "noCardIconColor", getGbsettingsSectionsPunchesIconcoloroff(section));
    }

    public static int getGbsettingsSectionsClubCardNoCardTextColor(String section) {
        // This shares the punch "off" icon color as its fallback with the no-card icon, so both
        // default to the same color.
        return getColor(getGbsettingsSectionsClubCard(section), "noCardTextColor", getGbsettingsSectionsPunchesIconcoloroff(section));
    }

    //loyalty settings - punches

    private static JsonNode getGbsettingsSectionsPunches(String section) {
        return getObject(getGbsettingsSections(section), "punches");
    }

    public static SettingsConstants.LoyaltyPunchesTemplate getGbsettingsSectionsPunchesTemplate(String section) {
        return getLoyaltyPunchTemplate(getGbsettingsSectionsPunches(section), "template");
    }

    public static int getGbsettingsSectionsPunchesIconcoloron(String section) {
        // Both punch icon colors default to white, so "on" and "off" look identical until at least
        // one is set.
        return getColor(getGbsettingsSectionsPunches(section), "iconColorOn", Color.WHITE);
    }

    public static int getGbsettingsSectionsPunchesIconcoloroff(String section) {
        return getColor(getGbsettingsSectionsPunches(section), "iconColorOff", Color.WHITE);
    }

    private static JsonNode getGbsettingsSectionsPunchesIcon(String section) {
        return getObject(getGbsettingsSectionsPunches(section), "icon");
    }

    private static JsonNode getGbsettingsSectionsPunchesIconImage(String section) {
        return getObject(getGbsettingsSectionsPunchesIcon(section), "image");
    }

    public static String getGbsettingsSectionsPunchesIconImageurl(String section) {
        // There is no fallback here. Callers receive null when the punch icon image is not
        // configured.
        return getImage3x(getGbsettingsSectionsPunchesIconImage(section));
    }

    public static int getGbsettingsSectionsPunchesBackgroundcoloroff(String section) {
        // Unpunched slots default to a transparent background.
        return getColor(getGbsettingsSectionsPunches(section), "backgroundColorOff", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsPunchesBackgroundcoloron(String section) {
        return getColor(getGbsettingsSectionsPunches(section), "backgroundColorOn", Color.WHITE);
    }

    public static int getGbsettingsSectionsPunchesBorderon(String section) {
        // The "on" border defaults to the "on" icon color, which itself defaults to white. An
        // unset border therefore follows whatever iconColorOn resolves to for this section.
        return getColor(getGbsettingsSectionsPunches(section), "borderOn", getGbsettingsSectionsPunchesIconcoloron(section));
    }

    public static int getGbsettingsSectionsPunchesBorderoff(String section) {
        // This mirrors the "on" border. An unset "off" border follows iconColorOff.
        return getColor(getGbsettingsSectionsPunches(section), "borderOff", getGbsettingsSectionsPunchesIconcoloroff(section));
    }

    private static JsonNode getGbsettingsSectionsPunchesImageon(String section) {
        return getObject(getGbsettingsSectionsPunches(section), "imageOn");
    }

    public static String getGbsettingsSectionsPunchesImageonImageurl(String section) {
        // This returns null when imageOn or its imageUrl is absent, so callers must handle a
        // missing "on" image.
        return getString(getGbsettingsSectionsPunchesImageon(section), "imageUrl", null);
    }

    private static JsonNode getGbsettingsSectionsPunchesImageoff(String section) {
        return getObject(getGbsettingsSectionsPunches(section), "imageOff");
    }

    public static String getGbsettingsSectionsPunchesImageoffImageurl(String section) {
        // This returns null when no "off" punch image is configured.
        return getString(getGbsettingsSectionsPunchesImageoff(section), "imageUrl", null);
    }

    private static JsonNode getGbsettingsSectionsPunchesTextfontNode(String section) {
        return getObject(getGbsettingsSectionsPunches(section), "textFont");
    }

    public static String getGbsettingsSectionsPunchesTextfontUrl(String section) {
        // This reads "urlFont" and falls back to "localFont", as the two key names passed to
        // getString2 indicate. It returns null when neither resolves.
        return getString2(getGbsettingsSectionsPunchesTextfontNode(section), "urlFont", "localFont", null);
    }

    //loyalty settings - commentsBullet

    public static int getGbsettingsSectionsNavBarCommentsBulletBackgroundColor(String section) {
        // The comments bullet lives under the section's navbar node, not under the loyalty nodes.
        // It defaults to a red background.
        return getColor(getGbsettingsSectionsNavbar(section), "commentsBulletBackgroundColor", Color.RED);
    }

    public static int getGbsettingsSectionsNavBarCommentsBulletIconColor(String section) {
        return getColor(getGbsettingsSectionsNavbar(section), "commentsBulletIconColor", Color.WHITE);
    }

    // loyalty settings - validation button

    private static JsonNode getGbsettingsSectionsValidationbutton(String section) {
        return getObject(getGbsettingsSections(section), "validationButton");
    }

    public static int getGbsettingsSectionsValidationbuttonColor(String section) {
        return getColor(getGbsettingsSectionsValidationbutton(section), "color", Color.BLACK);
    }

    public static int getGbsettingsSectionsValidationbuttonBackgroundcolor(String section) {
        return getColor(getGbsettingsSectionsValidationbutton(section), "backgroundColor", Color.WHITE);
    }

    // loyalty settings - pager

    private static JsonNode getGbsettingsSectionsPager(String section) {
        return getObject(getGbsettingsSections(section), "pager");
    }

    public static int getGbsettingsSectionsPagerOncolor(String section) {
        // The loyalty pager dots default to the punch background colors. The "on" dot falls back
        // to backgroundColorOn, which is white when unset.
        return getColor(getGbsettingsSectionsPager(section), "onColor", getGbsettingsSectionsPunchesBackgroundcoloron(section));
    }

    public static int getGbsettingsSectionsPagerOffcolor(String section) {
        // The "off" dot falls back to backgroundColorOff, which defaults to transparent. With no
        // settings at all, the inactive dots are invisible.
        return getColor(getGbsettingsSectionsPager(section), "offColor", getGbsettingsSectionsPunchesBackgroundcoloroff(section));
    }

    // loyalty settings - progress bar

    private static JsonNode getGbsettingsSectionsProgressbar(String section) {
        return getObject(getGbsettingsSections(section), "progressBar");
    }

    public static SettingsConstants.LoyaltyProgressTemplate getGbsettingsSectionsProgressbarTemplate(String section) {
        return getLoyaltyProgressTemplate(getGbsettingsSectionsProgressbar(section), "template");
    }

    public static int getGbsettingsSectionsProgressbarColor(String section) {
        return getColor(getGbsettingsSectionsProgressbar(section), "color", Color.WHITE);
    }

    public static int getGbsettingsSectionsProgressbarBackgroundcolor(String section) {
        return getColor(getGbsettingsSectionsProgressbar(section), "backgroundColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsProgressbarIconcolor(String section) {
        return getColor(getGbsettingsSectionsProgressbar(section), "iconColor", Color.WHITE);
    }

    private static JsonNode getGbsettingsSectionsProgressbarInfosfontNode(String section) {
        return getObject(getGbsettingsSectionsProgressbar(section), "infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionsProgressbarInfosfont(String section) {
        // The progress bar infos font defaults to white at size 22.
        return GBSettingsFont.Builder(getGbsettingsSectionsProgressbarInfosfontNode(section))
            .setDefaultColor(Color.WHITE)
            .setDefaultSize(22)
            .build();
    }

    private static JsonNode getGbsettingsSectionsProgressbarIcon(String section) {
        return getObject(getGbsettingsSectionsProgressbar(section), "icon");
    }

    private static JsonNode getGbsettingsSectionsProgressbarIconImage(String section) {
        return getObject(getGbsettingsSectionsProgressbarIcon(section), "image");
    }

    /**
     * This returns the raw JSON node so that callers can pick other device keys. It is the parent
     * of the iphone6plus lookup below.
     */
    public static JsonNode getGbsettingsSectionsProgressbarIconImageOtherImageUrl(String section) {
        return getObject(getGbsettingsSectionsProgressbarIconImage(section), "otherImagesUrl");
    }

    public static String getGbsettingsSectionsProgressbarIconImageOtherImageUrlIphone6Plus(String section) {
        // This returns null when the iphone6plus variant is absent, and there is no fallback to
        // the base image URL.
        return getString(getGbsettingsSectionsProgressbarIconImageOtherImageUrl(section), "iphone6plus", null);
    }

    private static JsonNode getGbsettingsSectionsProgressbarImage(String section) {
        return getObject(getGbsettingsSectionsProgressbar(section), "image");
    }

    public static String getGbsettingsSectionsProgressbarImageImageUrl(String section) {
        // This returns null when the progress bar has no image configured.
        return getString(getGbsettingsSectionsProgressbarImage(section), "imageUrl", null);
    }

    // loyalty settings - actions screens

    private static JsonNode getGbsettingsSectionsActionscreens(String section) {
        return getObject(getGbsettingsSections(section), "actionScreens");
    }

    private static JsonNode getGbsettingsSectionsActionscreensResult(String section) {
        return getObject(getGbsettingsSectionsActionscreens(section), "result");
    }

    private static JsonNode getGbsettingsSectionsActionscreensResultTextfontNode(String section) {
        return getObject(getGbsettingsSectionsActionscreensResult(section), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsActionscreensResultTextfont(String section) {
        // The result screen text defaults to white at size 24.
        return GBSettingsFont.Builder(getGbsettingsSectionsActionscreensResultTextfontNode(section))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(24)
                .build();
    }

    public static int getGbsettingsSectionsActionscreensResultIconcolor(String section) {
        return getColor(getGbsettingsSectionsActionscreensResult(section), "iconColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsActionscreensResultBackgroundcolor(String section) {
        return getColor(getGbsettingsSectionsActionscreensResult(section), "backgroundColor", Color.BLACK);
    }

    private static JsonNode getGbsettingsSectionsActionscreensConfirmation(String section) {
        return getObject(getGbsettingsSectionsActionscreens(section), "confirmation");
    }

    private static JsonNode getGbsettingsSectionsActionscreensConfirmationTextfontNode(String section) {
        return getObject(getGbsettingsSectionsActionscreensConfirmation(section), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsActionscreensConfirmationTextfont(String section) {
        // The confirmation text defaults to white at size 26.
        return GBSettingsFont.Builder(getGbsettingsSectionsActionscreensConfirmationTextfontNode(section))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(26)
                .build();
    }

    public static int getGbsettingsSectionsActionscreensConfirmationBackgroundcolor(String section) {
        return getColor(getGbsettingsSectionsActionscreensConfirmation(section), "backgroundColor", Color.BLACK);
    }

    public static String getGbsettingsSectionsActionscreensConfirmationText(String section) {
        // The default text comes from Languages, so an unset confirmation text follows the app's
        // current localization.
        return getString(getGbsettingsSectionsActionscreensConfirmation(section), "text", Languages.getAreYourSureReward());
    }

    public static int getGbsettingsSectionsActionscreensConfirmationButtonbackgroundcolor(String section) {
        return getColor(getGbsettingsSectionsActionscreensConfirmation(section), "buttonBackgroundColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsActionscreensConfirmationButtoncolor(String section) {
        return getColor(getGbsettingsSectionsActionscreensConfirmation(section), "buttonColor", Color.BLACK);
    }

    private static JsonNode getGbsettingsSectionsActionscreensQrcode(String section) {
        return getObject(getGbsettingsSectionsActionscreens(section), "qrCode");
    }

    public static int getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolor(String section) {
        return getColor(getGbsettingsSectionsActionscreensQrcode(section), "buttonBackgroundColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsActionscreensQrcodeButtoncolor(String section) {
        return getColor(getGbsettingsSectionsActionscreensQrcode(section), "buttonColor", Color.BLACK);
    }


    // loyalty settings - rewards
    private static JsonNode getGbsettingsSectionsRewards(String section){
        return getObject(getGbsettingsSections(section), "rewards");
    }

    public static SettingsConstants.LoyaltyRewardsTemplate getGbsettingsSectionsRewardsTemplate(String section){
        return getLoyaltyRewardsTemplate(getGbsettingsSectionsRewards(section), "template");
    }

    public static int getGbsettingsSectionsRewardsListbackgroundcolor(String section) {
        return getColor(getGbsettingsSectionsRewards(section), "listBackgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsRewardsListbackgroundopacity(String section) {
        // The default opacity is 1, fully opaque. Paired with the transparent default color, an
        // unconfigured rewards list still shows no background.
        return getFloat(getGbsettingsSectionsRewards(section), "listBackgroundOpacity", 1f);
    }

    public static int getGbsettingsSectionsRewardsSeparatorcolor(String section) {
        // This falls back to the app-wide separator color rather than a literal.
        return getColor(getGbsettingsSectionsRewards(section), "separatorColor", getGbsettingsSeparatorcolor());
    }

    public static SettingsConstants.SeparatorType getGbsettingsSectionsRewardsSeparatortype(String section) {
        // This falls back to the app-wide separator type, matching the color fallback above.
        return getSeparatorType(getGbsettingsSectionsRewards(section), "separatorType", getGbsettingsSeparatortype());
    }

    private static JsonNode getGbsettingsSectionsRewardsTitlefontNode(String section) {
        return getObject(getGbsettingsSectionsRewards(section), "titleFont");
    }
}
