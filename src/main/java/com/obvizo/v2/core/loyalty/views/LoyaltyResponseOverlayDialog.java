/*
 * Shows a result message with a tinted check icon inside the blurred loyalty overlay and dismisses
 * itself after 4 seconds. The static showDialog methods build the dialog, call initUI with the
 * section's result background color and the message, then show it at once or after a delay.
 * onCreate fills the center container with the response layout, reading the message, font and icon
 * color for the section. onStop cancels a still-pending auto-dismiss so it cannot fire after the
 * dialog has closed.
 */
package com.obvizo.v2.core.loyalty.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class LoyaltyResponseOverlayDialog extends BaseLoyaltyOverlayDialog {
    
	private static final String TAG = "LoyaltyResponseOverlayDialog";
	
	private String mMessage;
    /**
     * Both are null once the auto-dismiss has run or onStop has cancelled it; while both are set,
     * a dismissal is still pending.
     */
    private Handler mAutoDismissHandler;
    private Runnable mAutoDismissRunnable;

    public LoyaltyResponseOverlayDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must follow super.onCreate, which looks up the center container that setCenterContent
        // fills.
        ViewGroup centerContent = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.loyalty_punch_response_overlay, null);
        setCenterContent(centerContent);

        GBTextView messageTextView = (GBTextView) centerContent.findViewById(R.id.tvLoyaltyPunchResponseOverlayMessage);
        // With no message set through initUI, the text from the layout stays.
        if (mMessage != null) {
            messageTextView.setText(mMessage);
        }
        messageTextView.setGBSettingsFont(Settings.getGbsettingsSectionsActionscreensResultTextfont(getSectionId()));

        Bitmap bitmap = DataManager.instance().getBitmapFromResources(R.drawable.loyalty_punch_overlay_check_icon);
        
        int tintColor = Settings.getGbsettingsSectionsActionscreensResultIconcolor(getSectionId());
        // The check icon is recolored with the section's result icon color.
        bitmap = UiUtils.createColoredBitmap(bitmap, tintColor);
        
        ImageView icon = (ImageView) findViewById(R.id.ivLoyaltyPunchResponseIcon);
        icon.setImageBitmap(bitmap);

        mAutoDismissHandler = new Handler();
        mAutoDismissRunnable = new Runnable() {
            @Override
            public void run() {
                // Clears both fields before calling dismiss, so the onStop that follows finds
                // nothing to remove. The isShowing check skips dismiss when the dialog has already
                // closed.
                if (isShowing()
                		&& mAutoDismissHandler != null 
                		&& mAutoDismissRunnable != null) {
	                mAutoDismissRunnable = null;
	                mAutoDismissHandler = null;
	                dismiss();
                }
            }
        };

        mAutoDismissHandler.postDelayed(mAutoDismissRunnable, 4000);
    }

    public Dialog initUI(Activity activity, String message, String sectionId, OnLoyaltyOverlayDialogFinish onFinishListener) {
        // The section's result background color replaces the base class's default white tint.
        int bgColor = Settings.getGbsettingsSectionsActionscreensResultBackgroundcolor(sectionId);
        super.initUI(activity, sectionId, bgColor, onFinishListener);
        // Stored after super.initUI and read later in onCreate, so initUI must run before show.
        mMessage = message;
		return this;
    }
    
    /**
     * Creates and shows a dialog with the given parameters.
     * 
     * @param activity Parent activity (will be used to generate background)
     * @param message Message to be displayed
     * @param sectionId Section ID
     * @param onFinishListener Called when the dialog is closed
     */
    public static Dialog showDialog(Activity activity,
							        String message, String sectionId,
							        OnLoyaltyOverlayDialogFinish onFinishListener) {
    	
    	// A delay of 0 shows the dialog immediately.
    	return showDialog(activity, message, sectionId, 0, onFinishListener);
    }

    /**
     * Creates and shows a dialog with the given parameters.
     * 
     * @param activity Parent activity (will be used to generate background)
     * @param message Message to be displayed
     * @param sectionId Section ID
     * @param delay Shows a delay before the popup being displayed (ms)
     * @param onFinishListener Called when the dialog is closed
     */
    public static Dialog showDialog(final Activity activity,
    								String message, String sectionId,
    								long delay,
    								OnLoyaltyOverlayDialogFinish onFinishListener) {
    	
    	final LoyaltyResponseOverlayDialog dialog = new LoyaltyResponseOverlayDialog(activity);
        dialog.initUI(activity, message, sectionId, onFinishListener);
        
        // Zero or negative delays show the dialog right away; a delay of 500 posts the show 500 ms
        // later on the calling thread's Looper.
        if (delay <= 0) {
        	dialog.show();
        } else {
        	
        	Handler handler = new Handler();
        	handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// When the timer fires, the show is skipped if the dialog is already visible
					// or the activity is finishing.
					if (dialog != null 
							&& !dialog.isShowing()
							&& !activity.isFinishing()) {
						dialog.show();
					}
				}
			}, delay);
        }
        
        // In the delayed case the dialog is returned before it is shown.
        return dialog;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes a pending auto-dismiss and clears the pair, so the runnable cannot act after the
        // dialog stops.
        if (mAutoDismissHandler != null && mAutoDismissRunnable != null) {
            mAutoDismissHandler.removeCallbacks(mAutoDismissRunnable);
            mAutoDismissHandler = null;
            mAutoDismissRunnable = null;
        }
    }
}
