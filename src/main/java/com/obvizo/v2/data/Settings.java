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
}
