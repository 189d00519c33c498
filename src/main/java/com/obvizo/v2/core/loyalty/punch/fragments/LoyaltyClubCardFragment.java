/*
 * Shows the user's loyalty club card for one section, or a waiting or no-card message, from the
 * details that LoyaltyManager returns. onCreateView binds the views, applies the section fonts and
 * colours, draws the current state and then asks LoyaltyManager for the details, with this
 * fragment as listener. The success and failure callbacks store the answer in mUserClubCard, set
 * mCardReceived and call refreshUI. refreshUI chooses between the card block and the no-card block
 * and fills the next-card line. mLayoutView also tells whether views exist: it is cleared in
 * onDestroyView, so later answers only update the stored data.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.loyalty.GBBaseModel;
import com.obvizo.v2.models.loyalty.GBClubCard;
import com.obvizo.v2.models.loyalty.GBUserClubCard;

import java.util.List;

/**
 * Club card tab of the loyalty section: the user's current card (colours and picture of the
 * card, name, benefits, notes) and the punches still needed for the next card. Without a card,
 * the next card to reach is shown instead.
 */
public class LoyaltyClubCardFragment extends Fragment implements LoyaltyManager.GBLoyaltyApiListener {

    private static final String TAG = LoyaltyClubCardFragment.class.getSimpleName();

    /**
     * Read from the "sectionId" argument in onCreate. Every Settings lookup is keyed by it, so it
     * must be set before onCreateView.
     */
    private String mSectionId;
    /**
     * Last details from the API or, after a failure, from LoyaltyManager's cache; null until one
     * of them arrives.
     */
    private GBUserClubCard mUserClubCard;
    /**
     * Becomes true on the first answer, success or failure, and only then may the no-card message
     * appear.
     */
    private boolean mCardReceived = false;

    private View mLayoutView;
    private View mCardContainer;
    private ImageView mIvCardBackground;
    private View mCardGradient;
    private ImageView mIvAvatar;
    private GBTextView mTvCardName;
    private GBTextView mTvCardState;
    private GBTextView mTvCardBenefits;
    private GBTextView mTvNotaBene;
    private GBTextView mTvNextCard;
    private View mNoCardContainer;
    private ImageView mIvNoCardIcon;
    private TextView mTvNoCard;

