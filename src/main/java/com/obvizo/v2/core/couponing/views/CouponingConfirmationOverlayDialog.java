/*
 * Shows a yes/no overlay that asks the user to confirm redeeming a coupon, on top of
 * BaseLoyaltyOverlayDialog. Callers go through showDialog, or call initUI and then show, so the
 * section id, coupon and listener are stored before onCreate reads them on first show. onCreate
 * inflates the layout, styles fonts, button colors and backgrounds from the section's settings,
 * and fills the text from the coupon. A Yes click reports onClickYes and sets a flag. Later close
 * callbacks, from the animation end or from dismiss, report onCancelled only while that flag is
 * unset.
 */
package com.obvizo.v2.core.couponing.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonFont;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.couponing.GBCoupon;

/**
 * The class registers itself as the finish listener in initUI, so the base dialog calls back into
 * onDialogAnimFinished.
 */
public class CouponingConfirmationOverlayDialog extends BaseLoyaltyOverlayDialog implements BaseLoyaltyOverlayDialog.OnLoyaltyOverlayDialogFinish{

    
    // ---------------------------------------------------------------------------------------------
    // ATTRIBUTES
    // ---------------------------------------------------------------------------------------------
    
    public static interface OnCouponingConfirmationListener {
        /**
         * Called from onClick for the Yes button, and only when a listener was given.
         */
        void onClickYes();
        /**
         * Called from both onDialogAnimFinished and onDismiss whenever Yes has not been clicked,
         * so one close can report it more than once.
         */
        void onCancelled();
    }

    private static final String TAG = CouponingConfirmationOverlayDialog.class.getSimpleName();
    
    /**
     * Holds both message lines and is hidden as a whole when there is no coupon.
     */
    private ViewGroup viewTextContainer;
    private ImageView viewIVThumbnail;
    private GBTextView viewTVFirstLine, viewTVSecondLine;
    private GBButtonFont viewBtnYes, viewBtnNo;
    
    /**
     * Both fields are set in initUI and read in onCreate, so initUI must run before the dialog is
     * first shown, or onCreate sees nulls and takes the error branch.
     */
    private String sectionId;
    private GBCoupon gbCoupon;
    
    private OnCouponingConfirmationListener listener;
    /**
     * Only ever set to true, once Yes is clicked with a listener present; it suppresses the
     * onCancelled reports that the close callbacks would otherwise send.
     */
    private boolean yesClicked;
    
    
    // ----------------------------------------------------------------------------------------------------
    // CONSTRUCTORS
    // ----------------------------------------------------------------------------------------------------
    
    public CouponingConfirmationOverlayDialog(Context context) {
        super(context);
    }
    
    
    // ---------------------------------------------------------------------------------------------
    // DIALOG METHODS
    // ---------------------------------------------------------------------------------------------
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LayoutInflater vi = LayoutInflater.from(getContext());
        // The layout is inflated without a parent and handed to the base dialog, which places it
        // as the center content.
        ViewGroup layout = (ViewGroup)vi.inflate(R.layout.couponing_popup_confirmation_overlay, null);
        setCenterContent(layout);
        
        viewIVThumbnail = (ImageView) layout.findViewById(R.id.ivCouponingOverlayConfirmationThumbnail);
        viewTextContainer = (ViewGroup) layout.findViewById(R.id.layoutCouponingOverlayConfirmationTextContainer);
        viewTVFirstLine = (GBTextView) layout.findViewById(R.id.tvCouponingOverlayConfirmationMessageLine1);
        viewTVSecondLine = (GBTextView) layout.findViewById(R.id.tvCouponingOverlayConfirmationMessageLine2);
        viewBtnYes = (GBButtonFont) layout.findViewById(R.id.btnCouponingOverlayConfirmationYes);
        viewBtnNo = (GBButtonFont) layout.findViewById(R.id.btnCouponingOverlayConfirmationNo);
        
        // Fonts
        GBSettingsFont textFont = Settings.getGbsettingsSectionsActionScreensConfirmationTextFont(sectionId);
        // Both lines share the confirmation text font of the section.
        viewTVFirstLine.setGBSettingsFont(textFont);
        viewTVSecondLine.setGBSettingsFont(textFont);
        
