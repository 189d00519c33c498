package com.obvizo.v2.core.loyalty.data;

import android.location.Location;

import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.loyalty.GBPunchCard;
import com.obvizo.v2.models.loyalty.GBReward;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request parameters of the loyalty API and the JSON helper of the loyalty models. Every request
 * names the app (webzine_id) and, when authenticated, the logged user (user_id).
 */
public class LoyaltyApiUtils {

    private static final String TAG = LoyaltyApiUtils.class.getSimpleName();

    /**
     * Value of a JSON string field, or the default when the key is missing, JSON null or the text
     * "null".
     */
    public static String retrieveStringValueFromJsonObject(JSONObject json, String key, String defaultValue) {
        // isNull is checked first because optString turns a JSON null into the text "null".
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        String value = json.optString(key, defaultValue);
        // The text "null" sent as a real string is treated as missing too.
        if (value == null || "null".equals(value)) {
            return defaultValue;
        }
        return value;
    }

    /**
     * @param authenticate whether the logged user's id is added
     */
    private static Map<String, String> getBaseParams(boolean authenticate) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("webzine_id", Settings.getWebzineid());
        // Without authentication the user_id key is left out entirely.
        if (authenticate) {
            params.put("user_id", GBAppApiUser.instance().getGBUserId());
        }
        return params;
    }

    public static Map<String, String> getHttpParamsPunchcardDetails(boolean authenticate) {
        return getBaseParams(authenticate);
    }

    public static Map<String, String> getHttpParamsDoPunchRequest() {
        return getBaseParams(true);
    }

    /**
     * Punch of an automatic check-in: the beacon of the reward that was detected.
     */
    public static Map<String, String> getHttpParamsDoPunchAutoCheckInRequest(GBPunchCard punchCard) {
        Map<String, String> params = getBaseParams(true);
        // A null punch card or reward sends only the base parameters. Each beacon field is left
        // out when null.
        GBReward reward = punchCard != null ? punchCard.getGBReward() : null;
        if (reward != null) {
            putIfNotNull(params, "uuid", reward.getAutomaticUUID());
            putIfNotNull(params, "major", reward.getAutomaticMajorId());
            putIfNotNull(params, "minor", reward.getAutomaticMinorId());
        }
        return params;
    }

    /**
     * Punch of a manual check-in: the user's position, checked by the server against the shop.
     */
    public static Map<String, String> getHttpParamsDoPunchManualCheckInRequest(String longitude, String latitude) {
        Map<String, String> params = getBaseParams(true);
        // Coordinates are sent as the strings given. A null one is left out.
        putIfNotNull(params, "longitude", longitude);
        putIfNotNull(params, "latitude", latitude);
        return params;
    }

    public static Map<String, String> getHttpParamsUserRewardList() {
        return getBaseParams(true);
    }

    public static Map<String, String> getHttpParamsUserRewardDetails(String rewardId) {
        Map<String, String> params = getBaseParams(true);
        putIfNotNull(params, "user_reward_id", rewardId);
        return params;
    }

    public static Map<String, String> getHttpParamsDoUserRewardRedeemRequest(String giftId) {
        Map<String, String> params = getBaseParams(true);
        // The gift id goes under user_reward_id, the same key as in the details request.
        putIfNotNull(params, "user_reward_id", giftId);
        return params;
    }

    public static Map<String, String> getHttpParamsUserRewardGeoTargetRequest(Location location, int rewardId) {
        Map<String, String> params = getBaseParams(true);
        // The keys here are lat/lng, not the longitude/latitude of the manual check-in. reward_id
        // is always sent.
        if (location != null) {
            params.put("lat", String.valueOf(location.getLatitude()));
            params.put("lng", String.valueOf(location.getLongitude()));
        }
        params.put("reward_id", String.valueOf(rewardId));
        return params;
    }

    public static Map<String, String> getHttpParamsRewardListGeoTarget() {
        return getBaseParams(true);
    }

    public static Map<String, String> getHttpParamsUserClubCardDetails() {
        return getBaseParams(true);
    }

    /**
     * HashMap accepts null values, so this check is what keeps an empty key out of the request.
     */
    private static void putIfNotNull(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
