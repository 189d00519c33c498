/*
 * Holds a reward offered by the webzone, parsed from JSON into display texts, image URLs, a reward
 * type, and a validation type with its location, check-in, sharing and QR code settings.
 * Happy-hour rewards also carry a list of weekly time frames. Type strings map onto two enums that
 * fall back to UNKNOWN, and delay values are converted to milliseconds on request.
 * HappyHourRewardTimeFrame tests whether a Calendar falls inside a given day and HHmm window,
 * which GBGiftDetail uses to decide whether a gift can be claimed now.
 */
package com.obvizo.v2.models.loyalty;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a reward object which is available from the webzone
 */
public class GBReward extends GBBaseModel {

    private static final String TAG = GBReward.class.getSimpleName();

    /**
     * Validation process names must match a constant name exactly, such as "QRCODE_VALIDATION";
     * getType maps null or any other text, including a lower-case spelling, to UNKNOWN.
     */
    public static enum GBRewardValidationType {
        QRCODE_VALIDATION, AUTO_CHECK_IN_VALIDATION, MANUAL_CHECK_IN_VALIDATION, SOCIAL_SHARING_VALIDATION, UNKNOWN;

        public static GBRewardValidationType getType(String s) {
            GBRewardValidationType rewardvalType;
            if (s != null) {
                try {
                    rewardvalType = valueOf(s);
                } catch (IllegalArgumentException e) {
                    GBLog.e(TAG, e.getMessage(), e);
                    rewardvalType = UNKNOWN;
                }
            } else {
                rewardvalType = UNKNOWN;
            }
            return rewardvalType;
        }
    }

    /**
     * Reward kinds, parsed the same way as validation types. HAPPY_HOUR_GIFT is the value that
     * makes the constructor read time frames and makes GBGiftDetail check the clock.
     */
    public static enum GBRewardType {
        PUNCH_CARD_GIFT, WELCOME_GIFT, REMINDER_GIFT, HAPPY_HOUR_GIFT, GEO_TARGET_GIFT, ONE_TIME_GIFT, UNKNOWN;

        public static GBRewardType getType(String s) {
            GBRewardType rewardvalType;
            if (s != null) {
                try {
                    rewardvalType = valueOf(s);
                } catch (IllegalArgumentException e) {
                    GBLog.e(TAG, e.getMessage(), e);
                    rewardvalType = UNKNOWN;
                }
            } else {
                rewardvalType = UNKNOWN;
            }
            return rewardvalType;
        }
    }

    private String willExpireAt;
    private int requiredPunches;
    private String title;
    private String subTitle;
    private int id;
    private int willExpireAfter;
    private int webzineId;
    private String description;
    private GBRewardType type;
    private String reward;
    private float averageValue;
    private float manualLat;
    private float manualLng;
    private float manualRadius;
    private int manualCheckingDelay;
    private String automaticUUID;
    private String automaticMajorId;
    private String automaticMinorId;
    private String automaticCheckingDelay;
    private String socialSharingUrl;
    private String socialSharingTitle;
    private GBRewardValidationType validationType;
    private String qrcodeValidationUrl;

    private String backgroundImageLandscapeUrl;
    private String iconUrl;
    private int iconEnabled;
    private String effectBackgroundImageUrl;

    private String backgroundImagePortraitUrl;

    private List<HappyHourRewardTimeFrame> listHappyHourRewardTimeFrames;

    public GBReward() {
        super();
    }

