/*
 * Shows a themed confirmation overlay that asks the user to confirm redeeming a gift and reports
 * the answer to a listener supplied by the caller. The caller first calls initUI with the host
 * activity, the section id and the listener. initUI stores the listener and hands the section's
 * confirmation background color to the base overlay dialog. In onCreate the dialog inflates the
 * confirmation layout into the base's center area and styles the description and both buttons from
 * the section's confirmation settings. Button clicks come back through onClick, which notifies the
 * listener and then dismisses the dialog.
 */
package com.obvizo.v2.core.loyalty.gifts.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.data.Settings;

/**
 * Dialog to show to the user before redeeming a Gift.
 */
@SuppressLint("InflateParams")
public class GiftRedeemConfirmationDialog extends BaseLoyaltyOverlayDialog {

	/**
	 * Callback for the two answers; each click calls one of these methods, and the dialog then
	 * dismisses itself, so implementations need not close it.
	 */
	public interface OnGiftRedeemClick {

		/** Will be called when user clicks on positive button. */
		void onPositiveClick();

		/** Will be called when user clicks on negative button. */
		void onNegativeClick();
	}

	private static final String TAG = GiftRedeemConfirmationDialog.class.getSimpleName();

	/**
	 * Set only by initUI. If initUI is never called it stays null, and both buttons then just
	 * dismiss the dialog.
	 */
	private OnGiftRedeemClick onGiftRedeemClickListener;

	public GiftRedeemConfirmationDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated without a parent and passed to setCenterContent; the description
		// and button ids looked up below belong to this layout.
		setCenterContent((ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.loyalty_gift_redeem_confirmation, null));

		GBTextView tvDescription = ((GBTextView) findViewById(R.id.tvLoyaltyGiftRedeemDescription));
		tvDescription.setText(Settings.getGbsettingsSectionsActionscreensConfirmationText(getSectionId()));
		tvDescription.setGBSettingsFont(Settings.getGbsettingsSectionsActionscreensConfirmationTextfont(getSectionId()));

		// Both buttons share the same background and text colors, so the yes and no choices differ
		// only by their label.
		final int backgroundButtonColor = Settings.getGbsettingsSectionsActionscreensConfirmationButtonbackgroundcolor(getSectionId());
		final int textButtonColor = Settings.getGbsettingsSectionsActionscreensConfirmationButtoncolor(getSectionId());

		Button btnPositiveCta = (Button) findViewById(R.id.btnLoyaltyGiftsConfirmationPositive);
		btnPositiveCta.setBackground(UiUtils.createButtonBackgroundWithPressedState(getContext(), backgroundButtonColor, true));
		btnPositiveCta.setTextColor(textButtonColor);
		btnPositiveCta.setText(Languages.getYes());
		// The dialog itself handles both buttons and tells them apart by view id in onClick.
		btnPositiveCta.setOnClickListener(this);

		Button btnNegativeCta = (Button) findViewById(R.id.btnLoyaltyGiftsConfirmationNegative);
		btnNegativeCta.setBackground(UiUtils.createButtonBackgroundWithPressedState(getContext(), backgroundButtonColor, true));
		btnNegativeCta.setTextColor(textButtonColor);
		btnNegativeCta.setText(Languages.getNo());
		btnNegativeCta.setOnClickListener(this);
	}

	public Dialog initUI(Activity activity, String sectionId, OnGiftRedeemClick giftRedeemClickListener) {
		this.onGiftRedeemClickListener = giftRedeemClickListener;
		// Passes the section's confirmation background color on to the base overlay and returns
		// the result of the base setup.
		return super.initUI(activity, sectionId, Settings.getGbsettingsSectionsActionscreensConfirmationBackgroundcolor(sectionId), null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnLoyaltyGiftsConfirmationNegative:
				if (onGiftRedeemClickListener != null) {
					onGiftRedeemClickListener.onNegativeClick();
				}
				// The listener runs before dismiss is called, and the dialog closes even when no
				// listener was set.
				dismiss();
				break;

			case R.id.btnLoyaltyGiftsConfirmationPositive:
				if (onGiftRedeemClickListener != null) {
					onGiftRedeemClickListener.onPositiveClick();
				}
				dismiss();
				break;

			default:
				// Clicks on any other view are left to the base dialog's handler.
				super.onClick(v);
				break;
		}
	}

}
