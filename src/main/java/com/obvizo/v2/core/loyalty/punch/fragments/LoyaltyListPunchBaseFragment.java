/*
 * Base fragment for a punch-card loyalty screen. It holds the current punch card, styles and
 * drives a validation button according to the reward's validation type, and reacts to punch
 * results. Results arrive in two ways: as LoyaltyManager callbacks to onRequestSuccess and
 * onRequestFailed, or as broadcasts from the QR reader or a refresh sender, which the receiver
 * turns into the same onRequestSuccess call. A successful punch shows a response overlay, and when
 * its animation ends, onDialogAnimFinished opens the detail page for any gift the punch returned.
 * The section id given through setSectionId is passed to the overlays, settings lookups and
 * activity launches.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.NativeShareManager;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.core.loyalty.punch.activities.LoyaltyQRCodeReaderActivity;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.core.loyalty.views.LoyaltyResponseOverlayDialog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.loyalty.GBBaseModel;
import com.obvizo.v2.models.loyalty.GBGiftDetail;
import com.obvizo.v2.models.loyalty.GBPunchCard;
import com.obvizo.v2.models.loyalty.GBReward;

import java.util.List;

/**
 * Acts both as the LoyaltyManager result listener and as the overlay dialog's finish callback, so
 * a punch request, its overlay and the gift launch that follows all come back to this instance.
 */
public class LoyaltyListPunchBaseFragment extends Fragment implements LoyaltyManager.GBLoyaltyApiListener, BaseLoyaltyOverlayDialog.OnLoyaltyOverlayDialogFinish {

    private static final String TAG = "LoyaltyListPunchBaseFragment";

    private BroadcastReceiver mResultReceiver;
    private String mSectionId;
    /**
     * Replaced by every GBPunchCard result accepted in onRequestSuccess. It is null until the
     * first result arrives, and onResume, setupValidationButtonUI and refreshUI do nothing with it
     * while it is null.
     */
    private GBPunchCard currentGBPunchCard;
    /**
     * Action for a broadcast that pushes an updated card into this fragment. The extra named below
     * must hold a serializable GBPunchCard, or the receiver ignores the broadcast.
     */
    public static final String BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION = LoyaltyListPunchBaseFragment.class.getName() + ".BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION";
    public static final String BROADCAST_LOYALTY_REFRESH_DATA_EXTRA_PUNCH_OBJECT = LoyaltyListPunchBaseFragment.class.getName() + ".BROADCAST_LOAYALTY_REFRESH_DATA_EXTRA_PUNCH_OBJECT";
    /**
     * Gift taken from the last punch result. It is kept until the response overlay finishes, then
     * opened once and cleared.
     */
    private GBGiftDetail mGiftPunchReceived;
    private boolean isDataFromCache;
    /**
     * Tells refreshUI to show a success overlay once the card is known. It is cleared by refreshUI
     * itself or by a QR or manual punch success, so the overlay is not shown twice.
     */
    boolean hasPendingnOverlaySuccessResponse = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so results are received for the whole
        // life of the fragment, even while it is not resumed.
        registerResulReceiver();

        Intent intent = getActivity().getIntent();

        // Example: isNotification true with notifType 4 gives true. isNotification true with no
        // notifType reads -1 and gives false. A launch that is not a notification stays false.
        hasPendingnOverlaySuccessResponse = intent.getBooleanExtra("isNotification", false);
        if (hasPendingnOverlaySuccessResponse) {
            hasPendingnOverlaySuccessResponse = (intent.getIntExtra("notifType", -1) == 4);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing happens until a card with a gift detail has been loaded. A social sharing reward
        // reopens the gift detail each time the user comes back, for example after the share
        // sheet, and card details are then requested again. The reply comes back through
        // onRequestSuccess.
        if (currentGBPunchCard != null && currentGBPunchCard.getGBGiftDetail() != null) {
            if (currentGBPunchCard.getGBReward().getValidationType() == GBReward.GBRewardValidationType.SOCIAL_SHARING_VALIDATION) {
                LoyaltyGiftDetailActivity.startActivity(getContext(),
                                                        mSectionId,
                                                        String.valueOf(getCurrentGBPunchCard().getGBGiftDetail().getId()),
                                                        false,
                                                        LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_FULL_PUNCH_REWARD);
            }
            LoyaltyManager.instance().getPunchcardDetails(getContext(), this, true, false);
        }

    }

