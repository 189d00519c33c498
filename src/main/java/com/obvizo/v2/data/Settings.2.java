package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import java.util.Iterator;

public class Settings {
    private static final String TAG;

    // -------------------------------------------
    // -------------- TEMPLATE TYPE --------------
    // -------------------------------------------

    private static TemplateType getTemplateType(JsonNode node, String key) {
        String value = null;
        try {
            value = getString(node, key, null);

            // Each comparison calls equals on the string literal rather than on value, so a
            // missing key (value null) falls through every branch to UNKNOWN instead of throwing.
            if ("GBArticleDetailTemplateTypeClassic".equals(value)) {
                return TemplateType.ARTICLE_DETAIL_CLASSIC;
            } else if ("GBArticleDetailTemplateTypeToolBarUp".equals(value)) {
                return TemplateType.ARTICLE_DETAIL_TOOLBARUP;
            } else if ("GBArticleDetailTemplateTypeToolBarSwipe".equals(value)) {
                return TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE;
            } else if ("GBArticleDetailTemplateTypeToolBarSlide".equals(value)) {
                return TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID;
            } else if ("GBArticleListTemplateTypeClassic".equals(value)) {
                return TemplateType.ARTICLE_LIST_CLASSIC;
            } else if ("GBArticleListTemplateTypeClassicUne".equals(value)) {
                return TemplateType.ARTICLE_LIST_CLASSIC_UNE;
            } else if ("GBArticleListTemplateTypeGrid".equals(value)) {
                return TemplateType.ARTICLE_LIST_GRID_CLASSIC;
            } else if ("GBArticleListTemplateTypeVisuels".equals(value)) {
                return TemplateType.ARTICLE_LIST_VISUELS;
            } else if ("GBArticleListTemplateTypeSlideShow".equals(value)) {
                return TemplateType.ARTICLE_LIST_SLIDESHOW;
            } else if ("GBArticleListTemplateTypeUneGrid".equals(value)) {
                return TemplateType.ARTICLE_LIST_UNEGRID;
            } else if ("GBArticleListTemplateTypeCheckerboard".equals(value)) {
                return TemplateType.ARTICLE_LIST_CHECKERBOARD;
            } else if ("GBArticleListTemplateTypeMinimalColor".equals(value)) {
                return TemplateType.ARTICLE_LIST_MINIMAL_COLOR;
            } else if ("GBArticleListTemplateTypeMinimalPhotos".equals(value)) {
                return TemplateType.ARTICLE_LIST_MINIMAL_PHOTOS;
            } else if ("GBPhotoListTemplateTypeClassic".equals(value)) {
                return TemplateType.PHOTO_LIST_CLASSIC;
            } else if ("GBPhotoListTemplateTypeInstagram".equals(value)) {
                return TemplateType.PHOTO_LIST_INSTAGRAM;
            } else if ("GBPhotoListTemplateTypePinterest".equals(value)) {
                return TemplateType.PHOTO_LIST_PINTEREST;
            } else if ("GBPhotoListTemplateTypeSquare".equals(value)) {
                return TemplateType.PHOTO_LIST_SQUARE;
            } else if ("GBPhotoListTemplateTypeEdgetoedge".equals(value)) {
                return TemplateType.PHOTO_LIST_EDGETOEDGE;
            } else if ("GBVideoDetailTemplateTypeClassic".equals(value)) {
                return TemplateType.VIDEO_DETAIL_CLASSIC;
            } else if ("GBVideoDetailTemplateTypeToolbarSwipe".equals(value)) {
                return TemplateType.VIDEO_DETAIL_TOOLBAR_SWIPE;
            } else if ("GBVideoDetailTemplateTypeToolBarSlide".equals(value)) {
                return TemplateType.VIDEO_DETAIL_TOOLBAR_ANDROID;
            } else if ("GBVideoDetailTemplateTypeToolBarUp".equals(value)) {
                return TemplateType.VIDEO_DETAIL_TOOLBARUP;
            } else if ("GBVideoListTemplateTypeClassic".equals(value)) {
                return TemplateType.VIDEO_LIST_CLASSIC;
            } else if ("GBVideoListTemplateTypeClassicUne".equals(value)) {
                return TemplateType.VIDEO_LIST_CLASSIC_UNE;
            } else if ("GBVideoListTemplateTypeGrid".equals(value)) {
                return TemplateType.VIDEO_LIST_GRID_CLASSIC;
            } else if ("GBVideoListTemplateTypeVisuels".equals(value)) {
                return TemplateType.VIDEO_LIST_VISUELS;
            } else if ("GBVideoListTemplateTypeSlideShow".equals(value)) {
                return TemplateType.VIDEO_LIST_SLIDESHOW;
            } else if ("GBVideoListTemplateTypeUneGrid".equals(value)) {
                return TemplateType.VIDEO_LIST_UNEGRID;
            } else if ("GBVideoListTemplateTypeMinimalColor".equals(value)) {
                return TemplateType.VIDEO_LIST_MINIMAL_COLOR;
            } else if ("GBVideoListTemplateTypeMinimalPhotos".equals(value)) {
                return TemplateType.VIDEO_LIST_MINIMAL_PHOTOS;
            } else if ("GBTwitterListTemplateTypeClassic".equals(value)) {
                return TemplateType.TWITTER_LIST_CLASSIC;
            } else if ("GBTwitterListTemplateTypeProfile".equals(value)) {
                return TemplateType.TWITTER_LIST_PROFILE;
            } else if ("GBTwitterDetailTemplateTypeClassic".equals(value)) {
                return TemplateType.TWITTER_DETAIL_CLASSIC;
            } else if ("GBTwitterListTemplateTypeBanner".equals(value)) {
                return TemplateType.TWITTER_LIST_BANNER;
            } else if ("GBFacebookListTemplateTypeClassic".equals(value)) {
                return TemplateType.FACEBOOK_LIST_COVER;
            } else if ("GBMapListTemplateTypeClassic".equals(value) || "GBMapsListTemplateTypeClassic".equals(value)) {
                return TemplateType.MAP_LIST_CLASSIC;
            } else if ("GBMapListTemplateTypeGrid".equals(value) || "GBMapsListTemplateTypeGrid".equals(value)) {
                return TemplateType.MAP_LIST_GRID;
            } else if ("GBMapsDetailTemplateTypeClassic".equals(value) || "GBMapsDetailTemplateTypeClassic".equals(value)) {
                return TemplateType.MAP_DETAIL_CLASSIC;
            } else if ("GBContactListTemplateTypeClassic".equals(value)) {
                return TemplateType.CONTACT_LIST_CLASSIC;
            } else if ("GBContactListTemplateTypeButton".equals(value)) {
                return TemplateType.CONTACT_LIST_BUTTON;
            } else if ("GBSubmitListTemplateTypeClassic".equals(value)) {
                return TemplateType.SUBMIT_LIST_CLASSIC;
            } else if ("GBSubmitDetailTemplateTypeClassic".equals(value)) {
                return TemplateType.SUBMIT_DETAIL_CLASSIC;
            } else if ("GBSettingsListTemplateTypeClassic".equals(value)) {
                return TemplateType.SETTINGS_LIST_CLASSIC;
            } else if ("GBSettingsDetailTemplateTypeClassic".equals(value)) {
                return TemplateType.SETTINGS_DETAIL_CLASSIC;
            } else if ("GBSoundListTemplateTypeClassic".equals(value)) {
                return TemplateType.SOUND_LIST_CLASSIC;
            } else if ("GBSoundDetailTemplateTypeClassic".equals(value)) {
                return TemplateType.SOUND_DETAIL_CLASSIC;
            } else if ("GBBookmarkListTemplateTypeClassic".equals(value)) {
                return TemplateType.BOOKMARK_LIST_CLASSIC;
            } else if ("GBLiveListTemplateTypeClassic".equals(value)) {
                return TemplateType.LIVE_LIST_CLASSIC;
            } else if ("GBLiveListTemplateTypePlus".equals(value)) {
                return TemplateType.LIVE_LIST_PLUS;
            } else if ("GBAgendaListTemplateTypeExpandable".equals(value)) {
                return TemplateType.AGENDA_LIST_EXPANDABLE;
            } else if ("GBAgendaListTemplateTypeMap".equals(value)) {
                return TemplateType.AGENDA_LIST_MAP_EXPANDABLE;
            } else if ("GBAgendaDetailTemplateTypeClassic".equals(value)) {
                return TemplateType.AGENDA_DETAIL_CLASSIC;
            } else if ("GBProfileTemplateTypeClassic".equals(value)) {
                return TemplateType.PROFILE_CLASSIC;
            }else if("GBAgendaDetailTemplateTypeBanner".equals(value)){
                return TemplateType.AGENDA_DETAIL_BANNER;
            }
            else if("GBEventContentTemplateTypeBanner".equals(value)){
                return TemplateType.EVENT_DETAIL_BANNER;
            }
            else if("GBEventContentTemplateTypeCover".equals(value)){
                return TemplateType.EVENT_DETAIL_COVER;
            }
            else if("GBEventContentTemplateTypeClassic".equals(value)){
                return TemplateType.EVENT_DETAIL_CLASSIC;
            }
            else if ("GBNodeListTemplateTypeVisuels".equals(value)) {
                return TemplateType.NODE_LIST_VISUELS;
            }
            else if ("GBNodeListTemplateTypeVisuelsColor".equals(value)) {
                return TemplateType.NODE_LIST_VISUELS_COLOR;
            }
            else if ("GBNodeListTemplateTypeUneGrid".equals(value)) {
                return TemplateType.NODE_LIST_UNE_GRID;
            }
            else if ("GBNodeListTemplateTypeUneGridColor".equals(value)) {
                return TemplateType.NODE_LIST_UNE_GRID_COLOR;
            }
            else if ("GBNodeListTemplateTypeGrid".equals(value)) {
                return TemplateType.NODE_LIST_GRID;
            }
            else if ("GBNodeListTemplateTypeGridColor".equals(value)) {
                return TemplateType.NODE_LIST_GRID_COLOR;
            }
            else if ("GBNodeListTemplateTypeList".equals(value)) {
                return TemplateType.NODE_LIST_CLASSIC;
            }
            else if ("GBNodeListTemplateTypeListColor".equals(value)) {
                return TemplateType.NODE_LIST_CLASSIC_COLOR;
            }
            else if ("GBNodeListTemplateTypeSlideShow".equals(value)) {
                return TemplateType.NODE_LIST_SLIDESHOW;
            }
            else if ("GBNodeListTemplateTypeScratch".equals(value)) {
                return TemplateType.NODE_LIST_SCRATCH;
            }
            else if ("GBAboutListTemplateTypeClassic".equals(value)) {
                return TemplateType.ABOUT_LIST_CLASSIC;
            }
            else if ("GBAboutListTemplateTypeBannerImage".equals(value)) {
                return TemplateType.ABOUT_LIST_BANNER;
            }
            else if ("GBAboutListTemplateTypeBannerImageAndTitle".equals(value)) {
                return TemplateType.ABOUT_LIST_BANNER_TITLE;
            }
            else if ("GBShopListTemplateTypeClassic".equals(value)) {
                return TemplateType.SHOP_LIST_CLASSIC;
            }
            else if ("GBFormListTemplateTypeClassic".equals(value)) {
                return TemplateType.FORM_LIST_CLASSIC;
            }
            else if ("GBUserslistTemplateTypeClassic".equals(value)) {
                return TemplateType.USER_LIST_CLASSIC;
            }
            else if ("GBUserslistTemplateTypeGrid".equals(value)) {
                return TemplateType.USER_LIST_GRID;
            }
            else if ("GBChatListTemplateTypeSquare".equals(value)) {
                return TemplateType.CHAT_LIST_SQUARE;
            }
            else if ("GBChatListTemplateTypeRounded".equals(value)) {
                return TemplateType.CHAT_LIST_ROUNDED;
            }
            else if ("GBChatListTemplateTypeNoPhoto".equals(value)) {
                return TemplateType.CHAT_LIST_NO_PIC;
            }
            else if ("GBChatDetailTemplateTypeSquare".equals(value)) {
                return TemplateType.CHAT_DETAIL_SQUARE;
            }
            else if ("GBChatDetailTemplateTypeRounded".equals(value)) {
                return TemplateType.CHAT_LIST_ROUNDED;
            }
            else if ("GBChatDetailTemplateTypeNoPhoto".equals(value)) {
                return TemplateType.CHAT_DETAIL_NO_PIC;
            }
            else if ("GBLoyaltyListTemplateTypeRounded".equals(value)) {
                return TemplateType.LOYALTY_LIST_ROUNDED;
            }
            else if ("GBLoyaltyListTemplateTypeSquare".equals(value)) {
                return TemplateType.LOYALTY_LIST_SQUARE;
            }
            else if ("GBLoyaltyListTemplateTypeProgress".equals(value)) {
                return TemplateType.LOYALTY_LIST_PROGRESS;
            }
            else if ("GBCouponListTemplateTypeVisual".equals(value)) {
                return TemplateType.COUPONING_LIST_VISUAL;
            }
            else if ("GBCouponListTemplateTypeClassic".equals(value)) {
                return TemplateType.COUPONING_LIST_CLASSIC;
            }
            else if ("GBCouponListTemplateTypeMinimal".equals(value)) {
                return TemplateType.COUPONING_LIST_MINIMAL;
            }
            else if ("GBCouponDetailTemplateTypeClassic".equals(value)) {
                return TemplateType.COUPONING_DETAIL_BANNER;
            }
            else if ("GBCouponDetailTemplateTypeMinimal".equals(value)) {
                return TemplateType.COUPONING_DETAIL_MINIMAL;
            }
            else {
                return TemplateType.UNKNOWN;
            }

        } catch (Exception e) {
            GBLog.v(TAG, "Template type impossible to get " + value );
            return TemplateType.UNKNOWN;
        }
    }



