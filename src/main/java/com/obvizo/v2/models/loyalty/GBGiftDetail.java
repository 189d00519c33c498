/*
 * Holds a reward granted to a user, parsed from JSON together with its nested reward object, and
 * decides whether the reward can be claimed now. isGiftValid rejects gifts that are already
 * redeemed or expired. For happy-hour rewards it also requires the current local time to fall
 * inside one of the reward's weekly time frames, which it reads through GBReward and
 * HappyHourRewardTimeFrame.
 */
package com.obvizo.v2.models.loyalty;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * This class represents the webzone reward object granted to a logged on user
 *
 */
public class GBGiftDetail extends GBBaseModel {

    private static final String TAG = GBGiftDetail.class.getSimpleName();

    private String redeemedOn;
    private String rewardedOn;
    private int webzineId;
    private int id;
    private boolean hasExpired = false;
    private int userId;
    private GBReward reward;

    public GBGiftDetail() {
        super();
    }

    /**
     * A missing "reward" key still produces a GBReward, built from null, so getReward is non-null
     * after this constructor, although that reward reports invalid generation and a null type.
     * Only the no-argument constructor leaves reward null.
     */
    public GBGiftDetail(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null) {
            this.redeemedOn = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "redeemed_on", null);
            this.rewardedOn = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "rewarded_on", null);
            this.webzineId = jsonObject.optInt("webzine_id", -1);
            this.id = jsonObject.optInt("id", -1);
            this.hasExpired = jsonObject.optBoolean("has_expired", false);
            this.userId = jsonObject.optInt("user_id", -1);
            this.reward = new GBReward(jsonObject.optJSONObject("reward"));
        }

    }

    public String getRedeemedOn() {
        return redeemedOn;
    }

    public void setRedeemedOn(String redeemedOn) {
        this.redeemedOn = redeemedOn;
    }

    public int getId() {
        return id;
    }

    public boolean isHasExpired() {
        return hasExpired;
    }

    public GBReward getReward() {
        return reward;
    }

    /**
     * Returns false when redeemedOn is a valid string or hasExpired is set; otherwise, a gift that
     * is not a happy-hour gift is valid. getReward must be non-null here, which the JSON
     * constructor guarantees.
     */
    public boolean isGiftValid() {
        boolean valid = true;
        // can be claimed
        if (Utils.isStringValid(getRedeemedOn()) || isHasExpired()) {
            valid = false;
        } else {
            // if it is a Happy Hour-gift : it can be claimed at the current
            // hour only
            if (getReward().getType() == GBReward.GBRewardType.HAPPY_HOUR_GIFT) {

                // Check if now is within one of the HappyHour time frames
                boolean isOnHappyHour = false;

                List<GBReward.HappyHourRewardTimeFrame> listFrames = getReward().getListHappyHourRewardTimeFrames();
                // A null or empty frame list leaves isOnHappyHour false, so a happy-hour gift with
                // no frames can never be claimed.
                if (listFrames != null && !listFrames.isEmpty()) {
                    // Calendar.getInstance uses the default time zone, so frames are matched
                    // against device local time.
                    Calendar nowCalendar = Calendar.getInstance();

                    for (GBReward.HappyHourRewardTimeFrame frame : listFrames) {
                        if (nowCalendar != null && frame.isOnTimeFrame(nowCalendar)) {
                            isOnHappyHour = true;
                            break;
                        }
                    }

                }

                if (!isOnHappyHour) {
                    valid = false;
                }
            }
        }
        return valid;
    }
}