    /**
     * A null object leaves type and validationType null rather than UNKNOWN, so any comparison
     * against an enum constant is false.
     */
    public GBReward(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null) {
            this.willExpireAt = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "will_expire_at", null);
            this.requiredPunches = jsonObject.optInt("required_punches", -1);
            this.title = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "title", null);
            this.subTitle = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "subtitle", null);
            // The id comes from "reward_id", not from "id".
            this.id = jsonObject.optInt("reward_id", -1);
            this.willExpireAfter = jsonObject.optInt("will_expire_after", -1);
            // No default is given here, so optInt yields 0 when webzine_id is missing or not a
            // number.
            this.webzineId = jsonObject.optInt("webzine_id");
            this.description = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "description", null);

            String typeStr = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "type", null);
            this.type = GBRewardType.getType(typeStr);
            this.reward = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "reward", null);
            // Missing or non-numeric values give -1, so -1 stands for "absent" in averageValue and
            // in the manual latitude, longitude and radius.
            this.averageValue = BigDecimal.valueOf(jsonObject.optDouble("average_value", -1.0f)).floatValue();
            this.manualLat = BigDecimal.valueOf(jsonObject.optDouble("manual_lat", -1.0f)).floatValue();
            this.manualLng = BigDecimal.valueOf(jsonObject.optDouble("manual_lng", -1.0f)).floatValue();
            this.manualRadius = BigDecimal.valueOf(jsonObject.optDouble("manual_radius", -1.0f)).floatValue();
            this.manualCheckingDelay = jsonObject.optInt("manual_checking_delay", 0);
            this.automaticUUID = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "automatic_uuid", null);
            this.automaticMajorId = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "automatic_majorid", null);
            this.automaticMinorId = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "automatic_minorid", null);
            this.automaticCheckingDelay = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "automatic_checking_delay", null);

            this.socialSharingUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "social_sharing_url", null);
            this.socialSharingTitle = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "social_sharing_title", null);
            this.qrcodeValidationUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "qrcode_validation_url", null);
            this.backgroundImageLandscapeUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "backgroundImageLandscape", null);
            this.iconUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "icon", null);
            // iconEnabled defaults to 1 when absent; isIconEnabled additionally requires a valid
            // icon URL.
            this.iconEnabled = jsonObject.optInt("iconEnabled", 1);
            this.effectBackgroundImageUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "effectBackgroundImage", null);
            this.backgroundImagePortraitUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "backgroundImagePortrait", null);

            String validationProcessStr = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "validation_process", null);
            this.validationType = GBRewardValidationType.getType(validationProcessStr);

            // getType depends on type having been set above, and the happy_hours array is read
            // only for HAPPY_HOUR_GIFT. getJSONArray throws if the key is missing or is not an
            // array; this is caught and logged and leaves the list null. An empty array also
            // leaves the list null. A bad element stops the loop, keeping the frames added before
            // it.
            try {
                // If gift is Happy Hour ==> fill HappyHours list
                if (this.getType() == GBRewardType.HAPPY_HOUR_GIFT) {
                    JSONArray jsonArrayHappyHours = jsonObject.getJSONArray("happy_hours");
                    if (jsonArrayHappyHours != null && jsonArrayHappyHours.length() > 0) {
                        listHappyHourRewardTimeFrames = new ArrayList<>();
                        for (int i = 0; i < jsonArrayHappyHours.length(); i++) {
                            listHappyHourRewardTimeFrames.add(new HappyHourRewardTimeFrame(jsonArrayHappyHours.getJSONObject(i)));
                        }
                    }
                }
            } catch (JSONException e) {
                GBLog.e(TAG, e.getMessage(), e);
            }

        }
    }

    public String getWillExpireAt() {
        return willExpireAt;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public GBRewardType getType() {
        return type;
    }

    public String getReward() {
        return reward;
    }

    public float getManualLat() {
        return manualLat;
    }

    public float getManualLng() {
        return manualLng;
    }

    public float getManualRadius() {
        return manualRadius;
    }

    public int getManualCheckingDelay() {
        return manualCheckingDelay;
    }

    /**
     * Values under 1000 count as seconds and values of 1000 or more as milliseconds: 30 gives
     * 30000, while 1500 stays 1500. The default 0 stays 0.
     */
    public long getManualCheckingDelayInMillis() {
        try {
            long result = getManualCheckingDelay();
            if (result < 1000) {
                // values below 1000 are taken as seconds
                result *= 1000;
            }
            return result;
        } catch (NumberFormatException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        return 0;
    }

    public String getAutomaticUUID() {
        return automaticUUID;
    }

    public String getAutomaticMajorId() {
        return automaticMajorId;
    }

    public String getAutomaticMinorId() {
        return automaticMinorId;
    }

    public String getAutomaticCheckingDelay() {
        return automaticCheckingDelay;
    }

    /**
     * Parses the string delay and then applies the same rule: "45" gives 45000 and "2000" stays
     * 2000. Null, empty or non-numeric text makes Long.valueOf throw NumberFormatException, which
     * is logged and gives 0.
     */
    public long getAutomaticCheckingDelayInMillis() {
        try {
            long result = Long.valueOf(getAutomaticCheckingDelay());
            if (result < 1000) {
                // values below 1000 are taken as seconds
                result *= 1000;
            }
            return result;
        } catch (NumberFormatException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        return 0;
    }

    public String getSocialSharingUrl() {
        return socialSharingUrl;
    }

    public GBRewardValidationType getValidationType() {
        return validationType;
    }

    public String getQrcodeValidationUrl() {
        return qrcodeValidationUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * An icon counts as colored when its URL contains the fragment "icons/color"; a null URL is
     * not colored.
     */
    public boolean isIconColored() {
        return getIconUrl() != null && getIconUrl().contains("icons/color");
    }

    public boolean isIconEnabled() {
        return getIconEnabled() == 1 && Utils.isStringValid(getIconUrl());
    }

    public int getIconEnabled() {
        return iconEnabled;
    }

    public String getEffectBackgroundImageUrl() {
        return effectBackgroundImageUrl;
    }

    public List<HappyHourRewardTimeFrame> getListHappyHourRewardTimeFrames() {
        return listHappyHourRewardTimeFrames;
    }

    /**
     * The detail background is the effect background image.
     */
    public String getDetailBackgroundImageUrl() {
        return getEffectBackgroundImageUrl();
    }

    public String getSocialSharingTitle() {
        return socialSharingTitle;
    }

    /**
     * One weekly window: a day number plus start and end times given as HHmm digit strings. The
     * times are also kept as numbers so they compare as integers; for example, "0930" becomes 930.
     */
    public static class HappyHourRewardTimeFrame implements Serializable {


        /**
         * A single formatter is shared by all frames. SimpleDateFormat is not thread-safe, so
         * isOnTimeFrame must not run on several threads at once. It formats in the default time
         * zone.
         */
        private static final SimpleDateFormat COMPARING_DATE_FORMAT = new SimpleDateFormat("HHmm");

        private int dayOfWeek;
        private String startTime;
        private String endTime;

        private long startTimeInLong;
        private long endTimeInLong;

        /**
         * The JSON object must be non-null. When both start and end are valid strings they must be
         * whole numbers, because Long.parseLong throws otherwise. If either one is invalid, both
         * numeric values stay 0.
         */
        public HappyHourRewardTimeFrame(JSONObject jsonObject) {
            this.dayOfWeek = jsonObject.optInt("day_of_week", -1);
            this.startTime = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "start", null);
            this.endTime = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "end", null);

            if (Utils.isStringValid(startTime) && Utils.isStringValid(endTime)) {
                startTimeInLong = Long.parseLong(startTime);
                endTimeInLong = Long.parseLong(endTime);
            }
        }

        /**
         * This method is used to check if A given date is on this time frame
         *
         * @param cal
         *            : the date to check
         * @return : True if current hour/Day is on the time frame HappyHour
         *         false otherways
         */
        public boolean isOnTimeFrame(Calendar cal) {
            // this condition to make sure that HappyHour object is valid !
            if (getDayOfWeek() < 0 || !Utils.isStringValid(startTime) || !Utils.isStringValid(endTime)) {
                return false;
            }

            // Compares the Calendar's day with the API day shifted by one, as done in
            // getDayOfWeekJava.
            if (!(cal.get(Calendar.DAY_OF_WEEK) == getDayOfWeekJava())) {
                return false;
            }

            // Renders the time of day as HHmm and reads it as a number: 14:05 becomes "1405" and
            // then 1405.
            String nowStr = COMPARING_DATE_FORMAT.format(new Date(cal.getTimeInMillis()));
            long nowInLong = Long.parseLong(nowStr);
            // Start is inclusive and end is exclusive: for a 1200 to 1400 window, 12:00 matches
            // and 14:00 does not. A window whose end is at or before its start, such as 2200 to
            // 0200, never matches, because both bounds are tested against the same day's time.
            if (nowInLong >= startTimeInLong && nowInLong < endTimeInLong) {
                return true;
            }

            return false;
        }

        /**
         * Adds one to convert to Calendar's numbering, so API day 0 maps to Calendar.SUNDAY (1)
         * and 6 maps to Calendar.SATURDAY (7). Negative values pass through unchanged.
         */
        public int getDayOfWeekJava() {

            if (getDayOfWeek() >= 0) {
                return getDayOfWeek() + 1;
            } else {
                return getDayOfWeek();
            }
        }

        public int getDayOfWeek() {
            return dayOfWeek;
        }

    }

}
