/*
 * Reads the Swelen list banner and splash screen slot ids from a Jackson JSON node and tags the
 * item with the SWELEN ad type; a missing key leaves that id null, which SwelenHandler treats as
 * no ad.
 */
package com.obvizo.v2.data.ads.swelen;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdItem;

public class SwelenItem extends AdItem {

    private static final String TAG = "SwelenItem";
    private String listSlotId;
    private String splashSlotId;

    public SwelenItem(JsonNode item) {
        super();
        mType = SettingsConstants.AdType.SWELEN;
        try {
            if (item.has("listSlotId")) {
                // Jackson's textValue gives null for a non-text node, so a numeric id also ends up
                // null.
                listSlotId = item.get("listSlotId").textValue();
            }
            if (item.has("splashscreenSlotId")) {
                splashSlotId = item.get("splashscreenSlotId").textValue();
            }
        } catch (Exception e) {
            GBLog.w(TAG, "CampId impossible to get, campaign not retrieved");
        }
    }

    public String getListSlotId() {
        return listSlotId;
    }

    public String getSplashSlotId() {
        return splashSlotId;
    }
}
