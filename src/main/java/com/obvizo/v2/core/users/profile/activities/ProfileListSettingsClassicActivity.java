/*
 * Shows and edits the signed-in user's account settings for one section in the classic layout:
 * login, password, logout, account deletion and, when the chat module is present, whether other
 * users may contact them. startActivity passes the section id as an intent extra, and onCreate
 * uses it as the key for every Settings lookup that styles the background, navbar and text. The
 * navbar Save button compares the edited login and switch with the values stored in GBAppApiUser
 * and sends only what changed through GBApiUserManager. Password change, logout and deletion go
 * through dialogs that call GBApiUserManager and finish the activity when the request succeeds.
 * onStart and onStop update a shared application counter that decides when stats tracking starts
 * and stops.
 */
package com.obvizo.v2.core.users.profile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton.CommonNavbarButtonType;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager.GBApiUserListener;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * La classe ProfileListSettingsClassicActivity.java represente le composant
 * graphique relatif à l'affichage des settings du compte utilisateur en modele
 * classic (non-design)
 */
public class ProfileListSettingsClassicActivity extends Activity
{
    /**
     * Editable login field. onCreate fills it with the stored login, and the Save handler compares
     * its text against that same stored value.
     */
    private EditText  mLoginButton;
    /**
     * Contact permission switch. It stays null unless the chat module is present, and the Save
     * handler reads null as no change to the contact rules.
     */
    private Switch  mAllowContactSwitch;

    /**
     * Launches the screen from fromActivity and stores sectionId under the "sectionId" extra,
     * which onCreate reads back.
     */
    public static void startActivity(Activity fromActivity, String sectionId)
    {
        Intent intent = new Intent(fromActivity, ProfileListSettingsClassicActivity.class);
        intent.putExtra("sectionId", sectionId);

        fromActivity.startActivity(intent);
        // Called right after startActivity so the animation applies to this launch: the new screen
        // slides up from the bottom while the caller stays still.
        fromActivity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_settings_activity);
        // getStringExtra returns null if the extra was never set. Every section-specific Settings
        // lookup below uses this value as its key.
        final String sectionId = getIntent().getStringExtra("sectionId");

        ImageView mainBackgroundImageView = (ImageView) findViewById(R.id.main_background);

        mainBackgroundImageView.setImageDrawable(DataManager.getDefaultDrawable(
                Settings.getGbsettingsSectionsBackgroundimageImageurl(sectionId),
                Settings.getGbsettingsSectionsBackgroundcolor(sectionId)));

        // initialisation des differents elements relatifs a la navbar de
        // l'activity
        CommonNavbar actionbar = (CommonNavbar) findViewById(R.id.navbar);

        actionbar.initUI(sectionId, -1);

        actionbar.setTitle(Languages.getSettings().toUpperCase());