    /**
     * Puts the section id in the arguments, so onCreate restores it also when the fragment is
     * recreated.
     */
    public static Fragment newInstance(String sectionId) {
        LoyaltyClubCardFragment fragment = new LoyaltyClubCardFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSectionId = getArguments().getString("sectionId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.loyalty_club_card_fragment, container, false);

        mCardContainer = mLayoutView.findViewById(R.id.frameLoyaltyClubCardContainer);
        mIvCardBackground = (ImageView) mLayoutView.findViewById(R.id.ivLoyaltyClubCardBackground);
        mCardGradient = mLayoutView.findViewById(R.id.viewLoyaltyClubCardGradient);
        mIvAvatar = (ImageView) mLayoutView.findViewById(R.id.ivLoyaltyClubCardAvatar);
        mTvCardName = (GBTextView) mLayoutView.findViewById(R.id.tvLoyaltyClubCardName);
        mTvCardState = (GBTextView) mLayoutView.findViewById(R.id.tvLoyaltyClubCardState);
        mTvCardBenefits = (GBTextView) mLayoutView.findViewById(R.id.tvLoyaltyClubCardBenefits);
        mTvNotaBene = (GBTextView) mLayoutView.findViewById(R.id.tvLoyaltyClubCardNotaBene);
        mTvNextCard = (GBTextView) mLayoutView.findViewById(R.id.tvLoyaltyClubCardNextCard);
        mNoCardContainer = mLayoutView.findViewById(R.id.layoutLoyaltyClubCardNoCardContainer);
        mIvNoCardIcon = (ImageView) mLayoutView.findViewById(R.id.ivLoyaltyClubCardNoCardIcon);
        mTvNoCard = (TextView) mLayoutView.findViewById(R.id.tvLoyaltyClubCardNoCardText);

        mTvCardName.setGBSettingsFont(Settings.getGbsettingsSectionsClubCardTitlefont(mSectionId));
        mTvCardState.setGBSettingsFont(Settings.getGbsettingsSectionsClubCardStatefont(mSectionId));
        mTvCardBenefits.setGBSettingsFont(Settings.getGbsettingsSectionsClubCardSubtitlefont(mSectionId));
        mTvNotaBene.setGBSettingsFont(Settings.getGbsettingsSectionsClubCardInfosfont(mSectionId));
        mTvNextCard.setGBSettingsFont(Settings.getGbsettingsSectionsClubCardGiftfont(mSectionId));
        mIvNoCardIcon.setColorFilter(Settings.getGbsettingsSectionsClubCardNoCardIconColor(mSectionId), PorterDuff.Mode.MULTIPLY);
        mTvNoCard.setTextColor(Settings.getGbsettingsSectionsClubCardNoCardTextColor(mSectionId));
        mCardGradient.setVisibility(Settings.getGbsettingsSectionsClubCardHideGradient(mSectionId) ? View.GONE : View.VISIBLE);

        // Draws the stored state first. On a first creation nothing is known, so both the card and
        // no-card blocks stay hidden; on a recreated view a card already received is shown at
        // once.
        refreshUI();
        // The answer comes back through onRequestSuccess or onRequestFailed below.
        LoyaltyManager.instance().getUserClubCardDetails(getActivity(), this, true);
        return mLayoutView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks the views as gone, so refreshUI and onRequestFailed stop touching them until
        // onCreateView runs again.
        mLayoutView = null;
    }

    private void refreshUI() {
        if (mLayoutView == null) {
            return;
        }
        // Both cards are read from the same details. With no details yet both are null, and the
        // empty branch is taken.
        GBClubCard card = mUserClubCard != null ? mUserClubCard.getClubCard() : null;
        GBClubCard nextCard = mUserClubCard != null ? mUserClubCard.getPunchesNextClubCard() : null;

        if (card != null) {
            mCardContainer.setVisibility(View.VISIBLE);
            mNoCardContainer.setVisibility(View.GONE);
            showCard(card);
        } else {
            mCardContainer.setVisibility(View.GONE);
            // Before the first answer nothing is said about the card
            mNoCardContainer.setVisibility(mCardReceived ? View.VISIBLE : View.GONE);
            // With a named next card the message is the name and, on a new line, the progress,
            // e.g. "Silver\n23/40 Punches"; otherwise the come-back-later text is shown.
            mTvNoCard.setText(nextCard != null && Utils.isStringNonNull(nextCard.getName())
                    ? nextCard.getName() + "\n" + getNextCardProgress(nextCard)
                    : Languages.getComeBackLater());
        }

        // The separate next-card line appears only under a shown card; without a card, the next
        // card is already part of the no-card message.
        if (card != null && nextCard != null) {
            mTvNextCard.setText(nextCard.getName() + " : " + getNextCardProgress(nextCard));
            mTvNextCard.setVisibility(View.VISIBLE);
        } else {
            mTvNextCard.setVisibility(View.GONE);
        }
    }

    private void showCard(GBClubCard card) {
        // An empty name, benefits or note hides its view, so the card shrinks instead of showing
        // blank lines.
        setTextOrHide(mTvCardName, card.getName());
        setTextOrHide(mTvCardBenefits, card.getBenefits());
        setTextOrHide(mTvNotaBene, card.getNotaBene());
        mTvCardState.setText(Languages.getClubCard());

        // Card colours and font sent with the card override the section fonts
        int backgroundColor = parseColor(card.getBgColor(), Color.DKGRAY);
        GradientDrawable cardBackground = new GradientDrawable();
        cardBackground.setColor(backgroundColor);
        if (Settings.getGbsettingsSectionsClubCardIsRounded(mSectionId)) {
            // The corner radius comes from a dimension resource, so it scales with screen density.
            cardBackground.setCornerRadius(getResources().getDimension(R.dimen.loyalty_club_card_corner_radius));
        }
        // A new drawable is built on each refresh, so the colour and the rounding setting are
        // reapplied every time.
        mCardContainer.setBackground(cardBackground);

        // Only the name, state and benefits follow the card font colour; the note and the
        // next-card line keep the section colours. If the string does not parse, the name's
        // current colour is used for all three.
        if (Utils.isStringNonNull(card.getFontColor())) {
            int fontColor = parseColor(card.getFontColor(), mTvCardName.getCurrentTextColor());
            mTvCardName.setTextColor(fontColor);
            mTvCardState.setTextColor(fontColor);
            mTvCardBenefits.setTextColor(fontColor);
        }
        if (Utils.isStringNonNull(card.getFont())) {
            // When DataManager has no typeface for the font, null comes back and the section font
            // set in onCreateView stays.
            Typeface typeface = DataManager.instance().getTypeface(card.getFont());
            if (typeface != null) {
                mTvCardName.setTypeface(typeface);
            }
        }

        if (Utils.isStringNonNull(card.getBgImage())) {
            mIvCardBackground.setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(card.getBgImage(), mIvCardBackground, null);
        } else {
            mIvCardBackground.setVisibility(View.GONE);
        }

        // The avatar is shown only when the section setting allows it and the app user has a
        // non-empty profile picture URL.
        String avatarUrl = GBAppApiUser.instance().getProfilePictureUrl();
        if (Settings.getGbsettingsSectionsClubCardAllowAvatar(mSectionId) && Utils.isStringNonNull(avatarUrl)) {
            mIvAvatar.setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(avatarUrl, mIvAvatar, null);
        } else {
            mIvAvatar.setVisibility(View.GONE);
        }
    }

    /**
     * "punches done/punches required" of the next card, e.g. "23/40 Punches".
     */
    private String getNextCardProgress(GBClubCard nextCard) {
        // This is called only with a non-null next card, which comes from mUserClubCard, so
        // mUserClubCard is set here. The done count is capped at the requirement: 45 punches for a
        // 40-punch card gives 40 as [PROGRESS] and 40 as [TOTAL].
        int total = mUserClubCard.getTotalUserPunches();
        return Languages.getPunchesProgressionTemplate()
                .replace("[PROGRESS]", String.valueOf(Math.min(total, nextCard.getRequiredPunches())))
                .replace("[TOTAL]", String.valueOf(nextCard.getRequiredPunches()))
                + " " + Languages.getPunches();
    }

    /**
     * Parses a colour string with Color.parseColor, e.g. "#FF336699". Null, empty or rejected
     * strings return defaultColor; rejected ones are logged first.
     */
    private static int parseColor(String color, int defaultColor) {
        if (Utils.isStringNonNull(color)) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                GBLog.w(TAG, "Bad card colour " + color);
            }
        }
        return defaultColor;
    }

    /**
     * Used by the card texts. A non-empty text is set and shown; an empty or null one hides the
     * view and leaves its old text in place.
     */
    private static void setTextOrHide(TextView textView, String text) {
        if (Utils.isStringNonNull(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    //---------------------------------------------------------
    // LOYALTY API
    //---------------------------------------------------------

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel response, boolean fromCache) {
        // Answers of another type are ignored and leave the UI as it is.
        if (response instanceof GBUserClubCard) {
            mUserClubCard = (GBUserClubCard) response;
            mCardReceived = true;
            refreshUI();
        }
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String message) {
        GBLog.w(TAG, "Club card not retrieved: " + message);
        // When the app is deactivated, the gone-fishing cell replaces the whole main container and
        // the card is not drawn. Without views, this branch is skipped and the fallback below
        // runs.
        if (DataManager.instance().isAppDeactivate() && mLayoutView != null) {
            GoneFishingCell goneFishingCell = (GoneFishingCell) mLayoutView.findViewById(R.id.viewGoneFishingCell);
            goneFishingCell.initUI(getContext(), 0, 0, mSectionId);
            goneFishingCell.setVisibility(View.VISIBLE);
            mLayoutView.findViewById(R.id.layoutMainContainer).setVisibility(View.GONE);
            return;
        }
        // No card yet (the server answers an error): the next card comes from the cached card list
        if (mUserClubCard == null) {
            // An earlier successful answer is kept rather than replaced by the cache.
            mUserClubCard = LoyaltyManager.instance().getUserClubCardDetailsCache();
        }
        // Set even when the cache has nothing, so the come-back-later message replaces the blank
        // state.
        mCardReceived = true;
        refreshUI();
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> response, boolean fromCache) {
        // Lists are not expected for this request and are only logged.
        GBLog.d(TAG, "Unexpected list answer for " + requestType);
    }
}
