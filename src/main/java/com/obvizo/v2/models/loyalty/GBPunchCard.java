/*
 * Holds a user's punch card progress parsed from JSON: current punches, the limit, a running
 * total, timestamps, and an optional nested reward and user gift. replaceTokens fills a message
 * template with the remaining, current and limit counts.
 */
package com.obvizo.v2.models.loyalty;

import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import org.json.JSONObject;

public class GBPunchCard extends GBBaseModel {
    private String mUserId;
    private String mId;
    private int mPunchesTotal;
    private int mPunchesLimit;
    private int mPunches;
    private String mCreatedOn;
    private String mUpdatedOn;
    private GBReward mGBReward;
    private GBGiftDetail mGBGiftDetail;
    private String mWebzineId;

    public GBPunchCard() {
        super();
    }

    /**
     * Ids are read here as strings, whereas the other models read the same keys as ints. Reward
     * and gift are built only when their objects are present, so both getters may return null;
     * GBGiftDetail, by contrast, always builds a reward.
     */
    public GBPunchCard(JSONObject json) {
        super(json);
        if (json != null) {
            mUserId = LoyaltyApiUtils.retrieveStringValueFromJsonObject(json, "user_id", null);
            mWebzineId = LoyaltyApiUtils.retrieveStringValueFromJsonObject(json, "webzine_id", null);
            mId = LoyaltyApiUtils.retrieveStringValueFromJsonObject(json, "id", null);

            // Absent counts default to 0, so a card with no data shows 0 of 0 punches.
            mPunchesTotal = json.optInt("punches_total", 0);
            mPunchesLimit = json.optInt("punches_limit", 0);
            mPunches = json.optInt("punches", 0);

            mCreatedOn = LoyaltyApiUtils.retrieveStringValueFromJsonObject(json, "created_on", null);
            mUpdatedOn = LoyaltyApiUtils.retrieveStringValueFromJsonObject(json, "updated_on", null);

            JSONObject jsonReward = json.optJSONObject("reward");
            if (jsonReward != null) {
                mGBReward = new GBReward(jsonReward);
            }

            JSONObject jsonGift = json.optJSONObject("user_reward");
            if (jsonGift != null) {
                mGBGiftDetail = new GBGiftDetail(jsonGift);
            }
        }
    }

    public int getPunchesLimit() {
        return this.mPunchesLimit;
    }

    public int getPunches() {
        return this.mPunches;
    }

    public GBReward getGBReward() {
        return this.mGBReward;
    }

    public void setGBReward(GBReward mGBReward) {
        this.mGBReward = mGBReward;
    }

    public GBGiftDetail getGBGiftDetail() {
        return mGBGiftDetail;
    }

    public int getPunchesTotal() {
        return mPunchesTotal;
    }

    /**
     * Example: with limit 10 and punches 3, "[PUNCHES] left, [PROGRESS]/[TOTAL]" becomes "7 left,
     * 3/10". The message must be non-null. The remaining count is a plain subtraction, so punches
     * above the limit give a negative number.
     */
    public String replaceTokens(String message) {
        return message.replace("[PUNCHES]", String.valueOf(mPunchesLimit - mPunches))
                .replace("[PROGRESS]", String.valueOf(mPunches))
                .replace("[TOTAL]", String.valueOf(mPunchesLimit));
    }

    /**
     * Always returns true, regardless of the isValidGeneration flag kept by the base class.
     */
    public boolean isValid() {
        return true;
    }
}