        // If we have a received a coupon, fill the UI. If it is null, just show a regular error dialog with a text message, without any content.
        if (gbCoupon != null) {
            // Thumbnail (If it is null and a default thumbnail exists, it is shown)
            Bitmap defaultImg = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
            // The thumbnail is shown if the coupon has one or if the section has a default image;
            // loadItemImage gets the default as its fallback, so a coupon without a thumbnail
            // still shows the default.
            if (Utils.isStringNonNull(gbCoupon.getThumbnail()) || (defaultImg != null)) {
                viewIVThumbnail.setVisibility(View.VISIBLE);
                DataManager.instance().loadItemImage(gbCoupon.getThumbnail(), viewIVThumbnail, defaultImg);
            } else {
                viewIVThumbnail.setVisibility(View.GONE);
            }
            
            // Texts
            String redeemString = Languages.getRedeemNow();
            String firstLineTitle = "";
            // The marker keeps its leading space so that the space is cut off along with it; the
            // title itself goes on the second line, not into this string.
            String secondLineTitle = " [TITLE]";
            
            // Line 1 : [TranslatedText]
            int separatorIndex = redeemString.indexOf(secondLineTitle);
            // With a translation such as "Use it [TITLE]" the index is 6 and the first line is
            // "Use it". If the marker is absent, the first line stays empty.
            if(separatorIndex > -1){
                firstLineTitle = redeemString.substring(0, separatorIndex);
            }
            viewTVFirstLine.setText(firstLineTitle);
            
            // Line 2 : {Coupon Title}
            viewTVSecondLine.setText(gbCoupon.getTitle());
            
            // setBold
            StyleSpan fontStyleNormal = new StyleSpan(Typeface.NORMAL);
            StyleSpan fontStyleBold = new StyleSpan(Typeface.BOLD);
            // The StyleSpans serve only for their style constants: the current typeface is kept
            // and only its style changes, normal for the first line and bold for the title line.
            viewTVFirstLine.setTypeface(viewTVFirstLine.getTypeface(), fontStyleNormal.getStyle());
            viewTVSecondLine.setTypeface(viewTVSecondLine.getTypeface(), fontStyleBold.getStyle());
            
            // Color of the buttons text
            int textColor = Settings.getGbsettingsSectionsActionScreensConfirmationButtonColor(sectionId);
            viewBtnYes.setTextColor(textColor);
            viewBtnNo.setTextColor(textColor);
            
            // Background of the buttons
            boolean hasBorder = true;
            // Each button gets its own StateListDrawable from a separate call, because a
            // drawable's state is per instance and one instance shared by two views would mix
            // their pressed states.
            StateListDrawable bgDrawable1 = UiUtils.createButtonBackgroundWithPressedState(getContext(), Settings.getGbsettingsSectionsActionScreensConfirmationButtonBackgroundColor(sectionId), hasBorder);
            StateListDrawable bgDrawable2 = UiUtils.createButtonBackgroundWithPressedState(getContext(), Settings.getGbsettingsSectionsActionScreensConfirmationButtonBackgroundColor(sectionId), hasBorder);
            viewBtnYes.setBackground(bgDrawable1);
            viewBtnNo.setBackground(bgDrawable2);
            
            // Text of the buttons
            viewBtnYes.setText(Languages.getYes());
            viewBtnNo.setText(Languages.getNo());
            // The buttons are wired to this dialog's onClick only in this branch.
            viewBtnYes.setOnClickListener(this);
            viewBtnNo.setOnClickListener(this);
            
        } else {
            
            // ERROR
            viewTextContainer.setVisibility(View.GONE);
            viewIVThumbnail.setVisibility(View.GONE);
        }        
    }

    
    // ---------------------------------------------------------------------------------------------
    // PUBLIC METHODS
    // ---------------------------------------------------------------------------------------------
    
    public Dialog initUI(Activity activity, GBCoupon gbCoupon, String sectionId, OnCouponingConfirmationListener listener) {
        // The base setup gets the result background color of the section and this dialog as the
        // finish listener; the coupon fields are assigned after it returns.
        initUI(activity, sectionId, Settings.getGbsettingsSectionsActionscreensResultBackgroundcolor(sectionId), this);
        
        this.sectionId = sectionId;
        this.gbCoupon = gbCoupon;
        this.listener = listener;
        return this;
    }
    
    /**
     * onCreate runs inside show, after initUI has stored the coupon, section and listener.
     */
    public static Dialog showDialog(Activity activity, GBCoupon gbCoupon, String sectionId, OnCouponingConfirmationListener listener) {
        CouponingConfirmationOverlayDialog dialog = new CouponingConfirmationOverlayDialog(activity);
        dialog.initUI(activity, gbCoupon, sectionId, listener);
        dialog.show();
        return dialog;
    } 
    
    
    // ---------------------------------------------------------------------------------------------
    // LISTENER METHODS
    // ---------------------------------------------------------------------------------------------
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the two button ids are handled; clicks on any other view go only to the base class.
        switch (v.getId()) {
            case R.id.btnCouponingOverlayConfirmationYes :
                // Without a listener, Yes does nothing beyond super.onClick and the flag stays
                // false.
                if (listener != null) {
                    // super.onClick has already dismissed; the yes is kept so closing does not
                    // report a cancel.
                    yesClicked = true;
                    listener.onClickYes();
                }
                break;
            case R.id.btnCouponingOverlayConfirmationNo :
                // Dismissing leads to onDismiss, which reports onCancelled because yesClicked is
                // still false.
                dismiss();
                break;
        }
                    
    }


    // ---------------------------------------------------------------------------------------------
    // CALLBACKS
    // ---------------------------------------------------------------------------------------------
    
    @Override
    public void onDialogAnimFinished(boolean isShowing) {
        // The isShowing argument is ignored: a cancel is reported on any animation end unless Yes
        // was clicked.
        if (listener != null && !yesClicked) {
            listener.onCancelled();
        }
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base handling runs first, then a cancel is reported under the same rule as the
        // animation callback.
        super.onDismiss(dialog);
        if (listener != null && !yesClicked) {
            listener.onCancelled();
        }
    }
}
