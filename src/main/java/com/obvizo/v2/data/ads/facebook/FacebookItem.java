package com.obvizo.v2.data.ads.facebook;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdItem;

/**
 * Facebook native ad entry of the strategy ("fbnativead"): the placement to request and the list
 * position of the ad cell.
 */
public class FacebookItem extends AdItem {

    private static final String TAG = "FacebookItem";

    /**
     * The article lists put a native ad at position 3 unless the entry says otherwise.
     */
    private static final int DEFAULT_INDEX = 3;

    private String placementId;
    private int index = DEFAULT_INDEX;

    public FacebookItem(JsonNode node) {
        super();
        mType = SettingsConstants.AdType.FACEBOOK;

        try {
            // A missing placementId throws and is caught below, leaving it null and index at 3. A
            // non-text value gives null without throwing.
            placementId = node.get("placementId").textValue();
            if (node.has("index")) {
                // A value that cannot be read as a number falls back to 3.
                index = node.get("index").asInt(DEFAULT_INDEX);
            }
        } catch (Exception e) {
            GBLog.w(TAG, "placementId impossible to get, campaign not retrieved");
        }
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getIndex() {
        return index;
    }
}
