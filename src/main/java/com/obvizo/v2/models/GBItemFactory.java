/*
 * Maps the JSON "type" string to a concrete item class and passes the same JSON to its
 * constructor, where each class parses its own fields on top of the base ones. Users come in
 * through a separate method because their JSON has no type to dispatch on.
 */
package com.obvizo.v2.models;

import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONObject;

/**
 * Builds feed items from their JSON, by the "type" key.
 */
public class GBItemFactory {

    private static final String TAG = GBItemFactory.class.getSimpleName();

    /**
     * Returns null for an unknown type, which callers skip.
     */
    public static GBItem createItem(JSONObject json) {
        // A missing type becomes "", so the equals chain never sees null and ends in the warning
        // branch.
        String type = json.optString("type", "");
        GBItem item = null;
        if (type.equals("article")) {
            item = new GBArticle(json);
        } else if (type.equals("video")) {
            item = new GBVideo(json);
        } else if (type.equals("photo")) {
            item = new GBPhoto(json);
        } else if (type.equals("sound")) {
            item = new GBSound(json);
        } else if (type.equals("soundcloud")) {
            item = new GBSoundCloud(json);
        } else if (type.equals("event")) {
            item = new GBEvent(json);
        } else if (type.equals("maps")) {
            item = new GBMaps(json);
        } else if (type.equals("link")) {
            item = new GBLink(json);
        } else if (type.equals("status")) {
            item = new GBStatus(json);
        } else if (type.equals("twitter") || type.equals("tweet")) {
            item = new GBTwitter(json);
        } else if (type.equals("comment")) {
            item = new GBComment(json);
        } else if (type.equals("liveplus")) {
            item = new GBLivePlus(json);
        } else {
            // An unknown type only logs; no exception is thrown and item stays null.
            GBLog.w(TAG, "Item type not handled (" + type + ")");
        }
        return item;
    }

    /**
     * Users come from "users" arrays and carry no type key.
     */
    public static GBItem createUserItem(JSONObject json) {
        return new GBUser(json);
    }
}
