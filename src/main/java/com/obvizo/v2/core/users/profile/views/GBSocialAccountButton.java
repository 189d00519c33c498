/*
 * Shows one social network account as a round icon button that is highlighted when an account name
 * is set. initUI must follow construction: it sets the icon, builds the two-color background,
 * records edit or view mode and the current account, and picks the click behavior. In view mode a
 * tap hands the stored account to the listener, and a button with no account hides itself. In edit
 * mode a tap clears a set account or opens a dialog to enter one. The owning screen reads the
 * result back through getAccountUrl and getSocialService.
 */
package com.obvizo.v2.core.users.profile.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GBSocialAccountButton extends FrameLayout {
    private SocialButtonListener mListener;
    private ImageView mAccountIcon;
    private ImageView mAddOrDeleteAccountIcon;
    private String mAccountUrl;
    private boolean mIsEditMode;
    private String mSocialService;

    /**
     * An edit-mode tap toggles the account. A set value is cleared to null, which switches the
     * button to its off color; an empty one prompts for a new value.
     */
    private View.OnClickListener mEditModeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isStringValid(mAccountUrl))
                setAccountAndManageUI(null);
            else
                showFillAccountUrlAlertDialog();
        }
    };

    private View.OnClickListener mViewModeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // View mode forwards a tap only when there is an account to open and a listener to
            // receive it; otherwise the tap does nothing.
            if (Utils.isStringValid(mAccountUrl) && mListener != null)
                mListener.onSocialButtonClick(mAccountUrl);
        }
    };

    public interface SocialButtonListener {
        void onSocialButtonClick(String accountUrl);
    }

    public GBSocialAccountButton(Context context) {
        super(context);
        inflateViews();
    }

    public GBSocialAccountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    public GBSocialAccountButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateViews();
    }

    /**
     * Every constructor runs this, so the icon views exist before initUI uses them.
     */
    private void inflateViews() {
        View button;
        button = inflate(getContext(), R.layout.profile_social_account_button, this);

        mAccountIcon = (ImageView) button.findViewById(R.id.social_icon);
        mAddOrDeleteAccountIcon = (ImageView) button.findViewById(R.id.social_add_or_remove_icon);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initUI(String socialIconUrl, int onColor, int offColor, String accountUrl,
                       boolean isEditMode, String socialService, SocialButtonListener listener) {
        mListener = listener;
        final Bitmap icon = DataManager.instance().getSettingsBitmap(socialIconUrl);

        mAccountIcon.setImageBitmap(icon);
        Drawable buttonBackground = createBackgroundButton(onColor, offColor);
        mAccountIcon.setBackground(buttonBackground);

        // The mode must be stored before the next two calls, because both the listener choice and
        // the off-color handling read mIsEditMode.
        mIsEditMode = isEditMode;
        mSocialService = socialService;

        setRightClickListener();
        setAccountAndManageUI(accountUrl);

        // The add/remove icon is made visible only in edit mode.
        if (isEditMode)
            mAddOrDeleteAccountIcon.setVisibility(View.VISIBLE);
    }

    private void setAccountAndManageUI(String accountUrl) {
        mAccountUrl = accountUrl;
        if (Utils.isStringValid(mAccountUrl))
            updateUIWithOnColor();
        else
            updateUIWithOffColor();
    }

    private void updateUIWithOnColor() {
        mAccountIcon.setSelected(true);
        mAddOrDeleteAccountIcon.setSelected(true);
    }

    private void updateUIWithOffColor() {
        mAccountIcon.setSelected(false);
        mAddOrDeleteAccountIcon.setSelected(false);
        // In view mode an empty account hides the whole button, so only services with an account
        // stay on screen. In edit mode the button stays visible so the user can add an account.
        if (!mIsEditMode)
            setVisibility(View.GONE);
    }

    private void setRightClickListener() {
        setOnClickListener(mIsEditMode ? mEditModeOnClickListener : mViewModeOnClickListener);
    }

    private static StateListDrawable createBackgroundButton(int onColor, int offColor) {
        StateListDrawable background = new StateListDrawable();

        GradientDrawable checked = new GradientDrawable();
        checked.setShape(GradientDrawable.OVAL);
        checked.setColor(onColor);
        // The empty state set matches every state, so it is added last. StateListDrawable uses the
        // first matching entry, and putting the empty set first would hide the selected color.
        background.addState(new int[]{android.R.attr.state_selected}, checked);

        GradientDrawable unchecked = new GradientDrawable();
        unchecked.setShape(GradientDrawable.OVAL);
        unchecked.setColor(offColor);
        background.addState(new int[]{}, unchecked);

        return background;
    }

    private void showFillAccountUrlAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(Languages.getProfileAccountWithType(mSocialService));
        builder.setCancelable(false);

        // The context must be an Activity, because its inflater is obtained through a cast; any
        // other context throws ClassCastException.
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_social_username, null);
        final EditText usernameInput = (EditText) view.findViewById(R.id.username_input);

        final GBTextView errorMessage = (GBTextView) view.findViewById(R.id.error_message);
        errorMessage.setTextColor(Color.RED);
        errorMessage.setText(Languages.getNoSpecialCharactersAndSpacesAllowed());
        builder.setView(view);

        // The OK button gets no listener here. Its click handler is replaced in onShow, so a
        // rejected entry can keep the dialog open instead of letting the default behavior dismiss
        // it.
        builder.setPositiveButton(Languages.getOk(), null);
        builder.setNegativeButton(Languages.getCancel(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog mDialog = builder.create();

        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                final Button b = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String accountText = usernameInput.getText().toString();
                        boolean isUTF8 = false;
                        try {
                            // Text is accepted only if URL encoding leaves it unchanged, which
                            // holds for ASCII letters, digits and . - * _. For example, "john_doe"
                            // passes, while "john doe" encodes to "john+doe" and is rejected.
                            isUTF8 = accountText.equals(URLEncoder.encode(accountText, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        if (isUTF8) {
                            // Storing the value also reapplies the selected look, so the button
                            // switches to its on color as the dialog closes.
                            setAccountAndManageUI(usernameInput.getText().toString());
                            errorMessage.setVisibility(GONE);
                            mDialog.dismiss();
                        } else {
                            errorMessage.setVisibility(VISIBLE);
                        }
                    }
                });
            }
        });

        mDialog.show();
    }

    public String getSocialService() {
        return mSocialService;
    }

    public String getAccountUrl() {
        return mAccountUrl;
    }
}