    // -------------------------------------------
    // ----------- CONTENT TEMPLATE TYPE ---------
    // -------------------------------------------

    private static ContentTemplateType getContentTemplateType(JsonNode node, String key) {
        String value = null;
        try {
            value = getString(node, key, null);

            // Both the article and the maps classic identifiers map to the same CLASSIC constant,
            // so the result alone does not tell which module the value came from.
            if ("GBArticleContentTemplateTypeClassic".equals(value)) {
                return ContentTemplateType.CLASSIC;
            } else if ("GBArticleContentTemplateTypeBanner".equals(value)) {
                return ContentTemplateType.BANNER;
            } else if ("GBArticleContentTemplateTypeBannerInfos".equals(value)) {
                return ContentTemplateType.BANNER_INFOS;
            } else if ("GBArticleContentTemplateTypeBannerNoNavBar".equals(value)) {
                return ContentTemplateType.BANNER_NO_NAVBAR;
            }else if ("GBMapsContentTemplateTypeClassic".equals(value)) {
                return ContentTemplateType.CLASSIC;
            }
            else if ("GBMapsContentTemplateTypeHTML".equals(value)) {
                return ContentTemplateType.HTML;
            } 
            
            else {
                return ContentTemplateType.UNKNOWN;
            }

        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + value );
            return ContentTemplateType.UNKNOWN;
        }
    }
    
    /**
     * Event content templates fall back to CLASSIC, not UNKNOWN, both for an unmatched or absent
     * value and when reading the key throws, so callers of this method always get a renderable
     * layout.
     */
    private static ContentTemplateType getEventContentTemplateType(JsonNode node, String key) {
        String value = null;
        try {
            value = getString(node, key, null);
            if ("GBEventContentTemplateTypeBanner".equals(value)) {
                return ContentTemplateType.BANNER;
            } 
            else if ("GBEventContentTemplateTypeCover".equals(value)) { 
                return ContentTemplateType.COVER;
            }
            else {
                return ContentTemplateType.CLASSIC;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + value );
            return ContentTemplateType.CLASSIC;
        }
    }
    // -------------------------------------------
    // ----------- SETTINGS HELPER FUNC ----------
    // -------------------------------------------

    public static boolean isModulePresent(ModuleType sectionType) {
        final JsonNode sections = getGbsettingsSections();
        if (sections == null) return false;

        final Iterator<String> it = sections.fieldNames();
        String key = "";

        boolean foundItem = false;

        // The loop ends at the first matching section, so the rest of the field names are not
        // examined.
        while (it.hasNext() && !foundItem) {
            key = it.next();
            final ModuleType type = getGbsettingsSectionsType(key);

            if (type == sectionType) foundItem = true;
        }
        return foundItem;
    }

    /**
     * Returns the key of the first section, in the field order of the sections node, whose type is
     * PROFILE, or null when there is no sections node or no such section.
     */
    public static String getProfileSectionId() {
        JsonNode sections = getGbsettingsSections();
        if(sections == null) return null;

        Iterator<String> it = sections.fieldNames();
        String key = "";

        String result = null;
        // Iteration stops as soon as result holds a key accepted by Utils.isStringValid; a
        // matching key it rejects does not stop the search, and a later match may replace it.
        while (it.hasNext() && !Utils.isStringValid(result)) {
            key = it.next();
            ModuleType type = getGbsettingsSectionsType(key);


            if (type == ModuleType.PROFILE) {
                result = key;
            }
        }


        return result;
    }

    /**
     * Returns the key of the first LOYALTY section in the field order of the sections node, or
     * null when there is no sections node or no such section.
     */
    public static String getLoyaltyCardPunchSectionId() {
        JsonNode sections = getGbsettingsSections();
        if(sections == null) return null;

        Iterator<String> it = sections.fieldNames();
        String key = "";

        String result = null;
        // Stops once result is accepted by Utils.isStringValid, so with several loyalty sections
        // only the first one found is returned.
        while (it.hasNext() && !Utils.isStringValid(result)) {
            key = it.next();
            ModuleType type = getGbsettingsSectionsType(key);


            if (type == ModuleType.LOYALTY) {
                result = key;
            }
        }

        return result;
    }

    /**
     * Returns the key of the first COUPONING section in the field order of the sections node, or
     * null when there is no sections node or no such section.
     */
    public static String getCouponingSectionId() {
        JsonNode sections = getGbsettingsSections();
        if(sections == null) return null;

        Iterator<String> it = sections.fieldNames();
        String key = "";

        String result = null;
        // Stops once result is accepted by Utils.isStringValid, so with several couponing sections
        // only the first one found is returned.
        while (it.hasNext() && !Utils.isStringValid(result)) {
            key = it.next();
            ModuleType type = getGbsettingsSectionsType(key);


            if (type == ModuleType.COUPONING) {
                result = key;
            }
        }

        return result;
    }

    /**
     * Returns the key of the first CHAT section in the field order of the sections node, or null
     * when there is no sections node or no such section.
     */
    public static String getChatSectionId() {
        JsonNode sections = getGbsettingsSections();
        if(sections == null) return null;

        Iterator<String> it = sections.fieldNames();
        String key = "";

        String result = null;
        // Stops once result is accepted by Utils.isStringValid, so with several chat sections only
        // the first one found is returned.
        while (it.hasNext() && !Utils.isStringValid(result)) {
            key = it.next();
            ModuleType type = getGbsettingsSectionsType(key);


            if (type == ModuleType.CHAT) {
                result = key;
            }
        }

        return result;
    }
}
