/*
 * Holds the two AdMob ad unit ids read from a JSON node, the banner id from "publisherId" and the
 * interstitial id from "splashscreenPublisherId", and tags the item with the AdMob ad type.
 */
package com.obvizo.v2.data.ads.admob;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdItem;

public class AdmobAdItem extends AdItem {

    private static final String TAG = "AdmobAdItem";

    private String bannerId;
    private String interstitialId;

    public AdmobAdItem(JsonNode jsonNode) {
        mType = SettingsConstants.AdType.ADMOB;

        // If a key is absent, get returns null and textValue throws; the catch means a missing
        // first key leaves both ids null, while a missing second key keeps the banner id.
        try {
            bannerId = jsonNode.get("publisherId").textValue();
            interstitialId = jsonNode.get("splashscreenPublisherId").textValue();
        } catch (Exception e) {
            GBLog.w(TAG, "publisherId impossible to get, campaign not retrieved");
        }
    }


    public String getListPublisherId() {
        return bannerId;
    }

    public String getSplashscreenPublisherId() {
        return interstitialId;
    }
}
