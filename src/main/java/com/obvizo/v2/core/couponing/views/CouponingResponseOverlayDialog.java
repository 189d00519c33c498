/*
 * Shows a result overlay after a coupon action. It has an optional thumbnail, message lines chosen
 * by the coupon's validation mode, and a check icon tinted from the section's settings. Each
 * showDialog variant passes through the one taking a delay; that variant runs initUI and shows the
 * dialog at once or after the delay. onCreate reads the fields initUI stored and builds the views.
 * It also schedules a dismiss four seconds later, which onStop cancels if the dialog stops first.
 */
package com.obvizo.v2.core.couponing.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.couponing.GBCoupon;

public class CouponingResponseOverlayDialog extends BaseLoyaltyOverlayDialog{


    // ---------------------------------------------------------------------------------------------
    // ATTRIBUTES
    // ---------------------------------------------------------------------------------------------
    
    private static final String TAG = CouponingResponseOverlayDialog.class.getSimpleName();

    /**
     * The handler and runnable exist only while an auto-dismiss is pending; both are nulled when
     * the runnable fires or when onStop removes it.
     */
    private Handler mAutoDismissHandler;
    private Runnable mAutoDismissRunnable;
    
    private ViewGroup viewTextContainer;
    private ImageView viewIVThumbnail, viewIVIcon;
    private GBTextView viewTVFirstLine, viewTVSecondLine, viewTVThirdLine;
    
    private String sectionId;
    private GBCoupon gbCoupon;
    
    
    // ----------------------------------------------------------------------------------------------------
    // CONSTRUCTORS
    // ----------------------------------------------------------------------------------------------------
    
    public CouponingResponseOverlayDialog(Context context) {
        super(context);
    }
    
    
    // ---------------------------------------------------------------------------------------------
    // DIALOG METHODS
    // ---------------------------------------------------------------------------------------------
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LayoutInflater vi = LayoutInflater.from(getContext());
        ViewGroup layout = (ViewGroup)vi.inflate(R.layout.couponing_popup_response_overlay, null);
        setCenterContent(layout);
        
        viewIVThumbnail = (ImageView) layout.findViewById(R.id.ivCouponingOverlayResponseThumbnail);
        viewIVIcon = (ImageView) layout.findViewById(R.id.ivCouponingOverlayResponseIcon);
        viewTextContainer = (ViewGroup) layout.findViewById(R.id.layoutCouponingOverlayResponseTextContainer);
        viewTVFirstLine = (GBTextView) layout.findViewById(R.id.tvCouponingOverlayResponseMessageLine1);
        viewTVSecondLine = (GBTextView) layout.findViewById(R.id.tvCouponingOverlayResponseMessageLine2);
        viewTVThirdLine = (GBTextView) layout.findViewById(R.id.tvCouponingOverlayResponseMessageLine3);
        
        // Fonts
        GBSettingsFont textFont = Settings.getGbsettingsSectionsActionScreensResultTextFont(sectionId);
        viewTVFirstLine.setGBSettingsFont(textFont);
        viewTVSecondLine.setGBSettingsFont(textFont);
        viewTVThirdLine.setGBSettingsFont(textFont);
        
        // setBold
        StyleSpan fontStyleNormal = new StyleSpan(Typeface.NORMAL);
        StyleSpan fontStyleBold = new StyleSpan(Typeface.BOLD);
        viewTVFirstLine.setTypeface(viewTVFirstLine.getTypeface(), fontStyleNormal.getStyle());
        viewTVSecondLine.setTypeface(viewTVSecondLine.getTypeface(), fontStyleBold.getStyle());
        viewTVThirdLine.setTypeface(viewTVThirdLine.getTypeface(), fontStyleNormal.getStyle());
        
