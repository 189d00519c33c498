/*
 * Holds a user's club card membership parsed from JSON: the current card, the other cards of the
 * program, and punch card details attached afterwards through setUserPunchCardDetails. It picks
 * the next card to reach by comparing required punch card counts and caches that choice. It then
 * combines the next card's required punches with the user's punch total to give how many punches
 * remain.
 */
package com.obvizo.v2.models.loyalty;

import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBUserClubCard extends GBBaseModel {
    private static final String TAG = GBUserClubCard.class.getSimpleName();

    private int userId;
    private int id;
    private int cardId;
    private int webzineId;
    private GBClubCard clubCard;
    /**
     * Initialized at declaration, so the list is never null, even when construction received a
     * null object.
     */
    private List<GBClubCard> othersClubCards = new ArrayList<>();

    private GBPunchCard mUserPunchCardDetails;
    private GBClubCard mNextClubCard;


    public GBUserClubCard(JSONObject json) {
        super(json);
        if (json != null) {
            userId = json.optInt("user_id", -1);
            // id takes the same "user_id" value as userId.
            id = json.optInt("user_id", -1);
            cardId = json.optInt("card_id", -1);
            webzineId = json.optInt("webzine_id", -1);
            // A missing or non-object "card" makes getJSONObject throw; the exception is swallowed
            // and clubCard stays null.
            try {
                JSONObject subCard = json.getJSONObject("card");
                if (subCard != null) {
                    clubCard = new GBClubCard(subCard);
                }
            } catch (Exception e) {
                // nothing to do
            }


            // A missing "others" key is logged and leaves the list empty. A bad element stops the
            // loop, keeping the cards added before it.
            try {
                JSONArray subOthersCards = json.getJSONArray("others");

                if (subOthersCards != null && subOthersCards.length() > 0) {
                    for (int i = 0; i < subOthersCards.length(); i++) {

                        JSONObject cc = subOthersCards.getJSONObject(i);
                        othersClubCards.add(new GBClubCard(cc));

                    }
                }

            } catch (JSONException e) {
                GBLog.e(TAG, e.getMessage(), e);
            }

        }
    }

    /**
     * Finds, among the other club cards, the one with the smallest required punch cards
     * count above the current card's; the result is cached.
     * @return the next club card, or null if there is none
     */
    public GBClubCard getPunchesNextClubCard() {
        // A null cache means the search has not run or found nothing, so a search that finds
        // nothing runs again on every call.
        if (mNextClubCard == null) {
            GBClubCard nextClubCard = null;
            // With no other cards, the cache is left untouched and null is returned.
            if (!getOthersClubCards().isEmpty()) {
                // With no current card the baseline is 0, so any card with a positive count
                // qualifies.
                int cardPunches = 0;
                if (getClubCard() != null) {
                    cardPunches = getClubCard().getRequiredPunchCardsNum();
                }

                for (GBClubCard clubcard : getOthersClubCards()) {
                    // Keeps the smallest count strictly above the baseline, and on a tie keeps the
                    // first card in list order. Example: with a current count of 2 and other cards
                    // needing 1, 5 and 3, the card needing 3 is chosen.
                    if (clubcard.getRequiredPunchCardsNum() > cardPunches) {
                        if (nextClubCard == null) {
                            nextClubCard = clubcard;
                        } else if (clubcard.getRequiredPunchCardsNum() < nextClubCard.getRequiredPunchCardsNum()) {
                            nextClubCard = clubcard;
                        }
                    }
                }
                mNextClubCard = nextClubCard;
            }
            return nextClubCard;
        } else {
            return mNextClubCard;
        }
    }

    /**
     * Returns 0 until setUserPunchCardDetails has supplied punch card details.
     */
    public int getTotalUserPunches() {
        return getUserPunchCardDetails() != null ? getUserPunchCardDetails().getPunchesTotal() : 0;
    }

    /**
     * Example: if the next card needs 50 punches and the user's total is 35, the result is 15. The
     * result goes negative once the total passes the requirement, so -1 can mean either that there
     * is no next card or that the user is one punch past it.
     */
    public int getRemainingPunchesBecomeMember() {
        return getPunchesNextClubCard() != null ? (getPunchesNextClubCard().getRequiredPunches() - getTotalUserPunches()) : -1;
    }

    public int getCardId() {
        return cardId;
    }

    public GBClubCard getClubCard() {
        return clubCard;
    }


    public List<GBClubCard> getOthersClubCards() {
        return othersClubCards;
    }

    public GBPunchCard getUserPunchCardDetails() {
        return mUserPunchCardDetails;
    }

    public void setUserPunchCardDetails(GBPunchCard punchCard) {
        this.mUserPunchCardDetails = punchCard;
    }

    /**
     * Returns only the cached value, so it stays null until getPunchesNextClubCard has found a
     * card.
     */
    public GBClubCard getNextClubCard() {
        return mNextClubCard;
    }


}
