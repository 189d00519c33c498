/*
 * Shows one gift of the user and drives its redeem request. newInstance stores the arguments, and
 * onCreate reads them back, defaulting the opened type to classic list and taking the id from a
 * given gift when none was passed. onCreateView styles the views from one of two settings sets,
 * draws the gift, and asks LoyaltyManager for the details when no gift was given or the gift came
 * from a push. The manager answers through the GBLoyaltyApiListener callbacks. A details answer
 * replaces the gift, while a redeem answer updates it, shows a confirmation overlay and then tells
 * the host through OnGiftDetailListener. mGift is the state every step reads, and refreshUI keeps
 * the view invisible while the gift or its reward is null.
 */
package com.obvizo.v2.core.loyalty.gifts.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonFont;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.views.GiftRedeemConfirmationDialog;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.core.loyalty.views.LoyaltyResponseOverlayDialog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.loyalty.GBBaseModel;
import com.obvizo.v2.models.loyalty.GBGiftDetail;
import com.obvizo.v2.models.loyalty.GBReward;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * One gift of the user: the reward, its description, its validity and the redeem button. The gift
 * is given, or loaded from its id. Styled by the rewards settings in the minimal pager, by the
 * rewards detail settings otherwise.
 */
public class LoyaltyGiftDetailsFragment extends Fragment implements LoyaltyManager.GBLoyaltyApiListener {

    private static final String TAG = LoyaltyGiftDetailsFragment.class.getSimpleName();

    /**
     * This key is public because the activity puts the opened type on its intent under the same
     * name; getName yields the fully qualified class name.
     */
    public static final String EXTRA_GIFT_OPENED_TYPE = LoyaltyGiftDetailsFragment.class.getName() + ".EXTRA_GIFT_OPENED_TYPE";
    private static final String EXTRA_SECTION_ID = "sectionId";
    private static final String EXTRA_GIFT = "gift";
    private static final String EXTRA_GIFT_ID = "giftId";
    private static final String EXTRA_OPENED_FROM_NOTIFICATION = "openedFromNotification";

    /**
     * Where the gift is shown, which picks its settings.
     */
    public enum LoyaltyGiftDetailOpenedType {
        /**
         * Only GIFT_MINIMAL_DETAILS changes anything in this class; the other two values both use
         * the rewards detail settings.
         */
        GIFT_MINIMAL_DETAILS,
        GIFT_LIST_CLASSIC_DETAILS,
        GIFT_FULL_PUNCH_REWARD
    }

    public interface OnGiftDetailListener {
        /**
         * The gift was redeemed: the gifts shown must be reloaded.
         */
        void onRefreshList();
    }

    private String mSectionId;
    private GBGiftDetail mGift;
    private String mGiftId;
    private boolean mOpenedFromNotification;
    private LoyaltyGiftDetailOpenedType mOpenedType;
    /**
     * Not stored in the arguments, so it is lost on recreation until the host sets it again.
     */
    private OnGiftDetailListener mOnGiftDetailListener;

    private View mRootView;
    private View mBackground;
    private ImageView mIvBackgroundImage;
    private ImageView mIvIcon;
    private GBTextView mTvGift;
    private GBTextView mTvTitle;
    private GBTextView mTvDescription;
    private GBTextView mTvInfos;
    private ImageView mIvSeparator;
    private GBButtonFont mBtnRedeem;

    /**
     * Set by setupUISettings and read by refreshUI to tint the icon, so setupUISettings must run
     * first.
     */
    private int mIconColor;

