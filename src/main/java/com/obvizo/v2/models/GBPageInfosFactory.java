/*
 * Picks the page-info class from the JSON "type" value: "facebook_page", "soundcloud_artist" and
 * "twitter" each map to their own subclass. Any other type logs a warning and returns null.
 */
package com.obvizo.v2.models;

import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GBPageInfosFactory {
    private static final String TAG = GBPageInfosFactory.class.getSimpleName();

    public static GBPageinfos createItem(JSONObject aJO) throws JSONException {

        GBPageinfos pageInfos = null;
        // getString throws a JSONException out to the caller when "type" is missing.
        String type = aJO.getString("type");
        if (type.equals("facebook_page")) {
            pageInfos = new GBFacebookPageinfo(aJO);
        } else if (type.equals("soundcloud_artist")) {
            pageInfos = new GBSoundCloudPageinfo(aJO);
        } else if (type.equals("twitter")) {
            pageInfos = new GBTwitterPageInfos(aJO);
        } else {
            GBLog.w(TAG, "Page info not handled (" + type + ")");
        }

        if(pageInfos != null) {
            GBLog.d(TAG, pageInfos.toString());
        }
        return pageInfos;
    }

}
