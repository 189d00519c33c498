package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.data.SettingsConstants.AdType;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;
import com.obvizo.v2.data.SettingsConstants.ClickToLinkType;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.ExpandableMode;
import com.obvizo.v2.data.SettingsConstants.FormsFieldType;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.MinimalArticlesParams;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.NavbarTitleType;
import com.obvizo.v2.data.SettingsConstants.NavbarType;
import com.obvizo.v2.data.SettingsConstants.RootType;
import com.obvizo.v2.data.SettingsConstants.ScheduleFrequency;
import com.obvizo.v2.data.SettingsConstants.Service;
import com.obvizo.v2.data.SettingsConstants.StartExpandableMode;
import com.obvizo.v2.data.SettingsConstants.SwipeButtonType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

/**
 * Settings - parse a ObviZo settings file
 **/
public class Settings {

    private static final String TAG;

    /**
     * Maps the server's "GBModuleType..." string to a ModuleType. The key is read with a null
     * default, so an absent key matches no branch and yields UNKNOWN. Any exception is logged and
     * also gives UNKNOWN, so callers never receive null from this method.
     */
    private static ModuleType getModuleType(JsonNode node, String key) {
        String gbString = null;

        try {
            gbString = getString(node, key, gbString);

            if ("GBModuleTypeAbout".equals(gbString)) {
                return ModuleType.ABOUT;
            }
            else if ("GBModuleTypeArticle".equals(gbString)) {
                return ModuleType.ARTICLE;
            }
            else if ("GBModuleTypeBookmark".equals(gbString)) {
                return ModuleType.BOOKMARK;
            }
            else if ("GBModuleTypeClickto".equals(gbString)) {
                return ModuleType.CLICKTO;
            }
            else if ("GBModuleTypeCustom".equals(gbString)) {
                return ModuleType.CUSTOM;
            }
            else if ("GBModuleTypePlugin".equals(gbString)) {
                return ModuleType.PLUGIN;
            }
            else if ("GBModuleTypeMap".equals(gbString)) {
                return ModuleType.MAP;
            }
            else if ("GBModuleTypeMaps".equals(gbString)) {
                return ModuleType.MAPS_DISTANT;
            }
            else if ("GBModuleTypeContact".equals(gbString)) {
                return ModuleType.CONTACT;
            }
            else if ("GBModuleTypePhoto".equals(gbString)) {
                return ModuleType.PHOTO;
            }
            else if ("GBModuleTypeProfile".equals(gbString)) {
                return ModuleType.PROFILE;
            }
            else if ("GBModuleTypeSettings".equals(gbString)) {
                return ModuleType.SETTINGS;
            }
            else if ("GBModuleTypeShop".equals(gbString)) {
                return ModuleType.SHOP;
            }
            else if ("GBModuleTypeSound".equals(gbString)) {
                return ModuleType.SOUND;
            }
            else if ("GBModuleTypeSubmit".equals(gbString)) {
                return ModuleType.SUBMIT;
            }
            else if ("GBModuleTypeTwitter".equals(gbString)) {
                return ModuleType.TWITTER;
            }
            else if ("GBModuleTypeVideo".equals(gbString)) {
                return ModuleType.VIDEO;
            }
            else if ("GBModuleTypeFacebook".equals(gbString)) {
                return ModuleType.FACEBOOK;
            }
            else if ("GBModuleTypeAgenda".equals(gbString)) {
                return ModuleType.EVENT;
            }
            else if ("GBModuleTypeLive".equals(gbString)) {
                return ModuleType.LIVE;
            }
            else if ("GBModuleTypeNode".equals(gbString)) {
                return ModuleType.NODE;
            }
            else if ("GBModuleTypeForm".equals(gbString)) {
                return ModuleType.FORM;
            }
            else if ("GBModuleTypeQrcode".equals(gbString)) {
                return ModuleType.QRCODE;
            }
            else if ("GBModuleTypeUserslist".equals(gbString)) {
                return ModuleType.USERLIST;
            }
            else if ("GBModuleTypeChat".equals(gbString)) {
                return ModuleType.CHAT;
            }
            else if ("GBModuleTypeCouponing".equals(gbString)) {
                return ModuleType.COUPONING;
            }
            else if ("GBModuleTypeLoyalty".equals(gbString)) {
                return ModuleType.LOYALTY;
            }
            else {
                return ModuleType.UNKNOWN;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Module type impossible to get " + gbString);
            return ModuleType.UNKNOWN;
        }
    }

    /**
     * Toolbar icon names map to button types. An absent key or unlisted name gives UNKNOWN rather
     * than null.
     */
    private static ToolbarButtonType getToolbarButtonType(JsonNode node, String key) {
        String gbString = null;

        try {
            gbString = getString(node, key, gbString);

            if ("iconComments".equals(gbString)) {
                return ToolbarButtonType.COMMENT;
            }
            else if ("iconFavoris".equals(gbString)) {
                return ToolbarButtonType.FAVORITE;
            }
            else if ("iconFontSize".equals(gbString)) {
                return ToolbarButtonType.FONTSIZE;
            }
            else if ("iconShare".equals(gbString)) {
                return ToolbarButtonType.SHARE;
            }
            else if ("iconAdd".equals(gbString)) {
                return ToolbarButtonType.ADD;
            }
            else {
                return ToolbarButtonType.UNKNOWN;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Toolbar button type impossible to get " + gbString);
            return ToolbarButtonType.UNKNOWN;
        }
    }

    /**
     * An absent or unrecognised value returns the caller's def, which may itself be null.
     */
    private static NavbarType getNavbarType(JsonNode node, String key, NavbarType def) {
        String gbString = null;

        try {
            gbString = getString(node, key, gbString);

            if ("GBNavBarTypeNormal".equals(gbString)) {
                return NavbarType.NORMAL;
            }
            else if ("GBNavBarTypeLinear".equals(gbString)) {
                return NavbarType.LINEAR;
            }
            else if ("GBNavBarTypeApple".equals(gbString)) {
                return NavbarType.APPLE;
            }
            else if ("GBNavBarTypeRadial".equals(gbString)) {
                return NavbarType.RADIAL;
            }
            else {
                return def;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Navbar type impossible to get " + gbString);
            return def;
        }
    }

    /**
     * This is the only public parser here. An absent or unknown network name gives AdType.UNKNOWN.
     * The server string "fbnativead" maps to FACEBOOK.
     */
    public static AdType getAdType(JsonNode node, String key) {
        String gbString = null;

        try {
            gbString = getString(node, key, gbString);

            if ("internal".equals(gbString)) {
                return AdType.INTERNAL;
            }
            else if ("admob".equals(gbString)) {
                return AdType.ADMOB;
            }
            else if ("mobpartner".equals(gbString)) {
                return AdType.MOBPARTNER;
            }
            else if ("swelen".equals(gbString)) {
                return AdType.SWELEN;
            }
            else if ("dfp".equals(gbString)) {
                return AdType.DFP;
            }
            else if ("smaato".equals(gbString)) {
                return AdType.SMAATO;
            }
            else if ("mobfox".equals(gbString)) {
                return AdType.MOBFOX;
            }
            else if ("fbnativead".equals(gbString)) {
                return AdType.FACEBOOK;
            }
            else {
                return AdType.UNKNOWN;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Ads type impossible to get " + gbString);
            return AdType.UNKNOWN;
        }
    }

    private static CommonNavbarButton.CommonNavbarBackButtonType getCommonNavbarButtonBackType(JsonNode node, String key,
                                                                                               CommonNavbarButton.CommonNavbarBackButtonType def) {
        String gbString = null;

        try {
            // The default is the "unavailable" sentinel, not null. It matches no branch, so an
            // absent key still falls through to def.
            gbString = getString(node, key, "unavailable");

            if ("button-back".equals(gbString)) {
                return CommonNavbarButton.CommonNavbarBackButtonType.BACK_NORMAL;
            }
            else if ("button-back-arrow".equals(gbString)) {
                return CommonNavbarButton.CommonNavbarBackButtonType.BACK_ARROW;
            }
            else if ("button-back-chevron".equals(gbString)) {
                return CommonNavbarButton.CommonNavbarBackButtonType.BACK_CHEVRON;
            }
            else if ("button-back-triangle".equals(gbString)) {
                return CommonNavbarButton.CommonNavbarBackButtonType.BACK_TRIANGLE;
            }
            else {
                return def;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Backbutton impossible to get " + gbString);
            return def;
        }
    }

    /**
     * Reads an int and, when asked, scales it by the display density, truncating toward zero. For
     * example, 15 at density 1.5 gives 22 (22.5 truncated). The def value is not scaled when the
     * key is absent, because getInt returns def before scaling is applied; it is also returned
     * unscaled from the catch.
     */
    private static int getDimension(JsonNode node, String key, int def, boolean shouldApplicateDensity) {
        try {
            int returned = getInt(node, key, def);

            if (shouldApplicateDensity) {
                // This needs the application resources to be available. If that lookup throws, the
                // catch returns the unscaled def.
                final float density = GBApplication.getAppResources().getDisplayMetrics().density;
                returned = (int) (returned * density);
            }
            return returned;
        } catch (Exception e) {
            GBLog.v(TAG, "Dimension impossible to get " + key);
            return def;
        }
    }

    private static CategoryTemplate getCategoryTemplate(JsonNode node, String key,
                                                        CategoryTemplate def) {
        String gbString = null;

        try {
            gbString = getString(node, key, gbString);

            // "Overlay" maps to ARROW, not to an OVERLAY constant.
            if ("GBCategoriesTemplateTypeOverlay".equals(gbString)) {
                return CategoryTemplate.ARROW;
            }
            else if ("GBCategoriesTemplateTypeCircleBand".equals(gbString)) {
                return CategoryTemplate.CIRCLEBAND;
            }
            else if ("GBCategoriesTemplateTypeIconCircleBand".equals(gbString)) {
                return CategoryTemplate.ICON_CIRCLEBAND;
            }
            else if ("GBCategoriesTemplateTypeGhost".equals(gbString)) {
                return CategoryTemplate.GHOST;
            }
            else if ("GBCategoriesTemplateTypePager".equals(gbString)) {
                return CategoryTemplate.PAGER;
            }
            else if ("GBCategoriesTemplateTypeDropdown".equals(gbString)) {
                return CategoryTemplate.DROPDOWN;
            }
            else if ("GBCategoriesTemplateTypeExpandable".equals(gbString)) {
                if (getGbsettingsRootType() == RootType.SWIPE) {
                    return CategoryTemplate.EXPANDABLE;
                }
                else {
                    return CategoryTemplate.GHOST;
                }
            }
            else {
                return def;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Category template impossible to get " + gbString);
            return def;
        }
    }

    /**
     * Unlike most parsers here, this one returns null for an absent or unknown service. Callers
     * must null-check the result.
     */
    private static Service getService(JsonNode node, String key) {
        String gbString = null;
        try {
            gbString = getString(node, key, gbString);

            if ("soundcloud".equals(gbString)) {
                return Service.SOUNDCLOUD;
            }
            else if ("flickr".equals(gbString)) {
                return Service.FLICKR;
            }
            else if ("facebook".equals(gbString)) {
                return Service.FACEBOOK;
            }
            else if ("facebookevents".equals(gbString)) {
                return Service.FACEBOOK_EVENTS;
            }
            else if ("podcast".equals(gbString) || "wmpodcast".equals(gbString)) {
                return Service.PODCAST;
            }
            else if ("twitter".equals(gbString)) {
                return Service.TWITTER;
            }
            else if ("wmarticle".equals(gbString)) {
                return Service.WMARTICLE;
            }
            else if ("youtube".equals(gbString)) {
                return Service.YOUTUBE;
            }
            else if ("livevideo".equals(gbString)) {
                return Service.LIVEVIDEO;
            }
            else if ("liveradio".equals(gbString)) {
                return Service.LIVERADIO;
            }
            else if ("liveplus".equals(gbString)) {
                return Service.LIVEPLUS;
            }
            else {
                return null;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Service impossible to get " + gbString);
            return null;
        }
    }

    /**
     * Any value other than daily, weekly or monthly, including an absent key, gives SINGLE. Only
     * an exception yields null.
     */
    private static ScheduleFrequency getScheduleFrequency(JsonNode node, String key) {
        String gbString = null;

        try {
            gbString = getString(node, key, gbString);

            if ("daily".equals(gbString)) {
                return ScheduleFrequency.DAILY;
            }
            else if ("weekly".equals(gbString)) {
                return ScheduleFrequency.WEEKLY;
            }
            else if ("monthly".equals(gbString)) {
                return ScheduleFrequency.MONTHLY;
            }
            else {
                return ScheduleFrequency.SINGLE;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Frequency impossible to get " + gbString);
            return null;
        }
    }

    private static SwipeButtonType getSwipeButtonType(JsonNode node, String key) {
        String gbString = null;

        try {
            // The default is an empty string, so an absent key reaches the else branch and gives
            // CLASSIC.
            gbString = getString(node, key, "");

            if ("button-swipe-rounded".equals(gbString)) {
                return SwipeButtonType.ROUNDED;
            }
            else if ("button-swipe-list".equals(gbString)) {
                return SwipeButtonType.LIST1;
            }
            else if ("button-swipe-list2".equals(gbString)) {
                return SwipeButtonType.LIST2;
            }
            else if ("button-swipe-list3".equals(gbString)) {
                return SwipeButtonType.LIST3;
            }
            else if ("button-swipe-grid".equals(gbString)) {
                return SwipeButtonType.GRID;
            }
            else {
                return SwipeButtonType.CLASSIC;
            }
        } catch (Exception e) {
            // The log text says "Frequency" although this parser reads the swipe button type.
            GBLog.v(TAG, "Frequency impossible to get " + gbString);
            return SwipeButtonType.CLASSIC;
        }
    }

    /**
     * Always returns a non-null params object. If a later getColor throws, the fields already
     * assigned keep their parsed values and the rest keep their constructor defaults.
     */
    private static MinimalArticlesParams getMinimalArticleParams(JsonNode node) {
        MinimalArticlesParams ret = new MinimalArticlesParams();

        try {
            ret.mBackgroundColor = getColor(node, "backgroundColor", Color.BLACK);
            ret.mSubtitleColor = getColor(node, "subtitleColor", Color.WHITE);
            ret.mTitleColor = getColor(node, "titleColor", Color.WHITE);

        } catch (Exception e) {
            GBLog.w(TAG, "Minimal params imppossible to get ");
        }

        return ret;
    }

    /**
     * Accepts either an int or a string. -1 is the "not an int" sentinel, so an explicit -1 in the
     * settings file is also read through the string path. Int mapping: 0 gives none opened, 1
     * gives first opened, 2 gives all opened, and anything else gives first opened.
     */
    private static StartExpandableMode getStartExpandableMode(JsonNode node, String key) {
        try {
            int int_gbtype = getInt(node, key, -1);

            if (int_gbtype == -1) {
                // Not an int: fall back on the string form
                String gbString = "first";
                // The default "first" guarantees a non-null string for contentEquals. Unrecognised
                // strings give FIRST_OPENED.
                gbString = getString(node, key, gbString);
                if (gbString.contentEquals("all")) {
                    return StartExpandableMode.ALL_OPENED;
                }
                else if (gbString.contentEquals("none")) {
                    return StartExpandableMode.NONE_OPENED;
                }
                else {
                    return StartExpandableMode.FIRST_OPENED;
                }
            }
            else {
                switch (int_gbtype) {
                    case 0: {
                        return StartExpandableMode.NONE_OPENED;
                    }
                    case 1: {
                        return StartExpandableMode.FIRST_OPENED;
                    }
                    case 2: {
                        return StartExpandableMode.ALL_OPENED;
                    }
                    default: {
                        return StartExpandableMode.FIRST_OPENED;
                    }
                }
            }
        } catch (Exception e) {
            GBLog.v(TAG, "startExpandableMode impossible to get");
            return StartExpandableMode.FIRST_OPENED;
        }
    }

    /**
     * Same int-or-string scheme as getStartExpandableMode. Int mapping: 0 gives CLOSES_NONE, 1
     * gives CLOSE_OTHERS, 2 gives OPENS_ALL, and anything else gives CLOSE_OTHERS.
     */
    private static ExpandableMode getExpandableMode(JsonNode node, String key) {
        try {
            int int_gbtype = getInt(node, key, -1);

            if (int_gbtype == -1) {
                // Not an int: fall back on the string form
                String gbString = "first";
                // The string forms do not mirror the int codes. "normal" gives CLOSES_NONE, "none"
                // gives OPENS_ALL, and any other string, including the default "first", gives
                // CLOSE_OTHERS.
                gbString = getString(node, key, gbString);
                if (gbString.contentEquals("normal")) {
                    return ExpandableMode.OPENING_ONE_CLOSES_NONE;
                }
                else if (gbString.contentEquals("none")) {
                    return ExpandableMode.OPENING_ONE_OPENS_ALL;
                }
                else {
                    return ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
                }
            }
            else {
                switch (int_gbtype) {
                    case 0: {
                        return ExpandableMode.OPENING_ONE_CLOSES_NONE;
                    }
                    case 1: {
                        return ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
                    }
                    case 2: {
                        return ExpandableMode.OPENING_ONE_OPENS_ALL;
                    }
                    default: {
                        return ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
                    }
                }
            }
        } catch (Exception e) {
            GBLog.v(TAG, "expandableMode impossible to get");
            return ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
        }
    }

    /**
     * 1 gives logo only, 2 gives categories only, and 0 or any other value gives both. An absent
     * key therefore gives LOGO_CATEGORIES; def is used only when reading throws.
     */
    private static NavbarTitleType getNavbarTitleType(JsonNode node, String key, NavbarTitleType def) {
        int gbType = 0;
        try {
            gbType = getInt(node, key, 0);
            switch (gbType) {
                case 1:
                    return NavbarTitleType.LOGO_ONLY;
                case 2:
                    return NavbarTitleType.CATEGORIES_ONLY;
                default:
                    return NavbarTitleType.LOGO_CATEGORIES;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "expandableMode impossible to get" + gbType);
            return def;
        }
    }

    /**
     * Matches on the prefix, so compound values such as a "bottom..." string resolve on their
     * vertical part. A null or unrecognised value gives def.
     */
    private static VerticalAlign getVerticalAlign(JsonNode node, String key, VerticalAlign def) {
        String gbString = null;
        try {
            gbString = getString(node, key, gbString);
            if (gbString == null) {
                return def;
            }
            else if (gbString.startsWith("bottom")) {
                return VerticalAlign.BOTTOM;
            }
            else if (gbString.startsWith("center")) {
                return VerticalAlign.CENTER;
            }
            else if (gbString.startsWith("top")) {
                return VerticalAlign.TOP;
            }
            else {
                return def;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "verticalAlign impossible to get" + gbString);
            return def;
        }
    }

    /**
     * Matches on the suffix, the counterpart of getVerticalAlign's prefix match, so a combined
     * value like "top-left" yields TOP here and LEFT there.
     */
    private static HorizontalAlign getHorizontalAlign(JsonNode node, String key, HorizontalAlign def) {
        String gbString = null;
        try {
            gbString = getString(node, key, gbString);

            if (gbString == null) {
                return def;
            }
            else if (gbString.endsWith("left")) {
                return HorizontalAlign.LEFT;
            }
            else if (gbString.endsWith("center")) {
                return HorizontalAlign.CENTER;
            }
            else if (gbString.endsWith("right")) {
                return HorizontalAlign.RIGHT;
            }
            else {
                return def;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "verticalAlign impossible to get" + gbString);
            return def;
        }
    }

    private static EffectImage getEffectImage(JsonNode node, String key) {
        String gbString = null;
        try {
            gbString = getString(node, key, gbString);

            // An absent key gives NONE, the same result as an unknown value.
            if (gbString == null) {
                return EffectImage.NONE;
            }
            else if (gbString.contentEquals("blur")) {
                return EffectImage.BLUR;
            }
            else if (gbString.contentEquals("gradient")) {
                return EffectImage.GRADIENT;
            }
            else {
                return EffectImage.NONE;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "effectImage impossible to get" + gbString);
            return EffectImage.NONE;
        }
    }

    /**
     * There is no null check here. An absent key makes contentEquals throw, and the catch returns
     * EXTERN, the same result as an unrecognised type.
     */
    private static ClickToLinkType getClicktoLinkType(JsonNode node, String key) {
        String gbString = null;
        try {
            gbString = getString(node, key, gbString);

            if (gbString.contentEquals("email")) {
                return ClickToLinkType.EMAIL;
            }
            else if (gbString.contentEquals("tel")) {
                return ClickToLinkType.TEL;
            }
            else if (gbString.contentEquals("intern")) {
                return ClickToLinkType.INTERN;
            }
            else {
                return ClickToLinkType.EXTERN;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "effectImage impossible to get" + gbString);
            return ClickToLinkType.EXTERN;
        }
    }

    private static FormsFieldType getFormsFieldType(JsonNode node, String key) {
        String gbString = null;
        try {
            // With a null default, an absent key throws at the first contentEquals. The catch then
            // returns UNKNOWN, the same result as an unlisted field name.
            gbString = getString(node, key, null);

            if (gbString.contentEquals("GBFieldSingleLine")) {
                return FormsFieldType.SINGLE_LINE;
            }
            else if (gbString.contentEquals("GBFieldNumber")) {
                return FormsFieldType.NUMBER;
            }
            else if (gbString.contentEquals("GBFieldParagraph")) {
                return FormsFieldType.PARAGRAPH;
            }
            else if (gbString.contentEquals("GBFieldRadio")) {
                return FormsFieldType.RADIO;
            }
            else if (gbString.contentEquals("GBFieldCheckboxes")) {
                return FormsFieldType.CHECKBOXES;
            }
            else if (gbString.contentEquals("GBFieldDropdown")) {
                return FormsFieldType.DROPDOWN;
            }
            else if (gbString.contentEquals("GBFieldName")) {
                return FormsFieldType.NAME;
            }
            else if (gbString.contentEquals("GBFieldAddress")) {
                return FormsFieldType.ADDRESS;
            }
            else if (gbString.contentEquals("GBFieldDate")) {
                return FormsFieldType.DATE;
            }
            else if (gbString.contentEquals("GBFieldTime")) {
                return FormsFieldType.TIME;
            }
            else if (gbString.contentEquals("GBFieldMail")) {
                return FormsFieldType.MAIL;
            }
            else if (gbString.contentEquals("GBFieldPhone")) {
                return FormsFieldType.PHONE;
            }
            else if (gbString.contentEquals("GBFieldWebsite")) {
                return FormsFieldType.WEBSITE;
            }
            else if (gbString.contentEquals("GBFieldPrice")) {
                return FormsFieldType.PRICE;
            }
            else if (gbString.contentEquals("GBFieldSectionBreak")) {
                return FormsFieldType.SECTIONBREAK;
            }
            else if (gbString.contentEquals("GBFieldFiles")) {
                return FormsFieldType.FILES;
            }
            else {
                return FormsFieldType.UNKNOWN;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "FormsFieldType impossible to get" + gbString);
            return FormsFieldType.UNKNOWN;
        }
    }

}
