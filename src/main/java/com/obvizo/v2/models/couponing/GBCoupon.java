package com.obvizo.v2.models.couponing;

import android.location.Location;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Coupon of the couponing API ("result" entries). Built from null, it is flagged as not correctly
 * generated. Dates use the feed formats; distances are in meters, -1 when unknown.
 */
public class GBCoupon implements Serializable {

    private static final String TAG = GBCoupon.class.getSimpleName();

    public enum ValidationProcessModeType {
        REDEEM,
        PROMO_CODE;

        /**
         * Unknown or missing values mean a plain redeem.
         */
        public static ValidationProcessModeType getType(String value) {
            // Case-insensitive: "promo_code" gives PROMO_CODE. Null or any other text gives
            // REDEEM.
            if (value != null) {
                for (ValidationProcessModeType type : values()) {
                    if (type.name().equalsIgnoreCase(value)) {
                        return type;
                    }
                }
            }
            return REDEEM;
        }
    }

    private boolean correctlyGenerated;
    private Integer id;
    private String title;
    private String shopName;
    private String address;
    private String description;
    private String thumbnail;
    private String effectBackgroundImage;
    /**
     * NaN marks unknown coordinates. setUserLocation checks it before computing a distance.
     */
    private double latitude = Double.NaN;
    private double longitude = Double.NaN;
    private int distanceMeters = -1;
    private String startDate;
    private String endDate;
    private String redeemedOn;
    private boolean displayRedeem;
    private ValidationProcessModeType validationProcessModeType;
    private String promoCode;
    private String promoCodeLabel;
    private String redeemButtonLabel;
    private String shareUrl;

    // Request context, set by the API layer
    private ArrayList<String> listCategories;
    private String sortRequested;

    public GBCoupon(JSONObject json) {
        // Computed before the null return, so a null json gives an object flagged false. An "id"
        // present as JSON null also counts as not generated.
        correctlyGenerated = json != null && json.has("id") && !json.isNull("id");
        if (json == null) {
            return;
        }
        // optInt gives 0 for an id that is missing or not a number, so check correctlyGenerated
        // rather than id.
        id = json.optInt("id");
        title = getString(json, "title", "");
        shopName = getString(json, "shop_name", null);
        address = getString(json, "address", null);
        description = getString(json, "description", null);
        thumbnail = getString(json, "thumbnail", null);
        effectBackgroundImage = getString(json, "effect_background_image", null);
        latitude = json.optDouble("lat", Double.NaN);
        longitude = json.optDouble("lng", Double.NaN);
        distanceMeters = json.optInt("distance", -1);
        startDate = getString(json, "start_date", null);
        endDate = getString(json, "end_date", null);
        redeemedOn = getString(json, "redeemed_on", null);
        // Defaults to true: the redeem button shows unless the feed sends false.
        displayRedeem = json.optBoolean("display_redeem", true);
        validationProcessModeType = ValidationProcessModeType.getType(getString(json, "validation_process", null));
        promoCode = getString(json, "promo_code", null);
        promoCodeLabel = getString(json, "promo_code_label", null);
        redeemButtonLabel = getString(json, "redeem_button_label", null);
        shareUrl = getString(json, "share_url", null);
    }