    private void registerResulReceiver() {
        if (mResultReceiver == null) {
            mResultReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The QR reader reports its outcome here. A missing result extra reads as 2,
                    // so only an explicit 3 counts as success and anything else is dropped.
                    if (intent.getAction().equals(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_QRCODE_ACTION)) {
                        // 2 = failed (default), 3 = sync successful
                        int resultCode = intent.getIntExtra(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_EXTRA_KEY, 2);

                        if (3 == resultCode) {
                            GBPunchCard result = (GBPunchCard) intent.getSerializableExtra(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ);

                            if (3 == resultCode && result == null) {
                                // The reader may not send a card back. Falling back to the current
                                // card gives the punch handler a card to work on.
                                result = getCurrentGBPunchCard();
                            }

                            // Passed through the same path as a LoyaltyManager punch reply, marked
                            // as not from cache, so a QR punch shows the same overlay and stores
                            // its gift the same way.
                            onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, result, false);
                        }
                    } else if (intent.getAction().equalsIgnoreCase(BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION)) {
                        GBPunchCard result = (GBPunchCard) intent.getSerializableExtra(BROADCAST_LOYALTY_REFRESH_DATA_EXTRA_PUNCH_OBJECT);
                        if (result != null && result.getGBReward() != null) {
                            // Only auto check-in shows its overlay here, because onRequestSuccess
                            // shows overlays for QR and manual punches only.
                            switch (result.getGBReward().getValidationType()) {
                                case AUTO_CHECK_IN_VALIDATION:
                                    LoyaltyResponseOverlayDialog.showDialog(getActivity(),
                                    										Languages.getYoureChekdedin(),
                                    										mSectionId, LoyaltyListPunchBaseFragment.this);
                                    break;
                            }
                            onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, result, false);
                        }
                    }
                }
            };

            // Both actions share one filter. The same receiver is registered with the local
            // broadcast manager and with the context, so a broadcast sent through either one
            // reaches it. onDestroy removes both registrations.
            IntentFilter filter = new IntentFilter();
            filter.addAction(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_QRCODE_ACTION);
            filter.addAction(BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION);
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mResultReceiver, filter);
            // Other apps can't send here: a sender must hold the app's own signature permission.
            getContext().registerReceiver(mResultReceiver, filter, "com.obvizo.legacymygoodbarber.permission.LOYALTY_RESULT", null);
        }
    }

    protected void setupValidationButtonUI(Button button) {

    	// With no button nothing is done. With a button but no card or reward, the else branch
    	// hides the button.
    	if (button != null && currentGBPunchCard != null && currentGBPunchCard.getGBReward() != null) {

            Bitmap drawable = null;

            switch (currentGBPunchCard.getGBReward().getValidationType()) {
                case QRCODE_VALIDATION:
                    button.setText(Languages.getScanQrcode());
                    drawable = DataManager.instance().getBitmapFromResources(R.drawable.qr_code_icon);
                    break;

                case MANUAL_CHECK_IN_VALIDATION:
                    button.setText(Languages.getCheckin());
                    drawable = DataManager.instance().getBitmapFromResources(R.drawable.loyalty_punch_checkin_icon);
                    break;

                case SOCIAL_SHARING_VALIDATION:
                    button.setText(Languages.getShare());
                    drawable = DataManager.instance().getBitmapFromResources(R.drawable.share_small_icon);
                    break;

                case AUTO_CHECK_IN_VALIDATION:
                    // Auto check-in needs no user action, so the button is hidden and styling is
                    // skipped.
                    button.setVisibility(View.INVISIBLE);
                    return;
            }

            // drawable is still null only when the validation type matched none of the three cases
            // above. The button is then styled without an icon.
            if (drawable != null) {
                // The icon is tinted with the section's button text color and scaled to a square
                // of the configured dimension before it is placed at the start of the button.
                int color = Settings.getGbsettingsSectionsValidationbuttonColor(mSectionId);
                Bitmap tempBitmap = UiUtils.createColoredBitmap(drawable, color);
                int buttonIconSize = GBApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.loyalty_list_validation_button_icon_size);
                tempBitmap = UiUtils.resizeBitmap(tempBitmap, buttonIconSize, buttonIconSize);

                BitmapDrawable icon = new BitmapDrawable(GBApplication.getAppContext().getResources(), tempBitmap);
                button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                button.setCompoundDrawablePadding(GBApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.loyalty_list_validation_button_icon_padding));
            } else {
                GBLog.e(TAG, "Validation Icon not generated. The Reward ValidationType is not filled");
            }

            button.setBackground(UiUtils.createButtonBackgroundWithPressedState(getContext(), Settings.getGbsettingsSectionsValidationbuttonBackgroundcolor(mSectionId), true));
            button.setTextColor(Settings.getGbsettingsSectionsValidationbuttonColor(mSectionId));
            button.setVisibility(View.VISIBLE);
        } else if (button != null) {
            button.setVisibility(View.INVISIBLE);
        }

        if (button != null) {
            button.invalidate();
        }
    }

    protected void doValidationButtonAction(GBPunchCard gbPunchCard) {
        // QR validation opens the reader activity, which reports back by broadcast. Manual and
        // social validation call LoyaltyManager, which answers through onRequestSuccess or
        // onRequestFailed. The QR case passes the argument card, while the other two send the
        // fragment's current card.
        if (gbPunchCard != null) {
            switch (gbPunchCard.getGBReward().getValidationType()) {
                case QRCODE_VALIDATION:
                    LoyaltyQRCodeReaderActivity.startActivity(getActivity(), mSectionId, gbPunchCard);
                    break;

                case MANUAL_CHECK_IN_VALIDATION:
                    LoyaltyManager.instance().doPunchManualCheckIn(getActivity(), this, getCurrentGBPunchCard(), mSectionId);
                    break;

                case SOCIAL_SHARING_VALIDATION:
                    LoyaltyManager.instance().doPunchRequest(getContext(), this, getCurrentGBPunchCard(), null, mSectionId);
                    break;
            }
        }
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel resultObj, boolean isDataFromCache) {

        // Copies the previous card's reward onto a result that has none. Later code reads the
        // validation type from the current card, so a result without a reward would otherwise lose
        // it.
        if (resultObj != null && resultObj instanceof GBPunchCard) {
            GBPunchCard punchCard = (GBPunchCard) resultObj;
            if (punchCard.getGBReward() == null && currentGBPunchCard != null) {
                punchCard.setGBReward(currentGBPunchCard.getGBReward());
            }
            currentGBPunchCard = punchCard;
            this.isDataFromCache = isDataFromCache;
        }
        switch (type) {
            case DO_PUNCHCARD_PUNCH:
                // A DO_PUNCHCARD_PUNCH result is used as a GBPunchCard, which both the broadcast
                // receiver and the LoyaltyManager punch requests supply.
                GBPunchCard punchCardReceived = (GBPunchCard) resultObj;
                if (punchCardReceived.getGBGiftDetail() != null) {
                    // Stored until onDialogAnimFinished opens its detail page. A punch without a
                    // gift leaves any earlier gift in place.
                    mGiftPunchReceived = punchCardReceived.getGBGiftDetail();
                }

                // The type is read from the current card. For a card result this is the result
                // just stored, with any carried-over reward.
                switch (getCurrentGBPunchCard().getGBReward().getValidationType()) {
                    case QRCODE_VALIDATION:
                        // Clearing the notification flag here stops refreshUI from showing a
                        // second overlay for the same success.
                        hasPendingnOverlaySuccessResponse = false;
                        LoyaltyResponseOverlayDialog.showDialog(getActivity(),
                                Languages.getScanSuccessful(),
                                mSectionId, this);

                        break;
                    case MANUAL_CHECK_IN_VALIDATION:
                        hasPendingnOverlaySuccessResponse = false;
                        LoyaltyResponseOverlayDialog.showDialog(getActivity(),
                                Languages.getYoureChekdedin(),
                                mSectionId,
                                this);

                        break;
                    case SOCIAL_SHARING_VALIDATION:
                        // Social sharing opens the system share sheet instead of an overlay. In
                        // that case onResume opens the gift when the user returns.
                        NativeShareManager.doNativeShareURL(getContext(), Languages.getShare(), getCurrentGBPunchCard().getGBReward().getSocialSharingUrl(), getCurrentGBPunchCard().getGBReward().getSocialSharingTitle());
                        break;
                }

                break;
        }
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, List<GBBaseModel> resultObjList, boolean isDataFromCache) {

    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String errorMsg) {
        // While the app is deactivated, failures make no toast. processGoneFishingLayout shows the
        // deactivated state instead.
        if (!DataManager.instance().isAppDeactivate()) {
            GBLog.e(TAG, "On Request Failed - MessageError:" + errorMsg);

            switch (type) {
                case DO_PUNCHCARD_PUNCH:
                    if (errorMsg != null) {
                        showToastError(errorMsg);
                    }
                    break;

                case GET_PUNCHCARD_DETAILS:
                    // A failed detail reload is silent when a card is already shown. It only
                    // toasts when there is nothing on screen, even if errorMsg is null.
                    if (getCurrentGBPunchCard() == null) {
                        showToastError(errorMsg);
                    }
                    break;

                default:
                    if (errorMsg != null) {
                        showToastError(errorMsg);
                    }
                    break;
            }
        }
    }

    protected void processGoneFishingLayout(GoneFishingCell goneFishingCell, View contentView) {
        // Swaps the content for the gone-fishing cell only when the app is deactivated and both
        // views exist. Otherwise the views are left unchanged.
        if (DataManager.instance().isAppDeactivate()) {
            if (goneFishingCell != null && contentView != null) {
                goneFishingCell.initUI(getContext(), 0, 0, mSectionId);
                goneFishingCell.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            }
        }
    }

    protected void refreshUI() {
        // Meant to run once the card has loaded. For a launch from a notification of type 4, it
        // shows the success overlay that fits the validation type, then clears the flag. For
        // social sharing it shows no overlay but still clears the flag.
        if (hasPendingnOverlaySuccessResponse && getCurrentGBPunchCard() != null) {
            switch (getCurrentGBPunchCard().getGBReward().getValidationType()) {
                case QRCODE_VALIDATION:
                    LoyaltyResponseOverlayDialog.showDialog(getActivity(),
                            Languages.getScanSuccessful(),
                            mSectionId, this);
                    break;
                case MANUAL_CHECK_IN_VALIDATION:
                    LoyaltyResponseOverlayDialog.showDialog(getActivity(),
                            Languages.getYoureChekdedin(),
                            mSectionId, this);
                    break;
                case AUTO_CHECK_IN_VALIDATION:
                    LoyaltyResponseOverlayDialog.showDialog(getActivity(),
                            Languages.getYoureChekdedin(),
                            mSectionId, this);
                    break;
                case SOCIAL_SHARING_VALIDATION:
                    // do nothing
                    break;
            }
            hasPendingnOverlaySuccessResponse = false;
        }
    }

    protected void showToastError(String errorMsg) {
        Toast.makeText(GBApplication.getAppContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    public GBPunchCard getCurrentGBPunchCard() {
        return currentGBPunchCard;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public void setSectionId(String mSectionId) {
        this.mSectionId = mSectionId;
    }

    @Override
    public void onDestroy() {
        // The receiver is removed from both places where it was registered. Setting the field to
        // null lets a later registerResulReceiver call build a new receiver.
        if (mResultReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mResultReceiver);
            getContext().unregisterReceiver(mResultReceiver);
            mResultReceiver = null;
        }
        super.onDestroy();
    }


	@Override
	public void onDialogAnimFinished(boolean animation_finished) {
        // Runs when the response overlay finishes. The gift is cleared after launching, so each
        // punch gift is opened only once.
        if (mGiftPunchReceived != null) {
            LoyaltyGiftDetailActivity.startActivity(getContext(),
                                                    mSectionId,
                                                    String.valueOf(mGiftPunchReceived.getId()),
                                                    false,
                                                    LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_FULL_PUNCH_REWARD);
            mGiftPunchReceived = null;
        }
	}
}
