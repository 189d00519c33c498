package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.SettingsConstants.AdType;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;
import com.obvizo.v2.data.SettingsConstants.ClickToLinkType;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.ExpandableMode;
import com.obvizo.v2.data.SettingsConstants.FormsFieldFileType;
import com.obvizo.v2.data.SettingsConstants.FormsFieldType;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.LoginTemplate;
import com.obvizo.v2.data.SettingsConstants.LoyaltyProgressTemplate;
import com.obvizo.v2.data.SettingsConstants.LoyaltyPunchesTemplate;
import com.obvizo.v2.data.SettingsConstants.LoyaltyRewardsTemplate;
import com.obvizo.v2.data.SettingsConstants.MinimalArticlesParams;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.NavbarTitleType;
import com.obvizo.v2.data.SettingsConstants.NavbarType;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;
import com.obvizo.v2.data.SettingsConstants.RootType;
import com.obvizo.v2.data.SettingsConstants.ScheduleFrequency;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.Service;
import com.obvizo.v2.data.SettingsConstants.StartExpandableMode;
import com.obvizo.v2.data.SettingsConstants.SwipeButtonType;
import com.obvizo.v2.data.SettingsConstants.TabTemplate;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;
import com.obvizo.v2.models.GBSettingsFont;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Settings {

    private static final String TAG = Settings.class.getSimpleName();

    private static JsonNode inMemorySettings;
    private static boolean useImages3x;

    /**
     * Clears the settings cache so that the settings are loaded again on next access.
     */
    public static void invalidateSettings() {
        // Only the tree is cleared here; the 3x flag keeps its last value until the next load
        // overwrites it.
        inMemorySettings = null;
    }
    
    /**
     * Retrieve the settings file as JsonNode.
     */
    private static JsonNode getSettings() {
        if(inMemorySettings == null) {
            inMemorySettings = DataManager.instance().getSettings();
            // The 3x flag is captured together with the settings tree, so both are refreshed only
            // when the cache has been emptied.
            useImages3x = UiUtils.useImages3x();            
        }
        return inMemorySettings;
    }
    
    /**
     * Purge memory cache (settings).
     */
    public static void reset() {
        inMemorySettings = null;
        // Unlike invalidateSettings(), this also clears the 3x flag, so getImage3x() falls back to
        // 1x images until settings are loaded again.
        useImages3x = false;
    }

    /**
     * get all String in attribute following the key in tree
     */
    public static Set<String> getArrayStringValuesFromJson(JsonNode json, String key){
        Set<String> imageSet = new HashSet<String>();
        JsonParser parser = json.traverse();
        try {
            // nextValue() skips field-name tokens, so getCurrentName() here is the name of the
            // field that owns the current value.
            while(parser.nextValue() != null) {
                String nodeName = parser.getCurrentName();
                if(key.equals(nodeName)){
                    // Once the key matches, every token up to the end of the enclosing object is
                    // read, so any strings after the matched field in that object are collected
                    // too.
                    while(parser.nextToken() != JsonToken.END_OBJECT){
                        String text = parser.getValueAsString();
                        if(text != null)
                            imageSet.add(text);
                    }
                    
                }
            }
        } catch(Exception e) {
            GBLog.e(TAG, "Problem retrieving items for JSON", e);
        }
        return imageSet;
    }
    
    /**
     * get all String in attribute following the key in tree
     */
    public static Set<String> getStringValuesFromJson(JsonNode json, String key){
        Set<String> imageSet = new HashSet<String>();
        JsonParser parser = json.traverse();
        try {
            while(parser.nextValue() != null) {
                String nodeName = parser.getCurrentName();
                String text = parser.getText();
                // Empty values are dropped, and the set removes duplicate URLs across the whole
                // tree.
                if(key.equals(nodeName) && text != null && text.length() > 0){
                    imageSet.add(text);
                }
            }
        } catch(Exception e) {
            GBLog.e(TAG, "Problem retrieving items for JSON", e);
        }
        return imageSet;
    }
    
    /**
     * get the 3x images (falling back to the default image) found in the tree
     */
    public static Set<String> getImages3xUrlFromJson(JsonNode json) {
        Set<String> imageSet = new HashSet<String>();
        try {
            // Walks arrays and objects recursively; scalar roots yield an empty set.
            if(json.isArray()) {
                for(JsonNode node : json) {
                    Set<String> localImageSet = getImages3xUrlFromJson(node);
                    imageSet.addAll(localImageSet);
                }
            } else if(json.isObject()) {
                Iterator<String> it = json.fieldNames();
                while(it.hasNext()) {
                    String key = it.next();
                    JsonNode element = json.get(key);
                    if(key.contentEquals("imageUrl")) {
                        String imageUrl1x = element.textValue();
                        String imageUrl3x = null;
                        // An empty or missing imageUrl contributes nothing, even if a 3x variant
                        // exists.
                        if(imageUrl1x != null && !imageUrl1x.isEmpty()) {
                            JsonNode others = json.path("otherImagesUrl");
                            imageUrl3x = others.path("iphone6plus").textValue();
                            // Without a usable "iphone6plus" entry the 1x URL stands in, so each
                            // image gives exactly one URL.
                            if(imageUrl3x == null || imageUrl3x.isEmpty()) {
                                imageUrl3x = imageUrl1x;
                            }
                            imageSet.add(imageUrl3x);
                        }
                    } else if(!element.isValueNode()) {
                        Set<String> localImagesSet = getImages3xUrlFromJson(element);
                        imageSet.addAll(localImagesSet);
                    }
                }
            }
        } catch(Exception e) {
            // Any failure here drops everything collected so far and returns an empty set.
            GBLog.e(TAG, "Problem retrieving items for JSON", e);
        }
        return imageSet;
    }

    public static int getColor(JsonNode node, String name, int defaultColor)
    {
        String value = "";
        try 
        {
            JsonNode c = node.get(name); value = c.asText();
            // "transparent" is checked first because Color.parseColor() does not accept it.
            if ("transparent".equals(value)) {
            	return Color.TRANSPARENT;
            }
            if (value.length() == 0) return defaultColor;
            // A missing key makes c null and the NullPointerException is caught; malformed colours
            // throw IllegalArgumentException; both give defaultColor.
            return Color.parseColor(value);
        } 
        catch(Exception e)
        {
            GBLog.v(TAG, "Color '"+name+"' impossible to get, default is '" + defaultColor + "'");
        }
        return defaultColor;
    }

    public static String getImage3x(JsonNode node) {
        String defaultImage = getImageurl(node);

        // The 3x flag is only refreshed when getSettings() reloads the cache, and reset() clears
        // it to false, so until settings are loaded this always returns the plain imageUrl.
        if(!useImages3x) {
            return defaultImage;
        }
        try {
            JsonNode others = getOtherimagesurl(node);
            String image3x = getString(others, "iphone6plus", defaultImage);
            return image3x;
        } catch(Exception e) {
            return defaultImage;
        }
    }

    private static String getImageurl(JsonNode node) {
        return getString(node, "imageUrl", null);
    }

    private static JsonNode getOtherimagesurl(JsonNode node) {
        return getObject(node, "otherImagesUrl");
    }

    public static boolean getBool(JsonNode node, String name, boolean defaultBool)
    {
        String value = "";
        try 
        {
            JsonNode c = node.get(name); value = c.asText();
            if (value.length() == 0) return defaultBool;
            // Only the text "1" counts as true, so a JSON boolean true (text "true") or "yes"
            // reads as false.
            return "1".equals(value);
        } 
        catch(Exception e)
        {
            GBLog.v(TAG, "Integer '"+name+"' impossible to get, default is '" + defaultBool + "'");
        }
        return defaultBool;
    }
    
    public static int getInt(JsonNode node, String name, int defaultInt)
    {
        String value = "";
        try 
        {
            JsonNode c = node.get(name); value = c.asText();
            if (value.length() == 0) return defaultInt;
            // A non-integer such as "3.5" fails to parse and returns defaultInt.
            return Integer.parseInt(value);
        } 
        catch(Exception e)
        {
            GBLog.v(TAG, "Integer '"+name+"' impossible to get, default is '" + defaultInt + "'");
        }
        return defaultInt;
    }
    
    public static float getFloat(JsonNode node, String name, float defaultFloat)
    {
        String value = "";
        try 
        {
            JsonNode c = node.get(name); value = c.asText();
            if (value.length() == 0) return defaultFloat;
            return Float.parseFloat(value);
        } 
        catch(Exception e)
        {
            GBLog.v(TAG, "Float '"+name+"' impossible to get, default is '" + defaultFloat + "'");
        }
        return defaultFloat;
    }
    
    public static String getString(JsonNode node, String name, String defaultString)
    {
        String value = null;

        try 
        {
            JsonNode c = node.get(name); value = c.asText();
            // An empty string is treated like a missing key and yields the default.
            if (value.length() == 0) return defaultString;
            return value;
        } 
        catch(Exception e)
        {
            GBLog.v(TAG, "String '"+name+"' impossible to get, default is '" + defaultString + "'");
        }
        return defaultString;
    }

    public static String getStringOrSpace(JsonNode node, String name, String defaultString)
    {
        String value = null;

        try
        {
            JsonNode c = node.get(name); value = c.asText();
            // Unlike getString(), an empty or whitespace value is returned as is; the default
            // applies only when the key is missing.
            if (value == null) return defaultString;
            return value;
        }
        catch(Exception e)
        {
            GBLog.v(TAG, "String '"+name+"' impossible to get, default is '" + defaultString + "'");
        }
        return defaultString;
    }

    public static String[] getStringArray(JsonNode node, String key)
    {
        String[] array = new String[0];

        try
        {
            JsonNode tmpArray = node.get(key);
            // A non-array node has size 0, so an object or scalar gives an empty array rather than
            // an error.
            array = new String[tmpArray.size()];
            for (int i = 0; i < tmpArray.size(); i++) 
            {
                JsonNode value = tmpArray.get(i);
                String text = value.asText();
                array[i] = text;
            }
        }
        catch(Exception e)
        {
            GBLog.v(TAG, "String array '"+key+"' impossible to get");
            // A missing key yields an empty array, never null.
            return new String[0];
        }
        return array;
    }
    
    public static String getString2(JsonNode node, String name, String client, String defaultString)
    {
        try 
        {
            // The first key wins when it has non-empty text; otherwise the second key is read with
            // the caller's default.
            String ret = getString(node, name, null);
            if (ret == null) {
                ret = getString(node, client, defaultString);
            }
            return ret;
        } 
        catch(Exception e)
        {
            GBLog.v(TAG, "String '"+name+"' or + '"+client+"' impossible to get, default is '" + defaultString + "'");
        }
        return defaultString;
    }
    
    public static JsonNode getObject(JsonNode node, String name)
    {
        try 
        {
            // Returns null when the key is absent or node is null, so callers must null-check.
            JsonNode o = node.get(name);
            return o;
        } 
        catch(Exception e)
        {
            GBLog.v(TAG, "JsonNode '"+name+"' impossible to get");
            return null;
        }
    }
    
    public static JsonNode getObject(JsonNode node, int pos) {
        try {
            JsonNode o = node.get(pos);
            return o;
        } catch(Exception e) {
            GBLog.v(TAG, "JsonNode impossible to get at index " + pos);
            return null;
        }
    }
    
    public static int getCount(JsonNode array) {
        try {
            // Returns 0 for a null array and for scalar nodes.
            return array.size();
        } catch(Exception e) {
            GBLog.v(TAG, "Impossible to count array");
            return 0;
        }
    }

    public static SettingsConstants.SeparatorType getSeparatorType(JsonNode node, String name,
            SettingsConstants.SeparatorType defaultType) {
        String type = null;
        try {
            type = getString(node, name, null);
            // Values other than the three known names fall through to defaultType.
            if("solid".equals(type)) {
                return SettingsConstants.SeparatorType.PLAIN;
            } else if("dashed".equals(type)) {
                return SettingsConstants.SeparatorType.DASHED;
            } else if("dotted".equals(type)) {
                return SettingsConstants.SeparatorType.POINT;
            }
        } catch(Exception e) {
            GBLog.v(TAG, "Separator type impossible to get " + type);
        }
        return defaultType;
    }

    private static SettingsConstants.ThumbFormat getThumbFormat(JsonNode node, String name,
            SettingsConstants.ThumbFormat defaultType) {
        String type = null;
        try {
            type = getString(node, name, null);
            // Only the two known format names map; anything else returns defaultType.
            if("GBThumbFormat43".equals(type)) {
                return SettingsConstants.ThumbFormat.SQUARE;
            } else if("GBThumbFormat169".equals(type)) {
                return SettingsConstants.ThumbFormat.WIDE;
            }
        } catch(Exception e) {
            GBLog.v(TAG, "Thumb format impossible to get " + type);
        }
        return defaultType;

    }

    private static SettingsConstants.RootType getRootType(JsonNode node, String name,
            SettingsConstants.RootType defaultType) {
        String type = null;
        try {
            type = getString(node, name, null);
            // Unknown or missing root controller names fall through to defaultType.
            if("GBRootControllerTypeFacebookMenu".equals(type)) {
                return SettingsConstants.RootType.SWIPE;
            } else if("GBRootControllerTypeCustomTabBar".equals(type)) {
                return SettingsConstants.RootType.TABBAR;
            } else if("GBRootControllerTypeClassicTabBar".equals(type)) {
                return SettingsConstants.RootType.TABBAR_CLASSIC;
            } else if("GBRootControllerTypeSlate".equals(type)) {
                return SettingsConstants.RootType.SLATE;
            } else if("GBRootControllerTypeTypo".equals(type)) {
                return SettingsConstants.RootType.TYPO;
            } else if("GBRootControllerTypeLargeTypo".equals(type)) {
                return SettingsConstants.RootType.LARGE_TYPO;
            } else if("GBRootControllerTypeGrid".equals(type)) {
                return SettingsConstants.RootType.GRID;
            } else if("GBRootControllerTypeScratch".equals(type)) {
                return SettingsConstants.RootType.FROM_SCRATCH;
            } else if("GBRootControllerTypeLittleSwipe".equals(type)) {
                return SettingsConstants.RootType.LITTLE_SWIPE;
            }
        } catch(Exception e) {
            GBLog.v(TAG, "Root type impossible to get " + type);
        }
        return defaultType;

    }
    
    private static SettingsConstants.ThumbPosition getThumbPosition(JsonNode node, String name,
            SettingsConstants.ThumbPosition defaultThumb) {
        String thumb = null;
        try {
            thumb = getString(node, name, null);
            // Anything other than "left" or "right" returns defaultThumb.
            if("left".equals(thumb)) {
                return SettingsConstants.ThumbPosition.LEFT;
            } else if("right".equals(thumb)) {
                return SettingsConstants.ThumbPosition.RIGHT;
            }
        } catch(Exception e) {
            GBLog.v(TAG, "Thumb position impossible to get " + thumb);
        }
        return defaultThumb;

    }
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


	/**
	 * Minimal subtitle opacity
	 * @return Float, default 1.0
	 */
	public  static float getGbsettingsSectionsMinimalSubtitleopacity(String context) { return getFloat(getGbsettingsSectionsMinimal(context), "subtitleOpacity", 1.0f); }

	/**
	 * Minimal title font node
	 * @return JsonNode
	 */
	private static JsonNode getGbsettingsSectionsMinimalTitlefontNode(String context) { return getObject(getGbsettingsSectionsMinimal(context), "titleFont"); }
    /**
     * Callers with no preferred default get black at size 15. Pass a font to the two-argument
     * overload to change the fallback for a single screen.
     */
    public  static GBSettingsFont getGbsettingsSectionsMinimalTitlefont(String context) {
    	return getGbsettingsSectionsMinimalTitlefont(context, GBSettingsFont.Builder().setDefaultColor(Color.BLACK).setDefaultSize(15).build());
    }
    /**
     * The supplied defaultFont fills in whatever the titleFont node leaves out. The node's own
     * values always take priority.
     */
    public  static GBSettingsFont getGbsettingsSectionsMinimalTitlefont(String context, GBSettingsFont defaultFont) {
		return GBSettingsFont.Builder(getGbsettingsSectionsMinimalTitlefontNode(context)).setDefaultFontObject(defaultFont).build();
	}
	/**
	 * These three getters each build a full GBSettingsFont per call just to read one field. Prefer
	 * the font getter when several fields are needed.
	 */
	@Deprecated
    public  static int getGbsettingsSectionsMinimalTitlefontColor(String  context) { return getGbsettingsSectionsMinimalTitlefont(context).getColor(); }
	@Deprecated
    public  static int getGbsettingsSectionsMinimalTitlefontSize(String  context) { return getGbsettingsSectionsMinimalTitlefont(context).getSize(); }
	@Deprecated
    public  static String getGbsettingsSectionsMinimalTitlefontUrl(String context) {	return getGbsettingsSectionsMinimalTitlefont(context).getUrlFont(); }

	/**
	 * Minimal title background color
	 * @return Color Int, default transparent
	 */
	public  static int getGbsettingsSectionsMinimalTitlebackgroundcolor(String context) { return getColor(getGbsettingsSectionsMinimal(context), "titleBackgroundColor", Color.TRANSPARENT); }

	/**
	 * Minimal title opacity
	 * @return Float, default 1.0
	 */
	public  static float getGbsettingsSectionsMinimalTitleopacity(String context) { return getFloat(getGbsettingsSectionsMinimal(context), "titleOpacity", 1.0f); }

	/**
	 * Corner radius of the section
	 * @return float, default -1.0
	 */
	public  static float getGbsettingsSectionsCornerRadius(String context){ return getFloat(getGbsettingsSections(context), "cornerRadius", -1.0f); }

	/**
	 * ScalesPageToFit value of the section
	 * @return boolean, default false
	 */
	public  static boolean getGbsettingsSectionsScalespagetofit(String context) { return getBool(getGbsettingsSections(context), "scalesPageToFit", false); }

	/**
	 * Icon color of the section
	 * @return Color Int, default white
	 */
	private static int getGbsettingsSectionsIconcolor(String context) { return getColor(getGbsettingsSections(context), "iconColor", Color.WHITE); }

	/**
	 * Icon texture node of the section
	 * @return JsonNode
	 */
	private static JsonNode getGbsettingsSectionsIcontexture(String context) { return getObject(getGbsettingsSections(context), "iconTexture"); }
	/**
	 * Only the 3x image URL is exposed. This returns null when the section has no iconTexture node
	 * or that node holds no image.
	 */
	public  static String getGbsettingsSectionsIcontextureImageUrl(String context) {
		JsonNode iconNode = getGbsettingsSectionsIcontexture(context);
		return getImage3x(iconNode);
	}

	/**
	 * JsonNode gbsettings/sections/slate
	 * @return JsonNode
	 */
	private static JsonNode getGbsettingsSectionsSlate(String context) { return getObject(getGbsettingsSections(context), "slate"); }

	/**
	 * Slate text font node
	 * @return JsonNode
	 */
	private static JsonNode getGbsettingsSectionsSlateTextfontNode(String context) { return getObject(getGbsettingsSectionsSlate(context), "textFont"); }
	/**
	 * The slate text font inherits every field it does not set from the root slate text font, not
	 * from fixed constants. A change to the root default therefore changes every section that
	 * omits textFont.
	 */
	public  static GBSettingsFont getGbsettingsSectionsSlateTextfontGbSettingsFont(String context) {
		return GBSettingsFont.Builder(getGbsettingsSectionsSlateTextfontNode(context))
				.setDefaultFontObject(getGbsettingsRootSlateTextfont())
				.build();
	}
	/**
	 * This reads from the merged slate font, so it can return the root color.
	 */
	@Deprecated
	public  static int getGbsettingsSectionsSlateTextfontColor(String  context) { return getGbsettingsSectionsSlateTextfontGbSettingsFont(context).getColor(); }
	@Deprecated
    public  static String getGbsettingsSectionsSlateTextfontUrl(String context) { return getGbsettingsSectionsSlateTextfontGbSettingsFont(context).getUrlFont(); }

    /**
     * Hide Nav bar buttons
     *
     * @return boolean, default true
     */
    public  static boolean getGbsettingsSectionsHidenavbarbuttons(String context) { return getBool(getGbsettingsSections(context), "hideNavBarButtons", true); }

	//------
	// Grid
	//------

	private static JsonNode getGbsettingsSectionsGrid(String context){
		// Every accessor in this block is resolved from this node. A missing "grid" object makes
		// each value fall back to its default.
		return getObject(getGbsettingsSections(context), "grid");
	}

	private static JsonNode getGbsettingsSectionsGridTextfontNode(String context){
		return getObject(getGbsettingsSectionsGrid(context), "textFont");
	}
	/**
	 * Grid fonts layer over the root grid text font in the same way. Missing keys in the section
	 * node are taken from the root font object.
	 */
	public  static GBSettingsFont getGbsettingsSectionsGridTextfont(String context){
		return GBSettingsFont.Builder(getGbsettingsSectionsGridTextfontNode(context))
				.setDefaultFontObject(getGbsettingsRootGridTextfont())
				.build();
	}
	@Deprecated
    public  static int getGbsettingsSectionsGridTextfontColor(String  context) { return getGbsettingsSectionsGridTextfont(context).getColor(); }
	@Deprecated
    public  static String getGbsettingsSectionsGridTextfontUrl(String context) {
		// This returns the merged font's URL, so a missing section URL yields the root grid font's
		// URL.
		return getGbsettingsSectionsGridTextfont(context).getUrlFont();
    }


	//-----------
	// LittleMenu
	//-----------

	/**
	 * Json root gbsettings/sections /littleMenu
	 * @return JsonNode
	 */
	private static JsonNode getGbsettingsSectionsLittlemenu(String context){ return getObject(getGbsettingsSections(context), "littleMenu"); }
	/**
	 * Each color falls back to the root little menu color of the same name. This is not
	 * Color.TRANSPARENT, so a section that omits the key inherits the app-wide style.
	 */
	public  static int getGbsettingsSectionsLittlemenuSelectedbackgroundcolor(String context){ return getColor(getGbsettingsSectionsLittlemenu(context), "selectedBackgroundColor", getGbsettingsRootLittlemenuSelectedbackgroundcolor()); }
	/**
	 * A missing cellBackgroundColor inherits the root little menu cell color.
	 */
	public  static int getGbsettingsSectionsLittlemenuCellbackgroundcolor(String context){ return getColor(getGbsettingsSectionsLittlemenu(context), "cellBackgroundColor", getGbsettingsRootLittlemenuCellbackgroundcolor()); }
	private static JsonNode getGbsettingsSectionsLittlemenuCellbackgroundimage(String context){ return getObject(getGbsettingsSectionsLittlemenu(context), "cellBackgroundImage"); }
	/**
	 * The section value wins over the root value. The fallback applies only when the section has
	 * no cellBackgroundImage or no usable image inside it.
	 */
	public  static String getGbsettingsSectionsLittlemenuCellbackgroundimageImageurl(String context){
		// A section image missing at every density yields null here, and only then is the root
		// setting consulted. An empty but non-null URL is kept as is and does not fall back.
		String url = getImage3x(getGbsettingsSectionsLittlemenuCellbackgroundimage(context));
		if(url == null){
			url = getGbsettingsRootLittlemenuCellbackgroundimageImageurl();
		}
		return url;
	} 
	public  static int getGbsettingsSectionsLittlemenuSelectedtextcolor(String context){ return getColor(getGbsettingsSectionsLittlemenu(context), "selectedTextColor", getGbsettingsRootLittlemenuSelectedtextcolor()); }
	private static JsonNode getGbsettingsSectionsLittlemenuIcon(String context){ return getObject(getGbsettingsSectionsLittlemenu(context), "icon"); }
	public  static int getGbsettingsSectionsLittlemenuIconNormalcolor(String context){ return getColor(getGbsettingsSectionsLittlemenuIcon(context), "normalColor", getGbsettingsRootLittlemenuIconNormalcolor()); }
	public  static int getGbsettingsSectionsLittlemenuIconSelectedcolor(String context){ return getColor(getGbsettingsSectionsLittlemenuIcon(context), "selectedColor", getGbsettingsRootLittlemenuIconSelectedcolor()); }
	private static JsonNode getGbsettingsSectionsLittlemenuIconNormaltexture(String context){ return getObject(getGbsettingsSectionsLittlemenuIcon(context), "normalTexture"); }
	/**
	 * Normal and selected icon textures each fall back to their own root texture. A section can
	 * override one without the other.
	 */
	public  static String getGbsettingsSectionsLittlemenuIconNormaltextureImageurl(String context){
		String url = getImage3x(getGbsettingsSectionsLittlemenuIconNormaltexture(context));
		if(url == null){
			url = getGbsettingsRootLittlemenuIconNormaltextureImageurl();
		}
		return url;
	}
	private static JsonNode getGbsettingsSectionsLittlemenuIconSelectedtexture(String context){ return getObject(getGbsettingsSectionsLittlemenuIcon(context), "selectedTexture"); }
	public  static String getGbsettingsSectionsLittlemenuIconSelectedtextureImageurl(String context){
		String url = getImage3x(getGbsettingsSectionsLittlemenuIconSelectedtexture(context));
		if(url == null){
			url = getGbsettingsRootLittlemenuIconSelectedtextureImageurl();
		}
		return url;
	}

	private static JsonNode getGbsettingsSectionsLittlemenuSelectedbackgroundimage(String context){ return getObject(getGbsettingsSectionsLittlemenu(context), "selectedBackgroundImage"); }
	/**
	 * The selected background image follows the same null-only fallback to the root value as the
	 * cell background.
	 */
	public  static String getGbsettingsSectionsLittlemenuSelectedbackgroundimageImageUrl(String context){
		String url = getImage3x(getGbsettingsSectionsLittlemenuSelectedbackgroundimage(context));
		if(url == null){
			url = getGbsettingsRootLittlemenuSelectedbackgroundimageImageUrl();
		}
		return url;
	}
	private static JsonNode getGbsettingsSectionsLittlemenuTextfontNode(String context){ return getObject(getGbsettingsSectionsLittlemenu(context), "textFont"); }
	/**
	 * The little menu text font falls back field by field to the root little menu font. The
	 * deprecated color, size and url getters below read from the merged result.
	 */
	public  static GBSettingsFont getGbsettingsSectionsLittlemenuTextfont(String context) {
		return GBSettingsFont.Builder(getGbsettingsSectionsLittlemenuTextfontNode(context))
				.setDefaultFontObject(getGbsettingsRootLittlemenuTextfont())
				.build();
	}
	@Deprecated
	public  static int getGbsettingsSectionsLittlemenuTextfontColor(String context) { return getGbsettingsSectionsLittlemenuTextfont(context).getColor(); }
	@Deprecated
    public  static int getGbsettingsSectionsLittlemenuTextfontSize(String context)	{ return getGbsettingsSectionsLittlemenuTextfont(context).getSize(); }
	@Deprecated
    public  static String getGbsettingsSectionsLittlemenuTextfontUrl(String context) { return getGbsettingsSectionsLittlemenuTextfont(context).getUrlFont(); }
	/**
	 * The label flag also inherits from the root little menu setting instead of a constant.
	 */
	public  static boolean getGbsettingsSectionsLittlemenuShowsectionLabel(String context){ return getBool(getGbsettingsSectionsLittlemenu(context), "showSectionLabel", getGbsettingsRootLittlemenuShowsectionLabel()); }
	
	//-----
	// Menu
	//-----
	private static JsonNode getGbsettingsSectionsMenu(String context){ return getObject(getGbsettingsSections(context), "menu"); }
	/**
	 * Menu colors follow the same section-then-root fallback as the little menu colors, each
	 * paired with its own root getter.
	 */
	public  static int getGbsettingsSectionsMenuSelectedbackgroundcolor(String context){ return getColor(getGbsettingsSectionsMenu(context), "selectedBackgroundColor", getGbsettingsRootMenuSelectedbackgroundcolor()); }
	/**
	 * A missing cellBackgroundColor inherits the root menu cell color.
	 */
	public  static int getGbsettingsSectionsMenuCellbackgroundcolor(String context){ return getColor(getGbsettingsSectionsMenu(context), "cellBackgroundColor", getGbsettingsRootMenuCellbackgroundcolor()); }
	private static JsonNode getGbsettingsSectionsMenuCellbackgroundimage(String context){ return getObject(getGbsettingsSectionsMenu(context), "cellBackgroundImage"); }
	/**
	 * This follows the same section-then-root rule as the little menu. A null from getImage3x on
	 * the section node triggers the root menu URL.
	 */
	public  static String getGbsettingsSectionsMenuCellbackgroundimageImageurl(String context){
		String url = getImage3x(getGbsettingsSectionsMenuCellbackgroundimage(context));
		if(url == null){
			url = getGbsettingsRootMenuCellbackgroundimageImageurl();
		}
		return url;
	}
	public  static int getGbsettingsSectionsMenuSelectedtextcolor(String context){ return getColor(getGbsettingsSectionsMenu(context), "selectedTextColor", getGbsettingsRootMenuSelectedtextcolor()); }
	private static JsonNode getGbsettingsSectionsMenuIcon(String context){ return getObject(getGbsettingsSectionsMenu(context), "icon"); }
	public  static int getGbsettingsSectionsMenuIconNormalcolor(String context){ return getColor(getGbsettingsSectionsMenuIcon(context), "normalColor", getGbsettingsRootMenuIconNormalcolor()); }
	public  static int getGbsettingsSectionsMenuIconSelectedcolor(String context){ return getColor(getGbsettingsSectionsMenuIcon(context), "selectedColor", getGbsettingsRootMenuIconSelectedcolor()); }
	private static JsonNode getGbsettingsSectionsMenuIconNormaltexture(String context){ return getObject(getGbsettingsSectionsMenuIcon(context), "normalTexture"); }
	/**
	 * This works per texture, as in the little menu. The normal and selected textures resolve
	 * independently.
	 */
	public  static String getGbsettingsSectionsMenuIconNormaltextureImageurl(String context){
		String url = getImage3x(getGbsettingsSectionsMenuIconNormaltexture(context));
		if(url == null){
			url = getGbsettingsRootMenuIconNormaltextureImageurl();
		}
		return url;
	}
	private static JsonNode getGbsettingsSectionsMenuIconSelectedtexture(String context){ return getObject(getGbsettingsSectionsMenuIcon(context), "selectedTexture"); }
	public  static String getGbsettingsSectionsMenuIconSelectedtextureImageurl(String context){
		String url = getImage3x(getGbsettingsSectionsMenuIconSelectedtexture(context));
		if(url == null){
			url = getGbsettingsRootMenuIconSelectedtextureImageurl();
		}
		return url;
	}
	private static JsonNode getGbsettingsSectionsMenuSelectedbackgroundimage(String context){ return getObject(getGbsettingsSectionsMenu(context), "selectedBackgroundImage"); }
	/**
	 * A null section URL falls back to the root menu selected background image.
	 */
	public  static String getGbsettingsSectionsMenuSelectedbackgroundimageImageUrl(String context){
		String url = getImage3x(getGbsettingsSectionsMenuSelectedbackgroundimage(context));
		if(url == null){
			url = getGbsettingsRootMenuSelectedbackgroundimageImageUrl();
		}
		return url;
	}
	private static JsonNode getGbsettingsSectionsMenuTextfontNode(String context){ return getObject(getGbsettingsSectionsMenu(context), "textFont"); }
	/**
	 * The menu text font falls back field by field to the root menu font. Keep this separate from
	 * the little menu chain, because they read different root nodes.
	 */
	public  static GBSettingsFont getGbsettingsSectionsMenuTextfont(String context) {
		return GBSettingsFont.Builder(getGbsettingsSectionsMenuTextfontNode(context))
				.setDefaultFontObject(getGbsettingsRootMenuTextfont())
				.build();
	}
	@Deprecated
	public  static int getGbsettingsSectionsMenuTextfontColor(String context) { return getGbsettingsSectionsMenuTextfont(context).getColor(); }
	@Deprecated
    public  static int getGbsettingsSectionsMenuTextfontSize(String context) { return getGbsettingsSectionsMenuTextfont(context).getSize(); }
	@Deprecated
	public  static String getGbsettingsSectionsMenuTextfontUrl(String context) { return getGbsettingsSectionsMenuTextfont(context).getUrlFont(); }


	/**
	 * Get the number of items
	 * @return Integer, default 5
	 */
	public  static int getGbsettingsSectionsNbitems(String context){ return getInt(getGbsettingsSections(context), "nbItems", 5); }

	/**
	 * Return the default template
	 * @return String, null if there is nothing
	 */
	public  static String getGbsettingsSectionsDefaulttemplate(String context){ return getString(getGbsettingsSections(context), "defaultTemplate", null); }

	/**
	 * Get the banner element
	 * @return JsonNode banner
	 */
	private static JsonNode getGbsettingsSectionsBanner(String context){ return getObject(getGbsettingsSections(context), "banner"); } 

	/**
	 * Get the banner background color
	 * @return Color Int, default transparent
	 */
	public  static int getGbsettingsSectionsBannerBackgroundcolor(String context){ return getColor(getGbsettingsSectionsBanner(context), "backgroundColor", Color.TRANSPARENT); }

	/**
	 * Get the banner opacity
	 * @return Float, default 1.0
	 */
	public  static float getGbsettingsSectionsBannerBackgroundopacity(String context){ return getFloat(getGbsettingsSectionsBanner(context), "backgroundOpacity", 1.0f); }

	/**
	 * Banner text font node
	 * @return JsonNode
	 */
	private static JsonNode getGbsettingsSectionsBannerTextfontNode(String context){ return getObject(getGbsettingsSectionsBanner(context), "textFont"); }
	/**
	 * The banner fonts have no root-level equivalent, so their defaults are fixed constants. This
	 * one defaults to white at size 18, the title font below to 19, the subtitle to 12 and the
	 * infos font to 13.
	 */
	public  static GBSettingsFont getGbsettingsSectionsBannerTextfont(String context) {
		return GBSettingsFont.Builder(getGbsettingsSectionsBannerTextfontNode(context))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(18)
				.build();
	}
	@Deprecated
    public  static int getGbsettingsSectionsBannerTextfontColor(String context) { return getGbsettingsSectionsBannerTextfont(context).getColor(); }
	@Deprecated
    public  static int getGbsettingsSectionsBannerTextfontSize(String context) { return getGbsettingsSectionsBannerTextfont(context).getSize(); }
	@Deprecated
	public  static String getGbsettingsSectionsBannerTextfontUrl(String context) { return getGbsettingsSectionsBannerTextfont(context).getUrlFont(); }

	/**
	 * Get the banner background color
	 * @return Color Int, default #333333
	 */
	public  static int getGbsettingsSectionsBannerbackgroundcolor(String context) { return getColor(getGbsettingsSections(context), "bannerBackgroundColor", Color.parseColor("#333333")); }

	/**
	 * Get the profile picture radius
	 * @return Float, default 1.0
	 */
	public  static float getGbsettingsSectionsProfilepicradius(String context) { return getFloat(getGbsettingsSections(context), "profilePicRadius", 1.0f); }

	/**
	 * Font for Banner title
	 * @return JsonNode
	 */
	private static JsonNode getGbsettingsSectionsBannertitlefontNode(String context) { return getObject(getGbsettingsSections(context), "bannerTitleFont"); }
	/**
	 * A banner title with no bannerTitleFont node renders white at size 19.
	 */
	public  static GBSettingsFont getGbsettingsSectionsBannertitlefont(String context) {
		return GBSettingsFont.Builder(getGbsettingsSectionsBannertitlefontNode(context))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(19)
				.build();
	}
	@Deprecated
    public  static int getGbsettingsSectionsBannertitlefontColor(String context) { return getGbsettingsSectionsBannertitlefont(context).getColor(); }
	@Deprecated
    public  static int getGbsettingsSectionsBannertitlefontSize(String context) { return getGbsettingsSectionsBannertitlefont(context).getSize(); }
	@Deprecated
	public  static String getGbsettingsSectionsBannertitlefontUrl(String context) { return getGbsettingsSectionsBannertitlefont(context).getUrlFont(); }

	/**
	 * Font for Banner subtitle
	 * @return JsonNode
	 */
	private static JsonNode getGbsettingsSectionsBannersubtitlefontNode(String context) { return getObject(getGbsettingsSections(context), "bannerSubtitleFont"); }
	public  static GBSettingsFont getGbsettingsSectionsBannersubtitlefont(String context) {
		return GBSettingsFont.Builder(getGbsettingsSectionsBannersubtitlefontNode(context))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(12)
				.build();
	}
	@Deprecated
    public  static int getGbsettingsSectionsBannersubtitlefontColor(String context) { return getGbsettingsSectionsBannersubtitlefont(context).getColor(); }
	@Deprecated
    public  static int getGbsettingsSectionsBannersubtitlefontSize(String context) { return getGbsettingsSectionsBannersubtitlefont(context).getSize(); }
	@Deprecated
	public  static String getGbsettingsSectionsBannersubtitlefontUrl(String context) { return getGbsettingsSectionsBannersubtitlefont(context).getUrlFont(); }

	/**
	 * Font for Banner infos
	 * @return JsonNode
	 */
	private static JsonNode getGbsettingsSectionsBannerinfosfontNode(String context) { return getObject(getGbsettingsSections(context), "bannerInfosFont"); }
	/**
	 * A banner with no bannerInfosFont node renders its infos white at size 13.
	 */
	public  static GBSettingsFont getGbsettingsSectionsBannerinfosfont(String context) {
		return GBSettingsFont.Builder(getGbsettingsSectionsBannerinfosfontNode(context))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(13)
				.build();
	}
	@Deprecated
    public  static int getGbsettingsSectionsBannerinfosfontColor(String context) { return getGbsettingsSectionsBannerinfosfont(context).getColor(); }
	@Deprecated
    public  static int getGbsettingsSectionsBannerinfosfontSize(String context) { return getGbsettingsSectionsBannerinfosfont(context).getSize(); }
	@Deprecated
	public  static String getGbsettingsSectionsBannerinfosfontUrl(String context) { return getGbsettingsSectionsBannerinfosfont(context).getUrlFont(); }


	/**
	 * Font for Profile title
	 * @return JsonNode
	 */
	private static JsonNode getGbsettingsSectionsProfiletitlefontNode(String context) { return getObject(getGbsettingsSections(context), "profileTitleFont"); }
	/**
	 * Profile fonts default to white like the banner fonts. The title font is size 19 and the
	 * subtitle font is size 12.
	 */
	public  static GBSettingsFont getGbsettingsSectionsProfiletitlefont(String context) {
		return GBSettingsFont.Builder(getGbsettingsSectionsProfiletitlefontNode(context))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(19)
				.build();
	}
	@Deprecated
    public  static int getGbsettingsSectionsProfiletitlefontColor(String context) { return getGbsettingsSectionsProfiletitlefont(context).getColor(); }
	@Deprecated
    public  static int getGbsettingsSectionsProfiletitlefontSize(String context) { return getGbsettingsSectionsProfiletitlefont(context).getSize(); }
	@Deprecated
    public  static String getGbsettingsSectionsProfiletitlefontUrl(String context) {
    	// Unlike the subtitle URL getter further down, this one goes through the builder.
    	return getGbsettingsSectionsProfiletitlefont(context).getUrlFont();
    }

	/**
	 * Font for Profile subtitle
	 * @return JsonNode
	 */
	private static JsonNode getGbsettingsSectionsProfilesubtitlefontNode(String context) { return getObject(getGbsettingsSections(context), "profileSubtitleFont"); }
	public  static GBSettingsFont getGbsettingsSectionsProfilesubtitlefont(String context) {
		return GBSettingsFont.Builder(getGbsettingsSectionsProfilesubtitlefontNode(context))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(12)
				.build();
	}
	@Deprecated
    public  static int getGbsettingsSectionsProfilesubtitlefontColor(String context) { return getGbsettingsSectionsProfilesubtitlefont(context).getColor(); }
	@Deprecated
    public  static int getGbsettingsSectionsProfilesubtitlefontSize(String context) { return getGbsettingsSectionsProfilesubtitlefont(context).getSize(); }
	@Deprecated
    public  static String getGbsettingsSectionsProfilesubtitlefontUrl(String context) { return getString2(getGbsettingsSectionsProfilesubtitlefontNode(context), "localFont", "urlFont", null); }

	/**
	 * Get post button title
	 * @return String, default Languages.getEnvoyer()
	 */
	public  static String getGbsettingsSectionsPostbuttontitle(String context) { return getString(getGbsettingsSections(context), "postButtonTitle", Languages.getEnvoyer()); }

	/**
	 * Get author placeholder
	 * @return String, default Languages.getAuthor()
	 */
	public  static String getGbsettingsSectionsAuthorplaceholder(String context) { return getString(getGbsettingsSections(context), "authorPlaceholder", Languages.getAuthor()); }

	/**
	 * Get Your Text place Holder
	 * @return String, default Languages.getAddDescription()
	 */
	public  static String getGbsettingsSectionsYourtextplaceholder(String context) { return getString(getGbsettingsSections(context), "yourTextPlaceholder", Languages.getAddDescription()); }

	/**
	 * Get the GeoJSON url
	 * @return String, null if there is nothing
	 */
	public  static String getGbsettingsSectionGeojsonurl(String context) { return getString(getGbsettingsSections(context), "geoJsonUrl", null); }

	/**
	 * Get Map Enabled
	 * @return boolean, default true
	 */
	public  static boolean getGbsettingsSectionsMapenabled(String context) { return getBool(getGbsettingsSections(context), "mapEnabled", true); }

	/**
	 * Get map button icon color
	 * @return Color Int, default white
	 */
	public  static int getGbsettingsSectionsMapbuttoniconcolor(String context) { return getColor(getGbsettingsSections(context), "mapButtonIconColor", Color.WHITE); }

	/**
	 * Get map button background color
	 * @return Color Int, default white
	 */
	public  static int getGbsettingsSectionsMapbuttonbackgroundcolor(String context) { return getColor(getGbsettingsSections(context), "mapButtonBackgroundColor", Color.WHITE); }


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


	// SECTIONS

	// Navbar
	public static float getGbsettingsSectionsNavbarButtonbackgroundopacity(String moduleId) {
		// Section value first, then the app-wide navbar opacity when "buttonBackgroundOpacity" is
		// missing.
		return getFloat(getGbsettingsSectionsNavbar(moduleId), "buttonBackgroundOpacity", getGbsettingsNavbarButtonbackgroundopacity());
	}

	private static JsonNode getGbsettingsSectionsNavbarButtonbackgroundtexture(String moduleId) {
		return getObject(getGbsettingsSectionsNavbar(moduleId), "buttonBackgroundTexture");
	}

	public static String getGbsettingsSectionsNavbarIconbackto(String moduleId) {
		return getString(getGbsettingsSectionsNavbar(moduleId), "iconBackTo", getGbsettingsNavbarIconbackto());
	}

	public static CommonNavbarButton.CommonNavbarBackButtonType getGbsettingsSectionsNavbarTypebackto(String moduleId) {
        // The back button type is parsed from "typeBackTo" and defaults to the app-wide navbar
        // back type.
        return getCommonNavbarButtonBackType(getGbsettingsSectionsNavbar(moduleId),
                "typeBackTo", getGbsettingsNavbarTypebackto());
	}

	public static int getGbsettingsSectionsNavbarBackgroundcolorbackto(String moduleId) {
		return getColor(getGbsettingsSectionsNavbar(moduleId), "backgroundColorBackTo", getGbsettingsNavbarBackgroundcolorbackto());
	}

	/**
	 * Return the NAvigation bar Effect of the section.
	 * @param moduleId
	 * @return NONE, HIDE, or TRANSPARENT.
	 */
	public static  SettingsConstants.NavbarEffect getGbsettingsSectionsNavbarEffect(String moduleId) {
		// The section "effect" string is read with the global effect as its default and then
		// mapped. "blur" and "transparent" both become TRANSPARENT, and anything unrecognised
		// becomes NONE.
		return  getNavbarEffect(getStringOrSpace(getGbsettingsSectionsNavbar(moduleId), "effect", getGbsettingsNavbarEffect()));
	}

	/**
	 * Convert a navigation bar effect setting to its enum value.
	 * @param gbsettingsNavbarEffect value of the "effect" field.
	 * @return NONE, HIDE, or TRANSPARENT.
	 */
	private static  SettingsConstants.NavbarEffect getNavbarEffect(final String gbsettingsNavbarEffect) {

		SettingsConstants.NavbarEffect effect = SettingsConstants.NavbarEffect.NONE;
		// Null, empty and unknown strings all end as NONE, so a typo in the settings silently
		// turns the effect off instead of failing.
		if(gbsettingsNavbarEffect!=null && !gbsettingsNavbarEffect.equals("")){
			if(gbsettingsNavbarEffect.equals("hide")){
				effect = SettingsConstants.NavbarEffect.HIDE;
			}else if(gbsettingsNavbarEffect.equals("transparent") || gbsettingsNavbarEffect.equals("blur")){
				effect = SettingsConstants.NavbarEffect.TRANSPARENT;
			}else {
                effect = SettingsConstants.NavbarEffect.NONE;
            }
		} else {
            effect = SettingsConstants.NavbarEffect.NONE;
        }
		return effect;
	}

	public static float getGbsettingsSectionsNavbarOpacity(String moduleId) {
		return getFloat(getGbsettingsSectionsNavbar(moduleId), "opacity", getGbsettingsNavbarOpacity());
	}

	public static String getGbsettingsSectionsNavbarSeparatorDisabled(String moduleId) {
		return getString(getGbsettingsSectionsNavbar(moduleId), "separatorDisabled", getGbsettingsNavbarSeparatorDisabled());
	}

	public static String getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(String moduleId) {
        // The section texture URL wins when present. Otherwise the app-wide navbar texture URL is
        // used, so a null here means neither level defines one.
        String imageurl =
                getImage3x(getGbsettingsSectionsNavbarButtonbackgroundtexture(moduleId));
        if (imageurl == null) {
            imageurl = getGbsettingsNavbarButtonbackgroundtextureImageUrl();
        }
		return imageurl;
	}

	public static int getGbsettingsSectionsNavbarButtoniconcolor(String moduleId) {
		return getColor(getGbsettingsSectionsNavbar(moduleId), "buttonIconColor", getGbsettingsNavbarButtoniconcolor());
	}

	private static JsonNode getGbsettingsSectionsNavbarButtonicontexture(String moduleId) {
		return getObject(getGbsettingsSectionsNavbar(moduleId), "buttonIconTexture");
	}

	public static String getGbsettingsSectionsNavbarButtonicontextureImageUrl(String moduleId) {
        String imageurl = getImage3x(getGbsettingsSectionsNavbarButtonicontexture(moduleId));
        if (imageurl == null) {
            imageurl = getGbsettingsNavbarButtonicontextureImageUrl();
        }
		return imageurl;
	}

	public static String getGbsettingsSectionsNavbarTitle(String moduleId) {
		return getString(getGbsettingsSectionsNavbar(moduleId), "title", getGbsettingsNavbarTitle());
	}

	private static JsonNode getGbsettingsSectionsNavbarTitlefontNode(String moduleId) {
		return getObject(getGbsettingsSectionsNavbar(moduleId), "titleFont");
	}

    public static GBSettingsFont getGbsettingsSectionsNavbarTitlefont(String moduleId) {
        // The global navbar title font is the default object, so fields missing from the section
        // titleFont come from the app-wide title font rather than fixed values.
        return GBSettingsFont.Builder(getGbsettingsSectionsNavbarTitlefontNode(moduleId))
                .setDefaultFontObject(getGbsettingsNavbarTitlefont())
                .build();
    }

    /**
     * Each deprecated accessor builds a full GBSettingsFont on every call. Reading several fields
     * means repeated lookups, so prefer holding one GBSettingsFont instead.
     */
    @Deprecated
	public static int getGbsettingsSectionsNavbarTitlefontColor(String moduleId) {
        return getGbsettingsSectionsNavbarTitlefont(moduleId).getColor();
	}

    @Deprecated
	public static int getGbsettingsSectionsNavbarTitlefontSize(String moduleId) {
		return getGbsettingsSectionsNavbarTitlefont(moduleId).getSize();
	}

    @Deprecated
	public static String getGbsettingsSectionsNavbarTitlefontUrl(String moduleId) {
		return getGbsettingsSectionsNavbarTitlefont(moduleId).getUrlFont();
	}

	private static JsonNode getGbsettingsSectionsNavbarTitlefontShadow(final String moduleId) {
		// Reads the shadow from the section titleFont node. Each shadow field below falls back to
		// the matching app-wide navbar title shadow field when absent.
		return getObject(getGbsettingsSectionsNavbarTitlefontNode(moduleId), "shadow");
	}

	public static int getGbsettingsSectionsNavbarTitlefontShadowColor(final String moduleId) {
		return getColor(
			getGbsettingsSectionsNavbarTitlefontShadow(moduleId),
			"color",
			getGbsettingsNavbarTitlefontShadowColor()
		);
	}

	public static float getGbsettingsSectionsNavbarTitlefontShadowOrientationleft(final String moduleId) {
		return getFloat(
			getGbsettingsSectionsNavbarTitlefontShadow(moduleId),
			"orientationLeft",
			getGbsettingsNavbarTitlefontShadowOrientationleft()
		);
	}

	public static float getGbsettingsSectionsNavbarTitlefontShadowOrientationtop(final String moduleId) {
		return getFloat(
			getGbsettingsSectionsNavbarTitlefontShadow(moduleId),
			"orientationTop",
			getGbsettingsNavbarTitlefontShadowOrientationtop()
		);
	}

	public static float getGbsettingsSectionsNavbarTitlefontShadowSize(final String moduleId) {
		return getFloat(
			getGbsettingsSectionsNavbarTitlefontShadow(moduleId),
			"size",
			getGbsettingsNavbarTitlefontShadowSize()
		);
	}

	private static JsonNode getGbsettingsSectionsNavbarTitleimage(String moduleId) {
		return getObject(getGbsettingsSectionsNavbar(moduleId), "titleImage");
	}

	public static String getGbsettingsSectionsNavbarTitleimageImageUrl(String moduleId) {
		String imageUrl;

        JsonNode gbsettingsNavbarTitleImage = getGbsettingsSectionsNavbarTitleimage(moduleId);
		// Only a missing titleImage object falls back to the app-wide title image. A present
		// object without a usable 3x image yields null rather than the global URL, unlike the
		// texture getters, which fall back whenever the URL is null.
		if(gbsettingsNavbarTitleImage==null){
			imageUrl = getGbsettingsNavbarTitleimageImageUrl();
		}else{
			imageUrl = getImage3x(gbsettingsNavbarTitleImage);
		}

		return imageUrl;
	}

	public static SettingsConstants.NavbarType getGbsettingsSectionsNavbarType(String moduleId) {
		// The type is parsed from the section's "type" field and defaults to the app-wide navbar
		// type.
		return getNavbarType(getGbsettingsSectionsNavbar(moduleId), "type", getGbsettingsNavbarType());
	}

	// Disqus
	public static String getGbsettingsSectionsDisqusshortname(String moduleId) {
		// An empty string, not null, is the default, so callers cannot tell an unset shortname
		// from an explicit empty one.
		return getString(getGbsettingsSections(moduleId), "disqusShortname", "");
	}

	public static boolean getGbsettingsSectionsDisqusenabled(String moduleId) {
		return getBool(getGbsettingsSections(moduleId), "disqusEnabled", false);
	}

	// proIcon
	private static JsonNode getGbsettingsSectionProicon(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "proIcon");
	}

	private static JsonNode getGbsettingsSectionsProiconNormalbackgroundimage(String moduleId) {
		return getObject(getGbsettingsSectionProicon(moduleId), "normalBackgroundImage");
	}

	/**
	 * Pro icon images have no fallback and return null when the section omits them.
	 */
	public static String getGbsettingsSectionsProiconNormalbackgroundimageImageurl(String moduleId) {
		return getImage3x(getGbsettingsSectionsProiconNormalbackgroundimage(moduleId));
	}

	private static JsonNode getGbsettingsSectionsProiconSelectedbackgroundimage(String moduleId) {
		return getObject(getGbsettingsSectionProicon(moduleId), "selectedBackgroundImage");
	}

	public static String getGbsettingsSectionsProiconSelectedbackgroundimageImageurl(String moduleId) {
		return getImage3x(getGbsettingsSectionsProiconSelectedbackgroundimage(moduleId));
	}

	// Icon
	private static JsonNode getGbsettingsSectionIcon(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "icon");
	}

	public static int getGbsettingsSectionsIconTitlenormalcolor(String moduleId) {
		// Title colours fall back to the root icon colours, so sections inherit the app's icon
		// styling.
		return getColor(getGbsettingsSectionIcon(moduleId), "titleNormalColor", getGbsettingsRootIconTitlenormalcolor());
	}

	public static int getGbsettingsSectionsIconTitleselectedcolor(String moduleId) {
		return getColor(getGbsettingsSectionIcon(moduleId), "titleSelectedColor", getGbsettingsRootIconTitleselectedcolor());
	}

	private static JsonNode getGbsettingsSectionsIconImage(String moduleId) {
		return getObject(getGbsettingsSectionIcon(moduleId), "image");
	}

	public static String getGbsettingsSectionsIconImageImageUrl(String moduleId) {
		// No fallback applies, so a section without an icon image yields null.
		return getImage3x(getGbsettingsSectionsIconImage(moduleId));
	}

	public static boolean getGbsettingsSectionsIconImageIscolored(String moduleId) {
		return getBool(getGbsettingsSectionsIconImage(moduleId), "isColored", false);
	}

	private static JsonNode getGbsettingsSectionsIconperso(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "iconPerso");
	}

	public static String getGbsettingsSectionsIconpersoImageUrl(String moduleId) {
		return getImage3x(getGbsettingsSectionsIconperso(moduleId));
	}

	public static int getGbsettingsSectionsIconNormalbackgroundcolor(String moduleId) {
		return getColor(getGbsettingsSectionIcon(moduleId), "normalBackgroundColor", getGbsettingsRootIconNormalbackgroundcolor());
	}

	private static JsonNode getGbsettingsSectionsIconNormalbackgroundimage(String moduleId) {
		return getObject(getGbsettingsSectionIcon(moduleId), "normalBackgroundImage");
	}

	public static String getGbsettingsSectionsIconNormalbackgroundimageImageurl(String moduleId) {
		String url =
				getImage3x(getGbsettingsSectionsIconNormalbackgroundimage(moduleId));

        // A null section URL falls back to the root icon background image, and the same pattern
        // holds for the selected image and both textures.
        if (url == null) {
            url = getGbsettingsRootIconNormalbackgroundimageImageurl();
        }

		return url;
	}

	public static int getGbsettingsSectionsIconSelectedbackgroundcolor(String moduleId) {
		return getColor(getGbsettingsSectionIcon(moduleId), "selectedBackgroundColor", getGbsettingsRootIconSelectedbackgroundcolor());
	}

	private static JsonNode getGbsettingsSectionsIconSelectedbackgroundimage(String moduleId) {
		return getObject(getGbsettingsSectionIcon(moduleId), "selectedBackgroundImage");
	}

	public static String getGbsettingsSectionsIconSelectedbackgroundimageImageurl(String moduleId) {
        String url =
                getImage3x(getGbsettingsSectionsIconSelectedbackgroundimage(moduleId));

        if (url == null) {
            url = getGbsettingsRootIconSelectedbackgroundimageImageurl();
        }

		return url;
	}

	public static int getGbsettingsSectionsIconNormalcolor(String moduleId) {
		return getColor(getGbsettingsSectionIcon(moduleId), "normalColor", getGbsettingsRootIconNormalcolor());
	}

	public static int getGbsettingsSectionsIconSelectedcolor(String moduleId) {
		return getColor(getGbsettingsSectionIcon(moduleId), "selectedColor", getGbsettingsRootIconSelectedcolor());
	}

	private static JsonNode getGbsettingsSectionsIconNormaltexture(String moduleId) {
		return getObject(getGbsettingsSectionIcon(moduleId), "normalTexture");
	}

	public static String getGbsettingsSectionsIconNormaltextureImageurl(String moduleId) {
        String url = getImage3x(getGbsettingsSectionsIconNormaltexture(moduleId));

        if (url == null) {
            url = getGbsettingsRootIconNormaltextureImageurl();
        }

		return url;
	}

	public static int getGbsettingsSectionsOverlaycolor(String moduleId) {
		// A missing overlay colour gives 0 and a missing opacity gives 0f, which together mean no
		// visible overlay.
		return getColor(getGbsettingsSections(moduleId), "overlayColor", 0);
	}

	public static float getGbsettingsSectionsOverlayOpacity(String moduleId) {
		return getFloat(getGbsettingsSections(moduleId), "overlayOpacity", 0f);
	}

	private static JsonNode getGbsettingsSectionsIconSelectedtexture(String moduleId) {
		return getObject(getGbsettingsSectionIcon(moduleId), "selectedTexture");
	}

	public static String getGbsettingsSectionsIconSelectedtextureImageurl(String moduleId) {
        String url = getImage3x(getGbsettingsSectionsIconSelectedtexture(moduleId));

        if (url == null) {
            url = getGbsettingsRootIconSelectedtextureImageurl();
        }

		return url;
	}

	// Twitter
	private static JsonNode getGbsettingsSectionsTwittericon(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "twitterIcon");
	}

	private static JsonNode getGbsettingsSectionsTwittericonImage(String moduleId) {
		return getObject(getGbsettingsSectionsTwittericon(moduleId), "image");
	}

	public static String getGbsettingsSectionsTwittericonImageImageUrl(String moduleId) {
        return getImage3x(getGbsettingsSectionsTwittericonImage(moduleId));
	}

	public static int getGbsettingsSectionsTwittericonNormalcolor(String moduleId) {
		return getColor(getGbsettingsSectionsTwittericon(moduleId), "normalColor", 0);
	}

	private static JsonNode getGbsettingsSectionsTwittericonNormaltexture(String moduleId) {
		return getObject(getGbsettingsSectionsTwittericon(moduleId), "normalTexture");
	}

	public static String getGbsettingsSectionsTwittericonNormaltextureImageurl(String moduleId) {
        return getImage3x(getGbsettingsSectionsTwittericonNormaltexture(moduleId));
	}

	private static JsonNode getGbsettingsSectionsQuoteicon1(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "quoteIcon1");
	}

	private static JsonNode getGbsettingsSectionsQuoteicon1Image(String moduleId) {
		return getObject(getGbsettingsSectionsQuoteicon1(moduleId), "image");
	}

	public static String getGbsettingsSectionsQuoteicon1ImageImageUrl(String moduleId) {
        return getImage3x(getGbsettingsSectionsQuoteicon1Image(moduleId));
	}

	public static int getGbsettingsSectionsQuoteicon1Normalcolor(String moduleId) {
		// Quote, reply and retweet icons take their colour and texture from the section's
		// twitterIcon when their own field is absent. If twitterIcon is also absent, the colour
		// falls to 0 and the texture to whatever the twitter getter returns.
		return getColor(getGbsettingsSectionsQuoteicon1(moduleId), "normalColor", getGbsettingsSectionsTwittericonNormalcolor(moduleId));
	}

	private static JsonNode getGbsettingsSectionsQuoteicon1Normaltexture(String moduleId) {
		return getObject(getGbsettingsSectionsQuoteicon1(moduleId), "normalTexture");
	}

	public static String getGbsettingsSectionsQuoteicon1NormaltextureImageurl(String moduleId) {
        String url = getImage3x(getGbsettingsSectionsQuoteicon1Normaltexture(moduleId));

        if (url == null) {
            url = getGbsettingsSectionsTwittericonNormaltextureImageurl(moduleId);
        }

		return url;
	}

	private static JsonNode getGbsettingsSectionsQuoteicon2(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "quoteIcon2");
	}

	private static JsonNode getGbsettingsSectionsQuoteicon2Image(String moduleId) {
		return getObject(getGbsettingsSectionsQuoteicon2(moduleId), "image");
	}

	public static String getGbsettingsSectionsQuoteicon2ImageImageUrl(String moduleId) {
        return getImage3x(getGbsettingsSectionsQuoteicon2Image(moduleId));
	}

	public static int getGbsettingsSectionsQuoteicon2Normalcolor(String moduleId) {
		return getColor(getGbsettingsSectionsQuoteicon2(moduleId), "normalColor", getGbsettingsSectionsTwittericonNormalcolor(moduleId));
	}

	private static JsonNode getGbsettingsSectionsQuoteicon2Normaltexture(String moduleId) {
		return getObject(getGbsettingsSectionsQuoteicon2(moduleId), "normalTexture");
	}

	public static String getGbsettingsSectionsQuoteicon2NormaltextureImageurl(String moduleId) {
        String url = getImage3x(getGbsettingsSectionsQuoteicon2Normaltexture(moduleId));

        if (url == null) {
            url = getGbsettingsSectionsTwittericonNormaltextureImageurl(moduleId);
        }

		return url;
	}

	private static JsonNode getGbsettingsSectionsReplyicon(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "replyIcon");
	}

	private static JsonNode getGbsettingsSectionsReplyiconImage(String moduleId) {
		return getObject(getGbsettingsSectionsReplyicon(moduleId), "image");
	}

	public static String getGbsettingsSectionsReplyiconImageImageUrl(String moduleId) {
        return getImage3x(getGbsettingsSectionsReplyiconImage(moduleId));
	}

	public static int getGbsettingsSectionsReplyiconNormalcolor(String moduleId) {
		return getColor(getGbsettingsSectionsReplyicon(moduleId), "normalColor", getGbsettingsSectionsTwittericonNormalcolor(moduleId));
	}

	private static JsonNode getGbsettingsSectionsReplyiconNormaltexture(String moduleId) {
		return getObject(getGbsettingsSectionsReplyicon(moduleId), "normalTexture");
	}

	public static String getGbsettingsSectionsReplyiconNormaltextureImageurl(String moduleId) {
        String url = getImage3x(getGbsettingsSectionsReplyiconNormaltexture(moduleId));

        if (url == null) {
            url = getGbsettingsSectionsTwittericonNormaltextureImageurl(moduleId);
        }

		return url;
	}

	private static JsonNode getGbsettingsSectionsRetweeticon2(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "retweetIcon2");
	}

	private static JsonNode getGbsettingsSectionsRetweeticon2Image(String moduleId) {
		return getObject(getGbsettingsSectionsRetweeticon2(moduleId), "image");
	}

	public static String getGbsettingsSectionsRetweeticon2ImageImageUrl(String moduleId) {
        return getImage3x(getGbsettingsSectionsRetweeticon2Image(moduleId));
	}

	public static int getGbsettingsSectionsRetweeticon2Normalcolor(String moduleId) {
		return getColor(getGbsettingsSectionsRetweeticon2(moduleId), "normalColor", getGbsettingsSectionsTwittericonNormalcolor(moduleId));
	}

	private static JsonNode getGbsettingsSectionsRetweeticon2Normaltexture(String moduleId) {
		return getObject(getGbsettingsSectionsRetweeticon2(moduleId), "normalTexture");
	}

	public static String getGbsettingsSectionsRetweeticon2NormaltextureImageurl(String moduleId) {
        String url = getImage3x(getGbsettingsSectionsRetweeticon2Normaltexture(moduleId));

        if (url == null) {
            url = getGbsettingsSectionsTwittericonNormaltextureImageurl(moduleId);
        }

		return url;
	}

	public static boolean getGbsettingsSectionsSaveimageenabled(String moduleId) {
		return getBool(getGbsettingsSections(moduleId), "saveImgEnabled", false);
	}

	public static int getGbsettingsSectionsLinkcolor(String moduleId) {
		return getColor(getGbsettingsSections(moduleId), "linkColor", 0);
	}

	public static String getGbsettingsSectionsCustomcss(String moduleId) {
		// Null is returned when the section defines no custom CSS, so callers must check for it
		// before injecting.
		return getString(getGbsettingsSections(moduleId), "customCss", null);
	}

	private static JsonNode getGbsettingsSectionsConnectionerrorplaceholder(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "connectionErrorPlaceholder");
	}

	public static String getGbsettingsSectionsConnectionerrorplaceholderImageurl(String moduleId) {
        return getImage3x(getGbsettingsSectionsConnectionerrorplaceholder(moduleId));
	}

	private static JsonNode getGbsettingsSectionsLoadingplaceholder(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "loadingPlaceholder");
	}

	public static String getGbsettingsSectionsLoadingplaceholderImageurl(String moduleId) {
        return getImage3x(getGbsettingsSectionsLoadingplaceholder(moduleId));
	}

	private static JsonNode getGbsettingsSectionsTextfontNode(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "textFont");
	}

    public static GBSettingsFont getGbsettingsSectionsTextfont(String moduleId) {
        // Unlike the navbar title font, the section text font has no global fallback. Missing
        // colour defaults to white and missing size to 0, so callers must treat size 0 as unset.
        return GBSettingsFont.Builder(getGbsettingsSectionsTextfontNode(moduleId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }

    @Deprecated
	public static int getGbsettingsSectionsTextfontColor(String moduleId) {
		return getGbsettingsSectionsTextfont(moduleId).getColor();
	}

    @Deprecated
	public static String getGbsettingsSectionsTextfontFonttype(String moduleId) {
		return getGbsettingsSectionsTextfont(moduleId).getFontType();
	}

    @Deprecated
	public static int getGbsettingsSectionsTextfontSize(String moduleId) {
		return getGbsettingsSectionsTextfont(moduleId).getSize();
	}

    @Deprecated
	public static String getGbsettingsSectionsTextfontUrl(String moduleId) {
		return getGbsettingsSectionsTextfont(moduleId).getUrlFont();
	}

	// Note : the index here is the moduleId
	public static boolean getGbsettingsSectionsDisplaylist(String moduleId) {
		return getBool(getGbsettingsSections(moduleId), "displayList", true);
	}

	public static boolean getGbsettingsSectionsDisplaylistfirst(String moduleId) {
		return getBool(getGbsettingsSections(moduleId), "displayListFirst", true);
	}

	private static JsonNode getGbsettingsSectionsDefaultpinicon(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "defaultPinIcon");
	}

	public static String getGbsettingsSectionsDefaultpiniconImageurl(String moduleId) {
        return getImage3x(getGbsettingsSectionsDefaultpinicon(moduleId));
	}

	public static int getGbsettingsSectionsDefaultpiniconcolor(String moduleId) {
		return getColor(getGbsettingsSections(moduleId), "defaultPinIconColor", 0);
	}

	public static boolean getGbsettingsSectionShowLogo(String moduleId) {
		return getBool(getGbsettingsSections(moduleId), "showLogo", true);
	}

	private static JsonNode getGbsettingsSectionsLogo(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "logo");
	}

	public static String getGbsettingsSectionsLogoImageurl(String moduleId) {
        return getImage3x(getGbsettingsSectionsLogo(moduleId));
	}

	public static float getGbsettingsSectionLogoCornerRadius(String moduleId) {
		// Defaults to 0.25 when absent.
		return getFloat(getGbsettingsSections(moduleId), "logoCornerRadius", .25f);
	}

	public static String getGbsettingsSectionsContenttitle(String moduleId) {
		// Title and subtitle return null when absent, with no app-wide fallback.
		return getString(getGbsettingsSections(moduleId), "contentTitle", null);
	}

	public static String getGbsettingsSectionsContentsubtitle(String moduleId) {
		return getString(getGbsettingsSections(moduleId), "contentSubtitle", null);
	}

	public static boolean getGbsettingsSectionsUnhooked(String moduleId) {
		return getBool(getGbsettingsSections(moduleId), "unhooked", false);
	}


     /**
      * Chat push is on unless the settings explicitly set chatPushEnabled to false.
      */
     public static  boolean getGbsettingsChatpushenabled(){
        return getBool(getGbsettings(),"chatPushEnabled",true);
    }

    public static boolean getGbsettingsSectionsHidepagecategorie(String parentCid){
        return getBool(getGbsettingsSections(parentCid),"hidePageCategorie",false);
    }
    
    public static boolean getGbsettingsSectionsHideNotificationDownloadUrl(String parentCid){
        return getBool(getGbsettingsSections(parentCid),"hideNotificationDownloadUrl",false);
    }
    
    public static String getGbsettingsSectionsLink(String parentCid){
        // Returns null when the section has no link.
        return getString(getGbsettingsSections(parentCid),"link",null);
    }
    
    public static SettingsConstants.ClickToLinkType getGbsettingsSectionsLinktype(String pid){
    	// The link type is parsed by getClicktoLinkType, which has no explicit default here.
    	return getClicktoLinkType(getGbsettingsSections(pid) , "linkType");
    }
    private static JsonNode getGbsettingsSectionsLinks(String parentCid){
        return getObject(getGbsettingsSections(parentCid) , "links");
    }
    /**
     * Link count for the section, taken from the "links" node.
     */
    public static int getGbsettingsSectionsLinksCount(String parentCid){
    	return getCount(getGbsettingsSectionsLinks(parentCid));
    }
    
    /**
     * Index-based lookup into the "links" node. Link icon, link and title all go through this for
     * the same position.
     */
    private static  JsonNode getGbsettingsSectionsLinks(String pid , int index){
        return getObject(getGbsettingsSectionsLinks(pid) , index);
    }

    private static JsonNode getGbsettingsSectionsLinksIcon(String pid , int position){
        return getObject(getGbsettingsSectionsLinks(pid , position),"icon");
    }

    public static String getGbsettingsSectionsLinksIconImageurl(String pid , int position){
        return getImage3x(getGbsettingsSectionsLinksIcon(pid , position));
    }
    
    public static String getGbsettingsSectionsLinksLink(String pid , int position){
        return getString(getGbsettingsSectionsLinks(pid , position),"link",null);
    }
    public static String getGbsettingsSectionsLinksTitle(String pid , int position){
        return getString(getGbsettingsSectionsLinks(pid , position), "title",null);
    }

    /**
     * Template-specific settings sit under a key equal to the template id, inside the section's
     * settings object.
     */
    private static JsonNode getGbsettingsSectionsTemplatetoken(String pid , String idtemplate){
        return getObject(getGbsettingsSections(pid) , idtemplate);
    }

    public static int getGbsettingsSectionsTemplatetokenBackgroundcolor(String pid , String idtemplate){
        // When the token has no background color, the section's background color is used.
        return getColor(getGbsettingsSectionsTemplatetoken(pid , idtemplate) ,"backgroundColor", getGbsettingsSectionsBackgroundcolor(pid));
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenEffectbackgroundimage(String pid , String idtemplate){
        return getObject(getGbsettingsSectionsTemplatetoken(pid , idtemplate) ,"effectBackgroundImage");
    }

    public static String getGbsettingsSectionsTemplatetokenEffectbackgroundimageImageurl(String pid , String idtemplate){
        // The token-level image is tried first. A null result, meaning no 3x image URL on the
        // token, falls back to the section-level effect background image.
        String result = getImage3x(getGbsettingsSectionsTemplatetokenEffectbackgroundimage(pid , idtemplate));
        if(result == null)
            result = getGbsettingsSectionsEffectbackgroundimageImageurl(pid);
        return result;
    }

    /**
     * Callers provide the default, because templates disagree on whether the icon shows by
     * default.
     */
    public static boolean getGbsettingsSectionsTemplatetokenShowicon(String pid , String idtemplate, boolean defaultValue){
        return getBool(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "showIcon",defaultValue);
    }
    public static boolean getGbsettingsSectionsTemplatetokenShowtitle(String pid , String idtemplate){
        return getBool(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "showTitle",true);
    }
    public static int getGbsettingsSectionsTemplatetokenBandbackgroundcolor(String pid , String idtemplate){
        return getColor(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "bandBackgroundColor",Color.WHITE);
    }
    public static float getGbsettingsSectionsTemplatetokenBandbackgroundopacity(String pid , String idtemplate){
        // Opacity is taken as a float fraction. 0.20f means the band is drawn at 20% opacity when
        // nothing is configured.
        return getFloat(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "bandBackgroundOpacity",0.20f);
    }
    
    public static SettingsConstants.EffectImage getGbsettingsSectionsTemplatetokenEffectImage(String pid , String idtemplate){ 
    	return getEffectImage(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "effectImage");
    }
    
    private static JsonNode getGbsettingsSectionsTemplatetokenTextfontNode(String pid , String idtemplate){
        return getObject(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "textFont");
    }
    
    public static GBSettingsFont getGbsettingsSectionsTemplatetokenTextfont(String pid , String idtemplate){
    	// The template token's textFont node is layered over the section-wide textFont. Button
    	// fonts are in turn layered over this result, which makes three levels: button, token,
    	// section.
    	return GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenTextfontNode(pid	, idtemplate))
    			.setDefaultFontObject(getGbsettingsSectionsTextfont(pid))
    			.build();
    }

    public static int getGbsettingsSectionsTemplatetokenIconcolor(String pid , String idtemplate){
        return getColor(getGbsettingsSectionsTemplatetoken(pid , idtemplate),"iconColor",getGbsettingsSectionsIconcolor(pid));
    }

    // falls back to the text font color of the button at the given index
    public static int getGbsettingsSectionsTemplatetokenIconcolor(String pid , String idtemplate,int index){
    	// Fallback chain: the token's own iconColor, then the text font color of the button at
    	// index. That color in turn falls back to the token's textFont and then to the section's
    	// textFont. Note that getGbsettingsSectionsTemplatetokenButtonsIconcolor uses this
    	// overload as its default, so the button, token and font lookups all run on every call.
    	return getColor(getGbsettingsSectionsTemplatetoken(pid , idtemplate),"iconColor",getGbsettingsSectionsTemplatetokenButtonsTextfontColor(pid , idtemplate,index));
    }

    
    private static JsonNode getGbsettingsSectionsTemplatetokenIcontexture(String pid , String idtemplate){
        return getObject(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "iconTexture");
    }

    /**
     * The token's iconTexture is checked first, then the section's icon texture when the token
     * yields null.
     */
    public static String getGbsettingsSectionsTemplatetokenIcontextureImageurl(String pid , String idtemplate){
        String result = getImage3x(getGbsettingsSectionsTemplatetokenIcontexture(pid , idtemplate));
        if(result == null)
            result = getGbsettingsSectionsIcontextureImageUrl(pid);
        return result;
    }

    public static int getGbsettingsSectionsTemplatetokenBordercolor(String pid , String idtemplate){
        // Use the overload with an explicit default when transparent is not the right base.
        int defaultValue = Color.TRANSPARENT;
        return getColor(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "borderColor",defaultValue);
    }
    
    public static int getGbsettingsSectionsTemplatetokenBordercolor(String pid , String idtemplate , int defaultValue){
    	return getColor(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "borderColor",defaultValue);
    }
    
    public static boolean getGbsettingsSectionsTemplatetokenDisplaysubtitleonfirst(String pid , String idtemplate){
    	return getBool(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "displaySubtitleOnFirst" , false);
    }
    
    /**
     * Corner radius defaults to 3.0f when the token has no cornerRadius.
     */
    public static float getGbsettingsSectionsTemplatetokenCornerradius(String pid , String idtemplate){
        float defaultValue = 3.0f;
        float result = getFloat(getGbsettingsSectionsTemplatetoken(pid , idtemplate) ,"cornerRadius",defaultValue);
        return result;
    }
    
    public static int getGbsettingsSectionsTemplatetokenListbackgroundcolor(String pid , String idtemplate){
        int defaultValue = Color.WHITE;
        return getColor(getGbsettingsSectionsTemplatetoken(pid , idtemplate) ,"listBackgroundColor",defaultValue);
    }
    
    public static float getGbsettingsSectionsTemplatetokenListbackgroundopacity(String pid , String idtemplate){
    	float defaultValue = 1.0f;
        return getFloat(getGbsettingsSectionsTemplatetoken(pid , idtemplate) ,"listBackgroundOpacity",defaultValue);
    }
    
    public static int getGbsettingsSectionsTemplatetokenCellbackgroundcolor(String pid , String idtemplate){
        int defaultValue = Color.TRANSPARENT;
        return getColor(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "cellBackgroundColor",defaultValue);
    }
    
    public static int getGbsettingsSectionsTemplatetokenSeparatorcolor(String pid , String idtemplate){
        int defaultValue = Color.TRANSPARENT;
        return getColor(getGbsettingsSectionsTemplatetoken(pid , idtemplate),"separatorColor",defaultValue);
    }

    /**
     * Same lookup as above, with a default supplied by the caller instead of transparent.
     */
    public static int getGbsettingsSectionsTemplatetokenSeparatorcolor(String pid , String idtemplate , int defaultValue){
    	return getColor(getGbsettingsSectionsTemplatetoken(pid , idtemplate),"separatorColor",defaultValue);
    }

    
    private static JsonNode getGbsettingsSectionsTemplatetokenButtons(String pid , String idtemplate){
        return getObject(getGbsettingsSectionsTemplatetoken(pid , idtemplate), "buttons");
    }

    private static  JsonNode getGbsettingsSectionsTemplatetokenButtons(String pid , String idtemplate , int index){
        return getObject(getGbsettingsSectionsTemplatetokenButtons(pid , idtemplate) , index);
    }

    public static int getGbsettingsSectionsTemplatetokenButtonsIconcolor(String pid , String idtemplate , int index){
        // The button's iconColor wins. Otherwise the token's iconColor applies, then the button's
        // text font color, so a button with no icon color takes on its own text color.
        return getColor(getGbsettingsSectionsTemplatetokenButtons(pid , idtemplate , index) ,"iconColor" , getGbsettingsSectionsTemplatetokenIconcolor(pid , idtemplate , index));
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenButtonsIcontexture(String pid , String idtemplate , int index){
        return getObject(getGbsettingsSectionsTemplatetokenButtons(pid , idtemplate , index) ,"iconTexture");
    }
    public static String getGbsettingsSectionsTemplatetokenButtonsIconTextureurl(String pid , String idtemplate , int index){
        // Resolution order is button iconTexture, then the token's texture, then the section's
        // texture, through the token getter's own fallback.
        String result = getImage3x(getGbsettingsSectionsTemplatetokenButtonsIcontexture(pid , idtemplate , index));
        if(result == null)
            result = getGbsettingsSectionsTemplatetokenIcontextureImageurl(pid,idtemplate);
        return result;
    }

    public static int getGbsettingsSectionsTemplatetokenButtonsBordercolor(String pid , String idtemplate , int index){
        // With no button borderColor, this uses the token's borderColor, and then transparent.
        return getColor(getGbsettingsSectionsTemplatetokenButtons(pid , idtemplate , index) ,"borderColor" , getGbsettingsSectionsTemplatetokenBordercolor(pid,idtemplate));
    }

    public static int getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(String pid , String idtemplate , int index){
        // With no button cellBackgroundColor, this uses the token value, and then transparent.
        return getColor(getGbsettingsSectionsTemplatetokenButtons(pid , idtemplate , index) ,"cellBackgroundColor" , getGbsettingsSectionsTemplatetokenCellbackgroundcolor( pid , idtemplate));
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenButtonsTextfontNode(String pid , String idtemplate , int index){
        return getObject(getGbsettingsSectionsTemplatetokenButtons(pid , idtemplate , index) ,"textFont");
    }

    public static  GBSettingsFont getGbsettingsSectionsTemplatetokenButtonsTextfont(String pid , String idtemplate , int index){
    	// The defaults come from the token-level text font, which itself defaults to the section
    	// text font. Changing either lower level therefore changes every button that leaves a
    	// textFont field unset.
    	return GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenButtonsTextfontNode(pid , idtemplate , index))
    			.setDefaultFontObject(getGbsettingsSectionsTemplatetokenTextfont(pid , idtemplate))
    			.build();
    }
    
    
    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenButtonsTextfontColor(String pid , String idtemplate , int index){
    	return getGbsettingsSectionsTemplatetokenButtonsTextfont(pid , idtemplate , index).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenButtonsTextfontSize(String pid , String idtemplate , int index){
    	return getGbsettingsSectionsTemplatetokenButtonsTextfont(pid , idtemplate , index).getSize();
    }
    
    @Deprecated
    public static String getGbsettingsSectionsTemplatetokenButtonsTextfontUrl(String pid , String idtemplate , int index){
    	return getGbsettingsSectionsTemplatetokenButtonsTextfont(pid , idtemplate , index).getUrlFont();
    }
    
    private static JsonNode getGbsettingsSectionsTemplatetokenSectionparams(String pid , String idtemplate){
        return getObject(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "sectionParams");
    }
    
    private static JsonNode getGbsettingsSectionsTemplatetokenSectionparams(String pid , String idtemplate ,  String parentCid){
        // sectionParams is keyed by the parent category id, so overrides can differ for each
        // parent inside one template.
        return getObject(getGbsettingsSectionsTemplatetokenSectionparams(pid , idtemplate) , parentCid);
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimage(String pid , String idtemplate , String parentCid){
        return getObject(getGbsettingsSectionsTemplatetokenSectionparams(pid , idtemplate , parentCid) , "cellBackgroundImage");
    }
  
    public static String getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(String pid , String idtemplate , String parentCid){
        // The sectionParams entry for parentCid is checked first, then the token's
        // cellBackgroundImage. The token level has no further fallback, so the result may be null.
        String result = getImage3x(getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimage(pid , idtemplate , parentCid));
        if(result == null)
            result = getGbsettingsSectionsTemplatetokenCellbackgroundimageImageurl(pid , idtemplate);
        return result;
    }

    public static int getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(String pid , String idtemplate , String parentCid){
        // The per-parent cell background color falls back to the token's value, which defaults to
        // transparent.
        return getColor(getGbsettingsSectionsTemplatetokenSectionparams(pid , idtemplate , parentCid) , "cellBackgroundColor" , getGbsettingsSectionsTemplatetokenCellbackgroundcolor(pid , idtemplate));
    }

    public static float getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(String pid , String idtemplate , String parentCid){
        // The per-parent opacity falls back to the token's cellBackgroundOpacity, which defaults
        // to 1.0f.
        return getFloat(getGbsettingsSectionsTemplatetokenSectionparams(pid , idtemplate , parentCid) , "cellBackgroundOpacity" , getGbsettingsSectionsTemplatetokenCellbackgroundopacity( pid , idtemplate));
    }

    public static int getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(String pid , String idtemplate , String parentCid){
        // The per-parent title color falls back to the token title font color, which is white when
        // unset.
        return getColor(getGbsettingsSectionsTemplatetokenSectionparams(pid , idtemplate , parentCid) , "titleColor" , getGbsettingsSectionsTemplatetokenTitlefontColor(pid , idtemplate));
    }
   
    public static int getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(String pid , String idtemplate , String parentCid){
        // The per-parent icon color falls back through the token iconColor to the section icon
        // color.
        return getColor(getGbsettingsSectionsTemplatetokenSectionparams(pid , idtemplate , parentCid) , "iconColor" , getGbsettingsSectionsTemplatetokenIconcolor(pid , idtemplate));
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenSectionparamsIcontexture(String pid , String idtemplate , String parentCid){
        return getObject(getGbsettingsSectionsTemplatetokenSectionparams(pid , idtemplate , parentCid) , "iconTexture");
    }
    public static String getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(String pid , String idtemplate , String parentCid){
        // The per-parent texture falls back to the token texture, and then to the section texture.
        String result = getImage3x(getGbsettingsSectionsTemplatetokenSectionparamsIcontexture(pid , idtemplate , parentCid));
        if(result == null)
            result = getGbsettingsSectionsTemplatetokenIcontextureImageurl(pid , idtemplate);
        return result;
    }
   

    private static JsonNode getGbsettingsSectionsTemplatetokenCellbackgroundimage(String pid , String idtemplate){
        return getObject(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "cellBackgroundImage");
    }
    public static String getGbsettingsSectionsTemplatetokenCellbackgroundimageImageurl(String pid , String idtemplate){
        return getImage3x(getGbsettingsSectionsTemplatetokenCellbackgroundimage(pid , idtemplate));
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenTitlefontNode(String pid , String idtemplate){
        return getObject(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "titleFont");
    }
    
    public static  GBSettingsFont getGbsettingsSectionsTemplatetokenTitlefont(String pid , String idtemplate){
    	// Unlike the text font, the title font has no section-level fallback. A missing node
    	// resolves to white at size 14.
    	return GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenTitlefontNode(pid, idtemplate))
    			.setDefaultColor(Color.WHITE).setDefaultSize(14)
				.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenTitlefontColor(String pid , String idtemplate){
    	return getGbsettingsSectionsTemplatetokenTitlefont(pid, idtemplate).getColor();
    }
    
    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenTitlefontSize(String pid , String idtemplate){
    	return getGbsettingsSectionsTemplatetokenTitlefont(pid, idtemplate).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsTemplatetokenTitlefontUrl(String pid , String idtemplate){
    	return getGbsettingsSectionsTemplatetokenTitlefont(pid, idtemplate).getUrlFont();
    }
    
    
    public static String getGbsettingsSectionsTemplatetokenSubtitle(String pid , String idtemplate){
    	// This returns an empty string rather than null when no subtitle is set.
    	return getString(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "subtitle" ,"");
    }
    
    private static JsonNode getGbsettingsSectionsTemplatetokenSubtitlefontNode(String pid , String idtemplate){
        return getObject(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "subtitleFont");
    }
    
    public static  GBSettingsFont getGbsettingsSectionsTemplatetokenSubtitlefont(String pid , String idtemplate){
    	// Same pattern as the title font. A missing node gives white at size 13.
    	return GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenSubtitlefontNode(pid, idtemplate))
    			.setDefaultColor(Color.WHITE).setDefaultSize(13)
				.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenSubtitlefontColor(String pid , String idtemplate){
    	return getGbsettingsSectionsTemplatetokenSubtitlefont(pid, idtemplate).getColor();
    }
    
    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenSubtitlefontSize(String pid , String idtemplate){
    	return getGbsettingsSectionsTemplatetokenSubtitlefont(pid, idtemplate).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsTemplatetokenSubtitlefontUrl(String pid , String idtemplate){
    	return getGbsettingsSectionsTemplatetokenSubtitlefont(pid, idtemplate).getUrlFont();
    }


    
    public static SettingsConstants.VerticalAlign getGbsettingsSectionsTemplatetokenTitleverticalalign(String pid , String idtemplate){
    	// Vertical and horizontal alignment are both read from the same "titleAlign" key.
    	// getVerticalAlign and getHorizontalAlign each pull their own axis from it and default to
    	// BOTTOM and LEFT.
    	return getVerticalAlign(getGbsettingsSectionsTemplatetoken(pid , idtemplate) ,"titleAlign",SettingsConstants.VerticalAlign.BOTTOM);
    }
    public static SettingsConstants.HorizontalAlign getGbsettingsSectionsTemplatetokenTitlehorizontalalign(String pid , String idtemplate){
    	return getHorizontalAlign(getGbsettingsSectionsTemplatetoken(pid , idtemplate), "titleAlign", SettingsConstants.HorizontalAlign.LEFT);
    }
    
    public static float getGbsettingsSectionsTemplatetokenCellbackgroundopacity(String pid , String idtemplate){
        float defaultValue =1.0f;
        return getFloat(getGbsettingsSectionsTemplatetoken(pid , idtemplate) ,"cellBackgroundOpacity",defaultValue);
    }

    private static JsonNode getGbsettingsSectionDetail(String pid){
        // Detail settings hold the sender, recipient and postBar sub-objects, and every detail
        // getter reads from there.
        return getObject(getGbsettingsSections(pid) , "detail");
    }
    private static JsonNode getGbsettingsSectionsDetailSender(String pid){
        return getObject(getGbsettingsSectionDetail(pid) , "sender");
    }
    
    private static JsonNode getGbsettingsSectionsDetailSenderTextFontNode(String pid){
        return getObject(getGbsettingsSectionsDetailSender(pid), "textFont");
    }

    public static  GBSettingsFont getGbsettingsSectionsDetailSenderTextFont(String pid){
    	// Sender and recipient fonts both default to black at size 15 and have no section-level
    	// fallback.
    	return GBSettingsFont.Builder(getGbsettingsSectionsDetailSenderTextFontNode(pid))
    			.setDefaultColor(Color.BLACK).setDefaultSize(15)
				.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailSenderTextFontColor(String pid){
    	return getGbsettingsSectionsDetailSenderTextFont(pid).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailSenderTextFontSize(String pid){
    	return getGbsettingsSectionsDetailSenderTextFont(pid).getSize();
    }
    
    @Deprecated
    public static String getGbsettingsSectionsDetailSenderTextFontfontUrl(String pid){
    	return getGbsettingsSectionsDetailSenderTextFont(pid).getUrlFont();
    }

    /**
     * The sender info text color is independent of the sender's textFont color and defaults to
     * black.
     */
    public static int getGbsettingsSectionsDetailSenderInfosfontcolor(String pid){
        int defaultValue = Color.BLACK;
        return getColor(getGbsettingsSectionsDetailSender(pid), "infosFontColor",defaultValue);
    }
    /**
     * Transparent by default, so the sender bubble shows no background until one is configured.
     */
    public static int getGbsettingsSectionsDetailSenderBackgroundcolor(String pid){
        int defaultValue = Color.TRANSPARENT;
        return getColor(getGbsettingsSectionsDetailSender(pid), "backgroundColor",defaultValue);
    }
    
    public static float getGbsettingsSectionsDetailSenderBackgroundopacity(String pid){
        float defaultValue = 1.0f;
        return getFloat(getGbsettingsSectionsDetailSender(pid),"backgroundOpacity",defaultValue);
    }

    private static JsonNode getGbsettingsSectionDetailRecipient( String pid){
        return getObject(getGbsettingsSectionDetail(pid), "recipient");
    }
    private static JsonNode getGbsettingsSectionsDetailRecipientTextFontNode(String pid){
        return getObject(getGbsettingsSectionDetailRecipient(pid), "textFont");
    }
    
    public static  GBSettingsFont getGbsettingsSectionsDetailRecipientTextFont(String pid){
    	return GBSettingsFont.Builder(getGbsettingsSectionsDetailRecipientTextFontNode(pid))
    			.setDefaultColor(Color.BLACK).setDefaultSize(15)
				.build();
    }
    
    @Deprecated
    public static int getGbsettingsSectionsDetailRecipientTextFontColor(String pid){
    	return getGbsettingsSectionsDetailRecipientTextFont(pid).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailRecipientTextFontSize(String pid){
    	return getGbsettingsSectionsDetailRecipientTextFont(pid).getSize();
    }
    
    @Deprecated
    public static String getGbsettingsSectionsDetailRecipientTextFontfontUrl(String pid){
    	return getGbsettingsSectionsDetailRecipientTextFont(pid).getUrlFont();
    }

    /**
     * The recipient info text color is independent of the recipient's textFont and defaults to
     * black.
     */
    public static int getGbsettingsSectionsDetailRecipientInfosfontcolor(String pid){
        int defaultValue =Color.BLACK;
        return getColor(getGbsettingsSectionDetailRecipient(pid) , "infosFontColor",defaultValue);
    }
    public static int getGbsettingsSectionsDetailRecipientBackgroundcolor(String pid){
        int defaultValue = Color.TRANSPARENT;
        return getColor(getGbsettingsSectionDetailRecipient(pid), "backgroundColor",defaultValue);
    }
    
    public static float getGbsettingsSectionsDetailRecipientBackgroundopacity(String pid){
        float defaultValue =1.0f;
        return getFloat(getGbsettingsSectionDetailRecipient(pid),"backgroundOpacity",defaultValue);
    }

    private static JsonNode getGbsettingsSectionsDetailPostBar(String pid){
        return getObject(getGbsettingsSectionDetail(pid),"postBar");
    }
    private static JsonNode getGbsettingsSectionsDetailPostbarButtonFontNode(String pid){
        // The font is read from "sendingButtonFont" under the detail's postBar node.
        return getObject(getGbsettingsSectionsDetailPostBar(pid) , "sendingButtonFont");
    }
    
    public static  GBSettingsFont getGbsettingsSectionsDetailPostbarButtonFont(String pid){
    	// A missing sendingButtonFont resolves to black at size 15.
    	return GBSettingsFont.Builder(getGbsettingsSectionsDetailPostbarButtonFontNode(pid))
    			.setDefaultColor(Color.BLACK).setDefaultSize(15)
				.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarButtonFontColor(String pid){
    	return getGbsettingsSectionsDetailPostbarButtonFont(pid).getColor();
    }


    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarButtonFontSize(String sectionId){
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsDetailPostbarButtonFontUrl(String sectionId){
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionId).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsDetailPostbarTextfontNode(String sectionId){
        return getObject(getGbsettingsSectionsDetailPostBar(sectionId),"textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsDetailPostbarTextfont(String sectionId){
        // The post bar text font has fixed defaults of black at size 15 instead of inheriting from
        // another font.
        return GBSettingsFont.Builder(getGbsettingsSectionsDetailPostbarTextfontNode(sectionId)).setDefaultColor(Color.BLACK).setDefaultSize(15).build();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarTextfontColor(String sectionId){
        return getGbsettingsSectionsDetailPostbarTextfont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarTextfontSize(String sectionId){
        return getGbsettingsSectionsDetailPostbarTextfont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsDetailPostbarTextfontUrl(String sectionId){
        return getGbsettingsSectionsDetailPostbarTextfont(sectionId).getUrlFont();
    }

    public static int getGbsettingsSectionsDetailPostBarFieldBackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionsDetailPostBar(sectionId),"fieldBackgroundColor",Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionDetailPostBarBackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionsDetailPostBar(sectionId),"backgroundColor",Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionDetailPostBarBackgroundopacity(String sectionId){
        return getFloat(getGbsettingsSectionsDetailPostBar(sectionId),"backgroundOpacity",1);
    }

    public static int getGbsettingsSectionsDetailRefreshDelay(String sectionId){
        // The detail refresh delay defaults to 2000, while the open chat list delay below reads
        // the same key one level up in the section and defaults to 5000.
        return getInt(getGbsettingsSectionDetail(sectionId),"refreshDelayAndroid",2000);
    }

    public static int getGbsettingsSectionsOpenChatListRefreshDelay(String sectionId){
        return getInt(getGbsettingsSections(sectionId),"refreshDelayAndroid",5000);
    }

    public static boolean getGbsettingsSectionsDetailAllowavatar(String sectionId){
        return getBool(getGbsettingsSectionDetail(sectionId),"allowAvatar",false);
    }

    public static int getGbsettingsSectionDetailOverlaycolor(String sectionId){
        return getColor(getGbsettingsSectionDetail(sectionId),"overlayColor",Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionDetailBackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionDetail(sectionId),"backgroundColor",Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionDetailBackgroundopacity(String sectionId){
        return getFloat(getGbsettingsSectionDetail(sectionId),"backgroundOpacity",1);
    }

    public static String getGbsettingsSectionDetailInfoscontenttype(String sectionId){
        return getString(getGbsettingsSectionDetail(sectionId),"infosContentType",Languages.getArticleInfosContentType());
    }

    public static int getGbsettingsSectionDetailTextBackgroundColor(String sectionId){
        return getColor(getGbsettingsSectionDetail(sectionId),"textBackgroundColor",Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionDetailTextBackgroundOpacity(String sectionId){
        // 60.f/100 makes the default opacity 0.6.
        return getFloat(getGbsettingsSectionDetail(sectionId),"textBackgroundOpacity",60.f/100);
    }

    public static int getGbsettingsSectionDetailCommentauthorcolor(String sectionId){
        // Comment author colour falls back to the detail title font colour, so comments match the
        // title when no own colour is set.
        return getColor(getGbsettingsSectionDetail(sectionId),"commentAuthorColor",getGbsettingsSectionDetailTitlefontColor(sectionId));
    }

    public static int getGbsettingsSectionDetailCommentdatecolor(String sectionId){
        // Comment date and text both fall back to the detail text font colour.
        return getColor(getGbsettingsSectionDetail(sectionId),"commentDateColor",getGbsettingsSectionDetailTextfontColor(sectionId));
    }

    public static int getGbsettingsSectionDetailCommenttextcolor(String sectionId){
        return getColor(getGbsettingsSectionDetail(sectionId),"commentTextColor",getGbsettingsSectionDetailTextfontColor(sectionId));
    }

    public static int getGbsettingsSectionDetailCommenttextbackgroundcolor(String sectionId){
        // Comment text background falls back to the section separator colour, not to a transparent
        // value.
        return getColor(getGbsettingsSectionDetail(sectionId),"commentTextBackgroundColor",getGbsettingsSectionsSeparatorcolor(sectionId));
    }

    public static int getGbsettingsSectionDetailCommentlistbackgroundcolor(String sectionId){
        // The comment list inherits the section list's background colour and opacity unless the
        // detail view sets its own.
        return getColor(getGbsettingsSectionDetail(sectionId),"commentListBackgroundColor",getGbsettingsSectionsListbackgroundcolor(sectionId));
    }

    public static float getGbsettingsSectionDetailCommentlistbackgroundopacity(String sectionId){
        return getFloat(getGbsettingsSectionDetail(sectionId),"commentListBackgroundOpacity",getGbsettingsSectionsListbackgroundopacity(sectionId));
    }

    public static int getGbsettingsSectionDetailCommentpostbarbackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionDetail(sectionId),"commentPostBarBackgroundColor",Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionDetailCommentpostbarbackgroundopacity(String sectionId){
        return getFloat(getGbsettingsSectionDetail(sectionId),"commentPostBarBackgroundOpacity",1);
    }

    public static int getGbsettingsSectionDetailCommentpostbariconcolor(String sectionId){
        return getColor(getGbsettingsSectionDetail(sectionId),"commentPostBarIconColor",Color.TRANSPARENT);
    }

    private static JsonNode getGbsettingsSectionDetailTextfontNode(String sectionId){
        return getObject(getGbsettingsSectionDetail(sectionId),"textFont");
    }

    public static GBSettingsFont getGbsettingsSectionDetailTextfont(String sectionId){
        // The detail text font takes any attribute missing from "textFont" from the section
        // subtitle font.
        return GBSettingsFont.Builder(getGbsettingsSectionDetailTextfontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionId)).build();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailTextfontColor(String sectionId){
        return getGbsettingsSectionDetailTextfont(sectionId).getColor();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailTextfontFonttype(String sectionId){
        return getGbsettingsSectionDetailTextfont(sectionId).getFontType();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailTextfontSize(String sectionId){
        return getGbsettingsSectionDetailTextfont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailTextfontUrl(String sectionId){
        return getGbsettingsSectionDetailTextfont(sectionId).getUrlFont();
    }

    public static String getGbsettingsSectionDetailTextfontAlign(String sectionId){
        // Alignment is read directly from the "textFont" node instead of through GBSettingsFont,
        // and defaults to "left".
        return getString(getGbsettingsSectionDetailTextfontNode(sectionId),"textAlign","left");
    }

    @Deprecated
    public static int getGbsettingsSectionDetailInfosfontColor(String sectionId){
        return getGbsettingsSectionDetailInfosfont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailInfosfontSize(String sectionId){
        return getGbsettingsSectionDetailInfosfont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailInfosfontUrl(String sectionId){
        return getGbsettingsSectionDetailInfosfont(sectionId).getUrlFont();
    }

    public static JsonNode getGbsettingsSectionDetailInfosfontNode(String sectionId){
        return getObject(getGbsettingsSectionDetail(sectionId),"infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionDetailInfosfont(String sectionId){
        // Both the infos font and the date font take missing attributes from the detail subtitle
        // font.
        return GBSettingsFont.Builder(getGbsettingsSectionDetailInfosfontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionDetailSubtitlefont(sectionId)).build();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailDatefontColor(String sectionId){
        return getGbsettingsSectionDetailDatefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailDatefontSize(String sectionId){
        return getGbsettingsSectionDetailDatefont(sectionId).getSize();
    }

    public static JsonNode getGbsettingsSectionDetailDatefontNode(String sectionId){
        return getObject(getGbsettingsSectionDetail(sectionId),"dateFont");
    }

    @Deprecated
    public static String getGbsettingsSectionDetailDatefontUrl(String sectionId){
        return getGbsettingsSectionDetailDatefont(sectionId).getUrlFont();
    }

    public static GBSettingsFont getGbsettingsSectionDetailDatefont(String sectionId){
        return GBSettingsFont.Builder(getGbsettingsSectionDetailDatefontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionDetailSubtitlefont(sectionId)).build();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailEntitledfontColor(String sectionId){
        return getGbsettingsSectionDetailEntitledfont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailEntitledfontSize(String sectionId){
        return getGbsettingsSectionDetailEntitledfont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailEntitledfontUrl(String sectionId){
        return getGbsettingsSectionDetailEntitledfont(sectionId).getUrlFont();
    }

    public static JsonNode getGbsettingsSectionDetailEntitledfontNode(String sectionId){
        return getObject(getGbsettingsSectionDetail(sectionId),"entitledFont");
    }

    public static GBSettingsFont getGbsettingsSectionDetailEntitledfont(String sectionId){
        // The entitled font takes missing attributes from the detail title font, unlike the infos
        // and date fonts.
        return GBSettingsFont.Builder(getGbsettingsSectionDetailEntitledfontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionDetailTitlefont(sectionId)).build();
    }

    public static int getGbsettingsSectionDetailPlayertintcolor(String sectionId){
        return getColor(getGbsettingsSectionDetail(sectionId),"playerTintColor",Color.WHITE);
    }

    public static boolean getGbsettingsSectionDetailProfilephotoasbanner(String sectionId){
        return getBool(getGbsettingsSectionDetail(sectionId),"profilePhotoAsBanner",true);
    }

    public static boolean getGbsettingsSectionDetailHidegradient(String sectionId){
        return getBool(getGbsettingsSectionDetail(sectionId),"hideGradient",false);
    }

    public static boolean getGbsettingsSectionDetailHidephotos(String sectionId){
        return getBool(getGbsettingsSectionDetail(sectionId),"hidePhotos",false);
    }

    public static String getGbsettingsSectionsSendMail(String sectionId){
        return getString(getGbsettingsSectionDetail(sectionId),"sendMail",Languages.getSendMail());
    }

    public static String getGbsettingsSectionDetailBrowsewebsite(String sectionId){
        return getString(getGbsettingsSectionDetail(sectionId),"browseWebsite",Languages.getBrowseWebsite());
    }

    public static int getGbsettingsSectionDetailMiniplayerbackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionDetail(sectionId),"miniPlayerBackgroundColor", Color.WHITE);
    }

    public static int getGbsettingsSectionDetailListbackgroundcolor(String sectionId){
        // The detail list background inherits the section list background colour unless
        // overridden.
        return getColor(getGbsettingsSectionDetail(sectionId),"listBackgroundColor",getGbsettingsSectionsListbackgroundcolor(sectionId));
    }

    public static int getGbsettingsSectionsEqualizerColor(String sectionId){
        // The section equalizer colour defaults to the section list background colour.
        return getColor(getGbsettingsSections(sectionId),"equalizerColor", getGbsettingsSectionsListbackgroundcolor(sectionId));
    }

    public static String getGbsettingsSectionDetailNavbartitletoken(String sectionId){
        return getString(getGbsettingsSectionDetail(sectionId),"navBarTitleToken",Languages.getPhotoDetailTitle());
    }

    public static boolean getGbsettingsSectionDetailDisableDiaporama(String sectionId){
        return getBool(getGbsettingsSectionDetail(sectionId),"disableDiaporama",false);
    }

    public static String getGbsettingsSectionDetailCommentsdate(String sectionId){
        return getString(getGbsettingsSectionDetail(sectionId),"commentsDate",Languages.getCommentsPostedOn());
    }

    public static int getGbsettingsSectionDetailEqualizerColor(String sectionId){
        // The detail equalizer colour defaults to the detail list background colour, which can
        // itself come from the section level. Its opacity default is a fixed 0.3, while the
        // section-level equalizer opacity inherits the list opacity.
        return getColor(getGbsettingsSectionDetail(sectionId),"equalizerColor",getGbsettingsSectionDetailListbackgroundcolor(sectionId));
    }

    public static float getGbsettingsSectionDetailEqualizerOpacity(String sectionId){
        return getFloat(getGbsettingsSectionDetail(sectionId),"equalizerOpacity",0.3f);
    }

    public static float getGbsettingsSectionDetailListbackgroundopacity(String sectionId){
        return getFloat(getGbsettingsSectionDetail(sectionId),"listBackgroundOpacity",getGbsettingsSectionsListbackgroundopacity(sectionId));
    }

    public static float getGbsettingsSectionsEqualizerOpacity(String sectionId){
        return getFloat(getGbsettingsSections(sectionId),"equalizerOpacity",getGbsettingsSectionsListbackgroundopacity(sectionId));
    }

    public static boolean getGbsettingsSectionsLocalstoragepersistent(String sectionId){
        // A section inherits the app-wide local storage persistence flag unless it sets its own.
        return getBool(getGbsettingsSections(sectionId),"localStoragePersistent",getGbsettingsLocalstoragepersistent());
    }

    public static boolean getGbsettingsSectionsUsebackbuttonmenu(String sectionId){
        return getBool(getGbsettingsSections(sectionId),"useBackButtonMenu",false);
    }
    //Toolbar
    private static JsonNode getGbsettingsSectionDetailToolbar(String sectionId){
        return getObject(getGbsettingsSectionDetail(sectionId),"toolbar");
    }

    public static boolean getGbsettingsSectionDetailShownavbartitle(String sectionId){
        return getBool(getGbsettingsSectionDetail(sectionId),"showNavBarTitle",false);
    }

    public static int getGbsettingsSectionDetailLinkcolor(String sectionId){
        return getColor(getGbsettingsSectionDetail(sectionId),"linkColor",Color.TRANSPARENT);
    }

    /**
     * The template, content template and event content template are all read from the detail node.
     * The last two both use the "contentTemplate" key and differ only in how it is mapped.
     */
    public static SettingsConstants.TemplateType getGbsettingsSectionDetailTemplate(String sectionId){
        return getTemplateType(getGbsettingsSectionDetail(sectionId),"template");
    }

    public static SettingsConstants.ContentTemplateType getGbsettingsSectionDetailContenttemplate(String sectionId){
        return getContentTemplateType(getGbsettingsSectionDetail(sectionId),"contentTemplate");
    }

    public static SettingsConstants.ContentTemplateType getGbsettingsSectionDetailEventcontenttemplate(String sectionId){
        return getEventContentTemplateType(getGbsettingsSectionDetail(sectionId),"contentTemplate");
    }

    /**
     * Choose the HTML template for a section's detail view. Precedence is the section's own
     * "htmlTemplate", then the app-wide template for the section type, then the language default
     * for that type. ARTICLE, VIDEO and SOUND are the only types with fallbacks; any other type
     * falls back to the empty string unless the section sets its own.
     */
    public static String getGbsettingsSectionDetailHtmltemplate(String sectionId){
        String defaultTemplate ="" ;
        String defaultSectionTemplate ="";
        switch (getGbsettingsSectionsType(sectionId)){
            case ARTICLE:
                defaultTemplate = Languages.getArticleTemplateHTML();
                defaultSectionTemplate = getGbsettingsArticlehtmltemplate();
                break;
            case VIDEO:
                defaultTemplate = Languages.getVideoTemplateHTML();
                defaultSectionTemplate = getGbsettingsVideohtmltemplate();
                break;
            case SOUND:
                defaultTemplate = Languages.getSoundTemplateHTML();
                defaultSectionTemplate = getGbsettingsSoundhtmltemplate();
                break;
            default:
                break;
        }
        // The app-wide template wins only when Utils.isStringValid accepts it, so a blank
        // app-level value falls through to the language default instead of hiding it.
        return getString(getGbsettingsSectionDetail(sectionId),"htmlTemplate", Utils.isStringValid(defaultSectionTemplate)?defaultSectionTemplate:defaultTemplate);
    }

    /**
     * Header/banner template for a detail view. Precedence is the section's
     * "htmlTemplateBannerInfos", then articleDetailHeaderTemplate when Utils.isStringValid accepts
     * it, then excerptAsDefault. A null excerptAsDefault is replaced by the language template for
     * ARTICLE, VIDEO or SOUND; for any other type it stays null and can be returned.
     */
    public static String getGbsettingsSectionDetailHtmltemplatebannerinfos(String sectionId, String excerptAsDefault, String articleDetailHeaderTemplate){
        // Only null triggers the type-based default; an empty excerptAsDefault is kept as given.
        if(excerptAsDefault==null){
            switch (getGbsettingsSectionsType(sectionId)){
                case ARTICLE:
                    excerptAsDefault = Languages.getArticleTemplateHTML();
                    break;
                case VIDEO:
                    excerptAsDefault = Languages.getVideoTemplateHTML();
                    break;
                case SOUND:
                    excerptAsDefault = Languages.getSoundTemplateHTML();
                    break;
                default:
                    break;
            }
        }
        return getString(getGbsettingsSectionDetail(sectionId),"htmlTemplateBannerInfos",Utils.isStringValid(articleDetailHeaderTemplate)?articleDetailHeaderTemplate:excerptAsDefault);
    }

    public static String getGbsettingsSectionDetailCustomcss(String sectionId){
        // The section's custom CSS, when present, replaces the app-wide CSS rather than being
        // appended to it.
        return getString(getGbsettingsSectionDetail(sectionId),"customCss", getGbsettingsCustomcss());
    }

    private static JsonNode getGbsettingsSectionDetailToolbarPager(String sectionId){
        return getObject(getGbsettingsSectionDetailToolbar(sectionId),"pager");
    }

    /**
     * buttonIndex is a position in the toolbar's "buttons" array, not a position among enabled
     * buttons only.
     */
    private static JsonNode getGbsettingsSectionDetailToolbarButton(String sectionId,int buttonIndex){
        return getObject(getGbsettingsSectionDetailToolbarButtons(sectionId),buttonIndex);
    }

    public static SettingsConstants.ToolbarButtonType getGbsettingsSectionDetailToolbarButtonType(String sectionId,int buttonIndex){
        return getToolbarButtonType(getGbsettingsSectionDetailToolbarButton(sectionId,buttonIndex),"type");
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconminus(String sectionId,int buttonIndex){
        return getObject(getGbsettingsSectionDetailToolbarButton(sectionId,buttonIndex),"iconMinus");
    }

    public static int getGbsettingsSectionDetailToolbarPagerBackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionDetailToolbarPager(sectionId),"backgroundColor",Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionDetailToolbarPagerOffcolor(String sectionId){
        return getColor(getGbsettingsSectionDetailToolbarPager(sectionId),"offColor",Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionDetailToolbarPagerOncolor(String sectionId){
        return getColor(getGbsettingsSectionDetailToolbarPager(sectionId),"onColor",Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionDetailToolbarBackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionDetailToolbar(sectionId),"backgroundColor",Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionDetailToolbarOpacity(String sectionId){
        return getFloat(getGbsettingsSectionDetailToolbar(sectionId),"opacity",1);
    }

    private static JsonNode getGbsettingsSectionDetailToolbarBackgroundimage(String sectionId){
        return getObject(getGbsettingsSectionDetailToolbar(sectionId),"backgroundImage");
    }

    public static String getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(String sectionId){
        // All image URL getters here take the 3x variant of the image node.
        return getImage3x(getGbsettingsSectionDetailToolbarBackgroundimage(sectionId));
    }

    /**
     * Collect the positions of toolbar buttons whose "enabled" flag is true, in ascending order. A
     * button with no "enabled" key counts as disabled, and a toolbar with no buttons gives an
     * empty list, never null. Example: with three buttons where only the second and third are
     * enabled, the result is [1, 2].
     */
    public static List<Integer> getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(String sectionId){
        List<Integer> returnValue = new ArrayList<>();
        // The button count is read again on every pass, and each enabled check walks the settings
        // tree from the section downward again.
        for(int i=0; i < getCount(getGbsettingsSectionDetailToolbarButtons(sectionId));i++){
            // These are indexes into the full "buttons" array, so they can be passed straight back
            // to the per-index getters such as getGbsettingsSectionDetailToolbarButtonType.
            if(getGbsettingsSectionDetailToolbarButtonEnabled(sectionId,i)){
                returnValue.add(i);
            }
        }
        return returnValue;
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtons(String sectionId){
        return getObject(getGbsettingsSectionDetailToolbar(sectionId),"buttons");
    }

    public static boolean getGbsettingsSectionDetailToolbarButtonEnabled(String sectionId,int buttonIndex){
        return getBool(getGbsettingsSectionDetailToolbarButton(sectionId,buttonIndex),"enabled",false);
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtonIcon(String sectionId,int buttonIndex){
        return getObject(getGbsettingsSectionDetailToolbarButton(sectionId,buttonIndex),"icon");
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconImage(String sectionId,int buttonIndex){
        return getObject(getGbsettingsSectionDetailToolbarButtonIcon(sectionId,buttonIndex),"image");
    }

    public static String getGbsettingsSectionDetailToolbarButtonIconImageImageurl(String sectionId,int buttonIndex){
        return getImage3x(getGbsettingsSectionDetailToolbarButtonIconImage(sectionId,buttonIndex));
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconplus(String sectionId,int buttonIndex){
        return getObject(getGbsettingsSectionDetailToolbarButton(sectionId,buttonIndex),"iconPlus");
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconplusImage(String sectionId,int buttonIndex){
        return getObject(getGbsettingsSectionDetailToolbarButtonIconplus(sectionId,buttonIndex),"image");
    }

    public static String getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(String sectionId,int buttonIndex){
        return getImage3x(getGbsettingsSectionDetailToolbarButtonIconplusImage(sectionId,buttonIndex));
    }

    public static String getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(String sectionId,int buttonIndex){
        return getImage3x(getGbsettingsSectionDetailToolbarButtonIconminusImage(sectionId,buttonIndex));
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconminusImage(String sectionId,int buttonIndex){
        return getObject(getGbsettingsSectionDetailToolbarButtonIconminus(sectionId,buttonIndex),"image");
    }
    //Toolbar Icons
    private static JsonNode getGbsettingsSectionDetailToolbarIcons(String sectionId){
        return getObject(getGbsettingsSectionDetailToolbar(sectionId),"icons");
    }

    public static int getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionDetailToolbarIcons(sectionId),"normalBackgroundColor",Color.TRANSPARENT);
    }

    private static JsonNode getGbsettingsSectionDetailToolbarIconsNormalbackgroundimage(String sectionId){
        return getObject(getGbsettingsSectionDetailToolbarIcons(sectionId),"normalBackgroundImage");
    }

    public static String getGbsettingsSectionDetailToolbarIconsNormalbackgroundimageImageurl(String sectionId){
        return getImage3x(getGbsettingsSectionDetailToolbarIconsNormalbackgroundimage(sectionId));
    }

    public static int getGbsettingsSectionDetailToolbarIconsNormalcolor(String sectionId){
        return getColor(getGbsettingsSectionDetailToolbarIcons(sectionId),"normalColor",Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionDetailToolbarIconsSelectedcolor(String sectionId){
        return getColor(getGbsettingsSectionDetailToolbarIcons(sectionId),"selectedColor",Color.TRANSPARENT);
    }

    private static JsonNode getGbsettingsSectionDetailToolbarIconsNormaltexture(String sectionId){
        return getObject(getGbsettingsSectionDetailToolbarIcons(sectionId),"normalTexture");
    }

    public static String getGbsettingsSectionDetailToolbarIconsNormaltextureImageurl(String sectionId){
        return getImage3x(getGbsettingsSectionDetailToolbarIconsNormaltexture(sectionId));
    }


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


    /**
     * Per-field value that falls back to the section-level value when the field does not set
     * "fieldRounded".
     */
    public static boolean getGbsettingsSectionsFieldsFieldrounded(String sectionId, String fieldId) {
        return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "fieldRounded", getGbsettingsSectionsFieldrounded(sectionId));
    }

    /**
     * The field's own "fieldBorderColor" overrides the section-wide border color.
     */
    public static int getGbsettingsSectionsFieldsFieldbordercolor(String sectionId, String fieldId) {
        return getColor(getGbsettingsSectionsFields(sectionId, fieldId), "fieldBorderColor", getGbsettingsSectionsFieldbordercolor(sectionId));
    }

    public static String getGbsettingsSectionsFieldsTitle(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "title", "");
    }

    public static String getGbsettingsSectionsFieldsSubtitle(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "subtitle", "");
    }

    public static boolean getGbsettingsSectionsFieldsRandomchoices(String sectionId, String fieldId) {
        return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "randomChoices", false);
    }

    public static String[] getGbsettingsSectionsFieldsChoices(String sectionId, String fieldId) {
        return getStringArray(getGbsettingsSectionsFields(sectionId, fieldId), "choices");
    }

    /**
     * Returns -1 when no "defaultChoice" is set, which is outside the range of valid indexes into
     * the choices.
     */
    public static int getGbsettingsSectionsFieldsDefaultchoice(String sectionId, String fieldId) {
        return getInt(getGbsettingsSectionsFields(sectionId, fieldId), "defaultChoice", -1);
    }

    /**
     * Reads the same "defaultChoice" key as the int accessor above, but as a string array.
     */
    public static String[] getGbsettingsSectionsFieldsDefaultchoiceAsArray(String sectionId, String fieldId) {
        return getStringArray(getGbsettingsSectionsFields(sectionId, fieldId), "defaultChoice");
    }

    public static String getGbsettingsSectionsFieldsInstructions(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "instructions", "");
    }

    public static boolean getGbsettingsSectionsFieldsRequired(String sectionId, String fieldId) {
        return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "required", false);
    }

    private static String getGbsettingsSectionsFieldsPlaceholder(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholder", "");
    }

    /**
     * The " *" marker is added only when the caller asks for it and the stored placeholder is a
     * valid string, so an empty placeholder stays empty instead of becoming a bare asterisk.
     * Whether the field is required is not checked here.
     */
    public static String getGbsettingsSectionsFieldsPlaceholder(String sectionId, String fieldId, boolean addRequiredIfNeeded) {
        String placeholder = getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId);
        boolean addRequired = addRequiredIfNeeded && Utils.isStringValid(placeholder);
        if (addRequired) {
            return placeholder + " *";
        } else {
            return placeholder;
        }
    }

    public static boolean getGbsettingsSectionsFieldsPlaceholderontop(String sectionId, String fieldId) {
        return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderOnTop", false);
    }

    public static String getGbsettingsSectionsFieldsPlaceholderaddress(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderAddress", Languages.getAddress());
    }

    public static String getGbsettingsSectionsFieldsPlaceholderaddress2(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderAddress2", Languages.getAddressLine2());
    }

    public static String getGbsettingsSectionsFieldsPlaceholdercity(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderCity", Languages.getCity());
    }

    public static String getGbsettingsSectionsFieldsPlaceholderstate(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderState", Languages.getStateOrRegion());
    }

    public static String getGbsettingsSectionsFieldsPlaceholderzipcode(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderZipCode", Languages.getPostalOrZipCode());
    }

    public static boolean getGbsettingsSectionsFieldsAutocompletiongeoloc(String sectionId, String fieldId) {
        return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "autoCompletionGeoloc", false);
    }

    /**
     * The geolocation button reuses the section's submit button colors, background here and text
     * color below, unless the field sets its own.
     */
    public static int getGbsettingsSectionsFieldsGeolocbuttonbackgroundcolor(String sectionId, String fieldId) {
        return getColor(getGbsettingsSectionsFields(sectionId, fieldId), "geolocButtonBackgroundColor", getGbsettingsSectionsSubmitbuttonbackgroundcolor(sectionId));
    }

    /**
     * When no "defaultCountry" is configured, the country of the device's current default locale
     * is used, so the result varies between devices.
     */
    public static String getGbsettingsSectionsFieldsDefaultcountry(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "defaultCountry", Locale.getDefault().getCountry());
    }

    public static int getGbsettingsSectionsFieldsGeolocbuttoncolor(String sectionId, String fieldId) {
        return getColor(getGbsettingsSectionsFields(sectionId, fieldId), "geolocButtonColor", getGbsettingsSectionsSubmitbuttontextfontColor(sectionId));
    }

    /**
     * Returns null rather than an empty string when unset, so callers can tell "no default date"
     * apart from a value.
     */
    public static String getGbsettingsSectionsFieldsDefaultdate(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "defaultDate", null);
    }

    /**
     * Returns null when unset, like the default date above.
     */
    public static String getGbsettingsSectionsFieldsDefaulttime(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "defaultTime", null);
    }

    public static String getGbsettingsSectionsFieldsCurrencyglyph(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "currencyGlyph", "$");
    }

    public static SettingsConstants.FormsFieldFileType getGbsettingsSectionsFieldsFiletype(String sectionId, String fieldId) {
        return getFormsFieldFileType(getGbsettingsSectionsFields(sectionId, fieldId), "fileType");
    }

    /**
     * The send button settings of a field form a second layer over the section's submit button
     * settings. Each value falls back to its submit button counterpart when the field does not set
     * it.
     */
    public static String getGbsettingsSectionsFieldsSendbuttontext(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonText", getGbsettingsSectionsSubmitbuttontext(sectionId));
    }

    private static JsonNode getGbsettingsSectionsFieldsSendbuttontextfontNode(String sectionId, String fieldId) {
        return getObject(getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonTextFont");
    }

    /**
     * Properties missing from the field's "sendButtonTextFont" are taken from the section's submit
     * button font, which in turn defaults to white with size 0.
     */
    public static GBSettingsFont getGbsettingsSectionsFieldsSendbuttontextfont(String sectionId, String fieldId) {
        return GBSettingsFont.Builder(
                getGbsettingsSectionsFieldsSendbuttontextfontNode(sectionId, fieldId))
                .setDefaultFontObject(getGbsettingsSectionsSubmitbuttontextfont(sectionId))
                .build();
    }

    /**
     * Each call builds the whole font object just to read one property. Read the GBSettingsFont
     * once instead when several properties are needed.
     */
    @Deprecated()
    public static int getGbsettingsSectionsFieldsSendbuttontextfontColor(String sectionId, String fieldId) {
        return getGbsettingsSectionsFieldsSendbuttontextfont(sectionId, fieldId).getColor();
    }

    @Deprecated()
    public static int getGbsettingsSectionsFieldsSendbuttontextfontSize(String sectionId, String fieldId) {
        return getGbsettingsSectionsFieldsSendbuttontextfont(sectionId, fieldId).getSize();
    }

    @Deprecated()
    public static String getGbsettingsSectionFieldsSendbuttontextfontUrl(String sectionId, String fieldId) {
        return getGbsettingsSectionsFieldsSendbuttontextfont(sectionId, fieldId).getUrlFont();
    }

    public static int getGbsettingsSectionsFieldsSendbuttonbackgroundcolor(String sectionId, String fieldId) {
        return getColor(getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonBackgroundColor", getGbsettingsSectionsSubmitbuttonbackgroundcolor(sectionId));
    }

    public static int getGbsettingsSectionsFieldsSendbuttonbordercolor(String sectionId, String fieldId) {
        return getInt(getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonBorderColor", getGbsettingsSectionsSubmitbuttonbordercolor(sectionId));
    }

    public static boolean getGbsettingsSectionsFieldsSendbuttonrounded(String sectionId, String fieldId) {
        return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonRounded", getGbsettingsSectionsSubmitbuttonrounded(sectionId));
    }

    /**
     * Index-based lookup into the section's fields. The String-id overloads above use a different
     * lookup.
     */
    private static JsonNode getGbsettingsSectionsFields(String sectionId, int fieldIndex) {
        return getObject(getGbsettingsSectionsFields(sectionId), fieldIndex);
    }

    /**
     * Returns null when the field at this index has no "id".
     */
    public static String getGbsettingsSectionsFieldsId(String sectionId, int fieldIndex) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldIndex), "id", null);
    }

    public static SettingsConstants.ProfileFieldType getGbsettingsSectionsProfileFieldsFieldtype(String sectionId, int fieldIndex) {
        return getProfileFieldType(getGbsettingsSectionsFields(sectionId, fieldIndex), "type");
    }

    /**
     * Returns the raw "type" text, "" when absent, next to the enum form above.
     */
    public static String getGbsettingsSectionsProfileFieldsFieldtypeString(String sectionId, int fieldIndex) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldIndex), "type", "");
    }

    public static String getGbsettingsSectionsFieldsName(String sectionId, int fieldIndex) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldIndex), "name", "");
    }

    public static String[] getGbsettingsSectionsFieldsChoices(String sectionId, int fieldIndex) {
        return getStringArray(getGbsettingsSectionsFields(sectionId, fieldIndex), "choices");
    }

    public static boolean getGbsettingsSectionsFieldsRequired(String sectionId, int fieldIndex) {
        return getBool(getGbsettingsSectionsFields(sectionId, fieldIndex), "required", false);
    }

    public static SettingsConstants.ProfileFieldState getGbsettingsSectionsFieldsState(String sectionId, int fieldIndex) {
        return getProfileFieldState(getGbsettingsSectionsFields(sectionId, fieldIndex), "state");
    }

    /**
     * Order in which the section's fields are listed.
     */
    public static String[] getGbsettingsSectionsFieldsorder(String sectionId) {
        return getStringArray(getGbsettingsSections(sectionId), "fieldsOrder");
    }


    private static JsonNode getGbsettingsSectionsInfos(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "infos");
    }

    private static JsonNode getGbsettingsSectionsInfosImages(String sectionId) {
        return getObject(getGbsettingsSectionsInfos(sectionId), "images");
    }

    public static int getGbsettingsSectionsInfosImagesCount(String sectionId) {
        return getCount(getGbsettingsSectionsInfosImages(sectionId));
    }

    private static JsonNode getGbsettingsSectionsInfosImages(String sectionId, int index) {
        return getObject(getGbsettingsSectionsInfosImages(sectionId), index);
    }

    /**
     * Uses the image entry at this index in the section's "infos" images, resolved through
     * getImage3x.
     */
    public static String getGbsettingsSectionsInfosImagesImageurl(String sectionId, int index) {
        return getImage3x(getGbsettingsSectionsInfosImages(sectionId, index));
    }

    public static String getGbsettingsSectionsInfosImagesId(String sectionId, int index) {
        return getString(getGbsettingsSectionsInfosImages(sectionId, index), "id", "");
    }

    public static String getGbsettingsSectionsInfosContent(String sectionId) {
        return getString(getGbsettingsSectionsInfos(sectionId), "content", "");
    }

    public static String getGbsettingsSectionsInfosTitle(String sectionId) {
        return getString(getGbsettingsSectionsInfos(sectionId), "title", "");
    }

    /**
     * Background and border default to 0 when unset. These values are also the last fallback for
     * the per-field send button and geolocation button colors.
     */
    public static int getGbsettingsSectionsSubmitbuttonbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "submitButtonBackgroundColor", 0);
    }

    public static int getGbsettingsSectionsSubmitbuttonbordercolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "submitButtonBorderColor", 0);
    }

    public static boolean getGbsettingsSectionsSubmitbuttonrounded(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "submitButtonRounded", false);
    }

    public static String getGbsettingsSectionsSubmitbuttontext(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "submitButtonText", "");
    }

    private static JsonNode getGbsettingsSectionsSubmitbuttontextfontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "submitButtonTextFont");
    }

    /**
     * When the section's "submitButtonTextFont" is missing or partial, the color defaults to white
     * and the size to 0. This font is also the default for each field's send button font.
     */
    public static GBSettingsFont getGbsettingsSectionsSubmitbuttontextfont(String sectionId) {
        return GBSettingsFont.Builder(
                getGbsettingsSectionsSubmitbuttontextfontNode(sectionId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsSubmitbuttontextfontColor(String sectionId) {
        return getGbsettingsSectionsSubmitbuttontextfont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsSubmitbuttontextfontSize(String sectionId) {
        return getGbsettingsSectionsSubmitbuttontextfont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsSubmitbuttontextfontUrl(String sectionId) {
        return getGbsettingsSectionsSubmitbuttontextfont(sectionId).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsSubmiticons(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "submitIcons");
    }

    public static int getGbsettingsSectionsSubmiticonNormalcolor(String sectionId) {
        // The normal icon color defaults to white when "submitIcons" does not set one.
        return getColor(getGbsettingsSectionsSubmiticons(sectionId), "normalColor", Color.WHITE);
    }

    private static JsonNode getGbsettingsSectionsSubmiticonNormaltexture(String sectionId) {
        return getObject(getGbsettingsSectionsSubmiticons(sectionId), "normalTexture");
    }

    public static String getGbsettingsSectionsSubmiticonNormaltextureImageurl(String sectionId) {
        return getImage3x(getGbsettingsSectionsSubmiticonNormaltexture(sectionId));
    }

    private static JsonNode getGbsettingsSectionsSorting(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "sorting");
    }

    /**
     * With no "defaultTabIndex", the index is derived from the enabled tab count: 4 tabs give
     * round(2.0) - 1 = 1, 3 tabs give round(1.5) - 1 = 1, 1 tab gives round(0.5) - 1 = 0, and 0
     * tabs give max(-1, 0) = 0, so the derived default is never negative.
     */
    public static int getGbsettingsSectionsSortingDefaulttabindex(String sectionId) {
        // Without a configured index, the middle enabled tab is selected
        int defaultIndex = Math.max(Math.round((float) getGbsettingsSectionsSortingTargetsEnabled(sectionId).size() / 2.0f) - 1, 0);
        // A configured "defaultTabIndex" is returned as stored, with no check against the number
        // of enabled tabs.
        return getInt(getGbsettingsSectionsSorting(sectionId), "defaultTabIndex", defaultIndex);
    }

    private static String[] getGbsettingsSectionsSortingTargets(String sectionId) {
        return getStringArray(getGbsettingsSectionsSorting(sectionId), "targets");
    }

    /**
     * Keeps the order of the "targets" array and drops only targets whose tab is explicitly
     * disabled. The result can be empty, and the default tab index above depends on its size.
     */
    public static List<String> getGbsettingsSectionsSortingTargetsEnabled(String sectionId) {
        String sortingTargets[] = getGbsettingsSectionsSortingTargets(sectionId);
        List<String> targetsEnabled = new ArrayList<String>();

        for (String target : sortingTargets) {
            if (getGbsettingsSectionsSortingTabsEnabled(sectionId, target)) {
                targetsEnabled.add(target);
            }
        }

        return targetsEnabled;
    }

    private static JsonNode getGbsettingsSectionsSortingTabs(String sectionId) {
        return getObject(getGbsettingsSectionsSorting(sectionId), "tabs");
    }

    private static JsonNode getGbsettingsSectionsSortingTabs(String sectionId, String sortingTarget) {
        return getObject(getGbsettingsSectionsSortingTabs(sectionId), sortingTarget);
    }

    public static String getGbsettingsSectionsSortingTabsTitle(String sectionId, String sortingTarget) {
        return getString(getGbsettingsSectionsSortingTabs(sectionId, sortingTarget), "title", null);
    }

    /**
     * A tab counts as enabled unless its entry sets "enabled" to false, so a target listed in
     * "targets" with no entry under "tabs" is still enabled.
     */
    private static boolean getGbsettingsSectionsSortingTabsEnabled(String sectionId, String sortingTarget) {
        return getBool(getGbsettingsSectionsSortingTabs(sectionId, sortingTarget), "enabled", true);
    }

    public static int getGbsettingsSectionsSortingNormalbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSectionsSorting(sectionId), "normalBackgroundColor", 0);
    }

    public static int getGbsettingsSectionsSortingSelectedbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSectionsSorting(sectionId), "selectedBackgroundColor", 0);
    }

    public static int getGbsettingsSectionsSortingTitleselectedcolor(String sectionId) {
        // Without a configured color, the selected title is black, matching the default title font
        // color below.
        return getColor(getGbsettingsSectionsSorting(sectionId), "titleSelectedColor", Color.BLACK);
    }

    private static JsonNode getGbsettingsSectionsSortingTitlefontNode(String sectionId) {
        return getObject(getGbsettingsSectionsSorting(sectionId), "titleFont");
    }

    /**
     * Defaults are black at size 13 for any property the section's "titleFont" leaves out.
     */
    public static GBSettingsFont getGbsettingsSectionsSortingTitlefont(String sectionId) {
        return GBSettingsFont.Builder(
                getGbsettingsSectionsSortingTitlefontNode(sectionId))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(13)
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsSortingTitlefontColor(String sectionId) {
        return getGbsettingsSectionsSortingTitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsSortingTitlefontSize(String sectionId) {
        return getGbsettingsSectionsSortingTitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsSortingTitlefontUrl(String sectionId) {
        return getGbsettingsSectionsSortingTitlefont(sectionId).getUrlFont();
    }

    public static SettingsConstants.TabTemplate getGbsettingsSectionsSortingTemplate(String sectionId) {
        return getTabTemplate(getGbsettingsSectionsSorting(sectionId), "template");
    }

    private static JsonNode getGbsettingsSectionsCategories(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "categories");
    }

    /**
     * Section-level category settings override the global ones, and each falls back to the global
     * value when the section does not set it.
     */
    public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(String sectionId) {
        return getCategoryTemplate(getGbsettingsSectionsCategories(sectionId), "template", getGbsettingsCategoriesTemplate());
    }

    public static SettingsConstants.NavbarTitleType getGbsettingsSectionsCategoriesNavbartitle(String sectionId) {
        return getNavbarTitleType(getGbsettingsSectionsCategories(sectionId), "navBarTitle", getGbsettingsCategoriesNavbartitle());
    }

    private static JsonNode getGbsettingsSectionsCategoriesCircle(String sectionId) {
        return getObject(getGbsettingsSectionsCategories(sectionId), "circle");
    }

    // Falls back to the global categories circle settings when the section has none
    private static JsonNode getCircleObjectForSection(String sectionId) {
        // The whole section "circle" object replaces the global one when present. Keys missing
        // from it are not looked up in the global circle object, except where an accessor passes a
        // global default below.
        return getGbsettingsSectionsCategoriesCircle(sectionId) != null ? getGbsettingsSectionsCategoriesCircle(sectionId)
                                                                       : getGbsettingsCategoriesCircle();
    }

    public static int getGbsettingsSectionsCategoriesCircleBordercolor(String sectionId) {
        // The global circle value serves as the default only when the chosen circle object has no
        // "borderColor". This also applies to the colors below.
        return getColor(getCircleObjectForSection(sectionId), "borderColor", getGbsettingsCategoriesCircleBordercolor());
    }

    public static int getGbsettingsSectionsCategoriesCircleNormalbackgroundcolor(String sectionId) {
        return getColor(getCircleObjectForSection(sectionId), "normalBackgroundColor", getGbsettingsCategoriesCircleNormalbackgroundcolor());
    }

    public static int getGbsettingsSectionsCategoriesCircleSelectedbackgroundcolor(String sectionId) {
        return getColor(getCircleObjectForSection(sectionId), "selectedBackgroundColor", getGbsettingsCategoriesCircleSelectedbackgroundcolor());
    }

    public static int getGbsettingsSectionsCategoriesCircleTitleselectedcolor(String sectionId) {
        return getColor(getCircleObjectForSection(sectionId), "titleSelectedColor", getGbsettingsCategoriesCircleTitleselectedcolor());
    }

    private static JsonNode getGbsettingsSectionsCategoriesCircleSelectedbackgroundimage(String sectionId) {
        // No global default applies here. If the section has a circle object without
        // "selectedBackgroundImage", the global image is not used.
        return getObject(getCircleObjectForSection(sectionId), "selectedBackgroundImage");
    }

    public static String getGbsettingsSectionsCategoriesCircleSelectedbackgroundimageImageurl(String sectionId) {
        return getImage3x(getGbsettingsSectionsCategoriesCircleSelectedbackgroundimage(sectionId));
    }

    private static JsonNode getGbsettingsSectionsCategoriesCircleTitlefontNode(String sectionId) {
        return getObject(getCircleObjectForSection(sectionId), "titleFont");
    }

    /**
     * Properties missing from the circle's "titleFont" are taken from the global categories circle
     * title font.
     */
    public static GBSettingsFont getGbsettingsSectionsCategoriesCircleTitlefont(String sectionId) {
        return GBSettingsFont.Builder(
                getGbsettingsSectionsCategoriesCircleTitlefontNode(sectionId))
                .setDefaultFontObject(getGbsettingsCategoriesCircleTitlefont())
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesCircleTitlefontColor(String sectionId) {
        return getGbsettingsSectionsCategoriesCircleTitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesCircleTitlefontSize(String sectionId) {
        return getGbsettingsSectionsCategoriesCircleTitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsCategoriesCircleTitlefontUrl(String sectionId) {
        return getGbsettingsSectionsCategoriesCircleTitlefont(sectionId).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsCategoriesCircleNormalbackgroundimage(String sectionId) {
        // Like the selected image, this has no per-key fallback to the global circle object.
        return getObject(getCircleObjectForSection(sectionId), "normalBackgroundImage");
    }

    public static String getGbsettingsSectionsCategoriesCircleNormalbackgroundimageImageurl(String sectionId) {
        return getImage3x(getGbsettingsSectionsCategoriesCircleNormalbackgroundimage(sectionId));
    }

    private static JsonNode getGbsettingsSectionsCategoriesIconcircle(String sectionId) {
        return getObject(getGbsettingsSectionsCategories(sectionId), "iconCircle");
    }

    /**
     * The icon circle has no object-level fallback like the circle one. Each value falls back to
     * the global value on its own.
     */
    public static int getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSectionsCategoriesIconcircle(sectionId), "backgroundColor", getGbsettingsCategoriesIconcircleBackgroundcolor());
    }

    public static int getGbsettingsSectionsCategoriesIconcircleSelectediconcolor(String sectionId) {
        return getColor(getGbsettingsSectionsCategoriesIconcircle(sectionId), "selectedIconColor", getGbsettingsCategoriesIconcircleSelectediconcolor());
    }

    public static int getGbsettingsSectionsCategoriesIconcircleNormaliconcolor(String sectionId) {
        return getColor(getGbsettingsSectionsCategoriesIconcircle(sectionId), "normalIconColor", getGbsettingsCategoriesIconcircleNormaliconcolor());
    }

    public static String getGbsettingsSectionsCategoriesIconcircleTitle(String sectionId) {
        return getString(getGbsettingsSectionsCategoriesIconcircle(sectionId), "title", getGbsettingsCategoriesIconcircleTitle());
    }

    /**
     * Unlike the other font nodes, this one is public, so callers may read the raw JSON directly.
     */
    public static JsonNode getGbsettingsSectionsCategoriesIconcircleTitlefontNode(String sectionId) {
        return getObject(getGbsettingsSectionsCategoriesIconcircle(sectionId), "titleFont");
    }

    /**
     * Properties missing from the section's icon circle font come from the global icon circle
     * title font.
     */
    public static GBSettingsFont getGbsettingsSectionsCategoriesIconcircleTitlefont(String sectionId) {
        return GBSettingsFont.Builder(
                getGbsettingsSectionsCategoriesIconcircleTitlefontNode(sectionId))
                .setDefaultFontObject(getGbsettingsCategoriesIconcircleTitlefont())
                .build();
    }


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

    private static JsonNode getGbsettingsCategoriesIconcircleTitlefontNode() {
        return getObject(getGbsettingsCategoriesIconcircle(), "titleFont");
    }
    private static GBSettingsFont getGbsettingsCategoriesIconcircleTitlefont() {
        // The font node is read under iconCircle, and white is the colour fallback. No default
        // size is set, so the builder's own size applies.
        return GBSettingsFont.Builder(getGbsettingsCategoriesIconcircleTitlefontNode()).setDefaultColor(Color.WHITE).build();
    }
   
  
	//gbsettings.categories.dropdown
    private static JsonNode getGbsettingsCategoriesDropdown() {
        return getObject(getGbsettingsCategories(), "dropdown");
    }
    //gbsettings.categories.dropdown.backgroundcolor
    private static int getGbsettingsCategoriesDropdownBackgroundcolor() {
    	return getColor(getGbsettingsCategoriesDropdown(), "backgroundColor", Color.BLACK);
    }
    //gbsettings.categories.dropdown.backgroundopacity
    private static float getGbsettingsCategoriesDropdownOpacity() {
        // The opacity fallback of .9f is deliberately below the detail and list fallbacks of 1, so
        // the dropdown stays slightly see-through by default.
        return getFloat(getGbsettingsCategoriesDropdown(), "backgroundOpacity", .9f);
    }
    //gbsettings.categories.dropdown.titleselectedcolor
    private static int getGbsettingsCategoriesDropdownTitleselectedcolor() {
    	return getColor(getGbsettingsCategoriesDropdown(), "titleSelectedColor", Color.WHITE);
    }
    //gbsettings.categories.dropdown.titlefont
    private static JsonNode getGbsettingsCategoriesDropdownTitlefontNode() {
        return getObject(getGbsettingsCategoriesDropdown(), "titleFont");
    }
    private static GBSettingsFont getGbsettingsCategoriesDropdownTitlefont() {
        // White colour and size 15 are the fallbacks when the titleFont node does not supply them.
        return GBSettingsFont.Builder(getGbsettingsCategoriesDropdownTitlefontNode()).setDefaultColor(Color.WHITE).setDefaultSize(15).build();
    }
    //gbsettings.categories.expandable
    private static JsonNode getGbsettingsCategoriesExpandable() {
        return getObject(getGbsettingsCategories(), "expandable");
    }
    //gbsettings.categories.expandable.cellbackgroundcolor
    private static int getGbsettingsCategoriesExpandableCellbackgroundcolor() {
    	// Every colour fallback in the expandable block is transparent except textColor, which is
    	// white. An unset theme therefore draws no cell, selection or separator colour.
    	return getColor(getGbsettingsCategoriesExpandable(), "cellBackgroundColor", Color.TRANSPARENT);
    }
    //gbsettings.categories.expandable.cellbackgroundimage
    private static JsonNode getGbsettingsCategoriesExpandableCellbackgroundimage() {
        return getObject(getGbsettingsCategoriesExpandable(), "cellBackgroundImage");
    }
    //gbsettings.categories.expandable.cellbackgroundimage.imageurl
    private static String getGbsettingsCategoriesExpandableCellbackgroundimageImageurl() {
        // The image URL is taken from the 3x variant of the cellBackgroundImage node.
        return getImage3x(getGbsettingsCategoriesExpandableCellbackgroundimage());
    }
    //gbsettings.categories.expandable.selectedbackgroundcolor
    private static int getGbsettingsCategoriesExpandableSelectedbackgroundcolor() {
    	return getColor(getGbsettingsCategoriesExpandable(), "selectedBackgroundColor", Color.TRANSPARENT);
    }
    //gbsettings.categories.expandable.selectedbackgroundimage
    private static JsonNode getGbsettingsCategoriesExpandableSelectedbackgroundimage() {
        return getObject(getGbsettingsCategoriesExpandable(), "selectedBackgroundImage");
    }
    //gbsettings.categories.expandable.selectedbackgroundimage.imageurl
    private static String getGbsettingsCategoriesExpandableSelectedbackgroundimageImageurl() {
        // The 3x variant is read here, as for the cell background image.
        return getImage3x(getGbsettingsCategoriesExpandableSelectedbackgroundimage());
    }
    //gbsettings.categories.expandable.selectedtextcolor
    private static int getGbsettingsCategoriesExpandableSelectedtextcolor() {
    	return getColor(getGbsettingsCategoriesExpandable(), "selectedTextColor", Color.TRANSPARENT);
    	
    }
    //gbsettings.categories.expandable.separatorcolor
    private static int getGbsettingsCategoriesExpandableSeparatorcolor() {
    	return getColor(getGbsettingsCategoriesExpandable(), "separatorColor", Color.TRANSPARENT);
    }
    //gbsettings.categories.expandable.separatortype
    private static SeparatorType getGbsettingsCategoriesExpandableSeparatortype() {
        // PLAIN is the separator fallback. Since the separator colour fallback is transparent, a
        // plain separator can still be invisible by default.
        return getSeparatorType(getGbsettingsCategoriesExpandable(), "separatorType", SeparatorType.PLAIN);
    }
    //gbsettings.categories.expandable.textcolor
    private static int getGbsettingsCategoriesExpandableTextcolor() {
    	return getColor(getGbsettingsCategoriesExpandable(), "textColor", Color.WHITE);
    }
    //gbsettings.margin
    private static JsonNode getGbsettingsMargin() {
        return getObject(getGbsettings(), "margin");
    }

    /**
     * The landscape flag is passed through to getDimension. The fallback is 0 for both
     * orientations, so an absent margin means no inset. The same rule applies to the top, right
     * and bottom margins below.
     */
    public static int getGbsettingsMarginLeft(boolean landscape) {
        return getDimension(getGbsettingsMargin(), "left", 0, landscape);
    }

    public static int getGbsettingsMarginTop(boolean landscape) {
        return getDimension(getGbsettingsMargin(), "top", 0, landscape);
    }

    public static int getGbsettingsMarginRight(boolean landscape) {
        return getDimension(getGbsettingsMargin(), "right", 0, landscape);
    }

    public static int getGbsettingsMarginBottom(boolean landscape) {
        return getDimension(getGbsettingsMargin(), "bottom", 0, landscape);
    }
	    //gbsettings.sections.detail.bordercolor
	    public static int getGbsettingsSectionDetailBordercolor(String catid) {
	    	// The fallback is not a constant but the section-level border colour for the same
	    	// catid. A detail screen with no borderColor of its own therefore inherits the
	    	// section's value. Changing that method changes this one too.
	    	return getColor(getGbsettingsSectionDetail(catid), "borderColor", getGbsettingsSectionsBordercolor(catid));
	    }
	    //gbsettings.sections.detail.coverbordersenabled
	    public static boolean getGbsettingsSectionDetailCoverbordersenabled(String catid) {
	        // Cover borders are on unless the detail node says otherwise.
	        return getBool(getGbsettingsSectionDetail(catid), "coverBordersEnabled", true);
	    }
    //gbsettings.sections.equalizerenabled
    public static boolean getGbsettingsSectionsEqualizerEnabled(String catid) {
        // The section-level equalizer flag falls back to true and is independent of the
        // detail-level flag below. One does not fall back to the other.
        return getBool(getGbsettingsSections(catid), "equalizerEnabled", true);
    }
    //gbsettings.sections.detail.equalizerenabled
    public static boolean getGbsettingsSectionDetailEqualizerEnabled(String catID) {
        // The detail-level flag also falls back to true. It does not consult the section-level
        // flag.
        return getBool(getGbsettingsSectionDetail(catID), "equalizerEnabled", true);
    }
    //gbsettings.sections.detail.buttonbackgroundcolor
    public static int getGbsettingsSectionDetailButtonbackgroundcolor(String catid) {
    	// The button background, text and icon colours all fall back to white. An unset theme can
    	// therefore give white text on a white button.
    	return getColor(getGbsettingsSectionDetail(catid), "buttonBackgroundColor", Color.WHITE);
    }
    //gbsettings.sections.detail.buttontextcolor
    public static int getGbsettingsSectionDetailButtontextcolor(String catid) {
    	return getColor(getGbsettingsSectionDetail(catid), "buttonTextColor", Color.WHITE);
    }
    //gbsettings.sections.detail.buttoniconcolor
    public static int getGbsettingsSectionDetailButtoniconcolor(String catid) {
    	return getColor(getGbsettingsSectionDetail(catid), "buttonIconColor", Color.WHITE);
    	
    }
    //gbsettings.sections.detail.buttonbackgroundTexture
    private static JsonNode getGbsettingsSectionDetailButtonbackgroundtexture(String catid) {
        return getObject(getGbsettingsSectionDetail(catid), "buttonBackgroundTexture");
    }
    //gbsettings.sections.detail.buttonbackgroundTexture.imageurl
    public static String getGbsettingsSectionDetailButtonbackgroundtextureImageurl(String catid) {
        // The 3x variant of the button background texture is read here.
        return getImage3x(getGbsettingsSectionDetailButtonbackgroundtexture(catid));
    }
	    //gbsettings.sections.minimal.infosfont
	    private static JsonNode getGbsettingsSectionsMinimalInfosNode(String catid) {
	        return getObject(getGbsettingsSectionsMinimal(catid), "infosFont");
	    }
    public static GBSettingsFont getGbsettingsSectionsMinimalInfosfont(String catid) {
        // The colour fallback here is given as a hex string rather than a Color constant.
        return GBSettingsFont.Builder(getGbsettingsSectionsMinimalInfosNode(catid)).setDefaultColor("#C9C9C9").setDefaultSize(16).build();
    }
    //gbsettings.sections.minimal.place
    private static JsonNode getGbsettingsSectionsMinimalPlaceNode(String catid) {
        return getObject(getGbsettingsSectionsMinimal(catid), "place");
    }
    //gbsettings.sections.minimal.place.titleFont
    private static JsonNode getGbsettingsSectionsMinimalPlaceTitleNode(String catid) {
        return getObject(getGbsettingsSectionsMinimalPlaceNode(catid), "titleFont");
    }
    public static GBSettingsFont getGbsettingsSectionsMinimalPlaceTitleFont(String catid) {
        // Place title, subtitle and infos fonts in the minimal list fall back to sizes 30, 14 and
        // 20.
        return GBSettingsFont.Builder(getGbsettingsSectionsMinimalPlaceTitleNode(catid)).setDefaultColor(Color.WHITE).setDefaultSize(30).build();
    }
  //gbsettings.sections.minimal.place.subtitleFont
    private static JsonNode getGbsettingsSectionsMinimalPlaceSubtitleNode(String catid) {
        return getObject(getGbsettingsSectionsMinimalPlaceNode(catid), "subtitleFont");
    }
    public static GBSettingsFont getGbsettingsSectionsMinimalPlaceSubtitleFont(String catid) {
        return GBSettingsFont.Builder(getGbsettingsSectionsMinimalPlaceSubtitleNode(catid)).setDefaultColor(Color.WHITE).setDefaultSize(14).build();
    }
  //gbsettings.sections.minimal.place.infosFont
    private static JsonNode getGbsettingsSectionsMinimalPlaceInfosNode(String catid) {
        return getObject(getGbsettingsSectionsMinimalPlaceNode(catid), "infosFont");
    }
    public static GBSettingsFont getGbsettingsSectionsMinimalPlaceInfosFont(String catid) {
        // The fallback colour comes from the section subtitle font for this catid, so that font is
        // built on every call just to read its colour. A theme change to the subtitle colour also
        // recolours place infos whenever no infosFont colour is set here.
        return GBSettingsFont.Builder(getGbsettingsSectionsMinimalPlaceInfosNode(catid)).setDefaultColor(getGbsettingsSectionsSubtitlefont(catid).getColor()).setDefaultSize(20).build();
    }
    
    //gbsettings.sections.minimal.validationbutton
    private static JsonNode getGbsettingsSectionsMinimalValidationButtonNode(String catID){
    	return getObject(getGbsettingsSectionsMinimal(catID),"validationButton");
    }
    public static int getGbsettingsSectionsMinimalValidationButtonBackgroundColor(String catID){
    	// The minimal validation button falls back to a white background with black content. The
    	// detail and detail-minimal variants below use the same pair.
    	return getColor(getGbsettingsSectionsMinimalValidationButtonNode(catID),"backgroundColor", Color.WHITE);
    }
    public static int getGbsettingsSectionsMinimalValidationButtonColor(String catID){
    	return getColor(getGbsettingsSectionsMinimalValidationButtonNode(catID),"color",Color.BLACK);
    }
    
    
        //gbsettings.sections.detail
        private static JsonNode getGbsettingsSectionsDetailNode(String catid) {
            return getObject(getGbsettingsSections(catid), "detail");
        }
 //gbsettings.sections.detail.minimal
        private static JsonNode getGbsettingsSectionsDetailMinimalNode(String catid) {
            return getObject(getGbsettingsSectionsDetailNode(catid), "minimal");
        }
//gbsettings.sections.detail.minimal.listbackgroundcolor    
        public static int getGbsettingsSectionsDetailMinimalListbackgroundColor(String catid) {
        	 return getColor(getGbsettingsSectionsDetailMinimalNode(catid), "listBackgroundColor", Color.WHITE);
        }
    //gbsettings.sections.detail.minimal.titlefont
        public static GBSettingsFont getGbsettingsSectionsDetailMinimalTitleFont(String catid) {
        	// Title, subtitle and infos fonts of the minimal detail view fall back to sizes 32, 22
        	// and 16, all white.
        	return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalNode(catid), "titleFont")).setDefaultColor(Color.WHITE).setDefaultSize(32).build();
        }
    //gbsettings.sections.detail.minimal.subtitlefont
        public static GBSettingsFont getGbsettingsSectionsDetailMinimalSubtitleFont(String catid) {
        	return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalNode(catid), "subtitleFont")).setDefaultColor(Color.WHITE).setDefaultSize(22).build();
        }
    //gbsettings.sections.detail.minimal.infosfont
        public static GBSettingsFont getGbsettingsSectionsDetailMinimalInfosFont(String catid) {
        	return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalNode(catid), "infosFont")).setDefaultColor(Color.WHITE).setDefaultSize(16).build();
        }
  //gbsettings.sections.detail.minimal.place
        private static JsonNode getGbsettingsSectionsDetailMinimalPlaceNode(String catid) {
            return getObject(getGbsettingsSectionsDetailMinimalNode(catid), "place");
        }
        public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceTitleFont(String catid) {
        	// Minimal detail place fonts fall back to sizes 30, 14 and 16. Unlike the minimal
        	// list, the infos font here uses a white fallback, not the subtitle colour.
        	return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalPlaceNode(catid), "titleFont")).setDefaultColor(Color.WHITE).setDefaultSize(30).build();
        }
        public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceSubtitleFont(String catid) {
        	return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalPlaceNode(catid), "subtitleFont")).setDefaultColor(Color.WHITE).setDefaultSize(14).build();
        }
        public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceInfosFont(String catid) {
        	return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalPlaceNode(catid), "infosFont")).setDefaultColor(Color.WHITE).setDefaultSize(16).build();
        }
        
    	//gbsettings.sections.detail.minimal.validationbutton
        private static JsonNode getGbsettingsSectionsDetailMinimalValidationButtonNode(String catID){
        	return getObject(getGbsettingsSectionsDetailMinimalNode(catID),"validationButton");
        }
        public static int getGbsettingsSectionsDetailMinimalValidationButtonBackgroundColor(String catID){
        	return getColor(getGbsettingsSectionsDetailMinimalValidationButtonNode(catID),"backgroundColor",Color.WHITE);
        }
        public static int getGbsettingsSectionsDetailMinimalValidationButtonColor(String catID){
        	return getColor(getGbsettingsSectionsDetailMinimalValidationButtonNode(catID),"color", Color.BLACK);
        }
        
       // gbsettings.sections.detail.infosfont
public static GBSettingsFont getGbsettingsSectionsDetailInfosFont(String catid) {
	// Detail infos, subtitle and title fonts fall back to sizes 11, 13 and 20.
	return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailNode(catid), "infosFont")).setDefaultColor(Color.WHITE).setDefaultSize(11).build();
}
// gbsettings.sections.detail.subtitlefont
public static GBSettingsFont getGbsettingsSectionsDetailSubtitleFont(String catid) {
	return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailNode(catid), "subtitleFont")).setDefaultColor(Color.WHITE).setDefaultSize(13).build();
}
// gbsettings.sections.detail.titlefont
public static GBSettingsFont getGbsettingsSectionsDetailTitleFont(String catid) {
	return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailNode(catid), "titleFont")).setDefaultColor(Color.WHITE).setDefaultSize(20).build();
}
//gbsettings.sections.detail.listbackgroundcolor
public static int getGbsettingsSectionsDetailListbackgroundColor(String catid) {
	 return getColor(getGbsettingsSectionsDetailNode(catid), "listBackgroundColor", Color.WHITE);
	
}
// gbsettings.sections.detail.listbackgroundopacity
public static float getGbsettingsSectionsDetailListbackgroundOpacity(String catid) {
	// The fallback of 1 is the top of the opacity range used here, against .9f for the dropdown.
	return getFloat(getGbsettingsSectionsDetailNode(catid), "listBackgroundOpacity", 1);
}
//gbsettings.sections.detail.template
public static TemplateType getGbsettingsSectionsDetailTemplate(String catid) {
    // Unlike the other readers, no fallback template is passed here, so the result for a missing
    // key depends entirely on getTemplateType.
    return getTemplateType(getGbsettingsSectionsDetailNode(catid), "template");
}
//gbsettings.sections.detail.place
private static JsonNode getGbsettingsSectionsDetailPlaceNode(String catid) {
    return getObject(getGbsettingsSectionsDetailNode(catid), "place");
}
public static GBSettingsFont getGbsettingsSectionsDetailPlaceTitleFont(String catid) {
    // Detail place title and subtitle fall back to sizes 16 and 11.
    return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailPlaceNode(catid), "titleFont")).setDefaultColor(Color.WHITE).setDefaultSize(16).build();
}
public static GBSettingsFont getGbsettingsSectionsDetailPlaceSubtitleFont(String catid) {
    return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailPlaceNode(catid), "subtitleFont")).setDefaultColor(Color.WHITE).setDefaultSize(11).build();
}
//gbsettings.sections.detail.validationbutton
private static JsonNode getGbsettingsSectionsDetailValidationButtonNode(String catID){
	return getObject(getGbsettingsSectionsDetailNode(catID),"validationButton");
}
public static int getGbsettingsSectionsDetailValidationButtonBackgroundColor(String catID){
	return getColor(getGbsettingsSectionsDetailValidationButtonNode(catID),"backgroundColor", Color.WHITE);
}
public static int getGbsettingsSectionsDetailValidationButtonColor(String catID){
	return getColor(getGbsettingsSectionsDetailValidationButtonNode(catID),"color", Color.BLACK);
}
//gbsettings.sections.saved
private static JsonNode getGbsettingsSectionsSavedNode(String catid) {
    return getObject(getGbsettingsSections(catid), "saved");
}
//gbsettings.sections.saved.infosfont
public static GBSettingsFont getGbsettingsSectionsSavedInfosFont(String catid) {
    // The saved and historical lists share the same fallbacks: infos and subtitle at 11, title at
    // 13, white colours, opaque white background, WIDE thumbs on the LEFT.
    return GBSettingsFont.Builder(getObject(getGbsettingsSectionsSavedNode(catid), "infosFont")).setDefaultColor(Color.WHITE).setDefaultSize(11).build();
}
//gbsettings.sections.saved.subtitlefont
public static GBSettingsFont getGbsettingsSectionsSavedSubtitleFont(String catid) {
    return GBSettingsFont.Builder(getObject(getGbsettingsSectionsSavedNode(catid), "subtitleFont")).setDefaultColor(Color.WHITE).setDefaultSize(11).build();
}
public static GBSettingsFont getGbsettingsSectionsSavedTitleFont(String catid) {
    return GBSettingsFont.Builder(getObject(getGbsettingsSectionsSavedNode(catid), "titleFont")).setDefaultColor(Color.WHITE).setDefaultSize(13).build();
}
public static int getGbsettingsSectionsSavedListbackgroundColor(String catid) {
    return getColor(getGbsettingsSectionsSavedNode(catid), "listBackgroundColor", Color.WHITE);
}
public static float getGbsettingsSectionsSavedListbackgroundOpacity(String catid) {
    return getFloat(getGbsettingsSectionsSavedNode(catid), "listBackgroundOpacity", 1);
}
public static boolean getGbsettingsSectionsSavedShowThumb(String catid) {
    // Only an int equal to 1 counts as true. Any other number, such as 0 or 2, gives false, and
    // the fallback of 1 makes the thumb shown by default.
    return (getInt(getGbsettingsSectionsSavedNode(catid), "showThumb", 1) == 1);
}
public static boolean getGbsettingsSectionsSavedShowInfos(String catid) {
    // Same rule as showThumb: only 1 means shown, and the fallback of 1 shows infos by default.
    return (getInt(getGbsettingsSectionsSavedNode(catid), "showInfos", 1) == 1);
}
public static ThumbFormat getGbsettingsSectionsSavedThumbFormat(String catid) {
    return getThumbFormat(getGbsettingsSectionsSavedNode(catid), "thumbFormat", ThumbFormat.WIDE);
}
public static ThumbPosition getGbsettingsSectionsSavedThumbPosition(String catid) {
    return getThumbPosition(getGbsettingsSectionsSavedNode(catid), "thumbPosition", ThumbPosition.LEFT);
}
public static String getGbsettingsSectionsSavedInfosContentType(String catid) {
    // The fallback is null, so callers must handle a null content type.
    return getString(getGbsettingsSectionsSavedNode(catid), "infosContentType", null);
}
//gbsettings.sections.historical
private static JsonNode getGbsettingsSectionsHistoricalNode(String catid) {
    return getObject(getGbsettingsSections(catid), "historical");
}
//gbsettings.sections.historical.infosfont
public static GBSettingsFont getGbsettingsSectionsHistoricalInfosFont(String catid) {
    return GBSettingsFont.Builder(getObject(getGbsettingsSectionsHistoricalNode(catid), "infosFont")).setDefaultColor(Color.WHITE).setDefaultSize(11).build();
}
//gbsettings.sections.historical.subtitlefont
public static GBSettingsFont getGbsettingsSectionsHistoricalSubtitleFont(String catid) {
    return GBSettingsFont.Builder(getObject(getGbsettingsSectionsHistoricalNode(catid), "subtitleFont")).setDefaultColor(Color.WHITE).setDefaultSize(11).build();
}
public static GBSettingsFont getGbsettingsSectionsHistoricalTitleFont(String catid) {
    return GBSettingsFont.Builder(getObject(getGbsettingsSectionsHistoricalNode(catid), "titleFont")).setDefaultColor(Color.WHITE).setDefaultSize(13).build();
}
public static int getGbsettingsSectionsHistoricalListbackgroundColor(String catid) {
    return getColor(getGbsettingsSectionsHistoricalNode(catid), "listBackgroundColor", Color.WHITE);
}
public static float getGbsettingsSectionsHistoricalListbackgroundOpacity(String catid) {
    return getFloat(getGbsettingsSectionsHistoricalNode(catid), "listBackgroundOpacity", 1);
}
public static boolean getGbsettingsSectionsHistoricalShowThumb(String catid) {
    // Only the value 1 gives true; for example 2 gives false.
    return (getInt(getGbsettingsSectionsHistoricalNode(catid), "showThumb", 1) == 1);
}
public static boolean getGbsettingsSectionsHistoricalShowInfos(String catid) {
    // Only the value 1 gives true, and the fallback of 1 shows infos by default.
    return (getInt(getGbsettingsSectionsHistoricalNode(catid), "showInfos", 1) == 1);
}
public static ThumbFormat getGbsettingsSectionsHistoricalThumbFormat(String catid) {
    return getThumbFormat(getGbsettingsSectionsHistoricalNode(catid), "thumbFormat", ThumbFormat.WIDE);
}
public static ThumbPosition getGbsettingsSectionsHistoricalThumbPosition(String catid) {
    return getThumbPosition(getGbsettingsSectionsHistoricalNode(catid), "thumbPosition", ThumbPosition.LEFT);
}
//gbsettings.sections.actionscreens
private static JsonNode getGbsettingsSectionsActionScreensCouponingNode(String catID){
	// Despite its name, this reads the "actionScreens" object. The "confirmation" and "result"
	// nodes below both hang off it.
	return getObject(getGbsettingsSections(catID),"actionScreens");
}
private static JsonNode getGbsettingsSectionsActionScreensConfirmationNode(String catID){
	return getObject(getGbsettingsSectionsActionScreensCouponingNode(catID),"confirmation");
}
public static int getGbsettingsSectionsActionScreensConfirmationButtonBackgroundColor(String catID){
	// The confirmation button falls back to a black background with white content. This is the
	// reverse of the validation buttons.
	return getColor(getGbsettingsSectionsActionScreensConfirmationNode(catID),"buttonBackgroundColor",Color.BLACK);
}
public static int getGbsettingsSectionsActionScreensConfirmationButtonColor(String catID){
	return getColor(getGbsettingsSectionsActionScreensConfirmationNode(catID),"buttonColor",Color.WHITE);
}
public static GBSettingsFont getGbsettingsSectionsActionScreensConfirmationTextFont(String catID){
	// Confirmation and result text fonts both fall back to white at size 32.
	return GBSettingsFont.Builder(getObject(getGbsettingsSectionsActionScreensConfirmationNode(catID),"textFont")).setDefaultColor(Color.WHITE).setDefaultSize(32).build();
}
private static JsonNode getGbsettingsSectionsActionScreensResultNode(String catID){
	return getObject(getGbsettingsSectionsActionScreensCouponingNode(catID),"result");
}
public static GBSettingsFont getGbsettingsSectionsActionScreensResultTextFont(String catID){
	return GBSettingsFont.Builder(getObject(getGbsettingsSectionsActionScreensResultNode(catID),"textFont")).setDefaultColor(Color.WHITE).setDefaultSize(32).build();
}
public static boolean getGbsettingsSectionsShowDistance(String catID){
	// Distance is shown unless the section turns it off.
	return getBool(getGbsettingsSections(catID),"showDistance",true);
}
public static String getGbsettingsSectionsInfosContentType(String catID){
    // The fallback is null, so callers must check for it before using the value.
    return getString(getGbsettingsSections(catID),"infosContentType",null);
}
public static int getGbsettingsSectionsDaysUntilStart(String catID){
	// The fallback of 0 is returned when daysUntilStart is not read from the section.
	return getInt(getGbsettingsSections(catID),"daysUntilStart",0);
}
public static boolean getGbsettingsSectionHidegradient(String catid){
	// Unlike most flags here, the gradient is kept by default, because the fallback is false.
	return getBool(getGbsettingsSections(catid),"hideGradient",false);
}
}
