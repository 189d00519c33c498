/*
 * Parses the ids for one ad of the SMAATO type from a JSON node, where each id is a text value
 * holding an integer. SmaatoHandler checks each id against -1 before it requests an ad.
 */
package com.obvizo.v2.data.ads.smaato;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdItem;

public class SmaatoItem extends AdItem {
    private static final String TAG = "SmaatoItem";
    
    /**
     * A value of -1 means the id is unset, and SmaatoHandler treats it as missing.
     */
    private int publisherId = -1;
    private int listAdSpaceId = -1;
    private int splashscreenAdSpaceId = -1;
    
    public SmaatoItem(JsonNode node) {
        super();
        mType = SettingsConstants.AdType.SMAATO;
        
        // Parsing stops at the first failure, so ids read before it are kept and later ones stay
        // -1. With a valid publisherId and no listAdSpaceId, publisherId is set while both space
        // ids remain -1.
        try {
            publisherId = Integer.parseInt(node.get("publisherId").textValue());
            listAdSpaceId = Integer.parseInt(node.get("listAdSpaceId").textValue());
            splashscreenAdSpaceId = Integer.parseInt(node.get("splashscreenAdSpaceId").textValue());
        } catch (Exception e) {
            GBLog.w(TAG, "publisherId or spaceId impossible to get, campaign not retrieved"); //$NON-NLS-1$
        }
    }

    public int getPublisherId() {
        return publisherId;
    }


    public int getListAdSpaceId() {
        return listAdSpaceId;
    }

    public int getSplashAdSpaceId() {
        return splashscreenAdSpaceId;
    }

}