        // If we have a received a coupon, fill the UI. If it is null, just show a regular error dialog with a text message, without any content.
        if (gbCoupon != null) {
            // Thumbnail
            if (Utils.isStringNonNull(gbCoupon.getThumbnail())) {
                viewIVThumbnail.setVisibility(View.VISIBLE);
                DataManager.instance().loadItemImage(gbCoupon.getThumbnail(), viewIVThumbnail, null);
            } else {
                viewIVThumbnail.setVisibility(View.GONE);
            }

            // Texts
            switch (gbCoupon.getValidationProcessModeType()) {
                case REDEEM:
                    viewTVFirstLine.setVisibility(View.VISIBLE);
                    viewTVSecondLine.setVisibility(View.VISIBLE);
                    viewTVThirdLine.setVisibility(View.VISIBLE);

                    String redeemString = Languages.getTheCouponHadBeenRedeemed();
                    // The separator has a space on each side. For "Coupon [TITLE] is used" the
                    // first line is "Coupon" and the third is "is used". If the marker is missing
                    // or either part is empty, both outer lines are hidden and only the title
                    // shows.
                    String separator = " [TITLE] ";

                    String firstLineTitle = "";
                    String thirdLineTitle = "";

                    int separatorIndex1 = redeemString.indexOf(separator);
                    if(separatorIndex1 > -1){
                        firstLineTitle = redeemString.substring(0, separatorIndex1);
                        thirdLineTitle = redeemString.substring(separatorIndex1 + separator.length());
                    }
                    if (Utils.isStringNonNull(firstLineTitle) && Utils.isStringNonNull(thirdLineTitle)) {
                        viewTVFirstLine.setText(firstLineTitle);
                        viewTVThirdLine.setText(thirdLineTitle);                        
                    } else {
                        viewTVFirstLine.setVisibility(View.GONE);
                        viewTVThirdLine.setVisibility(View.GONE);
                    }
                    
                    // In REDEEM mode the coupon title always fills the middle line, whatever
                    // happened to the outer lines.
                    viewTVSecondLine.setText(gbCoupon.getTitle());

                    break;

                case PROMO_CODE:
                    viewTVFirstLine.setVisibility(View.GONE);
                    viewTVSecondLine.setVisibility(View.VISIBLE);
                    viewTVThirdLine.setVisibility(View.GONE);

                    // Only the clipboard message shows; nothing in this class copies anything to
                    // the clipboard.
                    viewTVSecondLine.setText(Languages.getCodeAddedToClipboard());
                    break;

                default:
                    break;
            }
        } else {
            
            // ERROR
            viewTextContainer.setVisibility(View.GONE);
            viewIVThumbnail.setVisibility(View.GONE);
        }
        
        viewIVIcon.setImageResource(R.drawable.loyalty_punch_overlay_check_icon);
        viewIVIcon.setColorFilter(Settings.getGbsettingsSectionsActionscreensResultIconcolor(getSectionId()), PorterDuff.Mode.MULTIPLY);

        // Auto-dismiss
        mAutoDismissHandler = new Handler();
        mAutoDismissRunnable = new Runnable() {
            @Override
            public void run() {
                // The fields are nulled before dismiss, so a later onStop finds nothing to remove;
                // the runnable does nothing if the dialog is no longer showing or was already
                // cancelled.
                if (isShowing() && mAutoDismissHandler != null && mAutoDismissRunnable != null) {
                    mAutoDismissRunnable = null;
                    mAutoDismissHandler = null;
                    dismiss();
                }
            }
        };
        // The 4000 ms count from onCreate, that is from the first show, not from the end of any
        // entry animation.
        mAutoDismissHandler.postDelayed(mAutoDismissRunnable, 4000);
    }

    
    // ---------------------------------------------------------------------------------------------
    // PUBLIC METHODS
    // ---------------------------------------------------------------------------------------------
    
    public Dialog initUI(Activity activity, GBCoupon gbCoupon, String sectionId, OnLoyaltyOverlayDialogFinish finishListener) {
        // Unlike the confirmation dialog, the caller's finish listener goes straight to the base
        // class.
        initUI(activity, sectionId, Settings.getGbsettingsSectionsActionscreensResultBackgroundcolor(sectionId), finishListener);
        
        this.sectionId = sectionId;
        this.gbCoupon = gbCoupon;
        return this;
    }
    
    public static Dialog showDialog(Activity activity, GBCoupon gbCoupon, String sectionId) {
        // A delay of 0 shows the dialog at once.
        return showDialog(activity, gbCoupon, sectionId, 0, null);
    }

    public static Dialog showDialog(Activity activity, GBCoupon gbCoupon, String sectionId, OnLoyaltyOverlayDialogFinish finishListener) {
        return showDialog(activity, gbCoupon, sectionId, 0, finishListener);
    }
    
    public static Dialog showDialog(final Activity activity, GBCoupon gbCoupon, String sectionId, long delay, OnLoyaltyOverlayDialogFinish finishListener) {
        final CouponingResponseOverlayDialog dialog = new CouponingResponseOverlayDialog(activity);
        dialog.initUI(activity, gbCoupon, sectionId, finishListener);

        // Any delay of 0 or less shows at once; a positive delay posts the show on a Handler of
        // the calling thread.
        if (delay <= 0) {
            dialog.show();
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed show is skipped if the dialog is already showing or if the
                    // activity is finishing by then, since showing a dialog for a finishing
                    // activity would fail.
                    if (dialog != null && dialog.isShowing() == false) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        dialog.show();
                    }
                }
            }, delay);
        }
        
        // With a delay the dialog is returned before it is shown, and it may never be shown if the
        // activity finishes first.
        return dialog;
    } 
    
    
    // ---------------------------------------------------------------------------------------------
    // ACTIVITY CALLBACKS
    // ---------------------------------------------------------------------------------------------
    
    @Override
    protected void onStop() {
        super.onStop();
        
        // remove delayed handler
        if(mAutoDismissHandler != null && mAutoDismissRunnable != null){
            // Removing the pending runnable stops a dismiss from firing after the dialog has
            // stopped; both fields are nulled so the pending state reads as empty.
            mAutoDismissHandler.removeCallbacks(mAutoDismissRunnable);

            mAutoDismissHandler = null;
            mAutoDismissRunnable = null; 
        }

    }
}
