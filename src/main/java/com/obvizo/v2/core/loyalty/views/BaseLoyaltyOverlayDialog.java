/*
 * Shows a full-screen overlay dialog over a blurred capture of the calling activity, with a
 * colored, 70%-opaque tint layer and a center container that subclasses fill. Callers run initUI
 * before show; it stores the section, tint color and finish listener, and it captures the blurred
 * screenshot. onCreate then inflates the base layout, installs that bitmap as the root background
 * and makes a tap on the root dismiss the dialog. Dismissal goes through onDismiss, which reports
 * to the listener 400 ms later.
 */
package com.obvizo.v2.core.loyalty.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.Blur;

public class BaseLoyaltyOverlayDialog extends Dialog implements DialogInterface.OnDismissListener, android.view.View.OnClickListener {

    private static final String TAG = "BaseLoyaltyOverlayDialog";

    /**
     * Callback run after the dialog is dismissed; this base class always passes true.
     */
    public interface OnLoyaltyOverlayDialogFinish {
        public void onDialogAnimFinished(boolean clicked32);
    };

    private String mSectionId;
    private ViewGroup mBackgroundContainer;
    /**
     * Tint for the background container; it stays white unless initUI sets another color.
     */
    private int mBackgroundColor = Color.WHITE;
    private ViewGroup mCenterContainer;
    private OnLoyaltyOverlayDialogFinish mOnLoyaltyOverlayDialogFinish;
    
    private Activity mActivity;
    private Bitmap mBlurredBackgroundBitmap;

    public BaseLoyaltyOverlayDialog(Context context) {
        // The translucent no-title theme lets the blurred bitmap and the tinted layer show as the
        // whole window.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        if (context instanceof Activity) {
        	mActivity = (Activity) context;
        }
    	
        // Set on the window in the constructor, so the animation style is in place before the
        // first show.
        getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_overlay_popup_base);
        
        setOnDismissListener(this);

        mBackgroundContainer = (ViewGroup) findViewById(R.id.layoutLoyaltyOverlayPopupBackground);
        mCenterContainer = (ViewGroup) findViewById(R.id.layoutLoyaltyOverlayPopupCenterContainer);
        
        // The bitmap captured in initUI is reused; it is only captured here when none exists yet
        // and the context is an Activity.
        if (mBlurredBackgroundBitmap == null && mActivity != null) {
        	mBlurredBackgroundBitmap = generateBlurBackground(mActivity);
        } else {
        	GBLog.e(TAG, "Cannot generate blurred background because the context is not an activity");
        }
        
        if (mBlurredBackgroundBitmap != null) {
        	BitmapDrawable background = new BitmapDrawable(getContext().getResources(), mBlurredBackgroundBitmap);
        	findViewById(R.id.layoutLoyaltyOverlayBaseRoot).setBackgroundDrawable(background);
        }
        
        mBackgroundContainer.setBackgroundColor(mBackgroundColor);
        // Alpha 0.7 lets the blurred screenshot show through the tint color.
        mBackgroundContainer.setAlpha(0.7f);

        findViewById(R.id.layoutLoyaltyOverlayBaseRoot).setOnClickListener(this);
    }

    protected Dialog initUI(Activity activity, String sectionId, int backgroundColor, OnLoyaltyOverlayDialogFinish onFinishListener) {
    	mActivity = activity;
        mSectionId = sectionId;
        mBackgroundColor = backgroundColor;
        mOnLoyaltyOverlayDialogFinish = onFinishListener;
        
        // The screenshot is taken now, while the activity is the visible content, so initUI must
        // run before show.
        mBlurredBackgroundBitmap = generateBlurBackground(mActivity);
        return this;
    }

    private Bitmap generateBlurBackground(Activity activity) {
        Bitmap screenshot = Blur.takeScreenshot(activity);
        // Runs Blur.fastblur with 25 on the screenshot, then again on that output, for a stronger
        // blur.
        Bitmap blurredBackgroundBitmap = Blur.fastblur(getContext(), screenshot, 25); //Blur twice
        blurredBackgroundBitmap = Blur.fastblur(getContext(), blurredBackgroundBitmap, 25);
        return blurredBackgroundBitmap;
    }

    /**
     * Only valid after onCreate, which sets mCenterContainer; a null view is ignored and the
     * current content stays.
     */
    protected void setCenterContent(View centerContentView) {
        if (centerContentView != null) {
            mCenterContainer.removeAllViews();
            mCenterContainer.addView(centerContentView);
        }
    }

    public String getSectionId() {
        return mSectionId;
    }

    @Override
    public void onClick(View v) {
        // Registered on the root layout in onCreate, so a tap there closes the dialog and leads to
        // onDismiss.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mOnLoyaltyOverlayDialogFinish != null) {
            // The Handler binds to the calling thread's Looper; the 400 ms delay lets the exit
            // animation play before the listener is told.
            Handler endCloseDialogHandler = new Handler();
            endCloseDialogHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mOnLoyaltyOverlayDialogFinish != null) {
                        mOnLoyaltyOverlayDialogFinish.onDialogAnimFinished(true);
                    }
                }
            }, 400);
        }
    }
}