    /**
     * An absent key, JSON null and the literal text "null" all give the default.
     */
    private static String getString(JSONObject json, String key, String defaultValue) {
        if (!json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        String value = json.optString(key, defaultValue);
        return "null".equals(value) ? defaultValue : value;
    }

    private static Date parseDate(String value) {
        if (!Utils.isStringValid(value)) {
            return null;
        }
        // A trailing Z becomes +0000, so formats that expect a numeric offset also parse UTC
        // times.
        if (value.endsWith("Z")) {
            value = value.substring(0, value.length() - 1) + "+0000";
        }
        return Utils.parseDate(value, CommonConstants.FORMATERS);
    }

    private static String formatDate(Date date, boolean shortFormat) {
        CommonConstants.CommonFormater formater = shortFormat ? CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT5 : CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2;
        return formater.getDateFormat().format(date);
    }

    public boolean isCorrectlyGenerated() {
        return correctlyGenerated;
    }

    //region VALIDITY

    private boolean isExpired() {
        Date end = parseDate(endDate);
        // A missing or unparsable end date never expires.
        return end != null && end.before(new Date());
    }

    private boolean isStarted() {
        Date start = parseDate(startDate);
        // A missing or unparsable start date counts as started, and so does a start equal to now.
        return start == null || !start.after(new Date());
    }

    /**
     * Shown in lists while it has not expired (coupons starting soon included).
     */
    public boolean isValidToDisplay() {
        return correctlyGenerated && !isExpired();
    }

    /**
     * Usable now: started, not expired and not redeemed yet.
     */
    public boolean isValidToUse() {
        // Any valid redeemedOn text blocks use, even one that does not parse as a date.
        return correctlyGenerated && isStarted() && !isExpired() && !Utils.isStringValid(redeemedOn);
    }

    /**
     * Whether the coupon asks for the redeem button to be shown.
     */
    public boolean isValidDisplayredeem() {
        return displayRedeem;
    }
    //endregion

    //region TEXTS

    /**
     * Infos line of a list cell: the section's template with its date tokens ([DATE_START],
     * [DATE_END], ...) replaced, or by default the expiry date ("" when there is none).
     */
    public String getInfosText(String infosContentType, boolean shortDate) {
        Date start = parseDate(startDate);
        Date end = parseDate(endDate);
        // A valid template wins even when both dates are null.
        if (Utils.isStringValid(infosContentType)) {
            return Utils.replaceTokensWithFormattedDates(infosContentType, start, end);
        }
        if (end == null) {
            return "";
        }
        return Languages.getExpiresOnDate().replace("[DATE]", formatDate(end, shortDate));
    }

    /**
     * Infos of the detail page: expiry date, then the redeem date once redeemed, one per line.
     */
    public String generateDetailInfos(boolean shortDate) {
        // Passing null always takes the expiry branch, so a section template never reaches the
        // detail page.
        StringBuilder infos = new StringBuilder(getInfosText(null, shortDate));
        Date redeemed = parseDate(redeemedOn);
        if (redeemed != null) {
            // The newline only separates two lines. Without an expiry date, the redeem line stands
            // alone.
            if (infos.length() > 0) {
                infos.append("\n");
            }
            infos.append(Languages.getRedeemedOnDate().replace("[DATE]", formatDate(redeemed, shortDate)));
        }
        return infos.toString();
    }

    /**
     * "Redeemed on" line of the history; "" when the redeem date is unknown.
     */
    public String getInfosRedeemedOnText() {
        Date redeemed = parseDate(redeemedOn);
        if (redeemed == null) {
            return "";
        }
        return Languages.getRedeemedOnDate().replace("[DATE]", formatDate(redeemed, false));
    }

    public String getPromoCodeLabel() {
        return Utils.isStringValid(promoCodeLabel) ? promoCodeLabel : getRedeemButtonLabel();
    }

    public String getRedeemButtonLabel() {
        return Utils.isStringValid(redeemButtonLabel) ? redeemButtonLabel : Languages.getRedeemNow();
    }

    /**
     * Code copied to the clipboard for PROMO_CODE coupons.
     */
    public String getPromoCode() {
        return promoCode;
    }
    //endregion

    /**
     * Web link of the coupon: the one sent by the API, else the coupon on the app's mobile site
     * (a link the app opens as an internal link); null when neither exists.
     */
    public String getCouponShareUrl(String sectionId) {
        if (Utils.isStringValid(shareUrl)) {
            return shareUrl;
        }
        String mobileUrl = Settings.getMobileUrl();
        // With mobile url M, section "12" and id 345, this gives M#!section=12&item=345.
        if (Utils.isStringValid(mobileUrl) && id != null) {
            return mobileUrl + "#!section=" + sectionId + "&item=" + id;
        }
        GBLog.d(TAG, "No share url for coupon " + id);
        return null;
    }

    /**
     * Distance from the user's last location to the coupon's place, or the API distance.
     */
    public void setUserLocation(Location userLocation) {
        // Without a user location or coordinates, the API distance (or -1) stays. The float
        // distance is truncated: 152.8 m gives 152.
        if (userLocation != null && !Double.isNaN(latitude) && !Double.isNaN(longitude)) {
            float[] results = new float[1];
            Location.distanceBetween(userLocation.getLatitude(), userLocation.getLongitude(), latitude, longitude, results);
            distanceMeters = (int) results[0];
        }
    }

    public int getDistanceMeters() {
        return distanceMeters;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShopName() {
        return shopName;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getEffectBackgroundImage() {
        return effectBackgroundImage;
    }

    public ValidationProcessModeType getValidationProcessModeType() {
        // Never null: a coupon built from null JSON reads as REDEEM.
        return validationProcessModeType != null ? validationProcessModeType : ValidationProcessModeType.REDEEM;
    }

    /**
     * Categories the list was requested with (kept to reload the same list in the detail).
     */
    public List<String> getListCategories() {
        return listCategories;
    }

    public void setListCategories(List<String> listCategories) {
        // Copied, so later changes to the caller's list do not reach the coupon. The getter
        // returns this copy itself.
        this.listCategories = listCategories != null ? new ArrayList<String>(listCategories) : null;
    }

    public String getSortRequested() {
        return sortRequested;
    }

    public void setSortRequested(String sortRequested) {
        this.sortRequested = sortRequested;
    }
}
