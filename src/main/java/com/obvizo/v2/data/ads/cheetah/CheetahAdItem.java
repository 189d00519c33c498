/*
 * Builds a MOBPARTNER ad item from a JSON node and keeps only its pool id, which callers read
 * through getPoolId.
 */
package com.obvizo.v2.data.ads.cheetah;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdItem;

import java.io.Serializable;

public class CheetahAdItem extends AdItem implements Serializable {

    private final static String TAG = "CheetahAdItem";

    private String poolId;

    public CheetahAdItem(JsonNode rootNode) {

        mType = SettingsConstants.AdType.MOBPARTNER;

        // If poolId is absent, get returns null and textValue throws; the catch logs it and leaves
        // poolId null. A non-text poolId also yields null.
        try{
            poolId = rootNode.get("poolId").textValue();
        } catch (Exception e){
            GBLog.w(TAG,"poolId impossible to get, campaign not retrieved");
        }
    }

    public String getPoolId() {
        return poolId;
    }
}
