/*
 * Reads a Facebook page's descriptive fields from the page-info JSON, after the parent constructor
 * has handled its own part, and exposes them through read-only getters. The constructor does all
 * the work once. Categories are reduced to one display string whatever shape the JSON gives them.
 * The other text fields default to "" or null, and the like count defaults to 0.
 */
package com.obvizo.v2.models;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Page info of a Facebook wall ("page_info" of type "facebook_page").
 */
public class GBFacebookPageinfo extends GBPageinfos {

    private String categories;
    private String content;
    private String cover;
    private int nbLikes;
    private String thumbnail;
    private String urlScheme;

    /**
     * "categories" may be a text or an array of names, which is joined with ", ".
     */
    public GBFacebookPageinfo(JSONObject json) {
        super(json);
        JSONArray categoriesArray = json.optJSONArray("categories");
        // The array is checked first because optString on an array yields its JSON text rather
        // than the names.
        if (categoriesArray != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < categoriesArray.length(); i++) {
                String category = categoriesArray.optString(i, "");
                // Empty entries are skipped so separators never double: ["Music", "", "Radio"]
                // becomes "Music, Radio".
                if (category.length() > 0) {
                    if (builder.length() > 0) {
                        builder.append(", ");
                    }
                    builder.append(category);
                }
            }
            categories = builder.toString();
        } else {
            categories = json.optString("categories", "");
        }
        content = json.optString("content", "");
        // Unlike content, a missing cover, thumbnail or urlScheme is left as null rather than "".
        cover = json.optString("cover", null);
        // optInt gives 0 when the key is missing or not numeric.
        nbLikes = json.optInt("nbLikes");
        thumbnail = json.optString("thumbnail", null);
        urlScheme = json.optString("urlScheme", null);
    }

    public String getCategories() {
        return categories;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public int getNbLikes() {
        return nbLikes;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Link of the like button ("fb://profile/<id>" or a web address).
     */
    public String getUrlScheme() {
        return urlScheme;
    }
}