        String navbarBackgroundUrl = Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(sectionId);
        int navbarIconColor = Settings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId);
        int navbarBackgroundColor = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(sectionId);
        float navbarBackgroundOpacity = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(sectionId);
        // Combines the button color with the section opacity into one value, which both navbar
        // buttons use as their background.
        int navbarBackgroundShader = UiUtils.addOpacity(navbarBackgroundColor, navbarBackgroundOpacity);

        Drawable navbarMainBackgroundDrawable = DataManager.getDefaultDrawable(navbarBackgroundUrl,
                navbarBackgroundShader);

        final String cancelString = Languages.getCancel();

        final CommonNavbarButton closeButton = new CommonNavbarButton(this);

        // Built with the same label color, texture and background as the save button. Only the
        // text and the last two flags differ.
        closeButton.initUI(this, cancelString, navbarIconColor,
                DataManager.instance().getSettingsBitmap(navbarBackgroundUrl), navbarBackgroundShader, null,
                CommonNavbarButtonType.ROUNDED, sectionId, -2, true, false);

        // Cancel closes the screen without sending anything, so any edits are dropped.
        actionbar.addLeftButton(closeButton, new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        final String saveString = Languages.getSave();

        navbarMainBackgroundDrawable = DataManager.getDefaultDrawable(navbarBackgroundUrl, navbarBackgroundShader);

        final CommonNavbarButton saveButton = new CommonNavbarButton(this);

        saveButton.initUI(this, saveString, navbarIconColor,
                DataManager.instance().getSettingsBitmap(navbarBackgroundUrl), navbarBackgroundShader, null,
                CommonNavbarButtonType.ROUNDED, sectionId, -2, false, true);

        actionbar.addRightButton(saveButton, new OnClickListener()
        {

            @Override
            public void onClick(final View v)
            {
                // If Utils.isStringValid rejects the field text, the click does nothing: no
                // request is sent, no message appears and the screen stays open.
                if (Utils.isStringValid(mLoginButton.getText().toString()))
                {
                    // True only when the typed text differs from the stored login. For example,
                    // stored "abc" and typed "abd" gives true, while identical text gives false.
                    final boolean updateEmail = mLoginButton.getText().toString()
                            .contentEquals(GBAppApiUser.instance().getLogin()) ? false : true;
                    // False when the switch does not exist (no chat module) or when it matches the
                    // stored allow flag. True only when the user left it in a different state.
                    final boolean updateContactRules = mAllowContactSwitch == null
                            || mAllowContactSwitch.isChecked() == GBAppApiUser.instance().getAllowUser() ? false
                            : true;

                    // Nothing changed, so the screen closes without a network call.
                    if (!updateEmail && !updateContactRules)
                    {
                        finish();
                    }
                    else
                    {
                        // Unchanged values are sent as null, so doSaveProfileSettings receives
                        // only what changed. The contact rule is encoded as "1" or "0". For
                        // example, if only the switch was turned on, login is null and
                        // allowContact is "1".
                        final String login = updateEmail ? mLoginButton.getText().toString() : null;
                        final String allowContact = updateContactRules ? mAllowContactSwitch.isChecked() ? "1" : "0"
                                : null;
                        // The screen stays open until the request succeeds. On failure the
                        // listener does nothing, so the edits remain on screen.
                        GBApiUserManager.instance().doSaveProfileSettings(v.getContext(), login, allowContact,
                                new GBApiUserListener()
                                {

                                    @Override
                                    public void onRequestSuccess()
                                    {
                                        finish();
                                    }

                                    @Override
                                    public void onRequestFailed()
                                    {
                                    }
                                });
                    }
                }
            }
        });

        // initialisation du contenu associe a la page
        mLoginButton = (EditText) findViewById(R.id.settings_email_button);

        TextView changePassword = (TextView) findViewById(R.id.settings_password_button);
        TextView logoutButton = (TextView) findViewById(R.id.settings_logout_button);
        TextView deleteAccountButton = (TextView) findViewById(R.id.settings_delete_button);

        changePassword.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Uses the clicked view's context as the dialog's context.
                showAndManageChangePasswordDialog(v.getContext());
            }
        });

        // Tints the content area with the section overlay color, drawn on top of the background
        // image set earlier.
        findViewById(R.id.profile_settings_container).setBackgroundColor(
                Settings.getGbsettingsSectionsOverlaycolor(sectionId));

        logoutButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Logout asks for confirmation first. Only the Yes button sends the request.
                final AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());

                builder.setMessage(Languages.getLogout());
                builder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The activity itself is passed as context, and finish runs only if the
                        // logout request succeeds.
                        GBApiUserManager.instance().doLogout(ProfileListSettingsClassicActivity.this,
                                new GBApiUserListener()
                                {

                                    @Override
                                    public void onRequestSuccess()
                                    {
                                        finish();
                                    }

                                    @Override
                                    public void onRequestFailed()
                                    {

                                    }
                                });

                        // Closes the confirmation dialog immediately, without waiting for the
                        // logout request to finish.
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        deleteAccountButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(final View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                // Deletion is confirmed the same way as logout, with a message warning that the
                // account will be deleted.
                builder.setMessage(Languages.getAccountWillBeDeleted());
                builder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // On success the screen closes. On failure nothing happens, and the dialog
                        // has already been dismissed.
                        GBApiUserManager.instance().doDelete(ProfileListSettingsClassicActivity.this,
                                new GBApiUserListener()
                                {

                                    @Override
                                    public void onRequestSuccess()
                                    {
                                        finish();
                                    }

                                    @Override
                                    public void onRequestFailed()
                                    {
                                    }
                                });
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // No simply closes the dialog and leaves the account untouched.
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        // Labels use the section title color at a fixed size of 13. Values and actions use the
        // section info font size, in black, except the delete action, which is red.
        int titleTextColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
        int infosFontSize = Settings.getGbsettingsSectionsInfosfontSize(sectionId);

        TextView emailTitle = (TextView) findViewById(R.id.settings_email_label);
        TextView passwordTitle = (TextView) findViewById(R.id.settings_password_label);

        // Set fonts
        emailTitle.setTextColor(titleTextColor);
        emailTitle.setTextSize(13);
        emailTitle.setText(Languages.getLogin());

        passwordTitle.setTextColor(titleTextColor);
        passwordTitle.setTextSize(13);
        passwordTitle.setText(Languages.getPassword());

        mLoginButton.setTextColor(0xFF000000);
        mLoginButton.setTextSize(infosFontSize);
        // This prefilled value is the baseline the Save handler compares against to decide whether
        // to update the login.
        mLoginButton.setText(GBAppApiUser.instance().getLogin());

        changePassword.setTextColor(0xFF000000);
        changePassword.setTextSize(infosFontSize);
        changePassword.setText(Languages.getModify());

        logoutButton.setTextColor(0xFF000000);
        logoutButton.setTextSize(infosFontSize);
        logoutButton.setText(Languages.getLogout());

        deleteAccountButton.setTextColor(Color.RED);
        deleteAccountButton.setTextSize(infosFontSize);
        deleteAccountButton.setText(Languages.getDeleteAccount());

        // Display contact settings (if chat module is present)
        if (Settings.isModulePresent(SettingsConstants.ModuleType.CHAT))
        {
            // The contact rules block is made visible only here. Without the chat module the
            // switch is never looked up and stays null.
            findViewById(R.id.settings_contact_rules_container).setVisibility(View.VISIBLE);

            TextView contactRulesText = (TextView) findViewById(R.id.settings_contact_rules_text);
            TextView contactRulesLabel = (TextView) findViewById(R.id.settings_contact_rules_label);

            contactRulesLabel.setTextColor(titleTextColor);
            contactRulesLabel.setTextSize(13);
            contactRulesLabel.setText(Languages.getContactRules());
            contactRulesLabel.setVisibility(View.VISIBLE);

            contactRulesText.setTextColor(0xFF000000);
            contactRulesText.setTextSize(infosFontSize);
            contactRulesText.setText(Languages.getAllowUsersToContactMe());
            contactRulesText.setSelected(true);

            mAllowContactSwitch = (Switch) findViewById(R.id.settings_contact_rules_switch);

            // Starts from the stored allow flag, which is also what the Save handler compares
            // against.
            mAllowContactSwitch.setChecked(GBAppApiUser.instance().getAllowUser());
        }
    }

    /**
     * Every finish() call in this class, including those from successful requests, passes through
     * here, so the screen slides out downward. The transition is set after super.finish() so it
     * applies to this exit.
     */
    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }

    @Override
    public void onStart()
    {
        // Counts this screen as started in the application-wide counter that onStop checks.
        GBApplication.incrementCounter();
        StatsManager sm = StatsManager.getInstance();
        
        // Starts global tracking only if it is not already running, so arriving from another
        // tracked screen does not restart it.
        if(!sm.getIfStatManagerIsTracking())
	      {
        	sm.startTracking();
          }

        // External stats tracking is bound to this activity and released in onStop.
        sm.startTrackingExternStats(this);

        super.onStart();
    }
    
    @Override
    public void onStop()
    {
        // The decrement must come before the check. When the counter reads 0 after it, global
        // tracking stops. Otherwise it keeps running for the other counted screens.
        GBApplication.decrementCounter();
        
      	  if(GBApplication.getCounterStateForBackground() == 0)
  		    {
      		  StatsManager.getInstance().stopTracking();
  		    }
        
        StatsManager.getInstance().stopTrackingExternStats(this);

        super.onStop();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so each return to this screen is logged again as a view of
        // "UserProfileSettings".
        StatsManager.getInstance().trackPageView("UserProfileSettings");      
        FacebookManager.getInstance().activateInstallTracker(this);  
    }

    /**
     * Affichage et gestion du dialog d'update du mot de passe utilisateur
     * 
     * @param context
     */
    public void showAndManageChangePasswordDialog(final Context context)
    {
        // The dialog lets the user set or change the password. Its content comes from the
        // forgot_password_dialog layout.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(Languages.getPassword());
        // Not cancelable, so the back key and taps outside cannot close it. Only Cancel or a
        // submission that passes validation closes it.
        builder.setCancelable(false);

        // Inflated with a null parent because the dialog attaches the view itself through setView.
        LinearLayout changePasswordLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.forgot_password_dialog,
                null);

        final EditText oldPasswordEditText = (EditText) changePasswordLayout.findViewById(R.id.old_password_edit);

        // Set all EditText input types to hidden password text
        oldPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Like the old password field, the new password and confirmation fields hide the typed
        // characters.
        final EditText newPasswordEditText = (EditText) changePasswordLayout.findViewById(R.id.new_password_edit);
        newPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        final EditText confirmNewPasswordEditText = (EditText) changePasswordLayout
                .findViewById(R.id.confirm_new_password_edit);
        confirmNewPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Read once, when the dialog is built. It decides whether the old password row is shown,
        // whether it must be filled in and whether it is sent.
        final boolean hasPassword = GBAppApiUser.instance().hasPassword();

        /* Si l'utilisateur a deja rentre manuellement un mot de passe */
        if (hasPassword)
        {
            // On affiche le champ de mot de passe actuel
            TextView oldPasswordText = (TextView) changePasswordLayout.findViewById(R.id.old_password_text);
            oldPasswordText.setText(Languages.getOldPassword());
        }
        else
        {
            //Sinon on cache le champ de mot de passe actuel et son texte
            oldPasswordEditText.setVisibility(View.GONE);
            // With no existing password, both the old password field and its label are removed
            // from the layout.
            changePasswordLayout.findViewById(R.id.old_password_text).setVisibility(View.GONE);
        }

        TextView newPasswordText = (TextView) changePasswordLayout.findViewById(R.id.new_password_text);
        newPasswordText.setText(Languages.getNewPassword());

        TextView confirmNewPasswordText = (TextView) changePasswordLayout.findViewById(R.id.confirm_new_password_text);
        confirmNewPasswordText.setText(Languages.getConfirm());

        builder.setView(changePasswordLayout);

        // Empty placeholder. AlertDialog dismisses itself after any click on its own buttons,
        // which would close the dialog even when validation fails, so the real handler is attached
        // in onShow.
        builder.setPositiveButton(Languages.getModify(), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            } // This method will be override below;
        });

        builder.setNegativeButton(Languages.getCancel(), new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        // create() is used instead of show() so the show listener can be attached first. getButton
        // returns the positive button only once the dialog is showing.
        final AlertDialog passDialog = builder.create();

        passDialog.setOnShowListener(new OnShowListener()
        {

            @Override
            public void onShow(DialogInterface dialog)
            {
                Button saveButton = passDialog.getButton(DialogInterface.BUTTON_POSITIVE);

                // Replaces the button's own click handling, so the dialog closes only when this
                // code calls dismiss.
                saveButton.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // If the user has no existing password, the old password is sent as null.
                        final String oldPassword = hasPassword ? oldPasswordEditText.getText().toString() : null;
                        final String newPassword = newPasswordEditText.getText().toString();
                        final String confirmPassword = confirmNewPasswordEditText.getText().toString();

                        // The checks run in this order and only the first failure is reported:
                        // missing old password, missing new or confirmation, a space in the new
                        // password, then a mismatch. For example, new "ab c" with confirmation
                        // "abd" shows the spaces message, not the mismatch message.
                        if (hasPassword && !Utils.isStringValid(oldPassword))
                        {
                            // Utilisateur n'a pas rempli l'ancien mot de passe
                            Toast.makeText(context, Languages.getEnterCurrentPass(), Toast.LENGTH_SHORT).show();
                        }
                        else if (!Utils.isStringValid(newPassword) || !Utils.isStringValid(confirmPassword))
                        {
                            // Utilisateur n'a pas rempli le nouveau mot de passe
                            Toast.makeText(context, Languages.getEnterAndConfirmNewPass(), Toast.LENGTH_SHORT).show();
                        }
                        else if (newPassword.contains(" "))
                        {
                            // Le nouveau mot de passe contient des espaces
                            Toast.makeText(context, Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();
                        }
                        else if (!newPassword.contentEquals(confirmPassword))
                        {
                            // Les mots de passe ne sont pas identiques
                            Toast.makeText(context, Languages.getPassNotTheSame(), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // On update le mot de passe
                            GBApiUserManager.instance().doUpdatePassword(context, oldPassword, newPassword,
                                    new GBApiUserListener()
                                    {

                                        @Override
                                        public void onRequestSuccess()
                                        {
                                            finish();
                                        }

                                        @Override
                                        public void onRequestFailed()
                                        {
                                        }
                                    });

                            // Dismissed as soon as the request is sent. On success the whole
                            // settings screen closes. On failure it stays open with the dialog
                            // gone.
                            passDialog.dismiss();
                        }
                    }

                });
            }

        });

        passDialog.show();
    }
}
