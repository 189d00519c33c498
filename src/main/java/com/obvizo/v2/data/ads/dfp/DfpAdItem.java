/*
 * Builds a DFP ad item from a JSON node by reading two optional publisher ids. DfpHandler uses
 * listPublisherId for a list banner and splashscreenPublisherId for a splash interstitial.
 */
package com.obvizo.v2.data.ads.dfp;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdItem;

public class DfpAdItem extends AdItem {
    
    private final static String TAG = "DfpAdItem";

    private String splashscreenPublisherId;
    private String listPublisherId;
    
    public DfpAdItem(JsonNode rootNode) {
        mType = SettingsConstants.AdType.DFP;
        
        // The has and isNull checks already cover missing and JSON-null fields, so this catch only
        // comes into play when rootNode itself is null. In that case both ids stay null.
        try{

            // An absent or JSON-null field leaves the id null. A non-text value, such as a number,
            // also gives null from textValue. DfpHandler treats a null id the same as an empty
            // one.
            if(rootNode.has("listPublisherId")
                    && !rootNode.get("listPublisherId").isNull()){
                listPublisherId = rootNode.get("listPublisherId").textValue();
            }
            if(rootNode.has("splashscreenPublisherId")
                    && !rootNode.get("splashscreenPublisherId").isNull()){
                splashscreenPublisherId = rootNode.get("splashscreenPublisherId").textValue();
            }

        } catch (Exception e){
            GBLog.w(TAG,"publisherId impossible to get, campaign not retrieved");
        }
    }
    
    public String getListPublisherId() {
        return listPublisherId;
    }
    public String getSplashscreenPublisherId() {
        return splashscreenPublisherId;
    }
}
