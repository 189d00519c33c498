/*
 * Turns one JSON entry of the ads strategy into a provider-specific ad item. The entry's "type"
 * field is read through Settings into an AdType and stored in mType, and a switch then picks the
 * matching subclass constructor. For AdMob entries, the new item is also passed to
 * AdmobInterstitialTempManager when the AdMob detail-display setting is on.
 */
package com.obvizo.v2.data.ads;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.admob.AdmobAdItem;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;
import com.obvizo.v2.data.ads.cheetah.CheetahAdItem;
import com.obvizo.v2.data.ads.dfp.DfpAdItem;
import com.obvizo.v2.data.ads.facebook.FacebookItem;
import com.obvizo.v2.data.ads.internal.InternalAdItem;
import com.obvizo.v2.data.ads.mobfox.MobfoxAdItem;
import com.obvizo.v2.data.ads.smaato.SmaatoItem;
import com.obvizo.v2.data.ads.swelen.SwelenItem;

public class AdItem {
    private static final String TAG = AdItem.class.getSimpleName();
    /**
     * Written by getAdItemsWithJson on the instance it is called on, which is a different object
     * from the item that method returns; the managers later switch on this field to choose a
     * handler and cast the item.
     */
    protected SettingsConstants.AdType mType;
    protected boolean hasBanner = false;
    protected boolean hasSplash = false;

    protected AdItem getAdItemsWithJson(JsonNode node){

        mType = setTypeFromJson(node);
        GBLog.d(TAG,"ad type = "+mType);
        // A type with no case here falls to default and gives null, and AdsStrategy adds that null
        // to its list as is.
        switch(mType){

            case INTERNAL:
                return new InternalAdItem(node);

            case ADMOB:
                AdmobAdItem admobItem = new AdmobAdItem(node);
                if (Settings.getGbsettingsAdsadmobdetaildisplay()) {
                    AdmobInterstitialTempManager.instance().initAdmobItem(admobItem);
                }
                return admobItem;

            case SWELEN:
                return new SwelenItem(node);

            case DFP:
                return new DfpAdItem(node);

            case MOBFOX:
                return new MobfoxAdItem(node);

            case SMAATO:
                return new SmaatoItem(node);

            case FACEBOOK:
                return new FacebookItem(node);
            case MOBPARTNER:
                return new CheetahAdItem(node);
            default:
                return null;

        }

    }

    private SettingsConstants.AdType setTypeFromJson(JsonNode node) {
        return Settings.getAdType(node, "type");
    }

}