    /**
     * @param gift                   the gift to show, or null to load the one of giftId
     * @param openedFromNotification the gift was opened from a push
     * @param giftId                 id of the gift to load when gift is null
     */
    public static LoyaltyGiftDetailsFragment newInstance(String sectionId, GBGiftDetail gift, boolean openedFromNotification,
                                                         String giftId, LoyaltyGiftDetailOpenedType openedType) {
        LoyaltyGiftDetailsFragment fragment = new LoyaltyGiftDetailsFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_SECTION_ID, sectionId);
        // The gift may be null; onCreateView then loads it from giftId.
        args.putSerializable(EXTRA_GIFT, gift);
        args.putBoolean(EXTRA_OPENED_FROM_NOTIFICATION, openedFromNotification);
        args.putString(EXTRA_GIFT_ID, giftId);
        args.putSerializable(EXTRA_GIFT_OPENED_TYPE, openedType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnGiftDetailListener(OnGiftDetailListener listener) {
        mOnGiftDetailListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mSectionId = args.getString(EXTRA_SECTION_ID);
            mGift = (GBGiftDetail) args.getSerializable(EXTRA_GIFT);
            mGiftId = args.getString(EXTRA_GIFT_ID);
            mOpenedFromNotification = args.getBoolean(EXTRA_OPENED_FROM_NOTIFICATION, false);
            mOpenedType = (LoyaltyGiftDetailOpenedType) args.getSerializable(EXTRA_GIFT_OPENED_TYPE);
        }
        // An older intent or a null type falls back to classic list details.
        if (mOpenedType == null) {
            mOpenedType = LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS;
        }
        // Without an explicit id, the given gift's id is used; for example, a gift with id 42
        // gives "42" for any later request.
        if (mGiftId == null && mGift != null) {
            mGiftId = String.valueOf(mGift.getId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.loyalty_gift_details_fragment, container, false);
        mBackground = mRootView.findViewById(R.id.frameLoyaltyGiftDetailBackground);
        mIvBackgroundImage = (ImageView) mRootView.findViewById(R.id.ivLoyaltyGiftDetailBackgroundImage);
        mIvIcon = (ImageView) mRootView.findViewById(R.id.ivLoyaltyGiftDetailIcon);
        mTvGift = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftDetailGift);
        mTvTitle = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftDetailTitle);
        mTvDescription = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftDetailDescription);
        mTvInfos = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftDetailInfos);
        mIvSeparator = (ImageView) mRootView.findViewById(R.id.ivLoyaltyGiftDetailSeparator);
        mBtnRedeem = (GBButtonFont) mRootView.findViewById(R.id.btnLoyaltyGiftDetailRedeem);

        // The order matters: refreshUI needs mIconColor and the fonts set by setupUISettings.
        setupUISettings();
        refreshUI();

        // A gift opened from its id (list, push, completed punch card) is read from the server
        if (mGift == null || mOpenedFromNotification) {
            // The answer comes back to onRequestSuccess as GET_USERREWARD_DETAILS, which stores
            // the gift and redraws.
            LoyaltyManager.instance().getUserRewardDetails(getActivity(), this, mGiftId);
        }
        return mRootView;
    }

    private void setupUISettings() {
        GBSettingsFont giftFont;
        GBSettingsFont titleFont;
        GBSettingsFont textFont;
        GBSettingsFont infosFont;
        int buttonTextColor;
        int buttonBackgroundColor;
        String buttonText;
        int separatorColor;

        if (mOpenedType == LoyaltyGiftDetailOpenedType.GIFT_MINIMAL_DETAILS) {
            // The pager's activity already paints the rewards background
            mBackground.setBackgroundColor(Color.TRANSPARENT);
            giftFont = Settings.getGbsettingsSectionsRewardsGiftfont(mSectionId);
            titleFont = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
            textFont = Settings.getGbsettingsSectionsRewardsTextfont(mSectionId);
            infosFont = Settings.getGbsettingsSectionsRewardsInfosfont(mSectionId);
            mIconColor = Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId);
            buttonTextColor = Settings.getGbsettingsSectionsRewardsRedeembuttonTextcolor(mSectionId);
            // The transparent background selects the outlined button style below.
            buttonBackgroundColor = Color.TRANSPARENT;
            buttonText = Settings.getGbsettingsSectionsRewardsRedeembuttonText(mSectionId);
            separatorColor = Settings.getGbsettingsSectionsRewardsSeparatorcolor(mSectionId);
        } else {
            mBackground.setBackgroundColor(Settings.getGbsettingsSectionsRewardsDetailListbackgroundcolor(mSectionId));
            mBackground.setAlpha(Settings.getGbsettingsSectionsRewardsDetailListbackgroundopacity(mSectionId));
            giftFont = Settings.getGbsettingsSectionsRewardsDetailGiftfont(mSectionId);
            titleFont = Settings.getGbsettingsSectionsRewardsDetailTitlefont(mSectionId);
            textFont = Settings.getGbsettingsSectionsRewardsDetailTextfont(mSectionId);
            infosFont = Settings.getGbsettingsSectionsRewardsDetailInfosfont(mSectionId);
            mIconColor = Settings.getGbsettingsSectionsRewardsDetailIconcolor(mSectionId);
            buttonTextColor = Settings.getGbsettingsSectionsRewardsDetailRedeembuttonTextcolor(mSectionId);
            buttonBackgroundColor = Settings.getGbsettingsSectionsRewardsDetailRedeembuttonBackgroundcolor(mSectionId);
            buttonText = Settings.getGbsettingsSectionsRewardsDetailRedeembuttonText(mSectionId);
            separatorColor = Settings.getGbsettingsSectionsRewardsDetailSeparatorcolor(mSectionId);
            // Only the detail settings define a link colour; in the minimal pager, the description
            // keeps its default link colour.
            mTvDescription.setLinkTextColor(Settings.getGbsettingsSectionsRewardsDetailLinkcolor(mSectionId));
        }

        mTvGift.setGBSettingsFont(giftFont);
        mTvTitle.setGBSettingsFont(titleFont);
        mTvDescription.setGBSettingsFont(textFont);
        mTvInfos.setGBSettingsFont(infosFont);
        // The separator type always comes from the rewards settings; only its colour depends on
        // the branch.
        mIvSeparator.setImageDrawable(UiUtils.getListSeparator(getContext(),
                Settings.getGbsettingsSectionsRewardsSeparatortype(mSectionId), separatorColor));

        mBtnRedeem.setText(buttonText);
        mBtnRedeem.setTextColor(buttonTextColor);
        // A detail setting whose background is transparent also ends up with the outlined style.
        if (buttonBackgroundColor == Color.TRANSPARENT) {
            // Outlined button in the text colour
            mBtnRedeem.setBackground(UiUtils.createRoundedBackground(getContext(), Color.TRANSPARENT, buttonTextColor, true));
        } else {
            // With a real background colour, the button gets a filled background that includes a
            // pressed state.
            mBtnRedeem.setBackground(UiUtils.createButtonBackgroundWithPressedState(getContext(), buttonBackgroundColor, true));
        }
        mBtnRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRedeemClick();
            }
        });
    }

    private void refreshUI() {
        // Returns early when called before onCreateView, since there are no views to fill yet.
        if (mRootView == null) {
            return;
        }
        if (mGift == null || mGift.getReward() == null) {
            // INVISIBLE keeps the layout's space while the gift loads, so the screen does not jump
            // once it arrives.
            mRootView.setVisibility(View.INVISIBLE);
            return;
        }
        mRootView.setVisibility(View.VISIBLE);
        GBReward reward = mGift.getReward();

        setTextOrHide(mTvGift, reward.getReward());
        setTextOrHide(mTvTitle, reward.getTitle());
        setTextOrHide(mTvDescription, reward.getDescription());
        // Links are only added to a description that is shown.
        if (mTvDescription.getVisibility() == View.VISIBLE) {
            Linkify.addLinks(mTvDescription, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        }

        // Icon, tinted unless it is already coloured
        if (reward.isIconEnabled()) {
            mIvIcon.setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(reward.getIconUrl(), mIvIcon, null);
            if (reward.isIconColored()) {
                // refreshUI runs again after each server answer, so an earlier tint has to be
                // cleared for a coloured icon.
                mIvIcon.setColorFilter(null);
            } else {
                // MULTIPLY scales each pixel by the icon colour, so white parts take that colour
                // and black parts stay black.
                mIvIcon.setColorFilter(mIconColor, PorterDuff.Mode.MULTIPLY);
            }
        } else {
            mIvIcon.setVisibility(View.GONE);
        }

        if (Utils.isStringValid(reward.getDetailBackgroundImageUrl())) {
            mIvBackgroundImage.setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(reward.getDetailBackgroundImageUrl(), mIvBackgroundImage, null);
        } else {
            mIvBackgroundImage.setVisibility(View.GONE);
        }

        // Validity: redeem date once redeemed, else expiry date
        String infos = null;
        // The redeem date wins over the expiry date, so a redeemed gift never shows when it would
        // have expired.
        if (Utils.isStringValid(mGift.getRedeemedOn())) {
            infos = formatDateText(Languages.getRedeemedOnDate(), mGift.getRedeemedOn());
        } else if (Utils.isStringValid(reward.getWillExpireAt())) {
            infos = formatDateText(Languages.getExpiresOnDate(), reward.getWillExpireAt());
        }
        // When the chosen date fails to parse, formatDateText returns null and the infos line is
        // hidden.
        setTextOrHide(mTvInfos, infos);

        // Only a gift that can be used now (happy hour gifts included) can be redeemed
        mBtnRedeem.setVisibility(mGift.isGiftValid() ? View.VISIBLE : View.GONE);
    }

    private static String formatDateText(String pattern, String date) {
        // The date is tried against the shared list of formats; null means none of them matched.
        Date parsedDate = Utils.parseDate(date, CommonConstants.FORMATERS);
        if (parsedDate == null) {
            return null;
        }
        // Each "[DATE]" token in the localized text is replaced by the parsed date in the app's
        // display format.
        return pattern.replace("[DATE]", new SimpleDateFormat(Languages.getGB_DATETXT2()).format(parsedDate));
    }

    private static void setTextOrHide(GBTextView textView, String text) {
        // Any text that fails the check hides the view instead of leaving old text in it.
        if (Utils.isStringNonNull(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void onRedeemClick() {
        final Activity activity = getActivity();
        // Without a loaded gift, there is nothing to redeem, and no dialog opens.
        if (activity == null || mGift == null) {
            return;
        }
        GiftRedeemConfirmationDialog dialog = new GiftRedeemConfirmationDialog(activity);
        dialog.initUI(activity, mSectionId, new GiftRedeemConfirmationDialog.OnGiftRedeemClick() {
            @Override
            public void onPositiveClick() {
                // The answer comes back to onRequestSuccess as DO_USERREWARD_REDEEM.
                LoyaltyManager.instance().doUserRewardRedeem(activity, LoyaltyGiftDetailsFragment.this, mGift);
            }

            @Override
            public void onNegativeClick() {
                GBLog.d(TAG, "Redeem cancelled for gift " + mGift.getId());
            }
        });
        dialog.show();
    }

    //---------------------------------------------------------
    // LOYALTY API
    //---------------------------------------------------------

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel response, boolean fromCache) {
        // Null and non-gift answers are ignored, so mGift is never replaced by something else.
        if (!(response instanceof GBGiftDetail)) {
            return;
        }
        GBGiftDetail gift = (GBGiftDetail) response;
        switch (requestType) {
            case GET_USERREWARD_DETAILS:
                mGift = gift;
                refreshUI();
                break;

            case DO_USERREWARD_REDEEM:
                // The redeem answer may carry a shorter reward: keep the one shown
                if (mGift != null && (gift.getReward() == null || gift.getReward().getReward() == null)) {
                    // Only the redeem date is copied, so the title, description and icon already
                    // drawn stay.
                    mGift.setRedeemedOn(gift.getRedeemedOn());
                } else {
                    mGift = gift;
                }
                refreshUI();
                showRedeemDone();
                break;

            default:
                break;
        }
    }

    private void showRedeemDone() {
        Activity activity = getActivity();
        // With no live activity, the overlay cannot be shown, so the host is told at once.
        if (activity == null || activity.isFinishing()) {
            if (mOnGiftDetailListener != null) {
                mOnGiftDetailListener.onRefreshList();
            }
            return;
        }
        String message = formatDateText(Languages.getRedeemedOnDate(), mGift.getRedeemedOn());
        // A missing or unparsable redeem date falls back to the current date and time in the same
        // display format.
        if (message == null) {
            message = Languages.getRedeemedOnDate().replace("[DATE]", new SimpleDateFormat(Languages.getGB_DATETXT2()).format(new Date()));
        }
        LoyaltyResponseOverlayDialog.showDialog(activity, message, mSectionId, new BaseLoyaltyOverlayDialog.OnLoyaltyOverlayDialogFinish() {
            @Override
            public void onDialogAnimFinished(boolean finished) {
                // The host is told only after the overlay's animation ends; in
                // LoyaltyGiftDetailActivity, this closes the screen.
                if (mOnGiftDetailListener != null) {
                    mOnGiftDetailListener.onRefreshList();
                }
            }
        });
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String message) {
        GBLog.e(TAG, "Gift request failed (" + requestType + "): " + message);
        // The application context is used so the toast does not need the fragment's activity, and
        // nothing shows while the app is deactivated.
        if (message != null && !DataManager.instance().isAppDeactivate()) {
            Toast.makeText(GBApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> response, boolean fromCache) {
        // List answers carry nothing for this screen and are only logged.
        GBLog.d(TAG, "Gift list received: " + (response != null ? response.size() : 0));
    }
}
