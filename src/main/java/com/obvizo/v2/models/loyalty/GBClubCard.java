/*
 * Holds a club card parsed from a JSON object, with each key read once in the constructor and -1,
 * false or null used when a key is absent. The required punch cards count arrives as a string and
 * becomes a number only when asked for, which GBUserClubCard uses to rank cards against each
 * other.
 */
package com.obvizo.v2.models.loyalty;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import org.json.JSONObject;

public class GBClubCard extends GBBaseModel {
    private static final String TAG = GBClubCard.class.getSimpleName();

    private String name;
    private int webzineId;
    private String benefits;
    private String requiredPunchCards;
    private int requiredPunches;
    private int id;
    private String notaBene;
    private String font;
    private String fontColor;
    private String bgColor;
    private String bgImage;
    private boolean isActive;

    /**
     * A null object leaves every field at its Java default (null, 0, false) rather than the -1
     * defaults, and the base class records the card as not validly generated.
     */
    public GBClubCard(JSONObject json) {
        super(json);
        if (json != null) {
            name = LoyaltyApiUtils.retrieveStringValueFromJsonObject(json, "name", null);
            webzineId = json.optInt("webzine_id", -1);
            benefits = LoyaltyApiUtils.retrieveStringValueFromJsonObject(json, "benefits", null);
            requiredPunchCards = LoyaltyApiUtils.retrieveStringValueFromJsonObject(json, "required_punchcards", null);
            requiredPunches = json.optInt("required_punches", -1);
            id = json.optInt("id", -1);
            notaBene = LoyaltyApiUtils.retrieveStringValueFromJsonObject(json, "nota_bene", null);
            font = LoyaltyApiUtils.retrieveStringValueFromJsonObject(json, "font", null);
            fontColor = LoyaltyApiUtils.retrieveStringValueFromJsonObject(json, "font_color", null);
            bgColor = LoyaltyApiUtils.retrieveStringValueFromJsonObject(json, "bg_color", null);
            bgImage = LoyaltyApiUtils.retrieveStringValueFromJsonObject(json, "bg_image", null);
            isActive = json.optBoolean("is_active", false);
        }
    }

    public String getName() {
        return name;
    }

    public String getBenefits() {
        return benefits;
    }

    /**
     * Unlike the other string getters, this one returns an empty string instead of null, so
     * callers can display it directly.
     */
    public String getNotaBene() {
        return notaBene == null ? "" : notaBene;
    }

    public String getFont() {
        return font;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBgImage() {
        return bgImage;
    }

    /**
     * Parses the string field; null, empty and non-numeric text all give 0. For example, "3" gives
     * 3, while "abc" logs the parse error and gives 0. Because 0 is also the baseline
     * GBUserClubCard uses when there is no current card, a card without a count never ranks as a
     * next card.
     */
    public int getRequiredPunchCardsNum() {
        try {
            String requiredPunchCards = getRequiredPunchCards();
            return (requiredPunchCards == null || requiredPunchCards.isEmpty()) ? 0 : Integer.parseInt(requiredPunchCards);

        } catch (NumberFormatException e) {
            GBLog.e(TAG, e.getMessage(), e);
            return 0;
        }
    }

    public String getRequiredPunchCards() {
        return requiredPunchCards;
    }

    public int getRequiredPunches() {
        return requiredPunches;
    }
}
