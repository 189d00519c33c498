/*
 * Reads the settings for one ad of the MOBFOX type from a JSON node and keeps only the publisherId
 * text, which the handler uses as the banner and interstitial inventory hash.
 */
package com.obvizo.v2.data.ads.mobfox;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdItem;

public class MobfoxAdItem extends AdItem {
    private static final String TAG = "MobfoxAdItem";
    
    private String publisherId = null;
    
    public MobfoxAdItem(JsonNode node) {
        super();
        mType = SettingsConstants.AdType.MOBFOX;
        
        try {
            // A missing key makes get return null and the call throw, so publisherId stays null.
            publisherId = node.get("publisherId").textValue();
        } catch (Exception e) {
            GBLog.w(TAG, "publisherId or spaceId impossible to get, campaign not retrieved"); //$NON-NLS-1$
        }
    }

    public String getPublisherId() {
        return publisherId;
    }

}
