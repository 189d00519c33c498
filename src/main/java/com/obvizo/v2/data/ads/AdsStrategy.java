/*
 * Holds a lazily created singleton list of ad items, parsed from the ads strategy in Settings and
 * kept in strategy order, which the managers read by index.
 */
package com.obvizo.v2.data.ads;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;

public class AdsStrategy {
    private static AdsStrategy mSingleStrategy;

    private ArrayList<AdItem> mAdItemsList;



    private AdsStrategy() {
        initAdItems();
    }

    public static AdsStrategy getInstance() {
        if (mSingleStrategy == null) {
            mSingleStrategy = new AdsStrategy();
        }
        return mSingleStrategy;

    }

    /**
     * With no strategy JSON the list stays null, which callers treat as no ads; otherwise it holds
     * count entries, nulls included.
     */
    private void initAdItems() {
        JsonNode adsJSON = Settings.getGbsettingsAdsStrategy();


        if (adsJSON != null) {
            mAdItemsList = new ArrayList<AdItem>();
            final int count = Settings.getGbsettingsAdsStrategyCount();

            for (int adPosition = 0; adPosition < count; adPosition++) {
                AdItem adItem = new AdItem();
                AdItem item = adItem.getAdItemsWithJson(adsJSON.get(adPosition));
                mAdItemsList.add(item);
            }
        }
    }


    public ArrayList<AdItem> getStrategyAdItems() {
        return mAdItemsList;
    }

    /**
     * The next getInstance rebuilds the list from current Settings, while lists already handed out
     * stay with their holders.
     */
    public static void reset() {
        mSingleStrategy = null;
    }

}
